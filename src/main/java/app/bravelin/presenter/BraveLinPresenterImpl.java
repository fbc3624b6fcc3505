/*
 * Loads a paged list and acts on single items for the bound view, using two API objects.
 * BraveLinApi2 serves the pages and the per-id action, and BraveLinApi fetches one list item.
 * Paging keeps the current page number and a loading flag across calls. Only loadBraveLin is
 * guarded, so loadSummary and loadDetail may overlap with each other and with paging. All calls
 * subscribe on the IO scheduler and deliver on the Android main thread, where the private helpers
 * forward results to the view after a null check.
 */
package app.bravelin.presenter;

import android.text.TextUtils;

import app.api.BraveLinApi;
import app.api.BraveLinApi2;
import com.app.base.BasePresenterImpl;
import com.app.beans.midpage.MidPageBean;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.bravelin.contract.BraveLinPresenter;
import app.bravelin.contract.BraveLinView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

public class BraveLinPresenterImpl extends BasePresenterImpl<BraveLinView> implements BraveLinPresenter {
    /**
     * Page number of the last request; it starts at 1, so a first call with isRefresh false asks
     * for page 2.
     */
    private int page = 1;
    /**
     * True while a page request is pending; cleared in onBraveLinLoaded and in both error
     * handlers.
     */
    private boolean loading;
    private BraveLinApi2 braveLinApi ;
    private BraveLinApi listApi;

    public BraveLinPresenterImpl(BraveLinView v) {
        super(v);
        braveLinApi = new BraveLinApi2();
        listApi = new BraveLinApi();
    }

    @Override
    public void loadBraveLin(boolean isRefresh) {
        if (loading) {
            return;
        }
        loading = true;
        // Saved so a failure can undo the change. Example: from page 3, load more requests 4, and
        // a network error sets page back to 3; a failed refresh from page 3 also restores 3 rather
        // than leaving 1.
        final int previousPage = page;
        page = isRefresh ? 1 : page + 1;
        addDisposable(braveLinApi
                .getBraveLin(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MidPageBean>() {

                    @Override
                    public void accept(MidPageBean braveLinBean) throws Exception {
                        onBraveLinLoaded(isRefresh, braveLinBean);
                    }
                }, new ApiErrorCallback() {
                    // Neither error handler calls the view; only the page number and the flag are
                    // restored.
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        page = previousPage;
                        loading = false;
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        page = previousPage;
                        loading = false;
                    }
                }));
    }

    @Override
    public void loadSummary(String id) {
        // No loading guard: each call starts its own request, and only server errors are
        // overridden, with a toast; network errors go to ApiErrorCallback's own onNetError.
        addDisposable(listApi
                .getBraveLin(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MidPageBean.ListBean>() {

                    @Override
                    public void accept(MidPageBean.ListBean braveLinBean) throws Exception {
                        onListItemLoaded(braveLinBean);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    @Override
    public void loadDetail(String id) {
        // Sends submitBraveLinAction for the id. Success shows any server message, then the tip for
        // this id.
        addDisposable(braveLinApi
                .submitBraveLinAction(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {

                    @Override
                    public void accept(ApiResult braveLinBean) throws Exception {
                        // id is captured from the method argument, so the tip names the id that
                        // was sent even when several calls overlap.
                        onDetailLoaded(id, braveLinBean);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    private void onDetailLoaded(String id, ApiResult result) throws Exception {
        // TextUtils.isEmpty treats null and empty alike, so a result with no message shows no
        // toast but still reaches showTip.
        if (!TextUtils.isEmpty(result.getMessage())) {
            ToastHelper.showToast(result.getMessage());
        }
        if (view != null) {
            view.showTip(id);
        }
    }

    private void onListItemLoaded(MidPageBean.ListBean result) throws Exception {
        if (view != null) {
            view.showListItem(result);
        }
    }

    /**
     * The view is updated before loading is cleared, so a loadBraveLin call made from inside
     * showBraveLin is ignored.
     */
    private void onBraveLinLoaded(boolean isRefresh, MidPageBean result) throws Exception {
        if (view != null) {
            view.showBraveLin(result, isRefresh);
        }
        loading = false;
    }


}
