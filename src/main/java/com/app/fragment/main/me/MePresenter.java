/*
 * Drives the me screen: each load method starts an RxJava request on the io scheduler, observes it
 * on the main thread and passes the result to MeView, while handleClick sends taps to activities,
 * dialogs or further requests. Every subscription goes into one lazily created
 * CompositeDisposable, which disposeRequests disposes. The presenter keeps the last loaded
 * AuthorInfo, which loadAuthorInfo or a bus event sets; the feedback link, the nickname dialog and
 * the event handlers read or change it. The nickname dialog keeps its views in fields so that the
 * confirm, watcher and focus callbacks can reach them.
 */
package com.app.fragment.main.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.MenuActivity;
import com.app.activity.me.CertSelectActivity;
import com.app.activity.me.calendar.CalendarActivity;
import com.app.activity.me.editinfo.info.InformationActivity;
import com.app.activity.me.fans.FansTotalActivity;
import com.app.activity.me.setting.Setting2Activity;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.floatwindow.FloatWindowPermission;
import com.app.author.jallabex.activity.JallaBexActivity;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.HasModifyNickNameBean;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.ImageUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.LoginParamBuilder;
import com.app.utils.SnackbarUtils;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.dialog.LoadingDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import app.api.MeApi;
import app.api.MessageApi;
import app.api.WritePlanApi;
import app.calendar.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MePresenter implements MeEventListener {
    @NonNull
    private Activity activity;

    private MeView view;
    /**
     * Null until loadAuthorInfo succeeds or the AuthorInfo bus event arrives. While it is null,
     * openFeedback does nothing and the nickname confirm button stays disabled.
     */
    private AuthorInfo authorInfo;

    private MeApi userRepo = new MeApi();
    private MessageApi messageRepo = new MessageApi();
    private WritePlanApi writePlanRepo = new WritePlanApi();

    /**
     * These three fields are rebuilt on every showNickNameDialog call, so the watcher, confirm
     * handler, focus callback and error snackbar always act on the most recently built dialog.
     */
    MaterialDialog nickNameDialog;
    TextInputLayout nickNameLayout;
    AppCompatEditText nickNameEdit;
    /**
     * Created by the first addDisposable call; it stays null if no request was ever started, and
     * disposeRequests checks for that.
     */
    protected CompositeDisposable disposables;

    public MePresenter(@NonNull Activity activity, MeView view) {
        this.activity = activity;
        this.view = view;
        // The view receives this presenter as soon as it is built, so it can call back into it
        // right after construction.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * 加载首页banner
     */
    public void loadHomeBanners() {
        // The first argument tells this request apart from loadFooterBanners, which sends "40".
        // The screen diagonal is appended to an empty string to send it as text, so 6.1 inches
        // goes out as "6.1".
        addDisposable(messageRepo.getMessageBanners("30", WindowUtils.getScreenDiagonalInches(activity) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MessageBanner>>() {
                    @Override
                    public void accept(List<MessageBanner> messageBanners) throws Exception {
                        // Results that arrive after the activity has started finishing are
                        // dropped.
                        if (!activity.isFinishing()) {
                            view.showHomeBanners(messageBanners);
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // On a server error the view still gets an empty list, so it is told there
                        // is nothing to show rather than never hearing back.
                        view.showHomeBanners(new ArrayList<>());
                    }
                }));
    }

    /**
     * 加载认证统计
     */
    public void loadCertStats() {
        // The verify-status response goes to loadCountStats, which reduces it to total and unit
        // strings; a server error only shows its message.
        addDisposable(userRepo.fetchVerifyStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> loadCountStats(response), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        view.showMessage(exception.getMessage());
                    }
                }));
    }

    /**
     * 加载底部banner
     */
    public void loadFooterBanners() {
        // Same flow as loadHomeBanners for the footer slot, including the empty list on a server
        // error.
        addDisposable(messageRepo.getMessageBanners("40", WindowUtils.getScreenDiagonalInches(activity) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MessageBanner>>() {
                    @Override
                    public void accept(List<MessageBanner> messageBanners) throws Exception {
                        if (!activity.isFinishing()) {
                            view.showFooterBanners(messageBanners);
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        view.showFooterBanners(new ArrayList<>());
                    }
                }));
    }

    /**
     * 请求作者信息，用户主页
     */
    public void loadAuthorInfo() {
        addDisposable(userRepo.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onAuthorInfoLoaded(info), new ApiErrorCallback() {
                    // Server errors are ignored here, leaving authorInfo and the view as they
                    // were.
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                }));
    }

    /**
     * 请求作者是否设置过签到flag
     */
    public void loadSignedFlag() {
        addDisposable(RetrofitClient.getInstance().getAuthorAccountApi()
                .getSignedFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<Integer>>() {
                    @Override
                    public void accept(HttpResponse<Integer> response) throws Exception {
                        // The flag is true only when the result is exactly 1; 0, 2 or any other
                        // number gives false.
                        view.setSignedFlag(response.getResults() == 1);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        view.showMessage(exception.getMessage());
                    }
                }));
    }

    /**
     * Dispatches by view id. The parameter hides the view field, so MeView is reached through
     * this.view. Any id not listed falls to default and does nothing.
     */
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                // The method reference adapts MeView to the androidx Consumer that the static
                // scanQrCode takes, so the same scan flow can run without a presenter.
                scanQrCode(activity, this.view::showMessage);
                break;
            case R.id.rl_setting:
                EventTracker.reportPage("homepage", "set");
                Intent intentSetting = new Intent();
                intentSetting.setClass(activity, Setting2Activity.class);
                activity.startActivity(intentSetting);
                break;
            case R.id.ci_exchange:
                EventTracker.reportPage("homepage", "integral");
                Intent intentIntegral = new Intent();
                intentIntegral.setClass(activity, BaseWebViewActivity.class);
                // The web activity loads whatever page the url extra names; collect, growth and
                // integral all reuse it with a different address.
                intentIntegral.putExtra("url", HttpTool.Url.INTEGRAL_HTML.toString());
                activity.startActivity(intentIntegral);
                break;
            case R.id.ci_collect:
                EventTracker.trackClick("ZJ_322_A1");
                Intent intentFavorite = new Intent();
                intentFavorite.setClass(activity, BaseWebViewActivity.class);
                intentFavorite.putExtra("url", HttpTool.Url.MY_FAVORITE.toString());
                activity.startActivity(intentFavorite);
                break;
            case R.id.ci_feedback:
                openFeedback();
                break;
            case R.id.ci_recommend:
                shareApp(activity);
                break;
            case R.id.ll_calendar:
                EventTracker.reportPage("homepage", "calendar");
                Intent intentCalendar = new Intent(activity, CalendarActivity.class);
                activity.startActivity(intentCalendar);

                break;
            case R.id.ll_info:
                EventTracker.trackClick("ZJ_E38");
                Intent intentInfo = new Intent();
                intentInfo.setClass(activity, InformationActivity.class);
                // This reads the cached copy from preferences without touching the presenter's
                // authorInfo. If parsing yields null, only the raw JSON extra is sent.
                AuthorInfo cachedInfo = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
                // The raw JSON string is passed as stored, so the info screen receives it even
                // when parsing gave null and the three extras below are left out.
                intentInfo.putExtra("AUTHOR_INFO",
                        (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""));
                if (cachedInfo != null) {
                    intentInfo.putExtra("isBindMobile", cachedInfo.getIsbindmobile());
                    intentInfo.putExtra("Mobile", cachedInfo.getMobile());
                    intentInfo.putExtra("telPre", cachedInfo.getTelPre());
                }
                activity.startActivity(intentInfo);
                break;
            case R.id.rl_write_competition:
                openJallaBex();
                break;
            case R.id.iv_edit_name:
                showNickNameDialog(true);
                break;
            case R.id.ll_growth:
                openGrowth();
                break;
            case R.id.rl_write_plan:
                EventTracker.reportPage("homepage", "plan");
                // The page event is reported first; the plan itself reaches the view only when the
                // loadWritePlan response arrives.
                loadWritePlan();
                break;
            case R.id.ll_cert:
                openCertSelect();
                break;
            case R.id.ms_fans:
                EventTracker.trackClick("ZJ_332_A01");
                Intent intent = new Intent(activity, FansTotalActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The result goes through onWritePlanLoaded to showWritePlan.
     */
    public void loadWritePlan() {
        addDisposable(writePlanRepo.getWritePlanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(writePlanListBean -> onWritePlanLoaded(writePlanListBean), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // A network failure shows the plan as null and then runs the base
                        // callback's default handling; a server error only shows its message and
                        // leaves the plan view as it was.
                        view.showWritePlan(null);
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        view.showMessage(exception.getMessage());
                    }
                }));
    }

    //显示认证列表
    private void openCertSelect() {
        if (null != activity) {
            // The selector opens only after the task status arrives. Server errors are swallowed,
            // so a failed request leaves the tap with no visible effect.
            addDisposable(userRepo.fetchTaskStatus()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onCertResponse(response), new ApiErrorCallback() {

                        @Override
                        public void onServerError(ServerException exception) {
                        }
                    }));
        }
    }

    private void onCertResponse(HttpResponse response) throws Exception {
        // Only code 2000 opens the selector; any other code is ignored.
        if (response.getCode() == 2000) {
            Intent intent = new Intent(activity, CertSelectActivity.class);
            // The cast needs the result to be a Double or it throws; a remaining count of three is
            // passed as 3.0 under this key.
            intent.putExtra("CertSelectActivity.LEFT_TIMES", (Double)response.getResults());
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转到成长页面
     */
    private void openGrowth() {
        EventTracker.reportPage("homepage", "progress");
        // The caring-card flag is cleared and the growth info refreshed only when online; the
        // growth page opens in either case.
        if (NetworkUtils2.isConnected(activity)) {
            HasNewCaringCardBean hasNewCaringCardBean = HasNewCaringCardBean
                    .queryByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getHasNewCaringCardDao());
            // No stored record for this author means there is nothing to clear; an existing one is
            // saved back with the flag set to false.
            if (hasNewCaringCardBean != null) {
                hasNewCaringCardBean.setHasNewCaringCard(false);
                hasNewCaringCardBean.saveOrUpdate(App.getComponent().getHasNewCaringCardDao(), hasNewCaringCardBean);
            }
            view.refreshGrowthInfo();
        }
        Intent intent = new Intent();
        intent.setClass(activity, BaseWebViewActivity.class);
        intent.putExtra("url", HttpTool.Url.ME_GROWTH.toString());
        activity.startActivity(intent);
    }

    /**
     * 跳转到拼字比赛
     */
    private void openJallaBex() {
        EventTracker.reportPage("homepage", "match");
        // Without overlay permission the user is asked first. Choosing yes only requests the
        // permission and does not open JallaBexActivity, so the user has to tap again once it is
        // granted.
        if (!FloatWindowPermission.isGranted(App.getAppContext())) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title("拼字比赛需要在应用设置中开启悬浮窗权限，是否前往开启权限？")
                    .negativeText(R.string.cancel)
                    .positiveText("是的")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FloatWindowManager.getInstance().applyPermission(false);
                        }
                    }).show();
        } else {
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, because that
            // context has no activity task to join.
            Intent intent = new Intent(App.getAppContext(), JallaBexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        }
    }

    //意见反馈
    private void openFeedback() {
        EventTracker.reportPage("homepage", "retroation");
        // The feedback page posts the author's avatar, name and id, so nothing happens until
        // loadAuthorInfo or the AuthorInfo bus event has set authorInfo.
        if (authorInfo != null) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtra("url", "https://support.qq.com/product/PRODUCT_ID");
            intent.putExtra("title", activity.getResources().getString(R.string.me_feedback));
            intent.putExtra("postParams", LoginParamBuilder.buildLoginParams(authorInfo.getAvatar(), authorInfo.getAuthorName(), UserInfo.getAuthorid(App.getInstance())));
            intent.putExtra("canNewPage", false);
            activity.startActivity(intent);
        }
    }

    //分享给朋友
    public static void shareApp(Activity activity) {
        EventTracker.reportPage("homepage", "recommend");
        String uiPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/";
        String shareImage = uiPath + "logo_icon.jpg";
        File imgFile = new File(shareImage);
        // The logo file is written only when it is missing: it is decoded from resources, saved,
        // and shareImage becomes the path that saveBitmap returns.
        if (!imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_icon);
            shareImage = ImageUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName()
                    + "/", "logo_icon");
        }

        Intent intent = new Intent(activity, MenuActivity.class);
        // The share data goes to MenuActivity as JSON under MENU_DATA, built from the app name, a
        // fixed message, the image path and the download link.
        WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(true,
                activity.getResources().getString(com.ixlefen.pay.R.string.app_name),
                "我在使用作家助手创作最新作品，你也想写点东西？赶快下载作家助手试试吧！\n",
                shareImage, "http://www.app-download.example/app.html#appzj", false, "");
        WebViewMenuBean menuBean = new WebViewMenuBean(shareBean);
        intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menuBean));
        activity.startActivity(intent);
    }

    //扫一扫
    public static void scanQrCode(Activity activity, androidx.core.util.Consumer<String> showMessage) {
        EventTracker.reportPage("homepage", "scan");
        if (!NetworkUtils2.isConnected(activity)) {
            showMessage.accept("网络异常");
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(activity).setTitle("开启相机权限")
                    .setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限")
                    .setCancelable(false).setPositiveButton("知道了", (dialogInterface, i) -> {
                requestCameraPermission(activity);
            }).show();
        } else {
            // Sets up the same QR-only scan as onCameraPermissionResult: custom capture activity,
            // camera 0, no beep and no saved barcode image. The scan result comes back through the
            // activity's onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setCaptureActivity(com.app.activity.me.CaptureActivity.class);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
    }

    /**
     * A null result is ignored. Otherwise it is stored and shown, and when isdefaultname is 1 the
     * automatic nickname prompt is offered. showNickNameDialog(false) skips it if a record for
     * this author exists, which the cancel button writes.
     */
    private void onAuthorInfoLoaded(AuthorInfo info) throws Exception {
        if (info == null || activity == null) {
            return;
        }
        authorInfo = info;
        view.updateAuthorInfo(authorInfo);

        if (authorInfo.getIsdefaultname() == 1) {
            showNickNameDialog(false);
        }
    }

    /**
     * 展示写作计划
     */
    private void onWritePlanLoaded(WritePlanListBean writePlanListBean) throws Exception {
        view.showWritePlan(writePlanListBean);
    }

    /**
     * The untyped result is turned back into JSON and read with JSONObject so fields can be read
     * by name; optString returns a default instead of throwing when a key is missing, so the view
     * always gets both total and unit.
     */
    private void loadCountStats(HttpResponse response) throws Exception {
        String jSon = GsonUtil.getGson().toJson(response.getResults());
        JSONObject jsonObject = new JSONObject(jSon);

        HashMap<String, String> map = new HashMap<>();
        map.put("total", jsonObject.optString("total"));
        map.put("unit", jsonObject.optString("unit"));

        view.showCertStats(map);
    }

    private static void requestCameraPermission(Activity activity) {
        // RxPermissions shows the system prompt for one permission and emits one boolean, true
        // only when it is granted.
        new RxPermissions(activity)
                .request(Manifest.permission.CAMERA).subscribe(aBoolean -> onCameraPermissionResult(activity, aBoolean));
    }

    private static void onCameraPermissionResult(Activity activity, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setCaptureActivity(com.app.activity.me.CaptureActivity.class);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        } else {
            // A denial shows a tip pointing to system settings instead of scanning.
            DialogUtil.showTip(activity, "请前往设置打开相机权限，否则将无法使用扫一扫功能。");
        }
    }

    /**
     * flag true is a user tap and opens the dialog whenever the device is online. flag false is
     * the automatic prompt from onAuthorInfoLoaded, which is skipped once a record exists for this
     * author.
     */
    private void showNickNameDialog(boolean flag) {
        if (!flag && HasModifyNickNameBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()),
                App.getComponent().getHasModifyNickNameDao()) != null) {
            return;
        }
        // The offline check comes after the record check, so a skipped automatic prompt shows no
        // offline message.
        if (!NetworkUtils2.isConnected(activity)) {
            view.showMessage("无网络链接");
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("编辑你的专属笔名");
        builder.customView(R.layout.dialog_rename_nick_name, true);
        builder.negativeText(R.string.cancel);
        builder.positiveText("确定");
        builder.onPositive((dialog, which) -> onNickNameConfirm(dialog, which));
        // Cancel stores a record for this author, and that record stops the automatic prompt from
        // appearing again.
        builder.onNegative((dialog, which) -> {
            HasModifyNickNameBean nickNameBean = new HasModifyNickNameBean(UserInfo.getAuthorid(App.getInstance()),
                    true);
            nickNameBean.saveOrUpdate(App.getComponent().getHasModifyNickNameDao(), nickNameBean);
            dialog.dismiss();
        });
        // With autoDismiss off the dialog stays open while the request runs; only a successful
        // update or the cancel button closes it.
        builder.autoDismiss(false);
        builder.canceledOnTouchOutside(false);
        nickNameDialog = builder.build();
        // The confirm button starts disabled and only the text watcher enables it, so an untouched
        // field cannot be submitted.
        final View positiveButton = nickNameDialog.getActionButton(DialogAction.POSITIVE);
        nickNameLayout = (TextInputLayout) nickNameDialog.getCustomView().findViewById(R.id.til_name);
        nickNameEdit = (AppCompatEditText) nickNameDialog.getCustomView().findViewById(R.id.ace_name);
        positiveButton.setEnabled(false);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = nickNameEdit.getText().toString().trim().length();
                if (length > 8) {
                    nickNameLayout.setError("不要超过 8 字");
                    nickNameLayout.setErrorEnabled(true);
                } else {
                    nickNameLayout.setErrorEnabled(false);
                }
                // The trimmed length must be 1 to 8 and the raw text must differ from the current
                // name. For example, "  ab " passes at length 2, while nine characters shows the
                // error and disables confirm. Confirm stays disabled until authorInfo has loaded.
                positiveButton.setEnabled(length > 0 && length <= 8 && authorInfo != null && !nickNameEdit.getText().toString().equals(authorInfo.getAuthorName()));
            }
        });
        nickNameDialog.show();
        nickNameDialog.setOnShowListener(dialog -> onNickNameDialogShown(dialog));
    }

    private void onNickNameDialogShown(DialogInterface dialog) {
        // Posting defers focus until the edit text is attached and laid out, when the soft
        // keyboard can be shown.
        nickNameEdit.post(() -> focusNickNameInput());
    }

    private void focusNickNameInput() {
        nickNameEdit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(nickNameEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onNickNameConfirm(MaterialDialog dialog, DialogAction which) {
        // The text is trimmed before sending, matching the length check.
        updateAuthorName(nickNameEdit.getText().toString().trim());
    }

    /**
     * Shows a loading dialog and submits the new name. On success it updates the in-memory
     * authorInfo, writes it to preferences and refreshes the view before closing the nickname
     * dialog.
     */
    private void updateAuthorName(String authorName) {
        LoadingDialog.showInstance(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName", authorName);
        addDisposable(userRepo
                .submitMeSettings(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        view.showMessage(apiResult.getMessage());
                        LoadingDialog.dismissInstance();
                        authorInfo.setAuthorName(authorName);
                        // Any value other than 1 keeps onAuthorInfoLoaded from prompting again for
                        // this copy.
                        authorInfo.setIsdefaultname(-1);
                        // Persisting the updated copy keeps the cached JSON that handleClick
                        // passes to the info screen in step with the new name.
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                        view.updateAuthorInfo(authorInfo);
                        nickNameDialog.dismiss();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // After a network error the nickname dialog stays open, so the user can
                        // try again.
                        super.onNetError(exception);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        // Server errors appear as a snackbar anchored to the confirm button,
                        // because the dialog is still open; both error paths close the loading
                        // dialog.
                        SnackbarUtils.showSnackbar(nickNameDialog.getActionButton(DialogAction.POSITIVE),
                                exception.getMessage(),
                                Snackbar.LENGTH_SHORT,
                                -1);
                        LoadingDialog.dismissInstance();
                    }
                }));
    }

    /**
     * Creates the container on first use. After disposeRequests the same disposed container is
     * kept, and RxJava disposes anything added to a disposed CompositeDisposable right away.
     */
    protected void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    /** Drops the requests still running, so that no answer reaches the view once it is destroyed. */
    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Routes bus events by numeric id and ignores unknown ids. Two of the cases wait 500 ms on the
     * calling thread's looper before changing authorInfo.
     */
    @Override
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        switch (eventBusType.getId()) {
            case 28674: {
                view.refreshGrowthInfo();
                break;
            }
            case 196645: {
                // Replaces authorInfo with the event data, which must be an AuthorInfo or the cast
                // throws.
                authorInfo = (AuthorInfo) eventBusType.getData();
                view.updateAuthorInfo(authorInfo);
                break;
            }
            case 69633: {
                // 实名认证状态变化
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            authorInfo.setIsrealnamecert((Integer) eventBusType.getData());
                            // The new status is persisted so the cached copy that handleClick
                            // reads for the info screen matches.
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                            view.refreshRealNameInfo(authorInfo);
                        } catch (Exception e) {

                        }
                    }
                }, 500);

                break;
            }
            case 90117: {
                // 头像变化
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unlike the status change, the new avatar is kept only in memory and
                            // is not written to preferences.
                            authorInfo.setAvatar((String) eventBusType.getData());
                            view.refreshAvatar(authorInfo);
                        } catch (Exception e) {

                        }
                    }
                }, 500);
                break;
            }
            case 28694: {
                // The view reloads all of its data instead of this presenter refreshing a single
                // part.
                view.reloadHomeData();
                break;
            }
            default: {
                break;
            }
        }
    }
}
