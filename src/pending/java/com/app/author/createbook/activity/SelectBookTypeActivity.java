/*
 * Lets an author pick a book type, then routes to the matching creation screen or chain of
 * screens. On start it asks the presenter for the types, which showBookTypes turns into one row
 * each. A tap fetches the create-novel configuration. From its flags, the tapped type and whether
 * an id was passed in, the tap then starts one, two or three activities. The screen stays
 * subscribed to EventBus while alive and closes on event id 90113. Each resume sends a page-view
 * report.
 */
package com.app.author.createbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.write.dialognovel.DialogNovelCreateSecondPageActivity;
import com.app.activity.write.novel.NovelCreateFirstPage1Activity;
import com.app.activity.write.novel.NovelCreateNewActivity;
import com.app.activity.write.novel.NovelCreateSecondPage1Activity;
import com.app.activity.write.novel.NovelCreateThirdPageActivity;
import com.app.author.createbook.contract.BookTypeContract.BookTypePresenter;
import com.app.author.createbook.contract.BookTypeContract.BookTypeView;
import com.app.author.createbook.presenter.BookTypePresenterImpl;
import com.app.base.RxBaseActivity;
import com.app.beans.createbook.BookTypeBean;
import com.app.beans.event.EventBusType;
import com.app.beans.write.CreateNovelConfBean;
import com.app.beans.write.Novel;
import com.app.network.callback.ApiCallbacks;
import com.app.network.request.HttpRequester;
import com.app.utils.GsonUtils;
import com.app.view.HasNextPageItemView;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.app.report.ReportUtils;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

@Route(path = "/writer/novel")
public class SelectBookTypeActivity extends RxBaseActivity<BookTypePresenter> implements BookTypeView {
    private LinearLayout               listContainer;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private RelativeLayout             rootContainer;

    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_article_type);
        // greenrobot EventBus throws if the same subscriber registers twice, which is why
        // registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listContainer = findViewById(R.id.ll_container);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        rootContainer = findViewById(R.id.rl_container);
        setPresenter(new BookTypePresenterImpl(this));
        Intent intent = getIntent();
        if (intent != null) {
            // bookId stays null when the extra is absent, and an empty id later selects the
            // new-book paths.
            bookId = intent.getStringExtra("id");
        }
        // Posting defers the spinner and the load until the view is attached, so the refresh
        // indicator can show.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                mPresenter.loadBookTypes(bookId);
            }
        });
    }

    @Override
    public void showBookTypes(final List<BookTypeBean> bookTypeBeans) {
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh is turned off after the first result, and rows are appended without
        // clearing the container, so a second call would add a second set of rows.
        swipeRefresh.setEnabled(false);
        rootContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < bookTypeBeans.size(); i++) {
            final BookTypeBean           bean         = bookTypeBeans.get(i);
            final HasNextPageItemView    type         = new HasNextPageItemView(this);
            type.setName(bean.getShortName());
            type.setDesc(bean.getDesc());
            if (i == bookTypeBeans.size() - 1) {
                type.setAsLastItem();
            }
            type.setOnClickListener((v) -> openNextPage(bean, v));
            listContainer.addView(type);
        }
    }

    private void openNextPage(final BookTypeBean bean, View v) {

        // Every tap sends a new config request with empty parameters, and the choice of screen
        // waits for its reply.
        HttpRequester         httpRequester=new HttpRequester(this);

        httpRequester.getCreateNovelConf(new HashMap<>(), new ApiCallbacks.HttpCallback<CreateNovelConfBean>() {
            @Override
            public void onSuccess(CreateNovelConfBean createNovelConfBean) {
                // While the server reports a book under review, no screen opens and a toast says a
                // new book cannot be created.
                if (createNovelConfBean.isIsHasCheckNovel()){
                    ToastHelper.showToast("作品审核中，无法创建新书");
                } else {
                    // Type 3 is checked first, so it opens DialogNovelCreateSecondPageActivity
                    // whatever the other flags say.
                    if (bean.getShortType() == 3) {
                        Intent intent = new Intent(SelectBookTypeActivity.this, DialogNovelCreateSecondPageActivity.class);
                        intent.putExtra("id", bookId);
                        intent.putExtra("short_type", String.valueOf(bean.getShortType()));
                        startActivity(intent);
                    } else if (bean.getIsNewCreateBookMode() == 1) {
                        if (TextUtils.isEmpty(bookId)) {
                            Intent intent = new Intent(SelectBookTypeActivity.this, NovelCreateNewActivity.class);
                            intent.putExtra("create_type", GsonUtils.getGson().toJson(bean));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SelectBookTypeActivity.this, NovelCreateFirstPage1Activity.class);
                            intent.putExtra("id", bookId);
                            intent.putExtra("short_type", String.valueOf(bean.getShortType()));
                            startActivity(intent);
                        }
                    } else if (createNovelConfBean.getAndroid_target() != 0 && TextUtils.isEmpty(bookId)) {
                        // startActivities stacks all the intents and shows the last one, so the
                        // author lands on the third page and Back steps through the second and
                        // then the first.
                        if (createNovelConfBean.getAndroid_site() != 0) {
                            Intent mIntent = new Intent(SelectBookTypeActivity.this, NovelCreateFirstPage1Activity.class);
                            mIntent.putExtra("id", bookId);
                            mIntent.putExtra("short_type", String.valueOf(bean.getShortType()));
                            Intent target = new Intent(SelectBookTypeActivity.this, NovelCreateSecondPage1Activity.class);
                            target.putExtra("target", createNovelConfBean.getAndroid_target());
                            target.putExtra("id", bookId);
                            // noveltype is copied from the intent that opened this screen.
                            target.putExtra("noveltype", getIntent().getStringExtra("noveltype"));
                            target.putExtra("short_type", String.valueOf(bean.getShortType()));
                            Intent webNextPageIntent = new Intent(SelectBookTypeActivity.this, NovelCreateThirdPageActivity.class);
                            // The third page gets a Novel with only its website set here,
                            // serialized with Gson under a literal key string.
                            Novel createNovel = new Novel();
                            createNovel.setWebsite(createNovelConfBean.getAndroid_site());
                            webNextPageIntent.putExtra("target", createNovelConfBean.getAndroid_target());
                            webNextPageIntent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY",
                                    GsonUtils.getGson().toJson(createNovel));
                            webNextPageIntent.putExtra("short_type", String.valueOf(bean.getShortType()));
                            webNextPageIntent.putExtra("id", bookId);
                            startActivities(new Intent[]{mIntent, target, webNextPageIntent});
                        } else {
                            Intent mIntent = new Intent(SelectBookTypeActivity.this, NovelCreateFirstPage1Activity.class);
                            mIntent.putExtra("id", bookId);
                            mIntent.putExtra("short_type", String.valueOf(bean.getShortType()));
                            Intent target = new Intent(SelectBookTypeActivity.this, NovelCreateSecondPage1Activity.class);
                            target.putExtra("target", createNovelConfBean.getAndroid_target());
                            target.putExtra("id", bookId);
                            target.putExtra("noveltype", getIntent().getStringExtra("noveltype"));
                            target.putExtra("short_type", String.valueOf(bean.getShortType()));
                            startActivities(new Intent[]{mIntent, target});
                        }
                    } else {
                        Intent intent = new Intent(SelectBookTypeActivity.this, NovelCreateFirstPage1Activity.class);
                        intent.putExtra("id", bookId);
                        intent.putExtra("short_type", String.valueOf(bean.getShortType()));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure only shows the exception message, and nothing opens.
                ToastHelper.showToast(e.getMessage());
            }
        });

    }

    /**
     * EventBus calls this on the main thread because of its method name. An event with id 90113
     * closes the screen, and other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> type) {
        if (type.getId() == 90113) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including when the author returns from a creation page.
        ReportUtils.report("ZJ_P_write_pagetype");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and drops EventBus's
        // reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
