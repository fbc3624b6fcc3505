/*
 * Shows one caring card passed in as JSON under the CARING_CARD extra and lets the user share it.
 * onCreate parses the card into a CaringCardBean and sizes the two card images. It fills two
 * parallel view sets, the plain ones and those ending in 1, with the same avatar, name, text,
 * picture and time, reports usage, and asks the server for the card's detail. The share button
 * first makes sure storage permission is granted, explaining and requesting it if not, and only
 * then opens MenuActivity. getShareContainer supplies llShareView to SharePosterView callers, and
 * backing out shows a one-time hint stored in preferences.
 */
package com.app.main.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.beans.message.CaringCardBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.main.base.activity.MenuActivity;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import api.EnvelopeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.app.utils.prefs.PreferenceUtils;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import share.SharePosterView;

import dialog.DialogUtil;

public class CaringCardActivity extends RxActivity implements SharePosterView {
    @BindView(R.id.ll_share_view)
    ScrollView llShareView;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.ai_author_avatar)
    AvatarImage aiAuthorAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_card)
    ImageView ivCard;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ai_author_avatar1)
    AvatarImage aiAuthorAvatar1;
    @BindView(R.id.tv_nickname1)
    TextView tvNickname1;
    @BindView(R.id.iv_card1)
    ImageView ivCard1;
    @BindView(R.id.tv_content1)
    TextView tvContent1;
    @BindView(R.id.ll_pic)
    LinearLayout llPic;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_card)
    LinearLayout llCard;
    @BindView(R.id.tv_time1)
    TextView tvTime1;
    @BindView(R.id.ll_card1)
    LinearLayout llCard1;

    /**
     * Set to this activity in onCreate; the permission dialog and RxPermissions use it, and
     * onShareClicked bails out while it is still null.
     */
    private Activity hostActivity;
    /**
     * Starts empty and is overwritten in onCreate with whatever the CARING_CARD extra holds.
     */
    private String cardJson = "";
    /**
     * Null until onCreate parses it; the view filling and requestCardDetail both read getCard()
     * from it, so they run only after the null check there.
     */
    private CaringCardBean caringCardBean;
    private EnvelopeApi cardApi = new EnvelopeApi();


    @Override
    @NonNull
    public String getPageId() {
        return "00000000";
    }

    /**
     * Receives the Boolean result of the permission request; on refusal it shows a tip sending the
     * user to system settings. On success nothing else happens, so the user must tap share again.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (!granted) {
            DialogUtil.showPermissionTip(hostActivity, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
        }
    }

    /**
     * Runs from the dialog's only button; passes both storage permissions to RxPermissions and
     * feeds the Boolean it emits to onStoragePermissionResult.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        new RxPermissions(hostActivity)
                .l(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionResult);
    }

    private void onShareClicked(View view) {
        // Only write permission is checked here; once it is granted, the menu opens straight away
        // without the dialog.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A RuntimeException thrown while building or showing the dialog is swallowed, and the
            // method still returns without opening the menu.
            try {
                if ((hostActivity == null) || isFinishing()) {
                    return;
                }
                // Title, message and button colours switch with night mode, and the dialog cannot
                // be cancelled, so its button is the only way out.
                new AlertDialog.Builder(hostActivity, R.style.MyDialog3)
                        .setTitle(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#E0E0E0" : "#292929") + "'>开启存储权限</font>"))
                        .setCancelable(false)
                        .setMessage(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#A3A3A3" : "#7A7A7A") + "'>为了能分享图片，需要你的授权，用于存储分享的图片</font>"))
                        .setPositiveButton(Html.fromHtml("<b><font color='" + (ViewUtils.isNightMode() ? "#4596F8" : "#0067E5") + "'>知道了</font></b>"),
                                this::requestStoragePermission)
                        .show();
            } catch (RuntimeException ignored) {
            }
            return;
        }
        // The menu options are serialised to JSON with the same JsonUtils that parsed the card and
        // sent to MenuActivity as MENU_DATA.
        Intent intent = new Intent(this, MenuActivity.class);
        WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(2, true, "");
        WebViewMenuBean.SaveImageBean saveImageBean = new WebViewMenuBean.SaveImageBean(true, "");
        WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean, saveImageBean);
        intent.putExtra("MENU_DATA", JsonUtils.get().toJson(webViewMenuBean));
        startActivity(intent);
    }

    /**
     * Sends the card's cardid and growthid as query parameters. The subscription is registered
     * through addDisposable and runs on the IO scheduler, with results delivered on the main
     * thread. Server errors reach onServerError, which does nothing.
     */
    private void requestCardDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardid", caringCardBean.getCard().getCardid());
        params.put("growthid", caringCardBean.getCard().getGrowthid());
        addDisposable(cardApi.queryCard(params)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(CaringCardActivity::onCardDetailResponse, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                    }
                }));
    }

    private static void onCardDetailResponse(HttpResponse response) throws Exception {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag defaults to true when never stored, so the toast shows on the first close only;
        // it is then saved as false under PERSISTENT_DATA_INFO.
        boolean isFirstIn = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FIRST_CLOSE_CARING_CARD.toString(), true);
        if (isFirstIn) {
            ToastHelper.showToast("您可前往「我 - 成长历程」再次查看卡片哦");
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_FIRST_CLOSE_CARING_CARD.toString(), false);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before anything below touches the toolbar or card fields.
        setContentView(R.layout.activity_caring_card);
        ButterKnife.bind(this);
        hostActivity = CaringCardActivity.this;
        ViewUtils.setupToolbarDivider(mTbShadow, mTbDivider);
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
        toolbar.setTitle("祝福卡片");
        toolbar.setRightText4Title(R.string.share);
        toolbar.setRightText4OnClickListener(CaringCardActivity.this::onShareClicked);
        cardJson = getIntent().getStringExtra("CARING_CARD");
        caringCardBean = JsonUtils.get().fromJson(cardJson, CaringCardBean.class);
        // If parsing yields null, onCreate stops here: the toolbar is set up, but the card views
        // stay empty and no report or detail request is sent.
        if (caringCardBean == null) {
            return;
        }
        // The report key is built from the card type, e.g. type "A1" gives "ZJ_A1"; an empty type
        // skips this report.
        if(!StringUtils.isEmpty(caringCardBean.getCard().getType())){
            ReportUtils.report("ZJ_"+caringCardBean.getCard().getType());
        }
        // Example: on a 1080px-wide screen where 31dp is 93px, padding is 186 and width is 894, so
        // height is 894 / 1.1081082 = 806.8, cut to 806 by the int cast. Both image views share
        // this one LayoutParams object.
        int padding = DensityUtils2.dp2px(this, 31) * 2;
        int width = ScreenUtils.getScreenSize(this)[0] - padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width / 1.1081082f));
        params.leftMargin = DensityUtils2.dp2px(this, 7);
        params.topMargin = DensityUtils2.dp2px(this, 3);
        ivCard.setLayoutParams(params);
        ivCard1.setLayoutParams(params);
        // Carriage returns are stripped in the bean itself, so both text views below receive the
        // cleaned text.
        caringCardBean.getCard().setContent(caringCardBean.getCard().getContent().replaceAll("\r", ""));
        // The placeholder avatar follows night mode; the second avatar below repeats the same
        // choice.
        if (ViewUtils.isNightMode()) {
            ImageLoader.loadAvatar(caringCardBean.getAvatar(), aiAuthorAvatar, R.drawable.ic_default_avatar_dark);
        } else {
            ImageLoader.loadAvatar(caringCardBean.getAvatar(), aiAuthorAvatar, R.drawable.ic_default_avatar);
        }
        // With a book name, the text is the name in 《》 brackets, a line break, then the content;
        // without one, it is the content alone. tvContent1 repeats this rule.
        tvContent.setText(StringUtils.isEmpty(caringCardBean.getCard().getBookname()) ? caringCardBean.getCard().getContent() : "《" + caringCardBean.getCard().getBookname() + "》" + "\n" + caringCardBean.getCard().getContent());
        ImageLoader.loadImage(caringCardBean.getCard().getUrl(), ivCard, R.drawable.caring_card_error);
        // The shadow drawable's own padding would otherwise apply, so padding is reset to zero
        // right after setting it.
        llCard.setBackgroundResource(R.drawable.shadow_writer);
        llCard.setPadding(0, 0, 0, 0);
        tvNickname.setText(caringCardBean.getAuthorname());
        tvTime.setText(caringCardBean.getCard().getGrowthTime());
        if (ViewUtils.isNightMode()) {
            ImageLoader.loadAvatar(caringCardBean.getAvatar(), aiAuthorAvatar1, R.drawable.ic_default_avatar_dark);
        } else {
            ImageLoader.loadAvatar(caringCardBean.getAvatar(), aiAuthorAvatar1, R.drawable.ic_default_avatar);
        }
        tvContent1.setText(StringUtils.isEmpty(caringCardBean.getCard().getBookname()) ? caringCardBean.getCard().getContent() : "《" + caringCardBean.getCard().getBookname() + "》" + "\n" + caringCardBean.getCard().getContent());
        ImageLoader.loadImage(caringCardBean.getCard().getUrl(), ivCard1, R.drawable.caring_card_error);
        llCard1.setBackgroundResource(R.drawable.shadow_writer);
        llCard1.setPadding(0, 0, 0, 0);
        tvNickname1.setText(caringCardBean.getAuthorname());
        tvTime1.setText(caringCardBean.getCard().getGrowthTime());
        // Sent on every open that passed the null check, in addition to the type-based report
        // above.
        ReportUtils.report("ZJ_A46");
        // Runs last, once caringCardBean is known to be non-null, because it reads the ids from
        // it.
        requestCardDetail();
    }

    @Override
    @NonNull
    public View getShareContainer() {
        return llShareView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets activity_bottom_out as the exit animation every time the activity pauses.
        CaringCardActivity.this.overridePendingTransition(0, R.anim.activity_bottom_out);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets activity_bottom_in as the enter animation on every resume.
        CaringCardActivity.this.overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
