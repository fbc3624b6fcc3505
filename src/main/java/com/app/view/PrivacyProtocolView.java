/*
 * Builds a reusable consent row: a checkbox plus a text whose linked phrases each open
 * BaseWebViewActivity, with the page address passed as the "url" extra. initView inflates the
 * layout and calls setProtocolText(false, 0). A caller can call setProtocolText again with true
 * and an operator code to append a clickable operator policy name; applySpans then adds the three
 * standing links at fixed character offsets. Checkbox changes go to an OnCheckChangeListener, and
 * setTipsAnim shakes the row, reporting start and end through an OnAnimListener.
 */
package com.app.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.commponent.HttpTool;
import com.app.utils.DensityUtils;
import com.app.view.customview.view.CustomCheckBox;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

// 可复用的隐私协议View
public class PrivacyProtocolView extends LinearLayout {

    /**
     * Assigned in initView from the inflated layout; any that come after a failure there stay
     * null.
     */
    CustomCheckBox agreeBox;
    TextView agreeText;
    RelativeLayout privacyLayout;

    /**
     * Kept for string lookups and for starting the web view activity from each link.
     */
    private Context context;
    private OnAnimListener animListener;
    private OnCheckChangeListener checkChangeListener;

    public PrivacyProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Failures are caught so that a bad layout cannot crash the constructor.
     */
    private void initView() {
        try {
            // Inflating with this as the root attaches the layout's children to this view and
            // returns this view, so the cast to LinearLayout holds.
            LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_protocol, this);
            agreeBox = root.findViewById(R.id.cb_agree);
            agreeText = root.findViewById(R.id.tv_agree);
            privacyLayout = root.findViewById(R.id.rl_privacy_layout);
            // The first text has no operator part; setProtocolText can be called again later to
            // rebuild it.
            setProtocolText(false, 0);
            agreeBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * changeState为true时追加运营商协议
     * operator:1移动，2联通，其他为电信
     */
    public void setProtocolText(boolean changeState, int operator) {
        // A fresh builder on each call replaces the whole text, so repeated calls do not stack
        // spans.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String commonStr;
        String commonBrackets = "";//增加携带运营商的二级条约
        // The base string differs when the operator part is shown, and applySpans relies on that
        // choice for its third link offsets.
        if (changeState) {
            commonStr = context.getString(R.string.base_privacy_text_include_merChant);
        } else {
            commonStr = context.getString(R.string.base_privacy_text);
        }
        ssb.append(commonStr);

        if (changeState) {
            String operatorProtocolStr;
            String operatorProtocolUrl;

            // Codes 1 and 2 each choose their own string resource and page; any other value,
            // including 0, falls to the default pair.
            switch (operator) {
                case 1: {
                    operatorProtocolStr = context.getString(R.string.yidong_privacy);
                    operatorProtocolUrl = "https://www.he.10086.cn/protocol/pc/PersonalInfoProtectionPolicy.html";//移动
                    break;
                }
                case 2: {
                    operatorProtocolStr = context.getString(R.string.liantong_privacy);
                    operatorProtocolUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";//联通
                    break;
                }
                default: {
                    operatorProtocolStr = context.getString(R.string.dianxin_privacy);
                    operatorProtocolUrl = "https://e.189.cn/_agreements.html";//电信
                    break;
                }
            }
            // The fixed suffix follows the operator name and has no span of its own, so it is not
            // clickable.
            commonBrackets = "并授权统一认证使用本机号码";
            ssb.append(operatorProtocolStr);
            ssb.append(commonBrackets);
            //运营商协议部分可点击
            ClickableSpan serviceSpan = new ClickableSpan() {//设置点击事件
                @Override
                public void onClick(View widget) {
                    // The click captures operatorProtocolUrl from this call, so each rebuild binds
                    // the page chosen for that operator.
                    Intent service = new Intent(context, BaseWebViewActivity.class);
                    service.putExtra("url", operatorProtocolUrl);
                    context.startActivity(service);
                }
            };
            // The span covers only the operator name, which starts right after commonStr. For
            // example, commonStr length 30 and name length 8 give [30, 38).
            ssb.setSpan(serviceSpan, commonStr.length(), commonStr.length() + operatorProtocolStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置颜色并去掉下划线
            ssb.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gray_6));
                    ds.setUnderlineText(false);
                }
            }, commonStr.length(), commonStr.length() + operatorProtocolStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // applySpans changes ssb in place, so its return value is not needed here.
        applySpans(ssb, changeState);
        // A transparent highlight stops a tapped link from showing a colored background.
        agreeText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreeText.setText(ssb);
    }

    /**
     * Adds the service, privacy and agreement links as hard-coded ranges into the base text, so
     * the offsets hold only while the string resources keep their present wording. The agreement
     * link spans [22, 32) when hasPhone is true and [23, 33) when it is false, because the two
     * base strings differ by one character before it. The operator name is appended after the base
     * text, so it never moves these ranges.
     */
    private SpannableStringBuilder applySpans(SpannableStringBuilder ssb, boolean hasPhone) {
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", "https://activity.author-app.example/noah/20211118");
                context.startActivity(intent);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                // The privacy page is loaded from the app's bundled assets and not from the
                // network.
                intent.putExtra("url", "file:///android_asset/index.html");
                context.startActivity(intent);
            }
        };
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                // The agreement address comes from HttpTool's Url enum, not from a literal.
                intent.putExtra("url", HttpTool.Url.AGREEMENT.toString());
                context.startActivity(intent);

            }
        };
        ssb.setSpan(service, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacy, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(agreement, hasPhone ? 22 : 23, hasPhone ? 32 : 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan onClick
        // methods.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        // Each link range gets its own gray style span, matching the operator name style in
        // setProtocolText.
        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.gray_6));
                ds.setUnderlineText(false);
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.gray_6));
                ds.setUnderlineText(false);
            }
        }, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.gray_6));
                ds.setUnderlineText(false);
            }
        }, !hasPhone ? 23 : 22, hasPhone ? 32 : 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Reads the checkbox with no null check, so it relies on initView having succeeded.
     */
    public boolean isAgreed() {
        return agreeBox.isChecked();
    }

    /**
     * The null guard lets callers use this even if inflation failed.
     */
    public void setCBChecked(boolean checked) {
        if (agreeBox != null) {
            agreeBox.setChecked(checked);
        }
    }

    /**
     * With no listener set, the change is ignored; otherwise the checked state picks the callback.
     */
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkChangeListener != null) {
            if (isChecked) {
                checkChangeListener.onChecked();
            } else {
                checkChangeListener.onUnchecked();
            }
        }
    }

    private void startShake(View view) {
        view.startAnimation(createShakeAnimation(4));
    }

    /**
     * The translation runs from 0 to -4dp on x; CycleInterpolator(counts) turns time into a sine
     * of counts full cycles, so with 4 the view swings either side of its place four times in 1000
     * ms and ends at rest.
     */
    private Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, DensityUtils.dpToPx(-4.0F), 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        // Forwards only start and end to animListener; repeats are not reported.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null) {
                    animListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animListener != null) {
                    animListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return translateAnimation;
    }

    public void setOnAnimListener(OnAnimListener onAnimListener) {
        this.animListener = onAnimListener;
    }

    public void setOnCheckListener(OnCheckChangeListener onCheckListener) {
        this.checkChangeListener = onCheckListener;
    }

    public interface OnCheckChangeListener {
        void onChecked();

        void onUnchecked();
    }

    public interface OnAnimListener {
        void onStart();

        void onAnimationEnd();
    }

    /**
     * true shakes the privacy layout once; false clears any running animation on it.
     */
    public void setTipsAnim(boolean start) {
        if (privacyLayout != null) {
            if (start)
                startShake(privacyLayout);
            else privacyLayout.clearAnimation();
        }
    }

}
