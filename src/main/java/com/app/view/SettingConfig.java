/*
 * A settings row that inflates its layout into itself, binds its child views, and configures them
 * once from the SettingConfigView styled attributes, which are read by position. The inputMode
 * value read there decides which one field is visible: -1 the et_edit field, -2 the plain content
 * text, -3 the et_edit_close field, -4 the et_edit_click field. Later calls to getText, setText,
 * setHint, the color setters and setOnTextWatch act on that same field. The constructor calls
 * initAttributes, so a subclass can override it to take over both inflation and view lookup.
 */
package com.app.view;

import android.widget.EditText;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.utils.ShapeUtils;
import com.ixlefen.authorapp.R;


import jp.wasabeef.richeditor.util.StringUtil;

/**
 * 设置界面中的单个配置项
 */
public class SettingConfig extends RelativeLayout {
    RelativeLayout rootLayout;              //设置项根部局
    TextView titleText;                     //标题
    android.widget.EditText editText;       //输入框
    android.widget.EditText clickEditText;  //编辑框(主要用于点击事件）
    EditText closeEditText;                 //编辑框(不可编辑)
    AppCompatImageView arrowIcon;           //右方的小箭头
    View dividerView;                       //分割线
    TextView contentText;                   //提示文本
    ImageView rightIcon;                    //右侧的图标
    ImageView guideIcon;                    //引导图标
    TextView statusText;                    //状态显示文本，如“编辑中”
    TextView contentText2;                  //状态文本后的描述文本
    ImageView redPointIcon;                 //红点图片
    ImageView starTipIcon;                  //星标提示
    /**
     * Holds the result of inflating with this view as root, which is this view itself; every
     * lookup goes through it.
     */
    View containerView;
    Context context;
    int inputMode;//输入模式：-1.输入框 -2.文本 -3.不可编辑输入框 -4.点击输入框

    public SettingConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingConfigView);
        // Index 10 may name a replacement layout, with view_setting_config as the default. Any
        // replacement needs the ids looked up below, except et_edit_click and iv_star_tip, whose
        // views are null-checked before use here.
        int layoutId = typedArray.getResourceId(10, R.layout.view_setting_config);
        containerView = LayoutInflater.from(getContext()).inflate(layoutId, this);
        rootLayout = containerView.findViewById(R.id.rl_root);
        titleText = containerView.findViewById(R.id.tv_title);
        editText = containerView.findViewById(R.id.et_edit);
        clickEditText = containerView.findViewById(R.id.et_edit_click);
        closeEditText = containerView.findViewById(R.id.et_edit_close);
        arrowIcon = containerView.findViewById(R.id.iv_arrow);
        dividerView = containerView.findViewById(R.id.v_divide_line);
        contentText = containerView.findViewById(R.id.tv_content);
        guideIcon = containerView.findViewById(R.id.iv_guide_new);
        redPointIcon = containerView.findViewById(R.id.iv_red_point);
        rightIcon = containerView.findViewById(R.id.iv_right_icon);
        starTipIcon = containerView.findViewById(R.id.iv_star_tip);
        statusText = containerView.findViewById(R.id.tv_status_show);
        contentText2 = containerView.findViewById(R.id.tv_content2);

        // Defaults when an attribute is absent: the divider and arrow are shown, and the guide,
        // right icon and star are hidden.
        boolean isShowDivider = typedArray.getBoolean(7, true);
        boolean isShowArrow = typedArray.getBoolean(6, true);
        boolean isShowGuide = typedArray.getBoolean(4, false);
        boolean isShowRightIcon = typedArray.getBoolean(8, false);
        boolean isShowStar = typedArray.getBoolean(9, false);
        String titleString = typedArray.getString(16);
        String hintString = typedArray.getString(14);
        // An unset attribute gives -2, the plain content text mode.
        inputMode = typedArray.getInt(18,-2);
        // These paddings are added to the padding rootLayout already has from its layout rather
        // than replacing it: 16px from the attribute over 8px in the layout gives 24px.
        int rootPaddingStart = typedArray.getDimensionPixelSize(11, 0);
        int rootPaddingEnd = typedArray.getDimensionPixelSize(13, 0);
        int rootPaddingTop = typedArray.getDimensionPixelSize(17, 0);
        int rootPaddingBottom = typedArray.getDimensionPixelSize(1, 0);
        // -1 means no resource was given, so the layout's own background and arrow drawable stay
        // in place.
        int rootBackgroundRes = typedArray.getResourceId(12, -1);
        int arrowRes = typedArray.getResourceId(0, -1);
        // Read as an int; only the value 1 turns on single-line input, and only for the edit field
        // of the active mode.
        int singleLine = typedArray.getInt(2, -1);
        //布局中显示的位置判断
        contentText.setVisibility(inputMode==-2? VISIBLE:GONE);
        // The hint color goes to contentText whatever the mode, defaulting to gray_4.
        contentText.setHintTextColor(typedArray.getColor(15, context.getResources().getColor(R.color.gray_4)));
        editText.setVisibility(inputMode==-1?VISIBLE:GONE);
        closeEditText.setVisibility(inputMode==-3?VISIBLE:GONE);
        if(clickEditText!=null){
            clickEditText.setVisibility(inputMode==-4? VISIBLE:GONE);
        }
        // Must come after inputMode is read, because setHint routes the hint to the field of the
        // current mode.
        setHint(hintString);
        titleText.setText(titleString);
        arrowIcon.setVisibility(isShowArrow ? VISIBLE : GONE);
        dividerView.setVisibility(isShowDivider ? VISIBLE : GONE);
        guideIcon.setVisibility(isShowGuide ? VISIBLE : GONE);
        rightIcon.setVisibility(isShowRightIcon ? VISIBLE : GONE);
        if(starTipIcon!=null){
            starTipIcon.setVisibility(isShowStar? VISIBLE:GONE);
        }
        //rootLayout
        rootLayout.setPadding(rootPaddingStart + rootLayout.getPaddingLeft(),
                rootPaddingTop + rootLayout.getPaddingTop(),
                rootPaddingEnd + rootLayout.getPaddingRight(),
                rootPaddingBottom + rootLayout.getPaddingBottom());
        //rootLayout背景图片
        if (rootBackgroundRes != -1) {
            rootLayout.setBackgroundResource(rootBackgroundRes);
        }
        //右向箭头
        if (arrowRes != -1) {
            arrowIcon.setImageResource(arrowRes);
        }
        //配置单行输入
        if (singleLine == 1) {
            // Mode -2 has no branch here, so single-line never changes contentText.
            if(inputMode==-1){
                editText.setSingleLine(true);
            }else if(inputMode==-3){
                closeEditText.setSingleLine(true);
            }else if(inputMode==-4&&clickEditText!=null){
                clickEditText.setSingleLine(true);
            }
        }
        typedArray.recycle();   //注意释放
    }

    /**
     * 设置状态 如“编辑中”/“封面审核中”，为空则页面不显示该文本
     */
    public void setStatus(String statues,String describe) {
        // A non-empty status shows statusText as a rounded label. Describe goes into contentText2
        // in both branches, so the description is updated even when the label is hidden.
        if(!StringUtil.isEmpty(statues)){
            statusText.setVisibility(VISIBLE);
            statusText.setText(statues);
            contentText2.setText(describe);
            ShapeUtils.setRoundRectBackground(statusText,0,4f, R.color.gray_2_5,R.color.gray_2_5);
        }else{
            statusText.setVisibility(GONE);
            contentText2.setText(describe);
        }
    }

    /**
     * 是否显示分割线
     */
    public void setDividerVisible(boolean isShow) {
        dividerView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 右侧箭头显示，默认true
     */
    public void setArrowVisible(boolean isShow) {
        arrowIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * @return red_point visibility
     */
    public int getRedPointVisible() {
        return redPointIcon.getVisibility();
    }

    /**
     * Reads the field of the current mode. Mode -4 without et_edit_click, or any other mode value,
     * gives an empty string rather than null.
     */
    public String getText() {
        if(inputMode==-1){
            return editText.getText().toString();
        }else if(inputMode==-2){
            return contentText.getText().toString();
        }else if(inputMode==-3){
            return closeEditText.getText().toString();
        }else if(inputMode==-4&&clickEditText!=null){
            return clickEditText.getText().toString();
        }
        return "";
    }

    /**
     * 设置背景
     */
    public void setBackground(int id) {
        // Takes a resource id and applies it to rootLayout, not to this view. It is an overload
        // beside View's setBackground(Drawable), not an override of it.
        rootLayout.setBackgroundResource(id);
    }

    /**
     * 设置 contentText 字体大小
     */
    public void setContentTextSize(int sp){
        // Affects contentText only; TextView reads a plain size value as sp.
        contentText.setTextSize(sp);
    }

    /**
     * Unlike setText and the color setters, this also covers mode -4.
     */
    public void setHint(String hint) {
        if(inputMode==-1){
            editText.setHint(hint);
        }else if(inputMode==-2){
            contentText.setHint(hint);
        }else if(inputMode==-3){
            closeEditText.setHint(hint);
        }else if(inputMode==-4&&clickEditText!=null){
            clickEditText.setHint(hint);
        }
    }

    public void setIvArrow(int resId) {
        arrowIcon.setImageResource(resId);
    }

    /**
     * 设置点击编辑框的监听
     */
    public void setOnEditTextClickListener(OnClickListener onTouchListener) {
        clickEditText.setOnClickListener(onTouchListener);
    }

    /**
     * 设置右侧图标点击
     */
    public void setOnRightIconClick(OnClickListener onClickListener) {
        rightIcon.setOnClickListener(onClickListener);
    }

    /**
     * Only modes -1 and -3 receive the watcher; in any other mode it is dropped. Each call adds
     * one more watcher instead of replacing the previous one.
     */
    public void setOnTextWatch(TextWatcher watcher) {
        if(inputMode==-1){
            editText.addTextChangedListener(watcher);
        }else if(inputMode==-3){
            closeEditText.addTextChangedListener(watcher);
        }
    }

    /**
     * 设置红点可见性
     */
    public void setRedPointVisible(int visibility) {
        // Takes a View visibility constant directly, so INVISIBLE is possible here, unlike with
        // the boolean setters.
        redPointIcon.setVisibility(visibility);
    }

    /** After the text is set from code: the clear icon shows only while there is text to clear. */
    public void refreshView() {
        if (inputMode == -3) {
            // In mode -3, getText reads closeEditText, so the icon follows that field's current
            // length; in other modes the icon is left as it is.
            setRightIconVisible(getText().length() > 0);
        }
    }

    public void setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Mode -4 has no branch, so text meant for the click field is ignored.
     */
    public void setText(String content) {
        if(inputMode==-1){
            editText.setText(content);
        }else if(inputMode==-2){
            contentText.setText(content);
        }else if(inputMode==-3){
            closeEditText.setText(content);
        }
    }

    /**
     * Like setText, this covers only modes -1 to -3.
     */
    public void setTextColor(int color) {
        if(inputMode==-1){
            editText.setTextColor(color);
        }else if(inputMode==-2){
            contentText.setTextColor(color);
        }else if(inputMode==-3){
            closeEditText.setTextColor(color);
        }
    }

    public void setTextHintColor(int color) {
        if(inputMode==-1){
            editText.setHintTextColor(color);
        }else if(inputMode==-2){
            contentText.setHintTextColor(color);
        }else if(inputMode==-3){
            closeEditText.setHintTextColor(color);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

}
