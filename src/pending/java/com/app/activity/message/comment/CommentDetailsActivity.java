/*
 * Shows one comment message with its replies, and lets the user switch its top and better flags
 * and post replies to it. onCreate parses a MessageType from a JSON intent extra, sets the toolbar
 * title, wires the views through initViews (which also starts the first reply page load), and
 * calls loadComment for the comment body. Both flags live in PreferenceUtil under the TOP and
 * BETTER keys: the comment response writes them, each successful toggle flips them, and
 * updateVoteState reads them back into icon states. Replies come from the AUTHOR_REPLY endpoint,
 * where page 1 replaces the list and later pages are appended. A successful reply triggers reload,
 * which reruns loadComment and initViews.
 */
package com.app.activity.message.comment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.message.CommentReplyAdapter;
import com.app.beans.message.Comment;
import com.app.beans.message.CommentInfoVO;
import com.app.beans.message.CommentReply;
import com.app.beans.message.MessageType;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.callback.ApiCallback;
import com.app.network.request.CommentRequester;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.view.AvatarImage;
import com.app.view.LoadingDialog;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.XListView;
import com.app.view.XListViewForScrollView;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Function: 评论详情
 */
public class CommentDetailsActivity extends ActivityBase implements View.OnClickListener {
    private Toolbar toolbar;
    private Context context;
    CommentRequester commentRequester;
    /**
     * Local copies of the TOP and BETTER preference values; updateVoteState and the toggle
     * callbacks overwrite them from preferences, so the stored values, not these fields, are what
     * count.
     */
    private int topFlag;
    private int betterFlag;
    /**
     * One-based page index for load-more: onLoadMore increments it before requesting, and a failed
     * request decrements it again.
     */
    private int currentPage = 1;
    private MessageType messageType;
    private String bookTitle;
    private int position;

    /**
     * Null until the first successful loadComment response; the reply-send branch checks for null
     * before using it.
     */
    private Comment comment;

    private AvatarImage readerAvatar;
    private TextView nicknameView;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private TextView topCountView;
    private TextView heartCountView;
    private TextView replySendText;
    private LinearLayout topLayout;
    private LinearLayout heartLayout;
    private LinearLayout emptyLayout;
    private LinearLayout replySendLayout;
    private LinearLayout detailsLayout;
    private ImageView topIcon;
    private ImageView heartIcon;
    private ImageView dingIcon;
    private ImageView jingIcon;
    private EditText replyInput;
    /**
     * Reply chosen by tapping a list row; its id is sent as repid only while the input hint
     * differs from the default hint.
     */
    private CommentReply replyTarget;
    private CommentReplyAdapter replyAdapter;
    private XListViewForScrollView replyListView;
    private ScrollView scrollView;
    private LoadingDialog loadingTip;
    private FrameLayout detailsFrame;
    /**
     * Kept so initViews can remove the previous watcher before adding a new one when reload calls
     * initViews again; otherwise each reload would stack one more watcher on the input.
     */
    private TextWatcher replyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        context = this;
        // Defaults here are 1, while updateVoteState reads with default 0; initViews calls
        // updateVoteState before these fields are read, so those reads replace them.
        topFlag = (int) PreferenceUtil.get(context, PerManager.Key.TOP.toString(), 1);
        betterFlag = (int) PreferenceUtil.get(context, PerManager.Key.BETTER.toString(), 1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The extra holds a JSON string; if it is absent or parses to null, the block below is
        // skipped and no views are wired and no data is loaded.
        String MessageTypeString = getIntent().getStringExtra("MessageListActivity.MESSAGE_TYPE");
        messageType = JsonUtils.getGson().fromJson(MessageTypeString, MessageType.class);
        if (messageType != null) {
            bookTitle = messageType.getBooktitle();
            position = getIntent().getIntExtra("position", 0);

            // Also rejects the literal text "null", so a title serialized that way falls back to
            // the default title.
            if (bookTitle != null && bookTitle.length() > 0 && !"null".equals(bookTitle)) {
                toolbar.setTitleText(bookTitle);
            } else {
                toolbar.setTitleText("书评");
            }

            toolbar.attachActivity(this);
            // The requester must exist before initViews, because initViews starts loadReplyPage,
            // which uses it.
            commentRequester = new CommentRequester(this);
            initViews();
            loadComment();
        }
    }

    /**
     * Requests page "0" of the comment info and uses only its commentInfo part; replies are
     * handled by loadReplyPage and loadNextPage.
     */
    public void loadComment() {
        if (messageType != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("CBID", messageType.getBid());
            params.put("cid", messageType.getMessid());
            params.put("page", "0");
            commentRequester.requestCommentInfo(HttpTool.Url.AUTHOR_REPLY.toString(), params, new ApiCallback.ResponseCallback<CommentInfoVO>() {
                @Override
                public void onSuccess(CommentInfoVO t) {
                    comment = t.getCommentInfo();
                    // A null comment, null content or empty content all hide the whole details
                    // frame, as a failed request does.
                    if (comment == null || comment.getContent() == null || "".equals(comment.getContent()) || !(comment.getContent().length() > 0)) {
                        detailsFrame.setVisibility(View.GONE);
                    } else if (comment != null) {
                        contentView.setText(comment.getContent());
                        // Storing the server's top and better values here makes them the starting
                        // state that the toggles in onClick send and flip.
                        PreferenceUtil.put(context, PerManager.Key.TOP.toString(), comment.getTop());
                        PreferenceUtil.put(context, PerManager.Key.BETTER.toString(), comment.getBetter());
                        updateVoteState();
                        ImageLoader.loadImage(context, comment.getAvatar(), readerAvatar, R.mipmap.default_avatar);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    detailsFrame.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs from onCreate and again from reload, so it finds the views again, re-registers every
     * listener and builds a new adapter each time.
     */
    public void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scl_view);
        scrollView.smoothScrollTo(0, 0);
        // The loading dialog is created and shown only on the first call; on later calls
        // loadReplyPage shows it instead.
        if (loadingTip == null) {
            loadingTip = new LoadingDialog(this);
            if (!loadingTip.isLoading()) {
                loadingTip.showLoading(scrollView, false);
            }
        }
        detailsFrame = (FrameLayout) findViewById(R.id.fl_comment_details);

        readerAvatar = (AvatarImage) findViewById(R.id.iv_comment_reader_details);
        nicknameView = (TextView) findViewById(R.id.tv_comment_details_nickname);
        nicknameView.setText(messageType.getNickname());

        timeView = (TextView) findViewById(R.id.tv_comment_details_time);
        timeView.setText(messageType.getFormattime());

        titleView = (TextView) findViewById(R.id.tv_comment_details_title);
        titleView.setText(messageType.getTitle());

        contentView = (TextView) findViewById(R.id.tv_comment_details_content);

        topLayout = (LinearLayout) findViewById(R.id.ll_comment_details_top);
        topLayout.setOnClickListener(this);

        heartLayout = (LinearLayout) findViewById(R.id.ll_comment_details_heart);
        heartLayout.setOnClickListener(this);

        topIcon = (ImageView) findViewById(R.id.iv_comment_details_top);
        heartIcon = (ImageView) findViewById(R.id.iv_comment_details_heart);
        dingIcon = (ImageView) findViewById(R.id.iv_comment_details_ding);
        jingIcon = (ImageView) findViewById(R.id.iv_comment_details_jing);

        topCountView = (TextView) findViewById(R.id.tv_comment_details_top);
        heartCountView = (TextView) findViewById(R.id.tv_comment_details_heart);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_view_comment_reply);

        replyInput = (EditText) findViewById(R.id.et_comment_reply);
        replyInput.setHint("@楼主");
        replySendLayout = (LinearLayout) findViewById(R.id.ll_comment_reply_send);

        // The send button starts disabled and grey; the text watcher below enables it only while
        // the input holds at least one character.
        replySendLayout.setClickable(false);
        replySendLayout.setSelected(false);

        replySendText = (TextView) findViewById(R.id.tv_reply_send);
        replySendText.setTextColor(Color.parseColor("#999999"));

        if (replyWatcher != null) {
            replyInput.removeTextChangedListener(replyWatcher);
        }
        replyInput.addTextChangedListener(replyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (replyInput.getText().toString() != null && replyInput.getText().toString().length() > 0) {
                    replySendLayout.setSelected(true);
                    replySendLayout.setClickable(true);
                    // The click listener is attached only once text exists; when the text is
                    // cleared, setClickable(false) stops clicks again.
                    replySendLayout.setOnClickListener(CommentDetailsActivity.this);
                    replySendText.setTextColor(Color.WHITE);
                } else {
                    replySendLayout.setSelected(false);
                    replySendLayout.setClickable(false);
                    replySendText.setTextColor(Color.parseColor("#999999"));
                }
            }
        });


        detailsLayout = (LinearLayout) findViewById(R.id.ll_comment_details);

        // Tapping the comment body puts back the default hint, which makes the next send reply to
        // the comment rather than to replyTarget.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyInput.setHint("@楼主");
            }
        });

        // On the first call the comment has not arrived yet, so this shows whatever flags are
        // already stored in preferences.
        updateVoteState();
        // The comment is usually still null here, because loadComment's response arrives later.
        replyAdapter = new CommentReplyAdapter(this, comment, messageType.getBid());

        replyListView = (XListViewForScrollView) findViewById(R.id.xlv_comment_reply);
        replyListView.setPullLoadEnable(true);
        replyListView.setPullRefreshEnable(false);
        // The page-1 request runs asynchronously; refreshList only stops any running list
        // indicators.
        loadReplyPage(1);
        refreshList();
        replyListView.setAdapter(replyAdapter);

        replyListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 and resets the page counter so that later load-more calls
                // continue from page 2.
                loadReplyPage(1);
                currentPage = 1;
                refreshList();
            }

            @Override
            public void onLoadMore() {
                // Pre-increment: after the first load currentPage is 1, so the first load-more
                // asks for page 2; if that fails, currentPage goes back to 1 and the next attempt
                // asks for page 2 again.
                loadNextPage(++currentPage);
            }
        });

        replyListView.setEmptyView(emptyLayout);

        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is shifted by one, so position 1 maps to the first element of
                // the adapter list.
                replyTarget = (CommentReply) replyAdapter.getList().get(position - 1);
                replyInput.setHint("@" + replyTarget.getNickname());
                replyInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard after the input takes focus, so the user can type the
                // reply to the chosen row.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * 方法描述：分页载入回复评论，仅获取CommentInfoVO对象中的replist集合数据
     */
    protected void loadNextPage(int page) {
        if (messageType != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("CBID", messageType.getBid());
            params.put("cid", messageType.getMessid());
            // Needs at least one reply already in the adapter; the id of the last loaded reply is
            // sent as repId together with the page number.
            params.put("repId", ((CommentReply) replyAdapter.getList().get(replyAdapter.getCount() - 1)).getReplyid());
            params.put("page", "" + page);
            commentRequester.requestCommentInfo(HttpTool.Url.AUTHOR_REPLY.toString(), params, new ApiCallback.ResponseCallback<CommentInfoVO>() {
                @Override
                public void onSuccess(CommentInfoVO t) {
                    // A null or empty page switches off pull-to-load, which ends paging; a page
                    // with replies appends them and keeps loading enabled.
                    if (t.getReplist() != null && t.getReplist().size() > 0) {
                        appendReplies(t.getReplist());
                        replyListView.setPullLoadEnable(true);
                    } else {
                        replyListView.setPullLoadEnable(false);
                    }
                    refreshList();
                }

                @Override
                public void onFailure(Exception e) {
                    // Rolls back the pre-increment from onLoadMore, so the next load-more retries
                    // the same page.
                    currentPage--;
                    refreshList();
                }
            });
        }
    }

    /**
     * Shows the loading dialog if it is not already showing, then replaces the adapter list with
     * the requested page; both outcomes hide the dialog again.
     */
    private void loadReplyPage(int page) {
        if (!loadingTip.isLoading()) {
            loadingTip.showLoading(scrollView, false);
        }
        if (messageType != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("CBID", messageType.getBid());
            params.put("cid", messageType.getMessid());
            params.put("page", "" + page);
            commentRequester.requestCommentInfo(HttpTool.Url.AUTHOR_REPLY.toString(), params, new ApiCallback.ResponseCallback<CommentInfoVO>() {
                @Override
                public void onSuccess(CommentInfoVO t) {
                    showReplies(t.getReplist());
                }

                @Override
                public void onFailure(Exception e) {
                    if (loadingTip != null) {
                        loadingTip.hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Stops both the refresh and load-more indicators; it runs after each load-more response and
     * right after the first page request starts.
     */
    private void refreshList() {
        replyListView.stopRefresh();
        replyListView.stopLoadMore();
    }

    /**
     * Reads both flags from preferences, defaulting to 0. Zero hides the badge icon and deselects
     * the icon and count; any other value shows and selects them. For example, TOP = 1 and BETTER
     * = 0 give a visible ding badge with the top icon selected, and a hidden jing badge with the
     * heart icon deselected.
     */
    private void updateVoteState() {
        topFlag = (int) PreferenceUtil.get(context, PerManager.Key.TOP.toString(), 0);
        betterFlag = (int) PreferenceUtil.get(context, PerManager.Key.BETTER.toString(), 0);
        if (betterFlag == 0) {
            jingIcon.setVisibility(View.GONE);
            heartIcon.setSelected(false);
            heartCountView.setSelected(false);
        } else {
            jingIcon.setVisibility(View.VISIBLE);
            heartIcon.setSelected(true);
            heartCountView.setSelected(true);
        }

        if (topFlag == 0) {
            dingIcon.setVisibility(View.GONE);
            topIcon.setSelected(false);
            topCountView.setSelected(false);
        } else {
            dingIcon.setVisibility(View.VISIBLE);
            topIcon.setSelected(true);
            topCountView.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_comment_details_top:
                // Sends the currently stored top value; when the response's type is true, the
                // stored value flips (0 becomes 1, anything else becomes 0) and the icons are
                // redrawn.
                HashMap<String, String> params = new HashMap<>();
                params.put("CBID", messageType.getBid());
                params.put("commentid", comment.getCommentid());
                params.put("top", "" + (int) PreferenceUtil.get(context, PerManager.Key.TOP.toString(), 0));
                commentRequester.requestAction(HttpTool.Url.AUTHOR_TOTOP.toString(), params, new ApiCallback.ResponseCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        // The response map is expected to carry a boolean "type" and a string
                        // "info"; the info text is shown as a toast whatever the result.
                        boolean type = (boolean) t.get("type");
                        String info = (String) t.get("info");
                        ToastHelper.showToast(info);
                        if (type) {
                            topFlag = (int) PreferenceUtil.get(context, PerManager.Key.TOP.toString(), 0);
                            if (topFlag == 0) {
                                PreferenceUtil.put(context, PerManager.Key.TOP.toString(), 1);
                            } else {
                                PreferenceUtil.put(context, PerManager.Key.TOP.toString(), 0);
                            }
                            updateVoteState();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
                break;
            case R.id.ll_comment_details_heart:
                // Works like the top toggle, but uses the BETTER key and the AUTHOR_ADDBETTER
                // endpoint.
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("CBID", messageType.getBid());
                params1.put("commentid", comment.getCommentid());
                params1.put("better", "" + (int) PreferenceUtil.get(context, PerManager.Key.BETTER.toString(), 0));
                commentRequester.requestAction(HttpTool.Url.AUTHOR_ADDBETTER.toString(), params1, new ApiCallback.ResponseCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        boolean type = (boolean) t.get("type");
                        String info = (String) t.get("info");
                        ToastHelper.showToast(info);
                        if (type) {
                            betterFlag = (int) PreferenceUtil.get(context, PerManager.Key.BETTER.toString(), 0);
                            if (betterFlag == 0) {
                                PreferenceUtil.put(context, PerManager.Key.BETTER.toString(), 1);
                            } else {
                                PreferenceUtil.put(context, PerManager.Key.BETTER.toString(), 0);
                            }
                            updateVoteState();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
                break;
            case R.id.ll_comment_reply_send:
                // Sending is ignored until the comment has loaded, because the request needs its
                // comment id as cid.
                if (comment == null) {
                    break;
                }
                BrightnessUtils.apply(this);
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("CBID", messageType.getBid());
                params2.put("cid", comment.getCommentid());
                params2.put("content", replyInput.getText().toString());
                // The hint decides the target: with the default hint the reply goes to the comment
                // itself, otherwise the id of the tapped reply is added as repid.
                if (!"@楼主".equals(replyInput.getHint().toString())) {
                    params2.put("repid", replyTarget.getReplyid());
                }
                commentRequester.requestReply(HttpTool.Url.AUTHOR_REPLYCOMMENT.toString(), params2, new ApiCallback.ResponseCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        boolean type = (boolean) t.get("type");
                        String info = (String) t.get("info");
                        // The input is cleared on every success response, even when type is false;
                        // the watcher then disables the send button.
                        replyInput.setText("");
                        if (type) {
                            // Only a successful reply triggers reload, which fetches the comment
                            // again and the replies from page 1.
                            reload();
                        }
                        ToastHelper.showToast(info);
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Replaces the whole adapter list with the given replies and hides the loading dialog; this is
     * the page-1 path.
     */
    protected void showReplies(List<CommentReply> replies) {
        replyAdapter.setList(replies);
        replyAdapter.notifyDataSetChanged();
        if (loadingTip != null) {
            loadingTip.hideLoading();
        }
    }

    /**
     * Adds the given replies to the end of the adapter list; the loading dialog is left untouched
     * because load-more does not show it.
     */
    protected void appendReplies(List<CommentReply> replies) {
        replyAdapter.addList(replies);
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        super.reload();
        currentPage = 1;
        loadComment();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page event on every resume, including returns to the screen, not only on
        // first creation.
        EventReporter.report("ZJ_P_shupingxq");
    }
}
