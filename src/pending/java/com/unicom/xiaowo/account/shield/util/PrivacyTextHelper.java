/*
 * Builds the agreement line of a login screen and lays out an activity window as a dialog, both
 * driven by a LoginThemeConfig. setPrivacyText joins the config's text pieces Tv1 to Tv4 with
 * clickable clause names made by createClickableSpan. A click on a clause goes to the config's
 * privacy listener or opens AgreeMentActivity with the clause URL and title. applyDialogTheme
 * passes the config's size and position to setDialogLayout only when the dialog theme is enabled.
 * Each public method prints and swallows exceptions instead of throwing them.
 */
package com.unicom.xiaowo.account.shield.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.common.DensityUtils;
import com.unicom.xiaowo.account.shield.ui.AgreeMentActivity;

public class PrivacyTextHelper {
    /**
     * Wraps the whole clause name in one ClickableSpan. When a privacy listener is set, clauseUrl
     * must be non-null, because contains is called on it at click time.
     */
    private static SpannableString createClickableSpan(final String clauseStr, final String clauseUrl, final LoginThemeConfig config, final Context context) {
        SpannableString ss = new SpannableString(clauseStr);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener handles only URLs containing one of the three listed host
                // fragments. Every other URL, and every URL when no listener is set, opens
                // AgreeMentActivity.
                if (config.getPrivacyListener() != null && (clauseUrl.contains("cmpassport.com") || clauseUrl.contains("189.cn") || clauseUrl.contains("clause-portal.example"))) {
                    config.getPrivacyListener().onClickPrivacyItem(context, clauseStr, clauseUrl);
                } else {
                    try {
                        Intent intent = new Intent(context, AgreeMentActivity.class);
                        // NEW_TASK allows the start from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // These are the extra keys AgreeMentActivity reads: web_intent is the page
                        // to load and web_title_name is its title.
                        intent.putExtra("web_intent", clauseUrl);
                        intent.putExtra("web_title_name", clauseStr);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置隐私服务协议的高亮显示
                ds.setColor(config.getClauseColor());
                ds.setUnderlineText(config.isPrivacyClauseUnderLine());
                ds.setTypeface(config.getPrivacyClauseTextViewTypeface());
            }
        }, 0, clauseStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Width and height are in dp and applied only when positive, so 0 keeps the window's current
     * size. AnchorX is always written to lp.x unconverted. With isBottom the gravity becomes
     * BOTTOM and AnchorY is ignored; otherwise AnchorY becomes lp.y.
     */
    public static void setDialogLayout(Activity context, int width, int height, int AnchorX, int AnchorY, boolean isBottom) {
        try {
            Window dialogWindow = context.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (width > 0) {
                lp.width = DensityUtils.dp2px(width);
            }
            if (height > 0) {
                lp.height = DensityUtils.dp2px(height);
            }
            lp.x = AnchorX; // 新位置X坐标
            if (isBottom) {
                lp.gravity = Gravity.BOTTOM;
            } else {
                lp.y = AnchorY; // 新位置Y坐标
            }
            // The edited attributes take effect only after they are set back on the window.
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless config is non-null and isDialogTheme is true.
     */
    public static void applyDialogTheme(Activity activity, LoginThemeConfig config) {
        try {
            if (config != null && config.isDialogTheme()) {
                setDialogLayout(activity, config.getDialogWidth(), config.getDialogHeight(), config.getDialogX(), config.getDialogY(), config.isDialogBottom());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置隐私服务协议部分文字
     */
    public static void setPrivacyText(final TextView mPrivacyTextView, String privacyName, String privacyContent, final LoginThemeConfig mLoginThemeConfig, final Context context) {
        // The text starts as Tv1, and each later piece is appended, so the order of the append
        // calls is the order on screen. The layout depends on whether the config has its own first
        // clause, meaning both its name and URL are non-empty.
        try {
            mPrivacyTextView.setTypeface(mLoginThemeConfig.getPrivacyClauseBaseTextViewTypeface());
            mPrivacyTextView.setText(mLoginThemeConfig.getPrivacyTextViewTv1());
            // LinkMovementMethod is what lets the ClickableSpans respond to taps.
            mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyTextView.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

            // Without a config clause, the caller's clause comes first, followed by clauses two
            // and three, each after Tv2 or Tv3. Clause three appears only when clause two does.
            // For example, with only clause two set: Tv1, caller clause, Tv2, clause two, Tv4.
            if (TextUtils.isEmpty(mLoginThemeConfig.getClause_name()) || TextUtils.isEmpty(mLoginThemeConfig.getClause_url())) {
                SpannableString clickableSpan1 = createClickableSpan(privacyName, privacyContent, mLoginThemeConfig, context);
                mPrivacyTextView.append(clickableSpan1);

                //第二个协议不为空
                if (!TextUtils.isEmpty(mLoginThemeConfig.getClause_name_two()) && !TextUtils.isEmpty(mLoginThemeConfig.getClause_url_two())) {
                    mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv2());
                    SpannableString untClickableSpan21 = createClickableSpan(mLoginThemeConfig.getClause_name_two(), mLoginThemeConfig.getClause_url_two(), mLoginThemeConfig, context);
                    mPrivacyTextView.append(untClickableSpan21);

                    //第三个协议不为空
                    if (!TextUtils.isEmpty(mLoginThemeConfig.getClause_name_three()) && !TextUtils.isEmpty(mLoginThemeConfig.getClause_url_three())) {
                        mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv3());
                        SpannableString untClickableSpan31 = createClickableSpan(mLoginThemeConfig.getClause_name_three(), mLoginThemeConfig.getClause_url_three(), mLoginThemeConfig, context);
                        mPrivacyTextView.append(untClickableSpan31);
                    }
                }
            } else {

                // With a config clause, it comes first and the caller's clause moves later. If
                // clause two exists, the caller's clause follows Tv3 after clause two, and clause
                // three is not appended. Otherwise it follows Tv2 and clause three may come after
                // it. For example, with clauses one and three set: Tv1, clause one, Tv2, caller
                // clause, Tv3, clause three, Tv4.
                SpannableString clickableSpan1 = createClickableSpan(mLoginThemeConfig.getClause_name(), mLoginThemeConfig.getClause_url(), mLoginThemeConfig, context);
                mPrivacyTextView.append(clickableSpan1);


                //第二个协议不为空
                if (!TextUtils.isEmpty(mLoginThemeConfig.getClause_name_two()) && !TextUtils.isEmpty(mLoginThemeConfig.getClause_url_two())) {
                    mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv2());
                    SpannableString untClickableSpan21 = createClickableSpan(mLoginThemeConfig.getClause_name_two(), mLoginThemeConfig.getClause_url_two(), mLoginThemeConfig, context);
                    mPrivacyTextView.append(untClickableSpan21);
                    mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv3());
                    SpannableString untClickableSpan31 = createClickableSpan(privacyName, privacyContent, mLoginThemeConfig, context);
                    mPrivacyTextView.append(untClickableSpan31);
                } else {
                    mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv2());
                    SpannableString untClickableSpan31 = createClickableSpan(privacyName, privacyContent, mLoginThemeConfig, context);
                    mPrivacyTextView.append(untClickableSpan31);


                    //第三个协议不为空
                    if (!TextUtils.isEmpty(mLoginThemeConfig.getClause_name_three()) && !TextUtils.isEmpty(mLoginThemeConfig.getClause_url_three())) {
                        mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv3());
                        SpannableString untClickableSpan32 = createClickableSpan(mLoginThemeConfig.getClause_name_three(), mLoginThemeConfig.getClause_url_three(), mLoginThemeConfig, context);
                        mPrivacyTextView.append(untClickableSpan32);
                    }
                }
            }
            // Tv4 ends the text in every layout.
            mPrivacyTextView.append(mLoginThemeConfig.getPrivacyTextViewTv4());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
