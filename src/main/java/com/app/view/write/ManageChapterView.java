package com.app.view.write;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

/**
 * Bottom bar of a chapter screen with the edit, history, settings and trash items. It inflates
 * view_manage_chapter into itself and hands each item's click to the listener.
 */
public class ManageChapterView extends LinearLayout implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener listener;
    ImageView ivChapterEdit;
    ImageView ivChapterHistory;
    TextView[] labels;

    public ManageChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_manage_chapter, this);
        ivChapterEdit = rootView.findViewById(R.id.iv_chapter_edit);
        ivChapterHistory = rootView.findViewById(R.id.iv_chapter_history);
        labels = new TextView[]{rootView.findViewById(R.id.tv_chapter_edit), rootView.findViewById(R.id.tv_chapter_history),
                rootView.findViewById(R.id.tv_chapter_settings), rootView.findViewById(R.id.tv_chapter_trash)};
        for (int id : new int[]{R.id.ll_edit, R.id.ll_history, R.id.ll_settings, R.id.ll_trash}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v);
        }
    }

    public void setIvChapterEditAlpha(float alpha) {
        ivChapterEdit.setAlpha(alpha);
    }

    public void setIvChapterHistoryAlpha(float alpha) {
        ivChapterHistory.setAlpha(alpha);
    }

    /**
     * Theme 69893 is the dark one: its labels turn light. The bar takes the theme's background
     * colour, given as "#RRGGBB".
     */
    public void setTheme(int type, String backgroundColor) {
        setBackgroundColor(Color.parseColor(backgroundColor));
        int textColor = Color.parseColor(type == 69893 ? "#CED2D9" : "#525A66");
        for (TextView label : labels) {
            label.setTextColor(textColor);
        }
    }

    /** The rich editor's styles, where 5 is the dark one. */
    public void setStyle(int style) {
        int textColor = Color.parseColor(style == 5 ? "#CED2D9" : "#525A66");
        for (TextView label : labels) {
            label.setTextColor(textColor);
        }
    }

    /** Hides the item labels, leaving the icons. */
    public void collapseAll() {
        for (TextView label : labels) {
            label.setVisibility(GONE);
        }
    }

    /** Shows the bar with its labels. */
    public void expandAll() {
        setVisibility(VISIBLE);
        for (TextView label : labels) {
            label.setVisibility(VISIBLE);
        }
    }

    public void hideAll() {
        setVisibility(GONE);
    }

    public void showWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(200L);
        startAnimation(animation);
    }

    public void hideWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getHeight());
        animation.setDuration(200L);
        animation.setFillAfter(true);
        startAnimation(animation);
    }
}
