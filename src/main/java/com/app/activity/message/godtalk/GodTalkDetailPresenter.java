/*
 * Presenter for the talk detail screen, which shows a question, its recorded answer and its
 * comments. loadGodTalkDetail chains three requests: the talk, its first comment page, then the
 * answer's download URL. Comment pages, report reasons, answer types, related novels and author
 * info load on their own. An audio answer is posted in three steps, uploadAudio, uploadAudioRecord
 * and submitAnswerAudio, and the talk is then reloaded. The godTalk and commentIndex fields carry
 * state between these calls, and a CountdownTask shows the time left until expiry until detachView
 * stops it.
 */
package com.app.activity.message.godtalk;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.godtalk.GodTalk;
import com.app.beans.godtalk.GodTalkCommentWrapper;
import com.app.beans.godtalk.GodTalkCommentWrapper.GodTalkComment;
import com.app.beans.godtalk.RecordApplyUploadBean;
import com.app.beans.godtalk.TypeMap;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.GodTalkApi;
import com.app.network.api.PlaceholderApi;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ErrorCallback;
import com.app.utils.ImageUtils;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.view.ToastHelper;

import module.core.library.NativeUploader;
import app.api.MeApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

public class GodTalkDetailPresenter extends BasePresenterImpl<GodTalkView>
        implements GodTalkPresenter {
    /**
     * Null until a talk detail response succeeds inside requestCommentPage. submitAnswerAudio and
     * loadMoreComments dereference it, so loadGodTalkDetail must have succeeded before either is
     * called.
     */
    GodTalk godTalk = null;

    /**
     * Paging cursor sent as "fromIndex" by loadComments. It is reset to 0 when a talk is loaded or
     * a short list is reloaded, and is set to the last comment's index after each page arrives.
     */
    private long commentIndex = 0;

    /**
     * Used only by loadAuthorInfo, to fetch the author's info.
     */
    private MeApi audioRecorder = new MeApi();

    /**
     * Null when no countdown exists. startCountdown cancels any live task before creating a new
     * one, so at most one task updates the expiry text at a time.
     */
    private CountdownTask countdownTask = null;

    /**
     * Service behind every request in this presenter except the author-info request.
     */
    GodTalkApi talkApi = RetrofitClient.getInstance().getGodTalkApi();

    PlaceholderApi answerApi = RetrofitClient.getInstance().getPlaceholderApi();

    public GodTalkDetailPresenter(GodTalkView view) {
        super(view);
    }

    /**
     * Returns the index of the last comment in the page, or 0 when hasValidComments rejects the
     * wrapper. For a page whose comments have indices 31 to 40 it returns 40, which becomes the
     * next "fromIndex".
     */
    private long getLastCommentIndex(GodTalkCommentWrapper results) {
        long index = 0;
        if (GodTalkCommentWrapper.hasValidComments(results)) index = results.getCommentList().get(results.getCommentList().size() - 1).getIndex();
        return index;
    }

    /**
     * Forwards the reply id and the caller's flag to the view unchanged. The result argument is
     * not read.
     */
    private void applyCommentAction(GodTalkComment comment,
                                    boolean deleted,
                                    ApiResult result) throws Exception {
        this.view.onCommentDeleted(comment.getReplyId(), deleted);
        view.onRequestFinished();
    }

    private void showTypeList(List answerTypes) throws Exception {
        this.view.showAnswerTypes(answerTypes);
    }

    /**
     * A null author info is skipped, so the view keeps whatever it showed before.
     */
    private void showAuthorInfo(AuthorInfo info) throws Exception {
        if (info != null) {
            this.view.showAuthorInfo(info);
        }
    }

    // Only an answered talk (status 1) has comments to fetch; otherwise an empty page is emitted.
    private Publisher<HttpResponse<GodTalkCommentWrapper>> requestCommentPage(String commentId, HttpResponse<GodTalk> response) throws Exception {
        // A detail response with any code other than 2000 throws here, which ends the whole chain
        // in loadGodTalkDetail's error callback.
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        } else {
            // Assigned on the io thread, so the later steps of the chain and any later presenter
            // call can read the talk.
            godTalk = response.getResults();
            if (godTalk.getStatus() == 1) {
                HashMap<String, String> condition = new HashMap<>();
                condition.put("lqid", godTalk.getLqid());
                // The first page always starts at index 0, whatever commentIndex holds.
                condition.put("fromIndex", "0");
                if (!MiscUtils.isEmptyOrNull(commentId)) condition.put("commentId",commentId);
                return talkApi.getCommentList(condition).toFlowable(BackpressureStrategy.BUFFER);
            }
        }
        // For a talk whose status is not 1, this emits a made-up response with code 2000 and an
        // empty wrapper. The next step then sees success without a network call.
        return Flowable.create(emitter -> emitter.onNext(new HttpResponse<>(2000, "", new GodTalkCommentWrapper())), BackpressureStrategy.BUFFER);
    }

    private void showRecommendList(List books) throws Exception {
        this.view.showRelatedNovels(books);
    }

    /**
     * Success handler for refuseQuestion. The result is ignored, and the view is only told the
     * refusal went through.
     */
    private void onActionDone(ApiResult result) throws Exception {
        this.view.onRejectSuccess();
    }

    /**
     * Success handler for reportQuestion. The result is ignored, and the view is only told the
     * report went through.
     */
    private void onRefreshDone(ApiResult result) throws Exception {
        this.view.onReportSuccess();
    }

    /**
     * Fetches the reasons a comment can be reported and hands them to the view.
     */
    @Override
    public void loadCommentReportOptions() {
        // Every chain in this presenter follows the same shape. The map step turns a code other
        // than 2000 into a ServerException, the request runs on the io scheduler, results are
        // delivered on the main thread, and the subscription is handed to addDisposable.
        addDisposable(talkApi.getCommentReportEnumList()
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TypeMap>>() {
                    @Override
                    public void accept(List<TypeMap> results) throws Exception {
                        view.showCommentReportTypes(results);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base callback's handling runs first, and then the view's loading
                        // state is cleared. The other ErrorCallback handlers in this presenter do
                        // the same.
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void loadRelatedNovels() {
        // Fetches the related novel list and passes it to the view through showRecommendList.
        addDisposable(talkApi.getNovelList()
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showRecommendList(books), new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void startCountdown(long expirationTimestamp) {
        if (countdownTask != null && !countdownTask.isCancelled()) cancelCountdown();
        this.countdownTask = new CountdownTask(expirationTimestamp);
        // The task is started with no parameters, since doInBackground ignores its arguments.
        countdownTask.execute();
    }

    @Override
    public void reportComment(GodTalk godTalk, GodTalkComment comment, String reason) {
        addDisposable(talkApi.reportComment(godTalk.getLqid(), comment.getReplyId(), comment.getContent(), reason)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return new ApiResult(response.getCode(), response.getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> ToastHelper.showToast("举报成功"), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException ex) {
                        ToastHelper.showToast(ex.getMessage());
                    }
                }));
    }

    /**
     * Last step of posting an audio answer. vid and duration come from uploadAudioRecord. Only a
     * 2000 response maps to true; any other code throws, so the false branch below is never
     * reached.
     */
    public void submitAnswerAudio(String _lqid, String _answerKey, String _md5, String vid, String duration) {
        addDisposable(talkApi.addAnswer(_lqid, vid, duration, _answerKey, _md5)
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse response) throws Exception {
                        if (response.getCode() == 2000) {
                            return true;
                        } else {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (result) {
                            view.onAnswerSuccess();
                            // Reloads the whole talk, using the current talk's question id, so the
                            // new answer and its URL are shown. This needs godTalk to be non-null.
                            loadGodTalk(godTalk.getQuestionId());
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void deleteComment(GodTalk godTalk, GodTalkComment comment, boolean value) {
        addDisposable(talkApi.deleteComment(godTalk.getLqid(), comment.getReplyId())
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return new ApiResult(response.getCode(), response.getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyCommentAction(comment, value, result), new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void loadQuestionReportOptions() {
        addDisposable(talkApi.getReportEnumList()
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TypeMap>>() {
                    @Override
                    public void accept(List<TypeMap> results) throws Exception {
                        view.showQuestionReportTypes(results);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    /**
     * Requires countdownTask to be non-null; startCountdown and detachView check this before
     * calling. cancel(true) interrupts the task's sleep, and a cancelled AsyncTask gets
     * onCancelled instead of onPostExecute, so no final text is written.
     */
    public void cancelCountdown() {
        countdownTask.cancel(true);
        // Clearing the field lets the null checks in startCountdown and detachView skip a task
        // that is already gone.
        countdownTask = null;
    }

    @Override
    public void loadAuthorInfo() {
        addDisposable(audioRecorder.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> showAuthorInfo(info), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException ex) {
                    }
                }));
    }

    @Override
    public void loadComments(String lqid, String commentId, boolean appendNextPage) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("lqid", lqid);
        condition.put("fromIndex", String.valueOf(commentIndex));
        if (!MiscUtils.isEmptyOrNull(commentId)) condition.put("commentId", commentId);
        addDisposable(talkApi.getCommentList(condition)
                .map(new Function<HttpResponse<GodTalkCommentWrapper>, GodTalkCommentWrapper>() {
                    @Override
                    public GodTalkCommentWrapper apply(HttpResponse<GodTalkCommentWrapper> response) throws Exception {
                        if (response.getCode() == 2000) {
                            return response.getResults();
                        } else {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GodTalkCommentWrapper>() {
                    @Override
                    public void accept(GodTalkCommentWrapper results) throws Exception {
                        // Advances the cursor to the last comment of this page. An empty page
                        // resets it to 0.
                        commentIndex = getLastCommentIndex(results);
                        view.showComments(results, appendNextPage);
                        // Any non-empty page counts as "more", and only an empty page ends paging.
                        // If a page of 3 comments is followed by an empty one, the first call
                        // triggers onHasMoreComments and the second triggers onNoMoreComments.
                        if (results != null && results.getCommentList() != null && results.getCommentList().size() >= 1)
                            view.onHasMoreComments();
                        else
                            view.onNoMoreComments();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void refuseQuestion(String godTalkId) {
        addDisposable(talkApi.refuseQuestion(godTalkId)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() == 2000) {
                            return new ApiResult(response.getCode(), response.getInfo());
                        } else {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onActionDone(result), new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void loadGodTalk(final String godTalkId) {
        loadGodTalkDetail(godTalkId, null);
    }

    @Override
    public void loadGodTalkDetail(final String godTalkId, final String commentId) {
        // Resets the cursor so a later loadComments cannot continue from an earlier talk's page.
        commentIndex = 0;
        addDisposable(talkApi.getQaDetail(godTalkId).toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(talk -> requestCommentPage(commentId, talk))
                .flatMap(new Function<HttpResponse<GodTalkCommentWrapper>, Flowable<HttpResponse<String>>>() {
                    @Override
                    public Flowable<HttpResponse<String>> apply(HttpResponse<GodTalkCommentWrapper> response) throws Exception {
                        // The godTalk field read here was set in the previous flatMap on the same
                        // stream, so it already holds this talk.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        } else if (godTalk.getStatus() == 1) {
                            // Stores the first page on the talk and moves the cursor past it, so
                            // loadMoreComments continues after these comments.
                            commentIndex = getLastCommentIndex(response.getResults());
                            godTalk.setComments(response.getResults());
                            return talkApi.getDownloadUrl(godTalk.getQuestionId(), godTalk.getAnswerId()).toFlowable(BackpressureStrategy.BUFFER);
                        } else {
                            // A talk whose status is not 1 gets an empty-string download URL
                            // without a request.
                            return Flowable.create(emitter -> emitter.onNext(new HttpResponse<>(2000, "", "")), BackpressureStrategy.BUFFER);
                        }
                    }
                })
                .map(new Function<HttpResponse<String>, String>() {
                    @Override
                    public String apply(HttpResponse<String> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        } else {
                            return response.getResults();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String downloadUrl) throws Exception {
                        // The loading state is cleared before the talk is shown, so the view is
                        // ready for its content.
                        view.onRequestFinished();
                        godTalk.setAnswerUrl(downloadUrl);
                        view.showGodTalk(godTalk);
                        // Only a non-empty first page signals more comments. An empty page makes
                        // no paging call here.
                        if (godTalk.getComments() != null && godTalk.getComments().getCommentList() != null && godTalk.getComments().getCommentList().size() > 0) {
                            view.onHasMoreComments();
                        }
                        // The answer is auto-played only for a talk with status 1.
                        if (godTalk.getStatus() == 1) view.playAnswer(godTalk);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException ex) {
                        // Clears the loading state and shows the server's message.
                        view.onRequestFinished();
                        ToastHelper.showToast(ex.getMessage());
                    }
                }));
    }

    @Override
    public void reportQuestion(String godTalkId, String reason) {
        addDisposable(talkApi.reportQuestion(godTalkId, reason)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() == 2000) {
                            return new ApiResult(response.getCode(), response.getInfo());
                        } else {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onRefreshDone(result), new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    @Override
    public void detachView() {
        // The countdown is stopped after the base detach, so the background loop ends and sends no
        // more updates to the view.
        super.detachView();
        if (countdownTask != null && !countdownTask.isCancelled()) cancelCountdown();
    }

    @Override
    public void uploadAudio(String localPath, String lqid, String answerKey, String md5) {
        File file = new File(localPath);
        if (file.exists()) {
            try {
                long size = file.length();
                final String fileMd5 = ImageUtils.getFileHash(file, "MD5");
                final String sha1 = ImageUtils.getFileHash(file, "SHA1");
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(localPath);
                // prepare() runs synchronously on the calling thread. getDuration() is in
                // milliseconds, and integer division truncates, so 65400 ms becomes 65 seconds.
                player.prepare();
                // Duration in seconds
                final Integer duration = player.getDuration() / 1000;
                // The player is released before the network call, since only its duration was
                // needed.
                player.release();
                // Asks for an upload slot, declaring the file type "amr" and the size in bytes as
                // a decimal string.
                addDisposable(talkApi.applyUpload(fileMd5, "amr", size + "", sha1, UserInfo.getYwguid(App.getInstance()))
                        .map(new Function<HttpResponse<RecordApplyUploadBean>, RecordApplyUploadBean>() {
                            @Override
                            public RecordApplyUploadBean apply(HttpResponse<RecordApplyUploadBean> response) throws Exception {
                                if (response.getCode() == 2000) {
                                    return response.getResults();
                                } else {
                                    throw new ServerException(response.getCode(), response.getInfo());
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RecordApplyUploadBean>() {
                            @Override
                            public void accept(RecordApplyUploadBean upload) throws Exception {
                                // Passes the caller's md5, not fileMd5, on to the final submit.
                                // fileMd5 is used only for the apply request.
                                uploadAudioRecord(upload, file, sha1, lqid, answerKey, md5, duration);
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                super.accept(throwable);
                                view.onRequestFinished();
                            }
                        }));
            } catch (IOException e) {
                // An IOException from hashing or preparing the player is printed, loading is
                // cleared and a failure toast is shown.
                e.printStackTrace();
                view.onRequestFinished();
                ToastHelper.showToast("添加回答失败");
            }
        }
    }

    /**
     * Second step of posting an audio answer. It sends the file to the server and port returned by
     * the apply request, then calls submitAnswerAudio with the vid from that same response.
     */
    public void uploadAudioRecord(RecordApplyUploadBean bean, File file, String sha1, String lqid, String answerKey, String md5, int duration) {
        final String url = "http://" + bean.getServer() + ":" + bean.getPort() + "/ftn_handler";
        // The check key and the SHA1 text are encoded by NativeUploader into the byte form that
        // uploadChunk takes.
        final byte[] checkKeyBytes = NativeUploader.encodeBytes(bean.getCheckkey());
        final byte[] sha1Bytes = NativeUploader.encodeBytes(sha1);
        try {
            // The file is opened here on the calling thread and closed in the finally block of the
            // background body.
            final RandomAccessFile rf = new RandomAccessFile(file, "rw");
            final int length = (int) file.length();
            // Upload the whole file in one chunk; success when all bytes were sent
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                    try {
                        // Sends bytes from offset 0 for the full length. The upload counts as
                        // successful only when the returned value is at least the file length.
                        if (NativeUploader.uploadChunk(checkKeyBytes, sha1Bytes, url, length, rf, 0L, length) >= length) {
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    } finally {
                        // Closes the file even when uploadChunk throws; the exception then reaches
                        // the error consumer.
                        rf.close();
                    }
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {
                            if (success) {
                                // The duration is sent as seconds in text form, for example "65".
                                submitAnswerAudio(lqid, answerKey, md5, bean.getVid(), duration + "");
                            } else {
                                view.onRequestFinished();
                                ToastHelper.showToast("添加回答失败");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any failure in the upload stream clears the loading state and shows
                            // the same failure toast as a short upload.
                            view.onRequestFinished();
                            ToastHelper.showToast("添加回答失败");
                        }
                    });
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the exception is only printed. No upload starts, and
            // the view gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void loadMoreComments(long lastCommentIndex, int listSize, String commentId) {
        if (listSize < 10) {
            commentIndex = 0;
            loadComments(godTalk.getLqid(), commentId, false);
        } else {
            commentIndex = lastCommentIndex;
            loadComments(godTalk.getLqid(), commentId, true);
        }
    }

    @Override
    public void loadAnswerTypes() {
        addDisposable(talkApi.getAnswerTypes()
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(types -> showTypeList(types), new ErrorCallback() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        view.onRequestFinished();
                    }
                }));
    }

    // Counts down once per second and shows the remaining time
    class CountdownTask extends AsyncTask<Long, String, Boolean> {
        /**
         * Worked out once from the expiration timestamp. It is decremented on the background
         * thread and read again in onPostExecute.
         */
        private long remainingSeconds;

        public CountdownTask(long expiration) {
            remainingSeconds = TimeUtils.getRemainingSeconds(expiration);
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            while (remainingSeconds > 0 && !isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return false;
                }
                remainingSeconds--;
                publishProgress(TimeUtils.formatHms(remainingSeconds));
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                view.updateExpireTime("已过期");
            } else {
                view.updateExpireTime(TimeUtils.formatHms(remainingSeconds));
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            view.updateExpireTime(text[0]);
        }
    }
}
