/*
 * A vote variant of the settings row that inflates view_setting_config_vote and applies the same
 * positional styled attributes as its parent. Its initAttributes override fully replaces the
 * parent's. It runs from the parent constructor and binds the shared views plus the vote text, its
 * container and a delete icon. Calling setText switches the row into a chosen-option state that
 * shows the text and the delete button; a caller attaches delete handling through
 * setOnDeleteListener.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;


/**
 * 投票用的设置项
 */
public class SettingConfigVote extends SettingConfig {
    /**
     * These fields are assigned in initAttributes, which runs during super(). They must stay
     * without initializers, because Java runs those after super returns, which would reset them to
     * null.
     */
    RelativeLayout voteContentLayout;             //投票时的文本布局
    TextView voteContentText;                 //投票时的文本内容
    ImageView deleteIcon;                         //删除按钮（主要用于投票）

    public SettingConfigVote(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    void initAttributes(AttributeSet attrs) {
        // The layout is fixed here; the index-10 layout attribute that the parent honors is never
        // read.
        containerView = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_config_vote, this);
        voteContentText = containerView.findViewById(R.id.tv_content_vote);
        voteContentLayout = containerView.findViewById(R.id.rl_content_vote);
        deleteIcon = containerView.findViewById(R.id.iv_delete);
        // clickEditText, statusText, contentText2, redPointIcon and starTipIcon are not looked up,
        // so they stay null in this class. As a result, mode -4 falls through in getText and
        // setHint.
        rootLayout = containerView.findViewById(R.id.rl_root);
        titleText = containerView.findViewById(R.id.tv_title);
        editText = containerView.findViewById(R.id.et_edit);
        closeEditText = containerView.findViewById(R.id.et_edit_close);
        arrowIcon = containerView.findViewById(R.id.iv_arrow);
        dividerView = containerView.findViewById(R.id.v_divide_line);
        contentText = containerView.findViewById(R.id.tv_content);
        guideIcon = containerView.findViewById(R.id.iv_guide_new);
        rightIcon = containerView.findViewById(R.id.iv_right_icon);

        //自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingConfigView);
        boolean isShowDivider = typedArray.getBoolean(7, true);
        boolean isShowArrow = typedArray.getBoolean(6, true);
        boolean isShowGuide = typedArray.getBoolean(4, false);
        boolean isShowRightIcon = typedArray.getBoolean(8, false);
        String titleString = typedArray.getString(16);
        String hintString = typedArray.getString(14);
        inputMode = typedArray.getInt(18,-2);
        // Unlike in the parent, these values replace rootLayout's layout padding rather than
        // adding to it: 16px here gives 16px regardless of the layout.
        int rootPaddingStart = typedArray.getDimensionPixelSize(11, 0);
        int rootPaddingEnd = typedArray.getDimensionPixelSize(13, 0);
        int rootPaddingTop = typedArray.getDimensionPixelSize(17, 0);
        int rootPaddingBottom = typedArray.getDimensionPixelSize(1, 0);
        int rootBackgroundRes = typedArray.getResourceId(12, -1);
        int arrowRes = typedArray.getResourceId(0, -1);
        int singleLine = typedArray.getInt(2, -1);

        //配置显示逻辑
        contentText.setVisibility(inputMode==-2? VISIBLE:GONE);
        editText.setVisibility(inputMode==-1?VISIBLE:GONE);
        closeEditText.setVisibility(inputMode==-3?VISIBLE:GONE);
        setHint(hintString);
        titleText.setText(titleString);
        arrowIcon.setVisibility(isShowArrow ? VISIBLE : GONE);
        dividerView.setVisibility(isShowDivider ? VISIBLE : GONE);
        guideIcon.setVisibility(isShowGuide ? VISIBLE : GONE);
        rightIcon.setVisibility(isShowRightIcon ? VISIBLE : GONE);

        //布局按照参数设置
        rootLayout.setPadding(rootPaddingStart,rootPaddingTop , rootPaddingEnd, rootPaddingBottom);
        if (rootBackgroundRes != -1) {
            rootLayout.setBackgroundResource(rootBackgroundRes);
        }
        if (arrowRes != -1) {
            arrowIcon.setImageResource(arrowRes);
        }
        // Only modes -1 and -3 have a field that can be made single-line in this layout.
        if (singleLine == 1) {
            if(inputMode==-1){
                editText.setSingleLine(true);
            }else if(inputMode==-3){
                closeEditText.setSingleLine(true);
            }
        }
        //释放数据
        typedArray.recycle();
    }

    /**
     * 删除按钮点击监听
     */
    public void setOnDeleteListener(OnClickListener onClickListener) {
        deleteIcon.setOnClickListener(onClickListener);
    }

    /**
     * Ignores inputMode and never calls the parent, so the text lands only in voteContentText;
     * getText still reads the mode's field. The arrow and contentText are hidden, and nothing in
     * this class shows them again.
     */
    @Override
    public void setText(String content) {
        //选择了投票选项需要进行的操作
        voteContentLayout.setVisibility(View.VISIBLE);
        voteContentText.setText(content);
        deleteIcon.setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
    }
}
