/*
 * Custom RelativeLayout that inflates the chapter editor's top bar into itself and drives
 * everything on it: the back arrow, the word count or save-state tips, undo and redo, a notice
 * strip with its action text, the correction and outline entries, a progress guide toward a word
 * target, and a slide-in or slide-out animation. The host sets listeners and flags first
 * (showSaveTips, normalVolume, guideAuditNum, allAuditWords), then pushes state through setCount,
 * setColor and updateGuideAudit. Several methods read the word count back out of the visible count
 * text, so the "<n>字" format that setCount writes is state they all share. Colours come from the
 * BackgroundTheme list, matched by theme id.
 */
package com.app.view;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.beans.write.BackgroundTheme;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.view.customview.view.CircleView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class ToolbarForChapter extends RelativeLayout {
    /**
     * True while the word-target guide replaces the count. showGuideAudit sets it, updateSaveTips
     * clears it, and setCount keeps the save tips hidden while it holds.
     */
    private boolean needOneThousandWordsGuide = false;
    private AppCompatTextView guideAuditTips;
    private CircleView guideCircleView;
    private LottieAnimationView guideAuditIcon;
    private LinearLayout guideAuditLayout;
    /**
     * Words counted toward the target besides the chapter's own count. updateGuideAudit adds it to
     * the visible count when normalVolume is true, and uses it alone otherwise.
     */
    private int allAuditWords;
    /**
     * Armed when updateGuideAudit enters state 1 or 2, so that the next state 3 plays the Lottie
     * animation once; later state-3 calls just show its final frame.
     */
    private boolean guideAnimPending = false;
    /**
     * Last state passed to updateGuideAudit (only 1, 2 and 3 change the views); it is kept for
     * getGuideNowState.
     */
    private int guideNowState;
    /**
     * Target word count of the guide, and the denominator of the progress ring in state 2.
     */
    private int guideAuditNum;
    /**
     * Chooses which count view setCount writes: true sends the number to countTextAlt and hides
     * countText, false shows countText.
     */
    private boolean showSaveTips = false;
    /**
     * Replaced by the shared theme list at the end of the constructor. setColor and
     * updateFloatingHeight look up theme ids here and change no colours for an id that is absent.
     */
    private List<BackgroundTheme> bgThemeList = new ArrayList<>();
    /**
     * When false, updateGuideAudit ignores the on-screen count and shows allAuditWords alone.
     */
    private boolean normalVolume = true;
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
     * 标题
     */
    private TextView titleView;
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
    private LinearLayout optionLayout;
    ImageView moreIcon;
    private TextView correctButton;
    private View correctGuideDot;
    private TextView outlineButton;
    private View outlineGuideDot;
    private View mbButton;
    private View historyButton;
    /**
     * correctionBarShown mirrors correctionCount > 0 as of the last refresh; keeping the previous
     * value is what lets refreshCorrectionView detect the drop to zero.
     */
    private int correctionCount;
    private boolean correctionBarShown;
    private Runnable commonCallBack;
    private TextView saveTipsText;
    private View moreRedDot;
    private View mbRedDot;
    /**
     * Set by showNotification and cleared by initView; setDoVisibility reads it to decide whether
     * opt1Text comes back when the do layout hides.
     */
    boolean optionShown;

    /**
     * Runs initViews before loading the theme list, so every view field is bound before any theme
     * lookup can happen.
     */
    public ToolbarForChapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
        bgThemeList = BackgroundTheme.getInstance().getBgThemeList();
    }

    private void initViews(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout to the toolbar and returns the
        // toolbar itself, so rootView is this view; the slide animation later moves it through its
        // own layout params.
        this.rootView = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.view_edit_chapter_toolbar, this);
        notificationLayout = rootView.findViewById(R.id.ll_notification);
        closeNotification = rootView.findViewById(R.id.iv_close_notification);
        // The close button only hides the notice; optionShown stays true, so setDoVisibility can
        // still bring opt1Text back.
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
        // Initial tint of the more icon; applyTheme replaces it once a theme is applied.
        moreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_widgets, R.color.gray_5));
        toolbarContent = rootView.findViewById(R.id.ll_toolbar_content);
        guideAuditLayout = rootView.findViewById(R.id.ll_guide_audit);
        guideAuditIcon = rootView.findViewById(R.id.lottie_guide_audit_icon);
        guideCircleView = rootView.findViewById(R.id.circle_view_guide_audit);
        guideAuditTips = rootView.findViewById(R.id.tv_guide_audit_tips);
        titleView = rootView.findViewById(R.id.tv_title);
        optionLayout = rootView.findViewById(R.id.ll_option);
        saveTipsText = rootView.findViewById(R.id.tv_save_tips);
        moreRedDot = rootView.findViewById(R.id.iv_more_red);
        mbRedDot = rootView.findViewById(R.id.iv_mb_red);
        correctButton = rootView.findViewById(R.id.tv_top_correct);
        correctGuideDot = rootView.findViewById(R.id.iv_correct_guide);
        outlineButton = rootView.findViewById(R.id.tv_top_outline);
        outlineGuideDot = rootView.findViewById(R.id.iv_outline_guide);
        mbButton = rootView.findViewById(R.id.tv_top_mb);
        historyButton = rootView.findViewById(R.id.tv_top_history);
    }

    /** Back to the plain editing bar: no notice and no action beside it. */
    public void initView() {
        // Clearing optionShown also stops setDoVisibility from restoring opt1Text later.
        optionShown = false;
        notificationLayout.setVisibility(GONE);
        opt1Text.setVisibility(GONE);
    }

    /** A personal work is not read by others, so it gets no correction marks. */
    public void setPersonal(boolean personal) {
        // Only the true case acts. Passing false does not bring the correction entry back;
        // setCorrectAndOutlineVisibility does that.
        if (personal) {
            correctButton.setVisibility(GONE);
            correctGuideDot.setVisibility(GONE);
        }
    }

    /** A chapter waiting for pre-audit shows the notice whose action takes it back to editing. */
    public void updateStatus(int themeId, com.app.beans.write.Chapter chapter, OnClickListener onEdit) {
        // Colours are applied before the status check, so the opt1Text that showNotification
        // reveals already carries the theme's highlight colour.
        setColor(themeId);
        // Any non-zero pre-audit status shows the notice. Zero leaves the bar as it is, and an
        // earlier notice is not hidden here.
        if (chapter.getPreAuditStatus() != 0) {
            showNotification(onEdit, context.getString(R.string.modify_and_cancel_audit));
        }
    }

    /** The save state and the word count retry the voice input. */
    public void setClickListeners(OnClickListener saveTipsClick, OnClickListener countClick) {
        saveTips.setOnClickListener(saveTipsClick);
        // The listener goes on the alternate count view, the one setCount writes when showSaveTips
        // is true.
        countTextAlt.setOnClickListener(countClick);
    }

    /** The Flutter container below the bar takes the bar's skin once it has its height. */
    public void updateFloatingHeight(int themeId, android.widget.FrameLayout container, float heightDp) {
        // Every theme whose id matches paints the container. If none matches, its colour is left
        // unchanged, but its visibility is still set below.
        for (BackgroundTheme theme : bgThemeList) {
            if (theme.getThemeId() == themeId) {
                // getBackgroundColor must hold hex digits without the leading '#', for example
                // "FFFFFF" becomes "#FFFFFF"; otherwise Color.parseColor throws
                // IllegalArgumentException.
                container.setBackgroundColor(Color.parseColor("#" + theme.getBackgroundColor()));
            }
        }
        // A zero or negative height hides the container with GONE, so it takes no space.
        container.setVisibility(heightDp > 0 ? VISIBLE : GONE);
    }

    public void setCorrectButtonClickListener(OnClickListener listener) {
        correctButton.setOnClickListener(listener);
    }

    public void setOutLineButtonClickListener(OnClickListener listener) {
        outlineButton.setOnClickListener(listener);
    }

    /** The writing helper (MB) entry. */
    public void setMbClickListener(OnClickListener listener) {
        // The setter both reveals the entry and wires it, so a host that never sets a listener
        // keeps the layout's initial visibility.
        mbButton.setVisibility(VISIBLE);
        mbButton.setOnClickListener(listener);
    }

    /** Shows the history entry of a chapter the auditor changed. */
    public void setHistoryClickListener(OnClickListener listener) {
        historyButton.setVisibility(VISIBLE);
        historyButton.setOnClickListener(listener);
    }

    /**
     * One call drives all four views, guide dots included; hideCorrectGuide and hideOutlineGuide
     * can then hide a single dot on its own.
     */
    public void setCorrectAndOutlineVisibility(int visibility) {
        correctButton.setVisibility(visibility);
        outlineButton.setVisibility(visibility);
        correctGuideDot.setVisibility(visibility);
        outlineGuideDot.setVisibility(visibility);
    }

    public void hideCorrectGuide() {
        correctGuideDot.setVisibility(GONE);
    }

    public void hideOutlineGuide() {
        outlineGuideDot.setVisibility(GONE);
    }

    /** The count of correction marks still open in the chapter. */
    public void setCorrectionCount(int count) {
        correctionCount = count;
        refreshCorrectionView();
    }

    /** The correction bar shows while marks are open; once it closes, the common callback runs. */
    public void refreshCorrectionView() {
        boolean wasShown = correctionBarShown;
        // The bar counts as shown only for a positive count; a negative count behaves like zero.
        correctionBarShown = correctionCount > 0;
        // Example: a count of 3 gives the label "纠错(3)", and 0 gives plain "纠错".
        correctButton.setText(correctionBarShown ? "纠错(" + correctionCount + ")" : "纠错");
        // The callback fires only on the shown-to-hidden edge. Counts of 2 then 0 run it once, and
        // a further 0 does not run it again.
        if (wasShown && !correctionBarShown && commonCallBack != null) {
            commonCallBack.run();
        }
    }

    public boolean isCorrectBarShown() {
        return correctionBarShown;
    }

    public void setCommonCallBack(Runnable commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    /** The reason a blocked chapter gives, beside the toolbar's action. */
    public void setOpt1Data(String text) {
        // Unlike showNotification, this sets no click listener and leaves optionShown unchanged.
        opt1Text.setText(text);
        opt1Text.setVisibility(VISIBLE);
    }

    /** A picture chapter keeps its undo and redo history off. */
    public void setToolsEnabled(boolean undoEnabled, boolean redoEnabled) {
        // setEnabled blocks clicks without removing the listeners that setUndoAction and
        // setRedoAction installed; the 0.4 alpha matches their disabled look.
        undoButton.setEnabled(undoEnabled);
        undoButton.setAlpha(undoEnabled ? 1f : 0.4f);
        redoButton.setEnabled(redoEnabled);
        redoButton.setAlpha(redoEnabled ? 1f : 0.4f);
    }

    /** The save state shown beside the count ("同步中", "本地保存", the last sync time). */
    public void setShowTips(String tips) {
        saveTipsText.setText(tips);
    }

    public void setOptingVisible(int visibility) {
        optingText.setVisibility(visibility);
    }

    /** The red dot on "more" for a feature the author has not opened yet. */
    public void setIvMoreRedVisibility(int visibility) {
        moreRedDot.setVisibility(visibility);
    }

    /** The red dot on the writing-helper (MB) entry until it is first opened. */
    public void setIvMbRedVisibility(int visibility) {
        mbRedDot.setVisibility(visibility);
    }

    public void hideToolbar() {
        // A new wrapper starts at rate 0, so each call animates the full 0 to 1 range, from margin
        // 0 to the hidden offset, even if the bar is already hidden.
        ViewWrapperToolbar wrapperToolbar = new ViewWrapperToolbar(rootView, false);
        // The animation lasts 500 ms. Each frame pushes the animated fraction into setRate, which
        // rewrites the top margin and requests layout.
        ValueAnimator animator = ValueAnimator.ofFloat(wrapperToolbar.getRate(), 1F).setDuration(500);
        animator.addUpdateListener(animation -> wrapperToolbar.setRate((float) animation.getAnimatedValue()));
        animator.start();
    }


    public void bindBackButton(final Activity activity) {
        // This replaces any listener set through setOnLeftClickListener, and the reverse, since a
        // view holds one click listener.
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public boolean isNormalVolume() {
        return normalVolume;
    }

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
        // Reads the count back from whichever count view is visible, countText first. The text
        // must start with digits followed by 字, as setCount writes it: "1234字" gives 1234. A text
        // without 字 makes substring throw, and when neither view is visible the result is 0.
        if (countText != null && countText.getVisibility() == VISIBLE) {
            return Integer.parseInt(countText.getText().toString().substring(0, countText.getText().toString().indexOf("字")));
        } else if (countTextAlt != null && countTextAlt.getVisibility() == VISIBLE) {
            return Integer.parseInt(countTextAlt.getText().toString().substring(0, countTextAlt.getText().toString().indexOf("字")));
        }
        return 0;
    }

    public void updateSaveTips() {
        // Leaves guide mode: clears the flag here, hides the guide layout at the end, and restores
        // whichever count display showSaveTips selects.
        needOneThousandWordsGuide = false;
        if (showSaveTips) {
            // The count is read before countText is hidden, so whichever count view is visible at
            // this moment decides. An empty chapter keeps the tips hidden.
            saveTips.setVisibility(getNowCount() > 0 ? VISIBLE : GONE);
            countText.setVisibility(GONE);
        } else {
            saveTips.setVisibility(GONE);
            countText.setVisibility(VISIBLE);
        }
        guideAuditLayout.setVisibility(GONE);
    }

    public void applyTheme(boolean lightTheme) {
        // Both branches tint the back, setting, random-name and more icons with the same colour;
        // they differ only in the count, label and undo/redo colours.
        if (lightTheme) {
            // 显示浅色主题
            countText.setTextColor(context.getResources().getColor(R.color.platinum_5));
            countTextAlt.setTextColor(context.getResources().getColor(R.color.platinum_5));
            leftImage.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.light_gray_5));
            novelSettingIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_setting, R.color.light_gray_5));
            randomNameIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_random_name, R.color.light_gray_5));
            moreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_widgets, R.color.light_gray_5));
            novelSettingText.setTextColor(context.getResources().getColor(R.color.platinum_5));
            randomNameText.setTextColor(context.getResources().getColor(R.color.platinum_5));
            redoButton.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.edit_chapter_redo, R.color.platinum_5));
            undoButton.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.edit_chapter_undo, R.color.platinum_5));
        } else {
            // 显示深色主题
            countText.setTextColor(context.getResources().getColor(R.color.white_5));
            countTextAlt.setTextColor(context.getResources().getColor(R.color.white_5));
            leftImage.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_arrow_back, R.color.light_gray_5));
            novelSettingIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_setting, R.color.light_gray_5));
            randomNameIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_random_name, R.color.light_gray_5));
            moreIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_novel_widgets, R.color.light_gray_5));
            novelSettingText.setTextColor(context.getResources().getColor(R.color.white_5));
            randomNameText.setTextColor(context.getResources().getColor(R.color.white_5));
            redoButton.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.edit_chapter_redo, R.color.white_5));
            undoButton.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.edit_chapter_undo, R.color.white_5));
        }
    }

    /**
     * @param click 标签点击响应内容
     * @param text  文本
     */
    public void showNotification(View.OnClickListener click, String text) {
        // Marks the option as shown, so that setDoVisibility restores opt1Text after the do layout
        // hides; initView resets it.
        optionShown = true;
        opt1Text.setVisibility(VISIBLE);
        // The action is wired on opt1Text, not on the notice strip itself; the strip's own close
        // button only hides it.
        opt1Text.setOnClickListener(click);
        notificationLayout.setVisibility(VISIBLE);
        notificationText.setText(text);

    }

    /**
     * 设置重做选项
     *
     * @param open          是否支持重做点击交互
     * @param revokeClicker 点击响应内容
     */
    public void setRedoAction(boolean open, View.OnClickListener revokeClicker) {
        // A null listener removes the button from the layout. Otherwise the button stays visible,
        // and open only decides whether taps reach the listener and which alpha it gets.
        if (revokeClicker == null) {
            redoButton.setVisibility(GONE);
        } else {
            redoButton.setVisibility(VISIBLE);
            if (open) {
                //启用状态，增加点击响应并将透明度设置为1
                redoButton.setOnClickListener(revokeClicker);
                redoButton.setAlpha(1f);
            } else {
                //禁用状态
                redoButton.setOnClickListener(null);
                redoButton.setAlpha(0.4f);
            }
        }
    }

    /**
     * 设置撤销选项
     *
     * @param open          是否支持撤销点击交互
     * @param revokeClicker 点击响应内容
     */
    public void setUndoAction(boolean open, View.OnClickListener revokeClicker) {
        // Same rules as setRedoAction, applied to the undo button.
        if (revokeClicker == null) {
            undoButton.setVisibility(GONE);
        } else {
            undoButton.setVisibility(VISIBLE);
            if (open) {
                //启用状态，增加点击响应并将透明度设置为1
                undoButton.setOnClickListener(revokeClicker);
                undoButton.setAlpha(1f);
            } else {
                //禁用状态
                undoButton.setOnClickListener(null);
                undoButton.setAlpha(0.4f);
            }
        }
    }

    public void showGuideAudit() {
        // Enters guide mode: the flag makes setCount keep the save tips hidden until
        // updateSaveTips clears it.
        needOneThousandWordsGuide = true;
        saveTips.setVisibility(GONE);
        countText.setVisibility(GONE);
        guideAuditLayout.setVisibility(VISIBLE);
    }

    public void updateGuideAudit(int nowState) {
        int allAuditNum;
        // With normalVolume, the total is the on-screen count plus allAuditWords. The visible
        // count view must show "<n>字", because the empty fallback below makes parseInt throw
        // NumberFormatException.
        if (normalVolume) {
            String nowAuditText;
            if (countText != null && countText.getVisibility() == VISIBLE) {
                nowAuditText = countText.getText().toString().substring(0, countText.getText().toString().indexOf("字"));
            } else if (countTextAlt != null && countTextAlt.getVisibility() == VISIBLE) {
                nowAuditText = countTextAlt.getText().toString().substring(0, countTextAlt.getText().toString().indexOf("字"));
            } else {
                nowAuditText = "";
            }
            // Example: 300 on screen plus allAuditWords 200 gives 500.
            allAuditNum = Integer.parseInt(nowAuditText) + allAuditWords;
        } else {
            allAuditNum = allAuditWords;
        }
        guideNowState = nowState;
        // States 1 and 2 rewind the Lottie icon to its first frame and arm guideAnimPending for
        // the next state 3.
        if (nowState == 1
                || nowState == 2
        ) {
            guideAuditIcon.clearAnimation();
            guideAuditIcon.setProgress(0);
            guideAnimPending = true;
        }

        switch (nowState) {
            case 1:
                guideCircleView.setVisibility(GONE);
                // State 1 shows only the target: guideAuditNum 1000 gives "写1000字发布".
                guideAuditTips.setText("写" + guideAuditNum + "字发布");
                break;
            case 2:
                guideCircleView.setVisibility(VISIBLE);
                // Float division gives the ring a fraction: 500 of 1000 gives 0.5. Nothing clamps
                // it, so 1200 of 1000 gives 1.2, and a guideAuditNum of 0 gives an infinite or NaN
                // value rather than an exception.
                float percent = (float) allAuditNum / guideAuditNum;
                guideCircleView.setPercent(percent);
                guideCircleView.invalidate();
                guideAuditTips.setText(allAuditNum + "/" + guideAuditNum + "字");
                break;
            case 3:
                guideCircleView.setVisibility(GONE);
                guideAuditTips.setText(allAuditNum + "/" + guideAuditNum + "字");
                // State 3 plays the animation only on its first arrival after state 1 or 2;
                // repeated state-3 updates jump straight to progress 1, the last frame.
                if (guideAnimPending) {
                    guideAuditIcon.playAnimation();
                    guideAnimPending = false;
                } else {
                    guideAuditIcon.clearAnimation();
                    guideAuditIcon.setProgress(1);
                }
                break;
            // Any other state only records guideNowState and leaves the views untouched.
            default:
                break;
        }
    }

    public void showToolbar() {
        // Mirrors hideToolbar, but the wrapper interpolates from the hidden offset back to margin
        // 0, sliding the bar into view.
        ViewWrapperToolbar wrapperToolbar = new ViewWrapperToolbar(rootView, true);
        ValueAnimator animator = ValueAnimator.ofFloat(wrapperToolbar.getRate(), 1F).setDuration(500);
        animator.addUpdateListener(animation -> wrapperToolbar.setRate((float) animation.getAnimatedValue()));
        animator.start();
    }

    public void setAllAuditWords(int allAuditWords) {
        this.allAuditWords = allAuditWords;
    }

    public void setColor(int themeId) {
        // Colours are applied for every list entry whose id matches themeId.
        for (int i = 0; i < bgThemeList.size(); ++i) {
            if (themeId == bgThemeList.get(i).getThemeId()) {
                // Background and highlight colours are stored as hex digits and need the '#'
                // prefix for Color.parseColor.
                toolbarContent.setBackgroundColor(Color.parseColor("#" + bgThemeList.get(i).getBackgroundColor()));
                moreLayout.setBackgroundColor(Color.parseColor("#" + bgThemeList.get(i).getBackgroundColor()));
                optingText.setTextColor(Color.parseColor("#" + bgThemeList.get(i).getHighlightColor()));
                opt1Text.setTextColor(Color.parseColor("#" + bgThemeList.get(i).getHighlightColor()));
                // The title colour is an int. Integer.toHexString drops leading zeros, so the
                // colour only parses when it prints as 6 or 8 digits: 0xFF333333 becomes
                // "#ff333333".
                titleView.setTextColor(Color.parseColor("#" + Integer.toHexString(bgThemeList.get(i).getTitleTextColor())));
            }
            // This check sits inside the loop, so it runs once per list entry and not at all when
            // the list is empty. The id 69893 alone gets the dark guide background and
            // applyTheme(false); every other id gets the light ones.
            if (themeId == 69893) {
                guideAuditLayout.setBackgroundResource(R.drawable.view_guide_audit_dark_bg);
                guideAuditTips.setTextColor(context.getResources().getColor(R.color.white_5));
                applyTheme(false);
            } else {
                guideAuditLayout.setBackgroundResource(R.drawable.view_guide_audit_bg);
                guideAuditTips.setTextColor(context.getResources().getColor(R.color.platinum_5));
                applyTheme(true);
            }
        }
    }

    public void setCount(int size) {
        // With save tips on, the number goes to countTextAlt, and the tips appear only for a
        // non-empty chapter outside guide mode; with them off, countText shows the number.
        // Example: setCount(0) with showSaveTips hides the tips.
        if (showSaveTips) {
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
            // When the do layout hides, the restore is posted to run later on the UI thread, after
            // the current work. It always brings back the more icon, and brings back opt1Text only
            // if a notice was shown.
            doLayout.post(
                    () -> {
                        moreIcon.setVisibility(VISIBLE);
                        if (optionShown) {
                            opt1Text.setVisibility(VISIBLE);
                        }
                    }
            );
        }
    }

    public void setGuideAuditNum(int guideAuditNum) {
        this.guideAuditNum = guideAuditNum;
    }

    public void setLeftImage1Drawable(Drawable drawable) {
        if (leftImage != null) {
            leftImage.setImageDrawable(drawable);
        }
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
        // INVISIBLE keeps the icon's space in the layout, so the other items do not shift.
        moreIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setNormalVolume(boolean normalVolume) {
        this.normalVolume = normalVolume;
    }

    public void setOnLeftClickListener(OnClickListener onClickListener) {
        leftImage.setOnClickListener(onClickListener);
    }

    public void setOptingClickListener(View.OnClickListener clicker) {
        optingText.setOnClickListener(clicker);
    }

    public void setOptingText(String txt) {
        optingText.setText(txt);
    }


    public void setRightOptionShow(int visibility) {
        if (optionLayout != null) {
            // Whatever visibility is passed for the option layout, the more icon becomes
            // INVISIBLE; setMoreVisible(true), or setDoVisibility with a value other than VISIBLE,
            // brings it back.
            optionLayout.setVisibility(visibility);
        }
        if (moreIcon != null) {
            moreIcon.setVisibility(INVISIBLE);
        }
    }

    public void setShowSaveTips(boolean showSaveTips) {
        this.showSaveTips = showSaveTips;
    }

    public void setTvTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // Setting a title also makes the title view visible.
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setViewShow(int visibility) {
        // This overrides the visibility that setUndoAction and setRedoAction set, and can hide a
        // button they showed.
        redoButton.setVisibility(visibility);
        undoButton.setVisibility(visibility);
    }

    /**
     * Animation helper that holds a fraction from 0 to 1 and turns it into the top margin of the
     * wrapped view. The margin moves between 0 and minus one toolbar height minus 8 dp.
     */
    private class ViewWrapperToolbar {
        private View view;
        private boolean showing;
        private float rate = 0;
        private IntEvaluator evaluator = new IntEvaluator();

        ViewWrapperToolbar(View view, boolean showing) {
            this.view = view;
            this.showing = showing;
        }

        @Keep
        private void setRate(float rate) {
            this.rate = rate;
            // The cast uses RelativeLayout.LayoutParams, so the toolbar must be laid out in a
            // RelativeLayout parent, or this throws ClassCastException.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            if (showing) {
                // getHeight is the toolbar's own height, read on every frame. Example: a 150 px
                // bar at 3x density has a hidden offset of -150 - 24 = -174 px, and at rate 0.5
                // the showing margin is -87.
                layoutParams.setMargins(0, evaluator.evaluate(rate, -getHeight() - DensityUtils2.dp2px(context, 8.0F), 0), 0, 0);
            } else {
                layoutParams.setMargins(0, evaluator.evaluate(rate, 0, -getHeight() - DensityUtils2.dp2px(context, 8.0F)), 0, 0);
            }
            // A margin change takes effect only after a new layout pass, hence requestLayout on
            // every frame.
            view.requestLayout();
        }

        @Keep
        public float getRate() {
            return rate;
        }
    }
}
