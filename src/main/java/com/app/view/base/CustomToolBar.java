/*
 * Wraps an inflated toolbar layout and gives setters for its title, a left button, two left text
 * tabs, three right icon buttons with a red-dot badge, four right text buttons, a left banner and
 * a busy indicator. The constructor inflates the layout into this RelativeLayout and caches each
 * child view once; later calls only change those cached views. Icons, texts and click listeners
 * are set by separate calls, so showing a control does not wire a tap. The alpha-driven methods
 * take 0 to 255 and blend both an icon tint and a rounded backdrop from it, so calling them again
 * as the alpha changes fades the controls step by step.
 */
package com.app.view.base;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.utils.DensityUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.ImageLoader;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.ixlefen.authorapp.R;

public class CustomToolBar extends RelativeLayout {
    /**
     * Kept for the resource lookups (drawables, strings, tints) that the setters make after
     * construction.
     */
    private Context context;
    private View rootView;
    private TextView titleView;
    private TextView leftTextOne;
    private TextView leftTextTwo;
    private ImageView leftButton;
    private ImageView rightButton1;
    private ImageView rightButton2;
    private ImageView rightButton3;
    private TextView rightText1;
    private TextView rightText2;
    private TextView rightText3;
    private TextView rightText4;
    private ImageView redPointView;
    private View progressView;
    private View bannerLayout;
    private ImageView bannerImage;
    private TextView bannerTitle;

    public CustomToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns the root it attached to, so rootView is this
        // toolbar itself and the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this, true);
        // findViewById gives null when the layout has no view with that id, which is why most
        // setters test their view for null before using it.
        titleView = rootView.findViewById(R.id.tv_title);
        leftTextOne = rootView.findViewById(R.id.tv_left_text_one);
        leftTextTwo = rootView.findViewById(R.id.tv_left_text_two);
        leftButton = rootView.findViewById(R.id.left_btn);
        rightButton1 = rootView.findViewById(R.id.right_btn_1);
        redPointView = rootView.findViewById(R.id.iv_red_point);
        rightButton2 = rootView.findViewById(R.id.right_btn_2);
        rightButton3 = rootView.findViewById(R.id.right_btn_3);
        rightText1 = rootView.findViewById(R.id.right_text_1);
        rightText2 = rootView.findViewById(R.id.right_text_2);
        rightText3 = rootView.findViewById(R.id.right_text_3);
        rightText4 = rootView.findViewById(R.id.right_text_4);
        progressView = rootView.findViewById(R.id.pb_toolbar);
        bannerLayout = rootView.findViewById(R.id.ll_toolbar_banner);
        bannerImage = rootView.findViewById(R.id.iv_toolbar_banner);
        bannerTitle = rootView.findViewById(R.id.tv_toolbar_banner);
    }

    /**
     * 设置toolbar右侧first按钮
     *
     * @param iconRes 图标
     * @param state   红点可见性
     */
    public void setRightButton1Icon(@DrawableRes int iconRes, int state) {
        if (rightButton1 != null) {
            // -1 means "no icon": the button is hidden and the red point keeps whatever visibility
            // it had.
            if (iconRes != -1) {
                rightButton1.setImageResource(iconRes);
                rightButton1.setVisibility(VISIBLE);
                // state goes straight to setVisibility, so it should be VISIBLE, INVISIBLE or
                // GONE.
                redPointView.setVisibility(state);
            } else {
                rightButton1.setVisibility(GONE);
            }
        }
    }

    /**
     * The banner at the left of the bar: its image (none when empty), its title, and what a tap
     * on it does.
     */
    public void setBannerInfo(boolean show, String imageUrl, String title, OnClickListener onClickListener) {
        // The image, title and listener below are applied even when show is false, so a later show
        // reuses them.
        bannerLayout.setVisibility(show ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(imageUrl, bannerImage);
        } else {
            // Clearing the image on an empty URL keeps an earlier banner's picture from staying on
            // screen.
            bannerImage.setImageDrawable(null);
        }
        bannerTitle.setText(title);
        bannerLayout.setOnClickListener(onClickListener);
    }

    /**
     * 圆形阴影右侧按钮3样式
     */
    public void applyRightButton3Shadow() {
        if (rightButton3 != null) {
            // Gives the button a rounded backdrop with a corner value of 16 and zero stroke, using
            // the same colour resource for fill and border.
            ShapeUtils.setRoundRectBackground(rightButton3, 0.0F, 16f, R.color.black_1, R.color.black_1);
        }
    }


    /**
     * 圆形阴影左侧按钮样式
     */
    public void applyLeftButtonShadow() {
        if (leftButton != null) {
            // Same rounded backdrop as right button 3, applied to the left button.
            ShapeUtils.setRoundRectBackground(leftButton, 0.0F, 16f, R.color.black_1, R.color.black_1);
        }
    }

    /**
     * 圆角样式
     *
     * @param alpha
     */
    public void applyRoundBackground(int alpha, ImageView imageView) {
        // Blends from translucent black at alpha 0 to fully transparent at alpha 255, so the
        // backdrop fades out as the bar turns opaque; alpha 128 gives a fraction of about 0.5 and
        // a colour halfway between.
        int colorValue = (int) new ArgbEvaluator().evaluate(alpha / 255.0f, Color.parseColor("#A3000000"), Color.parseColor("#00000000"));
        GradientDrawable gry = new GradientDrawable();
        gry.setCornerRadius(DensityUtils2.dpToPx(16.0F));
        gry.setColor(colorValue);
        // The drawable is built before the null test, so a null imageView just discards it.
        if (imageView != null) {
            imageView.setBackground(gry);
        }
    }

    /**
     * 设置顶部左侧按钮图标+可见性
     *
     * @param resId
     * @param anim 可见性
     */
    public void setLeftButtonIconAndVisibility(@DrawableRes int resId, int anim) {
        if (leftButton != null) {
            leftButton.setImageDrawable(ContextCompat.getDrawable(context, resId));
            // Despite its name, anim is passed to setVisibility and should be a visibility
            // constant.
            leftButton.setVisibility(anim);
        }
    }

    public void setLeftButtonStyle(int alpha, int type) {
        // Tint runs from white at alpha 0 to gray_5 at alpha 255, matching the backdrop that
        // applyRoundBackground fades at the same alpha.
        int colorValue =
                (Integer) new ArgbEvaluator().evaluate(alpha / 255.0f, getResources().getColor(R.color.white),
                        getResources().getColor(R.color.gray_5));
        Drawable drawable = null;
        // Types 1 and 3 both give the back arrow and type 2 the close icon; any other type leaves
        // drawable null, which clears the button's image.
        switch (type) {
            case 1:
                drawable = DrawableUtils.getTintedDrawableByColorValue(context, R.drawable.ic_arrow_back, colorValue);
                break;
            case 2:
                drawable = DrawableUtils.getTintedDrawableByColorValue(context, R.drawable.ic_close_vert, colorValue);
                break;
            case 3:
                drawable = DrawableUtils.getTintedDrawableByColorValue(context, R.drawable.ic_arrow_back, colorValue);
                break;
        }
        leftButton.setImageDrawable(drawable);
        applyRoundBackground(alpha, leftButton);
    }

    /**
     * 顶部左侧说说 样式
     *
     * @param title
     * @param flag true 选中 false 不选中
     */
    public void setLeftTextOneStyle(String title, boolean flag) {
        if (leftTextOne != null) {
            // Unselected: no background, grey normal-weight text; selected: the rounded light-blue
            // shape with blue bold text.
            if (!flag) {
                leftTextOne.setBackground(null);
                leftTextOne.setTextColor(Color.parseColor("#7A7A7A"));
                leftTextOne.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                leftTextOne.setBackgroundResource(R.drawable.shape_coner4_e5f1ff);
                leftTextOne.setTextColor(Color.parseColor("#0067E5"));
                leftTextOne.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            leftTextOne.setText(title);
        }
    }

    /**
     * 顶部左侧标签 样式
     *
     * @param title
     * @param flag true 选中 false 不选中
     */
    public void setLeftTextTwoStyle(String title, boolean flag) {
        if (leftTextTwo != null) {
            // Same selected and unselected styling as setLeftTextOneStyle, for the second tab.
            if (!flag) {
                leftTextTwo.setBackground(null);
                leftTextTwo.setTextColor(Color.parseColor("#7A7A7A"));
                leftTextTwo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                leftTextTwo.setBackgroundResource(R.drawable.shape_coner4_e5f1ff);
                leftTextTwo.setTextColor(Color.parseColor("#0067E5"));
                leftTextTwo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            leftTextTwo.setText(title);
        }
    }

    public void setRightText1Title(String title) {
        if (rightText1 != null) {
            // An empty or null title hides the slot instead of showing blank text.
            if (!MiscUtils.isEmptyOrNull(title)) {
                rightText1.setText(title);
                rightText1.setVisibility(VISIBLE);
            } else {
                rightText1.setVisibility(GONE);
            }
        }
    }

    /**
     * The first right text slot as a button: shown with its text and click listener, or hidden.
     * A colour ("#RRGGBB") sets the text colour; an empty one keeps the layout's.
     */
    public void setRightTextButton(boolean show, String textColor, String text, OnClickListener onClickListener) {
        if (rightText1 != null) {
            rightText1.setVisibility(show ? VISIBLE : GONE);
            rightText1.setText(text);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // only empty or well-formed colours should reach here.
            if (!MiscUtils.isEmptyOrNull(textColor)) {
                // Once set, this colour stays until another call replaces it, so a later empty
                // colour keeps this one.
                rightText1.setTextColor(Color.parseColor(textColor));
            }
            rightText1.setOnClickListener(onClickListener);
        }
    }

    public void setRightText1Visibility(boolean visibility) {
        rightText1.setVisibility(visibility ? VISIBLE : GONE);
    }


    /**
     * 设置右上角shapeText样式
     */
    public void setRightText3Style(String borderColor, String textColor, String fillColor) {
        if (rightText3 != null) {
            // All three colour strings go through Color.parseColor, which throws on an unparseable
            // value; the fill and border are built with stroke 0.5 and corner 4.
            ShapeUtils.setRoundRectBackgroundColor(rightText3, 0.5F, 4.0F, Color.parseColor(fillColor), Color.parseColor(borderColor));
            rightText3.setTextColor(Color.parseColor(textColor));
            rightText3.setPadding(0, DensityUtils.dpToPx(6.0F), 0, DensityUtils.dpToPx(6.0F));
            rightText3.setMinWidth(DensityUtils.dpToPx(48.0F));
            rightText3.setMinWidth(DensityUtils.dpToPx(48.0F));
            rightText3.setTextSize(12F);
        }
    }

    public void setRightText4Clickable(boolean clickable, OnClickListener onClickListener) {
        // A null listener makes the whole call do nothing, so the alpha and listener stay as they
        // were even when clickable is false.
        if (rightText4 != null && onClickListener != null) {
            if (clickable) {
                rightText4.setAlpha(1F);
                rightText4.setOnClickListener(onClickListener);
            } else {
                // Disabled look is 40% opacity with the listener removed; re-enabling needs the
                // listener passed again.
                rightText4.setAlpha(0.4F);
                rightText4.setOnClickListener(null);
            }
        }
    }

    public void setRightText1Clickable(boolean clickable, OnClickListener onClickListener) {
        // Same rules as setRightText4Clickable: nothing happens without a listener, and disabling
        // drops it.
        if (rightText1 != null && onClickListener != null) {
            if (clickable) {
                rightText1.setAlpha(1F);
                rightText1.setOnClickListener(onClickListener);
            } else {
                rightText1.setAlpha(0.4F);
                rightText1.setOnClickListener(null);
            }
        }
    }


    public void setTitleVisible(int visible) {
        if (titleView != null) {
            titleView.setVisibility(visible);
        }
    }

    public void setTitleTransparent(int alpha) {
        if (titleView != null) {
            // Only the RGB part of the main text colour is kept; its own alpha byte is masked off.
            int baseColor = getResources().getColor(com.zhihu.matisse.R.color.main_text_color) & 0x00ffffff;
            // alpha should be 0 to 255, since only its low 8 bits fit in the top byte; alpha 128
            // puts 0x80 there, giving the text colour at about half opacity.
            int color = (alpha << 24) | baseColor;
            titleView.setTextColor(color);
        }
    }


    /**
     * 设置标题内容文字+是否显示
     *
     * @param text
     */
    public void setTitleWithVisibility(CharSequence text, int visibility) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(visibility);
        }
    }

    /**
     * The title with an icon after it, e.g. the triangle of a title that opens a menu.
     */
    public void setTitleWithIcon(@DrawableRes int iconRes, int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
            // The icon sits after the text at its intrinsic size; an iconRes of 0 removes any end
            // icon.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        // A null listener is ignored rather than clearing an existing one; the other listener
        // setters that test for null behave the same way.
        if (titleView != null && listener != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void setRightButton1Icon(Drawable resId) {
        if (rightButton1 != null) {
            // Shows the button even if the drawable is null, unlike the resource overload, which
            // hides on -1.
            rightButton1.setImageDrawable(resId);
            rightButton1.setVisibility(VISIBLE);
        }
    }

    public void setmRightText4Background(int color) {
        if (rightText4 != null) {
            // color is used as a resource id for a drawable or colour resource, not as an ARGB
            // value.
            rightText4.setBackgroundResource(color);
        }
    }


    public void setRightButton2Icon(Drawable resId) {
        if (rightButton2 != null) {
            rightButton2.setImageDrawable(resId);
            rightButton2.setVisibility(VISIBLE);
        }
    }

    public void setRightButton3Icon(Drawable resId) {
        if (rightButton3 != null) {
            rightButton3.setImageDrawable(resId);
            rightButton3.setVisibility(VISIBLE);
        }
    }

    public void setRightButton3IconTransparent(int alpha) {
        // Same white-to-gray_5 tint and fading backdrop as setLeftButtonStyle, applied to the
        // "more" icon.
        int colorValue =
                (Integer) new ArgbEvaluator().evaluate(alpha / 255.0f, getResources().getColor(R.color.white),
                        getResources().getColor(R.color.gray_5));
        Drawable drawable =
                DrawableUtils.getTintedDrawableByColorValue(context, R.drawable.ic_more_vert, colorValue);
        rightButton3.setImageDrawable(drawable);
        applyRoundBackground(alpha, rightButton3);
    }

    public void setLeftButtonIcon(Drawable resId) {
        if (leftButton != null) {
            leftButton.setImageDrawable(resId);
            leftButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题名称
     *
     * @param text
     */
    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置标题名称
     *
     * @param resId
     */
    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(context.getText(resId));
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置顶部右侧文字2
     *
     * @param resId
     */
    public void setRightText2Title(int resId) {
        if (rightText2 != null) {
            rightText2.setText(context.getText(resId));
            rightText2.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置顶部右侧文字2
     *
     * @param text
     */
    public void setRightText2Title(String text) {
        if (rightText2 != null) {
            rightText2.setText(text);
            rightText2.setVisibility(VISIBLE);
        }
    }

    public void setRightText3Title(int resId) {
        if (rightText3 != null) {
            rightText3.setText(context.getText(resId));
            rightText3.setVisibility(VISIBLE);
        }
    }

    public void setRightText3Title(String text) {
        if (rightText3 != null) {
            rightText3.setText(text);
            rightText3.setVisibility(VISIBLE);
        }
    }

    public void setRightText4Title(int resId) {
        if (rightText4 != null) {
            rightText4.setText(context.getText(resId));
            rightText4.setVisibility(VISIBLE);
        }
    }

    public void setRightText4Title(String text) {
        if (rightText4 != null) {
            rightText4.setText(text);
            rightText4.setVisibility(VISIBLE);
        }
    }

    public void setRightText4TitleEnabled(boolean enable) {
        // Unlike setRightText4Clickable, this keeps the listener and only toggles clickable, and
        // Android's setOnClickListener makes a view clickable again, so a later listener call
        // undoes a disable.
        if (enable) {
            rightText4.setAlpha(1F);
            rightText4.setClickable(true);
        } else {
            rightText4.setAlpha(0.4F);
            rightText4.setClickable(false);
        }
    }

    public void setRightText1Title(int resId) {
        if (rightText1 != null) {
            rightText1.setText(context.getText(resId));
            rightText1.setVisibility(VISIBLE);
        }
    }

    public void setRightText1TitleEnabled(boolean enable) {
        // Same alpha and clickable toggle as setRightText4TitleEnabled, for the first right text.
        if (enable) {
            rightText1.setAlpha(1F);
            rightText1.setClickable(true);
        } else {
            rightText1.setAlpha(0.4F);
            rightText1.setClickable(false);
        }
    }

    public void setLeftTextOneClickListener(OnClickListener onClickListener) {
        if (leftTextOne != null) {
            leftTextOne.setOnClickListener(onClickListener);
        }
    }

    public void setLeftTextOneVisible(int visibility) {
        if (leftTextOne != null) {
            leftTextOne.setVisibility(visibility);
        }
    }

    public void setLeftTextTwoClickListener(OnClickListener onClickListener) {
        if (leftTextTwo != null) {
            leftTextTwo.setOnClickListener(onClickListener);
        }
    }

    public void setLeftTextTwoVisible(int visibility) {
        if (leftTextTwo != null) {
            leftTextTwo.setVisibility(visibility);
        }
    }

    /**
     * 设置顶部左侧按钮
     *
     * @param resId
     */
    public void setLeftButtonIcon(@DrawableRes int resId) {
        if (leftButton != null) {
            leftButton.setImageDrawable(ContextCompat.getDrawable(context, resId));
            leftButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置顶部右侧按钮1
     *
     * @param resId
     */
    public void setRightButton1Icon(@DrawableRes int resId) {
        if (rightButton1 != null) {
            // -1 hides the button; any other id is loaded and the button shown, without touching
            // the red point.
            if (resId != -1) {
                rightButton1.setImageResource(resId);
                rightButton1.setVisibility(VISIBLE);
            } else {
                rightButton1.setVisibility(GONE);
            }
        }
    }

    public void setRightButton2OnClickListener(OnClickListener onClickListener) {
        if (rightButton2 != null && onClickListener != null) {
            rightButton2.setOnClickListener(onClickListener);
        }
    }

    public void setRightButton3OnClickListener(OnClickListener onClickListener) {
        if (rightButton3 != null && onClickListener != null) {
            rightButton3.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置顶部右侧按钮1点击事件
     *
     * @param listener
     */
    public void setRightButton1OnClickListener(OnClickListener listener) {
        if (rightButton1 != null && listener != null) {
            rightButton1.setOnClickListener(listener);
        }
    }

    /**
     * 设置顶部右侧按钮2
     *
     * @param resId
     */
    public void setRightButton2Icon(@DrawableRes int resId) {
        if (rightButton2 != null) {
            // Same -1-hides rule as setRightButton1Icon, for the second right button.
            if (resId != -1) {
                rightButton2.setImageResource(resId);
                rightButton2.setVisibility(VISIBLE);
            } else {
                rightButton2.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置顶部右侧按钮3
     *
     * @param resId
     */
    public void setRightButton3Icon(@DrawableRes int resId) {
        if (rightButton3 != null) {
            // Same -1-hides rule, for the third right button.
            if (resId != -1) {
                rightButton3.setImageResource(resId);
                rightButton3.setVisibility(VISIBLE);
            } else {
                rightButton3.setVisibility(GONE);
            }
        }
    }

    /**
     * A right text button with an icon before its text on the given background (the Write tab's
     * work, draft and desktop buttons); 1 to 3 are the right text views of the same number.
     */
    public void setRightTextAndImg1(Drawable icon, String text, @DrawableRes int backgroundRes) {
        // Each of the three public methods only picks the target view and hands over to
        // setTextAndImg.
        setTextAndImg(rightText1, icon, text, backgroundRes);
    }

    public void setRightTextAndImg2(Drawable icon, String text, @DrawableRes int backgroundRes) {
        setTextAndImg(rightText2, icon, text, backgroundRes);
    }

    public void setRightTextAndImg3(Drawable icon, String text, @DrawableRes int backgroundRes) {
        setTextAndImg(rightText3, icon, text, backgroundRes);
    }

    private void setTextAndImg(TextView view, Drawable icon, String text, @DrawableRes int backgroundRes) {
        if (view != null) {
            // The icon is placed before the text at its intrinsic size; a null icon removes the
            // start icon and leaves the other sides empty.
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            view.setText(text);
            // backgroundRes replaces any shape background set earlier, such as the one from
            // setRightText3Style.
            view.setBackgroundResource(backgroundRes);
            view.setVisibility(VISIBLE);
        }
    }

    public void setRightText1OnClickListener(OnClickListener onClickListener) {
        // Listeners on the right text views can be added or replaced here but not removed, since
        // null is ignored.
        if (rightText1 != null && onClickListener != null) {
            rightText1.setOnClickListener(onClickListener);
        }
    }

    public void setRightText2OnClickListener(OnClickListener onClickListener) {
        if (rightText2 != null && onClickListener != null) {
            rightText2.setOnClickListener(onClickListener);

        }
    }

    public void setRightText3OnClickListener(OnClickListener onClickListener) {
        if (rightText3 != null && onClickListener != null) {
            rightText3.setOnClickListener(onClickListener);

        }
    }

    public void setRightText4OnClickListener(OnClickListener onClickListener) {
        if (rightText4 != null && onClickListener != null) {
            rightText4.setOnClickListener(onClickListener);

        }
    }

    /**
     * 返回按钮
     *
     * @param listener
     */
    public void setBackButtonOnClickListener(OnClickListener listener) {
        if (leftButton != null && listener != null) {
            // Same null-is-ignored rule as the other listener setters, so the back action can only
            // be replaced.
            leftButton.setOnClickListener(listener);
        }
    }

    /**
     * Shows the toolbar's busy indicator while a request runs.
     */
    public void showProgress() {
        if (progressView != null) {
            // Only the visibility changes; progressView is a plain View, so no progress value is
            // set.
            progressView.setVisibility(VISIBLE);
        }
    }

    public void hideProgress() {
        // GONE rather than INVISIBLE, so the indicator takes no space in the layout while hidden.
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
    }
}
