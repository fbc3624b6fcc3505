/*
 * Shows one paid question and, by its status, one of three layouts: a recording form for an
 * unanswered question (0), an audio player with a paged comment list once answered (1), or a
 * read-only view for any other status. The GodTalkDetailPresenter bound in onCreate loads data and
 * calls back through the GodTalkView methods. showGodTalk decides whether renderContent must
 * rebuild the layout, then bindByStatus fills it from the current godTalk. Fields such as godTalk,
 * replyCount, novelId, answerTypeKey, pendingComment, loadingDialog and swipeRefresh are shared
 * between these callbacks. EventBus events update the reply box and count, and successful reject,
 * report and answer calls post the question id.
 */
package com.app.activity.message.godtalk;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.MenuActivity;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.adapters.godtalk.GodTalkCommentListAdapter;
import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.godtalk.AnswerType;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.beans.godtalk.GodTalkCommentWrapper.GodTalkComment;
import com.app.beans.godtalk.RelatedNovel;
import com.app.beans.godtalk.TypeMap;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoadUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.view.ComplexTextView;
import com.app.view.LoadingPopupWindow;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.EmptyDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.write.AudioPlayerView;
import com.app.view.write.AudioView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GodTalkView so the presenter can push results back, and
 * RecyclerViewHolder.ItemClickListener to receive taps on rows of the comment list.
 */
public class GodTalkDetailActivity extends RxBaseActivity<GodTalkPresenter> implements GodTalkView, RecyclerViewHolder.ItemClickListener {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    private LoadingPopupWindow pageLoader;
    private LinearLayout container;
    private AudioPlayerView audioPlayer;
    private boolean isRecording;
    LoadingDialog loadingDialog;
    /**
     * Built on the first recording start and reused after that; it covers the screen above the
     * audio panel while recording runs.
     */
    private EmptyDialog recordDialog;
    private GodTalkCommentListAdapter commentAdapter;
    /**
     * 回答了的时候显示
     */
    View answeredView;
    TextView replyInput;
    SwipeRefreshLayout swipeRefresh;
    private boolean firstLoad = true;
    AvatarImage authorAvatar;
    TextView authorName;
    TextView answerTime;
    TextView totalListenCount;
    TextView quietListenCount;
    TextView rewardPeopleCount;
    TextView totalRewardCount;
    LinearLayout qaCountLayout;
    TextView qaCommentCount;
    LinearLayout topCommentLayout;
    AvatarImage commentAvatar;
    TextView commentName;
    ImageView commentMore;
    TextView commentContent;
    TextView commentDate;
    private LinearLayout headerLayout;
    /**
     * Holds the top-comment id extra when the screen is opened by question id; otherwise it stays
     * empty. It is passed on every detail load and comment reload.
     */
    private String pendingTopCommentId = "";
    /**
     * Same value as pendingTopCommentId from the intent, but left null in JSON mode; used as the
     * paging key when loading more comments.
     */
    private String topCommentId;

    /**
     * 已过期、已拒绝、已举报的时候显示
     */
    View invalidView;
    /**
     * 待回答的时候显示
     */
    AudioView audioPanel;
    SettingConfig qaTypeConfig;
    SettingConfig bookConfig;
    View notAnsweredView;
    View answeredHeaderView;
    /**
     * Starts at -10, which matches no status the switches handle, so the first showGodTalk
     * always renders a layout.
     */
    private int lastStatus = -10;

    /**
     * Key of the chosen related book that is sent with the uploaded answer; empty means no book is
     * chosen.
     */
    private String novelId = "";
    /**
     * Key of the chosen answer type that is sent with the uploaded answer; empty means no type is
     * chosen.
     */
    private String answerTypeKey = "";
    /**
     * Comment count shown in the answered header. fillAnsweredView seeds it from the server, a
     * posted-reply event adds 1 and a delete subtracts 1; at 0 or below the count row is hidden.
     */
    private long replyCount = 0;
    /**
     * Created during activity construction, so it posts to that thread's looper; updateExpireTime
     * routes countdown ticks through it before touching views.
     */
    Handler handler = new Handler();
    /**
     * Comment chosen for reporting; it is kept until the report options arrive and the user
     * confirms.
     */
    private GodTalkComment pendingComment = null;

    AvatarImage qaAvatar;
    ComplexTextView qaNamePrice;
    TextView qaContent;
    TextView createTime;
    TextView expirationTime;
    TextView qaHint;
    protected SmartRefreshLayout refreshLayout;
    protected MaterialHeader refreshHeader;
    protected MaterialHeader refreshFooter;
    private LinearLayout footerLayout;

    /**
     * Null until the intent JSON or the first showGodTalk supplies it; most handlers dereference
     * it, so they only run once a layout exists.
     */
    private GodTalk godTalk;

    private String questionId;

    /**
     * The order matters: views are bound and extras read before initView and the first load, and
     * the presenter must be bound before presenter is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_talk_detail);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fills godTalk or questionId, which the load call below needs.
        readIntentExtras();
        initView();
        bindPresenter(new GodTalkDetailPresenter(this));
        // In JSON mode the id comes from the parsed godTalk; otherwise it comes from the id extra,
        // with pendingTopCommentId selecting the comment to pin.
        presenter.loadGodTalkDetail(godTalk == null ? questionId : godTalk.getQuestionId(), pendingTopCommentId);
    }

    /**
     * Clears the player's download flag and unregisters from EventBus, so no events arrive after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.setDownloading(false);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only two event ids are handled and every other id is ignored. Id 131081 puts its data text
     * into replyInput. Id 2097168 bumps the reply count, clears the input and fetches comments
     * after the last loaded one.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        int id = eventBusType.getId();
        if (id != 131081) {
            if (id != 2097168) {
                return;
            }
            // Example: with replyCount 2, this gives 3, so the count row shows "3".
            replyCount += 1;
            replyInput.setText("");
            if (replyCount > 0) {
                qaCountLayout.setVisibility(View.VISIBLE);
                qaCommentCount.setText(replyCount + "");
            } else {
                qaCountLayout.setVisibility(View.GONE);
            }
            // Paging cursor: the index of the last comment in the adapter, or 0 when the list is
            // empty. For example, three loaded comments whose last has index 27 request
            // loadMoreComments(27, itemCount, pendingTopCommentId).
            long index = 0;
            if (commentAdapter.getComments().size() > 0) {
                index = commentAdapter.getComments().get(commentAdapter.getComments().size() - 1).getIndex();
            }
            presenter.loadMoreComments(index, commentAdapter.getItemCount(), pendingTopCommentId);
            return;
        }
        // The event data is converted with toString before the null check, so the data object
        // itself must be non-null.
        String data = eventBusType.getData().toString();
        if (data != null) {
            replyInput.setText(data);
        }
    }

    /**
     * Back goes through confirmExit so that a typed but unsent reply is not dropped without
     * asking; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {// 在停止的时候要重置播放器
            audioPlayer.resetPlayer();
        }
        // Also returns the recording panel to its idle state when the screen leaves the
        // foreground.
        if (audioPanel != null) {
            audioPanel.restoreState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the player first so any earlier playback stops, then loads the answer audio of the
     * stored godTalk, keyed by its answer id.
     */
    @Override
    public void playAnswer(GodTalk godTalk) {
        audioPlayer.resetPlayer();
        audioPlayer.loadAudio(this.godTalk.getAnswerUrl(), this.godTalk.getAnswerId());
    }

    /**
     * Sets up the toolbar and covers container with the page loader; the status layouts are only
     * added later by renderContent.
     */
    private void initView() {
        container = findViewById(com.ixlefen.allavo.R.id.container);

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(R.string.qa_detail);
        pageLoader = new LoadingPopupWindow(this);
        // Stays up until onRequestFinished, which also stops whichever refresh indicator and loading
        // dialog are active.
        pageLoader.show(container, true);
    }

    /**
     * Fallback path for the answered header: fetchAuthorInfo asks the presenter when no cached
     * profile is found, and the result lands here.
     */
    @Override
    public void showAuthorInfo(AuthorInfo info) {
        ImageLoadUtils.loadCenterCropImage(info.getAvatar(), authorAvatar);
        authorName.setText(info.getAuthorName());
    }

    /**
     * Posts event 131091 carrying the question id before the toast, so other EventBus subscribers
     * learn that this question got an answer.
     */
    @Override
    public void onAnswerSuccess() {
        EventBus.getDefault().post(new EventBusType<>(131091, godTalk.getQuestionId()));
        ToastHelper.showToast("添加回答成功");
    }

    /**
     * Fills the layout that renderContent built, using the same mapping: 0 is unanswered, 1 is
     * answered, and any other status is invalid.
     */
    private void bindByStatus() {
        switch (godTalk.getStatus()) {
            case 0: {
                fillNotAnsweredView();
                break;
            }
            case 1: {
                fillAnsweredView();
                break;
            }
            default: {
                fillInvalidView();
                break;
            }
        }
    }

    /**
     * Pull-down on the answered layout reloads the full detail; while godTalk is null the pull
     * does nothing.
     */
    protected void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (godTalk != null) {
                    presenter.loadGodTalkDetail(godTalk.getQuestionId(), pendingTopCommentId);
                }

            }
        });
    }

    /**
     * Called after any request ends. Each indicator is checked for null or showing first, so it
     * does nothing for indicators the current layout never created.
     */
    @Override
    public void onRequestFinished() {
        if (pageLoader != null && pageLoader.isShowing()) {
            pageLoader.dismiss();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the new data, rebuilds the layout only when shouldRefresh allows it, and always
     * refills the data. For example, a reload that keeps status 0 refills the existing form, while
     * a change from 0 to 3 inflates the invalid layout.
     */
    @Override
    public void showGodTalk(GodTalk godTalk) {
        if (firstLoad) {
            firstLoad = false;
        }
        this.godTalk = godTalk;
        this.questionId = godTalk.getQuestionId();
        if (shouldRefresh()) {
            renderContent();
        }

        // Runs even without a rebuild, so fields like the countdown and the chosen book are
        // refreshed in place.
        bindByStatus();
        // Must be recorded after the render check, because shouldRefresh compares the new status
        // against this previous one.
        lastStatus = this.godTalk.getStatus();
    }

    /**
     * True when the question is answered (status 1 always rebuilds, so the comment list starts
     * fresh) or when the status differs from the last one rendered. On the first call lastStatus
     * is -10, so it is true.
     */
    private boolean shouldRefresh() {
        return godTalk.getStatus() == 1 || godTalk.getStatus() != lastStatus;
    }

    /**
     * Rechecks shouldRefresh, then replaces whatever layout is in container with the one for the
     * current status.
     */
    private void renderContent() {
        if (!shouldRefresh()) {
            return;
        }
        clearContainer();
        switch (godTalk.getStatus()) {
            case 0: {
                showNotAnsweredView();
                break;
            }
            case 1: {
                showAnsweredView();
                break;
            }
            default: {
                showInvalidView();
                break;
            }
        }
    }

    private void clearContainer() {
        container.removeAllViews();
    }

    /**
     * Inflates the answer form and binds its views into the shared fields; fillNotAnsweredView
     * relies on these fields, so this must run first.
     */
    private void showNotAnsweredView() {
        notAnsweredView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_not_answered, null);
        container.addView(notAnsweredView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar.setRightButton1Icon(R.drawable.ic_more_vert);
        toolbar.setBackButtonOnClickListener(v -> onNotAnsweredBackClick(v));
        toolbar.setRightButton1OnClickListener(v -> onNotAnsweredMoreClick(v));

        // Points the shared question fields at this layout before bindQaInfo writes to them.
        bindQaViews(notAnsweredView);

        // swipeRefresh is reassigned per layout, so onRequestFinished stops whichever one is current.
        swipeRefresh = notAnsweredView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(com.zhihu.matisse.R.color.global_blue);
        swipeRefresh.setOnRefreshListener(() -> reloadNotAnswered());

        qaHint = notAnsweredView.findViewById(R.id.tv_qa_hint);

        bookConfig = notAnsweredView.findViewById(R.id.sc_book);
        bookConfig.setClickable(true);

        qaTypeConfig = notAnsweredView.findViewById(R.id.sc_qa_type);
        qaTypeConfig.setClickable(true);

        audioPanel = notAnsweredView.findViewById(R.id.audio_panel);

        coverLayout = notAnsweredView.findViewById(R.id.cover_layout);

        notAnsweredView.setVisibility(View.VISIBLE);

        // This is the dialog that onConfirm shows during the upload.
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Clears the chosen book and type so that fillNotAnsweredView takes the server values again,
     * then reloads only the question.
     */
    private void reloadNotAnswered() {
        answerTypeKey = "";
        novelId = "";
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    /**
     * Menu items come from an array resource; their positions are interpreted in
     * onNotAnsweredMoreChoice.
     */
    private void onNotAnsweredMoreClick(View v) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(R.array.manage_not_answer_god_talk);
        builder.itemsCallback((dialog, itemView, which, text) -> onNotAnsweredMoreChoice(dialog, itemView, which, text));
        builder.show();
    }

    /**
     * Position 0 asks to confirm refusing, 1 fetches report options, and 2 closes the menu.
     */
    private void onNotAnsweredMoreChoice(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0: { // 拒绝回答
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content("确认拒绝回答该问题吗？");
                builder.contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black));
                builder.positiveText("拒绝");
                builder.negativeText("取消");
                builder.onPositive((dialog1, action) -> refuseAnswer(dialog1, action));
                builder.onNegative((dialog1, action) -> dialog1.dismiss());
                builder.show();
                break;
            }
            case 1: { // 举报
                // The options come back through showQuestionReportTypes, which continues the
                // report flow.
                presenter.loadQuestionReportOptions();
                break;
            }
            case 2: { // 取消
                dialog.dismiss();
            }
        }
    }

    /**
     * Carries the options list and the picked position through the confirmation to reportGodTalk.
     */
    private void confirmReportGodTalk(List options, MaterialDialog dialog, View view, int which, CharSequence text) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确认举报该问题吗？");
        builder.contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black));
        builder.positiveText("举报");
        builder.negativeText("取消");
        builder.onPositive((dialog1, action) -> reportGodTalk(options, which, dialog1, action));
        builder.onNegative((dialog1, action) -> dialog1.dismiss());
        builder.show();
    }

    private void reportGodTalk(List options, int which, MaterialDialog dialog, DialogAction action) {
        // which indexes options in the same order as the labels built in
        // showQuestionReportTypes.
        presenter.reportQuestion(godTalk.getQuestionId(), ((TypeMap) options.get(which)).getKey());
    }

    private View coverLayout;

    /**
     * Prefills the answer type and book from the server values, wires the pickers and recording
     * callbacks, then starts the expiry countdown.
     */
    private void fillNotAnsweredView() {
        bindQaInfo();

        qaHint.setText(godTalk.getProportionText());

        // A preset is used only when both key and label are present. For example, a scene key with
        // an empty label resets answerTypeKey to empty and shows the placeholder.
        if (MiscUtils.isEmptyOrNull(godTalk.getAnswerScene()) || MiscUtils.isEmptyOrNull(godTalk.getAnswerSceneText())) {
            answerTypeKey = "";
            qaTypeConfig.setText("请选择");
        } else {
            answerTypeKey = godTalk.getAnswerScene();
            qaTypeConfig.setText(godTalk.getAnswerSceneText());
        }

        if (MiscUtils.isEmptyOrNull(godTalk.getCBID()) || MiscUtils.isEmptyOrNull(godTalk.getBooktitle())) {
            novelId = "";
            bookConfig.setText("请选择");
        } else {
            novelId = godTalk.getCBID();
            bookConfig.setText(godTalk.getBooktitle());
        }
        // Picker results come back through showRelatedNovels and showAnswerTypes.
        bookConfig.setOnClickListener(v -> onBookClick(v));
        qaTypeConfig.setOnClickListener(v -> onAnswerTypeClick(v));
        audioPanel.setmOnViewClickListener(new GodTalkAudioListener(this));
        // Shows a top-aligned overlay over everything above the audio panel, so only the panel can
        // be used while recording.
        audioPanel.setOnStartRecordListener(new AudioView.StartRecordListener() {
            @Override
            public void onStartRecord() {
                isRecording = true;
                if (recordDialog == null) {
                    // Example: a 1920 px tall display with a 400 px panel gives a 1520 px overlay
                    // that ends where the panel begins.
                    int panelHeight = audioPanel.getHeight();
                    Display display = getWindowManager().getDefaultDisplay();
                    Point outSize = new Point();
                    display.getSize(outSize);
                    int height = outSize.y - panelHeight;

                    EmptyDialog.Builder builder = new EmptyDialog.Builder(GodTalkDetailActivity.this);
                    builder.setGravity(Gravity.TOP);
                    builder.setWidth(outSize.x);
                    builder.setHeight(height);
                    recordDialog = builder.build();
                    // Returns true for every key, so back and other keys cannot close the overlay
                    // during recording.
                    recordDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            event.getAction();
                        }
                        return true;
                    });
                    recordDialog.show();
                } else {
                    recordDialog.show();
                }
            }
        });
        // Hides the overlay and shows the loading dialog, which onRequestFinished dismisses,
        // before uploading.
        audioPanel.setOnConfirmListener(new AudioView.ConfirmListener() {
            @Override
            public void onConfirm(String filePath) {
                isRecording = false;
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.dismiss();
                }
                // This loadingDialog was created in showNotAnsweredView. onRequestFinished dismisses it.
                loadingDialog.show();
                // novelId and answerTypeKey are sent as they are; they are empty strings when
                // nothing is chosen.
                presenter.uploadAudio(filePath, godTalk.getQuestionId(), novelId, answerTypeKey);
            }
        });
        // Only hides the overlay; no upload is started.
        audioPanel.setOnCancelListener(new AudioView.CancelListener() {
            @Override
            public void onCancel() {
                isRecording = false;
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.dismiss();
                }
            }
        });

        // The presenter reports each tick through updateExpireTime.
        presenter.startCountdown(godTalk.getExpiredEndTime());
    }

    /**
     * Presenter replies through showAnswerTypes.
     */
    private void onAnswerTypeClick(View view) {
        presenter.loadAnswerTypes();
    }

    /**
     * Presenter replies through showRelatedNovels.
     */
    private void onBookClick(View view) {
        presenter.loadRelatedNovels();
    }

    /**
     * Tapping a comment row opens the editor to reply to that comment.
     */
    @Override
    public void onItemClick(View itemView, int pos) {
        GodTalkComment comment = commentAdapter.getItem(pos);
        openCommentEditor(comment);
    }

    /**
     * Only the row's more icon opens the action menu; a position with no item is ignored.
     */
    @Override
    public void onItemSelect(View itemView, int pos) {
        GodTalkComment comment = commentAdapter.getItem(pos);
        if (comment == null) return;
        if (itemView.getId() == R.id.iv_god_talk_comment_more) {
            showCommentActions(comment, pos);
        }
    }

    /**
     * commentIndex is the adapter position, or -2 for the pinned top comment. Comments with no
     * guid get no menu.
     */
    private void showCommentActions(GodTalkComment comment, int commentIndex) {
        if (comment == null || MiscUtils.isEmptyOrNull(comment.getGuid())) {
            return;
        }
        // 0 means the comment belongs to the signed-in user (author menu); 1 means it belongs to
        // someone else (reader menu).
        int type = comment.getGuid().equals(UserInfo.getYwguid(App.getInstance())) ? 0 : 1;
        int arrayId = 0;
        switch (type) {
            case 0: {
                arrayId = R.array.manage_god_talk_comment_author;
                break;
            }
            case 1: {
                arrayId = R.array.manage_god_talk_comment_reader;
                break;
            }
            default:
                return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(arrayId);
        builder.itemsCallback((dialog, itemView, which, text) -> onCommentMenuSelected(comment, type, commentIndex, dialog, itemView, which, text));
        builder.show();
    }

    /**
     * Author menu: 0 is reply, 1 is delete, 2 is cancel. Reader menu: 0 is reply, 1 is report, 2
     * is delete, 3 is cancel.
     */
    private void onCommentMenuSelected(GodTalkComment comment, int type, int commentIndex, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        switch (which) {
            case 0: {
                openCommentEditor(comment);
                break;
            }
            case 1: { // 删除/举报
                if (type == 0) {
                    confirmDeleteComment(comment, commentIndex);
                } else if (type == 1) {
                    // Kept in a field because the report options arrive later through
                    // showCommentReportTypes. reportComment reads it from here.
                    this.pendingComment = comment;
                    presenter.loadCommentReportOptions();
                }
                break;
            }
            case 2: { // 取消/删除
                if (type == 0) {
                    dialog.dismiss();
                } else if (type == 1) {
                    confirmDeleteComment(comment, commentIndex);
                }
                break;
            }
            case 3: { // 取消
                dialog.dismiss();
                break;
            }
        }
    }

    /**
     * Posts event 131090 with the question id, then reloads; the new status then differs from
     * lastStatus, so the layout is rebuilt.
     */
    @Override
    public void onReportSuccess() {
        ToastHelper.showToast("举报成功");
        EventBus.getDefault().post(new EventBusType<>(131090, godTalk.getQuestionId()));
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    /**
     * The report hint is shown only for statuses 4 and 5; other invalid statuses hide it.
     */
    private void fillInvalidView() {
        bindQaInfo();
        TextView tvReportHint = invalidView.findViewById(R.id.tv_report_hint);
        if (godTalk.getStatus() == 4 || godTalk.getStatus() == 5) {
            tvReportHint.setVisibility(View.VISIBLE);
        } else {
            tvReportHint.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the read-only layout; the question views are bound from it, and pull-to-refresh
     * reloads the question.
     */
    private void showInvalidView() {
        invalidView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_invalid, null);
        // Passing -1 clears the right button icon, so this layout has no menu or share action.
        toolbar.setRightButton1Icon(-1);
        toolbar.setBackButtonOnClickListener(v -> onInvalidBackClick(v));
        container.addView(invalidView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bindQaViews(invalidView);

        swipeRefresh = invalidView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(com.zhihu.matisse.R.color.global_blue);
        swipeRefresh.setOnRefreshListener(() -> reloadInvalid());

        invalidView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads only the question; showGodTalk rebuilds the layout if the status changed.
     */
    private void reloadInvalid() {
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    /**
     * Builds the answered layout: a RecyclerView of comments inside a SmartRefreshLayout, with the
     * question, player and pinned comment in a separate header view.
     */
    private void showAnsweredView() {
        toolbar.setBackButtonOnClickListener(v -> onAnsweredBackClick(v));
        toolbar.setRightButton1Icon(R.drawable.ic_share_vert);

        answeredView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_answered, null);
        container.addView(answeredView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RecyclerView contentList = answeredView.findViewById(R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) answeredView.findViewById(R.id.srl_layout);
        refreshHeader = (MaterialHeader) answeredView.findViewById(R.id.srl_header);
        refreshFooter = (MaterialHeader) answeredView.findViewById(R.id.srl_footer);
        refreshHeader.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        refreshFooter.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        // Header and footer indicators do not push the list content, and auto load-more is off.
        // Load-more is enabled only when onHasMoreComments runs.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableAutoLoadMore(false);
        headerLayout = (LinearLayout) answeredView.findViewById(R.id.ll_header);
        footerLayout = (LinearLayout) answeredView.findViewById(R.id.ll_footer);

        commentAdapter = new GodTalkCommentListAdapter(this);
        commentAdapter.setItemClickListener(this);
        contentList.setAdapter(commentAdapter);

        // Must run after refreshLayout is assigned above, because it sets the listener on it.
        initRefresh();
        // Stays invisible until onNoMoreComments reports that no more pages exist.
        footerLayout.setVisibility(View.INVISIBLE);

        LinearLayout inputLayout = answeredView.findViewById(R.id.ll_reply);
        replyInput = answeredView.findViewById(R.id.tv_reply);

        // Inflated separately and placed in ll_header; the question fields are rebound into it, so
        // bindQaInfo writes to the header.
        answeredHeaderView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_header_answered, null);
        bindQaViews(answeredHeaderView);

        authorAvatar = answeredHeaderView.findViewById(R.id.ai_author_avatar);
        authorName = answeredHeaderView.findViewById(R.id.tv_author_name);
        answerTime = answeredHeaderView.findViewById(R.id.tv_answer_time);
        totalListenCount = answeredHeaderView.findViewById(R.id.tv_total_listen_num);
        quietListenCount = answeredHeaderView.findViewById(R.id.tv_quietlyListenCount);
        rewardPeopleCount = answeredHeaderView.findViewById(R.id.tv_reward_people_count);
        totalRewardCount = answeredHeaderView.findViewById(R.id.tv_total_reward_count);
        qaCountLayout = answeredHeaderView.findViewById(R.id.ll_qa_count);
        qaCommentCount = answeredHeaderView.findViewById(R.id.qa_comment_count);
        topCommentLayout = answeredHeaderView.findViewById(R.id.ll_top_comment);
        commentAvatar = answeredHeaderView.findViewById(R.id.ai_god_talk_comment_image);
        commentName = answeredHeaderView.findViewById(R.id.tv_god_talk_comment_name);
        commentMore = answeredHeaderView.findViewById(R.id.iv_god_talk_comment_more);
        commentContent = answeredHeaderView.findViewById(R.id.tv_god_talk_comment_content);
        commentDate = answeredHeaderView.findViewById(R.id.tv_god_talk_comment_date);
        // Empties the holder first so that it contains exactly one header.
        headerLayout.removeAllViews();
        headerLayout.addView(answeredHeaderView);

        answeredView.setVisibility(View.VISIBLE);

        // The player is used only for playback here, so its delete button is hidden.
        audioPlayer = answeredHeaderView.findViewById(R.id.audio_player);
        audioPlayer.hideDeleteButton();

        replyInput.setOnClickListener(v -> onReplyClick(v));
        toolbar.setRightButton1OnClickListener(v -> onShareClick(v));
    }

    /**
     * A null wrapper is ignored. For load-more the page is appended; otherwise it replaces the
     * whole list.
     */
    @Override
    public void showComments(GodTalkCommentWrapper commentWrapper, boolean isLoadMore) {
        if (commentWrapper == null) {
            return;
        }
        if (isLoadMore) {
            commentAdapter.addComments(commentWrapper.getCommentList());
        } else {
            commentAdapter.setComments(commentWrapper.getCommentList());
        }
    }


    /**
     * Stops the load-more spinner, turns load-more off and shows the end-of-list footer. It does
     * nothing outside the answered layout.
     */
    @Override
    public void onNoMoreComments() {
        if (refreshLayout != null && footerLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(false);
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a fresh load-more listener on each call, which requests the next page by lqid and
     * topCommentId with isLoadMore true, then re-enables load-more.
     */
    @Override
    public void onHasMoreComments() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (godTalk != null) {
                    presenter.loadComments(godTalk.getLqid(), topCommentId, true);
                }
            }
        });
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * A null target means the reply goes to the question itself.
     */
    private void onReplyClick(View v) {
        openCommentEditor(null);
    }

    /**
     * Passes the question as JSON, the current draft text and, when replying to a comment, that
     * comment as JSON. onEventMainThread writes event text back into replyInput.
     */
    private void openCommentEditor(GodTalkComment comment) {
        Intent intent = new Intent(this, GodTalkCommentActivity.class);
        intent.putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(godTalk));
        intent.putExtra("GodTalkDetailActivity.CURRENT_REPLY_CONTENT", replyInput.getText().toString());
        if (comment != null) {
            intent.putExtra("GodTalkDetailActivity.GOD_TALK_COMMENT", GsonUtil.getGson().toJson(comment));
        }

        startActivity(intent);
    }

    /**
     * Fills the answered header: question info, author, answer time, listen and reward stats, the
     * comment count and first page, and the pinned comment.
     */
    private void fillAnsweredView() {
        bindQaInfo();
        fetchAuthorInfo();

        answerTime.setText(TimeUtils.formatRelativeTime(godTalk.getAnswerTime()));
        totalListenCount.setText(String.format(
                MiscUtils.getStringResource(R.string.total_listened_count), godTalk.getListenCount()));
        quietListenCount.setText(godTalk.getQuietlyListenCount());
        rewardPeopleCount.setText(godTalk.getTotalNumber());
        totalRewardCount.setText(godTalk.getIncome());

        // replyCount and the list are set only when the server sent a count. For example, a
        // replycount of 0 hides the row and leaves the adapter empty.
        if (godTalk != null && godTalk.getComments() != null && godTalk.getComments().getCount() != null) {
            replyCount = godTalk.getComments().getCount().getReplycount();
            if (replyCount > 0) {
                qaCountLayout.setVisibility(View.VISIBLE);
                qaCommentCount.setText(replyCount + "");
                showComments(godTalk.getComments(), false);
            } else {
                qaCountLayout.setVisibility(View.GONE);
            }

        }

        bindTopComment();
    }

    /**
     * Hides the pinned block when there is no top comment; otherwise it fills the block and wires
     * it to reply and to the action menu.
     */
    private void bindTopComment() {
        if (godTalk.getComments() == null || godTalk.getComments().getTopComment() == null) {
            topCommentLayout.setVisibility(View.GONE);
            return;
        }
        GodTalkComment topComment = godTalk.getComments().getTopComment();

        topCommentLayout.setVisibility(View.VISIBLE);

        ImageLoadUtils.loadCenterCropImage(topComment.getAvatar(), commentAvatar);
        commentName.setText(topComment.getNickname());

        String reply = topComment.getRepnickname();
        String replyText = "";
        if (!MiscUtils.isEmptyOrNull(reply)) {
            replyText = "回复 " + reply + "：";
        }
        // A reply gets a colored prefix. For example, replying to "abc" with "hi" gives "回复
        // abc：hi", and the span covers characters 0 to 7; with no reply target the span is empty.
        String content = replyText + topComment.getContent();
        SpannableString contentSpan = new SpannableString(content);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8592A6")), 0, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentContent.setText(contentSpan);
        commentDate.setText(TimeUtils.formatChineseDateTime(topComment.getCreateTime()));
        commentMore.setOnClickListener(v -> onTopCommentMoreClick(topComment, v));
        topCommentLayout.setOnClickListener(v -> onTopCommentClick(topComment, v));
    }

    private void onTopCommentClick(GodTalkComment comment, View v) {
        openCommentEditor(comment);
    }

    private void onTopCommentMoreClick(GodTalkComment comment, View v) {
        showTopCommentActions(comment);
    }

    /**
     * -2 marks the top comment, so deleteComment later tells the presenter that a top comment is
     * being deleted.
     */
    private void showTopCommentActions(GodTalkComment comment) {
        if (comment == null) return;
        showCommentActions(comment, -2);
    }

    /**
     * Wraps the question's share title, description, icon and URL in a WebViewMenuBean and passes
     * it as JSON under MENU_DATA.
     */
    private void onShareClick(View v) {
        Intent intent = new Intent(this, MenuActivity.class);
        WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(
                true, godTalk.getShareTitle(), godTalk.getShareDesc(),
                godTalk.getShareIco(), godTalk.getShareUrl(), false, "");
        WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean);
        intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(webViewMenuBean));
        startActivity(intent);
    }

    /**
     * Repoints the shared question fields at the given layout; call it on each new layout before
     * bindQaInfo.
     */
    private void bindQaViews(View view) {
        qaAvatar = view.findViewById(R.id.ai_qa_avatar);
        qaNamePrice = view.findViewById(R.id.ct_qa_name_price);
        qaContent = view.findViewById(R.id.tv_qa_content);
        createTime = view.findViewById(R.id.tv_create_time);
        expirationTime = view.findViewById(R.id.tv_expiration_time);
    }

    /**
     * Shows the asker's avatar, with a default image as fallback, then nickname, reward label and
     * price as three colored segments, followed by the question text and timing.
     */
    private void bindQaInfo() {
        ImageLoadUtils.loadCenterCropImageWithRes(godTalk.getAvatar(), qaAvatar, R.drawable.default_avatar);
        List<ComplexTextView.TextSegment> nameList = new ArrayList<>();
        ComplexTextView.TextSegment nameSegment = new ComplexTextView.TextSegment(godTalk.getNickname(), -1, Color.parseColor("#1F2226"), false);
        ComplexTextView.TextSegment rewardSegment = new ComplexTextView.TextSegment(MiscUtils.getStringResource(R.string.reward), -1, Color.parseColor("#1F2226"), true);
        ComplexTextView.TextSegment priceSegment = new ComplexTextView.TextSegment(godTalk.getPrice(), -1, Color.parseColor("#3981E6"), false);
        nameList.add(nameSegment);
        nameList.add(rewardSegment);
        nameList.add(priceSegment);
        qaNamePrice.setText(nameList);
        qaContent.setText(godTalk.getContent());

        bindExpireStatus(godTalk.getCreateTime(), godTalk.getExpiredEndTime());
    }

    /**
     * countdown is the question's expiredEndTime. Statuses 4 and 5 show reported, 2 expired, 3
     * refused, 0 a countdown, and 1 hides the label.
     */
    private void bindExpireStatus(String createTimeStr, long countdown) {
        createTime.setText(TimeUtils.formatRelativeTime(createTimeStr));
        int status = godTalk.getStatus();
        expirationTime.setVisibility(View.VISIBLE);
        if (status == 5 || status == 4) {
            expirationTime.setText("已举报");
        } else if (status == 2) {
            expirationTime.setText("已过期");
        } else if (status == 3) {
            expirationTime.setText("已拒绝");
        } else if (status == 0) {
            // If the formatter returns the expired string, a toast is shown and the label keeps
            // its previous text.
            String countdownText = TimeUtils.formatExpireCountdown(countdown);
            if (countdownText.equals(MiscUtils.getStringResource(R.string.expired))) {
                ToastHelper.showToast("时间错误");
            } else {
                String text = String.format(MiscUtils.getStringResource(R.string.expire_time), countdownText);
                expirationTime.setText(text);
            }
        } else if (godTalk.getStatus() == 1) {
            expirationTime.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the profile cached in preferences when it parses; otherwise it asks the presenter, and
     * the answer arrives in showAuthorInfo.
     */
    private void fetchAuthorInfo() {
        AuthorInfo authorInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference(
                "PERSISTENT_DATA_INFO",
                PerManager.Key.ME_INFO.toString(), "")
                , AuthorInfo.class);
        if (authorInfo != null) {
            ImageLoadUtils.loadCenterCropImage(authorInfo.getAvatar(), authorAvatar);
            authorName.setText(authorInfo.getAuthorName());
        } else {
            presenter.loadAuthorInfo();
        }
    }

    private void onNotAnsweredBackClick(View v) {
        confirmExit();
    }

    private void onAnsweredBackClick(View v) {
        confirmExit();
    }

    private void onInvalidBackClick(View v) {
        confirmExit();
    }

    /**
     * Finishes at once when there is no reply box (non-answered layouts) or the draft is empty;
     * otherwise it asks first, because leaving discards the draft.
     */
    private void confirmExit() {
        if (replyInput == null || MiscUtils.isEmptyOrNull(replyInput.getText().toString())) {
            finish();
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("退出后，未发表的评论将被清空");
        builder.contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black));
        builder.positiveText("退出");
        builder.negativeText("取消");
        builder.onPositive((dialog1, action) -> finishActivity(dialog1, action));
        builder.onNegative((dialog1, action) -> dialog1.dismiss());
        builder.show();
    }

    private void finishActivity(MaterialDialog dialog, DialogAction action) {
        finish();
    }

    /**
     * The result arrives in onRejectSuccess.
     */
    private void refuseAnswer(MaterialDialog dialog, DialogAction action) {
        presenter.refuseQuestion(godTalk.getQuestionId());
    }

    /**
     * Posts event 131089 with the question id, then reloads so the changed status rebuilds the
     * layout.
     */
    @Override
    public void onRejectSuccess() {
        ToastHelper.showToast("拒绝回答成功");
        EventBus.getDefault().post(new EventBusType<>(131089, godTalk.getQuestionId()));
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    /**
     * Empty or null lists show nothing. The labels keep the order of reportTypes, so the picked
     * position indexes back into it.
     */
    @Override
    public void showQuestionReportTypes(List<TypeMap> reportTypes) {
        if (reportTypes == null || reportTypes.size() <= 0) {
            return;
        }
        List<String> reportTypeList = new ArrayList<>();
        for (TypeMap typeMap : reportTypes) {
            reportTypeList.add(typeMap.getValue());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(reportTypeList);
        builder.itemsCallback((dialog1, itemView, which, text) -> confirmReportGodTalk(reportTypes, dialog1, itemView, which, text));
        builder.show();
    }

    /**
     * Same pattern: labels and keys share positions, and nothing shows for an empty or null list.
     */
    @Override
    public void showAnswerTypes(List<AnswerType> answerTypes) {
        if (answerTypes == null || answerTypes.size() <= 0) {
            return;
        }
        List<String> answerTypeList = new ArrayList<>();
        for (AnswerType answerType : answerTypes) {
            answerTypeList.add(answerType.getValue());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(answerTypeList);
        builder.itemsCallback((dialog1, itemView, which, text) -> onAnswerTypeSelected(answerTypeList, answerTypes, dialog1, itemView, which, text));
        builder.show();
    }

    /**
     * Label and key are read at the same position, so the shown text always matches the key that
     * will be uploaded.
     */
    private void onAnswerTypeSelected(List answerTypeList,
                                      List<AnswerType> answerTypes, MaterialDialog dialog,
                                      View itemView, int which, CharSequence text) {
        qaTypeConfig.setText((String) answerTypeList.get(which));
        answerTypeKey = answerTypes.get(which).getKey();
    }

    /**
     * Empty or null lists show nothing; otherwise each title maps by position to its novel key.
     */
    @Override
    public void showRelatedNovels(List<RelatedNovel> novels) {
        if (novels == null || novels.size() <= 0) {
            return;
        }
        List<String> novelTitles = new ArrayList<>();
        for (RelatedNovel novel : novels) {
            novelTitles.add(novel.getValue());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(novelTitles);
        builder.itemsCallback((dialog1, itemView, which, text) -> onNovelSelected(novelTitles, novels, dialog1, itemView, which, text));
        MaterialDialog dialog = builder.build();

        // With more than 4 titles the dialog height is capped at 300 dp. It is built with build()
        // rather than show() so the window can be sized before show.
        if (novelTitles.size() > 4) {
            int height = DensityUtils2.dp2px(this, 300);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }

        dialog.show();
    }

    /**
     * Sets the shown title and novelId from the same position.
     */
    private void onNovelSelected(List novelTitles, List<RelatedNovel> relatedNovelList,
                                 MaterialDialog dialog, View itemView, int which, CharSequence text) {
        bookConfig.setText((String) novelTitles.get(which));
        novelId = relatedNovelList.get(which).getKey();
    }

    /**
     * Posted through handler so that view updates happen on the handler's thread.
     */
    @Override
    public void updateExpireTime(String expireText) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ticks are ignored once the question is no longer waiting for an answer, so a
                // running countdown cannot overwrite the status label.
                if (godTalk.getStatus() != 0) {
                    return;
                }
                if (expirationTime != null) {
                    if (expireText.equals("已过期")) {
                        expirationTime.setText(expireText);
                    } else {
                        expirationTime.setText(String.format(getResources().getString(R.string.expire_time), expireText));
                    }
                }
            }
        });
    }

    /**
     * A deleted top comment only hides the pinned block. Any other comment is removed from the
     * adapter and from the cached comment wrapper.
     */
    @Override
    public void onCommentDeleted(String commentId, boolean isTopComment) {
        if (isTopComment) {
            if (topCommentLayout != null) {
                topCommentLayout.setVisibility(View.GONE);
            }
        } else {
            commentAdapter.removeComment(commentId);
            if (godTalk.getComments() != null) {
                godTalk.getComments().deleteComment(commentId);
            }
        }
        // Example: with replyCount 1, the count becomes 0 and the count row is hidden.
        replyCount -= 1;
        if (replyCount > 0) {
            qaCountLayout.setVisibility(View.VISIBLE);
            qaCommentCount.setText(replyCount + "");
        } else {
            qaCountLayout.setVisibility(View.GONE);
        }
        ToastHelper.showToast("删除评论成功");
    }

    /**
     * The comment and its index are captured in the confirm callback.
     */
    private void confirmDeleteComment(GodTalkComment comment, int commentIndex) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确认删除该评论吗？");
        builder.contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black));
        builder.positiveText("删除");
        builder.negativeText("取消");
        builder.onPositive((dialog1, action) -> deleteComment(comment, commentIndex, dialog1, action));
        builder.onNegative((dialog2, action) -> { dialog2.dismiss(); });
        builder.show();
    }

    private void deleteComment(GodTalkComment comment, int commentIndex, MaterialDialog dialog1, DialogAction action) {
        // A fresh dialog is made per delete. onRequestFinished dismisses whichever one is current.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // -2 is the index showTopCommentActions uses, so this tells the presenter whether the
        // pinned comment is being deleted.
        presenter.deleteComment(godTalk, comment, commentIndex == -2);
    }

    /**
     * Carries the option list and picked position through the confirmation.
     */
    private void confirmReportComment(List reportTypeList, MaterialDialog dialog,
                                      View itemView, int pos, CharSequence text) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确认举报该评论吗？");
        builder.contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black));
        builder.positiveText("举报");
        builder.negativeText("取消");
        builder.onPositive((dialog2, action) -> reportComment(reportTypeList, pos, dialog2, action));
        builder.onNegative((dialog2, action) -> dialog2.dismiss());
        builder.show();
    }

    /**
     * The comment comes from pendingComment, set when the report menu item was chosen; the reason
     * key is read at the picked position.
     */
    private void reportComment(List reportTypeList, int pos, MaterialDialog dialog, DialogAction action) {
        presenter.reportComment(godTalk, pendingComment, ((TypeMap) reportTypeList.get(pos)).getKey());
    }

    /**
     * Empty or null lists show nothing; the labels keep the order of reportTypes for the later
     * lookup.
     */
    @Override
    public void showCommentReportTypes(List<TypeMap> reportTypes) {
        if (reportTypes == null || reportTypes.size() <= 0) {
            return;
        }
        List<String> reportTypeList = new ArrayList<>();
        for (TypeMap typeMap : reportTypes) {
            reportTypeList.add(typeMap.getValue());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.items(reportTypeList);
        builder.itemsCallback((dialog1, itemView, which, text) -> confirmReportComment(reportTypes, dialog1, itemView, which, text));
        builder.show();
    }

    /**
     * There are two entry modes: a full question as JSON, or a question id plus an optional
     * top-comment id. In JSON mode the top-comment ids keep their defaults.
     */
    private void readIntentExtras() {
        String godTalkJson = getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK");

        if (!MiscUtils.isEmptyOrNull(godTalkJson)) {
            this.godTalk = GsonUtil.getGson().fromJson(godTalkJson, GodTalk.class);
            this.questionId = this.godTalk.getQuestionId();
        } else {
            this.questionId = getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK_ID");
            // Both fields get the same extra, which is null if the extra is absent.
            pendingTopCommentId = topCommentId = getIntent().getStringExtra("GodTalkDetailActivity.GOD_TALK_TOP_COMMENT_ID");
        }
    }
}
