/*
 * Lets the user write a reply to one comment, quoted at the top from a JSON intent extra, with
 * text and emotions, and sends it through CommentApi. Most of the code swaps between the soft
 * keyboard and an in-page emotion panel. Before a swap the input area is pinned to its pixel
 * height, and a delayed main-thread task gives it back weight 1 after the window has resized. The
 * container's height after first layout tells whether the keyboard is up, and each positive jump
 * in its bottom edge is saved as the keyboard height so the panel can match it. The same limit of
 * 150, measured by getEmojiEditTextLength, drives the counter and blocks publishing.
 */
package com.app.activity.message;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.authortalk.Emotion;
import com.app.beans.message.MessageType;
import com.app.commponent.PerManager;
import com.app.network.api.CommentApi;
import com.app.network.ApiCallbacks;
import com.app.network.ApiResult;
import com.app.utils.ChannelUtils;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.authorTalk.EmotionEditText;
import com.app.view.authorTalk.EmotionTextView;
import com.app.view.authorTalk.EmotionView;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.allavo.R;

import java.util.HashMap;

public class ReplyAuthorTalkCommentActivity extends ActivityBase {
    private MessageType messageType;
    @BindView(com.ixlefen.authorapp.R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(com.ixlefen.authorapp.R.id.tv_quote)
    EmotionTextView tvQuote;
    @BindView(com.ixlefen.authorapp.R.id.et_content)
    EmotionEditText mInputEdittext;
    @BindView(com.ixlefen.authorapp.R.id.iv_emoji)
    ImageView mEmojiBtn;
    @BindView(com.ixlefen.authorapp.R.id.emoji_panel)
    EmotionView mEmojiPanel;
    @BindView(com.ixlefen.authorapp.R.id.iv_keyboard)
    ImageView mKeyboardBtn;
    @BindView(com.ixlefen.authorapp.R.id.tv_count)
    TextView mCountNum;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    @BindView(com.ixlefen.authorapp.R.id.ll_input_layout)
    LinearLayout mInputLayout;

    LoadingDialog loadingDialog;
    /**
     * Height after the first layout, before any keyboard resize; it stays 0 until the posted
     * recordContainerHeight runs.
     */
    private int containerHeight;

    /**
     * True when no panel switch is running; onTouch clears it while hiding the panel and sets it
     * back before it returns.
     */
    private boolean isSwitchingPanel = true;
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixlefen.authorapp.R.layout.activity_reply_author_talk_comment);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // Precondition: the intent carries a MessageType as JSON under this key, since the parsed
        // object is used on the next lines without a null check.
        messageType = GsonUtils.getGson().fromJson(getIntent().getStringExtra("Message3Fragment.MESSAGE_TYPE"), MessageType.class);
        toolbar.setLeftButtonIcon(com.ixlefen.authorapp.R.drawable.ic_close_vert);
        toolbar.setTitle("回复评论");
        toolbar.setRightText1Title("发表");
        toolbar.setRightText1OnClickListener(this::onPublishClick);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        tvQuote.setEmotionText(messageType.getNickname() + "：" + messageType.getComment());
        mInputEdittext.setHint(getResources().getString(com.ixlefen.authorapp.R.string.reply) + " " + messageType.getNickname());
        //软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置表情面板高度
        mEmojiPanel.getLayoutParams().height =
                (int) SpUtils.get(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString(),
                        DensityUtils.dp2px(this, 200.0f));
        //设置表情点击监听
        mEmojiPanel.setOnTextEmotionClick(new EmotionView.OnEmotionClickListener() {
            @Override
            public void onEmotionClick(Emotion emotion) {
                // A null emotion calls deleteBackward on the input; any other emotion is inserted
                // at the selection start.
                if (emotion == null) {
                    mInputEdittext.deleteBackward();
                } else {
                    mInputEdittext.insertEmotion(emotion, mInputEdittext.getSelectionStart());
                }
            }
        });
        // With the saved height read above (200dp in pixels when none is stored), this listener
        // keeps the panel as tall as the keyboard last measured.
        mContainer.addOnLayoutChangeListener(this::onLayoutChange);
        //获取原始高度
        mContainer.post(this::recordContainerHeight);
    }

    /**
     * Empty text is checked before length, and the limit matches the counter: 150 units is sent,
     * 151 is rejected before any request.
     */
    private void onPublishClick(View view) {
        if (StringUtils.isEmpty(mInputEdittext.getText().toString())) {
            ToastHelper.showResToast(com.ixlefen.authorapp.R.string.reply_author_talk_no_text);
        } else if (mInputEdittext.getEmojiEditTextLength() > 150) {
            ToastHelper.showResToast(com.ixlefen.authorapp.R.string.publish_author_talk_limit_text);
        } else {
            publishComment();
        }
    }

    /**
     * Asks for confirmation only when text would be lost; the negative button just closes the
     * dialog and the screen stays open.
     */
    private void onBackClick(View view) {
        if (!StringUtils.isEmpty(mInputEdittext.getText().toString())) {
            new MaterialDialog.Builder(ReplyAuthorTalkCommentActivity.this)
                    .content(com.ixlefen.authorapp.R.string.publish_author_talk_clear_text)
                    .negativeText(com.ixlefen.authorapp.R.string.cancel)
                    .positiveText(com.ixlefen.authorapp.R.string.publish_quit)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * A positive growth of the container's bottom, as when the resized window gets the keyboard's
     * space back, is taken as the keyboard height. For example, bottom going from 1100 to 1800
     * stores 700 and makes the panel 700 px tall. Growth equal to the navigation bar height is
     * skipped so the bar toggling is not mistaken for the keyboard, and oldBottom 0 marks the
     * first layout with nothing to compare.
     */
    private void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0) {
            int differentBetweenEmotionAndEditPanel = bottom - oldBottom;//获取差值
            if (differentBetweenEmotionAndEditPanel > 0 && //如果值大于0
                    differentBetweenEmotionAndEditPanel != ChannelUtils.getNavigationBarHeight(this)) {//并且不等于底部导航栏高度
                SpUtils.put(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString()
                        , differentBetweenEmotionAndEditPanel);//更新高度
                mEmojiPanel.getLayoutParams().height = differentBetweenEmotionAndEditPanel;//更新表情面板高度
                mEmojiPanel.clearSelection();//更新表情选中
            }
        }
    }

    /**
     * Posted from onCreate so it reads the height after layout; during onCreate getHeight still
     * returns 0.
     */
    private void recordContainerHeight() {
        containerHeight = mContainer.getHeight();
    }

    /**
     * True only when the container is more than 100dp shorter than its recorded height. If 100dp
     * is 300 px, a recorded 1800 and a current 1100 give a gap of 700 and true; an equal or taller
     * container gives false.
     */
    private boolean isKeyboardShown() {
        //离初始高度底部100dp内为未弹出
        return containerHeight != mContainer.getHeight()
                ? (containerHeight - mContainer.getHeight()) > DensityUtils.dp2px(this, 100.0f)
                : false;
    }

    /**
     * EditText字数监听
     */
    @OnTextChanged(value = com.ixlefen.authorapp.R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {
        int strLength = mInputEdittext.getEmojiEditTextLength();
        String countText = strLength + "字";
        if (strLength > 150) {
            // The span ends one before the last character, so only the digits turn red: for 151
            // the text is four characters long and the span covers the three digits.
            SpannableStringBuilder spannable = new SpannableStringBuilder(countText);//计数文本
            //超出字数时数字显示为红色
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.red)),
                    0, countText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountNum.setText(spannable);
        } else {
            mCountNum.setText(countText);
        }
    }

    /**
     * 返回需处理关闭表情
     */
    @Override
    public void onBackPressed() {
        // With the panel open, back swaps it for the keyboard rather than leaving, and the input
        // area gets its weight back after 500 ms.
        if (mEmojiPanel.isShown()) {
            fixInputLayoutHeight();//固定输入区域高度
            mKeyboardBtn.setVisibility(View.GONE);//隐藏键盘按钮
            mEmojiBtn.setVisibility(View.VISIBLE);//显示表情按钮
            mEmojiPanel.setVisibility(View.GONE);//隐藏表情面板
            ChannelUtils.showSoftInput(this);//显示键盘
            handler.postDelayed(new Runnable() {//恢复布局
                @Override
                public void run() {
                    restoreLayoutAfterKeyboard();
                }
            }, 500);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 若表情面板为显示状态,点击输入框需处理关闭表情面板
     */
    @OnTouch(value = com.ixlefen.authorapp.R.id.et_content)
    boolean onTouch(View view, MotionEvent event) {
        // Acts only on finger up and always returns false, so the edit text still handles the
        // touch itself.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (mEmojiPanel.isShown()) {
                if (!isSwitchingPanel) {
                    return false;//正在切换面板
                }
                isSwitchingPanel = false;
                mKeyboardBtn.setVisibility(View.GONE);//隐藏键盘按钮
                mEmojiBtn.setVisibility(View.VISIBLE);//显示表情按钮
                fixInputLayoutHeight();//固定输入区域高度
                mEmojiPanel.setVisibility(View.GONE);//隐藏表情面板
                ChannelUtils.showSoftInput(this);//显示键盘
                handler.postDelayed(new Runnable() {//恢复布局
                    @Override
                    public void run() {
                        restoreLayoutAfterKeyboard();
                    }
                }, 500);
                isSwitchingPanel = true;//切换面板完毕
            }
        }
        return false;
    }

    /**
     * 点击表情时需判断键盘是否已弹出
     * 若是已弹出,先隐藏键盘。再在底部显示表情面板
     */
    @OnClick(value = com.ixlefen.authorapp.R.id.iv_emoji)
    void showEmojiPanel() {
        mEmojiBtn.setVisibility(View.GONE);//隐藏表情按钮
        mKeyboardBtn.setVisibility(View.VISIBLE);//显示键盘按钮
        Logger.d("ReplyActivity", "show emoji =" + isKeyboardShown());
        // The input area is pinned only when the keyboard is up, since hiding it resizes the
        // window; with the keyboard already down nothing resizes and nothing needs restoring.
        if (isKeyboardShown()) {//键盘是显示状态
            fixInputLayoutHeight();//固定输入区域高度
            ChannelUtils.hideSoftInput(this);//隐藏键盘
            mEmojiPanel.setVisibility(View.VISIBLE);//显示表情面板
            mEmojiPanel.clearSelection();//取消表情选中
            handler.postDelayed(() -> restoreLayoutAfterEmoji(), 200);
        } else {//键盘是隐藏状态
            mEmojiPanel.setVisibility(View.VISIBLE);//显示表情面板
            mEmojiPanel.clearSelection();//取消表情选中
        }
    }

    private void restoreLayoutAfterEmoji() {
        restoreInputLayoutWeight();
    }

    /**
     * 显示键盘
     */
    @OnClick(value = com.ixlefen.authorapp.R.id.iv_keyboard)
    void showKeyboard() {
        // Unlike showEmojiPanel, this always pins the input area and restores it after 200 ms,
        // whether or not the keyboard was up.
        mEmojiBtn.setVisibility(View.VISIBLE);//显示表情按钮
        mKeyboardBtn.setVisibility(View.GONE);//隐藏键盘按钮
        fixInputLayoutHeight();//固定输入区域高度
        mEmojiPanel.setVisibility(View.GONE);//隐藏表情面板
        ChannelUtils.showSoftInput(this);//显示键盘
        handler.postDelayed(() -> restoreLayoutAfterKeyboard(), 200);
    }

    private void restoreLayoutAfterKeyboard() {
        restoreInputLayoutWeight();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void fixInputLayoutHeight() {
        // Swaps the weight for the current pixel height so the input area keeps its size during a
        // swap. The params change in place and take effect on the next layout, which the
        // visibility changes after each call trigger.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        layoutParams.height = mInputLayout.getHeight();
        layoutParams.weight = 0.0f;
    }

    /**
     * Undoes fixInputLayoutHeight so the input area again fills whatever space the keyboard or
     * panel leaves; it runs only from the delayed tasks.
     */
    private void restoreInputLayoutWeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1.0f;
    }

    /**
     * Only code 2000 closes the screen. Any other code shows the server message and keeps the
     * text, and a failure dismisses the loading dialog and shows a message.
     */
    private void publishComment() {
        loadingDialog.show();
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> map = new HashMap<>();
        // The body carries the quoted message's two ids and the raw editor text.
        map.put("liveId", messageType.getLiveMsgId());
        map.put("commId", messageType.getCommentId());
        map.put("cmmtContent", mInputEdittext.getText().toString());
        commentApi.replyComment(map, new ApiCallbacks.HttpCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult response) {
                loadingDialog.dismiss();
                ToastHelper.showToast(response.getMessage());
                if (response.getCode() == 2000) {
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                ToastHelper.showToast("发布失败，请稍后重试");
            }
        });
    }
}
