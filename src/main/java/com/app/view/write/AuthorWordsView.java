/*
 * Shows the author-says block under a chapter: the author's avatar and name, the chapter's extra
 * text, and a book recommendation. The author details come from a cached JSON preference and, when
 * none is cached, from a MeApi request whose subscription is tracked in a CompositeDisposable.
 * bindChapter fills the text and the recommendation, taken from the chapter's JSON string or else
 * its recommendation object. If the view detaches mid-request, the request is dropped and
 * restarted on reattach. setVisibility is redirected to the inner container.
 */
package com.app.view.write;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beans.me.AuthorInfo;
import com.app.beans.write.AuthorWordsVote;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.Chapter;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.view.RoundCornerImageView;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 作者有话说组件
 */
public class AuthorWordsView extends RelativeLayout {

  private MeApi repository = new MeApi();

  /**
   * Created lazily by addDisposable; it is cleared rather than disposed, so it can be reused.
   */
  protected CompositeDisposable disposables;

  /**
   * Set on detach while a request is still tracked, so onAttachedToWindow can restart it.
   */
  private boolean authorInfoPending;

  /**
   * 作者头像
   */
  AvatarImage avatar;

  /**
   * 作者名称
   */
  TextView authorNameView;

  /**
   * 作者有话说
   */
  TextView authorWordsView;

  /**
   * 推荐的封面
   */
  RoundCornerImageView coverView;

  /**
   * 推荐的书籍数量
   */
  TextView bookNumView;

  /**
   * 推荐的理由
   */
  TextView recommendReasonView;

  /**
   * 作者推荐布局
   */
  LinearLayout recommendLayout;

  /**
   * Gets its background from updateTextColors.
   */
  LinearLayout authorWordsLayout;

  TextView authorWordView;

  /**
   * 显示作者有话说的布局
   */
  RelativeLayout authorWordsContainer;

  /**
   * bindAuthorInfo binds only while this is non-null.
   */
  private Context context;

  public AuthorWordsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // The context must be an Activity; any other context throws ClassCastException here.
    Activity activity = ((Activity) context);
    initViews(  );
  }

  private void initViews() {
    // With this view as the root, inflate attaches the layout and returns this view itself, which
    // is why the cast holds.
    RelativeLayout layout =
      (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_author_words, this);

    avatar = layout.findViewById(R.id.iv_author);
    authorNameView = layout.findViewById(R.id.tv_show_author_name);
    authorWordsView = layout.findViewById(R.id.tv_show_author_words);

    coverView = layout.findViewById(R.id.iv_novel_cover);
    bookNumView = layout.findViewById(R.id.tv_book_num);
    recommendReasonView = layout.findViewById(R.id.tv_book_recommend_reason);
    recommendLayout = layout.findViewById(R.id.ll_book_recommend);

    authorWordsLayout = layout.findViewById(R.id.ll_show_author_words);
    authorWordView = layout.findViewById(R.id.tv_author_word);
    authorWordsContainer = layout.findViewById(R.id.rl_show_author_words);

    // Runs after the lookups above because it writes into the avatar and name views.
    getAuthorInfo();
  }

  /**
   * 绑定作者信息
   */
  private void bindAuthorInfo(AuthorInfo info) throws Exception {
    // A null result leaves the header as it was, but the tracked subscriptions are still cleared.
    if (info != null) {
      if (context != null) {
        ImageLoadUtils.loadCenterCropImageWithRes(info.getAvatar(), avatar, R.drawable.default_avatar);
        authorNameView.setText(info.getAuthorName());
      }
    }
    // Success and both error paths clear the tracked subscriptions, so at detach a non-empty set
    // means a request is still running.
    clearDisposables();
  }

  private void loadAuthorInfo() {
    addDisposable(
      repository.getAuthorInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::bindAuthorInfo, new ApiErrorCallback() {
          @Override
          public void onError(Throwable t) {
            clearDisposables();
          }

          @Override
          public void onServerError(ServerException ex) {
            clearDisposables();
          }
        }));
  }

  private void getAuthorInfo() {
    try {
      // If no cached object is found, fromJson yields null and the author is fetched. Malformed
      // JSON or a non-String preference throws into the catch instead, leaving the header unfilled
      // and no fetch started.
      AuthorInfo authorInfo = GsonUtil.getGson().fromJson(
        (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""),
        AuthorInfo.class
      );
      if (authorInfo == null) {
        loadAuthorInfo();
      } else {
        ImageLoadUtils.loadCenterCropImageWithRes(authorInfo.getAvatar(), avatar, R.drawable.default_avatar);
        authorNameView.setText(authorInfo.getAuthorName());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void addDisposable(Disposable subscription) {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }

    disposables.add(subscription);
  }

  public void updateTextColors(int colorMode, String colorName) {
    // colorMode 69893 selects the hint and white colours; any other value selects the description
    // and main text colours.
    authorWordsView.setTextColor(colorMode == 69893 ? getResources().getColor(com.zhihu.matisse.R.color.global_text_hint)
            : getResources().getColor(com.zhihu.matisse.R.color.global_desc_text_color));
    authorNameView.setTextColor(  colorMode == 69893 ? getResources().getColor(R.color.white)
            : getResources().getColor(com.zhihu.matisse.R.color.main_text_color));
    // The background and the transparent container are set whatever the mode.
    authorWordsLayout.setBackgroundResource(  R.drawable.author_word);
    authorWordsContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
  }

  public void bindChapter(Chapter chapter, View authorWordsSeparateView) {
    // Parsed before any check and outside any try, so malformed vote JSON throws out of
    // bindChapter before any view is updated.
    AuthorWordsVote authorWordsVote = GsonUtil.getGson().fromJson(chapter.getVoteInfoStr(), AuthorWordsVote.class);
    // 有话说内容包含书籍推荐和作者寄语
    if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra()) && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr())) {
      // Hidden only when both the extra text and the recommendation string are empty; the
      // separator view is left untouched in this case.
      authorWordsContainer.setVisibility(GONE);
    } else {
      // Refreshes the author header on each bind, which may start a network request when nothing
      // is cached.
      getAuthorInfo();

      // When the recommendation string is present it alone decides; the chapter's recommendation
      // object is consulted only when the string is empty.
      if (!MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr())) {
        // A string without books (an empty or missing list) hides the recommendation.
        BookRecommds bookRecommds = GsonUtil.getGson().fromJson(chapter.getBookRecommdsStr(), BookRecommds.class);
        if (bookRecommds != null && bookRecommds.getBooks() != null && bookRecommds.getBooks().size() > 0) {
          ImageLoadUtils.loadCenterCropImage(bookRecommds.getBooks().get(0).getCover(), coverView);
          // The count label shows only for two or more books, for example "3 本"; with one book it
          // is hidden, and the cover is always the first book's.
          bookNumView.setVisibility(bookRecommds.getBooks().size() > 1 ? VISIBLE : GONE);
          bookNumView.setText(bookRecommds.getBooks().size() + " 本");
          recommendReasonView.setText(bookRecommds.getReason());
          recommendLayout.setVisibility(VISIBLE);
        } else {
          recommendLayout.setVisibility(GONE);
        }
      } else {
        if (chapter.getBookRecommds() != null && chapter.getBookRecommds().getBooks() != null && chapter.getBookRecommds().getBooks().size() > 0) {
          BookRecommds bookRecommds = chapter.getBookRecommds();
          ImageLoadUtils.loadCenterCropImage(bookRecommds.getBooks().get(0).getCover(), coverView);
          bookNumView.setVisibility(bookRecommds.getBooks().size() > 1 ? VISIBLE : GONE);
          bookNumView.setText(bookRecommds.getBooks().size() + " 本");
          recommendReasonView.setText(bookRecommds.getReason());
          recommendLayout.setVisibility(VISIBLE);
        } else {
          recommendLayout.setVisibility(GONE);
        }
      }

      // Shown even when only a recommendation exists, in which case the extra text set below may
      // be empty.
      authorWordsContainer.setVisibility(VISIBLE);
      // The separator is only hidden here; nothing in this class shows it again.
      if (authorWordsSeparateView != null) {
        authorWordsSeparateView.setVisibility(GONE);
      }

      authorWordsView.setText(chapter.getChapterExtra());
    }
  }

  protected void clearDisposables() {
    if (disposables != null) {
      disposables.clear();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (authorInfoPending) {
      authorInfoPending = false;
      loadAuthorInfo();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Any subscription still tracked means the author request has not finished, so it is marked to
    // be restarted on the next attach.
    if (disposables != null && disposables.size() > 0) {
      authorInfoPending = true;
    }
    clearDisposables();
    super.onDetachedFromWindow();
  }

  @Override
  public void setVisibility(int visibility) {
    // Applies only to the inner container; the visibility of this view itself is not changed by
    // this call.
    authorWordsContainer.setVisibility(visibility);
  }
}
