package com.app.main.common.contract;

/**
 * What the main page asks of its presenter.
 */
public interface BasePresenter extends com.app.base.BasePresenter {
    void loadHotWords();

    void loadHeatTagConfig();

    void loadUgcRankConfig();

    void loadRemoteConfig();

    void loadAppConfig();

    void loadSeedTopicFlag();

    void loadWritePlanConfig();

    /**
     * The discover tab was tapped again while showing.
     */
    void refreshDiscover();

    /**
     * The discover tab was entered from another tab.
     */
    void reloadDiscover();
}
