/*
 * Fills one review card in the discover feed from a ReviewListBean: the author header, the
 * rich-text body, an image or video thumbnail, the footer counts and a quoted block (article,
 * topic, two-option vote, multi-option vote or forwarded review). bindReview is the entry point.
 * It stores the bean in currentReview, fills the header, body and media, then calls bindFooter,
 * which hands the quoted block to bindQuoteSub or bindQuote. Click handlers read currentReview
 * when the tap happens and go to openUrl, openUserHome, the presenter callback or a new activity.
 * bindTwoOptionVote stores the two-option vote views in fields so that bindVoteStatus and
 * updateVoteResult can redraw and animate results later, so updateVoteResult needs an earlier
 * bindReview on the same holder.
 */
package com.app.main.discover.viewholder;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.activity.preview.PhotoBrowseActivity;
import com.app.application.App;
import com.app.author.common.parse.IntParser;
import com.app.author.modelpage.activity.SendVPActivity;
import com.app.beans.discover.QuoteArticleBean;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.discover.VoteOptionBean;
import com.app.beans.me.UserInfo;
import com.app.beans.me.ViewPointModel.LiveImgs;
import com.app.beans.me.ViewPointModel.VideoInfo;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.PerManager;
import com.app.main.discover.base.BaseDiscoverViewHolder;
import com.app.main.discover.presenter.DiscoverPresenter;
import com.app.main.discover.fragment.DiscoverCommonFragment;
import com.app.main.discover.networkbean.DiscoverDataBean.ReviewListBean;
import com.app.main.discover.networkbean.DiscoverDataBean.ReviewListBean.QuoteSubBeanX;
import com.app.main.discover.util.DiscoverUtil;
import com.app.main.discover.util.DiscoverTextFormatter;
import com.app.report.EventTracker;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.JumpHelper;
import com.app.utils.NumberFormatter;
import com.app.utils.ShapeUtils;
import com.app.utils.MiscUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoadUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.CustomLinkMovementTextview;
import com.app.view.RCView.RCImageView;
import com.app.utils.DensityUtils;
import com.app.view.customview.view.PercentDisplayBarView;
import com.app.view.expandableTextView.ExpandableTextView;
import com.app.view.expandableTextView.LinkType;
import com.app.view.expandableTextView.StatusType;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DiscoverViewHolderNormal extends BaseDiscoverViewHolder<ReviewListBean> {

    /**
     * Context for inflating vote rows, reading resources and starting every activity this card
     * opens.
     */
    private Activity activity;
    TextView longPictureText;
    TextView videoDurationText;
    ImageView playVideoIcon;
    RCImageView headImage;
    private LinearLayout emptyForwardLayout;
    private TextView emptyForwardAuthorName;
    private ImageView emptyForwardIcon;
    private ConstraintLayout mainContentLayout;
    private ImageView authorAvatar;
    ConstraintLayout articleLayout;
    RelativeLayout topicLayout;
    private CustomLinkMovementTextview forwardContentText;
    private LinearLayout forwardContentLayout;
    private CustomLinkMovementTextview viewpointContentText;
    private ExpandableTextView viewpointText;
    LinearLayout multipleVoteLayout;
    private View discoverVoteView;
    /**
     * reasonText, finalDateText, voteIcon, percentBar and the before/after vote layouts are
     * assigned only in bindTwoOptionVote, so they stay null until a two-option vote has been bound
     * on this holder.
     */
    private TextView reasonText;
    private View beforeVoteLayout;
    private View afterVoteLayout;
    private View divideView;
    private View forwardView;
    private TextView forwardNumText;
    private View favorView;
    private ImageView favorIcon;
    private TextView favorNumText;
    private View commentView;
    private TextView commentNumText;
    /**
     * Presenter that receives favor toggles and vote submissions, and is handed to the more-menu
     * helper.
     */
    private DiscoverPresenter callback;
    /**
     * Set at the start of bindReview and read by every footer, menu, forward and vote handler, so
     * those act on whichever bean was bound last.
     */
    private ReviewListBean currentReview;
    private ImageView moreButton;
    private ImageView pendantIcon;
    /**
     * Line limit for the collapsible body; bindReview replaces values of zero or below with 4.
     */
    private int maxLines;
    /**
     * Compared with the RECOMMEND and CONCERN fragment types to choose tracking calls, the
     * more-menu source and which identity text the header shows.
     */
    private int fragmentType;
    private ImageView verifyIcon;
    private ImageView collegeVipIcon;
    private LinearLayout authorLayout;
    private PercentDisplayBarView percentBar;
    private View forwardDivider;
    private TextView authorIdentityText;
    private TextView finalDateText;
    private ImageView voteIcon;
    /**
     * Spliced into tracking keys, e.g. "ZJ_F" + sourceTag + "_07" for taps that open the detail
     * page, and passed with page reports.
     */
    private String sourceTag;
    private TextView authorNameText;
    /**
     * Fixed in the constructor and passed to the forward dialog, unlike the vote clicks, which ask
     * the holder for its position at click time.
     */
    private int listPosition;
    /**
     * Read only when bindReview runs, so setHideDivider must be called before binding for that
     * bind to use the new value.
     */
    private boolean hideDivider;

    /**
     * @param listPosition 当前viewholder的位置
     * @param maxLines 文本显示的最大行数
     * @param sourceTag 用于打点
     */
    public DiscoverViewHolderNormal(Activity activity, @NonNull View view, DiscoverPresenter callback, int listPosition, int maxLines, int fragmentType, String sourceTag) {
        // Every child view is looked up once here. Later binds only change visibility, text and
        // listeners on these same views, which is why each bind must reset any state a previous
        // bean may have left.
        super(view);
        this.activity = activity;
        this.callback = callback;
        this.listPosition = listPosition;
        this.maxLines = maxLines;
        this.fragmentType = fragmentType;
        this.sourceTag = sourceTag;

        // Header row shown only when the bean's getIsEmptyTurn() is 1. It names the forwarding
        // author and links to that author's home page.
        emptyForwardLayout = view.findViewById(R.id.empty_forward_layout);
        emptyForwardAuthorName = view.findViewById(R.id.tv_empty_forward_author_name);
        emptyForwardIcon = view.findViewById(R.id.ic_empty_forward);


        mainContentLayout = view.findViewById(R.id.main_content_layout);
        authorAvatar = view.findViewById(R.id.iv_author_avatar);
        pendantIcon = view.findViewById(R.id.iv_pendant);
        verifyIcon = view.findViewById(R.id.iv_verify);
        collegeVipIcon = view.findViewById(R.id.iv_college_vip);
        authorLayout = view.findViewById(R.id.ll_author);
        authorNameText = view.findViewById(R.id.tv_author_name);
        authorIdentityText = view.findViewById(R.id.tv_author_identity);
        moreButton = view.findViewById(R.id.iv_more);
        viewpointText = view.findViewById(R.id.tv_viewpoint);

        // Media views of the main card. bindImages and bindVideo take them as arguments, so
        // bindQuoteSub can reuse the same code with the forwarded block's own set.
        headImage = view.findViewById(R.id.iv_image_head);
        longPictureText = view.findViewById(R.id.tv_long_picture_main);
        videoDurationText = view.findViewById(R.id.tv_video_duration_main);
        playVideoIcon = view.findViewById(R.id.iv_play_video_main);

        forwardView = view.findViewById(R.id.view_forward);
        forwardNumText = view.findViewById(R.id.tv_forward_num);
        favorView = view.findViewById(R.id.view_favor);
        favorIcon = view.findViewById(R.id.iv_favor);
        favorNumText = view.findViewById(R.id.tv_favor_num);
        commentView = view.findViewById(R.id.view_comment);
        commentNumText = view.findViewById(R.id.tv_comment_num);
        // Box for a forwarded review. bindFooter decides whether it is shown, and bindQuoteSub
        // fills it.
        forwardContentLayout = view.findViewById(R.id.forward_content_layout);
        forwardContentText = view.findViewById(R.id.tv_forward_content);
        forwardDivider = view.findViewById(R.id.divider_forward);
        viewpointContentText = view.findViewById(R.id.tv_viewpoint_content);
        divideView = view.findViewById(R.id.view_divide);
        articleLayout = view.findViewById(R.id.article_layout);
        topicLayout = view.findViewById(R.id.topic_layout);
        discoverVoteView = view.findViewById(R.id.include_discover_vote);
        multipleVoteLayout = view.findViewById(R.id.vote_multiple_layout);
    }

    // 点击"展开"，打开详情页
    private void onExpandClick(ReviewListBean reviewListBean, StatusType statusType) {
        // Runs for any status the expandable text reports; it opens the review's detail URL and
        // sends the same tracking key as content and card taps.
        openUrl(reviewListBean.getViewPointUrl());
        //score 埋点
        EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
    }

    // 内容点击
    private void onContentClick(ReviewListBean reviewListBean) {
        // Tapping the body text outside a link opens the same detail page as tapping the card.
        openUrl(reviewListBean.getViewPointUrl());
        //score埋点
        EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
    }

    // 链接点击
    private void onLinkClick(LinkType linkType, String url, String authorId) {
        // Every link in the body opens a user home page. Given the lambda at the link listener,
        // the third value the ExpandableTextView delivers arrives here as authorId, and url is not
        // read.
        Intent intent = new Intent();
        intent.setClass(activity, UserHomePageActivity.class);
        intent.putExtra("CAUTHOR_ID", authorId);
        intent.putExtra("NEED_NOTIFY", true);
        activity.startActivity(intent);
    }

    // 点击发布观点
    private void openSendComment(QuoteArticleBean quoteArticle, View view) {
        //score埋点
        EventTracker.trackClick("ZJ_F_" + quoteArticle.getCaid() + "_comment");

        // Opens the compose screen for the vote article (article_type "3") with the caid and
        // title. The default text from getVotedOptionText names the option the user chose.
        // onVoteReasonClick builds the same intent.
        Intent intent = new Intent(activity, SendVPActivity.class);
        intent.putExtra("article_type", "3");
        intent.putExtra("caid", quoteArticle.getCaid());
        intent.putExtra("article_title", quoteArticle.getTitle());
        intent.putExtra("IS_NEED_ENTER_DETAIL", false);
        intent.putExtra("DEFAULT_TEXT", getVotedOptionText());
        activity.startActivity(intent);
    }

    /**
     * Listener for the whole main content area, set in bindFooter. It reads currentReview at tap
     * time instead of a captured bean.
     */
    private void onCardClick(View view) {
        openUrl(currentReview.getViewPointUrl());
        //score埋点
        EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
    }

    /**
     * A card counts as the user's own when the logged-in author id matches the forwarder for an
     * empty forward, or the review author otherwise. Example: if the user forwarded someone else's
     * review with getIsEmptyTurn() 1, the ids compared are the user's and getEmptyTurnAuthorId(),
     * so isMine is true.
     */
    private void showMoreMenu(View view) {
        String myAuthorId = UserInfo.getAuthorid(App.getInstance());
        boolean isMine = false;
        if (!TextUtils.isEmpty(myAuthorId) && currentReview != null) {
            if (myAuthorId.equals(currentReview.getIsEmptyTurn() == 1 ? currentReview.getEmptyTurnAuthorId() : currentReview.getViewPointAuthorId())) {
                isMine = true;
            }
        }

        // Maps the fragment type to a menu source: RECOMMEND gives DISCOVER, CONCERN gives
        // CONCERN, and any other type gives OTHER.
        DiscoverUtil.SelectSource selectSource = DiscoverUtil.SelectSource.OTHER;
        if (fragmentType == DiscoverCommonFragment.FragmentType.RECOMMEND.getType()) {
            selectSource = DiscoverUtil.SelectSource.DISCOVER;
        } else if (fragmentType == DiscoverCommonFragment.FragmentType.CONCERN.getType()) {
            selectSource = DiscoverUtil.SelectSource.CONCERN;
        }
        // The fifth argument is true only for cards that are not empty forwards. The helper
        // receives the presenter so that menu actions can report back.
        DiscoverUtil.showMoreMenu(activity, isMine, callback, currentReview, currentReview.getIsEmptyTurn() != 1, null, selectSource, sourceTag);

    }

    // 点击转发
    private void onForwardClick(View view) {
        // Reports the forward tap, then builds preview text for the forward dialog. The text needs
        // getQuoteArticle() to be non-null, because its caid is read below.
        EventTracker.reportPageExtra("discovery", "segment", sourceTag, "forward", currentReview.getViewPointId());
        // Method calls bind tighter than +, so concat attaches to the "</font>" literal. The
        // result equals plain concatenation: name in one font tag, then ": " and the quoted
        // content in a second.
        String forwardText = "<font color='#0067E5'>"
                + currentReview.getViewPointAuthorName()
                + "</font>".concat("<font color='#292929'>: " + currentReview.getQuoteViewContent() + "</font>");
        // Besides the preview text, the dialog gets the review id, the quoted article's caid and
        // the constructor-time list position.
        DiscoverUtil.openForwardDialog(activity, "", forwardText, "", currentReview.getViewPointId(),
                currentReview.getQuoteArticle().getCaid(), listPosition, 16);
    }

    // 点赞
    private void onFavorClick(View view) {
        EventTracker.reportPageExtra("discovery", "segment", sourceTag, "likes", currentReview.getViewPointId());
        // Toggle direction: a review already favored sends -1, any other sends 1. This method
        // changes no view itself.
        int favor = currentReview.isViewPointIsFavor() ? -1 : 1;
        // Uses the quoted article's caid, so a review with no quoted article cannot be favored
        // through here.
        callback.addViewPoint(currentReview.getQuoteArticle().getCaid(), currentReview.getViewPointId(), favor);
    }

    // 点击评论
    private void onCommentClick(View view) {
        // Comment taps only report the event and open the detail URL; no comment box is shown in
        // the card.
        EventTracker.reportPageExtra("discovery", "segment", sourceTag, "comment", currentReview.getViewPointId());
        openUrl(currentReview.getViewPointUrl());
    }

    // 打开引用文章
    private void openArticleUrl(QuoteArticleBean mainQuoteArticle, View view) {
        // Taps on the two-option vote box do nothing when the vote article has no URL.
        if (TextUtils.isEmpty(mainQuoteArticle.getUrl())) {
            return;
        }
        openUrl(mainQuoteArticle.getUrl());
    }

    // 点击投票选项一
    private void onVoteOption1Click(QuoteArticleBean mainQuoteArticle, List<VoteOptionBean> options, View view) {
        //score 埋点
        EventTracker.trackClick("ZJ_F_" + mainQuoteArticle.getCaid() + "_" + options.get(0).getOptId());

        // Sends the first option's id, a fixed 1 and the holder's current layout position. The
        // tracking key joins the caid and option id, e.g. caid 12 and option 7 give "ZJ_F_12_7".
        callback.submitVote(mainQuoteArticle.getCaid(), options.get(0).getOptId(), 1, getLayoutPosition());
    }

    // 点击投票选项二
    private void onVoteOption2Click(QuoteArticleBean mainQuoteArticle, List<VoteOptionBean> options, View view) {
        //score 埋点
        EventTracker.trackClick("ZJ_F_" + mainQuoteArticle.getCaid() + "_" + options.get(1).getOptId());

        // Same as the first option but uses index 1, so the options list must hold at least two
        // entries.
        callback.submitVote(mainQuoteArticle.getCaid(), options.get(1).getOptId(), 1, getLayoutPosition());
    }



    // 投票我有话说
    private void onVoteReasonClick(QuoteArticleBean quoteArticle, View view) {
        //score 埋点
        EventTracker.trackClick("ZJ_F_"+quoteArticle.getCaid()+"_comment");
        // 打开我有话说
        Intent intent = new Intent(activity, SendVPActivity.class);
        // Same compose intent as openSendComment; the multi-option layout's reason row uses this
        // one.
        intent.putExtra("article_type", "3");
        intent.putExtra("caid", quoteArticle.getCaid());
        intent.putExtra("article_title", quoteArticle.getTitle());
        intent.putExtra("IS_NEED_ENTER_DETAIL", false);
        intent.putExtra("DEFAULT_TEXT", getVotedOptionText());
        activity.startActivity(intent);
    }

    // 投票前的视图淡出
    private void updateBeforeVoteAlpha(ValueAnimator animation) {
        // Update listener for the 1 to 0 fade that updateVoteResult runs on the pre-vote layout.
        float alpha = (float) animation.getAnimatedValue();
        beforeVoteLayout.setAlpha(alpha);
    }

    /**
     * 更新投票条
     */
    private void updateVoteBarAlpha(ValueAnimator animation) {
        // Fades in both percentage labels of the bar and the voted icon together as the value goes
        // from 0 to 1.
        float alpha = (float) animation.getAnimatedValue();
        percentBar.getMIvLeftValue().setAlpha(alpha);
        percentBar.getMIvRightValue().setAlpha(alpha);
        voteIcon.setAlpha(alpha);
    }

    /**
     * Linear search for the option whose id equals getVotedOptId(). It returns a sentence naming
     * that option's text, or an empty string when none matches. The voted id must be non-null
     * because equals is called on it, and the quoted article and vote info must exist.
     */
    private String getVotedOptionText() {
        for (int i = 0; i < currentReview.getQuoteArticle().getVoteInfo().getVoteOptions().size(); i++) {
            if (currentReview.getQuoteArticle().getVoteInfo().getVotedOptId().equals(
                    currentReview.getQuoteArticle().getVoteInfo().getVoteOptions().get(i).getOptId())) {
                return "我投给了“" + currentReview.getQuoteArticle().getVoteInfo().getVoteOptions().get(i).getOption() + "”，你也快来参与投票吧～";
            }
        }
        return "";
    }

    /**
     * Switches the two-option widget to its result state using the fields set by
     * bindTwoOptionVote. bindTwoOptionVote calls it for voted or finished votes, and
     * updateVoteResult calls it right after a vote succeeds.
     */
    private void bindVoteStatus() {
        QuoteArticleBean mainQuoteArticle = currentReview.getQuoteArticle();

        //设置投票后结束时间
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finalDateText.getLayoutParams();
        // The end-time line is anchored below the results layout. A later addRule with BELOW
        // replaces this anchor instead of adding a second one.
        params.addRule(RelativeLayout.BELOW, afterVoteLayout.getId());
        finalDateText.setText(mainQuoteArticle.getVoteInfo().getJoinFmtText());
        finalDateText.setLayoutParams(params);

        // 投票我有话说
        ShapeUtils.setRoundRectBackground(reasonText, 0, 4, com.zhihu.matisse.R.color.global_blue, com.zhihu.matisse.R.color.global_blue);
        // 展示投票条
        afterVoteLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the space of the pre-vote layout, so the box keeps its
        // height while the results are shown.
        beforeVoteLayout.setVisibility(View.INVISIBLE);
        TextView optionList1 = discoverVoteView.findViewById(R.id.tv_option1);
        optionList1.setText(mainQuoteArticle.getVoteInfo().getVoteOptions().get(0).getOption());
        TextView optionList2 = discoverVoteView.findViewById(R.id.tv_option2);
        optionList2.setText(mainQuoteArticle.getVoteInfo().getVoteOptions().get(1).getOption());

        // 投票icon, 占位的控件
        if (!TextUtils.isEmpty(mainQuoteArticle.getVoteInfo().getVotedOptId())) {
            // The voted icon and the reason button appear only once the user has voted; the branch
            // below places the icon over the chosen side.
            voteIcon.setVisibility(View.VISIBLE);
            reasonText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams voteIconParams = (RelativeLayout.LayoutParams) voteIcon.getLayoutParams();
            // Option 0 puts the icon on the left and option 1 on the right. The opposite rule is
            // removed first because a reused holder may still carry the other side's rule.
            if (mainQuoteArticle.getVoteInfo().getVotedOptId().equals(mainQuoteArticle.getVoteInfo().getVoteOptions().get(0).getOptId())) {
                voteIcon.setImageResource(R.drawable.has_vote_left);
                voteIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                voteIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (mainQuoteArticle.getVoteInfo().getVotedOptId().equals(mainQuoteArticle.getVoteInfo().getVoteOptions().get(1).getOptId())) {
                voteIcon.setImageResource(R.drawable.has_vote_right);
                voteIconParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                voteIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                // A voted id matching neither option hides the icon, while reasonText stays
                // visible from the step above.
                voteIcon.setVisibility(View.GONE);
            }
            voteIcon.setLayoutParams(voteIconParams);
        } else {
            voteIcon.setVisibility(View.GONE);
            reasonText.setVisibility(View.GONE);
        }

        // The listener is set again on every call, so it captures the article bound now rather
        // than one from an earlier bean.
        reasonText.setOnClickListener((View v) -> openSendComment(mainQuoteArticle, v));
    }


    /**
     * Wires the card-level listeners and counts, then fills the quoted block. It must run after
     * currentReview is set, as bindReview does.
     */
    private void bindFooter() {
        // The card tap and the more button both read currentReview at click time, so they need no
        // rebinding when the bean's fields change.
        mainContentLayout.setOnClickListener(this::onCardClick);
        moreButton.setOnClickListener(this::showMoreMenu);

        // 赞
        if (!currentReview.isViewPointIsFavor()) {
            favorIcon.setImageResource(R.drawable.ic_thumbs_up);
            favorNumText.setTextColor(activity.getResources().getColor(R.color.gray_5));
        } else {
            favorIcon.setImageResource(R.drawable.ic_thumbs_up_filled);
            favorNumText.setTextColor(Color.parseColor("#0067E5"));
        }
        // Each count string goes through IntParser before formatting with its label (comments,
        // forwards, agrees).
        commentNumText.setText(NumberFormatter.formatLargeNumber(IntParser.INSTANCE.parseIntOrZero(currentReview.getViewPointCommentCount()), "评论"));

        forwardView.setOnClickListener(this::onForwardClick);
        forwardNumText.setText(NumberFormatter.formatLargeNumber(IntParser.INSTANCE.parseIntOrZero(currentReview.getViewPointTurnCout()), "转发"));

        favorView.setOnClickListener(this::onFavorClick);
        favorNumText.setText(NumberFormatter.formatLargeNumber(IntParser.INSTANCE.parseIntOrZero(currentReview.getViewPointFavorNum()), "赞同"));

        commentView.setOnClickListener(this::onCommentClick);

        // Both vote containers are hidden first. Only the bind path below that matches this bean's
        // vote shows one again, so a reused holder cannot keep a previous bean's vote.
        discoverVoteView.setVisibility(View.GONE);
        multipleVoteLayout.setVisibility(View.GONE);

        // Type 1 with a quoteSub is a forwarded review and uses the forward box. Anything else,
        // including type 1 without a quoteSub, shows the directly quoted content.
        if (currentReview.getViewPointType() == 1 && currentReview.getQuoteSub() != null) {
            this.bindQuoteSub();
        } else {
            this.bindQuote();
        }
    }

    /**
     * Hides the forward box, then shows a vote or an article/topic in the main card.
     */
    private void bindQuote() {
        forwardContentLayout.setVisibility(View.GONE);
        QuoteArticleBean article = currentReview.getQuoteArticle();
        // Article type 3 is a vote. A null article goes to bindQuoteArticle, which hides both
        // article and topic cards.
        if (article != null && article.getArticleType() == 3) {
            Logger.info("vote", "is vote");
            VoteInfoBean vote = article.getVoteInfo();
            if (vote != null && vote.getVoteOptions() != null) {
                List<VoteOptionBean> options = vote.getVoteOptions();
                articleLayout.setVisibility(View.GONE);
                topicLayout.setVisibility(View.GONE);
                Logger.info("vote", "is vote size =" + options.size());
                // Exactly two options use the PK-style widget and three or more use the list. Zero
                // or one option shows nothing, because bindFooter already hid both vote views.
                if (options.size() == 2) {
                    this.bindTwoOptionVote(article);
                } else if (options.size() >= 3) {
                    this.bindMultiVote(article);
                }
            }
        } else {
            // true selects the gray backgrounds used when the quote sits directly in the main
            // card.
            this.bindQuoteArticle(currentReview, articleLayout, topicLayout, true);
        }
    }

    /**
     * Shows the forwarded review inside the forward box and moves the quoted article or topic into
     * the box's own layouts, so the main-card article and topic are hidden. Two levels are
     * handled: the forwarded review, and the review it replies to, if any.
     */
    private void bindQuoteSub() {
        forwardContentLayout.setVisibility(View.VISIBLE);
        articleLayout.setVisibility(View.GONE);
        topicLayout.setVisibility(View.GONE);

        // These views belong to the forward box and are found on every bind, not kept in fields.
        ConstraintLayout subArticleLayout = forwardContentLayout.findViewById(R.id.sub_article_layout);
        RelativeLayout subTopicLayout = forwardContentLayout.findViewById(R.id.sub_topic_layout);

        RCImageView subImageView = forwardContentLayout.findViewById(R.id.iv_image_forward);
        TextView subLongPictureText = forwardContentLayout.findViewById(R.id.tv_long_picture_forward);
        TextView subDurationText = forwardContentLayout.findViewById(R.id.tv_video_duration_forward);
        ImageView subPlayIcon = forwardContentLayout.findViewById(R.id.iv_play_video_forward);
        RelativeLayout forwardImgLayout = forwardContentLayout.findViewById(R.id.forward_img_layout);


        //转发的点评动态
        QuoteSubBeanX quoteSub = currentReview.getQuoteSub();
        DiscoverTextFormatter formatter = DiscoverTextFormatter.INSTANCE;
        // The forwarded review's author and text are combined into one spannable; tapping it opens
        // that review's URL.
        SpannableStringBuilder spannable = formatter.buildReplySpannable(activity, quoteSub.getViewPointAuthorId(), quoteSub.getViewPointAuthorName(), quoteSub.getViewContexts());
        forwardContentText.setSpannable(spannable);
        forwardContentText.setText(spannable);
        forwardContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(quoteSub.getViewPointUrl());
                //score埋点
                EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
            }
        });

        // When the forwarded review itself quotes another review, that inner review's text appears
        // below a divider and its media is shown. Otherwise the divider and second text are hidden
        // and the forwarded review's own media is used.
        if (quoteSub != null && quoteSub.getQuoteSub() != null) {   //转发的被回复和图片
            forwardDivider.setVisibility(View.VISIBLE);
            viewpointContentText.setVisibility(View.VISIBLE);

            // Inner review: its text, media and tap target all come from this object.
            QuoteSubBeanX.QuoteSubBean curquoteSub = currentReview.getQuoteSub().getQuoteSub();

            SpannableStringBuilder nestedSpannable = formatter.buildReplySpannable(activity, curquoteSub.getViewPointAuthorId(), curquoteSub.getViewPointAuthorName(), curquoteSub.getViewContexts());
            viewpointContentText.setSpannable(nestedSpannable);
            viewpointContentText.setText(nestedSpannable);
            viewpointContentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(curquoteSub.getViewPointUrl());
                    //score埋点
                    EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
                }
            });

            // The video thumbnail and the image layout share the forward box's media views, so
            // only one can show at a time.
            if (curquoteSub.isHasVideo()) {
                bindVideo(subImageView, curquoteSub.getVideoInfo(), subLongPictureText, subDurationText, subPlayIcon);
            } else {
                bindImages(subImageView, curquoteSub.getLiveImgs(), subLongPictureText, subDurationText, subPlayIcon);
            }

            forwardImgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(curquoteSub.getViewPointUrl());
                    //score埋点
                    EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
                }
            });

        } else {    //转发的只有图片
            // Only one level of quoting: the second text line and its divider are hidden so no
            // text from an earlier bean remains.
            forwardDivider.setVisibility(View.GONE);
            viewpointContentText.setVisibility(View.GONE);

            // Media comes from the forwarded review itself here, not from an inner quote.
            if(currentReview.getQuoteSub().isHasVideo()){
                bindVideo(subImageView, currentReview.getQuoteSub().getVideoInfo(), subLongPictureText, subDurationText, subPlayIcon);
            } else {
                bindImages(subImageView, currentReview.getQuoteSub().getLiveImgs(), subLongPictureText, subDurationText, subPlayIcon);
            }

            forwardImgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(currentReview.getQuoteSub().getViewPointUrl());
                    //score埋点
                    EventTracker.trackClick("ZJ_F" + sourceTag + "_07");
                }
            });
        }

        // false selects white backgrounds so the quoted card stands out against the forward box.
        this.bindQuoteArticle(currentReview, subArticleLayout, subTopicLayout, false);
    }

    // 点击空转头像
    private void onEmptyTurnClick(ReviewListBean info, View view) {
        // Opens the forwarder's home page, not the review author's.
        openUserHome(info.getEmptyTurnAuthorId());
    }

    // 点击头像/昵称/身份
    private void onAuthorClick(ReviewListBean info, View view) {
        // Only the recommend feed sends the author-tap tracking key; every feed opens the review
        // author's home page.
        if (fragmentType == DiscoverCommonFragment.FragmentType.RECOMMEND.getType()) {   //score 埋点
            EventTracker.trackClick("ZJ_F01");
        }
        openUserHome(info.getViewPointAuthorId());
    }


    /**
     * Fills either the article card or the topic card for the quoted content. Both layouts are
     * parameters, so the main card and the forward box can share this method. Types 1, 2 and 3 are
     * handled, and any other type or a null article hides both.
     */
    void bindQuoteArticle(ReviewListBean reviewListBean, ConstraintLayout articleLayout, RelativeLayout topicLayout, boolean isShowBg) {
        if (reviewListBean.getQuoteArticle() != null) {
            // 引用内容
            //1为文章、2为话题 3为投票
            int articleType = reviewListBean.getQuoteArticle().getArticleType();

            // Type 1 uses the article card. Types 2 and 3 fall through to the topic card, so a
            // vote shown inside a forward box appears as a topic row, not a vote widget.
            switch (articleType) {
                case 1:
                    articleLayout.setVisibility(View.VISIBLE);
                    topicLayout.setVisibility(View.GONE);
                    // isShowBg true gives the gray rounded background and false the white one.
                    articleLayout.setBackground(activity.getResources().getDrawable(isShowBg ? R.drawable.round_corner_gray2_corner4 : R.drawable.round_corner_white_corner4));
                    articleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click handler checks the captured bean for null, then
                            // openQuoteArticle opens currentReview's article. After bindReview
                            // these are the same bean.
                            if (reviewListBean.getQuoteArticle() == null) {
                                return;
                            }
                            openQuoteArticle();
                            if (fragmentType == DiscoverCommonFragment.FragmentType.RECOMMEND.getType()) {
                                EventTracker.trackClick("ZJ_F06");
                            }

                        }
                    });

                    RCImageView iconImageRcView = articleLayout.findViewById(R.id.iv_article_image);
                    RCImageView collegeVipIconImageRcView = articleLayout.findViewById(R.id.iv_college_vip);
                    TextView articleTitleTextView = articleLayout.findViewById(R.id.tv_article_title);
                    TextView articleSubTitleTextView = articleLayout.findViewById(R.id.tv_article_subtitle);
                    ImageLoadUtils.loadCenterCropImageWithRes(reviewListBean.getQuoteArticle().getIcon(), iconImageRcView, R.drawable.ic_placeholder_article);
                    ImageLoadUtils.loadCenterCropImage(reviewListBean.getQuoteArticle().getCollegeVipIcon(), collegeVipIconImageRcView);
                    articleTitleTextView.setText(reviewListBean.getQuoteArticle().getTitle());
                    articleSubTitleTextView.setText(reviewListBean.getQuoteArticle().getFrom());

                    break;
                case 2:
                // Topic card: an icon, a title and an optional count line. Its width depends on
                // whether the count exists.
                case 3: {
                    articleLayout.setVisibility(View.GONE);
                    topicLayout.setVisibility(View.VISIBLE);
                    topicLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reviewListBean.getQuoteArticle() == null) {
                                return;
                            }
                            openQuoteArticle();
                            if (fragmentType == DiscoverCommonFragment.FragmentType.RECOMMEND.getType()) {
                                EventTracker.trackClick("ZJ_F06");
                            }
                        }
                    });

                    ImageView iconTopicView = topicLayout.findViewById(R.id.iv_topic_icon);
                    // The icon is loaded only when an icon URL is present.
                    if (!TextUtils.isEmpty(reviewListBean.getQuoteArticle().getIcon())) {
                        ImageLoadUtils.loadCenterCropImageWithRes(reviewListBean.getQuoteArticle().getIcon(), iconTopicView, R.drawable.bg_default_topic_icon);
                    }
                    TextView titleTextView = topicLayout.findViewById(R.id.tv_article_title);
                    titleTextView.setText(reviewListBean.getQuoteArticle().getTitle());

                    TextView articleNumTextView = topicLayout.findViewById(R.id.tv_article_num);
                    // With no count text, the topic shrinks to WRAP_CONTENT width and gets the
                    // background without the corner4 suffix. With a count, it spans the parent and
                    // shows the count.
                    if (MiscUtils.isEmptyOrNull(reviewListBean.getQuoteArticle().getCountText())) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topicLayout.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        topicLayout.setLayoutParams(params);
                        topicLayout.setBackground(activity.getResources().getDrawable(isShowBg ? R.drawable.round_corner_gray2 : R.drawable.round_corner_white));
                        articleNumTextView.setVisibility(View.GONE);
                        titleTextView.setTextColor(activity.getResources().getColor(R.color.gray_6));
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topicLayout.getLayoutParams();
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        topicLayout.setLayoutParams(params);
                        topicLayout.setBackground(activity.getResources().getDrawable(isShowBg ? R.drawable.round_corner_gray2_corner4 : R.drawable.round_corner_white_corner4));
                        articleNumTextView.setVisibility(View.VISIBLE);
                        articleNumTextView.setText(reviewListBean.getQuoteArticle().getCountText());
                        titleTextView.setTextColor(activity.getResources().getColor(R.color.gray_6));
                    }
                }

                break;
                // Unknown article types hide both cards.
                default:
                    articleLayout.setVisibility(View.GONE);
                    topicLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            articleLayout.setVisibility(View.GONE);
            topicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the two-option vote and stores its views in the shared vote fields for bindVoteStatus
     * and updateVoteResult. Results are shown when the user has voted or the vote status is not 1.
     * Example: status 2 and no voted id shows results, but bindVoteStatus hides the icon and
     * reason button. Only status 1 with no voted id shows the two tappable options.
     */
    void bindTwoOptionVote(QuoteArticleBean mainQuoteArticle) {
        discoverVoteView.setVisibility(View.VISIBLE);
        multipleVoteLayout.setVisibility(View.GONE);
        // Every vote view is looked up inside discoverVoteView, so these fields always point at
        // the two-option widget, never the multi-option list.
        reasonText = discoverVoteView.findViewById(R.id.tv_send_reason);

        List<VoteOptionBean> options = mainQuoteArticle.getVoteInfo().getVoteOptions();

        TextView title = discoverVoteView.findViewById(R.id.mtv_vote_title);
        title.setText(mainQuoteArticle.getTitle());

        finalDateText = discoverVoteView.findViewById(R.id.tv_final_date);
        finalDateText.setText(mainQuoteArticle.getVoteInfo().getJoinFmtText());

        voteIcon = discoverVoteView.findViewById(R.id.iv_vote_icon);

        ShapeUtils.setRoundRectBackground(discoverVoteView, 0, 4, R.color.gray_2, R.color.gray_2);

        beforeVoteLayout = discoverVoteView.findViewById(R.id.ll_vote_before);
        afterVoteLayout = discoverVoteView.findViewById(R.id.ll_after_vote);
        // Same LayoutParams object that bindVoteStatus edits, so the anchor chosen in either
        // branch and the top margin are applied together by the setLayoutParams at the end.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finalDateText.getLayoutParams();

        // A tap anywhere on the box opens the vote article's URL, if it has one. The option rows
        // get their own listeners below only while voting is open.
        discoverVoteView.setOnClickListener((View v) -> openArticleUrl(mainQuoteArticle, v));

        // An empty voted id means the current user has not voted.
        boolean hasNotVoted = TextUtils.isEmpty(mainQuoteArticle.getVoteInfo().getVotedOptId());
        reasonText.setVisibility(hasNotVoted ? View.GONE : View.VISIBLE);

        options.get(0).getVotePercent();

        percentBar = discoverVoteView.findViewById(R.id.pdbv_vote);
        // The bar always gets both options' percentages, even before a vote, so updateVoteResult
        // only needs to fade its labels in.
        percentBar.setValueTexts(options.get(0).getVotePercent(), options.get(1).getVotePercent());

        TextView mtvOption1 = discoverVoteView.findViewById(R.id.mtv_before_option1);
        TextView mtvOption2 = discoverVoteView.findViewById(R.id.mtv_before_option2);
        if (!hasNotVoted || (mainQuoteArticle.getVoteInfo().getVoteStatus() != 1)) { // 已投票或者投票已结束，展示投票条和"我有话说"
            params.addRule(RelativeLayout.BELOW, afterVoteLayout.getId());
            //设置投票后结束时间
            this.bindVoteStatus();
            // false here, while updateVoteResult passes true when it shows fresh results.
            percentBar.setPercent(options.get(0).getVotePercent(), options.get(1).getVotePercent(), false);
        } else {    // 未投票且投票进行中
            // Colored shapes for the two sides of the PK control; the numeric arguments are corner
            // settings passed to ShapeUtils.
            ShapeUtils.setRoundedStrokeBackground(discoverVoteView.findViewById(R.id.view_pk_left_left), 0, 16, 0, 16, 0,
                    R.color.color_F86857, R.color.color_F86857);
            ShapeUtils.setRoundedStrokeBackground(discoverVoteView.findViewById(R.id.view_pk_right_right), 0, 0, 16, 0, 16,
                    R.color.color_2782F2, R.color.color_2782F2);

            mtvOption1.setText(options.get(0).getOption());
            mtvOption2.setText(options.get(1).getOption());
            // The option rows are tappable only in this branch. Each lambda captures the current
            // article and options list.
            discoverVoteView.findViewById(R.id.ll_option1).setOnClickListener(v -> {
                this.onVoteOption1Click(mainQuoteArticle, options, v);
            });
            discoverVoteView.findViewById(R.id.ll_option2).setOnClickListener(v -> {
                this.onVoteOption2Click(mainQuoteArticle, options, v);
            });

            // Resets the result-state views in case this holder last showed a finished vote.
            voteIcon.setVisibility(View.GONE);
            afterVoteLayout.setVisibility(View.GONE);
            beforeVoteLayout.setVisibility(View.VISIBLE);
            // updateVoteResult fades this layout to alpha 0. A reused holder would otherwise show
            // an invisible option row, so the alpha is restored to 1.
            beforeVoteLayout.setAlpha(1f);
            // Anchors the end-time line below the option rows instead of the results layout.
            params.addRule(RelativeLayout.BELOW, beforeVoteLayout.getId());
        }

        // The 12dp top margin is applied in both branches.
        params.topMargin = DensityUtils.dpToPx(activity, 12);
        finalDateText.setLayoutParams(params);
    }

    /**
     * 根据图片规则来进行布局大小设置显示
     */
    void bindImages(ImageView headImage, List<LiveImgs> imgArray, TextView longPictureText,
                    TextView videoDurationText, ImageView playVideoIcon) {
        // Image cards never show the video duration or play icon; the long-picture label is
        // decided below.
        videoDurationText.setVisibility(View.GONE);
        playVideoIcon.setVisibility(View.GONE);

        // Only the first image is shown and sized. A null or empty list hides the thumbnail and
        // the long-picture label.
        if (imgArray != null && imgArray.size() > 0) {
            String headImageUrl = imgArray.get(0).getImgUrl();
            headImage.setVisibility(View.VISIBLE);
            int width = imgArray.get(0).getWidth();
            int height = imgArray.get(0).getHeight();
            // scale is width over height. A height of 0 with width above 0 gives Infinity
            // (landscape), and 0/0 gives NaN, which fails every comparison and lands in the
            // portrait branch.
            float scale = (float) width / height;
            MarginLayoutParams headParams = (MarginLayoutParams) headImage.getLayoutParams();
            // Exactly square images are 192x192dp. Example: 600x1500 gives 0.4 and is shown
            // 144x192dp with the long-picture label. 800x600 gives 1.33 and is 192x144dp. 600x900
            // gives 0.67 and falls to the portrait branch.
            if (scale == 1) {      //1：1
                headParams.width = DensityUtils2.dpToPx(192);
                headParams.height = DensityUtils2.dpToPx(192);
                longPictureText.setVisibility(View.GONE);
            } else if (scale < 0.5) {  //高：宽>2，显示为“长图”字样
                headParams.width = DensityUtils2.dpToPx(144);
                headParams.height = DensityUtils2.dpToPx(192);
                longPictureText.setVisibility(View.VISIBLE);
                ShapeUtils.setRoundRectBackground(longPictureText, 0, 70, R.color.translucent_black, R.color.translucent_black);
            } else if (scale > 1) { //宽：高>1，截成横版
                headParams.width = DensityUtils2.dpToPx(192);
                headParams.height = DensityUtils2.dpToPx(144);
                longPictureText.setVisibility(View.GONE);
            } else {    //截成竖版
                headParams.width = DensityUtils2.dpToPx(144);
                headParams.height = DensityUtils2.dpToPx(192);
                longPictureText.setVisibility(View.GONE);
            }

            // The new size must be set back on the view before the image loads, so the center crop
            // uses the chosen box.
            headImage.setLayoutParams(headParams);
            ImageLoadUtils.loadCenterCropImageWithRes(headImageUrl, headImage, R.drawable.ic_card_placeholder);
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo browser gets a one-entry list with just the first image URL, plus
                    // the view and original size for its opening transition.
                    ArrayList<String> itemData = new ArrayList<>();
                    itemData.addAll(Arrays.asList(new String[]{headImageUrl}));
                    PhotoBrowseActivity.start(activity, itemData, 0, headImage, width, height);
                }
            });

        } else {
            // Hides both views so a reused holder does not show the previous bean's image.
            longPictureText.setVisibility(View.GONE);
            headImage.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next bindReview, which is where divideView's visibility is set.
     */
    public void setHideDivider(boolean hide) {
        hideDivider = hide;
    }

    /**
     * Builds the vote list for three or more options. Rows are inflated again on every bind after
     * the container is cleared. While voting is open and the user has not voted, rows have hidden
     * results and, for 3 or 4 options, tap to vote. Otherwise rows show percentages. More than
     * four options always shows the first three plus a "more" row.
     */
    void bindMultiVote(QuoteArticleBean mainQuoteArticle) {
        int optionCount = mainQuoteArticle.getVoteInfo().getVoteOptions().size();
        List<VoteOptionBean> options = mainQuoteArticle.getVoteInfo().getVoteOptions();

        discoverVoteView.setVisibility(View.GONE);
        multipleVoteLayout.setVisibility(View.VISIBLE);

        TextView mtvVoteTitle = multipleVoteLayout.findViewById(R.id.tv_vote_title);
        mtvVoteTitle.setText(mainQuoteArticle.getTitle());

        TextView mtvJoinFmtText = multipleVoteLayout.findViewById(R.id.vote_end_time);
        mtvJoinFmtText.setVisibility(View.VISIBLE);
        mtvJoinFmtText.setText(mainQuoteArticle.getVoteInfo().getJoinFmtText());

        TextView voteReason = multipleVoteLayout.findViewById(R.id.vote_reason);
        voteReason.setVisibility(View.GONE);
        voteReason.setOnClickListener((View v) -> onVoteReasonClick(mainQuoteArticle, v));

        // removeAllViews is required because a reused holder would otherwise stack new rows under
        // the previous bean's rows.
        LinearLayout voteOptionContainer = multipleVoteLayout.findViewById(R.id.ll_vote);
        // 清空旧的选项
        voteOptionContainer.removeAllViews();

        // Status 1 with no voted id is the only case where rows can be tapped to vote.
        if (mainQuoteArticle.getVoteInfo().getVoteStatus() == 1 && // 投票正在进行中
                TextUtils.isEmpty(mainQuoteArticle.getVoteInfo().getVotedOptId())) { // 未投票

            // Example: 4 options give 4 rows, and 6 options give 3 rows plus the "more" row added
            // below. Only 3 or 4 options make the rows tappable.
            int itemCount = optionCount == 3 || optionCount == 4 ? optionCount : 3;
            boolean needVote = optionCount == 3 || optionCount == 4;
            for (int i = 0; i < itemCount; i++) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.discover_vote_item, voteOptionContainer, false);

                TextView voteItemText = itemView.findViewById(R.id.tv_vote_content);
                voteItemText.setText(options.get(i).getOption());

                //隐藏投票数据
                View voteItemBar = itemView.findViewById(R.id.view_vote_percent);
                // Results start hidden: bar level 0, and the percent text and voted icon at alpha
                // 0. The icon stays VISIBLE so that updateVoteResult can fade it in without
                // changing visibility.
                voteItemBar.getBackground().setLevel(0);
                ImageView votedIcon = itemView.findViewById(R.id.iv_vote_selected);
                votedIcon.setVisibility(View.VISIBLE);
                votedIcon.setImageAlpha(0);
                TextView voteItemTextPercent = itemView.findViewById(R.id.tv_vote_percent);
                voteItemTextPercent.setAlpha(0);

                voteOptionContainer.addView(itemView);

                //支持点击投票的才允许添加点击事件
                if (needVote) {
                    int finalI = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A position of -1 means the holder is not bound to an adapter item
                            // any more, so the tap is dropped.
                            if (getAdapterPosition() == -1) {
                                return;
                            }
                            //score 埋点
                            EventTracker.trackClick("ZJ_F_" + mainQuoteArticle.getCaid() + "_" + options.get(finalI).getOptId());

                            // Unlike the two-option widget, this passes the adapter position.
                            callback.submitVote(mainQuoteArticle.getCaid(), options.get(finalI).getOptId(), 1, getAdapterPosition());
                        }
                    });
                }
            }

            // With more than four options the rows cannot be tapped to vote, and the whole list
            // opens the vote article instead.
            if (!needVote) {  // 有超过4个投票选项
                addMoreOptionsItem(voteOptionContainer);

                multipleVoteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mainQuoteArticle.getUrl())) {
                            return;
                        }
                        openUrl(mainQuoteArticle.getUrl());
                    }
                });
            } else {
                // setOnClickListener makes a view clickable even when the listener is null, so
                // setClickable(false) must follow to let taps reach the rows.
                multipleVoteLayout.setOnClickListener(null);
                multipleVoteLayout.setClickable(false);
            }
        } else {
            // Same row count rule as above: 3 or 4 rows for 3 or 4 options, otherwise the first
            // three.
            int itemCount = optionCount == 3 || optionCount == 4 ? optionCount : 3;

            for (int i = 0; i < itemCount; i++) {
                // A row is marked selected when its option id equals the voted id. When the user
                // has not voted (the vote has ended), no row matches.
                boolean selected = options.get(i).getOptId().equals(mainQuoteArticle.getVoteInfo().getVotedOptId());
                addVoteOptionItem(selected, voteOptionContainer, options.get(i));
            }

            // The "more" row is added only for more than four options; it has no listener of its
            // own.
            if (optionCount > 4) {  // 有超过4个投票选项
                addMoreOptionsItem(voteOptionContainer);
            }

            // The reason row appears only after the user has voted, because its compose text names
            // the chosen option.
            if (!TextUtils.isEmpty(mainQuoteArticle.getVoteInfo().getVotedOptId())) {
                voteReason.setVisibility(View.VISIBLE);
            }

            // For finished or already voted votes the whole list opens the vote article URL, if
            // there is one.
            multipleVoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mainQuoteArticle.getUrl())) {
                        return;
                    }
                    openUrl(mainQuoteArticle.getUrl());
                }
            });
        }
    }

    /**
     * 展示视频帖
     */
    void bindVideo(ImageView headImage, VideoInfo videoInfo, TextView longPictureText,
                   TextView videoDurationText, ImageView playVideoIcon) {
        // Video cards never show the long-picture label; they show the duration and play icon over
        // the cover image.
        longPictureText.setVisibility(View.GONE);
        videoDurationText.setVisibility(View.VISIBLE);
        videoDurationText.setText(videoInfo.getVideoDuration());
        playVideoIcon.setVisibility(View.VISIBLE);
        headImage.setVisibility(View.VISIBLE);
        // Same size rule as bindImages without the long-picture case: square is 192x192dp, wider
        // is 192x144dp, and anything else, including a NaN ratio, is 144x192dp.
        float scale = (float) videoInfo.getWidth() / videoInfo.getHeight();
        MarginLayoutParams headParams = (MarginLayoutParams) headImage.getLayoutParams();
        if (scale == 1) {      //1：1
            headParams.width = DensityUtils2.dpToPx(192);
            headParams.height = DensityUtils2.dpToPx(192);
        } else if (scale > 1) { //宽：高>1，截成横版
            headParams.width = DensityUtils2.dpToPx(192);
            headParams.height = DensityUtils2.dpToPx(144);
        } else {    //截成竖版
            headParams.width = DensityUtils2.dpToPx(144);
            headParams.height = DensityUtils2.dpToPx(192);
        }
        headImage.setLayoutParams(headParams);
        ImageLoadUtils.loadCenterCropImageWithRes(videoInfo.getCoverImg(), headImage, R.drawable.ic_card_placeholder);

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Matisse online preview for the video URL with its cover and duration,
                // with delete hidden. The numeric arguments are passed through as given.
                Matisse.from(activity)
                        .preview()
                        .collectionType(2)
                        .restrictOrientation(1)
                        .autoHideToolbarOnSingleTap(false)
                        .isPreview(true)
                        .path(videoInfo.getVideoUrl())
                        .coverImage(videoInfo.getCoverImg())
                        .hideDelete(true)
                        .imageX(1000)
                        .imageY(1000)
                        .duration(videoInfo.getVideoDuration())
                        .forOnlineResult(3666);
            }
        });
    }

    /**
     * 处理投票的结果
     */
    public void updateVoteResult(VoteInfoBean voteInfo) {
        // Applies a vote response to the card that is already bound. Nothing happens unless the
        // current quoted article is a vote with the same number of options as the response.
        if (voteInfo != null && voteInfo.getVoteOptions() != null) {
            QuoteArticleBean quoteArticle = currentReview.getQuoteArticle();
            // When the counts match, the new vote info is stored in the bean first, so
            // bindVoteStatus and getVotedOptionText below read the fresh voted id and percentages.
            if (quoteArticle != null && quoteArticle.getArticleType() == 3 && quoteArticle.getVoteInfo() != null
                    && quoteArticle.getVoteInfo().getVoteOptions().size() == voteInfo.getVoteOptions().size()) {
                //处理选项为两个的投票
                currentReview.getQuoteArticle().setVoteInfo(voteInfo);
                if (voteInfo.getVoteOptions().size() == 2) {
                    // A null percentBar means no two-option widget was ever bound on this holder,
                    // so there are no views to animate.
                    if (percentBar == null) {
                        return;
                    }

                    //前面的淡出
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    // 150ms fade-out of the option rows, which runs while bindVoteStatus switches
                    // the layouts.
                    valueAnimator.setDuration(150);
                    valueAnimator.addUpdateListener(animation -> this.updateBeforeVoteAlpha(animation));
                    valueAnimator.start();

                    //展示结果
                    this.bindVoteStatus();
                    // Labels get the new percentages before they fade in, so the old values are
                    // never shown at full opacity.
                    percentBar.setValueTexts(voteInfo.getVoteOptions().get(0).getVotePercent(),
                            voteInfo.getVoteOptions().get(1).getVotePercent());

                    //逐渐显示投票条
                    ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    // 300ms fade-in of the bar labels and voted icon through updateVoteBarAlpha.
                    showAnimator.setDuration(300);
                    showAnimator.addUpdateListener(animation -> this.updateVoteBarAlpha(animation));
                    showAnimator.start();

                    // Passes true, unlike the plain bind path, along with the fresh percentages.
                    percentBar.setPercent(voteInfo.getVoteOptions().get(0).getVotePercent(),
                            voteInfo.getVoteOptions().get(1).getVotePercent(), true);
                } else if (voteInfo.getVoteOptions().size() == 4 || voteInfo.getVoteOptions().size() == 3) {
                    // The option text will slide left until it sits 12dp from the row's start,
                    // matching the left margin addVoteOptionItem gives rows drawn in the result
                    // state.
                    float texViewXOffset = DensityUtils2.dpToPx(12);
                    TextView mtvJoinFmtText = multipleVoteLayout.findViewById(R.id.vote_end_time);
                    mtvJoinFmtText.setVisibility(View.VISIBLE);
                    mtvJoinFmtText.setText(voteInfo.getJoinFmtText());

                    TextView voteReason = multipleVoteLayout.findViewById(R.id.vote_reason);
                    voteReason.setVisibility(View.VISIBLE);

                    // Iterates the rows built by bindMultiVote's open-voting branch. For 3 or 4
                    // options that branch adds exactly one row per option with no "more" row, so
                    // child i matches option i.
                    LinearLayout voteOptionContainer = multipleVoteLayout.findViewById(R.id.ll_vote);
                    for (int i = 0; i < voteOptionContainer.getChildCount(); i++) {
                        View optionView = voteOptionContainer.getChildAt(i);
                        optionView.setOnClickListener(null);
                        optionView.setClickable(false);
                        ImageView votedIcon = optionView.findViewById(R.id.iv_vote_selected);
                        TextView votePercent = optionView.findViewById(R.id.tv_vote_percent);
                        // Percent text is truncated, not rounded: 0.375 becomes (int) 37.5 = 37,
                        // shown as "37%".
                        votePercent.setText(String.valueOf((int) (voteInfo.getVoteOptions().get(i).getVotePercent() * 100)) + "%");
                        // The chosen option's bar uses the blue clip drawable and every other bar
                        // the gray one. voteInfo's voted id must be non-null here.
                        if (voteInfo.getVotedOptId().equals(voteInfo.getVoteOptions().get(i).getOptId())) {
                            optionView.findViewById(R.id.view_vote_percent).setBackground(
                                    activity.getResources().getDrawable(R.drawable.clip_round_corner_blue));
                        } else {
                            optionView.findViewById(R.id.view_vote_percent).setBackground(
                                    activity.getResources().getDrawable(R.drawable.clip_round_corner_gray));
                        }

                        float textX = optionView.findViewById(R.id.tv_vote_content).getX();
                        int finalI = i;

                        //填充
                        ValueAnimator fillAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // 900ms fill: the percent text fades in and the bar's ClipDrawable level
                        // grows from 0 to 10000 times the percentage. Example: 0.4 ends at level
                        // 4000. The cast requires both backgrounds to inflate as ClipDrawable.
                        fillAnimator.setDuration(900);
                        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                optionView.findViewById(R.id.tv_vote_percent).setAlpha((float) animation.getAnimatedValue());
                                ((ClipDrawable) optionView.findViewById(R.id.view_vote_percent).getBackground()).setLevel((int) (10000 *
                                        voteInfo.getVoteOptions().get(finalI).getVotePercent() * (float) animation.getAnimatedValue()));

                            }
                        });

                        //移动
                        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // 400ms slide: each text moves left by its start x minus 12dp, scaled by
                        // the animated value. Only the chosen row's icon slides with it while its
                        // image alpha rises from 0 to 255.
                        moveAnimator.setDuration(400);
                        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                optionView.findViewById(R.id.tv_vote_content).setTranslationX(-(textX - texViewXOffset) * (float) animation.getAnimatedValue());
                                if (voteInfo.getVotedOptId().equals(voteInfo.getVoteOptions().get(finalI).getOptId())) {
                                    votedIcon.setTranslationX(-(textX - texViewXOffset) * (float) animation.getAnimatedValue());
                                    votedIcon.setImageAlpha((int) (255 * (float) animation.getAnimatedValue()));
                                }
                            }
                        });

                        // The fill and slide start together; with different durations, the slide
                        // ends first.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(fillAnimator).with(moveAnimator);
                        animatorSet.start();
                    }

                    // Once results are shown, the whole list opens the vote article, read from
                    // currentReview at tap time.
                    multipleVoteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(currentReview.getQuoteArticle().getUrl())) {
                                return;
                            }
                            openUrl(currentReview.getQuoteArticle().getUrl());
                        }
                    });
                }
            }
        }
    }


    public void bindReview(ReviewListBean reviewListBean) {
        // A null bean leaves every view as it was last bound.
        if (null == reviewListBean) {
            return;
        }

        // An impression is reported on every bind, so a holder rebound to the same bean reports it
        // again.
        EventTracker.reportImpressionExtra("discovery", "segment", sourceTag, "card", reviewListBean.getViewPointId());

        // Must be set before anything below, because bindFooter and all click handlers read
        // currentReview instead of the parameter.
        currentReview = reviewListBean;
        //空转
        if (reviewListBean.getIsEmptyTurn() == 1) {
            // Empty-forward header: forwarder name plus a label, a gray-tinted forward icon, and a
            // tap that opens the forwarder's home page.
            emptyForwardLayout.setVisibility(View.VISIBLE);
            emptyForwardAuthorName.setText(reviewListBean.getEmptyTurnAuthorName() + " 转发");
            emptyForwardIcon.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.ic_forward, R.color.gray_4));

            emptyForwardLayout.setOnClickListener(v -> this.onEmptyTurnClick(reviewListBean, v));
        } else {
            emptyForwardLayout.setVisibility(View.GONE);
        }

        // Reads the flag set by setHideDivider.
        divideView.setVisibility(hideDivider ? View.GONE : View.VISIBLE);

        // 头像
        ImageLoadUtils.loadCenterCropImageWithRes(reviewListBean.getViewPointAuthorAvatar(), authorAvatar,
                R.drawable.default_avatar);

        // 身份图标与头像挂件
        ImageLoadUtils.loadCenterCropImage(reviewListBean.getAuthorIdentityIcon(), verifyIcon);
        ImageLoadUtils.loadCenterCropImage(reviewListBean.getPortraitDecoration(), pendantIcon);

        // The identity icon is loaded first, then hidden when its URL is empty or null.
        verifyIcon.setVisibility(MiscUtils.isEmptyOrNull(reviewListBean.getAuthorIdentityIcon()) ? View.GONE : View.VISIBLE);

        collegeVipIcon.setVisibility(reviewListBean.getQdCollegeIsVip() ? View.VISIBLE : View.GONE);
        if (reviewListBean.getQdCollegeIsVip()) {
            // The VIP badge URL comes from the config JSON stored in preferences, and is read and
            // parsed on every bind that shows the badge.
            String configJsonString = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CONFIG_LIST_KEY.toString(), "");
            // Gson returns null for an empty stored string, and the next check sends that case and
            // a missing review config to the else branch.
            ConfigListBean config = GsonUtil.getGson().fromJson(configJsonString, ConfigListBean.class);
            if (config!=null && config.getUgcReviewConf()!=null) {
                ImageLoadUtils.loadCenterCropImage(config.getUgcReviewConf().getQdCollegeVipIcon(),collegeVipIcon);
            } else {    //未取到配置
                ImageLoadUtils.loadCenterCropImage("",collegeVipIcon);
            }
        }

        // 昵称 身份
        if (fragmentType == DiscoverCommonFragment.FragmentType.CONCERN.getType()) {  // 关注
            // The follow feed shows the activity text in the identity slot, and other feeds show
            // the author identity. Either is hidden when empty.
            authorIdentityText.setText(reviewListBean.getActText());
            authorIdentityText.setVisibility(MiscUtils.isEmptyOrNull(reviewListBean.getActText()) ? View.GONE : View.VISIBLE);
        } else {
            authorIdentityText.setText(reviewListBean.getAuthorIdentity());
            authorIdentityText.setVisibility(MiscUtils.isEmptyOrNull(reviewListBean.getAuthorIdentity()) ? View.GONE : View.VISIBLE);
        }
        authorNameText.setText(reviewListBean.getViewPointAuthorName());
        // 头像昵称点击
        View.OnClickListener onAuthorClickListener = (View v) -> this.onAuthorClick(reviewListBean, v);
        // Taps on the pendant and the author row open the review author's home page.
        pendantIcon.setOnClickListener(onAuthorClickListener);
        authorLayout.setOnClickListener(onAuthorClickListener);

        // 观点内容
        List<HashMap<String, String>> viewContexts = reviewListBean.getViewContexts();
        // The body is converted from its list of text fragments to markdown. It shows only when
        // the list is non-empty and the result is not empty.
        String viewpointContent = DiscoverTextFormatter.INSTANCE.toMarkdown(viewContexts);
        if (viewContexts != null && viewContexts.size() > 0 && !TextUtils.isEmpty(viewpointContent)) {
            viewpointText.setVisibility(View.VISIBLE);
            // The expandable text collapses at maxLines, or 4 when maxLines is zero or less.
            // Expand, content and link taps are routed to the handlers above.
            viewpointText.setmLimitLines(maxLines <= 0 ? 4 : maxLines);
            viewpointText.setContent(viewpointContent);
            viewpointText.setNeedSelf(true);
            viewpointText.setSelfTextColor(activity.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            // 展开/收起监听器
            viewpointText.setStatusClickListener(statusType -> this.onExpandClick(reviewListBean, statusType), false);
            // 内容点击
            viewpointText.setContentClickListener(() -> this.onContentClick(reviewListBean));
            // 超链接点击
            viewpointText.setLinkClickListener((linkType, linkId, linkValue) -> this.onLinkClick(linkType, linkId, linkValue));
        } else {
            // Hidden rather than cleared, so a card without text takes no space.
            viewpointText.setVisibility(View.GONE);
        }

        // 图片
        if (reviewListBean.isHasVideo()) {
            // The video branch needs getVideoInfo() to be non-null. Images and video share
            // headImage and its size and label views.
            this.bindVideo(headImage, reviewListBean.getVideoInfo(), longPictureText, videoDurationText, playVideoIcon);
        } else {
            this.bindImages(headImage, reviewListBean.getLiveImgs(), longPictureText, videoDurationText, playVideoIcon);
        }

        // Runs last: it wires the footer and fills the quoted block from currentReview, which was
        // set above.
        this.bindFooter();
    }


    /**
     * 添加“更多选项”按钮
     */
    void addMoreOptionsItem(LinearLayout voteOptionContainer) {
        // Adds a row like a vote row labeled "more options" in the brand color with its percent
        // hidden. It has no listener; taps fall through to the list's own listener.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.discover_vote_item, voteOptionContainer, false);
        TextView voteItemText = itemView.findViewById(R.id.tv_vote_content);
        voteItemText.setText("更多选项");
        voteItemText.setTextColor(activity.getResources().getColor(R.color.brand1_1));

        //投票数据
        TextView votePercent = itemView.findViewById(R.id.tv_vote_percent);
        votePercent.setVisibility(View.GONE);
        // Appended after the option rows, so it is always the last child.
        voteOptionContainer.addView(itemView);
    }

    /**
     * 根据已投票的选项动态添加选项item
     */
    void addVoteOptionItem(boolean votedOption, LinearLayout voteOptionContainer, VoteOptionBean optionBean) {
        // Builds one result-state row: option text on the left, a bar filled to the option's
        // share, the percent text and, for the chosen option, the voted icon.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.discover_vote_item, voteOptionContainer, false);

        TextView voteItemText = itemView.findViewById(R.id.tv_vote_content);
        voteItemText.setText(optionBean.getOption());
        View voteItemBar = itemView.findViewById(R.id.view_vote_percent);

        // The text is moved from centered to left-aligned with a 12dp start margin, the same end
        // position updateVoteResult slides live rows to.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voteItemText.getLayoutParams();
        params.setMargins(DensityUtils2.dpToPx(12), 0, 0, 0);
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        voteItemText.setLayoutParams(params);

        // Only the chosen row switches to the blue clip drawable. Others keep the layout's default
        // bar background.
        if (votedOption) { // 针对选中的项设置绘制颜色
            voteItemBar.setBackground(activity.getResources().getDrawable(R.drawable.clip_round_corner_blue));
        }

        voteItemBar.getBackground().setLevel((int) (optionBean.getVotePercent() * 10000));     //乘以10000是因为Level最大为10000

        View votedIcon = itemView.findViewById(R.id.iv_vote_selected);
        votedIcon.setVisibility(votedOption ? View.VISIBLE : View.GONE);
        TextView voteItemTextPercent = itemView.findViewById(R.id.tv_vote_percent);
        // Example: a share of 0.25 sets the bar level to 2500 and shows "25%". A share of 0.999
        // shows "99%" because of the int truncation.
        voteItemTextPercent.setText(String.valueOf((int) (optionBean.getVotePercent() * 100)) + "%");

        voteOptionContainer.addView(itemView);
    }

    void openQuoteArticle() {
        // Opens currentReview's quoted article, so the quoted article must be non-null when this
        // is called.
        openUrl(currentReview.getQuoteArticle().getUrl());
    }

    void openUserHome(String authorId) {
        // Opens the given author's home page with the same extras as onLinkClick.
        Intent intent = new Intent();
        intent.setClass(activity, UserHomePageActivity.class);
        intent.putExtra("NEED_NOTIFY", true);
        intent.putExtra("CAUTHOR_ID", authorId);
        activity.startActivity(intent);
    }

    void openUrl(String url) {
        // Every navigation in this card goes through a new JumpHelper built for the given URL.
        JumpHelper jumpHelper = new JumpHelper(activity);
        jumpHelper.setUrl(url);
        jumpHelper.jump();
    }

}
