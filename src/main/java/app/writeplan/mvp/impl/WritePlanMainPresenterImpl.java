/*
 * Loads the write plan list and the author info and passes each to the callback that the base
 * class holds as view. The list always comes from the network; a network error is reported as a
 * null list, and a server error is shown only as a toast. Author info comes from a cached JSON
 * preference when that parses, and from the network otherwise. Results arrive on the main thread,
 * and every call to view is guarded by a null check.
 */
package app.writeplan.mvp.impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;

import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BasePresenterImpl;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;

import app.writeplan.mvp.WritePlanMainPresenter;
import app.writeplan.mvp.WritePlanMainView;
import app.api.MeApi;
import app.api.WritePlanApi;

public class WritePlanMainPresenterImpl extends BasePresenterImpl<WritePlanMainPresenter> implements WritePlanMainView {

    private WritePlanApi writePlanApi;

    private MeApi meApi;

    public WritePlanMainPresenterImpl(WritePlanMainPresenter view) {
        super(view);
        writePlanApi = new WritePlanApi();
        meApi = new MeApi();
    }

    @Override
    public void loadWritePlanList() {
        addDisposable(writePlanApi.getWritePlanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(writePlanListBean ->
                                dispatchWritePlanList(writePlanListBean)
                        , new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                // A network failure is reported as a null list, while the
                                // server-error handler below makes no callback.
                                if (view != null) {
                                    view.onWritePlanList(null);
                                }
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }

                        }));
    }

    private void dispatchWritePlanList(WritePlanListBean writePlanListBean) throws Exception {
        if (view != null) {
            view.onWritePlanList(writePlanListBean);
        }
    }

    @Override
    public void loadAuthorInfo(Context context) {
        // A missing or unparseable cached value is swallowed by the empty catch and leaves
        // authorBean null, which sends the call to the network.
        AuthorInfo authorBean = null;
        try {
            authorBean = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference(
                    "PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        } catch (Exception exception) {
        }
        // cached info is only used when a view can take it, otherwise it is fetched again
        if (authorBean != null && view != null) {
            view.onAuthorInfo(authorBean);
        } else {
            loadAuthorInfoFromNetwork(context);
        }
    }

    /**
     * Fetches author info from the network. Server errors are ignored and network errors get only
     * the default ApiErrorCallback handling, so on failure the callback may never be called.
     */
    public void loadAuthorInfoFromNetwork(Context context) {
        addDisposable(meApi.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authorBean ->
                                dispatchAuthorInfo(authorBean)
                        , new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                            }

                        }));
    }

    /**
     * Drops a null response, so on this path the callback only ever receives non-null author info.
     */
    private void dispatchAuthorInfo(AuthorInfo authorBean) throws Exception {
        if (authorBean != null) {
            if (view != null) {
                view.onAuthorInfo(authorBean);
            }
        }
    }

}
