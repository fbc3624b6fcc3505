package com.app.main.common.presenter;

import com.app.author.common.LiveDataBus;
import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.base.BasePresenterImpl;
import com.app.main.common.contract.BasePresenter;
import com.app.main.common.contract.BaseView;
import com.app.network.exception.ApiErrorCallback;

import java.util.HashMap;

import app.api.HomeConfigApi;
import app.api.WritePlanApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The main page's presenter: loads the configurations the page needs and tells the discover
 * tab to refresh or reload through the "discover_main_tab" channel.
 */
public class MainPagePresenter extends BasePresenterImpl<BaseView> implements BasePresenter {
    private final HomeConfigApi homeConfigApi = new HomeConfigApi();
    private final WritePlanApi writePlanApi = new WritePlanApi();

    public MainPagePresenter(BaseView view) {
        super(view);
    }

    // No screen in the tree reads hot words, heat tags, UGC ranks, remote config or the seed
    // topic flag, and no endpoint for them is declared, so these loads have nothing to fetch.
    @Override
    public void loadHotWords() {
    }

    @Override
    public void loadHeatTagConfig() {
    }

    @Override
    public void loadUgcRankConfig() {
    }

    @Override
    public void loadRemoteConfig() {
    }

    @Override
    public void loadSeedTopicFlag() {
    }

    /**
     * The configuration list is cached by HomeConfigApi for the screens that read it.
     */
    @Override
    public void loadAppConfig() {
        addDisposable(homeConfigApi.getConfigList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configListBean -> {
                }, new ApiErrorCallback()));
    }

    @Override
    public void loadWritePlanConfig() {
        addDisposable(writePlanApi.getWritePlanConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadWritePlanList, new ApiErrorCallback()));
    }

    private void loadWritePlanList(WritePlanConfigBean configBean) {
        addDisposable(writePlanApi.getWritePlanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBean -> {
                    if (view != null) {
                        view.onWritePlanLoaded(listBean, configBean);
                    }
                }, new ApiErrorCallback()));
    }

    @Override
    public void refreshDiscover() {
        postDiscoverEvent("REFRESH_DATA");
    }

    @Override
    public void reloadDiscover() {
        postDiscoverEvent("UPDATE_TAB_LIST");
    }

    private void postDiscoverEvent(String key) {
        HashMap<String, Object> message = new HashMap<>();
        message.put("live_data_event_key", key);
        LiveDataBus.get().with("discover_main_tab").setValue(message);
    }
}
