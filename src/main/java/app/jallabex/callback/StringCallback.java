/*
 * Single-method callback that hands one string result back to its caller.
 */
package app.jallabex.callback;

public interface StringCallback {
    void onResult(String tel);
}
