/*
 * Shows one paid question and picks one of three layouts for it inside a shared container. Status
 * 1 gets an answered layout with audio playback, a pinned comment and a paged comment list. Status
 * 0 gets a not-answered layout where the author picks a book and an answer type, then records an
 * audio reply. Any other status gets a read-only layout. The presenter loads data and calls back
 * into the GodTalkView methods. showGodTalk rebuilds the layout when isStatusChanged allows it and
 * rebinds the current layout on every call. EventBus events update the reply draft and the comment
 * count. Menus send replies, deletes, reports and refusals through chained MaterialDialogs to the
 * presenter.
 */
package com.app.main.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.adapters.godtalk.GodTalkCommentListAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.godtalk.AnswerType;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.beans.godtalk.RelatedNovel;
import com.app.beans.godtalk.TypeMap;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.main.base.activity.MenuActivity;
import com.app.main.base.activity.RxBaseActivity;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ViewUtils;
import com.app.view.AvatarImage;
import com.app.view.ComplexTextView;
import com.app.view.RCView.RCImageView;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.PopupDialog;
import com.app.view.write.AudioPlayerView;
import com.app.view.write.AudioView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.app.activity.message.godtalk.GodTalkDetailPresenter;
import com.app.activity.message.godtalk.GodTalkPresenter;
import com.app.activity.message.godtalk.GodTalkView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;


import com.app.utils.prefs.PreferenceUtils;

/**
 * Serves as the view for the presenter created in onCreate and as the click listener of the
 * comment adapter. ButterKnife binds only the toolbar; the other views are found by id in
 * whichever layout the current status inflates.
 */
public class GodTalkDetailActivity extends RxBaseActivity<GodTalkPresenter>
        implements GodTalkView, RecyclerViewHolder.ItemClickListener {


    /**
     * Intent extra keys. A non-empty GOD_TALK extra holds the whole question as JSON and takes
     * precedence in readIntentExtras. GOD_TALK_ID and GOD_TALK_TOP_COMMENT_ID are read only when
     * that extra is missing.
     */
    public final static String GOD_TALK_ID = "GodTalkDetailActivity.GOD_TALK_ID";
    /**
     * Extras written by openCommentEditor: the comment being replied to, as JSON, and the draft
     * text currently in the reply line.
     */
    public final static String GOD_TALK_COMMENT = "GodTalkDetailActivity.GOD_TALK_COMMENT";
    public final static String CURRENT_REPLY_CONTENT = "GodTalkDetailActivity.CURRENT_REPLY_CONTENT";
    public final static String GOD_TALK_TOP_COMMENT_ID = "GodTalkDetailActivity.GOD_TALK_TOP_COMMENT_ID";
    public final static String GOD_TALK = "GodTalkDetailActivity.GOD_TALK";


    /**
     * Bound in onCreate before initView runs, so initView can set its icon and title before any
     * status layout exists.
     */
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    View toolbarShadowView;

    View toolbarDividerView;

    /**
     * Root views of the three status layouts. Only one is attached at a time, because
     * refreshByStatus empties contentContainer before it builds the next layout.
     */
    View notAnsweredView;
    private LinearLayout contentContainer;

    // 不可回答
    View invalidView;
    // 已回答
    View answeredView;

    /**
     * Header inflated into headerContainer of the answered layout. The question, author,
     * statistics and pinned-comment fields below are looked up inside it.
     */
    View headerView;

    /**
     * Pickers on the not-answered layout. The picked keys live in bookId and answerSceneKey, not
     * in these views.
     */
    SettingConfig bookConfig;
    SettingConfig answerTypeConfig;
    /**
     * Draft reply line of the answered layout. It stays null until that layout is first built, and
     * confirmExit checks for that before reading it.
     */
    TextView replyText;
    LinearLayout replyLayout;
    View coverLayout;
    /**
     * Overlay shown while recording. It is created on the first recording start and reused
     * afterwards, so its size is fixed by that first start.
     */
    private PopupDialog popupDialog;

    // 头像
    AvatarImage qaAvatar;
    // 名字和价格
    ComplexTextView qaNamePriceView;
    // 问题内容
    TextView qaContentText;
    // 创建时间
    TextView createTimeText;
    /**
     * Shows the expiry countdown or a state label. Both bindStatus and updateExpireTime write to
     * it.
     */
    TextView expirationText;
    // 提示文案
    TextView qaHintText;
    // 下拉刷新组件
    SwipeRefreshLayout swipeRefreshLayout;
    // 录音组件
    AudioView audioView;

    // 作者头像
    AvatarImage authorAvatar;
    // 作者名字
    TextView authorNameText;
    // 回答时间
    TextView answerTimeText;
    // 总播放数
    TextView listenCountText;
    // 播放器
    AudioPlayerView audioPlayerView;
    // 默默收听数
    TextView quietListenCountText;
    // 打赏人数
    TextView rewardPeopleCountText;
    // 收入
    TextView totalRewardText;
    // 置顶评论
    LinearLayout topCommentLayout;
    AvatarImage topCommentAvatar;
    TextView topCommentNameText;
    ImageView topCommentMoreIcon;
    TextView topCommentContentText;
    TextView topCommentDateText;
    // 评论数量
    LinearLayout qaCountLayout;
    // 评论数量
    TextView qaCommentCountText;
    /**
     * Comment list of the answered layout. A new list, layout manager and adapter are created each
     * time setupAnsweredView runs.
     */
    RecyclerView contentRecyclerView;
    LinearLayoutManager layoutManager;
    // 评论列表
    private GodTalkCommentListAdapter commentAdapter;

    /**
     * Refresh and paging container of the answered layout. The other two layouts use
     * swipeRefreshLayout for pull-to-refresh instead.
     */
    protected SmartRefreshLayout smartRefreshLayout;
    protected MaterialHeader refreshHeader;
    protected MaterialHeader refreshFooter;
    private LinearLayout headerContainer;
    /**
     * footerContainer stays invisible until onNoMoreComments shows it, after paging has ended.
     */
    private LinearLayout footerContainer;
    private boolean refreshInitialized;


    private boolean firstLoad = true;

    /**
     * Id used for the first load. showGodTalk replaces it with the id of the loaded question.
     */
    private String questionId;
    /**
     * Cursor sent with detail and comment loads. It stays empty when a question JSON was passed;
     * otherwise it takes the top comment id extra.
     */
    private String commentCursor = "";
    private String topCommentId;

    /**
     * Status of the last bound question. The start value differs from every status this class
     * tests (0 to 5), so a first response with any of those values builds a layout.
     */
    private int lastStatus = -10;

    private boolean isRecording = false;

    /**
     * Keys picked on the not-answered layout and sent with the uploaded audio. An empty key means
     * nothing is picked.
     */
    private String bookId = "";
    private String answerSceneKey = "";
    /**
     * Comment total shown in the header. It is seeded from the server reply count, then moved by
     * one per posted or deleted comment without a reload.
     */
    private long commentCount = 0;
    private GodTalk godTalk;

    /**
     * Created during construction on the main thread, so updateExpireTime can hand label updates
     * to that thread from any caller.
     */
    Handler handler = new Handler();

    /**
     * Comment chosen for reporting. It is stored before the report reasons are requested, because
     * reportCommentWithType runs several dialog callbacks later and reads it from here.
     */
    private GodTalkCommentWrapper.GodTalkComment selectedComment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_god_talk_detail);
        ButterKnife.bind(this);
        // The guard avoids registering twice; EventBus rejects a second registration of the same
        // subscriber.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        // Must run before the load below, which needs questionId or godTalk and commentCursor.
        readIntentExtras();


        // Shows only the loading state. The layout for the question's status is built later, when
        // showGodTalk receives data.
        initView();

        // The presenter field must be set before its first use on the next line.
        setPresenter(new GodTalkDetailPresenter(this));

        // Prefers the id inside a passed question JSON. When only an id was passed, the cursor
        // sent here is the top comment id.
        presenter.loadGodTalkDetail(godTalk == null ? questionId : godTalk.getQuestionId(), commentCursor);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayerView != null) {
            // Clears the player's downloading flag and unregisters, so no further events reach
            // this destroyed screen.
            audioPlayerView.setDownloading(false);
        }
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }

    }

    /**
     * EventBus delivers onEventMainThread calls on the main thread, so the views can be changed
     * here. Only the two ids below are handled; every other id falls to the empty default.
     */
    public void onEventMainThread(EventBusType<Object> msg) {
        switch (msg.getId()) {
            case 131081:
                // Id 131081 carries a payload whose string form becomes the draft in the reply
                // line.
                String text = msg.getData().toString();
                if (text != null) {
                    replyText.setText(text);
                }
                break;
            case 2097168:
                // Id 2097168 clears the draft and counts one more comment. For example, a count of
                // 4 becomes 5 and the count row is shown.
                replyText.setText("");

                commentCount++;

                if (commentCount > 0) {
                    qaCountLayout.setVisibility(View.VISIBLE);
                    qaCommentCountText.setText(commentCount + "");
                } else {
                    qaCountLayout.setVisibility(View.GONE);
                }
                // 从当前最后一条评论的序号起拉取新评论
                presenter.loadMoreComments(commentAdapter.getComments().size() > 0 ? commentAdapter.getComments().get(commentAdapter.getComments().size() - 1).getIndex() : 0,
                        commentAdapter.getItemCount(), commentCursor);

                break;
            default:
                break;
        }
    }

    private void onTopCommentClick(GodTalkCommentWrapper.GodTalkComment comment, View v) {
        openCommentEditor(comment);
    }

    private void onTopCommentMoreClick(GodTalkCommentWrapper.GodTalkComment comment, View v) {
        showTopCommentMenu(comment);
    }


    /**
     * The picker opens later, when the presenter delivers the types to showAnswerTypes.
     */
    private void onAnswerTypeClick(View v) {
        presenter.loadAnswerTypes();
    }

    /**
     * The picker opens later, when the presenter delivers the novels to showRelatedNovels.
     */
    private void onBookClick(View v) {
        presenter.loadRelatedNovels();
    }

    @Override
    public void showRelatedNovels(List<RelatedNovel> chapterBeans) {
        try {
            if (chapterBeans != null && chapterBeans.size() > 0) {
                List<CharSequence> items = new ArrayList<>();
                for (RelatedNovel chapterBean : chapterBeans) {
                    items.add(chapterBean.getValue());
                }

                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .items(items)
                        .itemsCallback((materialDialog, view, i, charSequence) -> GodTalkDetailActivity.this.onRelatedNovelSelected(items, chapterBeans, materialDialog, view, i, charSequence))
                        .build();

                // With more than four entries the dialog height is fixed at 300dp, so a long list
                // scrolls inside it. Four or fewer entries keep the dialog's own wrapped height.
                if (items.size() > 4) {
                    int height = DensityUtils2.dp2px(this, 300f);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                }

                // Skips showing while the activity finishes, so the dialog is not attached to a
                // closing window.
                if (!this.isFinishing()) {
                    dialog.show();
                }
            }
        } catch (RuntimeException re) {
        }
    }


    @Override
    public void showAnswerTypes(List<AnswerType> qaTypes) {
        if (qaTypes != null && qaTypes.size() > 0) {
            List<CharSequence> items = new ArrayList<>();
            for (AnswerType qaType : qaTypes) {
                items.add(qaType.getValue());
            }
            try {
                if (!this.isFinishing()) {

                    new MaterialDialog.Builder(this)
                            .items(items)
                            .itemsCallback((materialDialog, view, i, charSequence) -> GodTalkDetailActivity.this.onAnswerTypeSelected(items, qaTypes, materialDialog, view, i, charSequence))
                            .show();
                }
            } catch (RuntimeException re) {
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        GodTalkCommentWrapper.GodTalkComment comment = commentAdapter.getItem(position);
        openCommentEditor(comment);
    }


    @Override
    public void onItemSelect(View v, int position) {
        GodTalkCommentWrapper.GodTalkComment comment = commentAdapter.getItem(position);
        if (comment == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.iv_god_talk_comment_more) {
            showCommentMenu(comment, position);
        }
    }

    private void onReplyClick(View v) {
        // Passing null opens the editor with no target comment.
        openCommentEditor(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Resets the audio player and the recorder panel whenever the screen leaves the
        // foreground.
        super.onPause();
        if (audioPlayerView != null) {
            audioPlayerView.resetPlayer();
        }

        if (audioView != null) {
            audioView.restoreState();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent to confirmExit, so a non-empty draft triggers the
        // warning dialog instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {

        // 有未发表的评论时提示用户
        if (replyText == null || StringUtils.isEmpty(replyText.getText().toString())) {
            finish();
            return;
        }

        try {
            if (!this.isFinishing()) {

                // Warns that leaving clears the unsent comment. Only the positive button finishes
                // the activity.
                new MaterialDialog.Builder(this)
                        .content("退出后，未发表的评论将被清空")
                        .contentColor(getResources().getColor(R.color.gray_6))
                        .positiveText("退出")
                        .negativeText("取消")
                        .onPositive((materialDialog, dialogAction) -> GodTalkDetailActivity.this.onExitConfirmed(materialDialog, dialogAction))
                        .onNegative((materialDialog, dialogAction) -> GodTalkDetailActivity.dismissDialog(materialDialog, dialogAction))
                        .show();
            }
        } catch (RuntimeException re) {
        }


    }

    private void initView() {
        toolbarShadowView = findViewById(R.id.toolbar_shadow);
        toolbarDividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarDivider(toolbarShadowView, toolbarDividerView);

        contentContainer = findViewById(R.id.container);

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(R.string.qa_detail);
        // Loading stays on until onRequestFinished hides it after the first request.
        showLoading(true);
    }

    private void onToolbarBack(View v) {
        confirmExit();
    }

    private void readIntentExtras() {
        // A non-empty GOD_TALK extra wins: its id is used and the top comment extras are ignored,
        // so commentCursor stays empty. Otherwise both id extras are read and the cursor starts at
        // the top comment id.
        String godTalkJson = getIntent().getStringExtra(GOD_TALK);
        if (!StringUtils.isEmpty(godTalkJson)) {
            godTalk = JsonUtils.getInstance().fromJson(godTalkJson, GodTalk.class);
            questionId = godTalk.getQuestionId();
        } else {
            questionId = getIntent().getStringExtra(GOD_TALK_ID);
            topCommentId = getIntent().getStringExtra(GOD_TALK_TOP_COMMENT_ID);
            commentCursor = topCommentId;
        }
    }

    /**
     * Builds the answered layout from scratch. Because isStatusChanged is always true for status
     * 1, this runs on every answered-status load, and each run replaces the list, adapter and
     * player. Any exception inside is caught and dropped.
     */
    private void setupAnsweredView() {
        toolbar.setBackButtonOnClickListener(this::onToolbarBack);
        toolbar.setRightButton1Icon(R.drawable.ic_share_vert);

        // Inflated without a parent and then added to the container with full-size params.
        answeredView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_answered, null);
        try {
            contentContainer.addView(answeredView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            contentRecyclerView = answeredView.findViewById(R.id.rv_content);
            layoutManager = new LinearLayoutManager(GodTalkDetailActivity.this);
            contentRecyclerView.setLayoutManager(layoutManager);

            smartRefreshLayout = answeredView.findViewById(R.id.srl_layout);
            refreshHeader = answeredView.findViewById(R.id.srl_header);
            refreshFooter = answeredView.findViewById(R.id.srl_footer);


            refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

            refreshFooter.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            refreshFooter.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
            // Header and footer draw over the list instead of shifting it, and automatic paging at
            // the bottom is off. Paging starts only when onHasMoreComments registers a load-more
            // listener.
            smartRefreshLayout.setEnableHeaderTranslationContent(false);
            smartRefreshLayout.setEnableFooterTranslationContent(false);
            smartRefreshLayout.setEnableOverScrollBounce(true);
            smartRefreshLayout.setEnableOverScrollDrag(true);
            smartRefreshLayout.setEnableAutoLoadMore(false);

            headerContainer = answeredView.findViewById(R.id.ll_header);
            footerContainer = answeredView.findViewById(R.id.ll_footer);

            // The activity receives row clicks and child-view clicks through onItemClick and
            // onItemSelect.
            commentAdapter = new GodTalkCommentListAdapter(this);
            commentAdapter.setItemClickListener(this);
            contentRecyclerView.setAdapter(commentAdapter);

            // Pull-to-refresh is wired here; load-more is wired later by onHasMoreComments.
            setupRefresh();

            // INVISIBLE rather than GONE, so the footer keeps its space until onNoMoreComments
            // shows it.
            footerContainer.setVisibility(View.INVISIBLE);

            replyLayout = answeredView.findViewById(R.id.ll_reply);
            replyText = answeredView.findViewById(R.id.tv_reply);

            headerView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_header_answered, null);

            // 头像
            qaAvatar = headerView.findViewById(R.id.ai_qa_avatar);
            // 名字和价格
            qaNamePriceView = headerView.findViewById(R.id.ct_qa_name_price);
            // 问题内容
            qaContentText = headerView.findViewById(R.id.tv_qa_content);
            // 创建时间和结束时间
            createTimeText = headerView.findViewById(R.id.tv_create_time);
            expirationText = headerView.findViewById(R.id.tv_expiration_time);


            // 作者头像
            authorAvatar = headerView.findViewById(R.id.ai_author_avatar);
            // 作者名字
            authorNameText = headerView.findViewById(R.id.tv_author_name);
            // 回答时间
            answerTimeText = headerView.findViewById(R.id.tv_answer_time);
            // 总收听数
            listenCountText = headerView.findViewById(R.id.tv_total_listen_num);
            // 默默收听数
            quietListenCountText = headerView.findViewById(R.id.tv_quietlyListenCount);
            // 打赏人数
            rewardPeopleCountText = headerView.findViewById(R.id.tv_reward_people_count);
            // 总收入
            totalRewardText = headerView.findViewById(R.id.tv_total_reward_count);

            // 评论数量
            qaCountLayout = headerView.findViewById(R.id.ll_qa_count);
            qaCommentCountText = headerView.findViewById(R.id.qa_comment_count);

            // 置顶评论
            topCommentLayout = headerView.findViewById(R.id.ll_top_comment);
            topCommentAvatar = headerView.findViewById(R.id.ai_god_talk_comment_image);
            topCommentNameText = headerView.findViewById(R.id.tv_god_talk_comment_name);
            topCommentMoreIcon = headerView.findViewById(R.id.iv_god_talk_comment_more);
            topCommentContentText = headerView.findViewById(R.id.tv_god_talk_comment_content);
            topCommentDateText = headerView.findViewById(R.id.tv_god_talk_comment_date);

            RCImageView rc_iv = headerView.findViewById(R.id.rc_iv);
            LinearLayout ll_detail = headerView.findViewById(R.id.ll_detail);

            // In night mode the rc_iv image is hidden and the detail block gets a darker gray
            // background.
            boolean darkMode = ViewUtils.isNightMode();
            if (darkMode) {
                rc_iv.setVisibility(View.GONE);
                ll_detail.setBackgroundColor(getResources().getColor(R.color.gray_2));
            } else {
                rc_iv.setVisibility(View.VISIBLE);
                ll_detail.setBackgroundColor(getResources().getColor(R.color.gray_1));
            }


            // Clears any earlier header before adding the new one, so the container holds one
            // header.
            headerContainer.removeAllViews();
            headerContainer.addView(headerView);
            answeredView.setVisibility(View.VISIBLE);


            // playAnswer later loads the answer audio into this player; its delete button is
            // hidden here.
            audioPlayerView = headerView.findViewById(R.id.audio_player);
            audioPlayerView.hideDeleteButton();

            replyText.setOnClickListener(this::onReplyClick);
            toolbar.setRightButton1OnClickListener(this::shareGodTalk);
        } catch (Exception ex) {
        }

    }

    @Override
    public void onCommentDeleted(String txid, boolean isTop) {
        if (isTop) {
            if (topCommentLayout != null) {
                topCommentLayout.setVisibility(View.GONE);
            }
        } else {
            commentAdapter.removeComment(txid);
            // 更新源数据
            if (godTalk.getComments() != null) {
                godTalk.getComments().deleteComment(txid);
            }
        }

        commentCount--;
        if (commentCount > 0) {
            qaCountLayout.setVisibility(View.VISIBLE);
            qaCommentCountText.setText(commentCount + "");
        } else {
            qaCountLayout.setVisibility(View.GONE);
        }
        ToastHelper.showToast("删除评论成功");
    }


    private void setupInvalidView() {
        // Layout for every status other than 0 and 1. Its pull-to-refresh reloads the question and
        // leaves bookId and answerSceneKey as they are.
        invalidView = LayoutInflater.from(this).inflate(R.layout.view_god_talk_detail_invalid, null);

        toolbar.setRightButton1Icon(-1);
        toolbar.setBackButtonOnClickListener(this::onInvalidBackClick);
        contentContainer.addView(invalidView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Points the shared question fields at this layout's views, so bindQaHeader writes into
        // the visible layout.
        bindQaViews(invalidView);

        swipeRefreshLayout = invalidView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.brand_1_1);
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshRequested);


        invalidView.setVisibility(View.VISIBLE);
    }

    /**
     * The invalid and not-answered layouts use the same ids for the question header, so one lookup
     * serves both. The answered layout looks these views up in its own header instead.
     */
    private void bindQaViews(View view) {
        // 头像
        qaAvatar = view.findViewById(R.id.ai_qa_avatar);
        // 名字和价格
        qaNamePriceView = view.findViewById(R.id.ct_qa_name_price);
        // 问题内容
        qaContentText = view.findViewById(R.id.tv_qa_content);
        // 创建时间
        createTimeText = view.findViewById(R.id.tv_create_time);
        // 结束时间
        expirationText = view.findViewById(R.id.tv_expiration_time);
    }

    private void setupNotAnsweredView() {
        // Not-answered layout. The toolbar more button opens the refuse and report menu, and
        // pull-to-refresh goes through refreshGodTalk, which clears the picked keys first.
        notAnsweredView = LayoutInflater.from(GodTalkDetailActivity.this).inflate(R.layout.view_god_talk_detail_not_answered, null);
        contentContainer.addView(notAnsweredView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar.setRightButton1Icon(R.drawable.ic_more_vert);
        toolbar.setBackButtonOnClickListener(this::onNotAnsweredBackClick);
        toolbar.setRightButton1OnClickListener(this::showRejectMenu);

        bindQaViews(notAnsweredView);

        swipeRefreshLayout = notAnsweredView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.brand_1_1);
        swipeRefreshLayout.setOnRefreshListener(this::refreshGodTalk);


        qaHintText = notAnsweredView.findViewById(R.id.tv_qa_hint);
        bookConfig = notAnsweredView.findViewById(R.id.sc_book);
        bookConfig.setClickable(true);
        answerTypeConfig = notAnsweredView.findViewById(R.id.sc_qa_type);
        answerTypeConfig.setClickable(true);
        audioView = notAnsweredView.findViewById(R.id.audio_panel);
        coverLayout = notAnsweredView.findViewById(R.id.cover_layout);

        notAnsweredView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRejectSuccess() {
        ToastHelper.showToast("拒绝回答成功");
        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<Object>(131089, godTalk.getQuestionId()));
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    @Override
    public void playAnswer(GodTalk godTalk) {
        // Resets the player, then loads the answer audio URL and id of the question stored in the
        // activity.
        audioPlayerView.resetPlayer();
        audioPlayerView.loadAudio(this.godTalk.getAnswerUrl(), this.godTalk.getAnswerId());
    }

    @Override
    public void onHasMoreComments() {
        refreshInitialized = true;
        SmartRefreshLayout refreshLayout = smartRefreshLayout;
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Ignored until a question has been loaded.
                if(GodTalkDetailActivity.this.godTalk==null){
                    return;
                }
                presenter.loadComments(
                        GodTalkDetailActivity.this.godTalk.getLqid(),
                        topCommentId,
                        true
                );
            }
        });
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void onAnswerSuccess() {
        // Posts event 131091 with the question id and shows a toast. This callback does not reload
        // the screen.
        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<Object>(131091, godTalk.getQuestionId()));
        ToastHelper.showToast("添加回答成功");
    }

    @Override
    public void onRequestFinished() {

        // Ends a request: stops whichever refresh indicator exists and hides the loading state
        // shown by initView, by an upload or by a delete.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        hideLoading();
    }

    @Override
    public void onReportSuccess() {
        ToastHelper.showToast("举报成功");
        // Same steps as onRejectSuccess, with event 131090.
        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<Object>(131090, godTalk.getQuestionId()));
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    @Override
    public void showGodTalk(GodTalk godTalk) {
        if (firstLoad) {
            firstLoad = false;
        }
        this.godTalk = godTalk;
        questionId = godTalk.getQuestionId();

        if (isStatusChanged()) {
            refreshByStatus();
        }

        bindByStatus();

        lastStatus = this.godTalk.getStatus();
    }

    @Override
    public void showAuthorInfo(AuthorInfo authorInfo) {
        ImageLoader.loadAvatar(authorInfo.getAvatar(), authorAvatar);
        authorNameText.setText(authorInfo.getAuthorName());
    }

    @Override
    public void updateExpireTime(String expireText) {
        // Runs on the main thread through the handler. Only a status 0 question shows the
        // countdown, and nothing is written before the label exists. The text 已过期 (expired) is
        // shown as it is; any other text is put into the expire_time format string.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (godTalk.getStatus() == 0) {
                    if (expirationText != null) {
                        if (expireText.equals("已过期")) {
                            expirationText.setText(expireText);
                        } else {
                            String expirationTimeFormat = getResources().getString(R.string.expire_time);
                            String expirationTime = String.format(expirationTimeFormat, expireText);
                            expirationText.setText(expirationTime);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showComments(GodTalkCommentWrapper godTalkComments, boolean isFirst) {
        if (godTalkComments == null) {
            return;
        }

        if (isFirst) {
            commentAdapter.addComments(godTalkComments.getCommentList());
        } else {
            commentAdapter.setComments(godTalkComments.getCommentList());
        }
    }

    @Override
    public void onNoMoreComments() {
        if (smartRefreshLayout == null || footerContainer == null) {
            // 未初始化完成，所以不能做任何操作
            return;
        }

        // 提示没有数据
        smartRefreshLayout.finishLoadMore();
        // Turns paging off and shows the end footer. A later onHasMoreComments call turns paging
        // back on.
        smartRefreshLayout.setEnableLoadMore(false);
        footerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQuestionReportTypes(List<TypeMap> quotaTypes) {
        if (quotaTypes != null && quotaTypes.size() > 0) {
            List<CharSequence> items = new ArrayList<>();
            for (TypeMap qaType : quotaTypes) {
                items.add(qaType.getValue());
            }

            try {
                if (!this.isFinishing()) {
                    new MaterialDialog.Builder(this).items(items)
                            .itemsCallback((materialDialog, view, i, charSequence) -> showReportQuestionMenu(quotaTypes, materialDialog, view, i, charSequence))
                            .show();
                }
            } catch (RuntimeException re) {
            }
        }

    }

    @Override
    public void showCommentReportTypes(List<TypeMap> quotaTypes) {
        if (quotaTypes != null && quotaTypes.size() > 0) {
            List<CharSequence> items = new ArrayList<>();
            for (TypeMap qaType : quotaTypes) {
                items.add(qaType.getValue());
            }
            try {

                new MaterialDialog.Builder(GodTalkDetailActivity.this).items(items)
                        .itemsCallback((materialDialog1, view, i, charSequence) -> GodTalkDetailActivity.this.showReportCommentConfirm(quotaTypes, materialDialog1, view, i, charSequence))
                        .show();
            } catch (RuntimeException re) {

            }
        }
    }

    /**
     * Binds the answered header from the current godTalk. commentCount is taken from the reply
     * count only when a count object exists. The question's embedded comments are shown only when
     * that count is above zero. The pinned comment is bound last.
     */
    private void bindAnsweredViews() {
        bindQaHeader();

        bindAuthorInfo();

        answerTimeText.setText(DateUtils.formatTime(godTalk.getAnswerTime()));
        // The listen total goes into the total_listened_count format string; the other statistics
        // are set directly as text.
        listenCountText.setText(String.format(MiscUtils.getStringResource(R.string.total_listened_count), godTalk.getListenCount()));
        quietListenCountText.setText(godTalk.getQuietlyListenCount());
        rewardPeopleCountText.setText(godTalk.getTotalNumber());
        totalRewardText.setText(godTalk.getIncome());


        if (godTalk != null && godTalk.getComments() != null) {
            if (godTalk.getComments().getCount() != null) {
                commentCount = godTalk.getComments().getCount().getReplycount();
                if (commentCount > 0) {
                    qaCountLayout.setVisibility(View.VISIBLE);
                    qaCommentCountText.setText(commentCount + "");

                    showComments(godTalk.getComments(), false);
                } else {
                    qaCountLayout.setVisibility(View.GONE);
                }
            }
        }
        //绑定头部的精选评论
        bindTopComment();
    }

    /**
     * Shows the pinned comment if there is one; otherwise hides its row. When the comment replies
     * to someone, its text starts with a gray prefix. For the reply nickname ab, the prefix 回复 ab：
     * has 6 characters, so the span covers indexes 0 to 5. With no nickname the prefix and its
     * span are empty.
     */
    private void bindTopComment() {
        try {
            if (godTalk.getComments() != null) {
                GodTalkCommentWrapper.GodTalkComment comment = godTalk.getComments().getTopComment();

                if (comment != null) {

                    topCommentLayout.setVisibility(View.VISIBLE);

                    ImageLoader.loadAvatar(comment.getAvatar(), topCommentAvatar);
                    topCommentNameText.setText(comment.getNickname());
                    String replyNick = StringUtils.isEmpty(comment.getRepnickname())
                            ? "" :
                            "回复 " + comment.getRepnickname() + "：";

                    String content = replyNick + comment.getContent();

                    SpannableString sp = new SpannableString(content);
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_4_5)), 0, replyNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    topCommentContentText.setText(sp);
                    topCommentDateText.setText(DateUtils.formatTime(comment.getCreateTime()));

                    // The row and its more icon both keep this comment. The more icon goes to
                    // showTopCommentMenu, which marks the comment as pinned with position -2.
                    topCommentMoreIcon.setOnClickListener(v -> onTopCommentMoreClick(comment, v));
                    topCommentLayout.setOnClickListener(v -> onTopCommentClick(comment, v));
                    return;
                }
            }

            topCommentLayout.setVisibility(View.GONE);
        } catch (RuntimeException re) {
        }
    }

    /**
     * Binds the not-answered layout and wires the recorder. A book or answer type is preselected
     * only when both its key and its label are non-empty. Otherwise the key is cleared and the
     * picker shows 请选择 (please select).
     */
    private void bindNotAnsweredView() {
        bindQaHeader();


        qaHintText.setText(godTalk.getProportionText());


        if (!StringUtils.isEmpty(godTalk.getAnswerScene()) &&
                !StringUtils.isEmpty(godTalk.getAnswerSceneText())) {
            answerSceneKey = godTalk.getAnswerScene();
            answerTypeConfig.setText(godTalk.getAnswerSceneText());
        } else {
            answerSceneKey = "";
            answerTypeConfig.setText("请选择");
        }


        if (!StringUtils.isEmpty(godTalk.getCBID()) &&
                !StringUtils.isEmpty(godTalk.getBooktitle())) {
            bookId = godTalk.getCBID();
            bookConfig.setText(godTalk.getBooktitle());
        } else {
            bookId = "";
            bookConfig.setText("请选择");
        }

        bookConfig.setOnClickListener(this::onBookClick);
        answerTypeConfig.setOnClickListener(this::onAnswerTypeClick);

        audioView.setmOnViewClickListener(new RecordPanelClickListener(this));
        // Starting a recording opens an overlay anchored to the top, covering the screen above the
        // recorder panel. On a 1080×2000 display with a 500 px panel, the overlay is 1080 wide and
        // 1500 tall.
        audioView.setOnStartRecordListener(new AudioView.StartRecordListener() {
            @Override
            public void onStartRecord() {
                try {
                    isRecording = true;
                    // The size is computed only when the overlay is first created; later
                    // recordings show the same dialog again.
                    if (popupDialog == null) {
                        View view = audioView;
                        int offset = view.getHeight();
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);

                        int y = size.y - offset;
                        int x = size.x;
                        popupDialog = new PopupDialog.PopupDialogBuilder(GodTalkDetailActivity.this)
                                .setGravity(Gravity.TOP)
                                .setWidth(x)
                                .setHeight(y)
                                .build();

                        popupDialog.setOnKeyListener((dialog, keyCode, event) -> onKeyPressed(dialog, keyCode, event));

                        if (!GodTalkDetailActivity.this.isFinishing()) {
                            popupDialog.show();
                        }
                    } else {
                        if (!GodTalkDetailActivity.this.isFinishing()) {
                            popupDialog.show();
                        }
                    }
                } catch (RuntimeException re) {
                }
            }

            // 录音弹窗拦截所有按键
            private static boolean onKeyPressed(DialogInterface dialog, int keyCode,
                                                KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getAction();
                }
                // Consuming every key stops back from dismissing the overlay, so it closes only
                // through the confirm or cancel listeners.
                return true;
            }
        });
        // Confirm hides the overlay, shows loading and uploads the recording with the picked book
        // and answer type keys, either of which may be empty.
        audioView.setOnConfirmListener(new AudioView.ConfirmListener() {
            @Override
            public void onConfirm(String path) {
                isRecording = false;
                try {
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    showLoading(false);
                } catch (RuntimeException re) {
                }

                presenter.uploadAudio(
                        path,
                        godTalk.getQuestionId(),
                        bookId,
                        answerSceneKey);


            }
        });
        // Cancel only hides the overlay; nothing is uploaded.
        audioView.setOnCancelListener(new AudioView.CancelListener() {
            @Override
            public void onCancel() {
                isRecording = false;
                try {
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                } catch (RuntimeException re) {
                }
            }
        });


        // Starts the presenter's countdown toward the question's expiry end time.
        presenter.startCountdown(godTalk.getExpiredEndTime());

    }

    /**
     * The report hint appears only for statuses 4 and 5, the two statuses bindStatus labels 已举报
     * (reported).
     */
    private void bindInvalidView() {
        bindQaHeader();

        TextView notifyReport = (TextView) invalidView.findViewById(R.id.tv_report_hint);


        if (godTalk.getStatus() == 4 ||
                godTalk.getStatus() == 5) {
            notifyReport.setVisibility(View.VISIBLE);
        } else {
            notifyReport.setVisibility(View.GONE);
        }


    }

    /**
     * Used by all three layouts; it writes into whichever views bindQaViews or setupAnsweredView
     * assigned last. The name line has three segments: the nickname, the reward label, and the
     * price in the brand color.
     */
    private void bindQaHeader() {
        if (ViewUtils.isNightMode()) {
            ImageLoader.loadAvatarWithPlaceholder(godTalk.getAvatar(), qaAvatar, R.drawable.ic_default_avatar_dark);
        } else {
            ImageLoader.loadAvatarWithPlaceholder(godTalk.getAvatar(), qaAvatar, R.drawable.ic_default_avatar);
        }

        List<ComplexTextView.TextSegment> textSpanList = new ArrayList<>();

        ComplexTextView.TextSegment nickNameSpan = new ComplexTextView.TextSegment(
                godTalk.getNickname(),
                -1,
                getResources().getColor(R.color.gray_6),
                false);

        ComplexTextView.TextSegment hintSpan = new ComplexTextView.TextSegment(
                MiscUtils.getStringResource(R.string.reward),
                -1,
                getResources().getColor(R.color.gray_6),
                true);


        ComplexTextView.TextSegment priceSpan = new ComplexTextView.TextSegment(
                godTalk.getPrice(),
                -1,
                getResources().getColor(R.color.brand_1_1),
                false);


        textSpanList.add(nickNameSpan);
        textSpanList.add(hintSpan);
        textSpanList.add(priceSpan);

        qaNamePriceView.setText(textSpanList);

        qaContentText.setText(godTalk.getContent());

        bindStatus(godTalk.getCreateTime(), godTalk.getExpiredEndTime());

    }

    /**
     * Sets the expiry label from the status: 4 or 5 reported, 2 expired, 3 refused, 0 a
     * remaining-time countdown, 1 hidden. Any other value leaves the label visible with its
     * previous text.
     */
    private void bindStatus(String createTime, long expiredEndTime) {
        createTimeText.setText(com.app.utils.DateUtils.formatTime(createTime));

        int status = godTalk.getStatus();

        expirationText.setVisibility(View.VISIBLE);
        if (status == 4 || status == 5) {
            expirationText.setText("已举报");
        } else if (status == 2) {
            expirationText.setText("已过期");
        } else if (status == 3) {
            expirationText.setText("已拒绝");
        } else if (status == 0) {
            String expirationTime = DateUtils.formatRemainingTime(expiredEndTime);
            // If an open question already formats as expired, a 时间错误 (time error) toast is shown
            // and the label keeps its previous text.
            if (expirationTime.equals(MiscUtils.getStringResource(R.string.expired))) {
                ToastHelper.showToast("时间错误");
            } else {
                String expirationTimeFormat = MiscUtils.getStringResource(R.string.expire_time);
                String expirationTimeStr = String.format(expirationTimeFormat, expirationTime);
                expirationText.setText(expirationTimeStr);
            }
        } else if (godTalk.getStatus() == 1) {
            expirationText.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh reloads the question and its comments with the current cursor. Before any
     * question is loaded it does nothing.
     */
    protected void setupRefresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(GodTalkDetailActivity.this.godTalk==null){
                    return;
                }
                presenter.loadGodTalkDetail(
                        GodTalkDetailActivity.this.godTalk.getQuestionId(),
                        commentCursor
                );
            }
        });
    }

    /**
     * Positive action of the refuse confirmation; it sends the refusal for the current question.
     */
    private void rejectAnswer(MaterialDialog materialDialog, DialogAction dialogAction) {
        presenter.refuseQuestion(godTalk.getQuestionId());
    }

    /**
     * Passes the question's share title, description, icon and URL to MenuActivity as JSON under
     * MENU_DATA.
     */
    private void shareGodTalk(View v) {
        Intent intent = new Intent(this, MenuActivity.class);

        WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(true, godTalk.getShareTitle(),
                godTalk.getShareDesc(), godTalk.getShareIco(), godTalk.getShareUrl(), false, "");
        WebViewMenuBean menuBean = new WebViewMenuBean(shareBean);

        intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(menuBean));
        startActivity(intent);
    }

    /**
     * Items come from the manage_not_answer_god_talk array, and handleRejectChoice reads them by
     * index.
     */
    private void showRejectMenu(View view) {
        try {
            if (!this.isFinishing()) {

                new MaterialDialog.Builder(GodTalkDetailActivity.this)
                        .items(R.array.manage_not_answer_god_talk)
                        .itemsCallback((materialDialog, view1, i, charSequence) -> GodTalkDetailActivity.this.handleRejectChoice(materialDialog, view1, i, charSequence))
                        .show();
            }
        } catch (RuntimeException re) {
        }
    }

    /**
     * Reads the cached profile JSON from preferences. When parsing gives null, the presenter
     * fetches the profile, and showAuthorInfo fills the same two views.
     */
    private void bindAuthorInfo() {
        String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
        AuthorInfo authorInfo = JsonUtils.getInstance().fromJson(json, AuthorInfo.class);
        if (authorInfo != null) {
            ImageLoader.loadAvatar(authorInfo.getAvatar(), authorAvatar);
            authorNameText.setText(authorInfo.getAuthorName());
        } else {
            presenter.loadAuthorInfo();
        }
    }

    /**
     * Clears the picked keys, then reloads the question by id.
     */
    private void refreshGodTalk() {
        bookId = "";
        answerSceneKey = "";
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    /**
     * Empties the container and builds the layout for the status: 1 answered, 0 not answered,
     * anything else invalid.
     */
    private void refreshByStatus() {
        if (isStatusChanged()) {
            clearContentViews();

            switch (godTalk.getStatus()) {
                case 1:
                    setupAnsweredView();
                    break;
                case 0:
                    setupNotAnsweredView();
                    break;
                default:
                    setupInvalidView();
            }
        }
    }

    /**
     * True on every answered load; otherwise true only when the status differs from lastStatus.
     * For example, lastStatus 0 with status 0 gives false, while status 1 after 1 gives true.
     */
    private boolean isStatusChanged() {
        return godTalk.getStatus() == 1 || (lastStatus != godTalk.getStatus());
    }

    private void clearContentViews() {
        contentContainer.removeAllViews();
    }

    /**
     * Must run after refreshByStatus, so the binding writes into the views of the layout that is
     * now attached.
     */
    private void bindByStatus() {
        switch (godTalk.getStatus()) {
            case 0:
                bindNotAnsweredView();
                break;
            case 1:
                bindAnsweredViews();
                break;
            default:
                bindInvalidView();
                break;
        }
    }

    /**
     * Index 0 asks the user to confirm the refusal, 1 fetches the question report reasons, and 2
     * closes the menu; any other index does nothing.
     */
    private void handleRejectChoice(MaterialDialog materialDialog, View view, int which, CharSequence text) {

        switch (which) {
            case 0:
                try {
                    if (!this.isFinishing()) {
                        new MaterialDialog.Builder(GodTalkDetailActivity.this)
                                .content("确认拒绝回答该问题吗？")
                                .contentColor(getResources().getColor(R.color.gray_6))
                                .positiveText("拒绝")
                                .negativeText("取消")
                                .onPositive((materialDialog1, dialogAction) -> rejectAnswer(materialDialog1, dialogAction))
                                .onNegative((materialDialog1, dialogAction) -> GodTalkDetailActivity.dismissRejectDialog(materialDialog1, dialogAction))
                                .show();
                    }
                } catch (RuntimeException re) {
                }

                break;
            case 1:
                presenter.loadQuestionReportOptions();
                break;
            case 2:
                try {
                    materialDialog.dismiss();
                } catch (RuntimeException re) {
                }
        }
    }

    private void onNotAnsweredBackClick(View v) {
        confirmExit();
    }

    private void onInvalidBackClick(View v) {
        confirmExit();
    }

    /**
     * Refresh of the invalid layout. Unlike refreshGodTalk, it keeps bookId and answerSceneKey.
     */
    private void onRefreshRequested() {
        presenter.loadGodTalk(godTalk.getQuestionId());
    }

    private void onAnswerTypeSelected(List<CharSequence> items, List<AnswerType> qaTypes, MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // items and qaTypes share indexes, so i selects both the shown label and the stored key.
        answerTypeConfig.setText(items.get(i).toString());
        answerSceneKey = qaTypes.get(i).getKey();
    }

    private void onRelatedNovelSelected(List<CharSequence> items, List<RelatedNovel> chapterBeans, MaterialDialog dialog, View itemView, int position, CharSequence charSequence) {
        // The labels and chapterBeans share indexes, so position selects both the label and the
        // book key.
        bookConfig.setText(items.get(position).toString());
        bookId = chapterBeans.get(position).getKey();
    }

    private void onExitConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        finish();
    }

    private static void dismissDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }

    /**
     * Menu type 0 is for a comment whose guid matches the signed-in user's guid; type 1 is for
     * anyone else's comment. A comment with no guid gets no menu. The position is passed on so a
     * delete can tell the pinned comment, at -2, from list rows.
     */
    private void showCommentMenu(GodTalkCommentWrapper.GodTalkComment comment, int position) {
        if (comment == null || StringUtils.isEmpty(comment.getGuid())) {
            return;
        }

        int menuType = comment.getGuid().equals(UserInfo.getYwguid(App.getInstance())) ? 0
                : 1;

        int menuItems = -1;

        switch (menuType) {
            case 0:
                menuItems = R.array.manage_god_talk_comment_author;
                break;
            case 1:
                menuItems = R.array.manage_god_talk_comment_reader;
                break;
            default:
                return;
        }

        try {
            if (!this.isFinishing()) {

                new MaterialDialog.Builder(this)
                        .items(menuItems)
                        .itemsCallback((materialDialog, view, i, charSequence) ->
                                GodTalkDetailActivity.this.handleCommentMenuChoice(comment, menuType, position, materialDialog, view, i, charSequence)
                        )
                        .show();
            }
        } catch (RuntimeException re) {
        }
    }

    /**
     * Passes the whole question as JSON plus the current draft text. With a null comment no target
     * is added; otherwise the comment is added as JSON.
     */
    private void openCommentEditor(GodTalkCommentWrapper.GodTalkComment t) {
        Intent intent = new Intent(this, GodTalkCommentActivity.class);
        intent.putExtra(GOD_TALK, JsonUtils.getInstance().toJson(godTalk));
        intent.putExtra(CURRENT_REPLY_CONTENT, replyText.getText().toString());
        if (t != null) {
            intent.putExtra(GOD_TALK_COMMENT, JsonUtils.getInstance().toJson(t));
        }
        startActivity(intent);
    }

    /**
     * Indexes depend on the menu type. For the user's own comment, 0 replies, 1 deletes and 2
     * closes. For anyone else's, 0 replies, 1 reports and 2 deletes. Index 3 closes either menu.
     */
    private void handleCommentMenuChoice(GodTalkCommentWrapper.GodTalkComment comment, int menuType, int position, MaterialDialog materialDialog, View view, int which, CharSequence text) {


        switch (which) {
            case 0:
                openCommentEditor(comment);
                break;
            case 1:
                if (menuType == 0) {
                    showDeleteCommentDialog(comment, position);
                } else if (menuType == 1) {
                    // Kept for reportCommentWithType, which runs only after the report reasons
                    // arrive.
                    selectedComment = comment;
                    presenter.loadCommentReportOptions();
                }
                break;
            case 2:
                if (menuType == 0) {
                    materialDialog.dismiss();
                } else if (menuType == 1) {
                    showDeleteCommentDialog(comment, position);
                }
                break;
            case 3:
                materialDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting; the negative button only closes the dialog.
     */
    private void showDeleteCommentDialog(GodTalkCommentWrapper.GodTalkComment comment, int position) {

        try {
            if (!this.isFinishing()) {

                new MaterialDialog.Builder(this)
                        .content("确认删除该评论吗？")
                        .contentColor(getResources().getColor(R.color.gray_6))
                        .positiveText("删除")
                        .negativeText("取消")
                        .onPositive((materialDialog, dialogAction) -> GodTalkDetailActivity.this.deleteComment2(comment, position, materialDialog, dialogAction))
                        .onNegative((materialDialog, dialogAction) -> GodTalkDetailActivity.dismissDialogSafely(materialDialog, dialogAction))
                        .show();
            }
        } catch (RuntimeException re) {
        }
    }

    private void deleteComment2(GodTalkCommentWrapper.GodTalkComment comment, int position, MaterialDialog materialDialog, DialogAction dialogAction) {
        try {

            // Loading stays on until the request ends. onCommentDeleted takes the matching isTop
            // flag and either hides the pinned row or removes the comment from the list.
            showLoading(false);
            // position 为 -2 表示置顶评论
            presenter.deleteComment(godTalk, comment, position == -2);
        } catch (RuntimeException re) {
        }
    }

    private static void dismissDialogSafely(MaterialDialog materialDialog, DialogAction dialogAction) {
        try {
            materialDialog.dismiss();
        } catch (RuntimeException re) {
        }
    }

    /**
     * Reuses the list menu with position -2, so a delete from it is handled as the pinned comment.
     */
    private void showTopCommentMenu(GodTalkCommentWrapper.GodTalkComment topComment) {
        if (topComment == null) {
            return;
        }

        showCommentMenu(topComment, -2);
    }

    private static void dismissRejectDialog(MaterialDialog materialDialog, DialogAction action) {
        materialDialog.dismiss();
    }

    private static void dismissReportDialog(MaterialDialog materialDialog, DialogAction action) {
        try {
            materialDialog.dismiss();
        } catch (RuntimeException re) {
        }
    }

    /**
     * Confirms a comment report; the chosen reason index is captured in the positive action.
     */
    private void showReportCommentConfirm(List<TypeMap> quotaTypes, MaterialDialog materialDialog, View view, int which, CharSequence text) {
        try {
            new MaterialDialog.Builder(GodTalkDetailActivity.this)
                    .content("确认举报该评论吗？")
                    .contentColor(getResources().getColor(R.color.gray_6))
                    .positiveText("举报")
                    .negativeText("取消")
                    .onPositive((materialDialog1, dialogAction) -> reportCommentWithType(quotaTypes, which, materialDialog1, dialogAction))
                    .onNegative((materialDialog12, dialogAction) -> GodTalkDetailActivity.dismissReportDialog(materialDialog12, dialogAction))
                    .show();
        } catch (RuntimeException re) {

        }
    }

    /**
     * Reports selectedComment with the key of the reason at the chosen index.
     */
    private void reportCommentWithType(List<TypeMap> quotaTypes, int which, MaterialDialog materialDialog, DialogAction dialogAction) {
        presenter.reportComment(godTalk, selectedComment, quotaTypes.get(which).getKey());
    }

    private static void dismissReportQuestionDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }

    /**
     * Shows a confirm dialog for the chosen question-report reason. Only the positive button sends
     * the report.
     */
    private void showReportQuestionMenu(List<TypeMap> quotaTypes, MaterialDialog materialDialog, View view, int which, CharSequence text) {
        try {
            if (!this.isFinishing()) {

                new MaterialDialog.Builder(GodTalkDetailActivity.this)
                        .content("确认举报该问题吗？")
                        .contentColor(getResources().getColor(R.color.gray_6))
                        .positiveText("举报")
                        .negativeText("取消")
                        .onPositive((materialDialog1, dialogAction) -> reportQuestionWithType(quotaTypes, which, materialDialog1, dialogAction))
                        .onNegative((materialDialog12, dialogAction) -> GodTalkDetailActivity.dismissReportQuestionDialog(materialDialog12, dialogAction))
                        .show();
            }
        } catch (RuntimeException re) {
        }
    }

    private void reportQuestionWithType(List<TypeMap> quotaTypes, int which, MaterialDialog materialDialog, DialogAction dialogAction) {
        // Sends the question id and the key of the chosen reason.
        presenter.reportQuestion(godTalk.getQuestionId(), quotaTypes.get(which).getKey());
    }
}
