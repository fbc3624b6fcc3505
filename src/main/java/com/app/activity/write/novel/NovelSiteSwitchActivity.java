/*
 * Lists the sites a novel can be published on first and switches the novel to the chosen one.
 * onCreate binds views with ButterKnife and calls loadSites, which requests the list using the
 * IS_FINE_LAYOUT extra and builds an adapter with the DEFAULT_SITE extra as the current choice.
 * Selecting an entry goes to switchSite. Choosing the current site closes the screen with no
 * request; any other choice submits novelId and site, and onSiteSwitched returns the chosen site
 * as JSON.
 */
package com.app.activity.write.novel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.RxActivity;
import com.app.adapters.write.NovelSiteSettingAdapter;
import com.app.beans.write.NovelSite;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.repository.BookRepository;
import app.repository2.NovelRepository;
import app.api.NovelApi2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class NovelSiteSwitchActivity extends RxActivity {

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.competition_list)
    RecyclerView mRecyclerView;

    /**
     * Used for both the list fetch and the site update.
     */
    NovelRepository api = new NovelRepository(new NovelApi2(),new BookRepository());
    private Context context;
    /**
     * Stays null until the site list arrives, since it is created inside the success callback.
     */
    NovelSiteSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_site_select_activity);
        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(view -> onBackClick(view));
        mToolbar.setTitle("首发平台");

        loadSites();
    }



    private void loadSites(){
        // IS_FINE_LAYOUT defaults to 0 when the extra is absent.
        addDisposable(api.getNovelSites(getIntent().getIntExtra("IS_FINE_LAYOUT",0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NovelSite>>() {
                    @Override
                    public void accept(List<NovelSite> items) throws Exception {
                        // DEFAULT_SITE defaults to -1 when absent, and switchSite compares against
                        // the same value.
                        adapter = new NovelSiteSettingAdapter(context,items,getIntent().getIntExtra("DEFAULT_SITE",-1));
                        mRecyclerView.setAdapter(adapter);

                        adapter.setOnSiteSelectListener(new NovelSiteSettingAdapter.OnSiteSelectListener() {
                            @Override
                            public void onSiteSelected(NovelSite.SitesBean sitesBean) {

                                switchSite(sitesBean);
                            }
                        });


                    }

                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // On a server error the message is shown and the list stays empty, with no
                        // retry.
                        ToastHelper.showToast(e.getMessage());

                    }
                }));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    /**
     * Returns the chosen site's JSON under SELECT_SITE with RESULT_OK and then closes the screen.
     */
    private void onSiteSwitched(NovelSite.SitesBean sitesBean, ApiResult ret) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(ret.getMessage());

        Intent intent = new Intent();
        intent.putExtra("SELECT_SITE", GsonUtil.getGson().toJson(sitesBean));
        ((Activity)context).setResult(Activity.RESULT_OK, intent);
        ((Activity)context).finish();
    }


    private void switchSite(NovelSite.SitesBean sitesBean) {
        // For example, with DEFAULT_SITE 3 and a tap on site 3, the screen closes without a
        // request and no result is set, so the caller receives RESULT_CANCELED.
        if(sitesBean.getSite()== getIntent().getIntExtra("DEFAULT_SITE",-1)){
            finish();
            return;
        }

        LoadingDialog.showInstance(context);
        HashMap<String, String> map = new HashMap<String, String>();
        // NOVEL_ID defaults to 0 when absent; the site is sent as a decimal string.
        map.put("novelId", String.valueOf(getIntent().getLongExtra("NOVEL_ID",0)));
        map.put("site", ""+sitesBean.getSite());

        // Uses the same submitBookStatus call as the page-message screen, with a "site" key in
        // place of "pagemess".
        addDisposable(api.submitBookStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> onSiteSwitched(sitesBean,ret), new ApiErrorCallback() {

                    // The loading dialog is dismissed on every failure path; onError and
                    // onNetError call the base handling first.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismissInstance();

                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(e.getMessage());
                    }
                })) ;

    }

}
