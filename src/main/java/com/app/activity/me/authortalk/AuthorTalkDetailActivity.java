/*
 * Shows one author talk with its comment list: the talk and an optional top comment fill a list
 * header, and the comments below it load page by page. Startup reads the talk JSON, talk id and
 * comment id from the intent, builds the header and adapter, then calls loadTalk, which fetches
 * the talk and then calls loadComments; each comment request ends in finishLoading, which adds the
 * header once, advances or resets page and stops the refresh spinner. Swipe refresh and EventBus
 * reload events restart that chain at page 1, and load-more asks for page + 1. Liking, deleting
 * the talk, and replying to, reporting or deleting the top comment each call CommentApi. Changes
 * to likes, deletes and comment counts are posted on the default EventBus and received in
 * onEventMainThread.
 */
package com.app.activity.me.authortalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.authortalk.AuthorTalkCommentListAdapter;
import com.app.application.App;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkDetail;
import com.app.beans.authortalk.ReportType;
import com.app.beans.event.EventBusType;
import app.login.params.ApiResponse;
import com.app.network.ApiCallbacks;
import com.app.network.api.CommentApi;
import com.app.report.ReportUtils;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.app.view.authorTalk.EmotionTextView;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.recyclerview.DefaultEmptyView;
import com.jaeger.ninegridimageview.ItemImageClickListener;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ixlefen.authorapp.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthorTalkDetailActivity extends ActivityBase {

    @BindView(R.id.pageHeaderLayout)
    LinearLayout pageHeaderLayout;

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.recyclerView)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.listEmptyView)
    DefaultEmptyView listEmptyView;
    @BindView(R.id.gloListEmptyView)
    DefaultEmptyView gloListEmptyView;

    protected View headerView;
    /**
     * Last comment page that loaded successfully, 1-based. Load-more asks for page + 1, and
     * finishLoading moves this value only after a response succeeds.
     */
    Integer page = 1;
    /**
     * Set by finishLoading after the first load so the header is handed to the list only once.
     */
    boolean headerAdded;
    boolean firstPage = true;
    /**
     * Set by initLoadMore; when true, each successful refresh re-arms the load-more footer.
     */
    boolean loadMoreEnabled;
    @BindView(R.id.iv_praise)
    ImageView ivPraise;
    @BindView(R.id.iv_praised)
    ImageView ivPraised;
    @BindView(R.id.bottomProgressBar)
    CircleProgressBar bottomProgressBar;
    @BindView(R.id.bottomLoading)
    TextView bottomLoading;
    @BindView(R.id.tv_reply)
    public EmotionTextView tvReply;
    /**
     * Load-more footer, inflated in onCreate rather than bound, and reused both as the spinner
     * footer and as the end-of-list footer.
     */
    RelativeLayout bottomProgressLayout;
    @BindView(R.id.rl_list)
    RelativeLayout rlList;
    /**
     * Talk id from the intent; when empty, requests fall back to authorTalk.getId().
     */
    private String authorTalkId;
    /**
     * Comment id from the intent, sent as commId with each comment page request when non-empty.
     */
    private String commentId;
    /**
     * Pixel height of the header view, recorded once by the layout listener in setHeaderView.
     */
    int headerHeight;

    /**
     * Starts as an empty object so bindTalk can call getCmt_top() before any comment response has
     * arrived.
     */
    private AuthorTalkDetail detail;
    private AuthorTalk authorTalk;
    private AuthorTalkCommentListAdapter commentAdapter;

    @BindView(R.id.rl_praise)
    RelativeLayout rlPraise;
    private AvatarImage avatarImage; //头像
    private TextView nameText; //用户名字
    private EmotionTextView contentText;
    private TextView dateText;
    private NineGridImageView imageGrid; //图片
    private LinearLayout actLayout;
    private ImageView actIcon;
    private TextView actTitle;
    private TextView commentCountText;
    private TextView likeCountText;

    private LinearLayout commentLayout; //评论
    private AvatarImage commentAvatar; //评论头像
    private TextView commentNameText; //用户名字
    private ImageView commentMoreIcon;
    private EmotionTextView commentContentText;
    private TextView commentDateText;
    private TextView commentPraiseText;

    private LoadingDialog progressDialog;

    /**
     * Feeds image URLs to the header's image grid, each cell showing the placeholder drawable
     * until its image loads. Taps are handled by the listener set in bindTalk, and a long press
     * returns true so the event is consumed.
     */
    private NineGridImageViewAdapter<String> imageAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            ImageLoader.loadImage(context, s, imageView, R.drawable.rectangle_author_talk_image);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.rectangle_author_talk_image);
            return imageView;
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {

        }

        @Override
        protected boolean onItemImageLongClick(Context context, ImageView imageView, int index, List<String> list) {
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_talk_detail);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // ButterKnife needs the layout set first, because it looks up the @BindView ids in the
        // content view.
        ButterKnife.bind(this);
        String json = getIntent().getStringExtra(AuthorTalkDetailActivity.AUTHOR_TALK);
        authorTalk = GsonUtils.getGson().fromJson(json, AuthorTalk.class);
        authorTalkId = getIntent().getStringExtra(AUTHOR_TALK_ID);
        commentId = getIntent().getStringExtra(AUTHOR_TALK_COMMENT_ID);

        detail = new AuthorTalkDetail();

        progressDialog = new LoadingDialog(this);

        toolbar.setTitle(R.string.author_talk_detail);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);

        toolbar.setRightButton1Icon(R.drawable.ic_more_vert);
        toolbar.setRightButton1OnClickListener(this::onMoreClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomProgressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_custom_bottom_progressbar, null);
        View view = LayoutInflater.from(this).inflate(R.layout.view_author_talk_detail_header, null);
        // bindHeaderViews must run before any bindTalk call, since bindTalk writes straight into
        // the cached header views.
        bindHeaderViews(view);//绑定listview头文件
        setHeaderView(view);

        commentAdapter = new AuthorTalkCommentListAdapter(this, tvReply);
        bindAdapter(commentAdapter);

        initRefresh();
        initLoadMore();

        // Starts the talk request, which then loads comment page 1.
        loadTalk();

        listEmptyView.setImage(R.mipmap.icon_empty);
        listEmptyView.setMsg("暂无数据");
    }

    private void onBackClick(View view) {
        confirmExit();
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * Fetches the talk itself. Whichever way the typed callback ends, it calls
     * loadComments(false), so page 1 of the comments is always requested next. The first callback
     * gets the raw response. A 3300 code hides the whole list and shows the global empty view, and
     * a failure there also falls through to loading comments.
     */
    private void loadTalk() {
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", StringUtils.isEmpty(authorTalkId) ? authorTalk.getId() + "" : authorTalkId);
        commentApi.getAuthorTalk(map, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 3300) {
                    rlList.setVisibility(View.GONE);
                    gloListEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadComments(false);
            }
        }, new ApiCallbacks.HttpCallback<AuthorTalk>() {
            @Override
            public void onSuccess(AuthorTalk data) {
                // Replaces the talk from the intent with the fresh server copy, so bindTalk shows
                // current counts and like state.
                authorTalk = data;
                loadComments(false);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                loadComments(false);
            }
        });

    }

    /**
     * Requests one page of comments. For a refresh it asks for page 1. For load-more it asks for
     * page + 1; with page = 2 that sends "3", and finishLoading raises page to 3 only if that call
     * succeeds. On success the talk header is rebound, and the comments either replace or extend
     * the adapter's list.
     */
    private void loadComments(boolean loadMore) {
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", StringUtils.isEmpty(authorTalkId) ? authorTalk.getId() + "" : authorTalkId);
        if (!StringUtils.isEmpty(commentId))
            map.put("commId", commentId);
        int pageNumber;
        if (loadMore) {
            pageNumber = page + 1;
        } else {
            pageNumber = 1;
        }
        map.put("page", pageNumber + "");

        commentApi.getTalkDetail(map, new ApiCallbacks.HttpCallback<AuthorTalkDetail>() {
            @Override
            public void onSuccess(AuthorTalkDetail data) {
                // detail is replaced only when data is non-null. bindTalk and the top-comment menu
                // read it later.
                if (data != null) {
                    detail = data;
                    bindTalk();
                    renderComments(data.getCommentlist(), loadMore);
                }
                finishLoading(true, loadMore);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.notifyDataSetChanged();
                    }
                }, 100);
            }

            @Override
            public void onFailure(Exception e) {
                // Even on failure the header is rebound from whatever authorTalk already holds,
                // and page stays as it was so the next attempt asks for the same page.
                bindTalk();
                finishLoading(false, loadMore);
            }
        });
    }

    /**
     * Copies authorTalk and detail into the header views. It does nothing while authorTalk is
     * null, and it expects getContentBlock() to be non-null. The image grid is filled only when
     * the image count is above 0. The activity row is shown only when an act is present. The
     * top-comment block is shown only when cmt_top exists and has a non-empty id. None of these
     * branches hides a view again, so a block stays visible once shown.
     */
    protected void bindTalk() {
        if (authorTalk == null) {
            return;
        }
        ImageLoader.loadImage(this, authorTalk.getAvatar(), avatarImage, R.mipmap.default_avatar);
        nameText.setText(authorTalk.getNickname());
        contentText.setEmotionText(authorTalk.getContentBlock().getLiveText());
        dateText.setText(DateUtils.formatTime(authorTalk.getCreateTime()));

        // Exactly one of the two praise icons is visible: the filled one when isLiked is 1, the
        // plain one otherwise.
        ivPraised.setVisibility(authorTalk.getIsLiked() == 1 ? View.VISIBLE : View.GONE);
        ivPraise.setVisibility(authorTalk.getIsLiked() == 1 ? View.GONE : View.VISIBLE);

        if (authorTalk.getContentBlock().getImgCount() > 0) {
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setImagesData(authorTalk.getContentBlock().getImgs(), 0);
            imageGrid.setItemImageClickListener(new ItemImageClickListener<String>() {
                @Override
                public void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                    showImagePreview(index);
                }
            });
        }
        if (authorTalk.getContentBlock().getAct() != null) {
            actLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadIcon(this, authorTalk.getContentBlock().getAct().getActIcon(), actIcon, R.mipmap.placeholder_act);
            actTitle.setText(authorTalk.getContentBlock().getAct().getActTitle());
            actLayout.setOnClickListener(this::onActClick);
        }

        commentCountText.setText(authorTalk.getCommentCount() + "");
        likeCountText.setText(authorTalk.getLikeCount() + "");

        if (detail.getCmt_top() != null && !StringUtils.isEmpty(detail.getCmt_top().getId())) {
            commentLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, detail.getCmt_top().getAvatar(), commentAvatar, R.mipmap.default_avatar);
            commentNameText.setText(detail.getCmt_top().getNickname());
            // When the top comment answers someone, a prefix naming the parent nickname is passed
            // ahead of the content; otherwise an empty prefix is passed.
            commentContentText.appendEmotionText(StringUtils.isEmpty(detail.getCmt_top().getParentNickname()) ? "" : "回复 " + detail.getCmt_top().getParentNickname() + "：", detail.getCmt_top().getContent());
            commentDateText.setText(DateUtils.formatTime(detail.getCmt_top().getCreateTime()));
            commentPraiseText.setText("赞 (" + detail.getCmt_top().getLikeCount() + ")");
            commentMoreIcon.setOnClickListener(this::onTopCommentMoreClick);
            commentLayout.setOnClickListener(this::onTopCommentClick);
        }
    }

    /**
     * Opens the activity's URL in the in-app web view. An empty URL does nothing. The listener is
     * attached only when an act exists, so getAct() is non-null here.
     */
    private void onActClick(View view) {
        if (!StringUtils.isEmpty(authorTalk.getContentBlock().getAct().getActUrl())) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("url", authorTalk.getContentBlock().getAct().getActUrl());
            startActivity(intent);
        }

    }

    private void onTopCommentMoreClick(View view) {
        showCommentMenu(detail.getCmt_top());
    }

    /**
     * Opens the comment screen for replying to the top comment, carrying the comment as JSON and
     * the current draft text.
     */
    private void onTopCommentClick(View view) {
        Intent intent = new Intent(AuthorTalkDetailActivity.this, AuthorTalkCommentActivity.class);
        intent.putExtra("AUTHOR_TALK_COMMENT", GsonUtils.getGson().toJson(detail.getCmt_top()));
        intent.putExtra("CURRENT_CONTENT", tvReply.getText().toString());
        startActivity(intent);
    }

    @OnClick({R.id.rl_praise, R.id.tv_reply})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_praise:
                //点赞
                if (authorTalk == null) {
                    break;
                }
                ReportUtils.report("ZJ_E37");
                // Disabled until either callback runs, so a second tap cannot send a duplicate
                // like request while one is pending.
                rlPraise.setClickable(false);
                CommentApi commentApi = new CommentApi(this);
                HashMap<String, String> map = new HashMap<>();
                map.put("liveId", authorTalk.getId() + "");
                // The operation is the opposite of the current state: opType 0 when isLiked is 1,
                // otherwise 1.
                map.put("opType", authorTalk.getIsLiked() == 1 ? 0 + "" : 1 + "");
                commentApi.likeTalk(map, new ApiCallbacks.HttpCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        rlPraise.setClickable(true);
                        if (response.getCode() == 2000) {
                            // Every line in this block reads the old isLiked, and the flag is
                            // flipped last. Example: isLiked 1 with likeCount 5 shows the plain
                            // icon, posts 131076 with the id, sets the label and count to 4, then
                            // sets isLiked to 0. Moving setIsLiked earlier would invert every
                            // branch above it.
                            ivPraised.setVisibility(authorTalk.getIsLiked() == 1 ? View.GONE : View.VISIBLE);
                            ivPraise.setVisibility(authorTalk.getIsLiked() == 1 ? View.VISIBLE : View.GONE);
                            EventBusType<Object> busType = new EventBusType<>(authorTalk.getIsLiked() == 1 ? 131076 : 131077, map.get("liveId"));
                            EventBus.getDefault().post(busType);
                            likeCountText.setText(authorTalk.getIsLiked() == 1 ? authorTalk.getLikeCount() - 1 + "" : authorTalk.getLikeCount() + 1 + "");
                            authorTalk.setLikeCount(authorTalk.getIsLiked() == 1 ? authorTalk.getLikeCount() - 1 : authorTalk.getLikeCount() + 1);
                            authorTalk.setIsLiked(authorTalk.getIsLiked() == 1 ? 0 : 1);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        rlPraise.setClickable(true);
                    }
                });
                break;
            case R.id.tv_reply:
                ReportUtils.report("ZJ_E36");
                // Opens the comment screen for a new comment on the talk, passing the talk as JSON
                // and the unsent draft so it can be edited there.
                intent = new Intent(AuthorTalkDetailActivity.this, AuthorTalkCommentActivity.class);
                intent.putExtra(AuthorTalkDetailActivity.AUTHOR_TALK, GsonUtils.getGson().toJson(authorTalk));
                intent.putExtra("CURRENT_CONTENT", tvReply.getText().toString());
                startActivity(intent);
                break;
        }
    }


    /**
     * EventBus calls methods with this name on the main thread, so views can be updated directly.
     * Ids not listed here are ignored.
     */
    public void onEventMainThread(EventBusType<Object> busType) {
        switch (busType.getId()) {
            case 131078:
                // clear the reply box and reload
                tvReply.setText("");
                // Resetting page before loadTalk means the reload starts from page 1.
                page = 1;
                loadTalk();
                break;
            case 131079:
                // restore the unsent reply text
                tvReply.setEmotionText(busType.getData().toString());
                break;
            case 131075:
                // The stored count drops by one and the label shows it.
                authorTalk.setCommentCount(authorTalk.getCommentCount() - 1);
                commentCountText.setText(authorTalk.getCommentCount() + "");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops holding this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes at once when the reply draft is empty. Otherwise it asks first, because leaving drops
     * the unsent text. It runs from the toolbar back button.
     */
    private void confirmExit() {
        String comment = tvReply.getText().toString();
        if (StringUtils.isEmpty(comment)) {
            finish();
            return;
        }

        new MaterialDialog.Builder(this)
                .content("退出后，未发表的评论将被清空")
                .contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black))
                .positiveText("退出")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    onExitConfirmed(dialog, which);
                })
                .onNegative((dialog, which) -> {
                    dismissExitDialog(dialog, which);
                })
                .show();
    }

    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    private static void dismissExitDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Talk options menu. Choices are matched by position, so the order of R.array.delete_or_not
     * must stay delete, then cancel.
     */
    private void showMoreMenu() {
        new MaterialDialog.Builder(this)
                .items(R.array.delete_or_not)
                .itemsCallback((dialog, itemView, which, text) -> {
                    onMoreMenuSelected(dialog, itemView, which, text);
                })
                .show();
    }

    private void onMoreMenuSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            // The menu is dismissed before the confirmation dialog opens, so the two never show at
            // once.
            case 0:
                //Delete
                dialog.dismiss();
                new MaterialDialog.Builder(this)
                        .content("确认删除该条作家动态")
                        .contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black))
                        .positiveText("删除")
                        .negativeText("取消")
                        .onPositive((confirmDialog, action) -> {
                            onDeleteTalkConfirmed(confirmDialog, action);
                        })
                        .onNegative((confirmDialog, action) -> {
                            dismissDeleteDialog(confirmDialog, action);
                        })
                        .show();
                break;

            case 1:
                //Cancel
                dialog.dismiss();
                break;
        }
    }

    private void onDeleteTalkConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // The argument is not read by deleteTalk, which always deletes the current authorTalk.
        deleteTalk(0);
    }

    private static void dismissDeleteDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Deletes the whole talk. The loading dialog is dismissed in both callbacks, and the server
     * message is shown for any response. A null authorTalk makes this do nothing.
     */
    private void deleteTalk(int position) {
        if (authorTalk == null) {
            return;
        }
        progressDialog.show();
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", authorTalk.getId() + "");

        commentApi.deleteTalk(map, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                progressDialog.dismiss();
                ToastHelper.showToast((String) response.getMessage());
                if (response.getCode() == 2000) {
                    // On success other listeners get the talk id as text, and this screen
                    // closes. On any other code only the server message is shown.
                    EventBusType<Object> eventBusType = new EventBusType<>(131074, String.valueOf(authorTalk.getId()));
                    EventBus.getDefault().post(eventBusType);
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Top-comment menu. Positions 0 to 3 mean reply, report, delete and dismiss, so
     * R.array.manage_author_talk_comment must list items in that order. Replying from here passes
     * only the comment JSON, without the draft text.
     */
    private void showCommentMenu(AuthorTalkDetail.AuthorTalkComment comment) {
        new MaterialDialog.Builder(this)
                .items(R.array.manage_author_talk_comment)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(AuthorTalkDetailActivity.this, AuthorTalkCommentActivity.class);
                                intent.putExtra("AUTHOR_TALK_COMMENT", GsonUtils.getGson().toJson(comment));
                                AuthorTalkDetailActivity.this.startActivity(intent);
                                break;
                            case 1:
                                loadReportReasons(comment);
                                break;
                            case 2:
                                confirmDeleteComment(comment);
                                break;
                            case 3:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Fetches the list of report reasons with no parameters and opens the picker. If the request
     * fails, no dialog is shown and nothing tells the user.
     */
    private void loadReportReasons(AuthorTalkDetail.AuthorTalkComment comment) {
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> params = new HashMap<>();
        commentApi.getReportTypes(params, new ApiCallbacks.HttpCallback<List<ReportType>>() {

            @Override
            public void onSuccess(List<ReportType> data) {
                showReportDialog(data, comment);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Builds the reason list with one extra "取消" entry at the end. With 3 reasons, positions 0 to
     * 2 report with that ReportType and position 3 only dismisses the dialog.
     */
    private void showReportDialog(List<ReportType> reportTypes, AuthorTalkDetail.AuthorTalkComment comment) {
        String[] reasons = new String[reportTypes.size() + 1];
        if (reasons.length > 0) {
            for (int i = 0; i < reportTypes.size(); i++) {
                reasons[i] = reportTypes.get(i).getReason();
            }
            reasons[reportTypes.size()] = "取消";
            new MaterialDialog.Builder(this)
                    .title("请选择举报原因")
                    .items(reasons)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence charSequence) {
                            if (position < reportTypes.size()) {
                                reportComment(reportTypes.get(position), comment);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the comment id and the reason's value as reasonId, showing the loading dialog until
     * either callback dismisses it. The server message is toasted whatever code comes back.
     */
    private void reportComment(ReportType reportType, AuthorTalkDetail.AuthorTalkComment comment) {
        progressDialog.show();
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("commId", comment.getId());
        map.put("reasonId", reportType.getVal() + "");
        commentApi.reportComment(map, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                progressDialog.dismiss();
                ToastHelper.showToast((String) response.getMessage());
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Asks before deleting; only the positive button calls deleteComment, and the negative one
     * just closes the dialog.
     */
    private void confirmDeleteComment(AuthorTalkDetail.AuthorTalkComment comment) {
        new MaterialDialog.Builder(this)
                .content("确认删除该条评论")
                .contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black))
                .positiveText("删除")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    deleteComment(comment, dialog, which);
                })
                .onNegative((dialog, which) -> {
                    dismissCommentDialog(dialog, which);
                })
                .show();
    }

    /**
     * Deletes the comment on the server and shows the returned message. With code 2000 the
     * top-comment block is hidden, because in this activity the menu leading here is opened only
     * for detail.getCmt_top(). The loading dialog is dismissed on both paths.
     */
    private void deleteComment(AuthorTalkDetail.AuthorTalkComment comment, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        progressDialog.show();
        CommentApi commentApi = new CommentApi(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", comment.getLiveId() + "");
        map.put("commId", comment.getId());
        commentApi.deleteComment(map, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                progressDialog.dismiss();
                ToastHelper.showToast((String) response.getMessage());
                if (response.getCode() == 2000) {
                    commentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
            }
        });
    }

    private static void dismissCommentDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Caches the header's child views once, from the inflated header layout rather than the
     * activity layout, which is why ButterKnife does not bind them.
     */
    private void bindHeaderViews(View headerView) {
        avatarImage = (AvatarImage) headerView.findViewById(R.id.ai_author_talk_avatar);
        nameText = (TextView) headerView.findViewById(R.id.tv_author_talk_name);
        contentText = (EmotionTextView) headerView.findViewById(R.id.tv_author_talk_content);
        dateText = (TextView) headerView.findViewById(R.id.tv_author_talk_date);
        imageGrid = (NineGridImageView) headerView.findViewById(R.id.ngi_author_talk);
        actLayout = (LinearLayout) headerView.findViewById(R.id.ll_act);
        actIcon = (ImageView) headerView.findViewById(R.id.iv_act);
        actTitle = (TextView) headerView.findViewById(R.id.tv_act_name);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);
        likeCountText = (TextView) headerView.findViewById(R.id.tv_like_count);

        commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        commentAvatar = (AvatarImage) headerView.findViewById(R.id.ai_author_talk_comment_image);
        commentNameText = (TextView) headerView.findViewById(R.id.tv_author_talk_comment_name);
        commentMoreIcon = (ImageView) headerView.findViewById(R.id.iv_author_talk_comment_more);
        commentContentText = (EmotionTextView) headerView.findViewById(R.id.tv_author_talk_comment_content);
        commentDateText = (TextView) headerView.findViewById(R.id.tv_author_talk_comment_date);
        commentPraiseText = (TextView) headerView.findViewById(R.id.tv_author_talk_comment_praise);
    }

    /**
     * Opens a full-screen preview of the talk images starting at the tapped index. It returns
     * early when the talk, its content, its image list or the index is missing or empty. The image
     * list is copied into a new ArrayList before it is handed to the preview builder.
     */
    public void showImagePreview(int position) {
        if (authorTalk == null
                || authorTalk.getContentBlock() == null
                || authorTalk.getContentBlock().getImgs() == null
                || authorTalk.getContentBlock().getImgs().size() <= 0
                || position <= -1) {
            return;
        }
        ArrayList<String> images = new ArrayList(authorTalk.getContentBlock().getImgs());
        me.iwf.photopicker.PhotoPreview.builder()
                .setPhotos(images)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start(this);
    }

    /**
     * A refresh replaces the adapter's list with the new page. For load-more, a null or empty page
     * means there is nothing more, so the end footer is shown; otherwise the page is appended.
     */
    void renderComments(List<AuthorTalkDetail.AuthorTalkComment> works, boolean loadMore) {
        if (!loadMore) {
            commentAdapter.setComments(works);
        } else {
            if (works == null || works.size() == 0) {
                showLoadEndFooter();
            } else {
                commentAdapter.addComments(works);
            }
        }

    }

    protected void bindAdapter(UltimateViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    protected void initLoadMore() {
        // Read by finishLoading, which re-enables the load-more footer after each successful
        // refresh.
        loadMoreEnabled = true;
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                loadComments(true);
            }
        });
    }

    /**
     * Turns load-more off and swaps the footer to its end state: spinner and loading text
     * invisible, end row visible. finishLoading reverses these three settings on the next
     * successful refresh.
     */
    protected void showLoadEndFooter() {
        recyclerView.disableLoadmore();
        commentAdapter.notifyDataSetChanged();
        commentAdapter.setCustomLoadMoreView((View) bottomProgressLayout);
        bottomProgressLayout.findViewById(R.id.bottomProgressBar).setVisibility(View.INVISIBLE);
        bottomProgressLayout.findViewById(R.id.bottomLoading).setVisibility(View.INVISIBLE);
        bottomProgressLayout.findViewById(R.id.ll_bottom_progress).setVisibility(View.VISIBLE);
    }

    protected void initRefresh() {
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadTalk();
            }
        });
    }

    /**
     * Runs on the main-looper handler, so it is safe to call from any network callback thread. It
     * always hides the loading layout and stops the refresh spinner. Only success moves page:
     * load-more adds one, a refresh sets it to 1 and re-arms the footer.
     */
    protected void finishLoading(boolean succeed, final boolean loadMore) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                if (headerView != null && !headerAdded) {
                    // The header is attached after the first response, not in onCreate;
                    // headerAdded keeps it from being added twice.
                    recyclerView.setNormalHeader(headerView);
                    headerAdded = true;
                }
                if (succeed) {
                    if (loadMore) {
                        page++;
                    } else {
                        page = 1;
                        if (loadMoreEnabled) {
                            bottomProgressLayout.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
                            bottomProgressLayout.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
                            bottomProgressLayout.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
                            recyclerView.reenableLoadmore(bottomProgressLayout);
                        }
                    }

                    // The adapter count includes the header and any footer, so both are subtracted
                    // to count real comments. Example: header plus footer with no comments gives 2
                    // - 2 = 0.
                    int itemCount = commentAdapter.getItemCount();
                    int realItemCount = 0;
                    if (headerView != null)
                        realItemCount++;
                    if (commentAdapter.getFooterView() != null)
                        realItemCount++;
                    // The empty view is shown only when no comments remain and firstPage is false.
                    // Its top margin is set to the page header height plus the list header height,
                    // so it sits below both.
                    if (itemCount - realItemCount <= 0 && !firstPage) {
                        recyclerView.setVisibility(View.GONE);
                        int headerHeight = 0;
                        headerHeight += pageHeaderLayout.getHeight();
                        if (headerView != null) {
                            headerView.measure(-1, -2);
                            int w = headerView.getMeasuredWidth();
                            int h = headerView.getMeasuredHeight();
                            headerHeight += DensityUtils.convertSize(App.getAppContext(), h);
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listEmptyView.getLayoutParams();
                        layoutParams.topMargin = headerHeight;
                        listEmptyView.setVisibility(View.VISIBLE);
                        listEmptyView.setLayoutParams(layoutParams);
                    } else {
                        listEmptyView.setVisibility(View.GONE);
                    }
                }
                recyclerView.setRefreshing(false);
            }
        });
    }

    /**
     * Field initializers run when the activity is built, before onCreate, so this main-thread
     * handler exists before finishLoading can post to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stores the header for finishLoading and records its height after the first layout pass. The
     * listener removes itself at once, so later layouts do not overwrite headerHeight. The API
     * check chooses the non-deprecated removal method on Jelly Bean and later.
     */
    protected void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                headerHeight = headerView.getHeight();
            }
        });
    }
    /**
     * Intent extra keys read in onCreate: the talk id, the talk as JSON, and the comment id sent
     * as commId.
     */
    private static final String AUTHOR_TALK_ID = "AuthorTalkDetailActivity.AUTHOR_TALK_ID";
    private static final String AUTHOR_TALK = "AuthorTalkDetailActivity.AUTHOR_TALK";
    private static final String AUTHOR_TALK_COMMENT_ID = "AuthorTalkDetailActivity.AUTHOR_TALK_COMMENT_ID";

}
