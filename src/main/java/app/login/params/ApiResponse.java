package app.login.params;

/**
 * What the older (Volley) requests hand to their callers: the server's code and one payload,
 * which is the server's info text, the raw answer or a flag, as each request says.
 */
public class ApiResponse<T> {

    private final int code;

    private final T data;

    public ApiResponse(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /** The payload, which for most requests is the server's info text. */
    public T getMessage() {
        return data;
    }
}
