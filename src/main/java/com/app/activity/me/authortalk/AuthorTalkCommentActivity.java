/*
 * Shows a full-screen, transparent input screen for writing either a comment on a talk or a reply
 * to one of its comments, with a button that switches between the soft keyboard and an emoji
 * panel. onCreate reads the target and any draft from JSON intent extras, then sizes the emoji
 * panel from a height saved by earlier layout changes of the container. Every keyboard/panel
 * switch first pins the input area to its current pixel height, changes visibility, then unpins it
 * after a delay, so the input area does not jump while the window resizes. Leaving without
 * publishing posts the current text on EventBus with code 131079, and a successful publish posts
 * the liveId with code 131078 before finishing.
 */
package com.app.activity.me.authortalk;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.app.activity.base.BASEActivity;
import com.app.application.App;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkDetail;
import com.app.beans.authortalk.Emotion;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import app.login.params.ApiResponse;
import com.app.network.ApiCallbacks;
import com.app.network.api.CommentApi;
import com.app.utils.ChannelUtils;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.authorTalk.EmotionEditText;
import com.app.view.authorTalk.EmotionView;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;
import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AuthorTalkCommentActivity extends BASEActivity {
    @BindView(R.id.et_content)
    EmotionEditText mInputEdittext;
    @BindView(R.id.iv_emoji)
    ImageView mEmojiBtn;
    @BindView(R.id.iv_keyboard)
    ImageView mKeyboardBtn;
    @BindView(R.id.tv_count)
    TextView mCountNum;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @BindView(R.id.emoji_panel)
    EmotionView mEmojiPanel;
    @BindView(R.id.ll_input_layout)
    RelativeLayout mInputLayout;
    @BindView(com.ixlefen.allavo.R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.v_blank)
    View vBlank;

    /**
     * Runs the delayed unlockInputLayoutHeight calls on the UI thread after the keyboard or panel
     * has had time to settle.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //动态或者评论
    private AuthorTalk talk;
    /**
     * When set, the screen replies to this comment: the hint names its author, and publishComment
     * sends its liveId (overriding talk's) plus commId.
     */
    private AuthorTalkDetail.AuthorTalkComment talkComment;
    /**
     * Draft text passed in by the caller; getStringExtra may turn it into null, which the
     * StringUtils.isEmpty check covers.
     */
    private String currentContent = "";
    /**
     * Container height captured once by the post in onCreate; isKeyboardShown measures shrinkage
     * against it.
     */
    private int originHeight;
    private boolean emojiSwitching = true;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_talk_comment);
        ButterKnife.bind(this);
        // Full-size window with a transparent background, so whatever lies under this activity
        // stays visible around the input area.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // A missing extra yields a null string, and Gson returns null for it, so either target can
        // be null here.
        talk = GsonUtils.getGson().fromJson(getIntent().getStringExtra("AuthorTalkDetailActivity.AUTHOR_TALK"), AuthorTalk.class);
        talkComment = GsonUtils.getGson().fromJson(getIntent().getStringExtra("AUTHOR_TALK_COMMENT"), AuthorTalkDetail.AuthorTalkComment.class);
        currentContent = getIntent().getStringExtra("CURRENT_CONTENT");
        loadingDialog = new LoadingDialog(this);
        // If both targets are present, talk decides the hint.
        if (talk != null) {
            mInputEdittext.setHint("说点什么...");
        } else if (talkComment != null) {
            mInputEdittext.setHint("回复 " + talkComment.getNickname());
        }
        if (!StringUtils.isEmpty(currentContent)) {
            mInputEdittext.setText(currentContent);
            // Places the cursor after the restored draft so typing continues at its end.
            mInputEdittext.setSelection(mInputEdittext.getText().toString().length());
        }
        // Panel height is the stored value or 200dp converted to pixels on first use; the stored
        // value is written by adjustEmojiPanelHeight.
        mEmojiPanel.getLayoutParams().height = (int) SpUtils.get(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString(), DensityUtils.dp2px(this, 200));
        mEmojiPanel.setOnTextEmotionClick(new EmotionView.OnEmotionClickListener() {
            @Override
            public void onEmotionClick(Emotion emotion) {
                // A null emotion from the panel acts as a delete key.
                if (emotion == null) {
                    mInputEdittext.deleteBackward();
                } else {
                    mInputEdittext.insertEmotion(emotion, mInputEdittext.getSelectionStart());
                }
            }
        });
        mContainer.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            adjustEmojiPanelHeight(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        // Posting defers the read until after the first layout pass, when getHeight returns a real
        // value.
        mContainer.post(() -> recordContainerHeight());
    }

    /**
     * Skips the first layout (oldBottom 0). When the container's bottom edge grows, e.g. from 1200
     * to 1900 px, the change of 700 is saved under KEYBOARD_HEIGHT and applied to the emoji panel.
     * A growth equal to the navigation bar height is ignored so that bar appearing or disappearing
     * is not recorded. The log line prints the previous height, before the overwrite.
     */
    private void adjustEmojiPanelHeight(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //键盘弹出后回调
        if (oldBottom != 0) {
            int change = bottom - oldBottom;
            if (change > 0 && change != ChannelUtils.getNavigationBarHeight(this)) {
                SpUtils.put(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString(), change);
                Logger.d("CommentActivity", "emoji panel height = " + mEmojiPanel.getLayoutParams().height);
                mEmojiPanel.getLayoutParams().height = change;
                mEmojiPanel.clearSelection();
            }
        }
    }

    private void recordContainerHeight() {
        originHeight = mContainer.getHeight();
    }

    private boolean isKeyboardShown() {
        Logger.d("CommentActivity", "current container height=" + mContainer.getHeight() + ", origin height=" + originHeight);
        // True only when the container is more than 100dp shorter than originHeight; e.g. origin
        // 1900 px and current 1200 px gives 700 px, above 300 px at 3x density.
        return originHeight != mContainer.getHeight() && originHeight - mContainer.getHeight() > DensityUtils.dp2px(this, 100);
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable text) {
        // Length comes from the EmotionEditText's own count rather than the raw string length.
        int len = mInputEdittext.getEmojiEditTextLength();
        String countStr = len + "字";
        if (len > 150) {
            SpannableStringBuilder contentNumVal = new SpannableStringBuilder(countStr);
            // The span stops one character short, so only the digits turn red and the trailing 字
            // keeps its color; for "151字" it covers indexes 0 to 3.
            contentNumVal.setSpan(new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.red)), 0, countStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountNum.setText(contentNumVal);
        } else {
            mCountNum.setText(countStr);
        }
    }

    @Override
    public void onBackPressed() {
        // With the emoji panel open, back swaps to the keyboard instead of closing the screen.
        if (mEmojiPanel.isShown()) {
            lockInputLayoutHeight();
            mKeyboardBtn.setVisibility(View.GONE);
            mEmojiBtn.setVisibility(View.VISIBLE);
            mEmojiPanel.setVisibility(View.GONE);
            ChannelUtils.showSoftInput(this);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockInputLayoutHeight();
                }
            }, 500);

        } else {
            // The current text goes out as a draft before the activity closes.
            EventBus.getDefault().post(new EventBusType<String>(131079, mInputEdittext.getText().toString()));
            super.onBackPressed();
        }
    }

    /**
     * Returns false in every case, so the edit text still handles the touch itself (focus,
     * cursor). Only an ACTION_UP while the panel is showing triggers the swap to the keyboard.
     */
    @OnTouch(R.id.et_content)
    boolean onTouch(View view, MotionEvent e) {
        if (MotionEvent.ACTION_UP == e.getAction()) {
            if (mEmojiPanel.isShown()) {
                if (!emojiSwitching) return false;
                emojiSwitching = false;
                mKeyboardBtn.setVisibility(View.GONE);
                mEmojiBtn.setVisibility(View.VISIBLE);
                lockInputLayoutHeight();
                mEmojiPanel.setVisibility(View.GONE);
                ChannelUtils.showSoftInput(this);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockInputLayoutHeight();
                    }
                }, 500);
                emojiSwitching = true;
            }
        }
        return false;
    }

    @OnClick(R.id.iv_emoji)
    void showEmojiPanel() {
        mEmojiBtn.setVisibility(View.GONE);
        mKeyboardBtn.setVisibility(View.VISIBLE);

        // If the keyboard is up, its disappearance resizes the container, so the input area is
        // pinned and released 200 ms later; if not, the panel is simply shown.
        if (isKeyboardShown()) {
            lockInputLayoutHeight();
            ChannelUtils.hideSoftInput(this);
            mEmojiPanel.setVisibility(View.VISIBLE);
            mEmojiPanel.clearSelection();
            mainHandler.postDelayed(() -> resetLayoutAfterEmojiShown(), 200);
        } else {
            mEmojiPanel.setVisibility(View.VISIBLE);
            mEmojiPanel.clearSelection();
        }
    }

    private void resetLayoutAfterEmojiShown() {
        unlockInputLayoutHeight();
    }

    @OnClick(R.id.iv_keyboard)
    void showKeyboard() {
        mEmojiBtn.setVisibility(View.VISIBLE);
        mKeyboardBtn.setVisibility(View.GONE);
        // Pinned before the panel is hidden, so the space it frees does not stretch the input area
        // before the keyboard arrives.
        lockInputLayoutHeight();
        mEmojiPanel.setVisibility(View.GONE);
        ChannelUtils.showSoftInput(this);
        mainHandler.postDelayed(() -> resetLayoutAfterKeyboardShown(), 200);
    }

    private void resetLayoutAfterKeyboardShown() {
        unlockInputLayoutHeight();
    }

    /**
     * Replaces the weighted height with the current pixel height; the params are changed in place
     * and take effect on the next layout pass, such as the one the following visibility change
     * causes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void lockInputLayoutHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        params.height = mInputLayout.getHeight();
        params.weight = 0.0f;
    }

    /**
     * Gives the input area weight 1 again so it fills whatever space the keyboard or panel leaves.
     */
    private void unlockInputLayoutHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.weight = 1.0f;
    }

    /**
     * 发布
     */
    private void publishComment() {
        loadingDialog.show();
        CommentApi commentApi = new CommentApi(this);
        final HashMap<String, String> params = new HashMap<>();
        // When both targets are set, the talkComment branch below overwrites liveId.
        if (talk != null) params.put("liveId", "" + talk.getId());
        if (talkComment != null) {
            params.put("liveId", "" + talkComment.getLiveId());
            params.put("commId", talkComment.getId());
        }
        params.put("cmmtContent", mInputEdittext.getText().toString());
        commentApi.postComment(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                loadingDialog.dismiss();
                ToastHelper.showToast((String) apiResponse.getMessage());
                // Only code 2000 closes the screen and announces the new comment; other codes show
                // the server message and keep the draft open.
                if (apiResponse.getCode() == 2000) {
                    EventBus.getDefault().post(new EventBusType<String>(131078, params.get("liveId")));
                    finish();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                // A failure closes the dialog and shows a message. The draft stays.
                loadingDialog.dismiss();
                ToastHelper.showToast("发布失败，请稍后重试");
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_publish, R.id.v_blank})
    public void onViewClicked(View view) {
        // Cancel and a tap on the blank area both hand back the draft and close; publish stays
        // open until the server accepts.
        switch (view.getId()) {
            case R.id.tv_cancel:
                EventBus.getDefault().post(new EventBusType<String>(131079, mInputEdittext.getText().toString()));
                finish();
                break;
            case R.id.tv_publish:
                publishComment();
                break;
            case R.id.v_blank:
                EventBus.getDefault().post(new EventBusType<String>(131079, mInputEdittext.getText().toString()));
                finish();
                break;
        }
    }

}
