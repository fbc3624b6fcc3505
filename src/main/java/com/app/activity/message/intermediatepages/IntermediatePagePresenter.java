/*
 * Drives the intermediate-page editor: network calls run on the io scheduler, results arrive on
 * the main thread and go to the view, and each subscription is recorded with addDisposable.
 * Publishing an image page is a chain: compressAndUpload shrinks the image, uploadImage sends it,
 * and onImageUploadResult writes the returned URL into the shared pageBean. It then calls savePage
 * or createPage depending on the flags. Because pageBean is shared across that chain, the bean
 * passed to compressAndUpload is the one that gets published. start loads the relations and the
 * vote config without showing a vote-config error.
 */
package com.app.activity.message.intermediatepages;

import android.text.TextUtils;

import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.beans.midpage.MidPageBean;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.IntermediatePageBean;
import com.app.beans.write.BraveLinVoteConfigBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.network.RetrofitClient;
import com.app.utils.AudioRecordManager;
import com.app.utils.GsonUtil;
import com.app.utils.ImageUtils;
import com.app.view.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import app.bravelin.contract.MidPagePresenter;
import app.bravelin.contract.MidPageView;
import app.api.BraveLinApi;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class IntermediatePagePresenter extends BasePresenterImpl<MidPageView>
    implements MidPagePresenter {

  /**
   * Upload, save, create, relations and detail requests go through this instance, while
   * loadConfigs and loadVoteConfig call RetrofitClient directly.
   */
  BraveLinApi dataSource = new BraveLinApi();

  public IntermediatePagePresenter(MidPageView view) {
    super(view);
  }

  /**
   * Holds the page to publish between compressAndUpload and the upload callback. It starts as an
   * empty bean and is replaced only when isSave or isCreate is true.
   */
  IntermediatePageBean pageBean = new IntermediatePageBean();

  /**
   * Both server and network failures reset the view's upload state. On success the lambda passes
   * the flags in the order (isSave, isCreate) to match onImageUploadResult's parameters.
   */
  public void uploadImage(final String imagePath, boolean isCreate,
      boolean isSave) {
    Disposable disposable = dataSource.uploadMidImage(imagePath)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((ApiResult key) -> this.onImageUploadResult(isSave, isCreate, key),
            new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException exception) {
                view.resetUploadState();
              }

              @Override
              public void onNetError(ExceptionHandler.NetException exception) {
                view.resetUploadState();
              }
            });
    addDisposable(disposable);
  }

  @Override
  public void createPage(final IntermediatePageBean bean) {
    Disposable disposable = dataSource.saveIntermediatePage(bean)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((result) -> onPageCreateResult(result),
            new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException exception) {
                // Code 3300 is passed on as a publish result rather than a failure: the page id is
                // read from result.pageId in the error body and given to onPublishResult. If the
                // body is not JSON or has no result object, the exception is caught and the upload
                // state is reset.
                if (exception.getCode() == 3300) {
                  try {
                    JSONObject json = new JSONObject(exception.getResult());
                    String pageId = json.optJSONObject("result")
                        .optString("pageId");
                    view.onPublishResult(exception.getCode(), pageId, true,
                        exception.getMessage());
                  } catch (Exception e) {
                    e.printStackTrace();
                    view.resetUploadState();
                  }
                } else {
                  view.resetUploadState();
                }
              }
            });
    addDisposable(disposable);
  }

  @Override
  public void compressAndUpload(final String imagePath,
      final boolean isCreate, final boolean isSave, IntermediatePageBean bean) {
    // With both flags false, the upload runs alone and onImageUploadResult only reports the URL,
    // so pageBean keeps whatever it held before.
    if (isSave || isCreate) {
      pageBean = bean;
    }
    Luban.Builder builder = Luban
        .with(App.getAppContext());
    builder.load(imagePath);
    // Luban leaves files under 500 KB uncompressed.
    builder.ignoreBy(500);
    builder.setTargetDir(ImageUtils.getPhotoDirPath(App.getAppContext(), "images"));
    // Empty paths and paths ending in .gif, in any letter case, fail this filter, so Luban does
    // not compress them.
    builder.filter(new CompressionPredicate() {
      @Override
      public boolean apply(String path) {
        return !TextUtils.isEmpty(path) && !path.toLowerCase()
            .endsWith(".gif");
      }
    });
    builder.setCompressListener(new OnCompressListener() {
      @Override
      public void onStart() {

      }

      @Override
      public void onSuccess(File file) {
        uploadImage(file.getAbsolutePath(), isCreate, isSave);
      }

      // A compression failure still uploads the original file, so the publish chain continues; the
      // error is also posted to Bugly.
      @Override
      public void onError(Throwable e) {
        uploadImage(imagePath, isCreate, isSave);
        e.printStackTrace();
        CrashReport.postCatchedException(e);
      }
    });
    builder.launch();
  }

  @Override
  public void loadRelations(boolean isCreate) {
    Disposable disposable = dataSource.getIntermediatePagesRelations()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((IntermediatePagesRelationsBean intermediatePagesRelationsBean) -> this
                .onRelationsLoaded(isCreate, intermediatePagesRelationsBean),
            new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException exception) {
                ToastHelper.showToast(exception.getMessage());
              }
            });
    addDisposable(disposable);
  }

  @Override
  public void savePage(IntermediatePageBean bean) {

    // Unlike createPage, which reads an ApiResult, this reads the raw HttpResponse, and
    // onPageCreated pulls pageId out of its results.
    Disposable disposable = dataSource.fetchIntermediatePageRaw(bean)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((HttpResponse response) -> this
                .onPageCreated(response),
            new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException exception) {
                try {
                  // Any Exception is caught here, so an error body without a result object also
                  // ends in resetUploadState.
                  if (exception.getCode() == 3300) {
                    JSONObject json = new JSONObject(exception.getResult());
                    String pageId = json.optJSONObject("result")
                        .optString("pageId");
                    view.onPublishResult(exception.getCode(), pageId, true,
                        exception.getMessage());
                  } else {
                    view.resetUploadState();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  view.resetUploadState();
                }
              }
            });
    addDisposable(disposable);
  }

  //加载彩蛋章详情
  @Override
  public void loadBraveLinDetail(String pageId) {
    Disposable disposable = dataSource.getBraveLin(pageId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((bean) -> onBraveLinListLoaded(bean),
            new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException exception) {
                // Errors only show the server message; the view is not told the load failed.
                ToastHelper.showToast(exception.getMessage());
              }
            });
    addDisposable(disposable);
  }

  @Override
  public void showAudioDuration(final String filePath) {
    Disposable disposable = AudioRecordManager.getInstance()
        .observeDuration(filePath)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
          @Override
          public void accept(Integer integer) throws Exception {
            // Integer division drops the remainder: 3500 becomes "3''", and any value under 1000
            // becomes "0''".
            view.updateAudioLength(filePath, String.valueOf(integer / 1000) + "''");
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            ToastHelper.showToast(throwable.getMessage());
          }
        });
    addDisposable(disposable);
  }

  @Override
  public void loadConfigs() {
    Disposable disposable = RetrofitClient.getInstance().getAppConfigApi()
        .getConfList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResponse<ConfigListBean>>() {
          @Override
          public void accept(HttpResponse<ConfigListBean> response)
              throws Exception {
            // The config list goes to openVideoPicker. A server error leaves the view unchanged
            // and shows no toast.
            view.openVideoPicker(response.getResults());
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException exception) {

          }
        });
    addDisposable(disposable);
  }

  @Override
  public void start() {
    // Passing false keeps a failed vote-config fetch silent at start-up.
    loadRelations(false);
    loadVoteConfig(false);
  }

  private void onRelationsLoaded(boolean isCreate,
      IntermediatePagesRelationsBean intermediatePagesRelationsBean)
      throws Exception {
    view.onRelationsLoaded(intermediatePagesRelationsBean, isCreate);
  }

  private void onBraveLinListLoaded(MidPageBean.ListBean bean)
      throws Exception {
    // Skips the update when the view has already been released.
    if (view != null) {
      view.onBraveLinLoaded(bean);
    }
  }

  private void onPageCreated(HttpResponse response) throws Exception {

    // The results object is turned back into JSON text with Gson so pageId can be read with
    // optString, which returns a default instead of throwing when the key is missing.
    JSONObject json = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
    String pageId = json.optString("pageId");
    view.onPublishResult(response.getCode(), pageId, true, response.getInfo());
  }

  private void onPageCreateResult(ApiResult key) throws Exception {
    // Here the page id comes from ApiResult's data and the info text from its message.
    view.onPublishResult(key.getCode(), key.getData(), true, key.getMessage());
  }

  private void onImageUploadResult(boolean isSave, boolean isCreate, ApiResult key)
      throws Exception {
    // The upload's message field is used as the image URL. It is shown by the view and stored in
    // pageBean before the follow-up request; when both flags are true, isSave wins.
    view.onImageUploaded(key.getMessage());
    pageBean.setImgOriginUrl(key.getMessage());
    if (isSave) {
      savePage(pageBean);
    } else if (isCreate) {
      createPage(pageBean);
    }
  }

  @Override
  public void loadVoteConfig(boolean needError) {
    Disposable disposable = RetrofitClient.getInstance().getBraveLinApi()
        .getVoteConf()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResponse<BraveLinVoteConfigBean>>() {
          @Override
          public void accept(HttpResponse<BraveLinVoteConfigBean> response) throws Exception {
            // The vote config reaches the view as a JSON string, not as the bean.
            view.setVoteConfig(GsonUtil.getGson().toJson(response.getResults()));
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException exception) {
            if (needError) {
              ToastHelper.showToast("投票配置获取失败");
            }
          }
        });
    addDisposable(disposable);
  }
}
