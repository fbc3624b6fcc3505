/*
 * A title bar view that inflates a fixed header layout into itself, reads two styled attributes
 * (bottom shadow and initial left text), and keeps references to its left, center and right child
 * views. Callers then configure it through setters that set an image, text or colour and toggle
 * visibility; most resource-ID setters take -1 as the signal to hide that slot. Click listeners go
 * either on the wrapping containers or on the inner text views, so the setter used decides which
 * view receives the click. Every field is filled in initView, which the constructor runs before
 * any setter can be called.
 */
package com.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.StringUtils;
import com.ixlefen.authorapp.R;

public class Toolbar extends RelativeLayout {

    /**
     * Used only to obtain the styled attributes; the inflater below uses getContext() instead.
     */
    private Context context;
    /**
     * This is the same object as the toolbar itself. Inflating with a non-null root attaches the
     * layout and returns that root, so getChildAt(0) is the header layout's top view.
     */
    private ViewGroup rootView;
    private ImageView leftImage;
    private TextView leftText, leftSubText, leftOptionText, centerText;
    private TextView rightText2, rightText1;
    private ImageView rightImage1, rightImage2;
    private View shadowView;
    /**
     * Clickable wrappers around the right buttons and the left area. Most click listeners and the
     * right button's enabled state are set on these, not on the inner views.
     */
    private RelativeLayout rightImage2Container, rightImage1Container, rightText1Container, rightText2Container, leftContainer;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this two-argument constructor is defined, so creating the view in code also needs
        // an AttributeSet.
        initView(attrs); // 初始化视图
    }

    /**
     * @param attrs Toolbar配置信息
     */
    private void initView(AttributeSet attrs) {

        // Must run before any findViewById below, since the child views exist only after this
        // inflate.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_header, this);
        // The indexes 0 and 1 read below depend on the attribute order of the ToolbarView
        // styleable; changing its attributes can shift what they read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.ixlefen.authorapp.R.styleable.ToolbarView);
        // 下标0：是否显示底部阴影；下标1：左侧文字
        boolean showBottomShadow = typedArray.getBoolean(0, true);
        String leftText = typedArray.getString(1);

        leftContainer = (RelativeLayout) rootView.findViewById(R.id.rl_left);
        // Looked up on this rather than rootView, which is the same object here.
        leftOptionText = (TextView) findViewById(R.id.tv_left);
        leftImage = (ImageView) rootView.findViewById(R.id.leftImage1);
        // The local String leftText shadows the field, so the field must be written as
        // this.leftText here and at the setText and visibility lines below.
        this.leftText = (TextView) rootView.findViewById(R.id.leftText2);
        leftSubText = (TextView) rootView.findViewById(R.id.tv_sub_leftText2);
        centerText = (TextView) rootView.findViewById(R.id.centerText1);
        rightImage1 = (ImageView) rootView.findViewById(R.id.rightImage1);
        rightImage1Container = (RelativeLayout) rootView.findViewById(R.id.rl_right_image_1);
        rightImage2 = (ImageView) rootView.findViewById(R.id.rightImage2);
        rightImage2Container = (RelativeLayout) rootView.findViewById(R.id.rl_right_image_2);
        rightText1Container = (RelativeLayout) rootView.findViewById(R.id.rl_right_text_1);
        rightText1 = (TextView) rootView.findViewById(R.id.rightText1);
        rightText2Container = (RelativeLayout) rootView.findViewById(R.id.rl_right_text_2);
        rightText2 = (TextView) rootView.findViewById(R.id.rightText2);
        shadowView = rootView.findViewById(R.id.v_shadow);
        this.leftText.setText(leftText);

        // When the attribute gives no text, the slot is collapsed rather than left as a blank,
        // visible view.
        this.leftText.setVisibility(StringUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        shadowView.setVisibility(showBottomShadow ? View.VISIBLE : View.GONE);

        // Must come after the last read from typedArray; once recycled, the array must not be used
        // again.
        typedArray.recycle();
    }

    /**
     * 设置背景色
     *
     * @param resId 资源ID
     */
    @Override
    public void setBackgroundColor(@ColorRes int resId) {
        // Expects a color resource ID, not an ARGB value. It resolves the ID through getColor and
        // paints the header's top view rather than this container.
        rootView.getChildAt(0).setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 设置右侧按钮2的内容
     *
     * @param resId 资源ID
     */
    public void setRightText2(int resId) {
        // Shows the text but keeps the container's enabled state and the text colour;
        // setRightBtnState changes those.
        rightText2.setVisibility(View.VISIBLE);
        rightText2.setText(resId);
    }

    /**
     * 设置右侧按钮的状态
     *
     * @param rightBtnState true表示正常可点击状态；false表示不可点击状态
     */
    public void setRightBtnState(boolean rightBtnState) {
        // Keeps the container's enabled state and the text colour in step. For example, false
        // stops clicks on rightText2Container and applies the disable colour; a listener set
        // directly on rightText2 is not affected.
        if (rightBtnState) {
            rightText2Container.setEnabled(true);
            rightText2.setTextColor(getResources().getColor(R.color.toolbar_right_enable_text_color));
        } else {
            rightText2Container.setEnabled(false);
            rightText2.setTextColor(getResources().getColor(R.color.toolbar_right_disable_text_color));
        }
    }

    /**
     * 设置左侧图片和文字
     *
     * @param resId1 图片ResId
     * @param resId2 文字ResId
     */
    public void setLeftImageAndText(int resId1, int resId2) {
        // Each slot checks -1 on its own. For example, (icon, -1) shows the icon and hides the
        // text.
        if (resId1 != -1) {
            leftImage.setImageResource(resId1);
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
        }
        if (resId2 != -1) {
            leftText.setText(resId2);
            leftText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.GONE);
        }
    }


    /**
     * 设置左侧图片(控制图片显示与隐藏)
     *
     * @param resId1 图片ResId
     */
    public void setLeftImage(int resId1) {
        if (resId1 != -1) {
            leftImage.setImageResource(resId1);
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
        }

    }


    /**
     * 设置中间文字
     *
     * @param resId 文字ResId
     */
    public void setCenterText(int resId) {
        // Only -1 hides the text; the String overload below always shows it.
        if (resId != -1) {
            centerText.setText(resId);
            centerText.setVisibility(View.VISIBLE);
        } else {
            centerText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置中间文字
     *
     * @param text 文字
     */
    public void setCenterText(@NonNull String text) {
        centerText.setText(text);
        centerText.setVisibility(View.VISIBLE);
    }


    /**
     * 设置左侧文字
     *
     * @param resId 文字ResId
     */
    public void setLeftText(int resId) {
        if (resId != -1) {
            leftText.setText(resId);
            leftText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左侧文字
     *
     * @param text 文字
     */
    public void setLeftText(@NonNull String text) {
        // Shows the view even for an empty string, unlike initView, which hides empty text from
        // the attribute.
        leftText.setText(text);
        leftText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左侧文字(并在文字右侧显示图标)
     *
     * @param rightResId 右侧图标ResId
     * @param resId      文字ResId
     */
    public void setLeftDrawableAndText(int rightResId, int resId) {
        // The zeros clear the left, top and bottom drawables, and a rightResId of 0 clears the
        // right one as well. The padding of 15 is in pixels, not dp, so its on-screen size depends
        // on screen density.
        leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightResId, 0);
        leftText.setCompoundDrawablePadding(15);
        leftText.setText(resId);
        leftText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧按钮2文字
     *
     * @param text
     */
    public void setRightText(@NonNull String text, int enableFlag, OnClickListener listener) {
        // Empty text leaves everything unchanged. enableFlag -1 only applies the disable colour
        // and keeps the container's enabled state and any earlier listener. For example, ("Save",
        // 0, l) shows Save, enables the container and attaches l to it.
        if (!StringUtils.isEmpty(text)) {
            rightText2.setText(text);
            rightText2.setVisibility(View.VISIBLE);
            if (enableFlag != -1) {
                rightText2Container.setEnabled(true);
                rightText2.setTextColor(getResources().getColor(R.color.toolbar_right_enable_text_color));
                setOnRightClickListener(listener);
            } else {
                rightText2.setTextColor(getResources().getColor(R.color.toolbar_right_disable_text_color));
            }
        }
    }

    /**
     * Follows the same flow for the first right text, but never changes rightText1Container's
     * enabled state, only the colour.
     */
    public void setRight1Text(@NonNull String text, int enableFlag, OnClickListener listener) {
        if (!StringUtils.isEmpty(text)) {
            rightText1.setText(text);
            rightText1.setVisibility(View.VISIBLE);
            if (enableFlag != -1) {
                rightText1.setTextColor(getResources().getColor(R.color.toolbar_right_enable_text_color));
                setOnRight1ClickListener(listener);
            } else {
                rightText1.setTextColor(getResources().getColor(R.color.toolbar_right_disable_text_color));
            }
        }
    }

    /**
     * 设置右侧图片按钮和文字按钮
     *
     * @param resId1 图片ResId
     * @param resId2 文字ResId
     */
    public void setRightImageAndText(int resId1, int resId2) {
        // Only the ImageView is toggled; rightImage1Container keeps its own visibility.
        if (resId1 != -1) {
            rightImage1.setImageResource(resId1);
            rightImage1.setVisibility(View.VISIBLE);
        } else {
            rightImage1.setVisibility(View.GONE);
        }

        if (resId2 != -1) {
            rightText2.setText(resId2);
            rightText2.setVisibility(View.VISIBLE);
        } else {
            rightText2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧图标是否可见
     *
     * @param flag
     */
    public void setRightImageVisiable(int flag) {
        // flag goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE. The
        // container is not touched.
        rightImage1.setVisibility(flag);
    }

    /**
     * 设置右侧第二个图标
     *
     * @param resId
     */
    public void setRightImage2(int resId) {
        // Image and container are shown or hidden together, so a GONE container no longer takes
        // clicks for the hidden icon.
        if (resId != -1) {
            rightImage2.setImageResource(resId);
            rightImage2.setVisibility(View.VISIBLE);
            rightImage2Container.setVisibility(View.VISIBLE);
        } else {
            // Only this path hides the container. A later valid ID shows the image and its
            // container again.
            rightImage2.setVisibility(View.GONE);
            rightImage2Container.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧文字按钮&文字内容
     *
     * @param text 文字内容
     */
    public void setRightText(String text) {
        // Unlike the three-argument overload, it neither skips empty text nor changes colour,
        // enabled state or listener.
        rightText2.setText(text);
        rightText2.setVisibility(View.VISIBLE);
    }

    /**
     * 设置返回按钮
     *
     * @param activity 当前（依赖）Activity
     */
    public void setBackButton(final Activity activity) {
        // The icon is set as the ImageView's background, not its image source. The click goes on
        // leftContainer and replaces any listener set there by setOnLeftImageClickListener or an
        // earlier call.
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(me.iwf.photopicker.R.mipmap.top_bar_back);
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips onBackPressed when the activity is already finishing, for example after a
                // second quick tap.
                if (!activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * 设置自定义返回按钮
     *
     * @param activity 当前（依赖）Activity
     * @param resId    资源id
     */

    public void setBackButton(final Activity activity, @DrawableRes int resId) {
        // Behaves like the one-argument version, with a caller-supplied drawable that is also set
        // as the background.
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(resId);
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });
    }


    /**
     * 设置右侧按钮2点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnRightClickListener(OnClickListener listener) {
        // Targets the container that setRightBtnState and setRightText enable or disable.
        rightText2Container.setOnClickListener(listener);

    }

    /**
     * 设置右侧按钮1点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnRight1ClickListener(OnClickListener listener) {
        rightText1Container.setOnClickListener(listener);

    }

    /**
     * 设置右侧文字点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnRightTextClickListener(OnClickListener listener) {
        // Targets the inner TextView instead of its container. setRightTextEnabled changes this
        // view's enabled state; setRightBtnState does not.
        rightText2.setOnClickListener(listener);

    }

    /**
     * 设置右侧图片按钮1点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnRightImageClickListener(OnClickListener listener) {
        rightImage1Container.setOnClickListener(listener);
    }

    /**
     * 设置右侧图片按钮2点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnRightImage2ClickListener(OnClickListener listener) {
        rightImage2Container.setOnClickListener(listener);
    }

    /**
     * 设置左侧图标点击事件
     *
     * @param listener
     */
    public void setOnLeftImageClickListener(OnClickListener listener) {
        // Shares leftContainer with both setBackButton overloads; whichever is called last keeps
        // the click.
        leftContainer.setOnClickListener(listener);
    }

    /**
     * 设置右侧文字颜色
     *
     * @param resId
     */
    public void setRightTextColor(@ColorRes int resId) {
        // A value of -1 is ignored and keeps the current colour.
        if (resId != -1) {
            rightText2.setTextColor(getResources().getColor(resId));
        }
    }

    /**
     * 设置右侧文字是否可点
     *
     * @param rightBtnState
     */
    public void setRightTextEnabled(boolean rightBtnState) {
        // Changes only the TextView's enabled state, not the container that setRightBtnState
        // toggles.
        rightText2.setEnabled(rightBtnState);
    }

    /**
     * 设置左侧文字点击事件
     *
     * @param listener
     */
    public void setOnLeftTextClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    /**
     * 设置左侧选项文字点击事件
     *
     * @param listener
     */
    public void setOnLeftTextOptionClickListener(OnClickListener listener) {
        // leftOptionText is a separate view from leftText, so this listener does not cover the
        // left text.
        leftOptionText.setOnClickListener(listener);
    }

}
