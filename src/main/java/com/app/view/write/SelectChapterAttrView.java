/*
 * A compound row that inflates its own layout into itself and exposes setters for a volume title,
 * a chapter-type label and a light or dark style. Click listeners go to the inner row layout
 * rather than to this view.
 */
package com.app.view.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

public class SelectChapterAttrView extends LinearLayout {

    private Context context;
    LinearLayout attrLayout;
    TextView volumeTitleView;
    TextView chapterTypeView;
    ImageView volumeIconView;
    View dividingLine;

    public SelectChapterAttrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_select_chapter_attr, this);
        attrLayout = rootView.findViewById(R.id.ll_select_chapter_attr);
        volumeTitleView = rootView.findViewById(R.id.tv_volume_title);
        chapterTypeView = rootView.findViewById(R.id.tv_chapter_type);
        volumeIconView = rootView.findViewById(R.id.iv_select_volume);
        dividingLine = rootView.findViewById(R.id.v_dividing_line);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        attrLayout.setOnClickListener(l);
    }

    public void setStyle(int type) {
        // One specific type value selects the dark arrow and the dark divider colour; every other
        // value selects the light pair.
        volumeIconView.setBackgroundResource(type == 69893 ?
                R.drawable.chapter_litter_arrow_right_dark : R.drawable.chapter_litter_arrow_right);
        String color = type == 69893 ? "#525A66" : "#CED2D9";
        dividingLine.setBackgroundColor(Color.parseColor(color));
    }

    public void setTvChapterType(int resId){
        // resId must be a string resource, which is resolved through the context's resources.
        chapterTypeView.setText(context.getResources().getText(resId));
    }

    public void setTvVolumeTitle(String volumeTitle){
        volumeTitleView.setText(volumeTitle);
    }
}
