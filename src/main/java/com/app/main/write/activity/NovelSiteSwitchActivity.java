/*
 * Lets the user pick the platform a novel is first published on and sends the pick back to the
 * calling screen. On create it binds the views, sets up the toolbar and loads the site list in the
 * background. The list is shown in an adapter, and a tap on a site goes to switchSite. A tap on
 * the current site just closes the screen. Any other site is submitted to the server, and on
 * success the screen closes with the chosen site as JSON.
 */
package com.app.main.write.activity;

import io.reactivex.functions.Consumer;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;



import butterknife.BindView;
import butterknife.ButterKnife;


import com.app.adapters.write.NovelSiteSettingAdapter;
import com.app.beans.write.NovelSite;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ErrorCallback;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;




import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.app.network.ApiResult;

/**
 * @Description: 小说平台切换页面
 */
public class NovelSiteSwitchActivity extends RxActivity {

    @BindView(R.id.competition_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    /**
     * Created only once the site list arrives, so it stays null until the first load succeeds.
     */
    NovelSiteSettingAdapter adapter;
    /**
     * Set to this in onCreate before loadSiteList runs, because both the adapter and
     * finishWithSite read it.
     */
    private Context context;
    NovelRepository siteRepository=new NovelRepository(new NovelApi2(), new BookRepository());

    private void loadSiteList(){
        // The IS_FINE_LAYOUT extra defaults to 0 when absent. The work runs on the io scheduler
        // and the result is delivered on the main thread, so touching views in the callbacks is
        // allowed.
        addDisposable(siteRepository.getNovelSites(getIntent().getIntExtra(
                "IS_FINE_LAYOUT",0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NovelSite>>() {
                    @Override
                    public void accept(List<NovelSite> sitesList) throws Exception {
                        // DEFAULT_SITE defaults to -1, so with no extra no site counts as current.
                        adapter=new NovelSiteSettingAdapter(context,sitesList,getIntent().getIntExtra("DEFAULT_SITE",-1));
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnSiteSelectListener(new NovelSiteSettingAdapter.OnSiteSelectListener(){
                            @Override
                            public void onSiteSelected(NovelSite.SitesBean bean) {
                                switchSite(bean);
                            }
                        });
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // Only server errors get a toast here; other failures go to the
                        // ErrorCallback defaults.
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Hides the loading view, shows the server message, then returns RESULT_OK with SELECT_SITE
     * holding the bean serialised as JSON.
     */
    private void finishWithSite(NovelSite.SitesBean bean,ApiResult response) throws Exception {
        hideLoading();
        ToastHelper.showToast(response.getMessage());
        Intent intent=new Intent();
        intent.putExtra("SELECT_SITE", JsonUtils.getInstance().toJson(bean));
        Activity activity=(Activity)context;
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    /**
     * 切换平台
     * @param bean 要切换到的新平台
     */
    private void switchSite(NovelSite.SitesBean bean) {
        // For example, with DEFAULT_SITE 2, tapping site 2 only closes the screen. No result is
        // set, so the caller sees Android's default cancelled result.
        if (bean.getSite() == getIntent().getIntExtra("DEFAULT_SITE",-1)){
            finish();
        }else {
            showLoading(false);
            HashMap<String,String> map=new HashMap<>();
            // Both values are sent as strings. With NOVEL_ID 123 and site 3 the map is {novelId:
            // "123", site: "3"}; a missing NOVEL_ID is sent as "0".
            map.put("novelId",getIntent().getLongExtra("NOVEL_ID", 0)+"");
            map.put("site",bean.getSite()+"");
            addDisposable(siteRepository.submitBookStatus(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> finishWithSite(bean,response),
                            new ErrorCallback() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    hideLoading();
                                }

                                @Override
                                public void onNetError(ExceptionHandler.NetException e) {
                                    super.onNetError(e);
                                    hideLoading();
                                }

                                @Override
                                public void onServerError(ServerException e) {
                                    // Unlike the other two handlers, this one does not call super;
                                    // it shows the server's message itself.
                                    hideLoading();
                                    ToastHelper.showToast(e.getMessage());
                                }
                            }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_site_select_activity);

        // Must run after setContentView and before any use of the bound views below.
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(view -> onBackPressed());
        mToolbar.setTitle("首发平台");

        loadSiteList();

        ViewUtils.setupToolbarShadow(mTbShadow, mTbDivider);
    }
}
