/*
 * Shows a menu configured by a JSON string from the intent, for sharing a page to chat and social
 * channels and for page actions such as save image, copy link, refresh, report, open in browser,
 * delete and block. onCreate reads the extras and ranks the channels, then bindMenuData parses the
 * JSON into webMenuBean, fills shareParams and calls addMenuItems, which inflates one view per
 * enabled item into the share row or the action row. Share and save taps first point the beans and
 * shareParams at a local image through prepareShareUrl. ShareImageTask then downloads the image
 * off the main thread and hands a bitmap either to shareToChannel or to the media store. Several
 * action items hand an action name and URL back to the caller through setResult and close the
 * menu.
 */
package com.app.main.base.activity;

import com.app.activity.base.BASEActivity;
import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.application.App;
import com.app.author.modelpage.activity.SendDynamicActivity;
import com.app.author.modelpage.activity.TurnAdoptVPActivity;
import com.app.beans.ShareConfigsBean;
import com.app.beans.event.EventBusType;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.utils.ActionPopup;
import com.app.utils.SnackbarUtils;
import com.app.utils.BitmapUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.FileCacheUtils;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.ShareUtil;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.report.ReportUtils;
import com.app.view.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.tauth.Tencent;
import com.ixlefen.authorapp.R;

import com.app.utils.prefs.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;



import de.greenrobot.event.EventBus;

import com.app.utils.StatusBarUtils;

import com.app.author.common.view.ViewProvider;

import app.calendar.DialogUtil;

public class MenuActivity extends BASEActivity implements WbShareCallback {

    /**
     * Root layout passed to the WithView share calls when inContainer is true.
     */
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view)
    View mView;
    /**
     * Frame that addToContent appends views to.
     */
    @BindView(R.id.fl_content)
    FrameLayout mFLContent;
    //原始页面界面
    private String originalPage = "";
    @BindView(R.id.v_divide_line)
    View vDivideLine;
    /**
     * Parsed from menuJson in bindMenuData. Every item and click handler reads it, and setShareUrl
     * rewrites its URLs in place.
     */
    WebViewMenuBean webMenuBean;
    /**
     * Created by initWeiboSdk during onCreate. It is used by the Weibo share calls and for routing
     * activity results back to the Weibo SDK.
     */
    IWBAPI weiboHandler;

    /**
     * Holds the keys TITLE, DESCRIPTION, URL, IMAGE_URL and SHARE_TYPE, and is given to every
     * ShareUtil built for a channel. It is created in bindMenuData, so setShareUrl and the share
     * paths rely on that method having run.
     */
    Map<String, String> shareParams;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.ll_more_action)
    LinearLayout llMoreAction;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * When false, the WeChat, timeline, QQ and QZone paths leave the menu open after handing off.
     * The Weibo path never closes it.
     */
    private boolean finishAfterShare = true;
    /**
     * When false, share taps, the single-line save tap and the author-talk tap skip their action
     * and show toastMessage instead, if it is not empty.
     */
    private boolean canShare = true;
    private String toastMessage = "";
    /**
     * Read from the IS_SINGLE_LINE extra. When true, the action row and the divider are skipped
     * and save image moves into the share row.
     */
    private boolean singleLine = false;
    /**
     * Makes the share paths use the ShareUtil variants that also take the container view.
     */
    private boolean inContainer = false;
    /**
     * Menu JSON taken from the MENU_DATA extra, either directly or through a StringBinder. An
     * empty value makes onCreate close the activity.
     */
    private String menuJson = "";
    /**
     * shareTextIds and shareIconIds are parallel lists, so index i in one always belongs with
     * index i in the other. The text id at index i maps to the channel number passed to
     * shareToChannel.
     */
    private List<Integer> shareTextIds = new ArrayList<>();
    private List<Integer> shareIconIds = new ArrayList<>();
    /**
     * Rank of each channel name, used by compareShareOrder to sort the saved configuration. It is
     * filled in onCreate before bindMenuData reads it.
     */
    private Map<String, Integer> shareOrder = new HashMap<>();

    /**
     * Points the share at a local image before a share or save runs. There are three sources,
     * tried in order: a data URL in the menu JSON, this activity if it is a ViewProvider, and
     * then the activity underneath it. Any RuntimeException is only logged, and the existing URL
     * is then kept.
     */
    private void prepareShareUrl() {
        try {
            // The share folder under the app's external files directory is created before any
            // image is written into it.
            String shareFolder = App.getInstance().getExternalFilesDir(null).toString() + "/authorapp/share/";
            FileCacheUtils.prepareDir(shareFolder);
            if (webMenuBean != null && webMenuBean.getShare() != null && !StringUtils.isEmpty(webMenuBean.getShare().getDataUrl())) {
                // A data URL in the share section wins. It is decoded to a bitmap and saved as an
                // image file, and that file's path becomes the URL everywhere.
                setShareUrl(ShareUtil.saveBitmapToImageDir(ShareUtil.decodeDataUrl(webMenuBean.getShare().getDataUrl())));
            } else {
                if (this instanceof ViewProvider) {
                    ViewProvider instance = (ViewProvider) this;
                    // The provider's view and its getTitle2 title are rendered to an image file,
                    // whose path replaces the URL.
                    setShareUrl(ShareUtil.saveViewImage(instance.getView(), instance.getTitle2()));
                } else {
                    List<Activity> activityList = SnackbarUtils.getActivities();
                    // The second-to-last entry of the tracked activity list is taken as the screen
                    // beneath this menu. If that screen is not a ViewProvider, the URL is left as
                    // it is.
                    Activity activity = activityList.get(activityList.size() - 2);
                    if (activity instanceof ViewProvider) {
                        ViewProvider instance = (ViewProvider) activity;
                        setShareUrl(ShareUtil.saveViewImage(instance.getView(), instance.getTitle2()));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns menuJson and the intent extras into the title, webMenuBean, shareParams and the
     * inflated items. onCreate calls it once, after the views are bound and shareOrder is filled.
     */
    private void bindMenuData() {
        singleLine = getIntent().getBooleanExtra("IS_SINGLE_LINE", false);
        String title = getIntent().getStringExtra("TITLE");
        if (StringUtils.isEmpty(title)) {
            // A missing or empty TITLE extra falls back to the share string.
            tvTitle.setText(getString(R.string.share));
        } else {
            tvTitle.setText(title);
        }
        webMenuBean = JsonUtils.getGson().fromJson(menuJson, WebViewMenuBean.class);

        // prepare share params
        shareParams = new HashMap<>();
        shareParams.clear();
        if (webMenuBean != null && webMenuBean.getShare() != null) {
            // These mirror the share section. URL is replaced later by setShareUrl, and by
            // ShareImageTask when a local copy of the image is made.
            shareParams.put("TITLE", webMenuBean.getShare().getTitle());
            shareParams.put("DESCRIPTION", webMenuBean.getShare().getDesc());
            shareParams.put("URL", webMenuBean.getShare().getUrl());
            shareParams.put("IMAGE_URL", webMenuBean.getShare().getIcon());
            // The share type number is stored as text, so a shareType of 2 becomes "2".
            shareParams.put("SHARE_TYPE", webMenuBean.getShare().getShareType() + "");
        }

        // add menu items
        LayoutInflater inflater = getLayoutInflater();
        if (webMenuBean != null) {
            if (webMenuBean.getShare() != null) {
                // A share section that asks for save image gets a visible SaveImageBean pointing
                // at the share URL, so the save item appears even without a separate save section.
                // It replaces any save section parsed from the JSON.
                if (webMenuBean.getShare().isSaveImage()) {
                    webMenuBean.setSaveImage(
                            new WebViewMenuBean.SaveImageBean(
                                    true,
                                    webMenuBean.getShare().getUrl()
                            )
                    );
                }
                // Likewise, a dynamic flag on the share section becomes a visible DynamicBean
                // carrying its image, type and text. That bean makes addAuthorTalkItem show its
                // item.
                if (webMenuBean.getShare().isDynamic()) {
                    webMenuBean.setDynamic(
                            new WebViewMenuBean.DynamicBean(
                                    true,
                                    webMenuBean.getShare().getDynamicImgae(),
                                    webMenuBean.getShare().getDynamicType(),
                                    webMenuBean.getShare().getDynamicText()
                            )
                    );
                }
            }
            // Runs after the two conversions above so that the items they enable are built.
            addMenuItems(inflater);
        }
        if (singleLine) {
            vDivideLine.setVisibility(View.GONE);
        } else {
            // The divider shows only when there is at least one share channel and at least one
            // visible item in the action row. Only loadShareConfig fills shareTextIds, and it runs
            // only when webMenuBean has a share section. So a non-empty list means webMenuBean is
            // non-null before the checks to its right read it.
            vDivideLine.setVisibility(shareTextIds != null && shareTextIds.size() > 0
                    &&
                    ((webMenuBean.getSaveImage() != null && webMenuBean.getSaveImage().isShow())
                            || (webMenuBean.getReport() != null && webMenuBean.getReport().isShow())
                            || (webMenuBean.getBrowser() != null && webMenuBean.getBrowser().isShow())
                            || (webMenuBean.getCopy() != null && webMenuBean.getCopy().isShow())
                            || (webMenuBean.getRefresh() != null && webMenuBean.getRefresh().isShow())
                    ) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 初始化·微博
     */
    private void initWeiboSdk() {

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "",
                "");
        //创建微博分享接口实例
        weiboHandler = WBAPIFactory.createWBAPI(this);
        //注册到微博
        weiboHandler.registerApp(this, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                Logger.log("WeiboSDK", "   onInitSuccess");
            }

            @Override
            public void onInitFailure(Exception e) {
                Logger.log("WeiboSDK", "   onInitFailure" + e.getMessage());
            }
        });
    }

    /**
     * Orders two saved channels by their rank in shareOrder. Names without a rank count as 100, so
     * they sort after the five known channels. For example, weiBo (5) against an unknown name
     * gives 5 - 100 = -95, which puts weiBo first. The ranks are small, so the subtraction cannot
     * overflow.
     */
    private int compareShareOrder(ShareConfigsBean.ShareBean shareBean1, ShareConfigsBean.ShareBean shareBean2) {
        int shareBeanOrder1 = shareOrder.get(shareBean1.getName()) != null ? shareOrder.get(shareBean1.getName()) : 100;
        int shareBeanOrder2 = shareOrder.get(shareBean2.getName()) != null ? shareOrder.get(shareBean2.getName()) : 100;
        return shareBeanOrder1 - shareBeanOrder2;
    }

    /**
     * Taps on ll_root or on the cancel button close the menu through the base back handling. When
     * the author-talk type is 1, an event is reported after that.
     */
    @OnClick({R.id.ll_root, R.id.tv_cancel})
    void onDismiss() {
        super.onBackPressed();
        if (webMenuBean.getAuthorTalk() != null) {
            if (webMenuBean.getAuthorTalk().getType() == 1) {
                ReportUtils.report("ZJ_C165");
            }
        }
    }

    /**
     * Appends a view to the fl_content frame. It is protected so that subclasses can add their own
     * content.
     */
    protected void addToContent(View view) {
        mFLContent.addView(view);
    }

    /**
     * This setter and the three below it change share behaviour. The click handlers read the
     * fields at click time, so a change applies from the next tap.
     */
    public void setCanShare(boolean value) {
        this.canShare = value;
    }

    public void setInContainer(boolean value) {
        this.inContainer = value;
    }

    public void setFinishAfterShare(boolean value) {
        this.finishAfterShare = value;
    }

    public void setToastMessage(String value) {
        toastMessage = value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the QQ SDK with ShareUtil's listener. Once initWeiboSdk has made the
        // handler, results also go to the Weibo SDK with this activity as the WbShareCallback.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getUiListener());
        if (weiboHandler != null) {
            weiboHandler.doResultIntent(data, this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the ButterKnife binding must come before bindMenuData, which writes into
        // the bound views.
        setContentView(R.layout.activity_web_menu);
        ButterKnife.bind(this);
        initWeiboSdk();


        try {
            // The window is stretched to full screen with a transparent background so the menu
            // sits over the screen below it. A failure while styling is only logged.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            StatusBarUtils.setTransparentStatusBar(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // A missing intent, missing extras or empty menu JSON each close the menu at once.
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String menuType = getIntent().getStringExtra("MENU_TYPE");
        if (menuType == null) {
            menuType = "";
        }
        // MENU_TYPE "1" means the JSON arrives inside a StringBinder stored under PARAMS_KEY in
        // the MENU_DATA bundle. Any other value reads MENU_DATA as a plain string.
        if (menuType.equals("1")) {
            StringBinder stringBinder = (StringBinder) getIntent().getBundleExtra("MENU_DATA").getBinder("PARAMS_KEY");
            menuJson = stringBinder.getJsonStr();
        } else {
            menuJson = getIntent().getStringExtra("MENU_DATA");
        }
        // ORIGINAL_PAGE defaults to empty, so the later equals calls run on a non-null string.
        originalPage = getIntent().getStringExtra("ORIGINAL_PAGE") != null ? getIntent().getStringExtra("ORIGINAL_PAGE") : "";
        if (StringUtils.isEmpty(menuJson)) {
            finish();
            return;
        }
        // The ranks must be set before bindMenuData, because loadShareConfig sorts the saved
        // channels with them. Each rank minus one equals that channel's id in shareToChannel. For
        // example, timeline has rank 3 and channel id 2.
        shareOrder.put("weChat", 1);
        shareOrder.put("qq", 2);
        shareOrder.put("timeline", 3);
        shareOrder.put("qZone", 4);
        shareOrder.put("weiBo", 5);
        bindMenuData();
    }

    /**
     * The three Weibo share callbacks are empty, so a Weibo result changes nothing in this
     * activity.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(UiError error) {
    }

    /**
     * Copies the five turn-adopt fields into extras for TurnAdoptVPActivity, then closes the menu.
     */
    private void openTurnAdopt(View view){
        Intent intent = new Intent(mContext, TurnAdoptVPActivity.class);
        intent.putExtra("view_point_author_name", webMenuBean.getTurnAdoptBean().getView_point_author_name());
        intent.putExtra("view_point_content", webMenuBean.getTurnAdoptBean().getView_point_content());
        intent.putExtra("view_point_feed_id", webMenuBean.getTurnAdoptBean().getView_point_feed_id());
        intent.putExtra("caid", webMenuBean.getTurnAdoptBean().getCaid());
        intent.putExtra("content_limit",webMenuBean.getTurnAdoptBean().getContent_limit());
        startActivity(intent);
        finish();
    }


    /**
     * Returns a block action to the caller: block_user_page when the menu was opened from a user
     * home page, block_web otherwise. currentStatus carries the block state from before the tap.
     */
    private void blockUser(View v) {
        Intent intent = new Intent();
        if (originalPage.equals("ORIGINAL_PAGE_USER_HOMEPAGE")) {
            intent.putExtra("action", "block_user_page");
        } else {
            intent.putExtra("action", "block_web");
        }
        intent.putExtra("currentStatus", webMenuBean.getBlock().isBlockStatus());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the delete action together with the delete section's callback URL.
     */
    private void deleteItem(View v) {
        Intent intent = new Intent();
        intent.putExtra("action", "delete");
        intent.putExtra("url", webMenuBean.getDelete().getCallback());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * If storage permission is denied, a tip tells the user to enable it in settings. A grant does
     * nothing more, and the tap that opened the dialog is not repeated.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtil.showTip(mContext, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
        }
    }

    /**
     * Asks for both storage permissions. RxPermissions emits one Boolean, which is true only when
     * every requested permission is granted.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        new RxPermissions(((Activity) mContext)).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionResult);
    }


    /**
     * The share row gets the turn-adopt item, the author-talk item, the single-line save item and
     * then the channel items, in that order, and all of them need a share section. loadShareConfig
     * runs first only to fill the channel lists. The action row is built only when not
     * single-line, in this order: report, save image, browser, refresh, copy, delete, block.
     */
    private void addMenuItems(LayoutInflater inflater) {
        if (webMenuBean.getShare() != null) {
            loadShareConfig(inflater);
            addTurnAdoptItem(inflater);
            addAuthorTalkItem(inflater);
            addSaveImageShareItem(inflater);
            addShareItems(inflater);

        }
        if (!singleLine) {
            addReportItem(inflater);
            addSaveImageItem(inflater);
            addBrowserItem(inflater);
            addRefreshItem(inflater);
            addCopyItem(inflater);
            addDeleteItem(inflater);
            addBlockItem(inflater);
        }
    }

    /**
     * When the share section is shown, adds one item per pair of entries in shareTextIds and
     * shareIconIds. Each tap goes through a permission check, reporting, prepareShareUrl and a
     * ShareImageTask for the item's channel.
     */
    private void addShareItems(LayoutInflater inflater) {
        try {
            if (webMenuBean.getShare().isShow()) {
                if (shareTextIds != null && shareTextIds.size() > 0) {
                    for (int i = 0; i < shareTextIds.size(); i++) {
                        View itemView = inflater.inflate(R.layout.item_web_menu, null);
                        ((TextView) itemView.findViewById(R.id.tv_content)).setText(shareTextIds.get(i));
                        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, shareIconIds.get(i)));
                        llShare.addView(itemView);
                        // position is the item's slot in the row, not its channel. The report ids
                        // below follow the slot, while channelIndexOf maps the text id to the
                        // channel.
                        final int position = i;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only image shares (shareType 2) need storage permission. Without
                                // it, the permission dialog opens and the tap ends there.
                                if(PackageManager.PERMISSION_GRANTED !=ContextCompat.checkSelfPermission(mContext,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        )&& webMenuBean.getShare().getShareType() == 2){
                                    showStoragePermissionDialog();
                                    return;
                                }
                                if (canShare) {
                                    if(webMenuBean.getCopy() != null
                                            && webMenuBean.getCopy().getBussiness() != null
                                            && webMenuBean.getCopy().getBussiness().equals("pcDownload")){
                                        String tab = "";
                                        // With the pcDownload copy business, slots 0 to 4 report
                                        // ZJ_375_A3 to ZJ_375_A7. Any later slot reports nothing.
                                        switch (position){
                                            case 0:tab = "ZJ_375_A3";break;
                                            case 1:tab = "ZJ_375_A4";break;
                                            case 2:tab = "ZJ_375_A5";break;
                                            case 3:tab = "ZJ_375_A6";break;
                                            case 4:tab = "ZJ_375_A7";break;
                                            default:break;
                                        }
                                        if (!tab.isEmpty()) {
                                            ReportUtils.report(tab);
                                        }
                                    }
                                    // Runs before the URL is read below, so a local capture or
                                    // data URL has already replaced it.
                                    prepareShareUrl();
                                    showLoading(true);
                                    // For shareType 2 the image fetched is the share URL itself.
                                    // For other types it is IMAGE_URL, the share icon. Either way,
                                    // the resulting bitmap reaches shareToChannel.
                                    if (webMenuBean.getShare().getShareType() == 2) {
                                        new ShareImageTask(MenuActivity.this, channelIndexOf(shareTextIds.get(position))).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shareParams.get("URL")});
                                    } else {
                                        new ShareImageTask(MenuActivity.this, channelIndexOf(shareTextIds.get(position))).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shareParams.get("IMAGE_URL")});
                                    }
                                } else if (!TextUtils.isEmpty(toastMessage)) {
                                    ToastHelper.showToast(toastMessage);
                                }
                                // With author-talk type 1, a per-slot event is reported after
                                // every tap, whether or not the share ran.
                                if (webMenuBean.getAuthorTalk() != null) {
                                    if (webMenuBean.getAuthorTalk().getType() == 1) {
                                        String eventid = "";
                                        switch (position) {
                                            case 0:
                                                eventid = "ZJ_C161";
                                                break;
                                            case 1:
                                                eventid = "ZJ_C162";
                                                break;
                                            case 2:
                                                eventid = "ZJ_C160";
                                                break;
                                            case 3:
                                                eventid = "ZJ_C163";
                                                break;
                                            case 4:
                                                eventid = "ZJ_C164";
                                                break;
                                            default:
                                                eventid = "";
                                                break;
                                        }
                                        if (!eventid.isEmpty()) {
                                            ReportUtils.report(eventid);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * In single-line mode the save item sits in the share row instead of the action row. Every tap
     * checks storage permission first.
     */
    private void addSaveImageShareItem(LayoutInflater inflater) {
        try {
            if (singleLine && webMenuBean.getSaveImage() != null && webMenuBean.getSaveImage().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.save_image);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_download_vert));
                llShare.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PackageManager.PERMISSION_GRANTED !=ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE
                       )){
                            showStoragePermissionDialog();
                          return;
                        }
                        if (webMenuBean.getAuthorTalk() != null) {
                            if (webMenuBean.getAuthorTalk().getType() == 1) {
                                ReportUtils.report("ZJ_C159");
                            }
                        }
                        if (canShare) {
                            // prepareShareUrl may rewrite the save URL to a local image path. In
                            // that case the http check below is false, and the file goes straight
                            // into the media store.
                            prepareShareUrl();
                            if (webMenuBean.getSaveImage().getUrl().startsWith("http")) {
                                showLoading(true);
                                // A shareType of -1 puts ShareImageTask into save mode.
                                new ShareImageTask(MenuActivity.this, -1).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{webMenuBean.getSaveImage().getUrl()});
                            } else {
                                dismissLoading();
                                ShareUtil.insertImageToMediaStore(mContext, webMenuBean.getSaveImage().getUrl());
                                ToastHelper.showToast("图片已保存到相册");
                            }
                        } else if (!TextUtils.isEmpty(toastMessage)) {
                            ToastHelper.showToast(toastMessage);
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a share text id to its channel id, 0 to 4, by its place in this list. shareTextIds only
     * ever holds these five ids, so the result is never -1, the value ShareImageTask reads as save
     * mode.
     */
    private int channelIndexOf(int textId) {
        return Arrays.asList(R.string.share_wechat_friend, R.string.share_qq, R.string.share_wechat,
                R.string.share_qq_zone, R.string.share_weibo).indexOf(textId);
    }

    /**
     * Fills shareTextIds and shareIconIds from the channel switches saved under PERSISTENT_DATA,
     * or with all five channels when nothing is saved. Saved channels are sorted by shareOrder,
     * only those with status true are added, and unknown names are skipped. For example, a saved
     * list of weiBo on, qq off, weChat on sorts to weChat, qq, weiBo and gives two items: WeChat
     * friend at slot 0 and Weibo at slot 1. Tapping slot 1 gives channelIndexOf 4, the Weibo path.
     * The lists are appended to and never cleared.
     */
    private void loadShareConfig(LayoutInflater inflater) {
        String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SHARE_SWITCH.toString(), "");
        if (!StringUtils.isEmpty(json)) {
            ShareConfigsBean shareBeans = JsonUtils.getGson().fromJson(json, ShareConfigsBean.class);
            Collections.sort(
                    shareBeans.getShare(),
                    (shareBean1, shareBean2) -> compareShareOrder(shareBean1, shareBean2)
            );
            for (ShareConfigsBean.ShareBean share : shareBeans.getShare()) {
                switch (share.getName()) {
                    case "weChat":
                        if (share.isStatus()) {
                            shareTextIds.add(R.string.share_wechat_friend);
                            shareIconIds.add(R.drawable.icon_share_wechat);
                        }
                        break;
                    case "timeline":
                        if (share.isStatus()) {
                            shareTextIds.add(R.string.share_wechat);
                            shareIconIds.add(R.drawable.icon_share_wechat_moment);
                        }
                        break;
                    case "weiBo":
                        if (share.isStatus()) {
                            shareTextIds.add(R.string.share_weibo);
                            shareIconIds.add(R.drawable.icon_share__weibo);
                        }
                        break;
                    case "qq":
                        if (share.isStatus()) {
                            shareTextIds.add(R.string.share_qq);
                            shareIconIds.add(R.drawable.icon_share_qq);
                        }
                        break;
                    case "qZone":
                        if (share.isStatus()) {
                            shareTextIds.add(R.string.share_qq_zone);
                            shareIconIds.add(R.drawable.icon_share_qq_zone);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // The default order matches channel ids 0 to 4 and the ranks in shareOrder.
            shareTextIds.addAll(Arrays.asList(R.string.share_wechat_friend,
                    R.string.share_qq,
                    R.string.share_wechat,
                    R.string.share_qq_zone,
                    R.string.share_weibo));
            shareIconIds.addAll(Arrays.asList(R.drawable.icon_share_wechat,
                    R.drawable.icon_share_qq,
                    R.drawable.icon_share_wechat_moment,
                    R.drawable.icon_share_qq_zone,
                    R.drawable.icon_share__weibo));
        }
    }

    /**
     * One item serves both author talk and dynamic posting, and author talk wins when both are
     * present. A share section is guaranteed, because addMenuItems calls this only when one
     * exists.
     */
    private void addAuthorTalkItem(LayoutInflater inflater) {
        try {
            if ((webMenuBean.getAuthorTalk() != null && webMenuBean.getAuthorTalk().isShow())||(webMenuBean.getDynamic() != null && webMenuBean.getDynamic().isShow())) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.author_talk);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_discover_off));
                llShare.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage permission is checked on every tap. Without it, the dialog opens
                        // and nothing else runs.
                        if(PackageManager.PERMISSION_GRANTED !=ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )){
                            showStoragePermissionDialog();
                            return;
                        }
                        // When the share section has an event id and shareCallBack is set, a bus
                        // event with the channel "dynamic" is posted before the next screen opens.
                        if (!StringUtils.isEmpty(webMenuBean.getShare().getEventid())) {
                            Gson gson = new Gson();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("eventid", webMenuBean.getShare().getEventid());
                            hashMap.put("channel", "dynamic");
                            if (webMenuBean.getShare().getShareCallBack()) {
                                EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(hashMap)));
                            }
                        }

                        prepareShareUrl();
                        // Author talk passes its bean as JSON in the value extra. With type 1 the
                        // menu stays open after SendDynamicActivity starts, and any other type
                        // closes it.
                        if(webMenuBean.getAuthorTalk() != null){
                            if (webMenuBean.getAuthorTalk().getType() == 1) {
                                ReportUtils.report("ZJ_C158");
                            }
                            if (canShare) {
                                Intent intent = new Intent(mContext, SendDynamicActivity.class);
                                intent.putExtra("value", JsonUtils.getGson().toJson(webMenuBean.getAuthorTalk()));
                                startActivity(intent);
                                if (webMenuBean.getAuthorTalk() == null || webMenuBean.getAuthorTalk().getType() != 1) {
                                    finish();
                                }
                            } else if (!TextUtils.isEmpty(toastMessage)) {
                                ToastHelper.showToast(toastMessage);
                            }
                        }else if(webMenuBean.getDynamic() != null){
                            Intent intent = new Intent(mContext, SendDynamicActivity.class);
                            intent.putExtra("valueDynamic",JsonUtils.getGson().toJson(webMenuBean.getDynamic()));
                            startActivity(intent);
                            if (webMenuBean.getAuthorTalk() == null || webMenuBean.getAuthorTalk().getType() != 1) {
                                finish();
                            }
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addTurnAdoptItem(LayoutInflater inflater){
        // Shown only when the turn-adopt bean is present and visible.
        if(webMenuBean.getTurnAdoptBean() != null && webMenuBean.getTurnAdoptBean().isShow()){
            View itemView = inflater.inflate(R.layout.item_web_menu, null);
            ((TextView)itemView.findViewById(R.id.tv_content)).setText(R.string.turn_adopt);
            ((ImageView)itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.ic_forward));
            this.llShare.addView(itemView);
            itemView.setOnClickListener((View.OnClickListener)(v) -> {
                this.openTurnAdopt(v);
            });
        }
    }

    private void addCopyItem(LayoutInflater inflater) {
        try {
            // Copies the copy section's URL as plain text, shows the section's toast text or a
            // default message, and closes the menu.
            if (webMenuBean.getCopy() != null && webMenuBean.getCopy().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.copy_url);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_link_vert));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pcDownload business adds its own report event before the copy.
                        if(webMenuBean.getCopy() != null
                                && webMenuBean.getCopy().getBussiness() != null
                                && webMenuBean.getCopy().getBussiness().equals("pcDownload")){
                            ReportUtils.report("ZJ_375_A8");
                        }
                        ClipboardManager clipboard = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", webMenuBean.getCopy().getUrl());
                        clipboard.setPrimaryClip(clip);
                        ToastHelper.showToast(StringUtils.isEmpty(webMenuBean.getCopy().getToastText()) ? "链接已复制到剪切板" : webMenuBean.getCopy().getToastText());
                        finish();
                    }
                });


            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addRefreshItem(LayoutInflater inflater) {
        try {
            if (webMenuBean.getRefresh() != null && webMenuBean.getRefresh().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.refresh);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_refresh_vert));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the refresh action and the refresh URL back to the caller, then
                        // closes.
                        Intent intent = new Intent();
                        intent.putExtra("action", "refresh");
                        intent.putExtra("url", webMenuBean.getRefresh().getUrl());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addReportItem(LayoutInflater inflater) {
        try {
            if (webMenuBean.getReport() != null && webMenuBean.getReport().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.report);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_report_vert));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is given the report URL, and the menu closes right after the
                        // popup is shown.
                        ActionPopup actionPopup = new ActionPopup(mContext);
                        actionPopup.setUrl(webMenuBean.getReport().getUrl());
                        actionPopup.show();
                        finish();
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addBlockItem(LayoutInflater inflater) {
        try {
            if (webMenuBean.getBlock() != null && webMenuBean.getBlock().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                TextView textView = ((TextView) itemView.findViewById(R.id.tv_content));
                // From a user home page, the label follows the block state (shield or cancel
                // shield). Anywhere else it is the text supplied in the JSON.
                if (originalPage.equals("ORIGINAL_PAGE_USER_HOMEPAGE")) {
                    if (!webMenuBean.getBlock().isBlockStatus()) {
                        textView.setText(R.string.shield_ta);
                    } else {
                        textView.setText(R.string.cancel_shield_ta);
                    }
                } else {
                    textView.setText(webMenuBean.getBlock().getText());
                }
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_shield));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(v -> blockUser(v));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addDeleteItem(LayoutInflater inflater) {
        try {
            if (webMenuBean.getDelete() != null && webMenuBean.getDelete().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.delete);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(mContext, R.drawable.ic_delete_vert, R.color.gray_6));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(v -> deleteItem(v));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addBrowserItem(LayoutInflater inflater) {
        try {
            if (webMenuBean.getBrowser() != null && webMenuBean.getBrowser().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.open_browser);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_browser_vert));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty browser URL falls back to the ORIGINAL_URL extra.
                        openBrowser(StringUtils.isEmpty(webMenuBean.getBrowser().getUrl()) ? getIntent().getStringExtra("ORIGINAL_URL") : webMenuBean.getBrowser().getUrl());
                        finish();
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addSaveImageItem(LayoutInflater inflater) {
        try {
            // This is the save item in the action row. Unlike the single-line item, it ignores
            // canShare and the author-talk report.
            if (webMenuBean.getSaveImage() != null && webMenuBean.getSaveImage().isShow()) {
                View itemView = inflater.inflate(R.layout.item_web_menu, null);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(R.string.save_image);
                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_download_vert));
                llMoreAction.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )){
                            showStoragePermissionDialog();
                            return;
                        }
                        // As in the single-line item, a local capture turns the URL into a file
                        // path, so the else branch saves it directly.
                        prepareShareUrl();
                        if (webMenuBean.getSaveImage().getUrl().startsWith("http")) {
                            showLoading(true);
                            new ShareImageTask(MenuActivity.this, -1).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{webMenuBean.getSaveImage().getUrl()});
                        } else {
                            ShareUtil.insertImageToMediaStore(mContext, webMenuBean.getSaveImage().getUrl());
                            ToastHelper.showToast("图片已保存到相册");
                            dismissLoading();
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads an image with Glide on a background thread. Back on the main thread, it either
     * saves the image to the album (shareType -1) or hands it to shareToChannel.
     */
    class ShareImageTask extends AsyncTask<String, Void, File> {
        private Context context;
        /**
         * Holds the tapped share item's channel id, which becomes shareToChannel's type. -1 means
         * save to the album instead of sharing.
         */
        private int shareType;

        public ShareImageTask(Context context, int shareType) {
            this.context = context;
            this.shareType = shareType;
        }

        @Override
        protected File doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            final String url = params[0];

            try {
                // SIZE_ORIGINAL asks Glide for the file at full size, and get() blocks the
                // background thread until it arrives. Any exception turns into a null result,
                // which onPostExecute handles.
                FutureTarget<File> target = Glide.with(context)
                        .download(url)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                return target.get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            Bitmap bmp;
            // A failed download in save mode is reported and nothing is saved.
            if (shareType == -1 && result == null) {
                ToastHelper.showToast("图片保存失败");
                dismissLoading();
                return;
            }

            // Otherwise a failed download or an undecodable file falls back to logo_icon, so the
            // save or share always goes ahead with some bitmap.
            if (result == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_icon);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
                bmp = bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_icon);
            }

            if (shareType == -1) {
                // Save mode writes the bitmap to an image file and inserts that file's path into
                // the media store.
                ShareUtil.insertImageToMediaStore(mContext, ShareUtil.saveBitmapToImageDir(bmp));
                ToastHelper.showToast("图片已保存到相册");
                dismissLoading();
            } else {
                // For an image share whose URL is still remote, URL in shareParams is replaced by
                // a saved local copy of the bitmap before the channel runs.
                if (webMenuBean.getShare().getShareType() == 2 && webMenuBean.getShare().getUrl().startsWith("http")) {
                    shareParams.put("URL", ShareUtil.saveBitmapToImageDir(bmp));
                }
                shareToChannel(shareType, bmp);
            }

        }
    }

    /**
     * Hides the loading indicator, compresses the bitmap with BitmapUtils.compressToSize at 10.0,
     * and dispatches on the channel id. Every channel posts bus event 393219 with the event id and
     * channel name when shareCallBack is true.
     */
    private void shareToChannel(int type, Bitmap bitmap) {
        dismissLoading();
        Logger.log("Menu", "event id =" + webMenuBean.getShare().getEventid() + "");
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("eventid", webMenuBean.getShare().getEventid());
        bitmap = BitmapUtils.compressToSize(bitmap, 10.0);
        // type is the channel id of the tapped item's text (channelIndexOf). 0 to 4 match the
        // default order built in loadShareConfig and the ranks in shareOrder: weChat, qq,
        // timeline, qZone, weiBo. Keep these cases, that list and those ranks in step.
        switch (type) {
            case 0:///微信好友
                hashMap.put("channel", "wechat");
                shareToWeChat(bitmap, hashMap, gson);
                break;
            case 1:
                hashMap.put("channel", "qq");
                if (webMenuBean.getShare().getShareCallBack()) {
                    EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(hashMap)));
                }
                // QQ and QZone both go through shareToQQ, with 1 for QQ and 2 for QZone. Neither
                // passes the bitmap; they use shareParams only.
                new ShareUtil(shareParams).shareToQQ(MenuActivity.this, 1);
                if (finishAfterShare)
                    finish();
                break;
            case 2://朋友圈
                hashMap.put("channel", "wechattimeline");
                shareToWeChatTimeline(bitmap, hashMap, gson);
                break;
            case 3://QQ空间
                hashMap.put("channel", "qzone");
                if (webMenuBean.getShare().getShareCallBack()) {
                    EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(hashMap)));
                }
                new ShareUtil(shareParams).shareToQQ(MenuActivity.this, 2);
                if (finishAfterShare)
                    finish();
                break;
            case 4:
                hashMap.put("channel", "weibo");
                if (webMenuBean.getShare().getShareCallBack()) {
                    EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(hashMap)));
                }
                ShareUtil shareUtil = new ShareUtil(shareParams);
                // For an image share whose URL is a local path, the image is decoded again from
                // that file, replacing the compressed bitmap. The Weibo path never closes the
                // menu, whatever finishAfterShare says.
                if (webMenuBean.getShare().getShareType() == 2 && !webMenuBean.getShare().getUrl().startsWith("http")) {
                    bitmap = BitmapFactory.decodeFile(webMenuBean.getShare().getUrl());
                    if (inContainer) {
                        shareUtil.shareToWeiboWithView(MenuActivity.this, bitmap, container, weiboHandler);
                    } else {
                        shareUtil.shareToWeibo(MenuActivity.this, bitmap, weiboHandler);
                    }
                } else {
                    if (inContainer) {
                        shareUtil.shareToWeiboWithView(MenuActivity.this, bitmap, container, weiboHandler);
                    } else {
                        shareUtil.shareToWeibo(MenuActivity.this, bitmap, weiboHandler);
                    }
                }

                break;
        }
    }

    /**
     * Posts the bus event if asked, sends to a WeChat chat session (with the container view when
     * inContainer is set), and closes when finishAfterShare is true.
     */
    private void shareToWeChat(Bitmap bitmap, HashMap<String, String> hashMap, Gson gson) {
        if (webMenuBean.getShare().getShareCallBack()) {
            EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(hashMap)));
        }
        ShareUtil shareUtil = new ShareUtil(shareParams);
        if (inContainer) {
            shareUtil.shareToWeChatWithView(MenuActivity.this, ShareUtil.WeChatShareType.SESSION, bitmap, container);
        } else {
            shareUtil.shareToWeChat(MenuActivity.this, ShareUtil.WeChatShareType.SESSION, bitmap);
        }
        if (finishAfterShare)
            finish();
    }

    /**
     * Same steps as shareToWeChat, with the TIMELINE type.
     */
    private void shareToWeChatTimeline(Bitmap bitmap, HashMap<String, String> hashMap, Gson gson) {
        if (webMenuBean.getShare().getShareCallBack()) {
            EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(hashMap)));
        }
        ShareUtil shareUtil = new ShareUtil(shareParams);
        if (inContainer) {
            shareUtil.shareToWeChatWithView(MenuActivity.this, ShareUtil.WeChatShareType.TIMELINE, bitmap, container);
        } else {
            shareUtil.shareToWeChat(MenuActivity.this, ShareUtil.WeChatShareType.TIMELINE, bitmap);
        }
        if (finishAfterShare)
            finish();
    }


    /**
     * Explains in a non-cancelable dialog why storage is needed; its only button starts the
     * permission request. Colours follow night mode, and the method does nothing once the activity
     * is finishing.
     */
    private void showStoragePermissionDialog() {
        try {
            if (isFinishing())
                return;
            new AlertDialog.Builder(mContext, R.style.MyDialog3)
                    .setTitle(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#E0E0E0" : "#292929") + "'>开启存储空间权限</font>"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#A3A3A3" : "#7A7A7A") + "'>为了能分享图片，需要你的授权，用于存储分享的图片" + "</font>"))
                    .setPositiveButton(Html.fromHtml("<b><font color='" + (ViewUtils.isNightMode() ? "#4596F8" : "#0067E5") + "'>" + "知道了" + "</font></b>"), (d,c) -> requestStoragePermission(d,c)).show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one URL into the share, save-image and author-talk beans and into shareParams, so
     * every later path sees the same image. shareParams must already exist, that is bindMenuData
     * must have run. The callers here are click handlers, which exist only after that.
     */
    public void setShareUrl(String url) {
        if(webMenuBean != null){
            WebViewMenuBean.ShareBean shareBean = webMenuBean.getShare();
            if(shareBean != null){
                shareBean.setUrl(url);
            }
            WebViewMenuBean.SaveImageBean saveImageBean = webMenuBean.getSaveImage();
            if(saveImageBean != null){
                saveImageBean.setUrl(url);
            }
            WebViewMenuBean.AuthorTalkBean authorTalkBean = webMenuBean.getAuthorTalk();
            if(authorTalkBean != null){
                authorTalkBean.setUrl(url);
            }
        }
        shareParams.put("URL",url);
    }

    private void openBrowser(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        startActivity(intent);
    }
}
