/*
 * Backs the first page of creating a dialog novel. Sites, categories and the create call go
 * through one HttpRequester, each with its parameters passed through dialog(); the answer text is
 * parsed, or for create forwarded as is. The field limits come instead over Retrofit with RxJava,
 * and that subscription goes to addDisposable. Every result and failure reaches the view only
 * while the view is non-null.
 */
package com.app.activity.write.dialognovel;

import com.app.base.BasePresenterImpl;
import com.app.beans.message.NovelSites;
import com.app.beans.write.DialogNovelCategory;
import com.app.beans.write.NovelAttr;
import com.app.commponent.HttpTool;
import com.app.contract.write.NovelSitesContract;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.network.RetrofitClient;
import com.app.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Creating a dialog novel (isfinelayout 2): the sites it may go to, its categories, the site's
 * field limits, and the new work itself, each handed to the screen that asked.
 */
public class DialogNovelCreateFirstPagePresenter extends BasePresenterImpl<NovelSitesContract.NovelSitesView>
        implements NovelSitesContract.NovelSitesPresenter {

    /**
     * Built once in the constructor from the App instance rather than from the view, and shared by
     * loadSites, loadCategories and createNovel.
     */
    private final HttpRequester requester;

    public DialogNovelCreateFirstPagePresenter(NovelSitesContract.NovelSitesView view) {
        super(view);
        requester = new HttpRequester(com.app.application.App.getInstance());
    }

    /** The form of a dialog novel's request: a field left unset (null) is not sent. */
    private static HashMap<String, String> dialog(HashMap<String, String> params) {
        // Copies into a new map, so the caller's map is left as it was; for example {title: "A",
        // intro: null} becomes {title: "A", isfinelayout: "2"}.
        HashMap<String, String> all = new HashMap<>();
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) all.put(param.getKey(), param.getValue());
        }
        // Put in last, so it overrides any isfinelayout the caller set.
        all.put("isfinelayout", "2");
        return all;
    }

    @Override
    public void loadSites() {
        // Sends no fields of its own, only isfinelayout.
        requester.load(HttpTool.Url.GET_ALL_SITES.toString(), dialog(new HashMap<>()), new ApiCallbacks.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The answer text is read as a JSON array of NovelSites.
                List<NovelSites> sites = GsonUtils.getGson().fromJson(result, new TypeToken<List<NovelSites>>() {
                }.getType());
                if (view != null) view.showSites(sites);
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) view.onSitesLoadFailed(e.getMessage());
            }
        });
    }

    @Override
    public void loadCategories(HashMap<String, String> params) {
        requester.load(HttpTool.Url.GET_CATEGORY_LIST.toString(), dialog(params), new ApiCallbacks.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The answer text is read as a JSON array of DialogNovelCategory.
                List<DialogNovelCategory> categories = GsonUtils.getGson().fromJson(result,
                        new TypeToken<List<DialogNovelCategory>>() {
                        }.getType());
                if (view != null) view.onCategoriesLoaded(categories);
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) view.onLoadFailed(e.getMessage());
            }
        });
    }

    /** The limits come as one JSON text a site; the screen gets the website's, or null. */
    @Override
    public void loadNovelAttr(int website) {
        addDisposable(RetrofitClient.getInstance().getNovelApi().getNovelAttrConf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    NovelAttr found = null;
                    if (response.getResults() != null) {
                        for (String json : response.getResults()) {
                            NovelAttr attr = GsonUtils.getGson().fromJson(json, NovelAttr.class);
                            // Every entry is parsed even after a match, but found keeps the first
                            // whose site equals website; for website 3 and sites [1, 3, 3], the
                            // first 3 is kept.
                            if (found == null && attr.getSite() == website) found = attr;
                        }
                    }
                    // Results that are absent and results without a match both give null.
                    if (view != null) view.onNovelAttrLoaded(found);
                }, error -> {
                    // Any error also gives null, so the view cannot tell a failed request from a
                    // site that has no limits.
                    if (view != null) view.onNovelAttrLoaded(null);
                }));
    }

    @Override
    public void createNovel(HashMap<String, String> params) {
        // Sent as a post, unlike the loads, and the raw answer text goes to the view unparsed.
        requester.post(HttpTool.Url.ADD_NOVEL.toString(), dialog(params), new ApiCallbacks.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (view != null) view.onNovelCreated(result);
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) view.onCreateFailed(e.getMessage());
            }
        });
    }
}
