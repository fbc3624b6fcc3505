/*
 * Builds one settings-style row from an XML layout: an optional icon, a title, a subtitle and a
 * small hint dot, plus an arrow and a root layout that are bound but not changed here.
 * Construction inflates the layout into this RelativeLayout, binds the child views, then reads the
 * styled attributes once to set the title and the icon. After that, callers change the row only
 * through the setters, which act on the bound children directly.
 */
package com.app.view.me;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.utils.DrawableUtils;
import com.ixlefen.authorapp.R;


public class ConfigItemWithIconView extends RelativeLayout {

    private Context context;
    private View rootView;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.view_message_hint)
    View mMessageHint;
    @BindView(R.id.tv_subtitle)
    TextView mSubTitle;

    /**
     * Both constructors keep the context and run the same setup; there is no one-argument
     * constructor, so the row can only be created with an attribute set, as XML inflation passes.
     */
    public ConfigItemWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public ConfigItemWithIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        // Inflating with this as the root attaches the layout's children to this view, and it must
        // come before ButterKnife.bind, which looks those children up by id to fill the annotated
        // fields.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_config_item_with_icon, this);
        ButterKnife.bind(this);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ConfigItemWithIconView);

        // Attributes are read by styleable index: index 6 gives the title, index 1 an icon
        // drawable id and index 2 a color resource id, and each id defaults to -1 when unset.
        String title = ta.getString(6);
        int type = ta.getResourceId(1, -1);
        boolean isMarginBottom = ta.getBoolean(3, false);
        boolean isMarginTop = ta.getBoolean(4, false);
        boolean hideIcon = ta.getBoolean(0, false);
        int tintColor = ta.getResourceId(2, -1);
        ta.recycle();

        tvTitle.setText(title);
        // Hiding the icon only changes its visibility; the drawable below is still loaded when an
        // icon id is given.
        ivIcon.setVisibility(hideIcon ? GONE : VISIBLE);
        // With no icon id the layout's own image stays; with an icon and a tint the icon goes
        // through DrawableUtils, otherwise the plain resource is shown, so an icon set with tint
        // -1 takes the setImageResource branch.
        if (type != -1) {
            if (tintColor != -1) {
                ivIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, type, tintColor));
            } else {
                ivIcon.setImageResource(type);
            }
        }
    }

    public void setMessageHintVisibility(boolean isVisibility) {
        if (isVisibility) {
            mMessageHint.setVisibility(VISIBLE);
        } else {
            mMessageHint.setVisibility(GONE);
        }
    }

    /**
     * Shows or removes the hint dot through setMessageHintVisibility.
     */
    public void showRedPoint(boolean show) {
        setMessageHintVisibility(show);
    }

    /**
     * setTvTag and setSubTitleText write the same subtitle view, so whichever runs last wins.
     */
    public void setTvTag(String tag) {
        mSubTitle.setText(tag);
    }

    /**
     * Takes a raw View visibility constant, so INVISIBLE is possible here, unlike
     * setSubTitleVisibility, which maps false to GONE.
     */
    public void setTvTagVisible(int visibility) {
        mSubTitle.setVisibility(visibility);
    }

    public void setSubTitleText(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    public void setSubTitleVisibility(boolean isVisiable) {
        mSubTitle.setVisibility(isVisiable ? VISIBLE : GONE);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

}
