package app.login.params;

/**
 * The end of a download: the path of the saved file, or why it failed.
 */
public interface RequestCallback {

    void onSuccess(String savePath);

    void onFailure(String message);
}
