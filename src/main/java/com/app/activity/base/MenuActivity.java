/*
 * Shows a share-and-actions menu built from a JSON string passed in the MENU_DATA extra and parsed
 * into a WebViewMenuBean. onCreate checks the intent, then loadMenuData fills shareParams, folds
 * the share-level save-image and dynamic flags into their own beans, and addMenuItems inflates one
 * item per enabled action into either the share row (llShare) or the more-actions row
 * (llMoreAction). Share and save clicks check the storage permission first, then run
 * ImageLoadTask, which downloads through Glide off the main thread and in onPostExecute either
 * saves the bitmap to the gallery or hands it to shareToChannel. Refresh and delete return
 * RESULT_OK with an "action" extra to the caller, while other items start another screen or copy
 * text and then finish. setShareUrl rewrites the URL held in several beans and in shareParams, so
 * it needs loadMenuData to have run first.
 */
package com.app.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.app.author.common.view.ViewProvider;
import com.app.author.modelpage.activity.SendDynamicActivity;
import com.app.author.modelpage.activity.TurnAdoptVPActivity;
import com.app.beans.ShareConfigsBean;
import com.app.beans.event.EventBusType;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.BitmapUtils;
import com.app.utils.DrawableUtils;
import com.app.utils.GsonUtil;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.ShareUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.tauth.Tencent;
import com.ixlefen.allavo.R;

import app.calendar.DialogUtil;
import de.greenrobot.event.EventBus;
import com.app.utils.StatusBarUtils;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Implements WbShareCallback only so onActivityResult can pass this activity to the Weibo API as
 * the result callback. The three callbacks below are empty, so the outcome of a Weibo share is not
 * acted on here.
 */
public class MenuActivity extends BASEActivity implements WbShareCallback {

    @BindView(com.ixlefen.authorapp.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.ixlefen.authorapp.R.id.ll_share)
    LinearLayout llShare;
    @BindView(com.ixlefen.authorapp.R.id.ll_more_action)
    LinearLayout llMoreAction;
    @BindView(com.ixlefen.authorapp.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(com.ixlefen.authorapp.R.id.fl_content)
    FrameLayout mFLContent;
    @BindView(com.ixlefen.authorapp.R.id.v_divide_line)
    View vDivideLine;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(com.ixlefen.authorapp.R.id.view)
    View mView;
    /**
     * Holds the keys TITLE, DESCRIPTION, URL, IMAGE_URL and SHARE_TYPE, is created in loadMenuData
     * and is passed to every ShareUtil built here. The URL entry is overwritten later by
     * setShareUrl and by ImageLoadTask when an image share downloads a remote file.
     */
    Map<String, String> shareParams;

    /**
     * Parsed from menuData in loadMenuData. Almost every click handler reads it at click time
     * rather than copying values at build time, so later changes made through setShareUrl are seen
     * by the handlers.
     */
    WebViewMenuBean menuBean;

    /**
     * Read only by the QQ, QZone and both WeChat branches. The Weibo branch never calls finish, so
     * the menu stays open after a Weibo share whatever this holds.
     */
    private boolean finishAfterShare = true;
    /**
     * When false, the share buttons, the share-row save item and the author-talk item do nothing
     * except show disabledTip, and only if that tip is non-empty.
     */
    private boolean shareEnabled = true;
    private String disabledTip = "";
    /**
     * Comes from the IS_SINGLE_LINE extra. When true, save image moves into the share row, every
     * more-actions item is skipped and the divider is hidden.
     */
    private boolean singleLine = false;
    /**
     * When true, the WeChat and Weibo shares use the WithView variants and pass the container
     * layout along with the bitmap.
     */
    private boolean captureContainer = false;

    /**
     * Created in initWeiboSdk, which runs in onCreate before the intent checks, so it exists even
     * when the activity finishes right away. onActivityResult and the Weibo share branch read it.
     */
    IWBAPI weiboShareApi;
    /**
     * The raw JSON from the MENU_DATA extra. onCreate finishes before loadMenuData when it is
     * empty or null, so loadMenuData only ever parses a non-empty string.
     */
    private String menuData = "";

    /**
     * shareTitles and shareIcons are parallel lists: entry i of one always pairs with entry i of
     * the other. Each add pushes to both. The title at position i maps to the channel index that
     * shareToChannel switches on.
     */
    private List<Integer> shareTitles = new ArrayList<>();
    private List<Integer> shareIcons = new ArrayList<>();

    @OnClick({com.ixlefen.authorapp.R.id.layout_close, com.ixlefen.authorapp.R.id.tv_cancel})
    void onDismiss() {
        // Closes the menu through the normal back path first. The click is then tracked only when
        // an author-talk bean exists with type 1.
        super.onBackPressed();
        if(menuBean.getAuthorTalk()!=null){
            if(menuBean.getAuthorTalk().getType()==1){
                EventTracker.trackClick("ZJ_C165");
            }
        }
    }


    /**
     * These setters are read at click time, not at build time, so a change made after the menu is
     * built applies to the next tap.
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setDisabledTip(String disabledTip) {
        this.disabledTip = disabledTip;
    }

    public void setCaptureContainer(boolean captureContainer) {
        this.captureContainer = captureContainer;
    }

    // 分享后是否关闭页面。 默认是直接关闭。
    public void setFinishAfterShare(boolean finishAfterShare) {
        this.finishAfterShare = finishAfterShare;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDKs need the result forwarded to finish a share. QQ results go to the listener
        // held by ShareUtil, and Weibo results go to this activity as the WbShareCallback.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getUiListener());
        if (weiboShareApi != null) {
            weiboShareApi.doResultIntent(data, this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.ixlefen.authorapp.R.layout.activity_web_menu);
        // Binding has to follow setContentView, or the bound views would not be found in the
        // layout.
        ButterKnife.bind(this);
        initWeiboSdk();

        // Stretches the window to full size with a transparent background, so the menu is drawn
        // over the previous screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(com.ixlefen.authorapp.R.color.transparent);

        StatusBarUtils.setTransparentStatusBar(this);
        ShapeUtils.setRoundedStrokeBackground(container, 0.0F, 4.0F, 4.0F, 0.0F, 0.0F,
                com.ixlefen.authorapp.R.color.white, com.ixlefen.authorapp.R.color.white);
        ShapeUtils.setRoundRectBackground(tvCancel, 0.0F, 4.0F,
                com.ixlefen.authorapp.R.color.gray_2, com.ixlefen.authorapp.R.color.gray_2);

        // Finishes without building anything when there is no intent, no extras or no MENU_DATA,
        // so loadMenuData can assume all three are present.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.getExtras() == null) {
            finish();
            return;
        }

        menuData = getIntent().getStringExtra("MENU_DATA");
        if (MiscUtils.isEmptyOrNull(menuData)) {
            finish();
            return;
        }
        loadMenuData();
    }

    /**
     * Does something only when a subclass implements ViewProvider. It saves that view as an image
     * and points every share URL at the saved file, so a share always uses the view as it looks at
     * tap time.
     */
    private void refreshShareUrl() {
        if (this instanceof ViewProvider) {
            ViewProvider viewProvider = (ViewProvider) this;
            String url = ShareUtil.saveViewImage(viewProvider.getView(), viewProvider.getTitle2());
            setShareUrl(url);
        }
    }

    /**
     * Builds the whole menu once. singleLine has to be read before addMenuItems, because several
     * add methods branch on it.
     */
    private void loadMenuData() {

        singleLine = getIntent().getBooleanExtra("IS_SINGLE_LINE", false);

        String title = getIntent().getStringExtra("TITLE");
        // Falls back to the share string resource when the TITLE extra is empty or missing.
        tvTitle.setText(MiscUtils.isEmptyOrNull(title) ? getString(com.ixlefen.authorapp.R.string.share) : title);

        menuBean = GsonUtil.getGson().fromJson(menuData, WebViewMenuBean.class);

        shareParams = new HashMap<>();
        shareParams.clear();
        // SHARE_TYPE is stored as text by joining the int with an empty string, for example 2
        // becomes "2". When there is no share bean, shareParams stays empty.
        if (menuBean.getShare() != null) {
            shareParams.put("TITLE", menuBean.getShare().getTitle());
            shareParams.put("DESCRIPTION", menuBean.getShare().getDesc());
            shareParams.put("URL", menuBean.getShare().getUrl());
            shareParams.put("IMAGE_URL", menuBean.getShare().getIcon());
            shareParams.put("SHARE_TYPE", menuBean.getShare().getShareType() + "");
        }

        LayoutInflater inflater = getLayoutInflater();
        if (menuBean != null) {
            if (menuBean.getShare() != null) {
                // 分享中开启保存图片时，以分享地址作为图片地址
                if (menuBean.getShare().isSaveImage()) {
                    // This replaces any saveImage bean that came from the JSON. The save item then
                    // shows and saves whatever the share URL points at.
                    menuBean.setSaveImage(new WebViewMenuBean.SaveImageBean(true, menuBean.getShare().getUrl()));
                }
                // 动态和分享同时配置
                if (menuBean.getShare().isDynamic()) {
                    // Building a shown DynamicBean from the share fields is what makes
                    // addAuthorTalkItem show its item even when no author-talk bean was sent.
                    menuBean.setDynamic(new WebViewMenuBean.DynamicBean(true, menuBean.getShare().getDynamicImgae(), menuBean.getShare().getDynamicType(), menuBean.getShare().getDynamicText()));
                }
            }
            addMenuItems(inflater);
        }

        if (singleLine) {
            vDivideLine.setVisibility(View.GONE);
        } else {
            // 无分享时，隐藏奇怪的分割线
            vDivideLine.setVisibility(shareTitles != null && shareTitles.size() > 0 && (
                    (menuBean.getSaveImage() != null && menuBean.getSaveImage().isShow())
                            || (menuBean.getReport() != null && menuBean.getReport().isShow())
                            || (menuBean.getBrowser() != null && menuBean.getBrowser().isShow())
                            || (menuBean.getCopy() != null && menuBean.getCopy().isShow())
                            || (menuBean.getRefresh() != null && menuBean.getRefresh().isShow()))
                    ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(UiError baseResponse) {

    }


    /**
     * Registers this activity with the Weibo SDK. Success and failure are only logged, and the API
     * object is kept either way.
     */
    private void initWeiboSdk() {
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "", "");
        weiboShareApi = WBAPIFactory.createWBAPI(this);
        weiboShareApi.registerApp(this, mAuthInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                Logger.info("WeiboSDK", "   onInitSuccess");
            }

            @Override
            public void onInitFailure(Exception e) {
                Logger.info("WeiboSDK", "   onInitFailure" + e.getMessage());
            }
        });
    }


    /**
     * Copies the five turn-adopt fields into extras for TurnAdoptVPActivity, then closes the menu
     * so the new screen replaces it.
     */
    private void openTurnAdopt(View view) {
        Intent intent = new Intent(mContext, TurnAdoptVPActivity.class);
        intent.putExtra("view_point_author_name", menuBean.getTurnAdoptBean().getView_point_author_name());
        intent.putExtra("view_point_content", menuBean.getTurnAdoptBean().getView_point_content());
        intent.putExtra("view_point_feed_id", menuBean.getTurnAdoptBean().getView_point_feed_id());
        intent.putExtra("caid", menuBean.getTurnAdoptBean().getCaid());
        intent.putExtra("content_limit", menuBean.getTurnAdoptBean().getContent_limit());
        startActivity(intent);
        finish();
    }

    /**
     * Hands the delete callback URL back to the caller as the "url" extra with action "delete".
     * The caller decides what deleting means.
     */
    private void requestDelete(View view) {
        Intent intent = new Intent();
        intent.putExtra("action", "delete");
        intent.putExtra("url", menuBean.getDelete().getCallback());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The call order fixes the order in which items appear. The share row gets turn adopt, author
     * talk, the single-line save item and then the channels. The more-actions row gets report,
     * save image, browser, refresh, copy and delete. When there is no share bean, shareTitles
     * stays empty and the share row gets nothing.
     */
    private void addMenuItems(LayoutInflater inflater) {
        if (menuBean.getShare() != null) {
            // This only fills shareTitles and shareIcons. The channel buttons are inflated later
            // by addShareItems, after the other share-row items.
            loadShareChannels(inflater);

            addTurnAdoptItem(inflater);

            addAuthorTalkItem(inflater);

            addShareSaveImageItem(inflater);

            addShareItems(inflater);
        }

        if (!singleLine) {
            addReportItem(inflater);

            addSaveImageItem(inflater);

            addBrowserItem(inflater);

            addRefreshItem(inflater);

            addCopyItem(inflater);

            addDeleteItem(inflater);
        }
    }

    private void addShareItems(LayoutInflater inflater) {
        // Skipped when the share bean is hidden or no channel is enabled, so the share row can end
        // up holding only the non-channel items.
        if (menuBean.getShare().isShow() && shareTitles != null && shareTitles.size() > 0) {
            // channelPosition is a final copy of i because the click listener needs the channel position after
            // the loop has moved on.
            for (int i = 0; i < shareTitles.size(); i++) {

                // 点击回调中使用的分享渠道下标
                final int channelPosition = i;
                View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
                ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(shareTitles.get(channelPosition));
                ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, shareIcons.get(channelPosition)));
                llShare.addView(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without the storage permission, the tap is dropped after the dialog and
                        // the permission request. Once permission is granted, the user has to tap
                        // again to share.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("开启存储权限")
                                    .setCancelable(false)
                                    .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                                    .setPositiveButton("知道了", (dialog1, which1) -> {
                                        RxPermissions permissionRequester = new RxPermissions((Activity) mContext);
                                        permissionRequester.request(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE
                                        )
                                                .subscribe(permissionResult -> {
                                                    if (!permissionResult) {
                                                        DialogUtil.showTip(mContext, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
                                                    }
                                                });
                                    })
                                    .show();

                            return;
                        }

                        if (shareEnabled) {
                            // The share URL is refreshed before the download starts, so
                            // shareParams URL reflects the current view at the time of the tap.
                            refreshShareUrl();
                            // The list position is converted to a channel index because the list
                            // order follows the switch config. For example, a config that lists
                            // weiBo first puts share_weibo at position 0, and channelIndexOf turns
                            // that into 4.
                            ImageLoadTask task = new ImageLoadTask(MenuActivity.this, channelIndexOf(shareTitles.get(channelPosition)));
                            // With share type 2, the shared content itself is the image, so the
                            // URL is downloaded. With other types, only the IMAGE_URL icon is
                            // fetched to serve as the thumbnail.
                            if (menuBean.getShare().getShareType() == 2) {
                                task.executeOnExecutor(Executors.newCachedThreadPool(),
                                        shareParams.get("URL"));
                            } else {
                                task.executeOnExecutor(Executors.newCachedThreadPool(),
                                        shareParams.get("IMAGE_URL"));
                            }
                        } else if (!TextUtils.isEmpty(disabledTip)) {
                            ToastHelper.showToast(disabledTip);
                        }

                        // Tracking switches on the list position, not on the channel index. With a
                        // reordered config, position 0 is logged as the first button, whichever
                        // channel it is.
                        if(menuBean.getAuthorTalk()!=null){
                            if(menuBean.getAuthorTalk().getType()==1){
                                switch (channelPosition){
                                    case 0:
                                        EventTracker.trackClick("ZJ_C160");
                                        break;
                                    case 1:
                                        EventTracker.trackClick("ZJ_C161");
                                        break;
                                    case 2:
                                        EventTracker.trackClick("ZJ_C162");
                                        break;
                                    case 3:
                                        EventTracker.trackClick("ZJ_C163");
                                        break;
                                    case 4:
                                        EventTracker.trackClick("ZJ_C164");
                                        break;
                                }
                            }
                        }

                    }
                });
            }
        }


    }


    private void addShareSaveImageItem(LayoutInflater inflater) {
        // Appears only in single-line mode. addSaveImageItem is skipped in that mode, so a menu
        // never holds both save items.
        if (singleLine && menuBean.getSaveImage() != null && menuBean.getSaveImage().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.save_image);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_download_vert));
            llShare.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("开启存储权限")
                                .setCancelable(false)
                                .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                                .setPositiveButton("知道了", (dialog1, which1) -> {
                                    RxPermissions permissionRequester = new RxPermissions((Activity) mContext);
                                    permissionRequester.request(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                            .subscribe(permissionResult -> {
                                                if (!permissionResult) {
                                                    DialogUtil.showTip(mContext, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
                                                }
                                            });
                                })
                                .show();

                        return;
                    }

                    if(menuBean.getAuthorTalk()!=null){
                        if(menuBean.getAuthorTalk().getType()==1){
                            EventTracker.trackClick("ZJ_C159");
                        }
                    }

                    if (shareEnabled) {
                        refreshShareUrl();
                        // A URL starting with http is downloaded and saved through ImageLoadTask
                        // in save mode (-1). Any other value is treated as a local file path and
                        // inserted into the gallery directly.
                        if (menuBean.getSaveImage().getUrl().startsWith("http")) {
                            new ImageLoadTask(MenuActivity.this, -1).executeOnExecutor(Executors.newCachedThreadPool(),
                                    menuBean.getSaveImage().getUrl());
                        } else {
                            ShareUtil.insertImageToMediaStore(mContext, menuBean.getSaveImage().getUrl());
                            ToastHelper.showToast("图片已保存到相册");
                        }
                    } else if (!TextUtils.isEmpty(disabledTip)) {
                        ToastHelper.showToast(disabledTip);
                    }
                }
            });
        }
    }

    /**
     * The list order here must match the cases in shareToChannel. Any other resource gives -1,
     * which ImageLoadTask reads as save mode, but shareTitles only ever holds these five strings.
     */
    private int channelIndexOf(int titleRes) {
        return Arrays.asList(com.ixlefen.authorapp.R.string.share_wechat,
                com.ixlefen.authorapp.R.string.share_wechat_friend,
                com.ixlefen.authorapp.R.string.share_qq,
                com.ixlefen.authorapp.R.string.share_qq_zone,
                com.ixlefen.authorapp.R.string.share_weibo).indexOf(titleRes);
    }

    private void loadShareChannels(LayoutInflater inflater) {
        // With no stored SHARE_SWITCH config, all five channels are shown in the fixed order.
        // Otherwise only entries with status true are added, in config order, and unknown names
        // are ignored. A name listed twice adds two buttons.
        String shareSwitch = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SHARE_SWITCH.toString(), "");
        if (MiscUtils.isEmptyOrNull(shareSwitch)) {
            shareTitles.addAll(Arrays.asList(com.ixlefen.authorapp.R.string.share_wechat,
                    com.ixlefen.authorapp.R.string.share_wechat_friend,
                    com.ixlefen.authorapp.R.string.share_qq,
                    com.ixlefen.authorapp.R.string.share_qq_zone,
                    com.ixlefen.authorapp.R.string.share_weibo));
            shareIcons.addAll(Arrays.asList(com.ixlefen.authorapp.R.drawable.icon_share_wechat_moment,
                    com.ixlefen.authorapp.R.drawable.icon_share_wechat,
                    com.ixlefen.authorapp.R.drawable.icon_share_qq,
                    com.ixlefen.authorapp.R.drawable.icon_share_qq_zone,
                    com.ixlefen.authorapp.R.drawable.icon_share__weibo));
        } else {
            ShareConfigsBean shareConfigsBeans = GsonUtil.getGson().fromJson(shareSwitch, ShareConfigsBean.class);
            for (ShareConfigsBean.ShareBean shareBean : shareConfigsBeans.getShare()) {
                switch (shareBean.getName()) {
                    case "weiBo":
                        if (shareBean.isStatus()) {
                            shareTitles.add(com.ixlefen.authorapp.R.string.share_weibo);
                            shareIcons.add(com.ixlefen.authorapp.R.drawable.icon_share__weibo);
                        }
                        break;
                    case "qZone":
                        if (shareBean.isStatus()) {
                            shareTitles.add(com.ixlefen.authorapp.R.string.share_qq_zone);
                            shareIcons.add(com.ixlefen.authorapp.R.drawable.icon_share_qq_zone);
                        }
                        break;
                    case "qq":
                        if (shareBean.isStatus()) {
                            shareTitles.add(com.ixlefen.authorapp.R.string.share_qq);
                            shareIcons.add(com.ixlefen.authorapp.R.drawable.icon_share_qq);
                        }
                        break;
                    case "weChat":
                        if (shareBean.isStatus()) {
                            // "weChat" maps to the share_wechat_friend title, which is channel 1
                            // (session). "timeline" maps to share_wechat, which is channel 0.
                            shareTitles.add(com.ixlefen.authorapp.R.string.share_wechat_friend);
                            shareIcons.add(com.ixlefen.authorapp.R.drawable.icon_share_wechat);
                        }
                        break;
                    case "timeline":
                        if (shareBean.isStatus()) {
                            shareTitles.add(com.ixlefen.authorapp.R.string.share_wechat);
                            shareIcons.add(com.ixlefen.authorapp.R.drawable.icon_share_wechat_moment);
                        }
                        break;
                }
            }
        }

    }

    private void addAuthorTalkItem(LayoutInflater inflater) {

        // Shown when either an author-talk bean or a dynamic bean is marked shown. The dynamic
        // bean can come from the share flag folded in by loadMenuData.
        if ((menuBean.getAuthorTalk() != null && menuBean.getAuthorTalk().isShow()) ||
                (menuBean.getDynamic() != null && menuBean.getDynamic().isShow())) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.author_talk);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_discover_off));
            llShare.addView(button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("开启存储权限")
                                .setCancelable(false)
                                .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                                .setPositiveButton("知道了", (dialog1, which1) -> {
                                    RxPermissions permissionRequester = new RxPermissions((Activity) mContext);
                                    permissionRequester.request(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                            .subscribe(permissionResult -> {
                                                if (!permissionResult) {
                                                    DialogUtil.showTip(mContext, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
                                                }
                                            });
                                })
                                .show();

                        return;
                    }

                    // The share-callback event with channel "dynamic" is posted before any
                    // navigation. It needs a non-empty event id and shareCallBack, and it is
                    // posted even when shareEnabled is false.
                    if (!MiscUtils.isEmptyOrNull(menuBean.getShare().getEventid())) {
                        Gson gson = new Gson();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("eventid", menuBean.getShare().getEventid());
                        map.put("channel", "dynamic");
                        if (menuBean.getShare().getShareCallBack()) {
                            EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(map)));
                        }
                    }

                    // Only the author-talk path checks shareEnabled and refreshes the URL. The
                    // dynamic path below opens SendDynamicActivity without either step.
                    if(menuBean.getAuthorTalk()!=null){
                        if(menuBean.getAuthorTalk().getType()==1){
                            EventTracker.trackClick("ZJ_C158");
                        }
                        if (shareEnabled) {
                            refreshShareUrl();
                            Intent intent = new Intent(mContext, SendDynamicActivity.class);
                            intent.putExtra("value", GsonUtil.getGson().toJson(menuBean.getAuthorTalk()));
                            startActivity(intent);

                            // An author-talk bean of type 1 keeps the menu open under the new
                            // screen. Any other type closes it.
                            if(menuBean.getAuthorTalk()==null || menuBean.getAuthorTalk().getType()!=1){
                                finish();
                            }

                        } else if (!TextUtils.isEmpty(disabledTip)) {
                            ToastHelper.showToast(disabledTip);
                        }
                    }else{
                        // Passes the dynamic bean under the "valueDynamic" key, not "value", so
                        // SendDynamicActivity can tell the two launches apart.
                        if (menuBean.getDynamic() != null) {
                            Intent intent = new Intent(mContext, SendDynamicActivity.class);
                            intent.putExtra("valueDynamic", GsonUtil.getGson().toJson(menuBean.getDynamic()));
                            startActivity(intent);
                            if(menuBean.getAuthorTalk()==null || menuBean.getAuthorTalk().getType()!=1){
                                finish();
                            }
                        }
                    }
                }
            });
        }
    }

    private void addTurnAdoptItem(LayoutInflater inflater) {
        // Goes into the share row, not the more-actions row, and is added only when the share bean
        // exists, because addMenuItems calls it inside that check.
        if (menuBean.getTurnAdoptBean() != null && menuBean.getTurnAdoptBean().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.turn_adopt);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_forward));
            llShare.addView(button);
            button.setOnClickListener(view -> {
                openTurnAdopt(view);
            });
        }
    }

    private void addCopyItem(LayoutInflater inflater) {
        if (menuBean.getCopy() != null && menuBean.getCopy().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.copy_url);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_link_vert));
            llMoreAction.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the copy-bean URL, not the share URL, as plain text, then closes the
                    // menu.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", menuBean.getCopy().getUrl()));
                    ToastHelper.showLongToast("连接已复制到剪切板");
                    finish();
                }
            });
        }
    }

    /**
     * Like delete, refresh only returns an "action" and a "url" to the caller and closes.
     * Reloading is left to the caller.
     */
    private void addRefreshItem(LayoutInflater inflater) {
        if (menuBean.getRefresh() != null && menuBean.getRefresh().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.refresh);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_refresh_vert));
            llMoreAction.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("action", "refresh");
                    intent.putExtra("url", menuBean.getRefresh().getUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void addReportItem(LayoutInflater inflater) {
        if (menuBean.getReport() != null && menuBean.getReport().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.report);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_report_vert));
            llMoreAction.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the report URL to JumpHelper for routing and closes the menu right
                    // after starting the jump.
                    JumpHelper jumpHelper = new JumpHelper(mContext);
                    jumpHelper.setUrl(menuBean.getReport().getUrl());
                    jumpHelper.jump();
                    finish();
                }
            });
        }
    }

    private void addDeleteItem(LayoutInflater inflater) {
        if (menuBean.getDelete() != null && menuBean.getDelete().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.delete);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_delete_vert, com.ixlefen.authorapp.R.color.gray_5));
            llMoreAction.addView(button);
            button.setOnClickListener(view -> {
                requestDelete(view);
            });
        }
    }

    private void addBrowserItem(LayoutInflater inflater) {
        if (menuBean.getBrowser() != null && menuBean.getBrowser().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.open_browser);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_browser_vert));
            llMoreAction.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Falls back to the ORIGINAL_URL extra when the browser bean has no URL, and
                    // opens the result with a plain VIEW intent.
                    Uri content_url = Uri.parse(
                            MiscUtils.isEmptyOrNull(menuBean.getBrowser().getUrl())
                                    ? getIntent().getStringExtra("ORIGINAL_URL")
                                    : menuBean.getBrowser().getUrl()
                    );
                    intent.setData(content_url);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * This more-actions save item neither checks shareEnabled nor calls refreshShareUrl, so it
     * saves the URL as it stands when tapped.
     */
    private void addSaveImageItem(LayoutInflater inflater) {
        if (menuBean.getSaveImage() != null && menuBean.getSaveImage().isShow()) {
            View button = inflater.inflate(com.ixlefen.authorapp.R.layout.item_web_menu, null);
            ((TextView) button.findViewById(com.ixlefen.authorapp.R.id.tv_content)).setText(com.ixlefen.authorapp.R.string.save_image);
            ((ImageView) button.findViewById(com.ixlefen.authorapp.R.id.iv_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, com.ixlefen.authorapp.R.drawable.ic_download_vert));
            llMoreAction.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("开启存储权限")
                                .setCancelable(false)
                                .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                                .setPositiveButton("知道了", (dialog1, which1) -> {
                                    RxPermissions permissionRequester = new RxPermissions((Activity) mContext);
                                    permissionRequester.request(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                            .subscribe(permissionResult -> {
                                                if (!permissionResult) {
                                                    DialogUtil.showTip(mContext, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
                                                }
                                            });
                                })
                                .show();

                        return;
                    }

                    if (menuBean.getSaveImage().getUrl().startsWith("http")) {
                        new ImageLoadTask(MenuActivity.this, -1).executeOnExecutor(Executors.newCachedThreadPool(),
                                menuBean.getSaveImage().getUrl());
                    } else {
                        ShareUtil.insertImageToMediaStore(mContext, menuBean.getSaveImage().getUrl());
                        ToastHelper.showToast("图片已保存到相册");
                    }
                }
            });
        }
    }

    /**
     * The index is the channel index of a title in shareTitles. 0 goes to the WeChat timeline, 1 to a WeChat
     * session, 2 to QQ, 3 to QZone and 4 to Weibo. Any other value matches no case, so nothing is
     * shared and the menu stays open.
     */
    private void shareToChannel(int index, Bitmap thumb) {
        // The event map always carries the event id. Each case adds its own channel name before
        // the optional callback event is posted.
        Logger.info("Menu", "event id =" + menuBean.getShare().getEventid());
        Gson gson = new Gson();

        HashMap<String, String> map = new HashMap<>();
        map.put("eventid", menuBean.getShare().getEventid());

        // The compressed bitmap replaces thumb for every channel, including the Weibo fallback
        // below.
        thumb = BitmapUtils.compressToSize(thumb, 10.0);
        switch (index) {
            case 0: // 微信朋友圈
                map.put("channel", "wechattimeline");
                shareToWechatTimeline(thumb, map, gson);
                break;

            case 1: //微信好友
                map.put("channel", "wechat");
                shareToWechatSession(thumb, map, gson);
                break;

            case 2: //QQ
                map.put("channel", "qq");
                // The callback event, with code 393219 and the map as JSON, is posted before the
                // share call, and only when shareCallBack is set.
                if (menuBean.getShare().getShareCallBack()) {
                    EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(map)));
                }
                new ShareUtil(shareParams).shareToQQ(MenuActivity.this, 1);
                if (finishAfterShare) {
                    finish();
                }
                break;

            case 3: // QQ zone
                map.put("channel", "qzone");
                if (menuBean.getShare().getShareCallBack()) {
                    EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(map)));
                }
                new ShareUtil(shareParams).shareToQQ(MenuActivity.this, 2);
                if (finishAfterShare) {
                    finish();
                }
                break;

            case 4: // WeiBo
                map.put("channel", "weibo");
                if (menuBean.getShare().getShareCallBack()) {
                    EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(map)));
                }
                ShareUtil shareUtil = new ShareUtil(shareParams);

                // 分享类型为2且地址为本地文件时，直接使用该文件的图片
                if (menuBean.getShare().getShareType() == 2 && !menuBean.getShare().getUrl().startsWith("http")) {
                    Bitmap bmp = BitmapFactory.decodeFile((menuBean.getShare().getUrl()));
                    if (captureContainer) {
                        shareUtil.shareToWeiboWithView(MenuActivity.this, bmp, container,
                                weiboShareApi);
                    } else {
                        shareUtil.shareToWeibo(MenuActivity.this, bmp, weiboShareApi);
                    }
                } else {
                    if (captureContainer) {
                        shareUtil.shareToWeiboWithView(MenuActivity.this, thumb, container, weiboShareApi);
                    } else {
                        shareUtil.shareToWeibo(MenuActivity.this, thumb, weiboShareApi);
                    }
                }

                break;
        }
    }


    /**
     * Same steps as the timeline helper, using the SESSION share type: an optional callback event,
     * a share with or without the container, then finish when finishAfterShare is set.
     */
    private void shareToWechatSession(Bitmap thumb, HashMap<String, String> map, Gson gson) {
        if (menuBean.getShare().getShareCallBack()) {
            EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(map)));
        }
        ShareUtil shareUtil = new ShareUtil(shareParams);
        if (captureContainer) {
            shareUtil.shareToWeChatWithView(MenuActivity.this, ShareUtil.WeChatShareType.SESSION, thumb, container);
        } else {
            shareUtil.shareToWeChat(MenuActivity.this, ShareUtil.WeChatShareType.SESSION, thumb);
        }
        if (finishAfterShare) {
            finish();
        }
    }

    /**
     * Posts the optional callback event, shares to the TIMELINE type with the container when
     * captureContainer is set, then closes when finishAfterShare is set.
     */
    private void shareToWechatTimeline(Bitmap thumb, HashMap<String, String> map, Gson gson) {
        if (menuBean.getShare().getShareCallBack()) {
            EventBus.getDefault().post(new EventBusType<>(393219, gson.toJson(map)));
        }
        ShareUtil shareUtil = new ShareUtil(shareParams);
        if (captureContainer) {
            shareUtil.shareToWeChatWithView(MenuActivity.this, ShareUtil.WeChatShareType.TIMELINE, thumb, container);
        } else {
            shareUtil.shareToWeChat(MenuActivity.this, ShareUtil.WeChatShareType.TIMELINE, thumb);
        }
        if (finishAfterShare) {
            finish();
        }
    }

    /**
     * Lets subclasses put their own view into the fl_content frame, for example the view a
     * ViewProvider subclass later captures for sharing.
     */
    protected void addContentView(View view) {
        mFLContent.addView(view);
    }

    /**
     * A non-static inner class, so onPostExecute reads and writes the activity's menuBean and
     * shareParams directly.
     */
    class ImageLoadTask extends AsyncTask<String, Void, File> {
        private Context context;
        // -1 表示保存图片，否则为分享渠道下标
        private int actionType;

        public ImageLoadTask(Context context, int actionType) {
            this.context = context;
            this.actionType = actionType;
        }

        @Override
        protected File doInBackground(String... params) {
            // Only the first argument is used. Every caller passes exactly one URL.
            String url = params[0];
            try {
                // Integer.MIN_VALUE is Glide's original-size value, so the file is fetched at full
                // size. get() blocks the background thread, and any failure, including a null or
                // empty URL, returns null.
                return Glide.with(context)
                        .download(url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            // A failed download in save mode is reported and nothing is saved. Otherwise the app
            // logo stands in when the download failed or the file could not be decoded, so the
            // save and share steps always receive a bitmap.
            if (actionType == -1 && result == null) {
                ToastHelper.showToast("图片保存失败");
                return;
            }
            Bitmap thumb;
            if(result == null) {
                thumb = BitmapFactory.decodeResource(context.getResources(), com.ixlefen.authorapp.R.drawable.logo_icon);
            } else {
                thumb = BitmapFactory.decodeFile(result.getPath());
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(context.getResources(), com.ixlefen.authorapp.R.drawable.logo_icon);
                }
            }

            if(actionType == -1) {
                // In save mode, the bitmap is first written to the image directory and that file
                // is then added to the gallery.
                ShareUtil.insertImageToMediaStore(mContext, ShareUtil.saveBitmapToImageDir(thumb));
                ToastHelper.showToast("图片已保存到相册");
            } else {
                // For an image share from a remote URL, the downloaded bitmap is saved locally and
                // URL is pointed at that file. If the download failed, the saved file is the logo.
                if (menuBean.getShare().getShareType() == 2
                        && menuBean.getShare().getUrl().startsWith("http")) {
                    shareParams.put("URL", ShareUtil.saveBitmapToImageDir(thumb));
                }
                shareToChannel(actionType, thumb);
            }
        }
    }

    /**
     * Points the share, save-image and author-talk beans, plus the URL entry in shareParams, at
     * the same address. The dynamic bean and IMAGE_URL keep their old values.
     */
    public void setShareUrl(String url) {
        if (menuBean != null) {
            WebViewMenuBean.ShareBean share = menuBean.getShare();
            if (share != null) {
                share.setUrl(url);
            }

            WebViewMenuBean.SaveImageBean saveImage = menuBean.getSaveImage();
            if (saveImage != null) {
                saveImage.setUrl(url);
            }

            WebViewMenuBean.AuthorTalkBean authorTalk = menuBean.getAuthorTalk();
            if (authorTalk != null) {
                authorTalk.setUrl(url);
            }
        }
        shareParams.put("URL", url);
    }

}
