/*
 * Screen for writing and sending a comment on a GodTalk item, or a reply to one of its comments.
 * onCreate rebuilds the item, the optional comment being answered and any draft text from JSON and
 * string intent extras, then prefills the editor. Publishing sends a form map through
 * GodTalkApi.addComment on the io scheduler. A reply code of 2000 leads to a 1200 ms pause, then
 * an event carrying the text, then finish; other codes and errors dismiss the loading dialog.
 * Leaving without sending posts the draft text as a different event. A layout listener records the
 * height gap left by the soft keyboard to size the emoji panel. Several handlers hide that panel,
 * pin the input area, toggle the keyboard and re-expand the input area after a delay.
 */
package com.app.activity.message.godtalk;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

import com.app.activity.base.BASEActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.GodTalkApi;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.AppInfoUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GodTalkCommentActivity extends BASEActivity {
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.v_blank)
    View vBlank;
    @BindView(R.id.tv_count)
    TextView mCountNum;
    @BindView(R.id.et_content)
    EditText mInputEdittext;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;  //编辑器的底部功能栏
    @BindView(R.id.ll_input_layout)
    RelativeLayout mInputLayout;
    @BindView(R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.iv_emoji)
    ImageView mEmojiBtn;
    @BindView(R.id.iv_keyboard)
    ImageView mKeyboardBtn;
    @BindView(R.id.emoji_panel)
    View mEmojiPanel;

    /**
     * Draft text handed in by the caller; when non-empty it is placed in the editor with the
     * cursor at its end.
     */
    private String replyContent = "";
    /**
     * Cleared while onTouch runs its hide-panel sequence and set back before onTouch returns.
     */
    private boolean touchLocked = true;

    /**
     * Main-thread handler that runs the delayed expandInputLayout calls after the keyboard has
     * been toggled.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private GodTalk godTalk;
    /**
     * Non-null only when replying to an existing comment; then its nickname goes into the hint and
     * its reply id and guid into the request.
     */
    private GodTalkCommentWrapper.GodTalkComment godTalkComment;
    private LoadingDialog loadingDialog;

    /**
     * Holds every subscription made here; created on the first addDisposable and disposed in
     * onDestroy, so the pending request and the finish timer stop with the screen.
     */
    protected CompositeDisposable disposables;
    GodTalkApi apiService;

    /**
     * Does nothing when godTalk is null, which is the case when the item extra was missing.
     * Otherwise sends lqid, content and askqq. replyId and repGuid are added only when a reply
     * target supplies non-empty values, so a top-level comment carries exactly three fields.
     */
    private void submitComment() {
        if (godTalk == null) {
            return;
        }
        // Shown before the request; it is dismissed by the error handlers below or, on success, by
        // finishAfterDelay.
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("lqid", godTalk.getLqid());
        map.put("content", mInputEdittext.getText().toString());
        map.put("askqq", godTalk.getAskqq());
        if (godTalkComment != null) {
            if (!MiscUtils.isEmptyOrNull(godTalkComment.getReplyId())) {
                map.put("replyId", godTalkComment.getReplyId());
            }
            if (!MiscUtils.isEmptyOrNull(godTalkComment.getGuid())) {
                map.put("repGuid", godTalkComment.getGuid());
            }
        }
        // Any reply code other than 2000 is thrown as a ServerException, so it reaches
        // onServerError instead of onSubmitSuccess; a 2000 reply is reduced to its code and info.
        addDisposable(apiService.addComment(map).map(response -> {
            if (response.getCode() != 2000) {
                throw new ServerException(response.getCode(), response.getInfo());
            }
            return new ApiResult(response.getCode(), response.getInfo());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<ApiResult>) result -> onSubmitSuccess(result), new ApiErrorCallback() {
            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                super.onError(e);
            }

            @Override
            public void onServerError(final ServerException e) {
                loadingDialog.dismiss();
                ToastHelper.showToast(e.getMessage());
            }
        }));
    }

    /**
     * Emits once after delay milliseconds, then on the main thread dismisses the dialog, shows a
     * toast, posts event 2097168 with the editor text and closes the screen. Because the timer is
     * registered with addDisposable, destroying the activity before it fires cancels it, so no
     * event is posted.
     */
    private void finishAfterDelay(int delay) {
        addDisposable(Flowable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    loadingDialog.dismiss();
                    ToastHelper.showLongToast("回复成功");
                    // The text is read when the timer fires, so an edit made during the delay is
                    // what gets posted.
                    EventBus.getDefault().post(new EventBusType<String>(2097168, mInputEdittext.getText().toString()));
                    finish();
                }));
    }

    /**
     * The result itself is ignored and only the delay is started, so the loading dialog stays up
     * for 1200 ms after a successful reply.
     */
    private void onSubmitSuccess(ApiResult apiResult) throws Exception {
        finishAfterDelay(1200);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_talk_comment);
        ButterKnife.bind(this);
        // Stretches the window to the full screen and gives it a transparent background in place
        // of the theme's defaults.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Gson returns null for a null string, so a missing extra leaves godTalk or godTalkComment
        // null instead of failing.
        godTalk = GsonUtil.getGson().fromJson(getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK"), GodTalk.class);
        godTalkComment = GsonUtil.getGson().fromJson(getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK_COMMENT"), GodTalkCommentWrapper.GodTalkComment.class);
        replyContent = getIntent().getStringExtra("GodTalkDetailActivity.CURRENT_REPLY_CONTENT");
        loadingDialog = new LoadingDialog(this);
        // A reply target takes precedence for the hint; with neither object present the layout's
        // own hint stays.
        if (godTalkComment != null) {
            mInputEdittext.setHint("回复 " + godTalkComment.getNickname());
        } else if (godTalk != null) {
            mInputEdittext.setHint("说点什么...");
        }
        if (!MiscUtils.isEmptyOrNull(replyContent)) {
            mInputEdittext.setText(replyContent);
            mInputEdittext.setSelection(mInputEdittext.getText().toString().length());
        }
        // Starts the emoji panel at the last recorded keyboard height, or at 200dp converted to
        // pixels when none has been stored.
        mEmojiPanel.getLayoutParams().height = (Integer) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.KEYBOARD_HEIGHT.toString(), DensityUtils2.dp2px(this, 200.0F));
        // Every layout change of the container goes to adjustEmojiPanelHeight, which keeps the
        // stored keyboard height current.
        mContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> adjustEmojiPanelHeight(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        mContainer.post(() -> checkContainerHeight());
        apiService = RetrofitClient.getInstance().getGodTalkApi();
        // The emoji button starts hidden, and no code in this class makes it visible again.
        mEmojiBtn.setVisibility(View.GONE);
    }

    /**
     * Skips the first layout, where oldBottom is 0. A positive delta means the container's bottom
     * moved down, as when the soft keyboard closes under a resizing window. That gap is saved and
     * applied as the emoji panel height unless it equals the navigation bar height. Example:
     * bottom 1840 after oldBottom 1100 gives 740 px stored; a shrink gives a negative delta and is
     * ignored.
     */
    private void adjustEmojiPanelHeight(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0) {
            int delta = bottom - oldBottom;
            if (delta > 0) {
                if (delta != AppInfoUtils.getNavigationBarHeight(this)) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.KEYBOARD_HEIGHT.toString(), delta);
                    // Logs the panel height before it is replaced, so the value printed is the
                    // previous one.
                    Logger.info("CommentActivity", "emoji panel height = " + mEmojiPanel.getLayoutParams().height);
                    mEmojiPanel.getLayoutParams().height = delta;
                }
            }
        }
    }

    // The measured height is read but not used.
    private void checkContainerHeight() {
        mContainer.getHeight();
    }

    // 恢复输入栏布局
    private void restoreInputLayout() {
        expandInputLayout();
    }

    /**
     * Pins the input area at its current pixel height and removes its weight so it keeps its size
     * while the keyboard or panel changes. The params are changed in place and take effect at the
     * next layout pass.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void collapseInputLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        layoutParams.height = mInputLayout.getHeight();
        layoutParams.weight = 0.0F;
    }

    /**
     * Undoes collapseInputLayout: full height with weight 1, so the input area again takes the
     * container's remaining space.
     */
    private void expandInputLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1.0F;
    }

    /**
     * Creates the composite lazily. Once clearDisposables has run the composite is disposed, and
     * RxJava disposes anything added to it afterwards at once.
     */
    protected void addDisposable(final Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    /**
     * Shows the character count followed by 字 and turns the number red above 150 characters; the
     * text itself is not cut. Example: 151 characters give "151字", and the span covers indexes 0
     * to 3, so only "151" is red and the suffix keeps the normal colour.
     */
    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        int mLimitationNum = 150;
        int textNum = mInputEdittext.getText() == null ? 0 : mInputEdittext.getText().length();
        String text = textNum + "字";
        if (textNum > mLimitationNum) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountNum.setText(spanBuilder);
        } else {
            mCountNum.setText(text);
        }
    }


    @Override
    public void onBackPressed() {
        // With the emoji panel open, back closes the panel instead of the screen. The input area
        // is pinned, the panel hidden and the keyboard toggled, then the input area is re-expanded
        // 500 ms later. Otherwise the draft text is posted as event 131081 before the normal back
        // handling closes the screen.
        if (mEmojiPanel.isShown()) {
            collapseInputLayout();
            mKeyboardBtn.setVisibility(View.GONE);
            mEmojiBtn.setVisibility(View.GONE);
            mEmojiPanel.setVisibility(View.GONE);
            AppInfoUtils.toggleSoftKeyboard(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandInputLayout();
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new EventBusType<String>(131081, mInputEdittext.getText().toString()));
            super.onBackPressed();
        }
    }

    /**
     * Acts only on a finger lift while the emoji panel is visible, swapping the panel for the
     * keyboard with the same sequence as onBackPressed. Always returns false, so the EditText
     * still handles the touch itself, placing the cursor and taking focus.
     */
    @OnTouch(R.id.et_content)
    boolean onTouch(View v, MotionEvent event) {
        if ((MotionEvent.ACTION_UP == event.getAction()) && mEmojiPanel.isShown()) {
            if (!touchLocked) return false;
            touchLocked = false;
            mKeyboardBtn.setVisibility(View.GONE);
            mEmojiBtn.setVisibility(View.GONE);
            collapseInputLayout();
            mEmojiPanel.setVisibility(View.GONE);
            AppInfoUtils.toggleSoftKeyboard(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandInputLayout();
                }
            }, 500);
            touchLocked = true;
        }
        return false;
    }

    /**
     * Publish sends the comment and leaves the screen open until the request settles. Cancel and a
     * tap on the blank area both post the draft text as event 131081 and close without sending.
     */
    @OnClick({R.id.tv_publish, R.id.tv_cancel, R.id.v_blank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                submitComment();
                break;
            case R.id.tv_cancel:
                EventBus.getDefault().post(new EventBusType<String>(131081, mInputEdittext.getText().toString()));
                finish();
                break;
            case R.id.v_blank:
                EventBus.getDefault().post(new EventBusType<String>(131081, mInputEdittext.getText().toString()));
                finish();
                break;
        }
    }

    /**
     * Same hide-and-toggle sequence as onBackPressed, but the input area is restored after 200 ms
     * rather than 500 ms.
     */
    @OnClick(R.id.iv_keyboard)
    void showKeyboard() {
        mEmojiBtn.setVisibility(View.GONE);
        mKeyboardBtn.setVisibility(View.GONE);
        collapseInputLayout();
        mEmojiPanel.setVisibility(View.GONE);
        AppInfoUtils.toggleSoftKeyboard(this);
        handler.postDelayed(() -> restoreInputLayout(), 200);
    }
}
