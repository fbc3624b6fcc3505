/*
 * Shows a full-screen, transparent comment box for replying to a GodTalk post or to one of its
 * comments, with a live character counter. The post, an optional target comment and any draft text
 * arrive as intent extras; the draft is restored, and the target decides the hint. A container
 * layout listener measures the keyboard height, stores it in preferences and sizes the emoji panel
 * with it. The touch, keyboard-button and back handlers pin the input height, hide the panel, show
 * the keyboard and expand the input again after a delay. Publishing goes through GodTalkApi;
 * leaving posts the current text on EventBus.
 */
package com.app.main.message.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.app.beans.event.EventBusType;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.DensityUtils2;
import com.app.utils.KeyboardUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

import com.app.network.api.GodTalkApi;

public class GodTalkCommentActivity extends BASEActivity {

    @BindView(com.ixlefen.allavo.R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.tv_count)
    TextView mCountNum;
    @BindView(R.id.iv_emoji)
    ImageView mEmojiBtn;
    @BindView(R.id.iv_keyboard)
    ImageView mKeyboardBtn;
    @BindView(R.id.et_content)
    EditText mInputEdittext;
    @BindView(R.id.ll_input_layout)
    RelativeLayout mInputLayout;
    @BindView(R.id.emoji_panel)
    View mEmojiPanel;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @BindView(R.id.v_blank)
    View vBlank;


    /**
     * The post being commented on; submitComment does nothing while it is null.
     */
    private GodTalk godTalk;
    private String replyContent = "";

    /**
     * Set only when replying to an existing comment. It changes the hint and adds replyId and
     * repGuid to the request.
     */
    private GodTalkCommentWrapper.GodTalkComment replyComment;
    private int containerHeight;


    private boolean emojiToggling = true;

    /**
     * Main-looper handler used for the delayed re-expansion of the input after the keyboard is
     * shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    GodTalkApi commentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_talk_comment);
        ButterKnife.bind(this);
        // -1 is MATCH_PARENT for both dimensions, so the window fills the screen over a
        // transparent background.
        getWindow().setLayout(-1, -1);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        String godTalkStr = getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK");
        godTalk = JsonUtils.getInstance().fromJson(godTalkStr, GodTalk.class);
        String replyCommentStr = getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK_COMMENT");
        replyComment = JsonUtils.getInstance().fromJson(replyCommentStr, GodTalkCommentWrapper.GodTalkComment.class);
        replyContent = getIntent().getStringExtra("GodTalkDetailActivity.CURRENT_REPLY_CONTENT");

        // If neither a comment nor a post was passed, no hint is set.
        if (replyComment != null) {
            mInputEdittext.setHint("回复 " + replyComment.getNickname());
        } else if (godTalk != null) {
            mInputEdittext.setHint("说点什么...");
        }

        if (!StringUtils.isEmpty(replyContent)) {
            mInputEdittext.setText(replyContent);
            // Puts the cursor after the restored draft.
            mInputEdittext.setSelection(mInputEdittext.getText().toString().length());
        }
        //从缓存中读取表情盘的高度
        mEmojiPanel.getLayoutParams().height = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.KEYBOARD_HEIGHT.toString(), DensityUtils2.dp2px(this, 200f));

        // Every layout change of the container is checked for a keyboard-sized growth. The 200dp
        // default read above applies until one has been measured and stored.
        mContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onKeyboardLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        // Posted so the height is read after the first layout pass.
        mContainer.post(() -> recordContainerHeight());

        commentService = RetrofitClient.getInstance().getGodTalkApi();

        // The emoji button starts hidden, and none of the handlers below makes it visible.
        mEmojiBtn.setVisibility(View.GONE);
    }

    private void onKeyboardLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // oldBottom is 0 on the first layout, when there is no earlier size to compare with.
        if (oldBottom == 0) {
            return;
        }

        // Only growth counts. For example, oldBottom 1200 and bottom 2000 give 800, which is taken
        // as the keyboard height; shrinking or unchanged sizes are ignored.
        final int heightDifference = bottom - oldBottom;
        if (heightDifference <= 0) {
            return;
        }

        final int ks = ScreenUtils.getNavigationBarHeight(this);
        // A growth exactly equal to the navigation bar height is not treated as the keyboard and
        // is not stored.
        final boolean keyboardWasHidden = heightDifference == ks;
        if (keyboardWasHidden) {
            return;
        }

        // 记录键盘高度，用作表情盘的高度
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.KEYBOARD_HEIGHT.toString(), heightDifference);
        // The stored value is also what onCreate reads as the panel height the next time this
        // screen opens.
        mEmojiPanel.getLayoutParams().height = heightDifference;
    }

    @TargetApi(17)
    private void setInputFixedHeight() {
        // Pins the input area to its current pixel height with no weight, so it keeps its size
        // while the panel hides and the keyboard comes up; setInputExpanded undoes this.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        params.height = mInputLayout.getHeight();
        params.weight = 0;
    }

    private void setInputExpanded() {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        // -1 is MATCH_PARENT; with weight 1 the input takes up the remaining space again.
        params.height = -1;
        params.weight = 1;
    }

    private void recordContainerHeight() {
        containerHeight = mContainer.getHeight();
    }

    @OnTouch(R.id.et_content)
    boolean onTouch(View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so this runs once per tap and only while the emoji
        // panel is visible. Returning false lets the EditText handle the touch itself.
        if (event.getAction() == (1) && mEmojiPanel.isShown()) {
            //防止重复快速点击
            if (!emojiToggling) {
                return false;
            }

            emojiToggling = false;

            mKeyboardBtn.setVisibility(View.GONE);
            mEmojiBtn.setVisibility(View.GONE);
            setInputFixedHeight();
            mEmojiPanel.setVisibility(View.GONE);

            KeyboardUtils.showKeyboard(this);

            // The 500 ms delay lets the keyboard come up before the input is allowed to grow
            // again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInputExpanded();
                }
            }, 500);

            emojiToggling = true;
        }
        return false;
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        try {
            // Counts the characters in the input, using 0 when getText is null.
            int length = mInputEdittext.getText() == null ? 0 : mInputEdittext.getText().length();
            String title = length + "字";

            //超出150字时，红色显示
            if (length > 150) {
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                int colorRed = getResources().getColor(R.color.error_1);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(colorRed);
                //从0到title.length()-1的位置，设置颜色
                int start = 0;
                // The end index leaves out the last character. For 151 characters the text 151字
                // gets its three digits in red, while the trailing 字 keeps its normal colour.
                builder.setSpan(redSpan, start, title.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCountNum.setText(builder);
            } else {
                mCountNum.setText(title);
            }
        } catch (RuntimeException ignore) {
        }
    }

    /**
     * 点击键盘按钮
     */
    @OnClick(R.id.iv_keyboard)
    void showKeyboard() {
        mEmojiBtn.setVisibility(View.GONE);
        mKeyboardBtn.setVisibility(View.GONE);

        setInputFixedHeight();
        mEmojiPanel.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(this);

        //延迟恢复输入框高度
        handler.postDelayed(() -> expandInput(), 200);

    }

    /**
     * Runs 200 ms after showKeyboard, a shorter delay than the 500 ms used by onTouch and
     * onBackPressed.
     */
    private void expandInput() {
        setInputExpanded();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel and returns to the keyboard instead of leaving. Only a
        // back press with the panel hidden leaves the screen.
        if (mEmojiPanel.isShown()) {
            setInputFixedHeight();
            mKeyboardBtn.setVisibility(View.GONE);
            mEmojiBtn.setVisibility(View.GONE);
            mEmojiPanel.setVisibility(View.GONE);
            KeyboardUtils.showKeyboard(this);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setInputExpanded();
                }
            }, 500);
        } else {
            // Before leaving, the current text is posted with event id 131081, the same event that
            // cancel and a tap on the blank area send.
            EventBus.getDefault().post(new EventBusType<>(131081, mInputEdittext.getText().toString()));
            super.onBackPressed();
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_publish, R.id.v_blank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                EventBus.getDefault().post(new EventBusType<>(131081, mInputEdittext.getText().toString()));
                finish();
                break;
            case R.id.tv_publish:
                submitComment();
                break;
            case R.id.v_blank:
                EventBus.getDefault().post(new EventBusType<>(131081, mInputEdittext.getText().toString()));
                finish();
                break;
        }
    }

    private void submitComment() {
        // With no post there is nothing to reply to, so no loading indicator is shown and no
        // request is sent.
        if (godTalk == null) return;

        showLoading(false);

        HashMap<String, String> map = new HashMap<>();
        map.put("lqid", godTalk.getLqid());
        map.put("content", mInputEdittext.getText().toString());
        map.put("askqq", godTalk.getAskqq());
        // Reply fields are sent only when present and non-empty; a top-level comment carries just
        // lqid, content and askqq.
        if (replyComment != null) {
            if (!StringUtils.isEmpty(replyComment.getReplyId())) {
                map.put("replyId", replyComment.getReplyId());
            }
            if (!StringUtils.isEmpty(replyComment.getGuid())) {
                map.put("repGuid", replyComment.getGuid());
            }
        }
        // checkResponse turns a non-2000 code into a ServerException inside the stream, so it
        // reaches onServerError and its message is shown as a toast. Other failures hide the
        // loading view and fall through to ErrorCallback's own onError.
        this.addDisposable(commentService.addComment(map).map(response -> checkResponse(response))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCommentPosted, new ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        try {
                            dismissLoading();
                            super.onError(e);
                        } catch (RuntimeException ignore) {
                        }
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        try {
                            dismissLoading();
                            ToastHelper.showToast(e.getMessage());
                        } catch (RuntimeException ignore) {
                        }
                    }
                }));
    }

    private void onCommentPosted(ApiResult bean) throws Exception {
        // The returned result is not inspected further; success only starts the delayed close.
        finishAfterDelay(1200);
    }

    private void finishAfterDelay(int delay) {
        // The 1200 ms timer is kept in disposables, so it is cancelled if the activity is
        // destroyed first. When it fires it hides the loading view, shows a toast, posts the text
        // with event id 2097168 and finishes.
        this.addDisposable(io.reactivex.Flowable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            GodTalkCommentActivity.this.dismissLoading();
                        } catch (RuntimeException ignore) {
                        }
                        ToastHelper.showToast("回复成功");
                        EventBus.getDefault().post(new EventBusType<>(2097168, mInputEdittext.getText().toString()));
                        GodTalkCommentActivity.this.finish();
                    }
                }));
    }

    private static ApiResult checkResponse(HttpResponse response) throws Exception {
        // Any code other than 2000 becomes a ServerException carrying the server's code and info.
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(response.getCode(), response.getInfo());
    }

    /**
     * Created on first use by addDisposable and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;

    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            // A disposed CompositeDisposable also disposes anything added to it later, so late
            // subscriptions are cancelled at once.
            disposables.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }
}
