/*
 * Shows one followable author card. The constructor inflates the layout, looks up its views, and
 * sends follow-button and card clicks to a single ConcernClickListener. Setters fill in the
 * avatar, badge, name, skill text, follow state and level. setConcernLevel(int) derives the level
 * image and the visibility of the three level views from the level number. Clicks made before a
 * listener is set are ignored.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.utils.DrawableUtils;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.ixlefen.authorapp.R;

/**
 * 关注作家控件
 */
public class DiscoverConcernView extends FrameLayout {

    //组件
    private ImageView avatarView;
    private ImageView verifiedView;
    private TextView nameView;
    private TextView skilledView;
    private TextView followButton;
    private TextView levelView;
    private ImageView levelIconView;
    private ImageView levelImageView;
    private ConstraintLayout rootLayout;

    //接口回调
    private ConcernClickListener listener;
    /**
     * Used by setConcernLevel to look up drawables by name and to tint them.
     */
    private Context context;

    public DiscoverConcernView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        //初始化组件//
        View v = LayoutInflater.from(context).inflate(R.layout.view_discover_concern, null);
        avatarView = (ImageView) v.findViewById(R.id.iv_author_concern_avatar);
        verifiedView = (ImageView) v.findViewById(R.id.iv_verified);
        nameView = (TextView) v.findViewById(R.id.tv_author_concern_name);
        skilledView = (TextView) v.findViewById(R.id.tv_author_concern_skilled);
        followButton = (TextView) v.findViewById(R.id.tv_concern_author);
        levelView = (TextView) v.findViewById(R.id.tv_author_concern_level);
        levelIconView = (ImageView) v.findViewById(R.id.iv_author_concern_level);
        levelImageView = (ImageView) v.findViewById(R.id.iv_author_concern_level_image);
        rootLayout = (ConstraintLayout) v.findViewById(R.id.cl_discover_concern);
        //点击关注-关注
        followButton.setOnClickListener((View view) -> onFollowClick(view));
        //点击根布局
        rootLayout.setOnClickListener((View view) -> onRootClick(view));
        addView(v);
    }

    //点击关注-关注
    private void onFollowClick(View v) {
        // Click handlers check the listener for null, so clicks before setConcernViewClickListener
        // do nothing.
        if (null != listener) {
            listener.onFollow();
        }
    }

    //点击根布局
    private void onRootClick(View v) {
        if (null != listener) {
            listener.onRootClicked();
        }
    }

    // 作家头像
    public void setConcernAvatar(String url) {
        ImageLoadUtils.loadCenterCropImageWithRes(url, avatarView, R.drawable.default_avatar);
    }

    // 设置作家等级文字的背景 传进来的是资源
    public void setConcernBackground(int resource) {
        levelView.setBackgroundResource(resource);
    }

    // 设置作家等级图标
    public void setConcernImage(int resource) {
        levelIconView.setImageResource(resource);
    }

    // 作家等级图标的显隐
    public void setConcernImageVisibility(boolean isVisibility) {
        levelIconView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }


    // 作家等级
    public void setConcernLevel(String content) {
        levelView.setText(content);
    }

    // 作家等级相关图标显示
    public void setConcernLevelImageVisibility(boolean isVisibility) {
        levelImageView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    // 作家等级相关布局的显示
    public void setConcernLevelVisibility(boolean isVisibility) {
        levelView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    // 作家昵称
    public void setConcernName(String content) {
        nameView.setText(content);
    }

    // 作家擅长类型
    public void setConcernSkilled(String content) {
        skilledView.setText(content);
    }

    // 作家标签
    public void setConcernVerified(String imageUrl) {
        // Hides the badge when the url is empty or null; otherwise it shows the badge and loads
        // the image.
        verifiedView.setVisibility(MiscUtils.isEmptyOrNull(imageUrl) ? View.GONE : View.VISIBLE);
        if (!MiscUtils.isEmptyOrNull(imageUrl)) {
            ImageLoadUtils.loadCenterCropImage(imageUrl, verifiedView);
        }
    }

    // 设置关注事件回调
    public void setConcernViewClickListener(ConcernClickListener listener) {
        this.listener = listener;
    }

    // 作家擅长类型的显隐
    public void setConsernSkilledVisibility(boolean isVisibility) {
        skilledView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    // 设置关注状态的显示
    public void setFollowed(boolean isFollowed) {
        // A followed author gets "已关注" with grey text on white. Otherwise the card shows "关注" with
        // blue text on the button drawable.
        if (isFollowed) {
            followButton.setText("已关注");
            followButton.setBackgroundColor(getResources().getColor(R.color.white));
            followButton.setTextColor(getResources().getColor(R.color.gray_4));
        } else {
            followButton.setText("关注");
            followButton.setBackgroundResource(R.drawable.recycler_discover_concern_bg);
            followButton.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        }
    }

    // 设置作家等级
    public void setConcernLevel(int level) {
        // Only levels 1 to 5 are drawn. For example, level 3 looks up the drawable named
        // ic_level_03 and tints it. A level of 0, a negative level or one above 5 leaves the
        // images as they were but hides all three level views.
        if (level > 0 && level <= 5) {
            ShapeUtils.setRoundRectBackground(levelIconView, 0, 8, R.color.blue_4,
                    R.color.blue_4);
            // The name is built at runtime, so the drawables must exist under exactly these names.
            // getIdentifier returns 0 for a name it cannot find.
            String resName = "ic_level_0" + level;
            int id = getResources().getIdentifier(resName, "drawable",
                    context.getPackageName());
            levelImageView.setImageDrawable(DrawableUtils.getTintedDrawable
                    (context, id, com.zhihu.matisse.R.color.guidance_progress_valid_color));
        }

        // Visibility is set on every call, so a valid level shows the text, icon and image
        // together, and an invalid level hides all three.
        setConcernLevelVisibility(level > 0 && level <= 5);
        setConcernImageVisibility(level > 0 && level <= 5);
        setConcernLevelImageVisibility(level > 0 && level <= 5);
    }

    //我的关注事件回调
    public interface ConcernClickListener {
        void onFollow();

        void onRootClicked();
    }
}
