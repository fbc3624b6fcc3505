/*
 * Drives a name-search screen. It loads the filter options, searches names for a chosen language,
 * gender set and wordsnum set, copies a picked name to the clipboard and records that use on the
 * server. Every request goes through NamesSearchRepository on an IO thread and reports back on the
 * main thread. searchNames clears earlier subscriptions before it starts, while the other calls
 * only add theirs. Network and server errors for the config and the search both end in showError.
 * The usage record ignores its outcome apart from the base network-error handling.
 */
package com.app.activity.write.chapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.core.contract.chapter.NameSearchPresenterContract;
import app.core.contract.chapter.NameSearchView;
import app.api.NamesSearchApi;
import app.repository2.NamesSearchRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class NameSearchPresenter extends BasePresenterImpl<NameSearchView> implements NameSearchPresenterContract{
  private static final String TAG = "k2";
  NamesSearchRepository nameRepository;


  public NameSearchPresenter(NameSearchView view) {
    super(view);
    nameRepository = new NamesSearchRepository(new NamesSearchApi());
  }

  @Override
  public void searchNames(NamesSearchConfBean.ItemBean language, List<NamesSearchConfBean.ItemBean> genderSelected, List<NamesSearchConfBean.ItemBean> wordsNumSelected) {
    // Runs before the new request is added, so it affects only subscriptions added earlier,
    // including those from loadNameSearchConfig or recordNameUsage.
    clearDisposables();
    StringBuilder gender = new StringBuilder();
    StringBuilder wordsNumStr = new StringBuilder();
    // Joins the selected ids with commas and no trailing separator: ids 1 and 3 give "1,3". An
    // empty selection gives an empty string, which is still sent as the gender value.
    for (int i = 0; i < genderSelected.size(); i++) {
      if(i == 0) {
        gender.append(genderSelected.get(i).getId());
      } else {
        gender.append(",");
        gender.append(genderSelected.get(i).getId());
      }
    }
    // Same joining for wordsnum. For example, ids 2, 3 and 4 give "2,3,4".
    for (int i = 0; i < wordsNumSelected.size(); i++) {
      if(i == 0) {
        wordsNumStr.append(wordsNumSelected.get(i).getId());
      } else {
        wordsNumStr.append(",");
        wordsNumStr.append(wordsNumSelected.get(i).getId());
      }
    }
    Logger.info(TAG, "gender = " + gender.toString() + ", wordsnum = " + wordsNumStr.toString());
    HashMap<String, String> paramMap = new HashMap<>();
    // language is dereferenced here, so it must not be null. Only its id is sent, as a string.
    paramMap.put("language", String.valueOf(language.getId()));
    paramMap.put("gender", gender.toString());
    paramMap.put("wordsnum", wordsNumStr.toString());
    addDisposable(nameRepository.getNamesSearchResults(paramMap)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<NamesSearchResultBean.NamelistBean>>() {
          @Override
          public void accept(List<NamesSearchResultBean.NamelistBean> resultBeans) throws Exception {
            // An empty list goes to showEmptyResult instead of showNameResults, so the view never
            // receives an empty result list.
            if(resultBeans.size() > 0) {
              view.showNameResults(resultBeans);
            } else {
              view.showEmptyResult();
            }
          }
        }, new ApiErrorCallback() {
          @Override
          public void onNetError(ExceptionHandler.NetException e) {
            // Runs the base network-error handling first and then switches the view to its error
            // state. Server errors skip the base handling and only call showError.
            super.onNetError(e);
            view.showError();
          }

          @Override
          public void onServerError(ServerException e) {
            view.showError();
          }
        }));
  }

  @Override
  public void loadNameSearchConfig() {
    addDisposable(nameRepository.getNamesSearchConfig()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<NamesSearchConfBean>() {
          @Override
          public void accept(NamesSearchConfBean namesSearchConfBean) throws Exception {
            view.showNameSearchConfig(namesSearchConfBean);
          }
        }, new ApiErrorCallback() {
          @Override
          public void onNetError(ExceptionHandler.NetException e) {
            super.onNetError(e);
            view.showError();
          }

          @Override
          public void onServerError(ServerException e) {
            view.showError();
          }
        }));
  }

  @Override
  public void copyNameAndRecord(NamesSearchResultBean.NamelistBean selectedNameBean, String novelId, String chapterId) {
    // The success toast is shown before the clipboard write, without checking it.
    ToastHelper.showResToast(R.string.random_name_copy_success);
    // Casts the view to Activity to reach the clipboard service, so the view must be an Activity.
    ClipboardManager systemService = (ClipboardManager) ((Activity)view).getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData data= ClipData.newPlainText("label",selectedNameBean.getName());
    systemService.setPrimaryClip(data);
    // Sends the result bean's id as nameIdx, and passes an empty wordsType.
    recordNameUsage(novelId, "", chapterId, String.valueOf(selectedNameBean.getId()), selectedNameBean.getName());
  }

  /**
   * Builds the record request from the keys CBID, CCID, nameIdx and name.
   */
  public void recordNameUsage(String novelId, String wordsType, String chapterId, String resultIdx, String name) {
    HashMap<String, String> paramMap = new HashMap<>();
    paramMap.put("CBID", novelId);
    paramMap.put("CCID", chapterId);
    paramMap.put("nameIdx", resultIdx);
    paramMap.put("name", name);
    addDisposable(nameRepository.saveNamesSearchRecord(paramMap)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResult>() {
          // A successful save needs no UI change. Server errors are also dropped, and network
          // errors only reach the base handler.
          @Override
          public void accept(ApiResult apiResult) throws Exception {

          }
        }, new ApiErrorCallback() {
          @Override
          public void onNetError(ExceptionHandler.NetException e) {
            super.onNetError(e);
          }

          @Override
          public void onServerError(ServerException e) {

          }
        }));
  }
}
