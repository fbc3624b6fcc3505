/*
 * Base activity for the payment screens. onCreate picks a style from YWPay.YWPayTheme and, on API
 * 19 and above, makes the status bar translucent and tints it with the theme's ywpay_main_color
 * attribute. Subclasses call super.onCreate before setContentView, so the theme is in place before
 * their layouts inflate. needFitsSystemWindows lets a subclass ask for the content view's padding
 * to be cleared.
 */
package com.ixlefen.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ixlefen.pay.utils.DrawResUtil;
import com.ixlefen.pay.utils.SystemBarTintUtil;

public class YWPayBaseActivity extends Activity {

    /**
     * This is created only on API 19 and above and stays null on older devices, which is why
     * setTranslucentStatus checks it.
     */
    protected SystemBarTintUtil mTintUtil = null;

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);

        // On the call from onCreate, mTintUtil is still null, so only the window flag changes.
        // onCreate enables the tint itself right after creating the helper.
        if (mTintUtil != null) {
            if (on) {
                mTintUtil.setStatusBarTintEnabled(true);
            } else {
                mTintUtil.setStatusBarTintEnabled(false);
            }
        }
    }

    protected boolean needFitsSystemWindows(){
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before any subclass calls setContentView, so its layout inflates with the
        // chosen style. A value with no case, such as 256 on its own, falls to the default style.
        switch (YWPay.YWPayTheme){
            case YWPay.YWPAY_THEME_HONGXIU:{
                setTheme(R.style.YWPayHXTheme);
                break;
            }
            case YWPay.YWPAY_THEME_HONGXIU_NIGHT:{
                setTheme(R.style.YWPayHXTheme_Night);
                break;
            }
            case YWPay.YWPAY_THEME_QIDIAN: {
                setTheme(R.style.YWPayQDTheme);
                break;
            }
            case YWPay.YWPAY_THEME_XIAOYUE: {
                setTheme(R.style.YWPayXYTheme);
                break;
            }
            case YWPay.YWPAY_THEME_YANBA: {
                setTheme(R.style.YWPayYBTheme);
                break;
            }
            case YWPay.YWPAY_THEME_ZUOJIA: {
                setTheme(R.style.YWPayZJTheme);
                break;
            }
            default:{
                setTheme(R.style.YWPayQDTheme);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            mTintUtil = new SystemBarTintUtil(this);
            // The theme must already be set at this point, because the tint color is resolved from
            // an attribute of the current theme.
            mTintUtil.setStatusBarTintColor(DrawResUtil.getAttrColor(this, R.attr.ywpay_main_color));
            mTintUtil.setStatusBarTintEnabled(true);

            // Among these screens, only YWPayDetailActivity overrides this to return true.
            if(needFitsSystemWindows()) {
                View contentView = ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content);
                contentView.setPadding(0, 0, 0, 0);
            }
        }
    }
}
