/*
 * Turns the vote form's fields into one JSON object and posts it through the novel search API. On
 * the main thread it passes the saved vote from the response to the view; server errors are shown
 * as a toast.
 */
package com.app.activity.write.chapter;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.AuthorWordsVote;
import com.app.contract.write.vote.AddVotePresenter;
import com.app.contract.write.vote.AddVoteView;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Posts the vote form as JSON and hands the vote that the server saved back to the form. */
public class AddVotePresenterImpl extends BasePresenterImpl<AddVoteView> implements AddVotePresenter {

    public AddVotePresenterImpl(AddVoteView view) {
        super(view);
    }

    @Override
    public void addVote(String vid, String title, String votetype, String days, List<String> options,
                        String vtype, String CBID, String CCID) {
        // A LinkedHashMap keeps the keys in this order in the JSON. vid is sent under the CWVID
        // key.
        Map<String, Object> vote = new LinkedHashMap<>();
        vote.put("CWVID", vid);
        vote.put("title", title);
        vote.put("votetype", votetype);
        vote.put("days", days);
        // The options list becomes a JSON array of strings.
        vote.put("options", options);
        vote.put("vtype", vtype);
        vote.put("CBID", CBID);
        vote.put("CCID", CCID);
        // The vote is sent as a JSON request body rather than as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                GsonUtil.getGson().toJson(vote));
        addDisposable(RetrofitClient.getInstance().getNovelSearchApi().addVote(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HttpResponse<AuthorWordsVote> response) -> {
                    if (view != null) {
                        // The view gets the results just as the response holds them.
                        view.onVoteSubmitted(response.getResults());
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // Only server errors are handled in this override; other errors are left
                        // to ApiErrorCallback's own handling.
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }
}
