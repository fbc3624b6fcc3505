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
            onFailure(e);
        }

        /** The name that the newer callers override: it hears the same failures as onFail. */
        public void onFailure(Exception e) {
            onError(e);
        }

        /** The name that the category list overrides, for the same failures. */
        public void onError(Exception e) {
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
