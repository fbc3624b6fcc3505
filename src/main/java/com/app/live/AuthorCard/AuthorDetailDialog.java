/*
 * Shows an author's profile card as a full-width dialog anchored to the bottom of a live-show
 * activity. Each time the dialog starts, onStart first clears every view, then bindData reads the
 * AuthorDetail from the base class and fills in the name, bio, word and fan counts, category,
 * avatar and recommended books. The AuthorityCmd taken from that detail decides which action
 * buttons appear and what the report button does. ShutUpResultListener rewrites that same field
 * after a successful mute or unmute, so the next tap performs the opposite action.
 */
package com.app.live.AuthorCard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.view.AvatarImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qq.reader.liveshow.custom.usercard.AuthorDetail;
import com.qq.reader.liveshow.custom.usercard.AuthorityCmd;
import com.qq.reader.liveshow.custom.usercard.RecommendBook;
import com.qq.reader.liveshow.utils.LiveUserActionHelper;
import com.qq.reader.liveshow.views.customviews.BaseAuthorDetailDialog;
import com.ixlefen.authorapp.R;

import java.util.List;

public class AuthorDetailDialog extends BaseAuthorDetailDialog {
    /**
     * ButterKnife.bind in the constructor assigns these views, so each id must exist in
     * dialog_live_author or binding throws.
     */
    @BindView(R.id.author_name) public TextView authorName;
    @BindView(R.id.author_content) public TextView authorContent;
    @BindView(R.id.totalWords) public TextView totalWords;
    @BindView(R.id.totalWordsUnit) public TextView totalWordsUnit;
    @BindView(R.id.categoryName) public TextView categoryName;
    @BindView(R.id.fansCount) public TextView fansCount;
    @BindView(R.id.fansCountUnit) public TextView fansCountUnit;
    @BindView(R.id.addblack) public TextView addBlack;
    @BindView(R.id.report) public TextView report;
    @BindView(R.id.avatar) public AvatarImage avatar;
    @BindView(com.ixlefen.push.R.id.action) public RelativeLayout actionLayout;
    @BindView(R.id.book_layout) public LinearLayout bookLayout;
    @BindView(R.id.multi_book_layout) public RelativeLayout multipuleBookLayout;
    @BindView(R.id.single_book_layout) public LinearLayout singleBookLayout;

    /**
     * Sets the report button's label and action; it is read at tap time by ReportClickListener and
     * rewritten by ShutUpResultListener.
     */
    private AuthorityCmd authorityCmd;
    private Activity activity;
    /**
     * The click listeners read this detail's user id, and they are attached only after bindData
     * has found it non-null.
     */
    private AuthorDetail authorDetail;

    /**
     * The content view must be set before ButterKnife.bind, because binding looks the views up
     * inside it; the window animation is set once here and kept across shows.
     */
    public AuthorDetailDialog(Activity activity, int themeResid) {
        super(activity, themeResid);
        this.activity = activity;
        setContentView(R.layout.dialog_live_author);
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.liveshowDialogAnim);
    }

    /**
     * Returns every view to its empty state, so values from a previously shown author do not
     * linger when the new detail is missing or lacks a field. All book sections stay hidden until
     * updateBooks opens one.
     */
    private void resetViews() {
        avatar.setImageResource(R.drawable.author_page_default_icon);
        hideActions();
        authorName.setText("");
        authorContent.setVisibility(View.INVISIBLE);
        totalWords.setText("");
        totalWordsUnit.setText("");
        categoryName.setText("");
        fansCount.setText("");
        fansCountUnit.setText("");
        singleBookLayout.setVisibility(View.GONE);
        multipuleBookLayout.setVisibility(View.GONE);
        bookLayout.setVisibility(View.GONE);
    }

    /**
     * This runs on every show, so reset followed by bind gives a fresh card each time; doing them
     * in the other order would wipe the new data.
     */
    @Override
    protected void onStart() {
        super.onStart();
        resetViews();
        bindData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Does nothing while the host activity is finishing. Any exception from the window setup or
     * from super.show is printed and swallowed, so the caller never sees it.
     */
    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Full-width dialog anchored to the bottom-left corner
            Window dialogWindow = getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.x = 0;
            lp.y = 0;

            // Color 0 is fully transparent, so only the layout's own background is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no detail, the method returns and the card keeps the blank state left by resetViews.
     */
    private void bindData() {
        authorDetail = getAuthorDetail();
        if (authorDetail == null) {
            return;
        }
        authorName.setText(authorDetail.getAuthorName());
        // A null or whitespace-only bio hides the view with GONE, which also removes its space;
        // resetViews used INVISIBLE, which keeps the space.
        if (authorDetail.getContent() == null || StringUtils.isEmpty(authorDetail.getContent().trim())) {
            authorContent.setVisibility(View.GONE);
        } else {
            authorContent.setText(authorDetail.getContent());
            authorContent.setVisibility(View.VISIBLE);
        }
        // The count arrives as a string and is parsed only to test for zero or below. For example,
        // "0" shows the placeholder text and the unit stays blank from resetViews, while "12.5" is
        // shown as given with its unit.
        if (Double.valueOf(authorDetail.getTotalWordCount()) <= 0) {
            totalWords.setText("暂无");
        } else {
            totalWords.setText(authorDetail.getTotalWordCount());
            totalWordsUnit.setText(authorDetail.getTotalWordUnit());
        }
        if (StringUtils.isEmpty(authorDetail.getCategoryName())) {
            categoryName.setText("暂无");
        } else {
            categoryName.setText(authorDetail.getCategoryName());
        }
        // The fan count follows the same rule as the word count.
        if (Double.valueOf(authorDetail.getFansCount()) <= 0) {
            fansCount.setText("暂无");
        } else {
            fansCount.setText(authorDetail.getFansCount());
            fansCountUnit.setText(authorDetail.getFansCountUnit());
        }

        // The image goes to a SimpleTarget, which only sets the finished drawable on the avatar;
        // until then the avatar keeps the default icon set by resetViews.
        Glide.with(activity).load(authorDetail.getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.author_page_default_icon).error(R.drawable.author_page_default_icon))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        avatar.setImageDrawable(drawable);
                    }
                });
        // The authority must be stored before updateAuthorityButtons runs, because that method
        // switches on it.
        authorityCmd = authorDetail.getAuthorityCmd();
        updateAuthorityButtons();
        updateBooks();
    }

    /**
     * Both buttons become INVISIBLE, which keeps their layout space, until updateAuthorityButtons
     * shows the ones the authority allows.
     */
    private void hideActions() {
        report.setText(" ");
        report.setVisibility(View.INVISIBLE);
        addBlack.setVisibility(View.INVISIBLE);
    }

    /**
     * REPORT, SHOTUP and UNSHOTUP show only the report button with the matching label. The two
     * _BLACK values also show the add-black button.
     */
    private void updateAuthorityButtons() {
        if (authorDetail == null) {
            return;
        }
        switch (authorityCmd) {
            case REPORT:
                report.setText("举报");
                report.setVisibility(View.VISIBLE);
                break;
            case SHOTUP:
                report.setText("禁言");
                report.setVisibility(View.VISIBLE);
                break;
            case UNSHOTUP:
                report.setText("解禁");
                report.setVisibility(View.VISIBLE);
                break;
            case SHOTUP_BLACK:
                report.setText("禁言");
                report.setVisibility(View.VISIBLE);
                addBlack.setVisibility(View.VISIBLE);
                break;
            case UNSHOTUP_BLACK:
                report.setText("解禁");
                report.setVisibility(View.VISIBLE);
                addBlack.setVisibility(View.VISIBLE);
                break;
            // For any other value the report button stays hidden, and add-black stays as
            // hideActions left it.
            default:
                report.setVisibility(View.INVISIBLE);
                break;
        }
        // The listeners are attached on every bind, even when a button is hidden, and they replace
        // those from the previous bind.
        report.setOnClickListener(new ReportClickListener());
        addBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kicks the author out by user id through LiveUserActionHelper, with no result
                // listener.
                LiveUserActionHelper.kickOut(activity, authorDetail.getUserId(), null);
            }
        });
    }

    /**
     * Chooses a book layout by list size: a null or empty list hides the section, exactly one book
     * uses the single layout, and two or more use the multi layout.
     */
    private void updateBooks() {
        if (authorDetail == null) {
            return;
        }
        if (authorDetail.getBooks() == null || authorDetail.getBooks().isEmpty()) {
            bookLayout.setVisibility(View.GONE);
        } else if (authorDetail.getBooks().size() == 1) {
            bindSingleBook();
        } else {
            bindMultipleBooks();
        }
    }

    /**
     * Looks up the cover, title and intro views inside the single-book layout and fills them from
     * the first book.
     */
    private void bindSingleBook() {
        bookLayout.setVisibility(View.VISIBLE);
        singleBookLayout.setVisibility(View.VISIBLE);
        RecommendBook book = authorDetail.books.get(0);
        ImageView bookCover = (ImageView) singleBookLayout.findViewById(R.id.book_cover);
        TextView title = (TextView) singleBookLayout.findViewById(R.id.book_title);
        TextView intro = (TextView) singleBookLayout.findViewById(R.id.book_intro);
        ImageLoader.loadImage(activity, book.coverBigUrl, bookCover);
        title.setText(book.title);
        intro.setText(book.intro);
    }

    /**
     * The first two slots are filled without a size check, which holds because updateBooks calls
     * this only with at least two books.
     */
    private void bindMultipleBooks() {
        bookLayout.setVisibility(View.VISIBLE);
        multipuleBookLayout.setVisibility(View.VISIBLE);
        List<RecommendBook> books = authorDetail.books;
        ImageLoader.loadImage(activity, books.get(0).coverBigUrl, (ImageView) multipuleBookLayout.findViewById(R.id.book_cover_1));
        ImageLoader.loadImage(activity, books.get(1).coverBigUrl, (ImageView) multipuleBookLayout.findViewById(R.id.book_cover_2));
        ((TextView) multipuleBookLayout.findViewById(R.id.book_title_1)).setText(books.get(0).title);
        ((TextView) multipuleBookLayout.findViewById(R.id.book_title_2)).setText(books.get(1).title);
        // The third slot is filled only when there are exactly three books. With 2 books, its
        // cover and title are cleared so nothing from an earlier author remains.
        if (books.size() == 3) {
            ImageLoader.loadImage(activity, books.get(2).coverBigUrl, (ImageView) multipuleBookLayout.findViewById(R.id.book_cover_3));
            ((TextView) multipuleBookLayout.findViewById(R.id.book_title_3)).setText(books.get(2).title);
        } else {
            ((ImageView) multipuleBookLayout.findViewById(R.id.book_cover_3)).setImageDrawable(null);
            ((TextView) multipuleBookLayout.findViewById(R.id.book_title_3)).setText("");
        }
    }

    /**
     * Acts on authorityCmd as it is at the moment of the tap, not at bind time, so after a
     * successful mute the same button unmutes. A mute passes Integer.MAX_VALUE as the third
     * argument and an unmute passes 0; REPORT reports the user with no listener.
     */
    private class ReportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (authorityCmd) {
                case REPORT:
                    LiveUserActionHelper.report(activity, authorDetail.getUserId(), null);
                    break;
                case SHOTUP:
                case SHOTUP_BLACK:
                    LiveUserActionHelper.shutUp(activity, authorDetail.getUserId(), Integer.MAX_VALUE, new ShutUpResultListener());
                    break;
                case UNSHOTUP:
                case UNSHOTUP_BLACK:
                    LiveUserActionHelper.shutUp(activity, authorDetail.getUserId(), 0, new ShutUpResultListener());
                    break;
            }
        }
    }

    // Flips the report button and the authority state after a shut-up / un-shut-up action
    private class ShutUpResultListener implements LiveUserActionHelper.ActionResultListener {
        /**
         * When shutUp is true the user is now muted: SHOTUP_BLACK becomes UNSHOTUP_BLACK and any
         * other state becomes UNSHOTUP. Only the label changes; button visibility is untouched.
         */
        @Override
        public void onSuccess(boolean shutUp) {
            if (shutUp) {
                report.setText("解禁");
                if (authorityCmd == AuthorityCmd.SHOTUP_BLACK) {
                    authorityCmd = AuthorityCmd.UNSHOTUP_BLACK;
                } else {
                    authorityCmd = AuthorityCmd.UNSHOTUP;
                }
            } else {
                // When shutUp is false the user is now unmuted: UNSHOTUP_BLACK becomes
                // SHOTUP_BLACK and any other state becomes SHOTUP.
                report.setText("禁言");
                if (authorityCmd == AuthorityCmd.UNSHOTUP_BLACK) {
                    authorityCmd = AuthorityCmd.SHOTUP_BLACK;
                } else {
                    authorityCmd = AuthorityCmd.SHOTUP;
                }
            }
        }

        /**
         * On a failed action, the label and authorityCmd stay as they were.
         */
        @Override
        public void onFailure() {

        }
    }
}
