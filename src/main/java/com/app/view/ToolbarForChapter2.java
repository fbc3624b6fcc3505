/*
 * Chapter toolbar that inflates the editor's top-bar layout into itself and picks its colours from
 * a fixed switch on theme id. initViews binds the back arrow, count views, save tips, undo and
 * redo, option texts and more icon once. The host then sets flags such as showSaveTips and calls
 * setColor, setCount and setDoVisibility. setColor paints the surface and passes light or dark to
 * applyTheme, which tints icons and text to match. getNowCount reads the number back out of the
 * "<n>字" text that setCount writes.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.utils.BitmapUtils;
import com.app.utils.DrawableUtils;
import com.app.view.customview.view.CircleView;
import com.ixlefen.authorapp.R;

public class ToolbarForChapter2 extends RelativeLayout {
    /**
     * Guide-mode flag read by setCount and reported by getIsNeedOneThousandWordsGuide; it starts
     * false.
     */
    private boolean needOneThousandWordsGuide = false;
    /**
     * Stored for the host: setters write these values and getters return them unchanged.
     */
    private int allAuditWords;
    private int guideNowState;
    private int guideAuditNum;
    /**
     * Picks the count view that setCount writes: countTextAlt, with save tips, when true, and
     * countText when false.
     */
    private boolean showSaveTips = false;
    private Context context;
    /**
     * rootView
     */
    private ViewGroup rootView;
    private LinearLayout toolbarContent;
    /**
     * 返回
     */
    private ImageView leftImage;
    /**
     * 字数
     */
    private TextView countText;
    /**
     * 字数
     */
    private TextView countTextAlt;
    /**
     * 保存提示
     */
    private LinearLayout saveTips;
    /**
     * 撤销
     */
    private ImageView undoButton;
    /**
     * 重做
     */
    private ImageView redoButton;
    /**
     * 功能名
     */
    private TextView optingText;
    /**
     * 功能名1
     */
    private TextView opt1Text;
    /**
     * 操作
     */
    private LinearLayout doLayout;

    private LinearLayout moreLayout;
    private ImageView novelSettingIcon;
    private TextView novelSettingText;
    private ImageView randomNameIcon;
    private TextView randomNameText;
    private LinearLayout notificationLayout;
    private ImageView closeNotification;
    private TextView notificationText;
    /**
     * Package-private, like optionShown, so code in the same package can reach it directly.
     */
    ImageView moreIcon;
    /**
     * Binds views only; no colours are applied until the host calls setColor.
     */
    public ToolbarForChapter2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout and returns this view itself as
        // rootView.
        this.rootView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.view_edit_chapter_toolbar, this);
        notificationLayout = rootView.findViewById(R.id.ll_notification);
        closeNotification = rootView.findViewById(R.id.iv_close_notification);
        // The close button just hides the notice strip.
        closeNotification.setOnClickListener(v -> notificationLayout.setVisibility(View.GONE));
        notificationText = rootView.findViewById(R.id.tv_notification);
        leftImage = rootView.findViewById(R.id.leftImage1);
        countText = rootView.findViewById(R.id.tv_top_count);
        countTextAlt = rootView.findViewById(R.id.tv_top_count1);
        saveTips = rootView.findViewById(R.id.ll_save_tips);
        undoButton = rootView.findViewById(R.id.iv_top_undo);
        redoButton = rootView.findViewById(R.id.iv_top_redo);
        optingText = rootView.findViewById(R.id.tv_top_opting);
        opt1Text = rootView.findViewById(R.id.tv_top_opt1);
        doLayout = rootView.findViewById(R.id.ll_do);
        moreLayout = rootView.findViewById(R.id.ll_more_layout);

        LinearLayout novelSettingLayout = rootView.findViewById(R.id.ll_novel_setting);
        novelSettingIcon = rootView.findViewById(R.id.iv_novel_setting);
        novelSettingText = rootView.findViewById(R.id.tv_novel_setting);
        LinearLayout randomNameLayout = rootView.findViewById(R.id.ll_random_name);
        randomNameIcon = rootView.findViewById(R.id.iv_random_name);
        randomNameText = rootView.findViewById(R.id.tv_random_name);
        moreIcon = rootView.findViewById(R.id.iv_more);
        // Initial tint of the more icon before any theme is applied; applyTheme overwrites it.
        moreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_widgets, R.color.gray_5));
        toolbarContent = rootView.findViewById(R.id.ll_toolbar_content);

        LinearLayout guideAuditLayout = rootView.findViewById(R.id.ll_guide_audit);
        LottieAnimationView guideAuditIcon = rootView.findViewById(R.id.lottie_guide_audit_icon);
        CircleView guideCircleView = rootView.findViewById(R.id.circle_view_guide_audit);
        AppCompatTextView guideAuditTips = rootView.findViewById(R.id.tv_guide_audit_tips);
    }



    public void applyTheme(boolean lightTheme) {
        // The light branch uses colour resources and the dark branch uses literal hex colours.
        // Undo and redo get their icons as backgrounds through BitmapUtils, with separate dark
        // drawables instead of tinting.
        if (lightTheme) {
            // 显示浅色主题
            countText.setTextColor(context.getResources().getColor(R.color.gray_4));
            countTextAlt.setTextColor(context.getResources().getColor(R.color.gray_4));
            optingText.setTextColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            opt1Text.setTextColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            leftImage.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.gray_5));
            novelSettingIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_setting, R.color.gray_5));
            randomNameIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_random_name, R.color.gray_5));
            moreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_widgets, R.color.gray_5));
            novelSettingText.setTextColor(context.getResources().getColor(R.color.gray_4));
            randomNameText.setTextColor(context.getResources().getColor(R.color.gray_4));
            BitmapUtils.setBackgroundResource(context, redoButton, R.drawable.edit_chapter_redo);
            BitmapUtils.setBackgroundResource(context, undoButton, R.drawable.edit_chapter_undo);
        } else {
            // 显示深色主题
            countText.setTextColor(Color.parseColor("#CED2D9"));
            countTextAlt.setTextColor(Color.parseColor("#CED2D9"));
            optingText.setTextColor(Color.parseColor("#FFFFFF"));
            opt1Text.setTextColor(Color.parseColor("#FFFFFF"));
            leftImage.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.white));
            novelSettingIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_setting, R.color.white));
            randomNameIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_random_name, R.color.white));
            moreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_widgets, R.color.white));
            novelSettingText.setTextColor(Color.parseColor("#CED2D9"));
            randomNameText.setTextColor(Color.parseColor("#CED2D9"));
            BitmapUtils.setBackgroundResource(context, redoButton, R.drawable.edit_chapter_redo_dark);
            BitmapUtils.setBackgroundResource(context, undoButton, R.drawable.edit_chapter_undo_dark);
        }
    }
    /**
     * Read by setDoVisibility when restoring opt1Text. No member here changes it, so it keeps its
     * false default unless code in the same package sets it.
     */
    boolean optionShown;
    public int getAllAuditWords() {
        return allAuditWords;
    }

    public int getGuideAuditNum() {
        return guideAuditNum;
    }

    public int getGuideNowState() {
        return guideNowState;
    }

    public boolean getIsNeedOneThousandWordsGuide() {
        return needOneThousandWordsGuide;
    }

    public int getNowCount() {
        // Follows the same format that setCount writes: the text must start with digits followed
        // by 字, so "860字" gives 860. A text without 字 makes substring throw, and 0 comes back when
        // neither count view is visible.
        if (countText != null && countText.getVisibility() == VISIBLE) {
            return Integer.parseInt(countText.getText().toString().substring(0, countText.getText().toString().indexOf("字")));
        } else if (countTextAlt != null && countTextAlt.getVisibility() == VISIBLE) {
            return Integer.parseInt(countTextAlt.getText().toString().substring(0, countTextAlt.getText().toString().indexOf("字")));
        }
        return 0;
    }


    public void setAllAuditWords(int allAuditWords) {
        this.allAuditWords = allAuditWords;
    }

    public void setColor(int themeId) {
        // Ids 0 and 6 share one light surface, 1 to 4 each get their own light tint, and 5 is the
        // only dark theme. Any other id changes nothing and leaves earlier colours in place.
        switch (themeId) {
            case 0:
            case 6: {
                toolbarContent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                moreLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                applyTheme(true);
                break;
            }
            case 1: {
                toolbarContent.setBackgroundColor(Color.parseColor("#FFF5F5"));
                moreLayout.setBackgroundColor(Color.parseColor("#FFF5F5"));
                applyTheme(true);
                break;
            }
            case 2: {
                toolbarContent.setBackgroundColor(Color.parseColor("#FFFBF0"));
                moreLayout.setBackgroundColor(Color.parseColor("#FFFBF0"));
                applyTheme(true);
                break;
            }
            case 3: {
                toolbarContent.setBackgroundColor(Color.parseColor("#F1FAF1"));
                moreLayout.setBackgroundColor(Color.parseColor("#F1FAF1"));
                applyTheme(true);
                break;
            }
            case 4: {
                toolbarContent.setBackgroundColor(Color.parseColor("#F9FDFF"));
                moreLayout.setBackgroundColor(Color.parseColor("#F9FDFF"));
                applyTheme(true);
                break;
            }
            case 5: {
                // The one dark surface, paired with applyTheme(false) for white-tinted icons and
                // light text.
                toolbarContent.setBackgroundColor(Color.parseColor("#3E454E"));
                moreLayout.setBackgroundColor(Color.parseColor("#3E454E"));
                applyTheme(false);
                break;
            }
            default:
                break;
        }

    }

    public void setCount(int size) {
        if (showSaveTips) {
            // The tips show only for a positive count outside guide mode. The number itself goes
            // to countTextAlt, whose visibility is not changed here.
            saveTips.setVisibility(size > 0 && !needOneThousandWordsGuide ? VISIBLE : GONE);
            countText.setVisibility(GONE);
            countTextAlt.setText(size + "字");
        } else {
            saveTips.setVisibility(GONE);
            countText.setVisibility(VISIBLE);
            countText.setText(size + "字");
        }
    }

    public void setDoVisibility(int visibility) {
        doLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            opt1Text.setVisibility(GONE);
        } else {
            // Posted so the restore runs later on the UI thread, after the current work. It always
            // shows the more icon, and shows opt1Text only when optionShown is true.
            doLayout.post(
                    () -> {
                        moreIcon.setVisibility(VISIBLE);
                        if(optionShown)
                        opt1Text.setVisibility(VISIBLE);
                    }
            );
        }
    }

    public void setGuideAuditNum(int guideAuditNum) {
        this.guideAuditNum = guideAuditNum;
    }

    /**
     * 设置更多点击监听
     *
     * @param onClickListener 监听者
     */
    public void setMoreClickListener(OnClickListener onClickListener) {
        moreIcon.setOnClickListener(onClickListener);
    }

    public void setMoreVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space in the row.
        moreIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnLeftClickListener(OnClickListener onClickListener) {
        // Replaces any earlier back listener, since a view holds a single click listener.
        leftImage.setOnClickListener(onClickListener);
    }

    public void setOptingClickListener(View.OnClickListener clicker) {
        optingText.setOnClickListener(clicker);
    }

    public void setOptingText(String txt) {
        optingText.setText(txt);
    }


    public void setShowSaveTips(boolean showSaveTips) {
        this.showSaveTips = showSaveTips;
    }
    public void setViewShow(int visibility) {
        // Only visibility changes; the listeners and themed backgrounds on both buttons stay as
        // they were.
        redoButton.setVisibility(visibility);
        undoButton.setVisibility(visibility);
    }
}
