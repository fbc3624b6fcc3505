/*
 * Presenter for the discover screen. It runs network requests on the io scheduler, handles their
 * results on the main thread, and hands each Disposable to addDisposable. start() fires a batch of
 * requests only when the network is up, and most of them discard their results and ignore server
 * errors. Other calls keep what they get: skins go to the static skinList, to preferences and to
 * background files under filesDir; HAS_SPLASH and the write-competition value go to preferences; a
 * caring-card sync posts an EventBus event. The write plan is fetched in two steps, list then
 * config, before the view is updated.
 */
package app.discover.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.app.application.App;
import com.app.author.common.LiveDataBus;
import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BasePresenterImpl;
import com.app.beans.discover.DiscoverHasNewModel;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.ScreenBanner;
import com.app.beans.write.ConfigListBean;
import com.app.beans.write.Skin;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;

import app.discover.contract.DiscoverContract;
import app.discover.contract.DiscoverView;
import app.repository.DiscoverRepository;
import app.repository.BookRepository;
import app.api.JallaBexApi;
import app.api.WritePlanApi;
import app.api.HomeConfigApi;
import app.api.MessageApi;
import app.api.NovelApi2;
import app.api.DiscoverApi;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverPresenter extends BasePresenterImpl<DiscoverView> implements DiscoverContract {


    /**
     * Built from the package name when the class is first loaded, so the App context must already
     * exist at that point; skin backgrounds are written here as <id>.jpg.
     */
    public static final String filesDir = "/data/data/" + App.getAppContext().getPackageName() + "/files/";


    /**
     * 皮肤背景图片
     */
    public static List<Skin.SkinBean> skinList = new ArrayList<>();

    private WritePlanApi writePlanRepository = new WritePlanApi();
    private DiscoverApi discoverRepository = new DiscoverApi();
    private DiscoverRepository configRepository = new DiscoverRepository();
    private JallaBexApi skinRepository = new JallaBexApi();
    private MessageApi splashRepository = new MessageApi();
    private HomeConfigApi bannerRepository = new HomeConfigApi();
    /**
     * Created in the constructor from a NovelApi2 and a BookRepository; loadRecommend, loadTopics
     * and loadUserInfo call through it.
     */
    private NovelRepository serviceManager;

    public DiscoverPresenter(DiscoverView view) {
        super(view);
        this.view = view;
        serviceManager = new NovelRepository(new NovelApi2(), new BookRepository());

    }

    /**
     * Runs as the success handler of loadAppConfig. A null response or null results changes
     * nothing. Otherwise the static list is replaced and stored as JSON under a key prefixed with
     * the author id, so each author keeps a separate cached copy, and then its backgrounds are
     * downloaded.
     */
    private void saveSkinList(HttpResponse<Skin> response) throws Exception {
        if (response != null && response.getResults() != null) {
            skinList = response.getResults().getSkinList();
            // Passing the full generic type lets Gson serialise the elements as Skin.SkinBean.
            Type type = new TypeToken<List<Skin.SkinBean>>() {
            }.getType();
            String skinString = GsonUtil.getGson().toJson(skinList, type);
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skinList", skinString);
            downloadSkinBackgrounds(skinList);
        }
    }

    /**
     * Final step of the write plan chain; it hands both the list and the config to the view.
     */
    private void onWritePlanConfigLoaded(WritePlanListBean beanList, WritePlanConfigBean config) throws Exception {
        view.showWritePlan(beanList, config);
    }

    /**
     * Second step of loadWritePlan: it fetches the config for a list that has already arrived, so
     * the view gets the list together with whatever config is available.
     */
    private void loadWritePlanDetail(WritePlanListBean beanList) throws Exception {

        Disposable disposable = writePlanRepository.getWritePlanConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<WritePlanConfigBean>) config -> {
                    onWritePlanConfigLoaded(beanList, config);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        // A network failure still shows the list, with a null config; a server
                        // error only shows a toast and leaves the view unchanged.
                        super.onNetError(netException);
                        view.showWritePlan(beanList, null);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Called from start(); the preload result is dropped and server errors are ignored.
     */
    private void preloadDiscover() {
        Disposable disposable = discoverRepository.getDiscoverPreload()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                });

        addDisposable(disposable);
    }

    /**
     * 下载所有皮肤背景图片
     */
    private void downloadSkinBackgrounds(List<Skin.SkinBean> skinList) {
        // A null or empty list downloads nothing. Each background is fetched into Glide's cache as
        // a File and then copied to filesDir under the skin id, so id 12 gives 12.jpg. Failed
        // downloads are skipped without notice.
        if (skinList != null && skinList.size() > 0) {
            for (int i = 0; i < skinList.size(); i++) {
                //皮肤的背景Url
                String backgroundUrl = skinList.get(i).getBackgroundUrl();
                String fileName = skinList.get(i).getId() + ".jpg";  //背景图片名字

                Glide.with(App.getAppContext()).downloadOnly().load(backgroundUrl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                // copyBitmapFile skips a target that already exists, so a changed
                                // background with the same id keeps the old file.
                                File fileDirectory = new File(filesDir + fileName);
                                copyBitmapFile(resource, fileDirectory);
                                // Returning false in both callbacks leaves Glide's normal handling
                                // in place.
                                return false;
                            }
                        }).submit();
            }
        }
    }


    @Override
    public void loadWritePlan() {
        // First step of the write plan chain: a received list goes to loadWritePlanDetail, which
        // fetches the config before the view is updated.
        Disposable disposable = writePlanRepository.getWritePlanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<WritePlanListBean>) beanList -> {
                    loadWritePlanDetail(beanList);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        // A network failure here shows an empty write plan with both arguments
                        // null; server errors only show a toast.
                        view.showWritePlan(null, null);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void onDiscoverTabSelected() {
        // This method and refreshDiscover both post a map to the discover_main_tab channel and
        // differ only in the value under live_data_event_key, which is what tells the two events
        // apart.
        HashMap message = new HashMap<>();
        message.put("live_data_event_key", "UPDATE_TAB_LIST");
        LiveDataBus.get().with("discover_main_tab").setValue(message);
    }

    @Override
    public void refreshDiscover() {
        HashMap message = new HashMap<>();
        message.put("live_data_event_key", "REFRESH_DATA");
        LiveDataBus.get().with("discover_main_tab").setValue(message);
    }

    @Override
    public void loadAppConfig() {
        // Skin list request whose success goes to saveSkinList; the error overrides only delegate
        // to ApiErrorCallback, and server errors are ignored.
        Disposable disposable = RetrofitClient.getInstance().getAuthorConfigApi().getSkinList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> saveSkinList(res), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void loadWritePlanConfig() {
        // Runs only when both the ywguid and the ywkey values are non-empty; the returned string
        // is stored under IS_OPEN_WRITE_COMPETITION in PERSISTENT_DATA.
        if (!MiscUtils.isEmptyOrNull(UserInfo.getYwguid(App.getInstance())) && !MiscUtils.isEmptyOrNull(UserInfo.getYwkey(App.getInstance()))) {
            Disposable disposable = skinRepository.getRandomWord()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String data) throws Exception {
                            PreferenceUtils.putPreference(
                                    "PERSISTENT_DATA",
                                    PerManager.Key.IS_OPEN_WRITE_COMPETITION.toString(),
                                    data
                            );
                        }

                    }, new ApiErrorCallback() {
                        @Override
                        public void onServerError(ServerException exception) {
                        }
                    });
            addDisposable(disposable);
        }

    }

    @Override
    public void loadUnreadCount() {
        // The has-new result is received but not used, and server errors are ignored.
        Disposable disposable = configRepository.hasNewDiscover()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscoverHasNewModel>() {
                    @Override
                    public void accept(DiscoverHasNewModel data) throws Exception {
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void loadRedPointState() {
        Disposable disposable = splashRepository.syncCaringCardStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        // Posted on the default EventBus only after a successful sync; failures
                        // post nothing.
                        EventBus.getDefault().post(new EventBusType<>(28704));
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                });
        addDisposable(disposable);
    }


    @Override
    public void checkStartupDialogs() {
        // The screen diagonal in inches is sent as a decimal string. HAS_SPLASH becomes true only
        // for code 2000 with a non-empty list. Any other delivered response, such as code 2000
        // with an empty list, stores false, while a server error leaves the stored value
        // unchanged.
        Disposable disposable = RetrofitClient.getInstance().getAppConfigApi()
                .getScreenAd(WindowUtils.getScreenDiagonalInches(App.getAppContext()) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<List<ScreenBanner>>>() {
                    @Override
                    public void accept(HttpResponse<List<ScreenBanner>> response) throws Exception {
                        if (response != null && response.getCode() == 2000 && response.getResults() != null && response.getResults().size() > 0) {
                            PreferenceUtils.putPreference("PERSISTENT_DATA", "HAS_SPLASH", Boolean.TRUE);
                        } else {
                            PreferenceUtils.putPreference("PERSISTENT_DATA", "HAS_SPLASH", Boolean.FALSE);
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                });
        addDisposable(disposable);
    }


    /**
     * 将原图片文件解码后以JPEG格式写入指定路径的文件中，目标文件已存在时不写入。
     *
     * @param originalFile 原图片文件。
     * @param targetFile   要生成的文件对象。
     */
    public void copyBitmapFile(File originalFile, File targetFile) {
        // The file is decoded before the existence check, so an existing target still costs a
        // decode. If decoding returns null, compress throws inside the try, written stays false,
        // and the empty target the stream just created is deleted.
        Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath());
        if (!fileExists(targetFile.getPath())) {
            FileOutputStream fos = null;
            boolean written = false;
            try {
                // Opening the stream creates or truncates the target before compress runs. Write
                // errors are logged and the incomplete target is removed.
                fos = new FileOutputStream(targetFile);
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        // Closing in finally runs whether compress succeeded or threw; a close
                        // failure is only logged, and written alone decides whether the file is
                        // kept.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!written) {
                targetFile.delete();
            }
        }
    }

    @Override
    public void start() {
        super.start();
        // Without a network none of these requests start. Each one subscribes on its own, so
        // responses may arrive in any order and none of them depends on another.
        if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            loadUserInfo();
            loadTopics();
            loadRecommend();

            loadDiscoverTabs();
            preloadDiscover();
            loadCommunity();
            loadBanners();
        }
    }

    /**
     * Requests the chapter content hint through serviceManager and drops the result; server errors
     * are ignored.
     */
    public void loadRecommend() {
        Disposable disposable = serviceManager.fetchChapterContentHint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                });
        addDisposable(disposable);
    }

    public void loadBanners() {
        // Fetches the config list and drops it; server errors are ignored.
        Disposable disposable = bannerRepository.getConfigList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigListBean>() {
                    @Override
                    public void accept(ConfigListBean success) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                });
        addDisposable(disposable);
    }

    public void loadDiscoverTabs() {
        // Fetches the discover tabs and drops the result.
        Disposable disposable = discoverRepository.getDiscoverTabs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult success) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                    }
                });
        addDisposable(disposable);
    }

    public void loadTopics() {
        // Requests the tag limit through serviceManager; the result is not used.
        Disposable disposable = serviceManager.fetchTagLimit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                    }
                });
        addDisposable(disposable);
    }

    public void loadCommunity() {
        // Requests the share switch; the result is not used.
        Disposable disposable = bannerRepository.getShareSwitch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult success) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                    }
                });
        addDisposable(disposable);
    }

    public void loadUserInfo() {
        // Requests the voice input config through serviceManager; nothing is done with the result.
        Disposable disposable = serviceManager.fetchVoiceInputConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult success) throws Exception {

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {

                    }
                });
        addDisposable(disposable);
    }

    /**
     * 检查指定路径的文件是否存在。
     *
     * @param filePath 要检查的文件路径。
     * @return 文件是否存在。
     */
    public boolean fileExists(String filePath) {
        // Also true for a directory at that path, since File.exists does not check what kind of
        // entry it is.
        return new File(filePath).exists();
    }
}
