package com.app.main.common.presenter;

import com.app.application.App;
import com.app.author.common.LiveDataBus;
import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.base.BasePresenterImpl;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.main.common.contract.BasePresenter;
import com.app.main.common.contract.BaseView;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;

import java.util.HashMap;

import app.api.HomeConfigApi;
import app.api.JallaBexApi;
import app.api.NovelApi2;
import app.api.WritePlanApi;
import app.repository.BookRepository;
import app.repository2.NovelRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The main page's presenter: loads the configurations the page needs and tells the discover
 * tab to refresh or reload through the "discover_main_tab" channel.
 */
public class MainPagePresenter extends BasePresenterImpl<BaseView> implements BasePresenter {
    private final HomeConfigApi homeConfigApi = new HomeConfigApi();
    private final WritePlanApi writePlanApi = new WritePlanApi();
    private final JallaBexApi jallaBexApi = new JallaBexApi();
    private final NovelRepository novelRepository = new NovelRepository(new NovelApi2(), new BookRepository());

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
     * The configuration list is cached by HomeConfigApi for the screens that read it: under
     * CONFIG_LIST_KEY with the fields of the v2 screens, under CONFIG_NEW_LIST_KEY with those of
     * the v3 ones (the Write tab's spelling and outline entries, the editor, the Me tab).
     */
    @Override
    public void loadAppConfig() {
        addDisposable(homeConfigApi.getConfigList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configListBean -> {
                }, new ApiErrorCallback()));
        addDisposable(homeConfigApi.getNewConfigList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configNewListBean -> {
                }, new ApiErrorCallback()));
        // The editor's skins, kept per author as the older main page keeps them (DiscoverPresenter.saveSkinList).
        addDisposable(RetrofitClient.getInstance().getAuthorConfigApi().getSkinList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skinList",
                        GsonUtil.getGson().toJson(response.getResults().getSkinList())), new ApiErrorCallback()));
    }

    /**
     * Also stores whether the writing competition is open (IS_OPEN_WRITE_COMPETITION, read by the
     * Me tab, the room status poll and the editor's word reports), asked only with a session.
     */
    @Override
    public void loadWritePlanConfig() {
        addDisposable(writePlanApi.getWritePlanConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadWritePlanList, new ApiErrorCallback()));
        if (!MiscUtils.isEmptyOrNull(UserInfo.getYwguid(App.getInstance())) && !MiscUtils.isEmptyOrNull(UserInfo.getYwkey(App.getInstance()))) {
            addDisposable(jallaBexApi.getRandomWord()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(), data), new ApiErrorCallback() {
                        @Override
                        public void onServerError(ServerException exception) {
                        }
                    }));
        }
    }

    /**
     * On each return to the page: the chapter voice configuration (VOICE_INPUT_CONFIG) that the
     * editor's dictation reads.
     */
    @Override
    public void start() {
        super.start();
        if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            addDisposable(novelRepository.fetchVoiceInputConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                    }, new ApiErrorCallback() {
                        @Override
                        public void onServerError(ServerException exception) {
                        }
                    }));
        }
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
