package com.app.network;

/**
 * The callbacks of the older requests (HttpRequester, ImageUploader): one answer, or the failure.
 */
public final class ApiCallbacks {

    private ApiCallbacks() {
    }

    public abstract static class HttpCallback<T> {
        public abstract void onSuccess(T result);

        public void onFail(Exception e) {
        }
    }

    /** An upload's callback, which also hears the percentage sent. */
    public abstract static class Callback<T> {
        public abstract void onSuccess(T result);

        public void onProgress(int progress) {
        }

        public void onFailure(Exception e) {
        }
    }
}
