/*
 * Extends the imported WebView to log every scroll change and pass it to an optional callback.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.utils.Logger;
import com.tencent.smtt.sdk.WebView;

public class ScrollWebivew extends WebView {
    //声明一个接口回调,需要调用者自己实现
    public interface OnScrollChangedCallback {
        public void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    /**
     * Optional; while null, scroll changes are only logged.
     */
    private ScrollWebivew.OnScrollChangedCallback mOnScrollChangedCallback;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the scroll first, then the offsets are logged at error level and
        // passed unchanged to the callback: l and t are the new horizontal and vertical positions,
        // oldl and oldt the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);

        Logger.e("webview", "l=" + l + ",t=" + t + ",oldl =" + oldl + ",oldt =" + oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(ScrollWebivew.OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public ScrollWebivew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebivew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebivew(Context context) {
        super(context);
    }
}
