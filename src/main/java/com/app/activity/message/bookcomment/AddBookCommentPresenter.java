/*
 * Presenter behind the review screen: start() fetches the user's novel list, and publishComment
 * validates the input and submits a review. Both requests run on the io scheduler and deliver
 * results on the Android main thread, reporting back through the BookCommentView. Publishing
 * chains two requests: getNovelText supplies a string that is added to the parameters before
 * addNovel is sent.
 */
package com.app.activity.message.bookcomment;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.Novel;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;

import module.core.contract.review.BookCommentPresenter;
import module.core.contract.review.BookCommentView;
import app.api.NovelApi;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public class AddBookCommentPresenter extends BasePresenterImpl<BookCommentView> implements
        BookCommentPresenter{

    NovelApi novelApi = new NovelApi();


    public AddBookCommentPresenter(BookCommentView view){
        super(view);
    }

    @Override
    public void start(){
        loadNovels();
    }

    public void loadNovels(){
        addDisposable(novelApi.getNovelList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<Novel>>(){
                @Override
                public void accept(List<Novel> novels) throws Exception{
                    // A null or empty list only shows a toast and leaves the view's empty default
                    // Novel; otherwise the list is stored and its first novel is shown as the
                    // default.
                    if(novels != null && novels.size() > 0){
                        view.showNovels(novels);
                        view.showSelectedBook(novels.get(0));
                    }else{
                        ToastHelper.showToast("无有效上架的书");
                    }
                }
            },new ApiErrorCallback(){
                @Override
                public void onServerError(ServerException e){
                    ToastHelper.showToast(e.getMessage());
                }
            }));
    }

    @Override
    public void publishComment(Novel novel,String title,String content){

        // Loading is shown before validation, so each early return below has to hide it again.
        view.showLoading();
        if(MiscUtils.isEmptyOrNull(novel.getCBID())){
            ToastHelper.showToast("请选择书籍");
            view.hideLoading();
            return;
        }
        // A blank title is allowed; a non-blank one may be at most 25 characters counted on the
        // untrimmed text, so 24 letters plus two trailing spaces (26) is rejected.
        if(!MiscUtils.isEmptyOrNull(title.trim()) && title.length() > 25){
            ToastHelper.showToast("标题在25字以内");
            view.hideLoading();
            return;
        }
        if(MiscUtils.isEmptyOrNull(content.trim())){
            ToastHelper.showToast("评论内容不能为空");
            view.hideLoading();
            return;
        }
        // Length is counted on the untrimmed text, so two spaces plus "abc" (5 characters) passes
        // the 5-character minimum.
        if(!MiscUtils.isEmptyOrNull(content.trim()) && (content.length() < 5 || content.length() > 2000)){
            ToastHelper.showToast("评论内容在5-2000字以内");
            view.hideLoading();
            return;
        }

        // Declared final so the flatMap callback can add the extra key to it once validation has
        // passed.
        final HashMap params = new HashMap<>();
        params.put("CBID",novel.getCBID());
        params.put("title",title);
        params.put("content",content);

        addDisposable(novelApi.getNovelText()
            .flatMap(new Function<String,Flowable<ApiResult>>(){
                @Override
                public Flowable<ApiResult> apply(String s) throws Exception{
                    // The string emitted by getNovelText goes in under the key __aphash__ before
                    // addNovel is issued.
                    params.put("__aphash__",s);
                    return novelApi.addNovel(params);
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ApiResult>(){
                @Override
                public void accept(ApiResult apiResult) throws Exception{
                    // Both callbacks hide loading before reporting, so the dialog closes on
                    // success and on server error alike.
                    view.hideLoading();
                    view.showCommentSuccess(apiResult.getMessage());
                }
            },new ApiErrorCallback(){
                @Override
                public void onServerError(ServerException e){
                    view.hideLoading();
                    ToastHelper.showToast(e.getMessage());
                }
            }));
    }

}
