/*
 * Extends the library's MaterialEditText with a clear icon placed in the right compound drawable
 * slot. The view is its own focus listener and text watcher, so the icon shows only while the
 * field has focus and holds text. A touch released over the icon empties the text.
 * setClearIconVisible changes only the right slot and keeps the other three drawables.
 */
package com.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlefen.authorapp.R;

/**
 * 集成删除按钮的输入框
 */
public class MaterialEditText extends com.rengwuxian.materialedittext.MaterialEditText
        implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Kept even while hidden, because hiding sets the right slot to null and the drawable must be
     * restored from here.
     */
    private Drawable clearIcon;
    /**
     * Copy of the last focus state, so onTextChanged shows the icon only while the field is
     * focused.
     */
    private boolean hasFocus;


    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable. One set in XML is reused; otherwise the bundled icon is
        // loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_vipcode_clearcode);
        }
        // Bounds are needed because setCompoundDrawables draws with each drawable's own bounds,
        // not its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        //默认设置成不可见，获取焦点后再显示
        setClearIconVisible(false);
        // The view registers itself, so a later outside setOnFocusChangeListener would replace
        // this listener and stop the icon updates.
        this.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 当手指抬起时，判断手指是否点击在删除按钮上，如果是，设置EditText为空
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Horizontally, x must fall between the width minus the total right padding and
                // the width minus the plain right padding, which is the band the drawable
                // occupies.
                boolean touch = (x > (getWidth() - getTotalPaddingRight()))
                        && (x < (getWidth() - getPaddingRight()));
                // width holds the drawable's height, and the vertical hit band is centred on it.
                // Example: a 100 px tall view with a 40 px icon accepts y from 30 to 70,
                // exclusive.
                int width = getCompoundDrawables()[2].getBounds().height();
                int top = (getHeight() - width) / 2;
                touch = touch && y > top && y < width + top;
                if (touch) {
                    // Clearing fires onTextChanged with empty text, which hides the icon.
                    this.setText("");
                }
            }
        }
        // The event always reaches the base class, including after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 输入框焦点改变事件
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     * 当输入框输入内容为空的时候不显示删除按钮
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
