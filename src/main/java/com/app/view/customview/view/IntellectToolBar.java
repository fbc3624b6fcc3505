/*
 * Builds a title bar from layout attributes: an optional left icon, a title and a right-side text,
 * all applied to the CustomToolBar base once they are read. The left button falls back to a
 * bundled back arrow when no icon is configured, and tapping it asks the hosting Activity to go
 * back.
 */
package com.app.view.customview.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.view.base.CustomToolBar;
import com.app.view.customview.utils.TypedArrayUtils;
import com.ixlefen.authorapp.R;

/**
 * 可在布局中配置返回图标、标题和右侧文字的标题栏，点击返回时回退所在的 Activity
 */
public class IntellectToolBar extends CustomToolBar {

    private Context context;
    private Drawable icon;
    private String title, rightText;


    public IntellectToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by index into the IntellectToolBar styleable: index 1 is the icon, 2
        // the title and 0 the right text. The array is recycled before initToolBar runs, so every
        // value is copied into a field first.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntellectToolBar);
        initIcon(typedArray);
        title = typedArray.getString(2);
        rightText = typedArray.getString(0);
        typedArray.recycle();
        initToolBar();
    }


    private void initIcon(TypedArray typedArray) {
        boolean isColor = true;
        try {
            icon = typedArray.getDrawable(1);
        } catch (Exception e) {
            e.printStackTrace();
            isColor = false;
        }
        // If getDrawable threw, the same index is read again through
        // TypedArrayUtils.getVectorDrawable. A missing attribute makes getDrawable return null
        // without throwing, which leaves icon null.
        if (!isColor) {
            icon = TypedArrayUtils.getVectorDrawable(typedArray, 1);
        }
    }


    private void initToolBar() {
        if (null != icon) {
            setLeftButtonIcon(icon);
        } else {
            setLeftButtonIcon(R.drawable.ic_arrow_back);
        }

        setBackButtonOnClickListener(v -> {
            onBackClick(v);
        });

        setTitle(title);
        setRightText1Title(rightText);
    }


    private void onBackClick(View v) {
        // Back is forwarded only when the view was inflated with an Activity context. With any
        // other Context the tap does nothing.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }


}
