/*
 * Pairs a presenter with four requests (sites, categories from a parameter map, attributes for a
 * site number, and novel creation) with a view in which every callback has an empty default. Each
 * screen overrides only what it needs, and unhandled calls do nothing.
 */
package com.app.contract.write;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.beans.message.NovelSites;
import com.app.beans.write.DialogNovelCategory;
import com.app.beans.write.NovelAttr;

import java.util.HashMap;
import java.util.List;

/**
 * The screens that create a dialog novel (site, details, category) and their presenter. Each
 * screen answers only the calls that concern it.
 */
public interface NovelSitesContract {

    interface NovelSitesPresenter extends BasePresenter {
        void loadSites();

        void loadCategories(HashMap<String, String> params);

        void loadNovelAttr(int website);

        void createNovel(HashMap<String, String> params);
    }

    interface NovelSitesView extends BaseView<NovelSitesPresenter> {
        default void showSites(List<NovelSites> sites) {
        }

        default void onSitesLoaded(List<NovelSites> sites) {
        }

        default void onSitesLoadFailed(String message) {
        }

        default void onCategoriesLoaded(List<DialogNovelCategory> categories) {
        }

        default void onAttrLoaded(NovelAttr attr) {
        }

        /**
         * onAttrLoaded and onNovelAttrLoaded take the same type. A screen that overrides only one
         * of them will not hear calls made to the other.
         */
        default void onNovelAttrLoaded(NovelAttr attr) {
        }

        default void onLoadFailed(String message) {
        }

        default void onNovelCreated(String result) {
        }

        default void onCreateFailed(String message) {
        }
    }
}
