/*
 * Shows a one-tap login screen whose every size, colour, text and position comes from the
 * LoginThemeConfig held by SdkManager, plus any caller-supplied views from SdkManager's view
 * configs. onCreate reads the theme, inflates the layout, runs initTitle, initContent and
 * initBottom in that order, then bindView adds the custom views. Tapping the login button with the
 * privacy box checked runs quickLogin, which builds a JSON result from prefetched data or from a
 * OneLoginHelper token request and hands it to the SDK listener. Loading is stopped and the page
 * is closed through PageEventDispatcher callbacks, and onDestroy detaches the custom views and
 * clears their configs.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.unicom.xiaowo.account.shield.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.auth.SdkManager;
import com.unicom.xiaowo.account.shield.common.DensityUtils;
import com.unicom.xiaowo.account.shield.common.ResourceUtils;
import com.unicom.xiaowo.account.shield.util.LogUtils;
import com.unicom.xiaowo.account.shield.util.OperatorInfo;
import com.unicom.xiaowo.account.shield.util.PageEventDispatcher;
import com.unicom.xiaowo.account.shield.util.ToastHelper;
import com.unicom.xiaowo.account.shield.util.PrivacyTextHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fields hold views looked up once during onCreate; click listeners, startLoading, stopLoading and
 * onDestroy read them later, so they must not be used before initView has run.
 */
public class LoginActivity extends Activity {

    /**
     * Read from SdkManager at the start of onCreate; every init method and the lifecycle callbacks
     * depend on it being set first.
     */
    private LoginThemeConfig mLoginThemeConfig;

    private RelativeLayout mBg_layout; //底部背景布局
    private ImageView mImg_back;  //标题布局样式一旁的返回按钮
    private TextView mTv_switch; //本机号码下方的输入其他登录方式的显示内容
    private TextView mTv_number; //本机号码显示内容
    private TextView mTv_authProvider; //本机号码下方认证服务提供商显示内容
    /**
     * Set to the activity itself in onCreate and passed to ResourceUtils for every id, drawable
     * and layout lookup.
     */
    private Context mContext; //上下文引用
    private RelativeLayout mSubmitLayout; //登录按钮
    private RelativeLayout mTitlelayout;  //标题布局
    private RelativeLayout mTv_switchLayout; //切换到其他认证方式布局

    /**
     * Found in initContent; startLoading and stopLoading animate it, and onDestroy null-checks it
     * because a failed onCreate can leave it unset.
     */
    private UnicomLoadingView mLoadingView;

    /**
     * Parent for custom views whose root view id is not 1; bindView adds them here and removeView
     * takes them out.
     */
    private RelativeLayout mContentLayout;

    /**
     * Scratch references reused for one view after another; each assignment points at that view's
     * own params object, so edits change that view directly and earlier views are not affected by
     * later reassignment.
     */
    private RelativeLayout.LayoutParams rlParams;
    private LinearLayout.LayoutParams llParams;
    private CheckBox mCb_check;
    private TextView mTv_agree;

    /**
     * Bound to the main looper so start and stop loading can be requested from SDK callback
     * threads and still touch views on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());


    /**
     * Lays out the privacy row, sizes and wires the checkbox, sets its starting state, then fills
     * the agreement text for the current operator. It needs mSubmitLayout already set by
     * initContent, because setChecked below can fire the listener that changes the button
     * background.
     */
    private void initBottom() {
        LinearLayout baseLayout = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_privacy_ll"));
        rlParams = (RelativeLayout.LayoutParams) baseLayout.getLayoutParams();
        rlParams.width = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyLayoutWidth());
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // An X offset of 0 centres the row; any other value aligns it left with that offset as the
        // left margin.
        if (mLoginThemeConfig.getPrivacyOffsetX() == 0) {
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_LEFT);
            rlParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyOffsetX());
        }

        // A nonzero bottom offset wins: the row is anchored to the parent bottom and the top
        // offset is ignored. With bottom offset 0 and top offset 400, only the top margin of 400
        // (converted) is used.
        if (mLoginThemeConfig.getPrivacyOffsetY_B() == 0) {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyOffsetY());
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyOffsetY_B());
        }
        baseLayout.setLayoutParams(rlParams);
        // Turns off baseline alignment so the checkbox and the agreement text are not shifted to
        // line up their text baselines.
        baseLayout.setBaselineAligned(false);

        mCb_check = (CheckBox) findViewById(ResourceUtils.getId(mContext, "gt_one_login_check"));
        llParams = (LinearLayout.LayoutParams) mCb_check.getLayoutParams();
        llParams.width = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyCheckBoxWidth());
        llParams.height = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyCheckBoxHeight());
        llParams.rightMargin = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyCheckBoxRightMargin());
        llParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyCheckBoxYoffset());
        mCb_check.setLayoutParams(llParams);
        // Keeps the login button and checkbox images in step with the checked state: checked uses
        // the login and checked drawables, unchecked uses the unchecked variants of both.
        mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RelativeLayout submitLayout = mSubmitLayout;
                if (isChecked) {
                    submitLayout.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getLoginImgPath()));

                    mCb_check.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getCheckedImgPath()));
                } else {
                    submitLayout.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getLoginImgPathForUncheck()));
                    mCb_check.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getUnCheckedImgPath()));
                }
            }
        });

        // The listener is registered first, so setChecked runs it when the state actually changes.
        // setChecked does not notify when the state is already the target, which is why the
        // checkbox background is also set explicitly in both branches.
        if (mLoginThemeConfig.isPrivacyState()) {
            mCb_check.setChecked(true);
            mCb_check.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getCheckedImgPath()));

        } else {
            mCb_check.setChecked(false);
            mCb_check.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getUnCheckedImgPath()));
        }
        // The agreement text lives in the same horizontal LinearLayout as the checkbox, so its
        // width is what remains of the row.
        mTv_agree = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_param_tv"));
        LinearLayout.LayoutParams agreeParams = (LinearLayout.LayoutParams) mTv_agree.getLayoutParams();
        // Width is the row width minus checkbox width, checkbox right margin and the text's own
        // side margins. If dp2px gives 600, 40 and 10 and the text margins are 0, the text gets
        // 600 - 40 - 10 = 550 px.
        agreeParams.width = DensityUtils.dp2px(mLoginThemeConfig.getPrivacyLayoutWidth())
                - DensityUtils.dp2px(mLoginThemeConfig.getPrivacyCheckBoxWidth())
                - DensityUtils.dp2px(mLoginThemeConfig.getPrivacyCheckBoxRightMargin())
                - agreeParams.leftMargin
                - agreeParams.rightMargin;
        mTv_agree.setLayoutParams(agreeParams);
        mTv_agree.setTextColor(mLoginThemeConfig.getBaseClauseColor());
        mTv_agree.setTextSize(mLoginThemeConfig.getPrivacyClausetextSize());
        mTv_agree.setGravity(mLoginThemeConfig.getPrivacyTextGravity());
        mTv_agree.setLineSpacing(mLoginThemeConfig.getLineSpacingExtra(), mLoginThemeConfig.getLineSpacingMultiplier());
        // Returning true consumes long presses on the agreement text, so no default long-press
        // handling runs on it.
        mTv_agree.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // One agreement title and one agreement address per operator code; the first title doubles
        // as the default for any code that is neither CM nor CT.
        String testDescription = "联通统一认证服务条款";
        String gdsc_gdxy = testDescription; //联通免密协议
        String cmcc_gdxy = "中国移动认证服务条款"; //中国移动认证协议
        String ctcc_gdxy = "天翼账号服务与隐私协议"; //天翼账号认证协议
        String signAgreement = "https://wap.cmpassport.com/resources/html/contract.html"; //移动协议地址
        String signCtAgreement = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";    //电信协议地址
        String signGdAgreement = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"; //联通协议地址
        // Compared case-sensitively here; a null or unknown operator type falls through to the
        // last branch. With book-title marks enabled, a CT title becomes "《" + title + "》" before
        // PrivacyTextHelper renders it.
        if ("CM".equals(OperatorInfo.getOperatorType())) {
            testDescription = cmcc_gdxy;
            if (mLoginThemeConfig.hasBookTitleMark()) {
                testDescription = "《" + cmcc_gdxy + "》";
            }
            PrivacyTextHelper.setPrivacyText(mTv_agree, testDescription, signAgreement, mLoginThemeConfig, mContext);
        } else if ("CT".equals(OperatorInfo.getOperatorType())) {
            testDescription = ctcc_gdxy;
            if (mLoginThemeConfig.hasBookTitleMark()) {
                testDescription = "《" + ctcc_gdxy + "》";
            }
            PrivacyTextHelper.setPrivacyText(mTv_agree, testDescription, signCtAgreement, mLoginThemeConfig, mContext);
        } else {
            if (mLoginThemeConfig.hasBookTitleMark()) {
                testDescription = "《" + gdsc_gdxy + "》";
            }
            PrivacyTextHelper.setPrivacyText(mTv_agree, testDescription, signGdAgreement, mLoginThemeConfig, mContext);
        }

    }

    /**
     * Sets the background, phone number, provider line, login button, loading view, logo and
     * switch link, then attaches the switch and login click handlers. Each positioned view follows
     * the same offset rule as the privacy row.
     */
    private void initContent() {

        mBg_layout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_bg_layout"));
        mBg_layout.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getAuthBGImgPath()));

        mContentLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_main_layout"));

        mTv_switchLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_switch_layout"));
        mTv_switch = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_switch_tv"));
        mTv_number = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_number_tv"));
        mTv_authProvider = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_login_tv"));

        // The loading view sits inside the login button layout and is started and stopped from
        // startLoading and stopLoading.
        mLoadingView = (UnicomLoadingView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_submit_gif"));

        // Reports the phone string about to be displayed to the auth listener; wrapped so a
        // missing listener or a failing callback does not stop the page from being built.
        try {
            SdkManager.getInstance().getListener().getAuthListener().onRequestTokenSecurityPhone(OperatorInfo.getSecurityPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //认证页面手机号码显示布局
        mTv_number.setText(OperatorInfo.getSecurityPhone());
        mTv_number.setTextColor(mLoginThemeConfig.getNumberColor());
        mTv_number.setTextSize(mLoginThemeConfig.getNumberSize());
        rlParams = (RelativeLayout.LayoutParams) mTv_number.getLayoutParams();
        rlParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // With an X offset of 0, no horizontal rule is added here, so horizontal placement comes
        // from whatever rules the inflated params already carry; a nonzero X adds
        // ALIGN_PARENT_LEFT and a left margin.
        if (mLoginThemeConfig.getNumFieldOffsetX() == 0) {
            //Y偏移量控制
            if (mLoginThemeConfig.getNumFieldOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getNumFieldOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getNumFieldOffsetY_B());
            }
        } else {
            rlParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getNumFieldOffsetX());
            //Y偏移量控制
            if (mLoginThemeConfig.getNumFieldOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getNumFieldOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getNumFieldOffsetY_B());
            }

        }
        mTv_number.setLayoutParams(rlParams);

        mTv_authProvider.setTextColor(mLoginThemeConfig.getSloganColor());
        mTv_authProvider.setTextSize(mLoginThemeConfig.getSloganSize());
        // The provider line is chosen by operator code: CM, CT, or a default for anything else,
        // including null.
        if ("CM".equals(OperatorInfo.getOperatorType())) {
            mTv_authProvider.setText("中国移动提供认证服务");
        } else if ("CT".equals(OperatorInfo.getOperatorType())) {
            mTv_authProvider.setText("天翼账号提供认证服务");
        } else {
            mTv_authProvider.setText("认证服务由联通统一认证提供");
        }
        rlParams = (RelativeLayout.LayoutParams) mTv_authProvider.getLayoutParams();
        rlParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Same placement rule as the phone number, driven by the slogan offsets.
        if (mLoginThemeConfig.getSloganOffsetX() == 0) {
            //Y偏移量控制
            if (mLoginThemeConfig.getSloganOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getSloganOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getSloganOffsetY_B());
            }
        } else {
            rlParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getSloganOffsetX());
            //Y偏移量控制
            if (mLoginThemeConfig.getSloganOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getSloganOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getSloganOffsetY_B());
            }

        }

        mTv_authProvider.setLayoutParams(rlParams);

        //认证页面登录按钮布局
        mSubmitLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_submit_layout"));
        // The first button background matches the initial privacy state, the same choice the
        // checkbox listener makes later.
        if (mLoginThemeConfig.isPrivacyState()) {
            mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getLoginImgPath()));
        } else {
            mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getLoginImgPathForUncheck()));
        }

        // The button gets a fixed size from the theme and, with an X offset of 0, is centred
        // horizontally.
        rlParams = (RelativeLayout.LayoutParams) mSubmitLayout.getLayoutParams();
        rlParams.width = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnWidth());
        rlParams.height = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnHeight());
        //Y方向偏移量从顶部还是底部控制的问题
        if (mLoginThemeConfig.getLogBtnOffsetX() == 0) {
            //中心水平居中布局
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            //Y偏移量控制
            if (mLoginThemeConfig.getLogBtnOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnOffsetY_B());
            }
        } else {
            rlParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnOffsetX());

            //Y偏移量控制
            if (mLoginThemeConfig.getLogBtnOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogBtnOffsetY_B());
            }
        }
        mSubmitLayout.setLayoutParams(rlParams);

        //进度条
        mLoadingView.setImageResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getLoadingView()));

        // Only width, height and right margin are changed; other positioning of the loading view
        // is kept from the layout.
        RelativeLayout.LayoutParams gifLayoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        gifLayoutParams.width = DensityUtils.dp2px(mLoginThemeConfig.getLoadingViewWidth());
        gifLayoutParams.rightMargin = DensityUtils.dp2px(mLoginThemeConfig.getLoadingViewOffsetRight());
        gifLayoutParams.height = DensityUtils.dp2px(mLoginThemeConfig.getLoadingViewHeight());
        mLoadingView.setLayoutParams(gifLayoutParams);

        //认证页面顶部logo
        ImageView logoImage = (ImageView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_logo"));
        // INVISIBLE keeps the logo's space in the layout, so views positioned relative to it do
        // not move when it is hidden.
        if (mLoginThemeConfig.isLogoHidden()) {
            logoImage.setVisibility(View.INVISIBLE);
        } else {
            logoImage.setImageResource(ResourceUtils.getDrawable(mContext, mLoginThemeConfig.getLogoImgPath()));

            rlParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            rlParams.width = DensityUtils.dp2px(mLoginThemeConfig.getLogoWidthDip());
            rlParams.height = DensityUtils.dp2px(mLoginThemeConfig.getLogoHeightDip());

            //Y方向偏移量从顶部还是底部控制的问题
            if (mLoginThemeConfig.getLogoOffsetX() == 0) {
                //Y偏移量控制
                if (mLoginThemeConfig.getLogoOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogoOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogoOffsetY_B());
                }
            } else {
                rlParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogoOffsetX());
                //Y偏移量控制
                if (mLoginThemeConfig.getLogoOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogoOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getLogoOffsetY_B());
                }

            }
            logoImage.setLayoutParams(rlParams);
        }

        // The switch text is styled even when its layout is hidden below.
        mTv_switch.setTextColor(mLoginThemeConfig.getSwitchColor());
        mTv_switch.setText(mLoginThemeConfig.getSwitchText());
        mTv_switch.setTextSize(mLoginThemeConfig.getSwitchSize());
        mTv_switch.setTypeface(mLoginThemeConfig.getSwitchViewTypeface());
        mTv_switch.setGravity(Gravity.CENTER);

        // Hidden uses INVISIBLE, so the switch area still takes up space.
        if (mLoginThemeConfig.isSwitchAccHidden()) {
            mTv_switchLayout.setVisibility(View.INVISIBLE);
        } else {
            rlParams = (RelativeLayout.LayoutParams) mTv_switchLayout.getLayoutParams();
            rlParams.width = DensityUtils.dp2px(mLoginThemeConfig.getSwitchWidth());
            rlParams.height = DensityUtils.dp2px(mLoginThemeConfig.getSwitchHeight());

            if (mLoginThemeConfig.getSwitchOffsetX() == 0) {
                // The top margin comes from getSwitchAccOffsetY while the bottom margin and the
                // choice between them come from getSwitchOffsetY_B.
                if (mLoginThemeConfig.getSwitchOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getSwitchAccOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getSwitchOffsetY_B());
                }
            } else {
                rlParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getSwitchOffsetX());

                //Y偏移量控制
                if (mLoginThemeConfig.getSwitchOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DensityUtils.dp2px(mLoginThemeConfig.getSwitchAccOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DensityUtils.dp2px(mLoginThemeConfig.getSwitchOffsetY_B());
                }

            }

            mTv_switchLayout.setLayoutParams(rlParams);
        }

        //登录布局的登录按钮
        TextView loginTv = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_submit_tv"));
        loginTv.setText(mLoginThemeConfig.getLoginButtonText());
        loginTv.setTextColor(mLoginThemeConfig.getLoginButtonColor());
        loginTv.setTextSize(mLoginThemeConfig.getLogBtnTextSize());
        loginTv.setTypeface(mLoginThemeConfig.getLogBtnTextViewTypeface());

        //切换到其他方式登录文本点击逻辑
        mTv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to another login method is left entirely to the SDK listener; failures
                // are only printed.
                try {
                    SdkManager.getInstance().getListener().onSwitchClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //登录按钮点击逻辑
        mSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is blocked until the privacy box is checked; the theme's toast text is
                // shown instead.
                if (!mCb_check.isChecked()) {
                    ToastHelper.showToast(mContext, mLoginThemeConfig.getPrivacyUnCheckedToastText());
                    return;
                }
                quickLogin(mContext);
            }
        });

    }

    /**
     * Builds the navigation bar, the back button and the title text. mTitlelayout must be found
     * here before bindView, which adds custom views with root view id 1 to it.
     */
    private void initTitle() {
        mTitlelayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_layout"));

        // GONE removes the bar and its space entirely; otherwise it takes the theme colour and
        // height.
        if (mLoginThemeConfig.isAuthNavGone()) {
            mTitlelayout.setVisibility(View.GONE);
        } else {
            mTitlelayout.setBackgroundColor(mLoginThemeConfig.getNavColor());
            // The colour set just above becomes a drawable background, so its alpha can be set to
            // 0 to make the bar transparent while keeping its height.
            if (mLoginThemeConfig.isAuthNavTransparent()) {
                mTitlelayout.getBackground().setAlpha(0);
            }
            ViewGroup.LayoutParams layoutParams = mTitlelayout.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(mLoginThemeConfig.getAuthNavHeight());
            mTitlelayout.setLayoutParams(layoutParams);
        }

        //标题布局样式一旁的返回按钮
        mImg_back = (ImageView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_iv"));
        mImg_back.setBackgroundColor(Color.TRANSPARENT);
        // A hidden back button is INVISIBLE and gets no click listener, so only the system back
        // key reaches onBackClick then.
        if (mLoginThemeConfig.isNavReturnImgHidden()) {
            mImg_back.setVisibility(View.INVISIBLE);
        } else {
            // The back button's parent is a LinearLayout, so its params are cast to that type and
            // centred vertically.
            LinearLayout.LayoutParams navLayoutParams = (LinearLayout.LayoutParams) mImg_back.getLayoutParams();
            navLayoutParams.width = DensityUtils.dp2px(mLoginThemeConfig.getReturnImgWidth());
            navLayoutParams.height = DensityUtils.dp2px(mLoginThemeConfig.getReturnImgHeight());
            navLayoutParams.leftMargin = DensityUtils.dp2px(mLoginThemeConfig.getReturnImgOffsetX());
            navLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            mImg_back.setLayoutParams(navLayoutParams);
            String imgPath = mLoginThemeConfig.getNavReturnImgPath();
            mImg_back.setImageResource(ResourceUtils.getDrawable(mContext, imgPath));
            mImg_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SdkManager.getInstance().getListener().onBackClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The title text is styled whether or not the navigation bar is shown.
        TextView titleView = (TextView) findViewById(ResourceUtils.getId(mContext, "gt_one_login_nav_title"));
        String title = mLoginThemeConfig.getNavText();
        titleView.setText(title);
        titleView.setTextColor(mLoginThemeConfig.getNavTextColor());
        titleView.setTextSize(mLoginThemeConfig.getNavTextSize());
        titleView.setTypeface(mLoginThemeConfig.getNavTextTypeface());
    }

    /**
     * Order matters: initContent sets mSubmitLayout, which the checkbox listener in initBottom
     * uses when setChecked fires it.
     */
    private void initView() {
        initTitle();
        initContent();
        initBottom();
    }

    /**
     * Only proceeds when the prefetch is still valid; otherwise it reports a failure with no
     * loading shown. The context argument is not read. Any exception is caught and printed.
     */
    private void quickLogin(Context context) {
        try {
            boolean isPreFetch = OperatorInfo.isPreFetchValid();
            if (isPreFetch) {
                // Loading starts before either branch, and this class only stops it from the
                // dispatcher's onStopLoading callback.
                startLoading();
                // For CU the result is built from the prefetched values with no further request,
                // compared case-insensitively.
                if ("CU".equalsIgnoreCase(OperatorInfo.getOperatorType())) {
                    JSONObject object = new JSONObject();
                    object.put("resultCode", 0);
                    object.put("resultMsg", "登录成功");
                    JSONObject resultData = new JSONObject();
                    resultData.put("access_token", OperatorInfo.getAccessToken());
                    resultData.put("authCode", OperatorInfo.getAuthCode());
                    resultData.put("msgId", OperatorInfo.getMsgId());
                    object.put("resultData", resultData);
                    object.put("operatorType", OperatorInfo.getOperatorType());
                    // Remaining lifetime in seconds is the stored expiry minus the whole seconds
                    // elapsed since the prefetch. With an expiry of 3600 and a prefetch 30500 ms
                    // ago, 30500 / 1000 = 30 by integer division, giving 3570.
                    object.put("expires", OperatorInfo.getExpiresIn() - (System.currentTimeMillis() - OperatorInfo.getPreFetchTime()) / 1000L);
                    // The prefetch is cleared once its values are packed, so they are not handed
                    // out twice.
                    OperatorInfo.clearPreFetch();
                    SdkManager.getInstance().getListener().onLoginResult(object.toString());
                } else {
                    // Other operators get a fresh token from OneLoginHelper; the result arrives
                    // asynchronously in onResult.
                    OneLoginHelper.with().requestToken(new AbstractOneLoginListener() {
                        @Override
                        public void onResult(JSONObject object) {
                            LogUtils.info("requestToken status:" + object.optInt("status"));
                            try {
                                // Only status 200 counts as success; the token, process id and
                                // auth code are renamed into the same resultData keys the CU
                                // branch uses.
                                if (object.optInt("status") == 200) {
                                    String result = object.optString("token");
                                    String loginId = object.optString("process_id");
                                    String authId = object.optString("authcode");

                                    JSONObject data = new JSONObject();
                                    data.put("resultCode", 0);
                                    data.put("resultMsg", "登录成功");
                                    JSONObject resultData = new JSONObject();
                                    resultData.put("access_token", result);
                                    resultData.put("authCode", authId);
                                    resultData.put("msgId", loginId);
                                    data.put("resultData", resultData);
                                    data.put("operatorType", OperatorInfo.getOperatorType());
                                    // A fixed expiry is added only for CM (120 s) and CT (600 s);
                                    // any other operator type leaves the field out.
                                    if ("CM".equalsIgnoreCase(OperatorInfo.getOperatorType())) {
                                        data.put("expires", 120);
                                    } else if ("CT".equalsIgnoreCase(OperatorInfo.getOperatorType())) {
                                        data.put("expires", 10 * 60);
                                    }
                                    OperatorInfo.clearPreFetch();
                                    SdkManager.getInstance().getListener().onLoginResult(data.toString());
                                } else {
                                    // On failure the error code is appended to the message,
                                    // resultData is an empty string and the prefetch is left in
                                    // place.
                                    String error = object.optString("errorCode");
                                    JSONObject object1 = new JSONObject();
                                    object1.put("resultCode", 1);
                                    object1.put("resultMsg", "获取accesstoken失败" + error);
                                    object1.put("resultData", "");
                                    object1.put("operatorType", OperatorInfo.getOperatorType());
                                    SdkManager.getInstance().getListener().onLoginResult(object1.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Reported through onLoginFailed rather than onLoginResult, with no JSON payload.
                SdkManager.getInstance().getListener().onLoginFailed("预取号无效");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches each custom view from the layout it was added to, then clears the configs in
     * SdkManager. A view that keeps a parent cannot be added to another layout, so this lets the
     * views be attached again later.
     */
    private void removeView(Context context) {
        try {
            HashMap<String, AuthRegisterViewConfig> configs = SdkManager.getInstance().getAuthViewConfigs();
            if (configs == null) {
                return;
            }
            for (String key : configs.keySet()) {
                LogUtils.debug("removeView:" + key);
                try {
                    View view = configs.get(key).getView();
                    // Root view id 1 means the title bar; any other value means the content
                    // layout, matching the choice bindView makes.
                    if (configs.get(key).getRootViewId() == 1) {
                        mTitlelayout.removeView(view);
                    } else {
                        mContentLayout.removeView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs only after the loop; each removal has its own try, so one bad entry does not
            // stop the rest.
            SdkManager.getInstance().clearAuthViewConfigs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main thread the start of the animation and the disabling of the checkbox,
     * switch link, agreement text and login button, so a second login cannot start while one is
     * running.
     */
    private void startLoading() {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.startAnimation();
                    mCb_check.setEnabled(false);
                    mTv_switch.setEnabled(false);
                    mTv_agree.setEnabled(false);
                    mSubmitLayout.setEnabled(false);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reverses startLoading on the main thread, stopping the animation and enabling the same
     * controls.
     */
    private void stopLoading() {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.stopAnimation();
                    mCb_check.setEnabled(true);
                    mTv_switch.setEnabled(true);
                    mTv_agree.setEnabled(true);
                    mSubmitLayout.setEnabled(true);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Adds each configured custom view to the title bar or the content layout and routes its
     * clicks to its custom interface with the given context. HashMap order decides the add order,
     * and a failing entry is skipped without stopping the rest.
     */
    public void bindView(Context context) {
        try {
            final HashMap<String, AuthRegisterViewConfig> configs = SdkManager.getInstance().getAuthViewConfigs();
            if (configs == null) {
                return;
            }
            for (String key : configs.keySet()) {
                try {
                    final View view = configs.get(key).getView();
                    // The listener looks the config up by key at click time, so it reads whatever
                    // the map holds for that key then.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            configs.get(key).getCustomInterface().onClick(context);
                        }
                    });
                    // Root view id 1 places the view in the title bar; any other value places it
                    // in the content layout.
                    if (configs.get(key).getRootViewId() == 1) {
                        mTitlelayout.addView(view);
                    } else {
                        mContentLayout.addView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the SDK listener about the back action before the default handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        try {
            SdkManager.getInstance().getListener().onBackClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Sets up the page; if inflating or any init step throws, the activity finishes and returns
     * before the page listener is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, since every init method reads the theme.
        mLoginThemeConfig = SdkManager.getInstance().getThemeConfig();

        //透明化状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes the status and navigation bars translucent so the page content can extend
            // behind them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mContext = this;
        try {
            //加载布局
            setContentView(ResourceUtils.getLayout(this, "gt_activity_one_login"));
            initView();
            //绑定view
            bindView(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning right after finish keeps the dispatcher from pointing at an activity that
            // never finished building.
            finish();
            return;
        }

        //设置回调
        PageEventDispatcher.getInstance().setListener(new PageEventDispatcher.PageEventListener() {
            // Finishes the page and, only when both animation names are non-empty, applies the
            // theme's enter and exit animations to the transition.
            @Override
            public void onFinishPage() {
                finish();
                String anim_out = mLoginThemeConfig.getAuthPageActOut();
                String anim_in = mLoginThemeConfig.getActivityIn();
                if (!TextUtils.isEmpty(anim_out) && !TextUtils.isEmpty(anim_in)) {
                    overridePendingTransition(ResourceUtils.getAnim(LoginActivity.this, anim_in), ResourceUtils.getAnim(LoginActivity.this, anim_out));
                }
            }

            @Override
            public void onStopLoading() {
                stopLoading();
            }
        });
    }

    /**
     * Stops the animation if the loading view was found and detaches the custom views before the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            // The loading view can be null if onCreate failed before initContent found it.
            if (mLoadingView != null) {
                mLoadingView.stopAnimation();
            }
            removeView(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reapplies the privacy dialog theme each time the page returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PrivacyTextHelper.applyDialogTheme(LoginActivity.this, mLoginThemeConfig);
    }

    /**
     * Reapplies window flags each time the page starts; a nonzero theme colour replaces the
     * translucent bar with a solid one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            //设置页面属性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // A colour of 0 keeps the translucent status bar; otherwise bar backgrounds are
                // drawn and translucency is cleared so setStatusBarColor takes effect.
                if (mLoginThemeConfig.getStatusBarColor() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
                }

                // Same rule for the navigation bar: 0 keeps it translucent, any other value sets a
                // solid colour.
                if (mLoginThemeConfig.getNavigationBarColor() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, a light theme asks for dark status bar icons; otherwise all system
                // UI visibility flags are reset to 0.
                if (mLoginThemeConfig.isLightColor()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
