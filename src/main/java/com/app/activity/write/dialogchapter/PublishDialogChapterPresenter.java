/*
 * Serves the dialog chapter publish page. requestPageMessage and publish both read the chapter's
 * sentences from its JSON content string, treating an empty string as no sentences. The first
 * joins the sentences' text into the page-message request; the second sends the sentence list
 * itself with the chapter's ids, title, right role and status. showTimePicker chains a date picker
 * into a time picker and gives the view the chosen moment as text. Publish results come back on
 * the main thread, and every failure path hides the loading state.
 */
package com.app.activity.write.dialogchapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.PublishPageMessageBean;
import com.app.contract.write.PublishContract;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.utils.GsonUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Publishes a dialog chapter, now or at a chosen time, and fetches what the publish page shows
 * about the work.
 */
public class PublishDialogChapterPresenter extends BasePresenterImpl<PublishContract.View> implements PublishContract.Presenter {

    public PublishDialogChapterPresenter(PublishContract.View view) {
        super(view);
    }

    public void requestPageMessage(DialogChapterBean chapter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", chapter.getCBID());
        // The sentence count comes from the chapter's own field rather than from the list parsed
        // below.
        params.put("sentenceNum", String.valueOf(chapter.getSentenceNum()));
        StringBuilder content = new StringBuilder();
        List<DialogChapterSentenceBean> lines = StringUtils.isEmpty(chapter.getContentListStr()) ? new ArrayList<>()
                : GsonUtils.getGson().fromJson(chapter.getContentListStr(), new TypeToken<List<DialogChapterSentenceBean>>() {
                }.getType());
        for (DialogChapterSentenceBean sentence : lines) {
            // Sentences of content type 2 add nothing; all others add their content with no
            // separator, so "Hi" and "there" give "Hithere".
            content.append(sentence.getContentType() == 2 ? "" : sentence.getContent());
        }
        params.put("chapterContent", content.toString());
        // CCID is sent only when the chapter has one.
        if (!StringUtils.isEmpty(chapter.getCCID())) {
            params.put("CCID", chapter.getCCID());
        }
        new ChapterApi(App.getAppContext()).getPublishPageMessage(params, new BaseApi.ResultCallback<PublishPageMessageBean>() {
            @Override
            public void onSuccess(PublishPageMessageBean result) {
                // Only the success result is handled in this callback.
                view.showPageMessage(result);
            }
        });
    }

    /** A date, then a time; the chosen minute is the publish time, at :00 seconds. */
    public void showTimePicker(Activity activity) {
        Calendar now = Calendar.getInstance();
        // Both pickers open on the current date and time, and the time picker uses the 24-hour
        // clock.
        new DatePickerDialog(activity, (datePicker, year, month, day) ->
                new TimePickerDialog(activity, (timePicker, hour, minute) ->
                        view.showPublishTime(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute)),
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void publishNewChapter(DialogChapterBean chapter) {
        // This sends the same request as publishExistingChapter, with whatever CCID the chapter
        // has.
        publish(chapter);
    }

    public void publishExistingChapter(DialogChapterBean chapter) {
        publish(chapter);
    }

    /** Sends the chapter as DialogChapterPresenter does; sentences deleted before they were sent stay out. */
    private void publish(DialogChapterBean chapter) {
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", chapter.getCBID());
        // A null CCID is sent as an empty string.
        map.put("CCID", chapter.getCCID() == null ? "" : chapter.getCCID());
        map.put("rightrole", chapter.getRightrole());
        map.put("chaptertitle", chapter.getChaptertitle());
        List<DialogChapterSentenceBean> sentences = StringUtils.isEmpty(chapter.getContentListStr()) ? new ArrayList<>()
                : GsonUtils.getGson().fromJson(chapter.getContentListStr(),
                new TypeToken<List<DialogChapterSentenceBean>>() {
                }.getType());
        List<DialogChapterSentenceBean> sent = new ArrayList<>();
        for (DialogChapterSentenceBean sentence : sentences) {
            // For example, a sentence with opType del and a CSTID is kept, while one with opType
            // del and an empty CSTID is dropped; sentences with any other opType are always kept.
            if (!"del".equals(sentence.getOpType()) || !StringUtils.isEmpty(sentence.getCSTID())) {
                sent.add(sentence);
            }
        }
        map.put("dialogList", GsonUtils.getGson().toJson(sent));
        map.put("status", "" + chapter.getStatus());
        // Only status 5 adds publishtime; every other status sends none.
        if (chapter.getStatus() == 5) {
            map.put("publishtime", chapter.getPublishtime());
        }
        addDisposable(RetrofitClient.getInstance().getChapterApi().publishChapter(map)
                .map(response -> {
                    // A non-2000 code becomes a ServerException, which reaches onServerError
                    // below.
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response.getResults();
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(published -> view.onPublishSuccess(published), new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        // Server errors hide the loading state and show the server's message.
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base class handles the error first, and then the loading state is
                        // hidden.
                        super.onError(throwable);
                        view.hideLoading();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }
}
