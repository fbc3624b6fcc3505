/*
 * Shows the author's works as swipeable cards and routes each card action to chapter editors,
 * chapter lists, status guides, option menus and server requests. A load starts when the
 * pull-to-refresh layout fires, including the autoRefresh in every onResume. loadData fetches the
 * book entity, then updateUI, showNovels and updateNovelList split the works into visible and
 * hidden lists for the card adapter; on any failure the cached entity is loaded instead. The same
 * load runs a system-status request whose result decides the create-work popup and whether
 * loadRobotConfig runs, tracked by robotChecked and robotEnabled. EventBus events on the main
 * thread trigger reloads and card replacement, and every Rx subscription goes into one
 * CompositeDisposable that onDestroyView clears.
 */
package com.app.main.write.fragment;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;



import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.RobotParamBean;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.common.DescBean;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.CreateNovelConfBean;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.RemoveBanInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.fragment.BaseFragment;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.write.activity.ApplyRemoveBanActivity;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.main.write.activity.DraftNovelSettingsPage;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.activity.write.chapter.ManageNewChapterActivity;
import com.app.activity.write.chapter.ManagePublishedChapterActivity;
import com.app.activity.write.novel.novelBookStatus.NovelBookStatusGuideActivity;
import com.app.activity.write.novel.NovelListManageActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.main.write.activity.NovelSettingGuideActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.activity.write.dialogchapter.DialogChapterListActivity;
import com.app.author.booksetting.activity.ShareBookPosterActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichNewActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.report.ReportUtils;
import com.app.utils.ActionPopup;
import com.app.utils.SnackbarUtils;
import com.app.utils.AppConfig;
import com.app.utils.AppConstants;
import com.app.utils.ImageLoader;
import com.app.utils.BundleUtils;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.DrawableUtils;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.utils.flutter.utils.FlutterNavigator;
import com.app.view.RobotViewForWrite;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.OptionListDialog;
import com.app.view.customview.view.NovelStatusOptionDialog;
import com.app.view.customview.view.PcDownloadDialog;
import com.app.view.customview.view.OptionItemView;
import com.app.view.write.CardPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;



import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.login.params.BaseApi;

import app.write.request.ChapterApi;
import app.write.request.NovelApi;

import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

import com.app.utils.file.FileUtils;
import com.app.service.ForceUpdateService;
import com.app.beans.common.SpanRange;
import io.reactivex.functions.Consumer;

import com.app.utils.prefs.PreferenceUtils;

/*
  写作home页面，加载后台返回的作品列表
 */
public class Write3Fragment extends BaseFragment implements CardPagerAdapter.OnCardClickListener{
    /**
     * Pull-to-refresh container whose listener runs loadData. Every load path calls finishRefresh
     * and then setEnabled(false), and onResume, stopRefresh and handleHideResult start a new load
     * with autoRefresh.
     */
    private SmartRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private CardPagerAdapter cardAdapter;
    /**
     * Static, so the selected page index outlives this fragment instance. onPageSelected writes
     * it, and showNovels only restores it when it is smaller than the visibleNovels size, so a
     * shorter list falls back to the adapter's default page.
     */
    private static  int  currentPage = 0;
    private View toolbarShadow;
    private View toolbarDivider;
    private ImageView bgImage;
    private LinearLayout robotContainer;
    private CustomToolBar toolBar;
    /**
     * Created in onCreateView and used for the book entity, the system status, work removal and
     * the status guide. Every call through it needs onCreateView to have run first.
     */
    NovelRepository dataService;
    private Context context;
    /**
     * Created lazily by addDisposable. disposeSubscriptions calls clear, not dispose, so requests
     * added after onDestroyView still go into this same container.
     */
    protected CompositeDisposable disposables;
    private View rootView;
    private  MaterialHeader refreshHeader;
    /**
     * Built when the fragment object is constructed. loadNovelInfo, its only user here, checks it
     * for null before the detail request.
     */
    NovelApi novelRepository = new NovelApi(getActivity());
    /**
     * Used by addChapter to store a new local chapter and by openChapterDetail to fetch and save
     * the latest chapter.
     */
    ChapterApi chapterRepository = new ChapterApi(context);
    /**
     * 需要直接定位到的作品id
     */
    private String targetCbid = "";
    /**
     * Replaced as a whole by updateNovelList and onNovelListEvent rather than refilled. It is
     * serialized to JSON for the management list screen, so that screen also receives the hidden
     * works.
     */
    private List<Novel> authorNovels = new ArrayList<>(); //作者的所有作品，包括隐藏的
    /**
     * This list instance is what the card adapter receives. updateUI and onNovelListEvent clear it
     * in place and refill it, so any reader holding the instance sees the new contents after
     * notifyDataSetChanged.
     */
    private List<Novel> visibleNovels = new ArrayList<>();  //可见的
    /**
     * Filled only during the first list pass after the view is created, while needRefreshList is
     * true. handleHideResult walks it to clear each work's hide flag and save it.
     */
    private List<Novel> hiddenNovels = new ArrayList<>();   //隐藏作品，用于同步隐藏设置
    /**
     * Comma-terminated id list that updateNovelList appends to, for example "12,34,". It is sent
     * as the CBID parameter and reset to "" after a 2000 response.
     */
    private String hiddenCbids = ""; //隐藏作品的id
    /**
     * Parallel to hiddenCbids and in the same order. Each entry is "2" for a personal novel and
     * "1" otherwise, so a hidden work followed by a hidden draft gives "1,2,".
     */
    private String hiddenNovelTypes = ""; //隐藏符号对应为 作品还是 草稿 "1,2,1,2,1..."
    private FrameLayout emptyLayout;
    private RelativeLayout rootLayout;
    /**
     * Set true after the first system-status reply, whether it succeeds or fails. Until then
     * onResume removes the robot instead of loading it, and the status callbacks use the false
     * value to call loadRobotConfig exactly at that first reply.
     */
    private boolean robotChecked = false;  //机器人是否loaded
    /**
     * Read from a per-author preference whose key is "robot" plus the author id, defaulting to
     * true. loadData and onResume both re-read it before deciding on the robot.
     */
    private boolean robotEnabled = true;
    private RobotViewForWrite robotView;
    /**
     * Reused buffer that showRobotView clears and refills from each response before passing it to
     * the robot view.
     */
    private ArrayList<String> robotNotices = new ArrayList<>();
    /**
     * Created on first use by showDesktopDownloadDialog and reused after that.
     */
    private PcDownloadDialog downloadDialog = null; //电脑端下载窗
    /**
     * Built in onCreateView with a title, content text and one link range, action and colour.
     */
    private DescBean moreFunctionDesc = null;
    /**
     * onCreateView sets it true and updateNovelList sets it false at the end of every run.
     * Hidden-work collection and the sync dialog therefore happen only on the first list pass for
     * each view.
     */
    private boolean needRefreshList = false;
    /**
     * Refreshed from the early-bird preference only in onLatestEditorClick. openChapterEditor,
     * addChapter, openPublishedChapter and openNovelEditor read it to choose between the Flutter
     * screen and the native activity.
     */
    boolean earlyBirdEnabled = false;

    /**
     * Handle cbid event.
     *
     * @param typeEvent the type event
     */
    private void handleCbidEvent(EventBusType<Object> typeEvent) {
        // The event data is a String. When it contains "CBID" and the empty page is showing, the
        // management list opens, but only if works exist; with no works nothing happens. Any other
        // non-empty tip is passed to ActionPopup as a URL.
        String tip = (String)typeEvent.getData();
        if(!StringUtils.isEmpty(tip)){
            if(tip.contains("CBID") && emptyLayout!=null && emptyLayout.getVisibility() == View.VISIBLE){
                if(authorNovels!=null && authorNovels.size()>0){
                    Intent intent = new Intent(context,NovelListManageActivity.class);
                    // A serialization failure is swallowed, and the activity still starts, without
                    // the NOVEL_LIST extra.
                    try{
                        String strNovels = JsonUtils.getInstance().toJson(authorNovels,new TypeToken<ArrayList<Novel>>(){}.getType());
                        Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY",strNovels);
                        intent.putExtra("NOVEL_LIST",bundle);
                    }catch(Exception ignored){
                    }
                    startActivity(intent);
                }
            }else{
                ActionPopup popup = new ActionPopup(context);
                popup.setUrl(tip);
                popup.show();
            }
        }
    }

   /*下拉刷新时重新加载作品列表和机器人信息*/
   public void loadData() {
       // Starts the works load and, separately, the system-status request. Both are asynchronous
       // and their results are handled in whatever order they arrive.
       loadAuthorNovels();
       // The preference is read before the status request is made so that every callback below
       // sees the current robot setting. A cast or read failure keeps the previous robotEnabled
       // value.
       try {
           robotEnabled = (boolean) PreferenceUtils
                   .getPreference("PERSISTENT_DATA",
                           "robot" + UserInfo
                                   .getAuthorid(App.getInstance()), Boolean.TRUE);
       } catch (Exception e) {
           e.printStackTrace();
       }

       // Success goes to handleRobotPopup. Each error override below does the same thing: it loads
       // the robot once, if it has not been checked yet and is enabled, and then marks it checked
       // so later failures do not load it again.
       addDisposable(dataService.fetchSystemStatus().
               subscribeOn(Schedulers.io()).
               observeOn(AndroidSchedulers.mainThread()).
               subscribe(this::handleRobotPopup, new ErrorCallback() {
                   @Override
                   public void onError(Throwable throwable) {
                       super.onError(throwable);
                       if (!robotChecked && robotEnabled) {
                           loadRobotConfig();
                       }
                       robotChecked = true;
                   }

                   @Override
                   public void onServerError(ServerException e) {
                       // This override does not call super, so the base server-error handling is
                       // not run for this request.
                       if (!robotChecked && robotEnabled) {
                           loadRobotConfig();
                       }
                       robotChecked = true;
                   }

                   @Override
                   public void onNetError(ExceptionHandler.NetException e) {
                       super.onNetError(e);
                       if (!robotChecked && robotEnabled) {
                           loadRobotConfig();
                       }
                       robotChecked = true;
                   }
               })
       );
   }

   /*
   处理新建作品配置，可创建时打开新建作品页
    */
    private void handleCreateNovelConfig(boolean isShowConfirmDialog, boolean isFromMain, HttpResponse httpResponse) throws Exception{
        // Anything the handler throws is caught and printed, so a failed cast or intent build
        // leaves the screen unchanged.
        try{
            CreateNovelConfBean results = (CreateNovelConfBean) httpResponse.getResults();
            //isHasCheckNovel为true时不可创建作品
            if(results!=null) {
                // When the server reports a work still under check, the failure dialog replaces
                // the create page. With isShowConfirmDialog false, which is the showEmptyView
                // preload, this method does nothing at all.
                if(results.isIsHasCheckNovel() && isShowConfirmDialog) {
                    showCreateFailDialog(results.getIsHasCheckNovelMsg());
                    return;
                }
                if(isAdded() && isShowConfirmDialog) {
                    // Only for the robot-popup path (isFromMain). The create page opens only when
                    // MainPageActivity is the top activity and its current tab index is 2;
                    // otherwise the popup is dropped so it does not appear over another screen.
                    // The cast assumes the host is MainPageActivity.
                    if(isFromMain && !(ForceUpdateService.getTopActivityName(context).contains("MainPageActivity") && ((MainPageActivity)getActivity()).getCurrentTabIndex() == 2)) {
                        return;
                    }
                    Intent intent = new Intent(context, CreateNovelStepOneActivity.class);
                    // Title and skip flag are also put under the AppConstants keys below; both key
                    // sets must carry the same values.
                    intent.putExtra("num", results.getNewCreateBookCount());
                    intent.putExtra(AppConfig.KEY_FROM, AppConfig.FROM_WRITE);
                    intent.putExtra(AppConfig.KEY_DEFAULT_TITLE, results.getDefaultTitle());
                    intent.putExtra(AppConfig.KEY_SHOW_JUMP,results.isShowJump());
                    // The built first step reads the title and the skip flag under these names.
                    intent.putExtra(AppConstants.DEFAULT_BOOK_NAME_KEY, results.getDefaultTitle());
                    intent.putExtra(AppConstants.SHOW_SKIP_FLOW_KEY, results.isShowJump());
                    startActivity(intent);
                }
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Runs when the delete confirmation's positive button is pressed. The loading indicator
     * started here is ended by dismissLoading on the server-error and network-error paths, by
     * onDeleteResponse for a non-2000 code, and by onDeleteSuccess.
     */
    private void deleteNovel(Novel novel){
        this.setLoading(false);
        // The numeric id is sent as a string.
        addDisposable(dataService.removeNovel(novel.getNovelId()+"").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        result->{onDeleteResponse(novel, result);},
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException error) {
                                dismissLoading();
                                showToast(error.getMessage());
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                dismissLoading();
                            }
                        }
                )
        );
    }

    /**
     * Only a 2000 code removes the local DAO row. The success toast and event are delayed 1200 ms
     * on a Handler bound to the current thread, which is the main thread because of observeOn.
     */
    private void onDeleteResponse(Novel novel, ApiResult response) throws Exception {
        if (response.getCode() == 2000) {
            novel.delete(App.getComponent().getNovelDao());
            new Handler().postDelayed(() -> onDeleteSuccess(response), 1200L);
        } else {
            dismissLoading();
        }
    }

    /**
     * Reached through events 90113 and 28776. It ends the running refresh and disables pulling,
     * then calls autoRefresh, which starts the path that ends in loadData.
     */
    private void stopRefresh(){
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnabled(false);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Guarded by the fast-click check and a null novel. The early-bird preference is read into a
     * local variable here, so unlike onLatestEditorClick it does not update earlyBirdEnabled.
     */
    private void onEditChapterClick(@Nullable Novel novel){
        if(KeyboardUtils.isFastClick())
            return;
        if(novel==null)
            return;
        ReportUtils.reportWithParams("ZJ_C08", "" + novel.getNovelId(), "", "", "", "");
        boolean isEarlyBirdEntryOpenNew = (boolean)PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), Boolean.FALSE);
        String strNovel = JsonUtils.getInstance().toJson(novel);
        // A work with isfinelayout below 1 opens in Flutter when the preference is on; every other
        // case opens the chapter list. For example, isfinelayout 0 with the flag off goes to
        // openChapterList.
        if(novel.getIsfinelayout()<1 && isEarlyBirdEntryOpenNew){
            Bundle bundle = BundleUtils.getInstance().createBundle("NOVEL_KEY", strNovel);
            FlutterNavigator.INSTANCE.openNovelWithBundle(getActivity(),bundle);
        }else{
            openChapterList(strNovel, novel);
        }
        // Upserts the per-work check-words record keyed by the id string. A new record is created
        // with both boolean flags true; an existing one only gets its pre-collection flag and
        // status refreshed before saveOrUpdate.
        NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId(novel.getNovelId()+"",App.getComponent().getNovelNeedCheckWordsDao());
        if(bean == null){
            bean = new NovelNeedCheckWordsBean(novel.getNovelId()+"",true,novel.getStatusNew(),true,novel.isPreCollection());
        }else{
            bean.setPreCollection(novel.isPreCollection());
            bean.setStatus(novel.getStatusNew());
        }
        bean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(),bean);
    }

    /**
     * Runs from both upgrade-dialog buttons. It sends the accumulated hidden ids and types with
     * status "1" when syncing and "3" when abandoning. The dialog is passed on so that
     * handleHideResult can close it after a 2000 response.
     */
    private void updateNovelStatus(MaterialDialog dialog, boolean updateUp){
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", hiddenCbids);
        params.put("status", updateUp?"1":"3");
        params.put("novelType", hiddenNovelTypes);
        // Only server errors show a toast; network errors get the base handling. Either way the
        // dialog stays open.
        addDisposable(RetrofitClient.getInstance().getNovelApi().updateStatus(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(httpResponse -> handleHideResult(updateUp, dialog, httpResponse), new ErrorCallback(){
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                    }

                    @Override
                    public void onServerError(ServerException error) {
                        ToastHelper.showToast(error.getMessage());
                    }
                }));
    }

    /**
     * Opens the most recent chapter. It first refreshes earlyBirdEnabled from the preference,
     * because every editor method called below reads that field.
     */
    private void onLatestEditorClick(@Nullable Novel novel){
        if(KeyboardUtils.isFastClick())
            return;
        if(novel==null)
            return;
        earlyBirdEnabled = (boolean)PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), Boolean.FALSE);
        ReportUtils.report("ZJ_326_A1");
        this.setLoading(false);
        try{
            // Looks up the locally stored chapter by work id and latelyCCID. A non-numeric
            // latelyCCID makes Long.valueOf throw, which the Throwable catch swallows with nothing
            // opened.
            List<Chapter> tempList = Chapter.queryLocalChapters(novel.getNovelId(), Long.valueOf(novel.getLatelyCCID()), App.getComponent().getChapterDao());
            if(tempList!=null && tempList.size()>0){
                // A local chapter with status 1 or 5 opens in the chapter editor; any other local
                // status opens the work's chapter list or Flutter screen. With no local row the
                // server is asked instead, through openChapterDetail.
                if(tempList.get(0).getStatus() == 1 || tempList.get(0).getStatus() == 5){
                    openChapterEditor(tempList.get(0), novel);
                }else{
                    openNovelEditor(novel);
                }
                cardAdapter.notifyDataSetChanged();
                this.dismissLoading();
            }else{
                openChapterDetail(novel);
            }
            this.dismissLoading();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Shown by event 28776 after stopRefresh. It is not cancelable, so only the single positive
     * button closes it.
     */
    private void showAccountWarningDialog() {
        try {
            ReportUtils.report("ZJ_386_A26");
            new MaterialDialog.Builder(context)
                    .titleColor(getResources().getColor(R.color.gray_6))
                    .title("蒙面账号及密码已下发至站内信/短信，请注意查收")
                    .content("可通过蒙面账号及密码登录作家助手进行创作")
                    .contentColor(getResources().getColor(R.color.gray_5))
                    .positiveText("知道了")
                    .positiveColor(getResources().getColor(R.color.brand_1_1))
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chapters with isfinelayout 1 open the rich draft editor, and every other value opens
     * ManageChapterActivity. In Flutter mode "0" is passed, where openPublishedChapter passes "1"
     * and addChapter passes "2".
     */
    private void openChapterEditor(Chapter chap, Novel novel){
        if(!earlyBirdEnabled){
            Intent intent = new Intent(context, chap.getIsfinelayout() == 1?EditRichDraftActivity.class:ManageChapterActivity.class);
            try{
                String strChapter = JsonUtils.getInstance().toJson(chap);
                String strNovel = JsonUtils.getInstance().toJson(novel);

                // Both bundles use the same inner key and are told apart by the outer extra names
                // CHAPTER and NOVEL.
                Bundle bundleChapter = BundleUtils.getInstance().createBundle("PARAMS_KEY", strChapter);
                Bundle bundleNovel = BundleUtils.getInstance().createBundle("PARAMS_KEY", strNovel);
                intent.putExtra("CHAPTER", bundleChapter);
                intent.putExtra("NOVEL", bundleNovel);
                // The built editors read the chapter and the work under these names.
                intent.putExtra("ChapterFragment.CHAPTER_KEY", strChapter);
                intent.putExtra("ListChapterActivity.NOVEL_KEY", strNovel);
            }catch(Throwable throwable){
                throwable.printStackTrace();
            }
            startActivity(intent);
        }else{
            FlutterNavigator.INSTANCE.openChapter(getActivity(),chap,novel,"0");
        }
    }

    /* 展示电脑端下载弹框*/
    private void showDesktopDownloadDialog() {
        // The dialog is built once and reused. It is shown only while the activity is available,
        // and a RuntimeException abandons the call silently.
        try {
            if (downloadDialog == null) {
                downloadDialog = new PcDownloadDialog(getActivity());
            }
            if (!isActivityUnavailable()) {
                downloadDialog.show();
            }
        } catch (RuntimeException ex) {
            return;
        }
    }

    /**
     * Reached from openChapterDetail when the server's chapter status is 7 or 8. saveNewChapter is
     * called on the empty chapter, and its return value becomes the id before the work id, layout
     * and timestamp are set.
     */
    private void addChapter(Novel novel){
        Chapter chapter = new Chapter();
        chapter.setId(chapterRepository.saveNewChapter(1,chapter));
        chapter.setNovelId(novel.getNovelId());
        chapter.setIsfinelayout(novel.getIsfinelayout());
        // The creation time uses millisecond precision with the device's default locale and time
        // zone.
        chapter.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        if(!earlyBirdEnabled){
            Intent intent = new Intent();
            // Here -1 selects ManageNewChapterActivity and every other value the rich editor. This
            // differs from openChapterEditor, which tests for 1.
            intent.setClass(context,novel.getIsfinelayout() == -1?ManageNewChapterActivity.class:EditRichNewActivity.class);
            try{
                String strChapter = JsonUtils.getInstance().toJson(chapter);
                String strNovel = JsonUtils.getInstance().toJson(novel);

                Bundle bundleChapter = BundleUtils.getInstance().createBundle("PARAMS_KEY", strChapter);
                Bundle bundleNovel = BundleUtils.getInstance().createBundle("PARAMS_KEY", strNovel);
                intent.putExtra("CHAPTER", bundleChapter);
                intent.putExtra("NOVEL", bundleNovel);
                // The built editors read the chapter and the work under these names.
                intent.putExtra("ChapterFragment.CHAPTER_KEY", strChapter);
                intent.putExtra("ListChapterActivity.NOVEL_KEY", strNovel);
            }catch(Throwable throwable){
                throwable.printStackTrace();
            }
            startActivity(intent);
            // The toast is shown right after the new-chapter screen is launched, in both the
            // native and the Flutter branch.
            ToastHelper.showToast("该章节已删除");
        }else{
            FlutterNavigator.INSTANCE.openChapter(getActivity(),chapter,novel,"2");
            ToastHelper.showToast("该章节已删除");
        }
    }

    /**
     * 存在隐藏作品时，弹出框提示用户同步隐藏设置
     */
    private void showUpgradeDialog(){
        // Shown only by updateNovelList when hidden works were found on the first pass. The dialog
        // is not cancelable, so one of the two choices is always sent to the server.
        try{
            new MaterialDialog.Builder(context)
                    .titleColor(getResources().getColor(R.color.gray_6))
                    .title("功能升级")
                    .content("「从桌面隐藏」升级至各端统一管理。\n是否同步本机设置至各端？\n如不同步则本机设置不再生效，此功能可各端随时设置。")
                    .positiveText("立即同步")
                    .positiveColor(getResources().getColor(R.color.brand_1_1))
                    .cancelable(false)
                    .negativeText("放弃同步")
                    .negativeColor(getResources().getColor(R.color.gray_6))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The positive button leaves the dialog open; handleHideResult closes
                            // it one second after a 2000 response, so on failure it stays up for
                            // another try.
                            updateNovelStatus(dialog, true);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Abandoning also sends a request, with status "3", and closes the
                            // dialog at once without waiting for the result.
                            updateNovelStatus(dialog, false);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Opens a chapter the server reports as status 2, 3 or 4. isfinelayout 1 selects the rich
     * publish editor and other values the native manager; Flutter mode passes "1".
     */
    private void openPublishedChapter(Chapter chap, Novel novel){
        if(!earlyBirdEnabled){
            Intent intent = new Intent();
            intent.setClass(context,chap.getIsfinelayout() == 1?EditRichPublishActivity.class:ManagePublishedChapterActivity.class);
            try{
                String strChapter = JsonUtils.getInstance().toJson(chap);
                String strNovel = JsonUtils.getInstance().toJson(novel);

                Bundle bundleChapter = BundleUtils.getInstance().createBundle("PARAMS_KEY", strChapter);
                Bundle bundleNovel = BundleUtils.getInstance().createBundle("PARAMS_KEY", strNovel);
                intent.putExtra("CHAPTER", bundleChapter);
                intent.putExtra("NOVEL", bundleNovel);
                // The built editors read the chapter and the work under these names.
                intent.putExtra("ChapterFragment.CHAPTER_KEY", strChapter);
                intent.putExtra("ListChapterActivity.NOVEL_KEY", strNovel);
            }catch(Throwable throwable){
                throwable.printStackTrace();
            }
            startActivity(intent);
        }else{
            FlutterNavigator.INSTANCE.openChapter(getActivity(),chap,novel,"1");
        }
    }

    /*
    网络不可用时直接打开作品，否则按服务器返回的章节状态打开对应页面
     */
    private void openChapterDetail(Novel novel){
        // With a network, the latest chapter is fetched asynchronously. The URL depends on whether
        // the work is a personal novel, and the same flag is passed as the last argument.
        if(NetworkUtils.isNetworkAvailable(context)){
            try{
                HashMap<String,String> params = new HashMap<>();
                params.put("novelId", Long.toString(novel.getNovelId()));
                params.put("chapterId", novel.getLatelyCCID());
                String url = novel.isPersonalNovel() ? HttpTool.Url.GET_DRAFT_DETAIL_CONT.toString() : HttpTool.Url.GET_DRAFT_DETAIL.toString();
                chapterRepository.getChapter(url, params, new BaseApi.ResultCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter chapter) {
                        if(chapter!=null){
                            // Status mapping: 1 or 5 are saved locally with saveNewChapter(0, …)
                            // and open the editor; 2, 3 and 4 open the published view; 7 and 8
                            // start a new chapter; anything else opens the work itself. A null
                            // chapter leads to nothing.
                            if(chapter.getStatus() == 1 || chapter.getStatus() == 5){
                                chapterRepository.saveNewChapter(0, chapter);
                                openChapterEditor(chapter, novel);
                            }else if(chapter.getStatus() == 2 || chapter.getStatus() == 3 || chapter.getStatus() == 4){
                                openPublishedChapter(chapter, novel);
                            }else if(chapter.getStatus() == 7 || chapter.getStatus() == 8){
                                addChapter(novel);
                            }else{
                                openNovelEditor(novel);
                            }
                            if(cardAdapter!=null){
                                cardAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        error.printStackTrace();
                        dismissLoading();
                    }
                }, new BaseApi.ResultCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        dismissLoading();
                        ToastHelper.showToast(response.getInfo());
                    }

                    @Override
                    public void onFail(Exception error) {
                        dismissLoading();
                    }
                }, novel.isPersonalNovel());
            }catch(Exception ignored){
            }
        }else{
            openNovelEditor(novel);
        }
        // This runs immediately, before the asynchronous reply arrives, so the reply's own notify
        // above refreshes the cards a second time.
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * clear disposes every pending request but keeps the container usable, so addDisposable can
     * still add to it afterwards.
     */
    public void disposeSubscriptions(){
        if(disposables!=null){
            disposables.clear();
        }
    }

    /*
    点击作品状态，打开状态引导页或状态弹框
     */
    private void onBookStatusClick(@Nullable Novel novel){
        // Ignores fast repeats and a null work.
        if(KeyboardUtils.isFastClick())
            return;
        if(novel==null)
            return;
        int statusNew = novel.getStatusNew();
        // Statuses 1, 10, 20 and 30 open the guide screen with request code 1193046;
        // onActivityResult answers RESULT_OK with that code by loading the create-work config.
        // Statuses -1, 40, 45 and 15 fetch the status guide from the server, and all other
        // statuses open nothing.
        if(statusNew == 1 || statusNew ==10||statusNew==20||statusNew==30){
            Intent intent = new Intent(getActivity(), NovelBookStatusGuideActivity.class);
            try{
                String strNovel = JsonUtils.getInstance().toJson(novel);
                // A serialization failure still starts the guide screen, without the work extra.
                intent.putExtra("NovelBookStatusGuideActivity.NOVEL_KEY", strNovel);
            }catch(Exception ex){
            }
            intent.putExtra("ENTRANCE_PATH", 1);
            startActivityForResult(intent,1193046);
        }else if(statusNew == -1 || statusNew==40||statusNew==45 || statusNew==15){
              loadNovelStatusGuide(novel);
        }
        // Reporting is separate from navigation: -1 has its own event, 1, 10, 20, 30 and 40 each
        // have one, and 45, 15 and every other status report nothing.
        if(statusNew!=-1){
            switch (statusNew) {
                case 1:
                    ReportUtils.report("ZJ_312_A3");
                    break;
                case 10:
                    ReportUtils.report("ZJ_312_A6");
                    break;
                case 20:
                    ReportUtils.report("ZJ_312_A9");
                    break;
                case 30:
                    ReportUtils.report("ZJ_312_A12");
                    break;
                case 40:
                    ReportUtils.report("ZJ_312_A24");
                    break;
                default:
                    break;
            }
        }else {
            ReportUtils.report("ZJ_312_A21");
        }
    }

    /**
     * Same routing rule as onEditChapterClick, but it reads the earlyBirdEnabled field. That field
     * holds the value from the last onLatestEditorClick and is false before then.
     */
    private void openNovelEditor(Novel novel){
        String strNovel = JsonUtils.getInstance().toJson(novel);
        if(novel.getIsfinelayout()<1 && earlyBirdEnabled){
            Bundle bundle = BundleUtils.getInstance().createBundle("NOVEL_KEY", strNovel);
            FlutterNavigator.INSTANCE.openNovelWithBundle(getActivity(),bundle);
        }else{
            openChapterList(strNovel, novel);
        }
    }

    /*
    点击顶部作品按钮，新建作品
     */
    private void onAddNovelClick(View view){
        // Uses a 1200 ms fast-click window, and no request is made while offline. Passing
        // isFromMain false skips the top-activity and tab check in handleCreateNovelConfig.
        if(KeyboardUtils.isFastClick(1200))
            return;
        if(!NetworkUtils.isNetworkAvailable(context)){
            showToast(getString(R.string.network_unavailable));
            return;
        }
        ReportUtils.reportEvent("write", "addnovel");
        loadCreateNovelConfig(true, false);
    }
    /**
     * 打开作品章节列表，草稿作品打开草稿列表 {@link ListChapterActivity}
     * @param strNovel 作品的json串
     * @param novel 作品
     */
    private void openChapterList(String strNovel, Novel novel) {
        // Personal novels always go to ListChapterActivity. Other works go there too, except
        // isfinelayout 2, which selects DialogChapterListActivity.
        Intent intent = new Intent();
        try {
            if (novel.isPersonalNovel()) {
                intent.setClass(getActivity(), ListChapterActivity.class);
            } else {
                // A dialog novel's chapters are listed by their own screen.
                intent.setClass(getActivity(), novel.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
            }
            // If the JSON or bundle step throws, the intent is still started with whatever class
            // was set before the failure.
            Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY", strNovel);
            intent.putExtra("NOVEL", bundle);
            // The built chapter list reads the work under this name.
            intent.putExtra("ListChapterActivity.NOVEL_KEY", strNovel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
    /*
    点击顶部草稿按钮，新建草稿
     */
    private void onCreateDraftClick(View view){
        // Uses a 1200 ms window like the other top-bar buttons. The event is reported before the
        // network check, so offline taps are counted too.
        if(KeyboardUtils.isFastClick(1200)){
            return;
        }
        ReportUtils.report("ZJ_372_A1");
        if(!NetworkUtils.isNetworkAvailable(context)){
            showToast(getString(R.string.network_unavailable));
            return;
        }
        createDraft();
    }
    //点击电脑端，打开电脑端下载框 {@link PcDownloadDialog}

    private void onDesktopClick(View view){
        // The same offline guard as the other top-bar buttons runs before the dialog is shown.
        if(KeyboardUtils.isFastClick(1200)){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(context)){
            showToast(getString(R.string.network_unavailable));
            return;
        }
        ReportUtils.report("ZJ_375_A1");
        showDesktopDownloadDialog();
    }

    //点击征文，打开征文列表页面 {@link BaseWebViewActivity}
    private void onSolicitClick(View view){
        // Clears the has-new-article flag before the list opens, so its persisted value is false
        // from this tap on.
        if(KeyboardUtils.isFastClick())
            return;
        ReportUtils.report("ZJ_C15");
        ReportUtils.reportEvent("write", "solicitnovel");
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_NEW_ARTICLE.toString(), Boolean.FALSE);
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("url", HttpTool.Url.ARTICLE_LIST.toString());
        startActivity(intent);
    }

    /*
     * 界面显示
     */
    private void showNovels(List<Novel> books) {
        // updateUI clears visibleNovels before this runs, and updateNovelList refills it. The
        // adapter is created only once and reused after that.
        try{
            updateNovelList(books);
            if (cardAdapter == null) {
                cardAdapter =  new CardPagerAdapter(context, visibleNovels);
            } else {
                cardAdapter.setNovels(visibleNovels);
            }
            //没有可见作品时显示空界面
            if(visibleNovels.size() == 0)
             showEmptyView();
            cardAdapter.setClickListener(this);
            viewPager.setAdapter(cardAdapter);
            // targetCbid comes from the host activity or from event 28707, and "0" means no
            // pending jump. A non-numeric value makes parseLong throw, which ends this method
            // through the catch below.
            if (!StringUtils.isEmpty(targetCbid)&&!"0".equals(targetCbid)){
                int pos = -1;
                boolean isFind = false;
                // pos counts every card up to the match. For visible ids [5, 9, 12] and target "9"
                // the loop stops with pos 1. With no match pos ends at the last index, but isFind
                // stays false, so the saved currentPage is used instead.
                for (Novel item:visibleNovels) {
                    pos++;
                    if(item.getNovelId() == Long.parseLong(targetCbid) && !item.isHide()){
                        isFind = true;
                        break;
                    }
                }
                if(isFind && pos>=0 && pos<visibleNovels.size()){  //定位到指定作品
                    viewPager.setCurrentItem(pos,true);
                }else if (visibleNovels.size() > currentPage) {
                    viewPager.setCurrentItem(currentPage,true);
                }
                // The target is consumed so that later loads do not jump back to it.
                targetCbid = "0";
            } else if(visibleNovels.size() > currentPage) {
                viewPager.setCurrentItem(currentPage,true);
            }

            cardAdapter.notifyDataSetChanged();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Toasts are anchored to the root layout instead of the default window toast.
     */
    public void showToast(String message) {
        ToastHelper.showToastOnView(message, rootLayout);
    }

    /*
     * fragment创建加载页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context and dataService are set before anything else, since the view setup below and
        // every later request use them.
        context = this.getActivity();
        dataService = new NovelRepository(new NovelApi2(), new BookRepository());
        rootView = inflater.inflate(R.layout.fragment_write3, container, false);
        try{
            // All view lookups are inside one try, so a failure leaves the later fields null and
            // still returns the inflated view.
            refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.verticalSwipeRefreshLayout); // 下拉刷新
            refreshHeader = (MaterialHeader)rootView.findViewById(R.id.srl_header);
            refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
            refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
            refreshLayout.setEnableHeaderTranslationContent(false);
            rootLayout = (RelativeLayout)rootView.findViewById(R.id.rl_root);

            toolBar = (CustomToolBar)rootView.findViewById(R.id.toolbar); // 顶部栏
            // 空页面
            emptyLayout = (FrameLayout)rootView.findViewById(R.id.fl_empty);

            robotContainer = (LinearLayout) rootView.findViewById(R.id.ll_robot_write);

            // 顶部栏下的小灰线
            toolbarShadow = rootView.findViewById(R.id.toolbar_shadow);
            toolbarDivider = rootView.findViewById(R.id.toolbar_divider);
            // init shadows
            ViewUtils.applyShadow(toolbarShadow, toolbarDivider);

            toolBar.setTitleWithVisibility("写作", 0); // 标题

            viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);

            bgImage = (ImageView) rootView.findViewById(R.id.iv_bgd);
            // Dark mode only chooses the background drawable; both branches make the image
            // visible.
            if (ViewUtils.isDarkMode()) {
                bgImage.setVisibility(View.VISIBLE);
                if (bgImage != null) {
                    ImageLoader.loadImage(context, R.drawable.write_bg_dark, bgImage);
                }
            } else {
                bgImage.setVisibility(View.VISIBLE);
                if (bgImage != null) {
                    ImageLoader.loadImage(context, R.drawable.novel_station_bg, bgImage);
                }
            }

            // Casts the host to MainPageActivity. Its book id becomes targetCbid, which showNovels
            // uses once on the first load.
            targetCbid = ((MainPageActivity)context).getBookId();
            refreshLayout.setOnRefreshListener(this::onRefreshListener);
            // 顶部栏下移状态栏的高度
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
            toolBar.setPadding(toolBar.getPaddingLeft(),
                    statusBarHeight + toolBar.getPaddingTop(),
                    toolBar.getPaddingRight(),
                    toolBar.getPaddingBottom());

            // Registration lasts until onDestroy, not onDestroyView, so the guard keeps a
            // re-created view from registering the same fragment twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            viewPager.setPageMargin(DensityUtils2.dpToPx(getContext(),16.0F));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    // Each selection is remembered in the static currentPage, which showNovels
                    // restores after a reload.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // 顶部栏征文图标
            toolBar.setRightButton3Icon(DrawableUtils.
                    getTintedDrawable(context,R.drawable.ic_soliciting_vert,R.color.gray_7));
            toolBar.setRightButton3OnClickListener(this::onSolicitClick);
            // 顶部栏新建作品图标
            toolBar.setRightTextAndImg3(DrawableUtils.
                            getTintedDrawable(context,R.drawable.ic_novel_icon,R.color.gray_7),
                    "作品",
                    R.drawable.select_btn_bg);
            toolBar.setRightText3OnClickListener(this::onAddNovelClick);
            // 顶部栏草稿图标
            toolBar.setRightTextAndImg2(DrawableUtils.
                            getTintedDrawable(context, R.drawable.ic_draft_novel_icon, R.color.gray_7),
                    "草稿",
                    R.drawable.select_btn_bg);
            toolBar.setRightText2OnClickListener(this::onCreateDraftClick);
            // 顶部栏页面桌面端下载
            toolBar.setRightTextAndImg1(DrawableUtils.
                            getTintedDrawable(context, R.drawable.ic_novel_download, R.color.gray_7),
                    "桌面端",
                    R.drawable.select_btn_bg);
            toolBar.setRightText1OnClickListener(this::onDesktopClick);
            // 左侧按钮打开作品管理列表
            toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtils.report("ZJ_325_A8");
                    // The management list receives every work, hidden ones included, from
                    // authorNovels.
                    Intent intent = new Intent(context,NovelListManageActivity.class);
                    try{
                        String strNovels = JsonUtils.getInstance().toJson(authorNovels,new TypeToken<ArrayList<Novel>>(){}.getType());
                        Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY",strNovels);
                        intent.putExtra("NOVEL_LIST",bundle);
                    }catch(Exception ignored){
                    }
                    startActivity(intent);
                }
            });

            moreFunctionDesc = new DescBean();
            moreFunctionDesc.setContent("草稿作品重命名、发布、删除、设定暂时只在桌面端支持，手机端还在开发中。\r\n\r\n点击查看最新征文活动");
            moreFunctionDesc.setContentColorRes(R.color.gray_5);
            moreFunctionDesc.setTitle("更多功能");
            moreFunctionDesc.setTitleColorRes(R.color.gray_6);

            // The range, action and colour lists are each set with one entry, and they are set
            // together in this order on the description.
            List<SpanRange> listRange = new ArrayList<>();
            listRange.add(new SpanRange(35,49));
            List<String> listAction = new ArrayList<>();
            listAction.add(HttpTool.Url.ARTICLE_LIST.toString());
            List<Integer> listColor = new ArrayList<>();
            listColor.add(R.color.brand_sub_title);
            moreFunctionDesc.setListRange(listRange);
            moreFunctionDesc.setListAction(listAction);
            moreFunctionDesc.setListColorRes(listColor);

            // Arms the one-time hidden-works check for the first list load of this view.
            needRefreshList = true;
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
        return rootView;
    }

    /**
     * Event 90113 is handled in onEventMainThread by stopRefresh, which reloads the list; the
     * server message is shown after that.
     */
    private void onDeleteSuccess(ApiResult response){
        dismissLoading();
        EventBus.getDefault().post(new EventBusType<>(90113));
        showToast(response.getMessage());
    }

    /*
    点击创建草稿
     */
    private void createDraft(){
        // The draft config reply goes to handleCreateDraftResponse, which opens the draft settings
        // page with the default title.
        addDisposable(
                RetrofitClient.getInstance().getNovelApi().getDraftNovelConf()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleCreateDraftResponse,
                                new ErrorCallback() {
                                    @Override
                                    public void onNetError(ExceptionHandler.NetException e) {
                                        super.onNetError(e);
                                    }

                                    @Override
                                    public void onServerError(ServerException error) {
                                        showToast(error.getMessage());
                                    }
                                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus is released here, at the end of the fragment's life, and the robot view is
        // released as well.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (robotView != null) {
            removeRobotView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops pending callbacks from touching views that no longer exist.
        disposeSubscriptions();
    }

    /**
     * The onEventMainThread method name makes this EventBus deliver these events on the main
     * thread. Unknown ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object>  typeEvent){
        switch(typeEvent.getId()){
            case 28707:  //定位到指定作品并重新加载列表
                // Data must be a String id; it is used as the pending jump target for the reload
                // that follows.
                targetCbid = (String) typeEvent.getData();
                this.loadAuthorNovels();
                break;
            case 28738:
                removeRobotView();
                break;
            case 28740:
                handleCbidEvent(typeEvent);
                break;
            case 28768:
                loadCreateNovelConfig(true, false);
                break;
            case 28776:
                this.stopRefresh();
                this.showAccountWarningDialog();
                break;
            case 90113:  //删除作品成功，刷新列表
                this.stopRefresh();
                break;
            case 90116:  //作品数据加载完成，更新ui
                onAuthorNovelsEvent(typeEvent);
                break;
            case 90119: {  //更新当前作品
                Novel novel = (Novel) typeEvent.getData();
                // The given work replaces the card at the current page, whatever work that card
                // showed. cardAdapter must exist by then.
                cardAdapter.replaceNovel(novel,viewPager.getCurrentItem());
                break;
            }
            case 90120:
                this.loadNovelInfo((Novel)typeEvent.getData());
                break;
            case 90128:  //作品列表刷新
                onNovelListEvent(typeEvent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // The robot's timer is stopped while the page is paused; onResume decides whether the
        // robot is loaded again.
        super.onPause();
        if (robotView != null) {
            robotView.cancelTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Every resume reloads the list through the refresh listener. The robot is loaded
            // again only after the first status check; before that it is removed, and the status
            // callbacks in loadData bring it back.
            refreshLayout.autoRefresh();
            robotEnabled = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", "robot" + UserInfo.getAuthorid(App.getInstance()), Boolean.TRUE);
            if (robotEnabled && robotChecked) {
                loadRobotConfig();
            } else {
                removeRobotView();
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code used by onBookStatusClick, together with RESULT_OK, leads to the
        // create-work flow.
        if (resultCode == Activity.RESULT_OK && requestCode == 1193046){
            loadCreateNovelConfig(true, false);
        }
    }

    /**
     * 获取小说列表
     */
     public void loadNovelList() {
         // Fallback used when the live book entity fails; it reads the cached entity through the
         // same updateUI path.
         addDisposable(dataService.getCachedBookEntity()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(this::handleBookEntityRefresh,
                         new ErrorCallback() {
                             @Override
                             public void onServerError(ServerException error) {
                                 // Only server errors end the refresh here; other failures get the
                                 // base ErrorCallback handling.
                                 refreshLayout.finishRefresh();
                                 refreshLayout.setEnabled(false); // 禁止刷新
                             }
                         }));
    }

    /**
     * 获取作者作品列表，失败时改为获取小说列表
     */
    private void loadAuthorNovels() {
        // Every failure path loads the cached list and then ends and disables the refresh, so the
        // spinner does not stay on.
        addDisposable(dataService.getBookEntity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleBookEntityLoad,
                        new ErrorCallback() {
                            @Override
                            public void onError(Throwable throwable) {
                                // This override does not call super, so the base onError handling
                                // is not run for this request.
                                loadNovelList();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.setEnabled(false);
                                }
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                loadNovelList();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.setEnabled(false);
                                }
                            }

                            @Override
                            public void onServerError(ServerException error) {
                                loadNovelList();
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.setEnabled(false);
                                }
                            }
                        }));
    }

    private void onRefreshListener(RefreshLayout layout) {
        // The refresh layout is only a trigger; all loading logic is in loadData.
        loadData();
    }

    /*
    页面数据刷新
     */
    private void handleBookEntityRefresh(BookEntityBean bookEntity) throws Exception{
        // Used by the cached-list path; unlike handleBookEntityLoad it does not check
        // refreshLayout for null.
        updateUI(bookEntity);
        refreshLayout.finishRefresh();
        refreshLayout.setEnabled(false); //禁止刷新
    }

    /**
     * The detail result replaces the card at the current page at the moment the reply arrives. A
     * failure is ignored.
     */
    private void loadNovelInfo(Novel novel){
        HashMap<String,String> params = new HashMap<>();
        params.put("novelId",""+novel.getNovelId());
        if(novelRepository!=null){
            novelRepository.getNovelDetail(params, new BaseApi.ResultCallback<Novel>() {
                @Override
                public void onSuccess(Novel result) {
                    if(cardAdapter!=null && viewPager!=null)
                        cardAdapter.replaceNovel(result,viewPager.getCurrentItem());
                }

                @Override
                public void onFail(Exception error) {

                }
            });
        }
    }
    /**
     * Success path of loadAuthorNovels; once the UI is built, refreshing ends and is disabled
     * until the next autoRefresh.
     */
    private void handleBookEntityLoad(BookEntityBean bookEntity) throws Exception{
        updateUI(bookEntity);
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
            refreshLayout.setEnabled(false); //禁止刷新
        }
    }
    /*作品列表更新*/
    private void onNovelListEvent(EventBusType<Object> typeEvent) {
        try{
            // The event data is cast unchecked to a list of works. Here visibility is decided by
            // isHide, while updateNovelList uses hideSign; the two can select different cards.
            authorNovels = (List<Novel>)typeEvent.getData();
            visibleNovels.clear();
            for (int i = 0; i < authorNovels.size(); i++) {
                if (!authorNovels.get(i).isHide()) {
                    visibleNovels.add(authorNovels.get(i));
                }
            }
            // A non-empty list resets the pager to page 0 rather than the saved currentPage. With
            // no cardAdapter yet, the calls on it throw and are caught below.
            if(visibleNovels.size() == 0){
                showEmptyView();
            }else{
                emptyLayout.setVisibility(View.GONE);
                cardAdapter.setNovels(visibleNovels);
                viewPager.setAdapter(cardAdapter);
                viewPager.setCurrentItem(0,true);
            }
            cardAdapter.notifyDataSetChanged();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /*作者小说列表初始化更新*/
    private void onAuthorNovelsEvent(EventBusType<Object> typeEvent) {
        // Builds the same BookEntityBean as the server path, with create types read from local
        // storage, so updateUI treats both sources alike.
        List<Novel> books = (List<Novel>) typeEvent.getData();
        BookEntityBean bookEntity = new BookEntityBean();
        bookEntity.setAuthorNovels(books);
        bookEntity.setCreateTypes(loadCreateBookTypes());
        updateUI(bookEntity);
    }

    /**
     * Load create book types
     *
     * @return the create types, or null when no config is found
     */
    private @Nullable List<BookEntityBean.CreateTypesBean> loadCreateBookTypes() {
        // A stored config file takes priority and the bundled asset is the fallback; with both
        // empty the result is null. A Gson parse error is not caught here and reaches the caller.
        String json = FileUtils.readFileOrEmpty("create_book_config");
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readAssetText("create_book_type.json");
        }
        List<BookEntityBean.CreateTypesBean> types = !TextUtils.isEmpty(json) ? new Gson().fromJson(json, new TypeToken<ArrayList<BookEntityBean.CreateTypesBean>>(){}.getType()) : null;
        return types;
    }

    // author init 更新ui
    public void updateUI(BookEntityBean bookEntity) {
        try{
            // Clearing first matters because updateNovelList appends to visibleNovels rather than
            // replacing it. A null entity, a null list or an empty list all lead to the empty
            // state.
            visibleNovels.clear();
            List<Novel> books = null;
            if (bookEntity != null) {
                books = bookEntity.getAuthorNovels();
            }
            if (books != null && books.size() > 0) {
                showNovels(books);  //更新到已有状态
            } else {  //没有作品
                showEmptyNovelState();
            }
        }catch(Throwable throwable){
            // Exceptions in the UI update are logged under this tag instead of being rethrown.
            Logger.error("Write3Fragment", "updateUI异常", throwable);
        }
    }

    /**
     * Returns false when there is no activity, when it is finishing, or when the check itself
     * throws.
     */
    private boolean isActivityAlive() {
        boolean alive = false;
        try {
            alive = getActivity() != null && !getActivity().isFinishing();
        } catch (Exception e) {
        }
        return alive;
    }

    /**
     * Success path of loadRobotConfig; the response is passed on unchanged.
     */
    private void handleRobotResponse(HttpResponse response) throws Exception {
        showRobotView(response);
    }

    /**
     * Callers pass (true, false) for user actions, (true, true) for the robot popup, and (false,
     * false) from showEmptyView. The last makes the request, but the handler then ignores the
     * reply.
     */
    private void loadCreateNovelConfig(boolean isShowConfirmDialog, boolean isFromMain){
        addDisposable(RetrofitClient.getInstance().getNovelApi().getCreateNovelConf().
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(httpResponse -> handleCreateNovelConfig(isShowConfirmDialog, isFromMain,httpResponse),
                                new ErrorCallback(){
                                    @Override
                                    public void onNetError(ExceptionHandler.NetException e) {
                                        super.onNetError(e);
                                        // Network failures show a generic network error toast;
                                        // server errors show the server's message instead.
                                        ToastHelper.showResToast(R.string.error_net);
                                    }

                                    @Override
                                    public void onServerError(ServerException error) {
                                        showToast(error.getMessage());
                                    }
                                }));
    }

    /**
     * 弹框   书籍列表点击弹出菜单
     * @param novel the novel
     */
    private void showNovelMenu(Novel novel){
        try{
            // Ignores fast repeats and a null work.
            if(KeyboardUtils.isFastClick())
                return;
            if(novel==null)
                return;
            boolean isOpenOutline = false;
            try {
                // The outline entry appears only when the cached config's outline block is open
                // (1). A missing or unparsable config leaves it hidden.
                String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
                if (!StringUtils.isEmpty(json)) {
                    ConfigNewListBean initBean = JsonUtils.getInstance().fromJson(json, ConfigNewListBean.class);
                    isOpenOutline = initBean.getBookDaGang().getOpen() == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // show menu
            OptionListDialog actionDialog = new OptionListDialog(context);
            // Works get the main items and then the extra items. Personal drafts get a header and
            // the draft menu. The dialog is shown only while the activity is alive.
            if(!novel.isPersonalNovel()){ //作品
                addNovelMenuItems(novel, actionDialog, isOpenOutline);
                // 小说菜单项
                showExtraMenuItems(novel, actionDialog);
            }else{  //草稿
                actionDialog.setShowHeader(true);
                showDraftMenu(novel, actionDialog, isOpenOutline);
            }
            if (isActivityAlive()) {
                actionDialog.show();
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /*
    弹框   书籍详情
     */
    private void addNovelMenuItems(final Novel novel, final OptionListDialog dialog, boolean isOpenOutline) {
        //书籍设定
        String titleNovel = context.getString(R.string.novel_settings);
        // The description line is filled only for temporary works.
        String descNovel = novel.getIsTempNovel()==1 ? context.getString(R.string.novel_settings_desc): "";
        //临时作品或未看过标签提示时展示红点
        boolean showNovelSettingRedBadge = novel.getIsTempNovel()==1 || !((boolean)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), Boolean.FALSE)) && novel.isCanSetTag();
        // && binds tighter than ||, so the badge shows for any temporary work, or when the label
        // hint has not been seen and the work can take tags.
        dialog.addOption(OptionListDialog.createOptionWithRedPoint(R.drawable.ic_settings_vert, titleNovel, 0, descNovel, showNovelSettingRedBadge, () -> openNovelSettings(novel, dialog)));
        //书籍大纲
        if(isOpenOutline){
            dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_icon_outline, context.getString(R.string.chapter_outline), 0, "", () -> openOutline(novel, dialog)));
        }
        //角色
        dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.icon_role, context.getString(R.string.novel_role), 0, "",()->openRole(novel, dialog)));
        //设定
        dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_novel_setting, context.getString(R.string.novel_setting), 0, "",() ->openNovelSetting(novel, dialog) ));
        //在线签约
        if(novel.isSignOnline()) {
            // The sign-online entry is added only for works that allow online signing, without a
            // red point.
            dialog.addOption(OptionListDialog.createOptionWithRedPoint(R.drawable.ic_assignment, context.getString(R.string.novel_assignment), 0, "", false, () -> openSignOnline(novel, dialog)));
        }
    }

    private void showExtraMenuItems(final Novel novel, final OptionListDialog dialog) {
        // The poster item is created with no click action, and its listener is attached
        // afterwards.
        if (novel.isCanUsePoster()) {
            OptionItemView posterItem = OptionListDialog.createOptionWithRedPoint(R.drawable.ic_poster, context.getString(R.string.novel_poster), getResources().getColor(R.color.gray_6), "", false, null);
            posterItem.setOnOptionItemClickListener(() -> sharePoster(novel, dialog));
            dialog.addOption(posterItem);
        }
        if (novel.getAuditstatus() == -1) {
            // The remove-ban entry appears only for audit status -1. Its red point stays until
            // applyRemoveBan first sets the seen flag.
            boolean showPoint = !((boolean)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_APPLY_REMOVE_BAN.toString(), Boolean.FALSE));
            dialog.addOption(OptionListDialog.createOptionWithRedPoint(R.drawable.ic_lock_open, context.getString(R.string.novel_remove_ban), 0 , "", showPoint, () -> applyRemoveBan(novel, dialog)));
        }
        // The delete entry appears only when the server marks the work deletable with 1.
        if (novel.getIsCanDeleteNovel() == 1) {
            dialog.addOption(OptionListDialog.createOptionWithIcon(R.drawable.ic_delete_vert, context.getString(R.string.novel_delete),0,getResources().getColor(R.color.gray_5),"",() -> confirmDeleteNovel(novel,dialog)));
        }
    }

    /**
     * 草稿功能列表
     * 设置 移入回收站
     * @param novel the novel
     * @param dialog the dialog
     */
    private void showDraftMenu(final Novel novel, final OptionListDialog dialog, boolean isOpenOutline) {
        try {
            // One Intent is created here and captured by the settings action, so repeated taps
            // reuse the same object.
            Intent intent = new Intent();
            int textColorGray = getResources().getColor(R.color.gray_6);
            int textColorRemind = getResources().getColor(R.color.error_1);
            dialog.addOption(OptionListDialog.createItem(R.drawable.ic_settings_vert, context.getString(R.string.draft_settings), textColorGray,getResources().getColor(R.color.gray_5),"", textColorGray, () -> openDraftSettings(intent, novel, dialog)));

            if (isOpenOutline) {
                dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_icon_outline, context.getString(R.string.chapter_outline),0, "", () -> openOutlineFromDraft(novel, dialog)));
            }
            //角色
            dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.icon_role, context.getString(R.string.novel_role), 0, "",()->openRoleFromDraft(novel, dialog)));
            //设定
            dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_novel_setting, context.getString(R.string.novel_setting), 0, "",() ->openNovelSettingFromDraft(novel, dialog) ));
            // The recycle entry uses the error colour for its icon, title and text.
            dialog.addOption(OptionListDialog.createItem(R.drawable.ic_delete_vert, context.getString(R.string.move_recycle), textColorRemind,textColorRemind,"",textColorRemind,()->moveToRecycleFromMenu(novel ,dialog)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The work travels as JSON inside a bundle under the NOVEL extra, and the menu closes once the
     * page is started.
     */
    private void openDraftSettings(Intent intent, final Novel novel,OptionListDialog dialog){
        try {
            intent.setClass(context, DraftNovelSettingsPage.class);
            String strNovel = JsonUtils.getInstance().toJson(novel);
            Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY",strNovel);
            intent.putExtra("NOVEL",bundle);
            startActivity(intent);
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*
    草稿大纲
     */
    private void openOutlineFromDraft(final Novel novel,OptionListDialog dialog){
        // Same steps as openOutline. The outline URL from the cached config gets cbid, a 1/0
        // personal flag and two fixed host parameters; a missing config throws inside the try and
        // nothing opens.
        try {
            ReportUtils.report("ZJ_writeroutline_A1");
            Intent cbidIntent = new Intent(context, com.app.activity.base.BaseWebViewActivity.class);
            String configJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean initBean = JsonUtils.getInstance().fromJson(configJson, ConfigNewListBean.class);
            Uri.Builder uriBuilder = Uri.parse(initBean.getBookDaGang().getUrl()).buildUpon();
            uriBuilder.appendQueryParameter("cbid", novel != null ? novel.getCBID() : "");
            uriBuilder.appendQueryParameter("personalNovel", novel.isPersonalNovel() ? "1" : "0");
            uriBuilder.appendQueryParameter("authorAppTranslucentMode", "1");
            uriBuilder.appendQueryParameter("authorAppLeftButtonType", "4");
            cbidIntent.putExtra("url", uriBuilder.toString());
            startActivity(cbidIntent);
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /*
     * 角色
     */
    private void openRoleFromDraft(final Novel novel, OptionListDialog dialog) {
        // Same as openRole: the role screen opens in Flutter with the id as a string and the
        // personal-novel flag.
        try {
            ReportUtils.report("ZJ_386_A3");
            FlutterNavigator.INSTANCE.openRole(getActivity(),String.valueOf(novel.getNovelId()),novel.isPersonalNovel());
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 书籍设置
     *
     * @param novel      the novel
     * @param dialog the dialog
     */
    private void openNovelSettingFromDraft(final Novel novel, OptionListDialog dialog) {
        // Same steps as openNovelSetting. When the config's book-setting block is open (1), a web
        // page is built from its URL; otherwise the native settings screen opens.
        ReportUtils.report("ZJ_C120");
        String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
        ConfigNewListBean initBean = JsonUtils.getInstance().fromJson(json, ConfigNewListBean.class);

        //new webNovel
        boolean isWebNovelSetting = initBean != null && initBean.getBookSet() != null && initBean.getBookSet().getOpen()==1;

        Intent intent = new Intent();
        if(isWebNovelSetting){
            if (novel != null) {
                intent.setClass(context, BaseWebViewActivity.class);
                Uri.Builder uriBuilder = Uri.parse(initBean.getBookSet().getUrl()).buildUpon();
                uriBuilder.appendQueryParameter("cbid",novel.getCBID());
                uriBuilder.appendQueryParameter("personalNovel",novel.isPersonalNovel()?"1":"0");
                intent.putExtra("url", uriBuilder.toString());
                startActivity(intent);
            }
        }else{
            intent.setClass(context, NovelSettingActivity.class);
            try{
                String strNovel = JsonUtils.getInstance().toJson(novel);
                intent.putExtra("NOVEL_DATA",strNovel);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            Intent[] intents = null;
            //是否第一次打开书籍设定页面，第一次时同时打开引导页
            boolean first = (boolean)PreferenceUtils.getPreference("PERSISTENT_DATA"
                    , PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.TRUE);
            // The flag is cleared before launch so the guide appears only once. startActivities
            // puts the guide, the last intent, on top of the settings screen.
            if (first) {
                PreferenceUtils.putPreference("PERSISTENT_DATA"
                        , PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.FALSE);
                Intent guideIntent = new Intent(context, NovelSettingGuideActivity.class);
                intents = new Intent[] {intent, guideIntent};
                context.startActivities(intents);
            } else {
                startActivity(intent);
            }
        }
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 移入回收站
     * @param novel the novel
     * @param dialog the dialog
     */
    private void moveToRecycleFromMenu(final Novel novel,OptionListDialog dialog) {
        // The confirmation dialog is shown before the menu closes; the request itself runs only
        // from that dialog's positive button.
        showMoveToRecycleDialog(novel);
        dialog.dismiss();
    }

    /**
     * 书籍设置
     *
     * @param novel      the novel
     * @param dialog the dialog
     */
    private void openNovelSettings(final Novel novel, OptionListDialog dialog) {
        // Opens NovelSettingsActivity, a different screen from the NovelSettingActivity used by
        // openNovelSetting.
        ReportUtils.report("ZJ_C123");
        Intent intent = new Intent();
        intent.setClass(context, NovelSettingsActivity.class);
        try{
            String strNovel = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("NOVEL_DATA",strNovel);
            startActivity(intent);
            dialog.dismiss();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * 大纲
     *
     * @param novel      the novel
     * @param dialog the dialog
     */
    private void openOutline(final Novel novel, OptionListDialog dialog){
        // Builds the outline page URL from the cached config with the work's cbid, a 1/0 personal
        // flag and two fixed host parameters. A missing config throws inside the try and nothing
        // opens.
        try {
            ReportUtils.report("ZJ_writeroutline_A1");
            Intent cbidIntent = new Intent(context, com.app.activity.base.BaseWebViewActivity.class);
            String configJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
            ConfigNewListBean initBean = JsonUtils.getInstance().fromJson(configJson, ConfigNewListBean.class);
            Uri.Builder uriBuilder = Uri.parse(initBean.getBookDaGang().getUrl()).buildUpon();
            uriBuilder.appendQueryParameter("cbid", novel != null ? novel.getCBID() : "");
            uriBuilder.appendQueryParameter("personalNovel", novel.isPersonalNovel() ? "1" : "0");
            uriBuilder.appendQueryParameter("authorAppTranslucentMode","1");
            uriBuilder.appendQueryParameter("authorAppLeftButtonType","4");
            cbidIntent.putExtra("url", uriBuilder.toString());
            startActivity(cbidIntent);
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色
     *
     * @param novel      the novel
     * @param dialog the dialog
     */
    private void openRole(final Novel novel, OptionListDialog dialog) {
        // Opens the role screen in Flutter with the work id as a string and the personal-novel
        // flag.
        try {
            ReportUtils.report("ZJ_386_A3");
            FlutterNavigator.INSTANCE.openRole(getActivity(),String.valueOf(novel.getNovelId()),novel.isPersonalNovel());
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 书籍设置
     *
     * @param novel      the novel
     * @param dialog the dialog
     */
    private void openNovelSetting(final Novel novel, OptionListDialog dialog) {
        // The web-or-native choice and the one-time guide work exactly as in
        // openNovelSettingFromDraft, so a change to one needs the same change in the other.
        ReportUtils.report("ZJ_C120");
        String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
        ConfigNewListBean initBean = JsonUtils.getInstance().fromJson(json, ConfigNewListBean.class);

        //new webNovel
        boolean isWebNovelSetting = initBean != null && initBean.getBookSet() != null && initBean.getBookSet().getOpen()==1;

        Intent intent = new Intent();
        if(isWebNovelSetting){
            if (novel != null) {
                intent.setClass(context, BaseWebViewActivity.class);
                Uri.Builder uriBuilder = Uri.parse(initBean.getBookSet().getUrl()).buildUpon();
                uriBuilder.appendQueryParameter("cbid",novel.getCBID());
                uriBuilder.appendQueryParameter("personalNovel",novel.isPersonalNovel()?"1":"0");
                intent.putExtra("url", uriBuilder.toString());
                startActivity(intent);
            }
        }else{
            intent.setClass(context, NovelSettingActivity.class);
            try{
                String strNovel = JsonUtils.getInstance().toJson(novel);
                intent.putExtra("NOVEL_DATA",strNovel);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            Intent[] intents = null;
            //是否第一次打开书籍设定页面，第一次时同时打开引导页
            boolean first = (boolean)PreferenceUtils.getPreference("PERSISTENT_DATA"
                    , PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.TRUE);
            if (first) {
                PreferenceUtils.putPreference("PERSISTENT_DATA"
                        , PerManager.Key.IS_FIRST_IN_NOVEL_SETTING.toString(), Boolean.FALSE);
                Intent guideIntent = new Intent(context, NovelSettingGuideActivity.class);
                intents = new Intent[] {intent, guideIntent};
                context.startActivities(intents);
            } else {
                startActivity(intent);
            }
        }
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线签约
     *
     * @param novel      the novel
     * @param dialog the dialog
     */
    private void openSignOnline(final Novel novel, OptionListDialog dialog) {
        // The work's own sign-online URL is loaded in the web view.
        try {
            ReportUtils.report("ZJ_C124");
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", novel.getSignOnlineUrl());
            startActivity(intent);
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The poster screen receives a JSON menu description and the work's CBID. A RuntimeException
     * is swallowed, leaving the menu open.
     */
    private void sharePoster(final Novel novel, OptionListDialog dialog) {
        try {
            ReportUtils.report("ZJ_C157");
            Intent intent = new Intent(context, ShareBookPosterActivity.class);
            WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(2, true, "");
            WebViewMenuBean.SaveImageBean saveImageBean = new WebViewMenuBean.SaveImageBean(true, "");
            WebViewMenuBean.AuthorTalkBean authorTalkBean = new WebViewMenuBean.AuthorTalkBean(true, "", 1);
            WebViewMenuBean menuBean = new WebViewMenuBean(shareBean, saveImageBean, authorTalkBean);
            intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(menuBean));
            intent.putExtra("IS_SINGLE_LINE", true);
            intent.putExtra("CBID", novel.getCBID());
            startActivity(intent);
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
    }

    private void applyRemoveBan(final Novel novel, OptionListDialog dialog) {
        ReportUtils.report("ZJ_C141");
        // Runs only on the first use: the seen flag is set and the stored write-tab red count goes
        // down by one, so 3 becomes 2.
        if (!((boolean)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_APPLY_REMOVE_BAN.toString(), Boolean.FALSE))) {
            int writeRedCount = (int)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.WRITE_TAB_RED_POINT_COUNT.toString(), 0) - 1;
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_APPLY_REMOVE_BAN.toString(), Boolean.TRUE);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_TAB_RED_POINT_COUNT.toString(), writeRedCount);
        }

        // Success opens the apply screen with the results as JSON. Server code 3600 shows its
        // message in a dialog, other server errors and network errors show a snackbar on the menu
        // dialog's content view.
        addDisposable(RetrofitClient.getInstance().getNovelApi().getRemoveBanInfo(String.valueOf(novel.getNovelId())).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                    @Override
                    public void accept(HttpResponse<RemoveBanInfo> response) throws Exception {
                        try {
                            Intent intent = new Intent();
                            String json = JsonUtils.getInstance().toJson(response.getResults());
                            intent.putExtra("BAN_ENTITY", json);
                            intent.setClass(context, ApplyRemoveBanActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (RuntimeException e) {
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        SnackbarUtils.showSnackbar(dialog.findViewById(android.R.id.content), getString(R.string.error_net), -1, -1);
                    }

                    @Override
                    public void onServerError(ServerException error) {
                        if (error.getCode() == 3600) {
                            try {
                                new MaterialDialog.Builder(context)
                                        .content(error.getMessage())
                                        .contentColor(context.getResources().getColor(R.color.gray_5))
                                        .positiveText("知道了")
                                        .positiveColor(context.getResources().getColor(R.color.brand_1_1))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
                                                try {
                                                    dialog1.dismiss();
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .show();

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            SnackbarUtils.showSnackbar(dialog.findViewById(android.R.id.content), error.getMessage(), -1, -1);
                        }
                    }
                }));
    }

    /**
     * The menu closes whether or not the confirmation is shown, and the delete runs only from its
     * positive button.
     */
    private void confirmDeleteNovel(final Novel novel, OptionListDialog dialog) {
        try {
            ReportUtils.report("ZJ_C125");
            if (isActivityAlive()) {
                new MaterialDialog.Builder(context)
                        .title("确认删除作品")
                        .content("一旦删除，将无法恢复")
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
                                ReportUtils.report("ZJ_C87");
                                //删除小说
                                deleteNovel(novel);
                            }
                        })
                        .show();
            }
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
    }

    /*
    书籍状态
     */
    private void loadNovelStatusGuide(Novel novel){
        // Only server errors are shown here, as a toast with the server's message.
        addDisposable(dataService.getBookStatusGuide(String.valueOf(novel.getNovelId())).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(booksStatusGuide -> handleBookStatus(novel, booksStatusGuide),
                        new ErrorCallback(){
                            @Override
                            public void onServerError(ServerException error) {
                                showToast(error.getMessage());
                            }
                        }));
    }

    /**
     * Uses the server's fresh status, not the card's. Statuses -1, 40, 45 and 15 show the option
     * dialog, and only while MainPageActivity is on top; any other status reloads the work's
     * details into the current card.
     */
    private void handleBookStatus(Novel novel, BookStatusGuideBean bookStatus) throws Exception{
        int statusNew = bookStatus.getStatusNew();
        if (statusNew == -1 || statusNew==40||statusNew==45|| statusNew == 15) {
            NovelStatusOptionDialog statusDialog = new NovelStatusOptionDialog(getContext());
            statusDialog.bindStatus(novel, bookStatus);
            if (isActivityAlive()) {
                if(ForceUpdateService.getTopActivityName(context).contains("MainPageActivity")){
                    statusDialog.show();
                }
            }
        }else{
            loadNovelInfo(novel);
        }
    }

    /**
     * 同步隐藏设置后的响应
     *
     * @param isUpdateUp   是否同步本机设置
     * @param dialog       弹窗
     * @param httpResponse 服务器返回信息
     */
    private void handleHideResult(boolean isUpdateUp, MaterialDialog dialog, HttpResponse httpResponse) throws Exception {
        try {
            // The server's info is shown for every reply, but only code 2000 changes local state.
            ToastHelper.showToast(httpResponse.getInfo());
            if (httpResponse.getCode() == 2000) {
                hiddenCbids = "";
                hiddenNovelTypes = "";
                for (Novel novel : hiddenNovels) {
                    novel.setHide(false);
                    // Every collected work is un-hidden and saved with hideSign 1 after a sync or
                    // 0 after abandoning, so later passes treat it as visible either way.
                    novel.setHideSign(isUpdateUp ? 1 : 0);
                    novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
                }
                // After one second the dialog closes and a refresh reloads the list with the saved
                // flags.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog.dismiss();
                            refreshLayout.autoRefresh();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, 1 * 1000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 草稿模板获取成功，打开新建草稿页
     * @param httpResponse results 中包含 defaultTitle
     */
    private void handleCreateDraftResponse(HttpResponse httpResponse) throws Exception{
        // The results are turned into a JSON string and then a JSONObject; optString gives "" when
        // defaultTitle is missing.
        try{
            String json = JsonUtils.toJsonString(httpResponse.getResults());
            JSONObject mJsonObject = new JSONObject(json);
            String result = mJsonObject.optString("defaultTitle");
            if(isAdded()){
                Intent intent = new Intent();
                intent.setClass(context, DraftNovelSettingsPage.class);
                // The new Novel carries only the default title, and the "createNew" type extra is
                // set on the intent alongside it.
                Novel novel = new Novel();
                novel.setTitle(result);
                String strNovel = JsonUtils.getInstance().toJson(novel);              Bundle bundle = BundleUtils.getInstance().createBundle("PARAMS_KEY", strNovel);
                intent.putExtra("NOVEL", bundle);
                intent.putExtra("type","createNew");
                startActivity(intent);
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position argument is ignored; the work comes from the pager's current page. Ids not
        // listed here do nothing.
        Novel novel = cardAdapter.getNovel(viewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.ll_latest_editor:  // 最新章节功能
                onLatestEditorClick(novel);
                break;
            case R.id.tv_book_edit_chapter:
            case R.id.cardView:
                onEditChapterClick(novel); //章节管理功能
                break;
            case R.id.ll_statistic:
                openStatistics(novel);
                break;
            case R.id.ll_book_setting_container_2:
            case R.id.ll_more:
                showNovelMenu(novel);
                break;
            case R.id.ll_comment:
                openComments(novel);
                break;
            case R.id.ll_book_status:
                onBookStatusClick(novel);// -- 书籍状态
                break;
        }

    }

    /*
    点击评论，打开评论前端页面 {@link BaseWebViewActivity}
     */
    private void openComments(Novel novel){
        // Only a non-null, non-empty comment URL opens the web page.
        if(KeyboardUtils.isFastClick())
            return;
        if(novel==null)
            return;
        ReportUtils.report("ZJ_326_A3");
          String url = novel.getCommentUrl();
        if(null != url &&  !url.equals("")){
            Intent intent = new  Intent(context,BaseWebViewActivity.class);
               intent.putExtra("url",url);
            startActivity(intent);
        }
    }
    /*
    点击数据统计，切换到收入tab
     */
    private void openStatistics(Novel novel) {
        // Only switches the host's tab; the work is checked for null but not passed on.
        if(KeyboardUtils.isFastClick())
            return;
        if(novel==null)
            return;
        ReportUtils.report("ZJ_326_A2");
        ((MainPageActivity)context).switchToTab(MainPageTabConfig.TabKey.Income2Fragment);
    }

    /*
    移到回收站弹框
     */
    private void showMoveToRecycleDialog(Novel novel){
        // Moving a work to recycle needs this confirmation first; only the positive button sends
        // the request.
        try{
            new MaterialDialog.Builder(context)
                    .title("将《"+novel.getTitle()+"》移入回收站")
                    .titleColor(context.getResources().getColor(R.color.gray_6))
                    .content("移入后可在“管理-回收站”内恢复，30天后自动清除")
                    .contentColor(context.getResources().getColor(R.color.gray_5))
                    .positiveText("移入")
                    .positiveColor(context.getResources().getColor(R.color.error_1))
                    .negativeText("暂不")
                    .negativeColor(context.getResources().getColor(R.color.gray_6))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            requestRecycleNovel(novel);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try{
                                dialog.dismiss();
                            }catch(Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }
                    })
                    .show();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /*
    无法新建作品弹框
     */
    private void showCreateFailDialog(String failString){
        // The negative button offers creating a draft in place of the blocked work.
        try{
            ReportUtils.report("ZJ_381_A15");
            new MaterialDialog.Builder(context)
                    .title("无法新建作品")
                    .titleColor(context.getResources().getColor(R.color.gray_6))
                    .content(failString)
                    .contentColor(context.getResources().getColor(R.color.gray_5))
                    .positiveText("知道了")
                    .positiveColor(context.getResources().getColor(R.color.brand_1_1))
                    .negativeText("新建草稿")
                    .negativeColor(context.getResources().getColor(R.color.gray_6))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try{
                                dialog.dismiss();
                            }catch(Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ReportUtils.report("ZJ_381_A16");
                            createDraft();
                        }
                    })
                    .show();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /*
    请求将作品移入回收站
     */
    private void requestRecycleNovel(Novel novel){
        // The work is sent by CBID. Success reloads the list; server errors show a toast.
        try{
            addDisposable(RetrofitClient.getInstance().getNovelApi().moveToRecycle(novel.getCBID()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(httpResponse -> handleRemoveHideResult(httpResponse),
                            new ErrorCallback() {
                                @Override
                                public void onServerError(ServerException error) {
                                    ToastHelper.showToast(error.getMessage());
                                }
                            }));
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /*
    移入回收站后刷新列表
     */
    private void handleRemoveHideResult(HttpResponse httpResponse) throws Exception{
        // The list reload starts before the server's info toast is shown.
        try{
            loadAuthorNovels();
            ToastHelper.showToast(httpResponse.getInfo());
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Returns early when there is no response, container or activity. A non-newer author has the
     * robot removed instead of shown.
     */
    private void showRobotView(@Nullable HttpResponse<RobotParamBean> response) {
        try {
            if (response == null || robotContainer == null ||
                    response.getResults() == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // 不是新作者时直接移除robot
            if (!response.getResults().getNewerAuthor()) {
                removeRobotView();
                return;
            }

            robotNotices.clear();
            if (response.getResults().getRobotNotice() != null) {
                robotNotices.addAll(response.getResults().getRobotNotice());
            }

            String sayHelloText;
            // The first-greeting flag wins over the time of day. Otherwise DateUtils picks one of
            // four ranges, and if none matches the greeting is empty.
            boolean isFirstRobotSayHello = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_FIRST_ROBOT_SAY_HELLO.toString(), Boolean.TRUE);
            if(isFirstRobotSayHello){
                sayHelloText =  "你好呀，" + response.getResults().getAuthorName() + "~我是你的写作小助理·瑞特！";
            }else if(DateUtils.isInTimeRange(4, 0, 12, 0)){
                sayHelloText = "早上好，" + response.getResults().getAuthorName();
            } else if(DateUtils.isInTimeRange(12, 0, 18, 0)){
                sayHelloText = "下午好，" + response.getResults().getAuthorName();
            } else if(DateUtils.isInTimeRange(18, 0, 23, 0)){
                sayHelloText = "晚上好，" + response.getResults().getAuthorName();
            } else if(DateUtils.isInTimeRange(23, 0, 4, 0)){
                sayHelloText = "夜深了，" + response.getResults().getAuthorName() + "，早点休息";
            } else {
                sayHelloText = "";
            }
            
            boolean needRefresh = false;

            // The view is created only once; needRefresh is true only on that creation and is
            // passed to refreshRobot.
            if (robotView == null) {
                robotView = new RobotViewForWrite(context);
                robotContainer.removeAllViews();
                robotContainer.addView(robotView);
                needRefresh = true;
            }

            robotView.setSayHelloText(sayHelloText);
            // Without a task every task field is reset to an empty value, so text from an earlier
            // response is not kept.
            if (response.getResults().getNewerTask() != null) {
                robotView.setTaskText(response.getResults().getNewerTask().getRobotSpeak());
                robotView.setLinkTextAndStyle(response.getResults().getNewerTask().getTips(),response.getResults().getNewerTask().getTipsType());
                robotView.setTaskUrl(response.getResults().getNewerTask().getRedictUrl());
                robotView.setTaskType(response.getResults().getNewerTask().getTaskType());
            } else {

                robotView.setTaskText("");
                robotView.setLinkTextAndStyle("",0);
                robotView.setTaskUrl("");
                robotView.setTaskType(0);
            }
            robotView.setRandomClickList(robotNotices);
            robotView.refreshRobot(needRefresh);

            ReportUtils.report("ZJ_326_A7");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * On code 2000 with popupCreate set and no guide shown today, the create flow may open instead
     * of loading the robot. robotChecked is set true at the end in every case.
     */
    private void handleRobotPopup(HttpResponse response) throws Exception {
        try {
            if (response.getCode() == 2000) {
                String json = JsonUtils.getInstance().toJson(response.getResults());
                JSONObject res = new JSONObject(json);
                boolean popupCreate = res.optBoolean("popupCreate", false);
                String lastTime = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CREATE_NOVEL_GUIDE_TIMESTAP.toString(), "");
                if (popupCreate && !DateUtils.isToday(lastTime)) {
                    // The daily guide cap defaults to 5 and is replaced by any positive config
                    // value.
                    int andNovelGuideMaxCount = 5;
                    String configJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
                    if (configJson != null) {
                        ConfigNewListBean initBean = JsonUtils.getInstance().fromJson(configJson, ConfigNewListBean.class);
                        if (initBean != null && initBean.getCreateBookGuideMaxCount() > 0) {
                            andNovelGuideMaxCount = initBean.getCreateBookGuideMaxCount();
                        }
                    }
                    int count = (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CREATE_NOVEL_GUIDE_COUNT.toString(), 0);
                    // Example with cap 5: count 4 becomes 5 and the flow opens; on a later day
                    // count 5 fails this test and nothing opens.
                    if (count < andNovelGuideMaxCount) {
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.CREATE_NOVEL_GUIDE_COUNT.toString(), count + 1);
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                                PerManager.Key.CREATE_NOVEL_GUIDE_TIMESTAP.toString(),
                                DateUtils.today());
                        loadCreateNovelConfig(true, true);
                    }
                } else if (!robotChecked && robotEnabled) {
                    loadRobotConfig();
                }
            } else {
                if (!robotChecked && robotEnabled) {
                    loadRobotConfig();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        robotChecked = true;
    }

    /**
     * 加载机器人配置
     */
    private void loadRobotConfig() {
        // The reply goes to showRobotView; server errors are dropped silently and other errors get
        // the base handling.
        addDisposable(RetrofitClient.getInstance().getAuthorConfigApi().getNewTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRobotResponse, new ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                    }
                }));
    }

    // 更新小说列表
    private void updateNovelList(List<Novel> books) {
        // Switches the toolbar to list mode, hides the title and empty page, then appends visible
        // works, which have hideSign other than 1.
        try {
            toolBar.setLeftButtonIcon(DrawableUtils.
                    getTintedDrawable(context, R.drawable.ic_tune_vert, R.color.gray_7));
            toolBar.setTitleWithVisibility("写作", 8);
            emptyLayout.setVisibility(View.GONE);
            authorNovels = books;
            if (rootView.findViewById(R.id.emptyView) != null) {
                rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
            }
            // Each work is handled in its own try so one bad entry does not stop the rest. With
            // two hidden works, id 12 (work) and 34 (draft), the strings become "12,34," and
            // "1,2,".
            for (int i = 0; i < books.size(); i++) {
                try {
                    if (books.get(i).getHideSign() != 1) {
                        visibleNovels.add(books.get(i));
                    }
                    if (needRefreshList && books.get(i).isHide()) {
                        hiddenNovels.add(books.get(i));
                        hiddenCbids += books.get(i).getNovelId() + ",";
                        hiddenNovelTypes += (books.get(i).isPersonalNovel()?"2":"1") + ",";
                    }
                    if (needRefreshList) {
                        Logger.debug("写作tab书籍列表数据：", books.get(i).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (needRefreshList && !StringUtils.isEmpty(hiddenCbids)) {
                showUpgradeDialog();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Cleared even after an exception, so the hidden check never runs twice for one view.
        needRefreshList = false;
    }

    /**
     * release and null together make showRobotView build a fresh view next time.
     */
    private void removeRobotView() {
        if (robotView != null) {
            robotView.release();
            robotView = null;
        }
        if (robotContainer != null && robotContainer.getChildCount() != 0) {
            robotContainer.removeAllViews();
        }
    }

    /**
     * Hides the title and the left list button, refreshes any existing cards, then shows the empty
     * page.
     */
    private void showEmptyNovelState() {
        try {
            toolBar.setTitleWithVisibility("写作", 8);
            toolBar.setLeftButtonIconAndVisibility(R.drawable.ic_write_list_vert, View.GONE);
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
            showEmptyView();
            ReportUtils.report("ZJ_P_write_default");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // 没有作品的界面
    private void showEmptyView() {
        // Preloads the create config with the dialog flag off; the handler ignores that reply. The
        // click listeners below are set again on every call, replacing the earlier ones.
        this.loadCreateNovelConfig(false, false);
        emptyLayout.setVisibility(View.VISIBLE);

        if (rootView.findViewById(R.id.emptyView) != null) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }

        if (rootView.findViewById(R.id.rl_new_book) != null) {
            rootView.findViewById(R.id.rl_new_book).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (KeyboardUtils.isFastClick())
                                return;

                            ReportUtils.report("ZJ_381_A9");
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                showToast(getString(R.string.network_unavailable));
                                return;
                            }
                            loadCreateNovelConfig(true, false);
                        }
                    }
            );
        }

        if (rootView.findViewById(R.id.rl_new_draft) != null) {
            rootView.findViewById(R.id.rl_new_draft).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (KeyboardUtils.isFastClick())
                                return;

                            ReportUtils.report("ZJ_381_A10");
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                showToast(getString(R.string.network_unavailable));
                                return;
                            }
                            createDraft();
                        }
                    }
            );
        }

        try {
            adjustEmptyImages();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 空页面图片高度 = (屏幕高度 - 导航栏高度) * 0.3
    private void adjustEmptyImages() {
        // Example: 2340 px screen height and a 130 px navigation bar give (2340 − 130) × 0.3 = 663
        // px for the cover and 34 dp + 663 px for the shadow. A zero reading leaves the layout's
        // own sizes.
        if (context != null) {
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            int navigationHeight = ScreenUtils.getNavigationBarHeight(context);
            int offset = heightPixels != 0 && navigationHeight != 0 ? (int) ((heightPixels - navigationHeight ) * 0.3) : 0;

            if (offset > 0) {
                RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(189.0F), DensityUtils.dpToPx(34.0F) + offset);
                RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(155.0F), offset);
                shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (rootView.findViewById(R.id.iv_shadow) != null && rootView.findViewById(R.id.iv_book_cover) != null) {
                    rootView.findViewById(R.id.iv_shadow).setLayoutParams(shadowParams);
                    rootView.findViewById(R.id.iv_book_cover).setLayoutParams(coverParams);
                }
            }

            // The images are loaded whether or not the sizes were changed.
            if (rootView != null) {
                ImageView cover = (ImageView) rootView.findViewById(R.id.iv_book_cover);
                ImageView shadowImg = (ImageView) rootView.findViewById(R.id.iv_shadow);
                if (cover != null) {
                    ImageLoader.loadImage(context, R.drawable.ic_book_cover, cover);
                }
                if (shadowImg != null) {
                    ImageLoader.loadImage(context, R.drawable.ic_book_cover_shadow, shadowImg);
                }
            }
        }
    }

    /**
     * Every subscription in this class goes through here, so disposeSubscriptions can cancel them
     * all together.
     */
    protected void addDisposable(Disposable d) {
        if(disposables==null){
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

}
