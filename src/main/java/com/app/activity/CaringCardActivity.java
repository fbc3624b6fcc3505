/*
 * Shows a caring card passed in as JSON, fills two copies of the card views with the same author
 * avatar, name, text, picture and date, and reports the card as viewed through cardApi. The share
 * button renders the llShareView scroll view to an image file and hands its path, wrapped in a
 * JSON menu description, to MenuActivity, but only when storage write permission is already held;
 * otherwise it asks for permission first. Closing, from the toolbar or the back key, goes through
 * onBackPressed, which shows a one-time hint remembered in preferences. Entry and exit use bottom
 * slide animations set in onResume and onPause.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.MenuActivity;
import com.app.activity.base.RxActivity;
import com.app.beans.message.CaringCardBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShareUtil;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import app.calendar.DialogUtil;
import app.api.MessageApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 简述 ：安心卡片
 */
public class CaringCardActivity extends RxActivity
{

    /**
     * Set to this in onCreate and used as the context for the permission check, dialogs and
     * RxPermissions; null until onCreate runs.
     */
    private Activity activity;
    /**
     * Raw JSON from the CARING_CARD intent extra; onCreate overwrites the empty default, so a
     * missing extra leaves it null.
     */
    private String cardJson = "";

    private MessageApi cardApi = new MessageApi();

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.ll_pic)
    LinearLayout llPic;
    @BindView(R.id.ai_author_avatar)
    AvatarImage aiAuthorAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_card)
    ImageView ivCard;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_card)
    LinearLayout llCard;
    @BindView(R.id.ai_author_avatar1)
    AvatarImage aiAuthorAvatar1;
    @BindView(R.id.tv_nickname1)
    TextView tvNickname1;
    @BindView(R.id.iv_card1)
    ImageView ivCard1;
    @BindView(R.id.tv_content1)
    TextView tvContent1;
    @BindView(R.id.tv_time1)
    TextView tvTime1;
    @BindView(R.id.ll_card1)
    LinearLayout llCard1;
    /**
     * Scroll view that onShareClick renders to the image file that is shared and saved.
     */
    @BindView(R.id.ll_share_view)
    ScrollView llShareView;

    /**
     * Parsed from cardJson; null when the extra is absent, in which case onCreate stops before
     * filling views or reporting the view.
     */
    private CaringCardBean caringCard;

    /**
     * Toolbar close button routes through onBackPressed so the one-time hint also applies to it.
     */
    private void onBackButtonClick(View view)
    {
        onBackPressed();
    }

    private void onShareClick(View view)
    {
        // Only write permission is checked here; after the user grants it through the dialog
        // nothing calls back into this method, so sharing needs another tap.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            new AlertDialog.Builder(activity).setTitle("开启存储权限").setCancelable(false)
                    .setMessage("需要授权存储空间权限，以将图片视频等文件保存到手机")
                    .setPositiveButton("知道了", this::requestStoragePermission).show();
        }
        else
        {
            // The same saved image path feeds both the share entry and the save-image entry of the
            // menu.
            String qeCodePath = ShareUtil.saveScrollViewImage(llShareView);
            Intent intent = new Intent(this,MenuActivity.class);
            WebViewMenuBean.ShareBean share = new WebViewMenuBean.ShareBean(2,true,qeCodePath);
            WebViewMenuBean.SaveImageBean saveImageBean = new WebViewMenuBean.SaveImageBean(true,qeCodePath);
            WebViewMenuBean webViewMenuBean = new WebViewMenuBean(share,saveImageBean);
            // MenuActivity receives the whole menu as one JSON string under MENU_DATA, serialized
            // with the shared Gson instance.
            intent.putExtra("MENU_DATA",GsonUtil.getGson().toJson(webViewMenuBean));
            startActivity(intent);
        }

    }

    //上报卡片已查看
    private void markCardViewed()
    {
        // Sends the card's cardid and growthid; requires caringCard to be non-null, which holds
        // because onCreate calls this only after its null check.
        HashMap params = new HashMap<>();
        params.put("cardid", caringCard.getCard().getCardid());
        params.put("growthid", caringCard.getCard().getGrowthid());
        // The request runs on the io scheduler and results return on the main thread; the
        // disposable is registered with addDisposable. Both the response and server errors are
        // ignored, so a failed report shows nothing to the user.
        addDisposable(cardApi.getMessageListByParams(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                {
                }, new ApiErrorCallback()
                {
                    @Override
                    public void onServerError(ServerException exception)
                    {
                        // ignore error
                    }
                }));
    }

    /**
     * Positive-button handler of the permission dialog; dialog and which are unused. Requests
     * write and read storage together, and RxPermissions emits a single true only when every
     * requested permission is granted.
     */
    private void requestStoragePermission(DialogInterface dialog, int which)
    {
        new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionResult);
    }

    /**
     * False means at least one permission was refused, so the user is pointed to system settings;
     * true does nothing more.
     */
    private void onStoragePermissionResult(Boolean aBoolean) throws Exception
    {
        if (!aBoolean)
        {
            DialogUtil.showMessage(activity, "请前往设置打开存储权限，以将图片视频等文件保存到手机。");
        }
    }

    //首次关闭卡片时提示
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        PerManager.Key key = PerManager.Key.IS_FIRST_CLOSE_CARING_CARD;
        // IS_FIRST_CLOSE_CARING_CARD under PERSISTENT_DATA_INFO defaults to true, so the first
        // close shows the hint and stores false; every later close skips it.
        if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",key.toString(),true))
        {
            ToastHelper.showLongToast("您可前往「我 - 成长历程」再次查看卡片哦");
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",key.toString(),false);//此时已不是第一次退出了
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caring_card);
        // Fills the @BindView fields through CaringCardActivity_ViewBinding; must come after
        // setContentView and before any use of toolbar or the card views.
        ButterKnife.bind(this);
        activity = this;
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(this::onBackButtonClick);
        toolbar.setTitle("祝福卡片");
        toolbar.setRightText4Title(R.string.share);
        toolbar.setRightText4OnClickListener(this::onShareClick);

        cardJson = getIntent().getStringExtra("CARING_CARD");

        // Gson returns null for a null string, so a missing extra reaches the null check below
        // instead of throwing here.
        caringCard = GsonUtil.getGson().fromJson(cardJson,CaringCardBean.class);

        if (caringCard == null)
        {
            // Early return leaves the toolbar working but the card views unfilled, and skips both
            // the click event and the viewed report.
            return;
        }

        // Image width is the screen width minus 31dp on each side; height is that width divided by
        // 1.1081082 and truncated, so a 1000px width gives a 902px height.
        int padding = DensityUtils2.dip2px(this,31) * 2;
        int w = WindowUtils.getScreenSize(this)[0] - padding;
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(w,(int) (w / 1.1081082f));
        lps.leftMargin = DensityUtils2.dip2px(this,7);
        lps.topMargin = DensityUtils2.dip2px(this,3);

        // Both image views share one LayoutParams instance, so the two copies always get the same
        // size and margins.
        ivCard.setLayoutParams(lps);
        ivCard1.setLayoutParams(lps);

        // Carriage returns are stripped and written back into the bean, so both copies show only
        // newline breaks; requires the card and its content to be non-null.
        String content = caringCard.getCard().getContent().replaceAll("\r","");
        caringCard.getCard().setContent(content);

        //作者头像
        ImageLoadUtils.loadCenterCropImageWithRes(caringCard.getAvatar(),aiAuthorAvatar,R.drawable.avatar_placeholder);

        String bookName = caringCard.getCard().getBookname();

        boolean isBookNameEmpty = MiscUtils.isEmptyOrNull(bookName);

        // With a book name the text becomes the name in 《》 on its own line, then the content: book
        // name A and content hi give 《A》, a newline, then hi. An empty or null name leaves the
        // content alone.
        String newContentFormat = isBookNameEmpty ? caringCard.getCard().getContent() :
                "《" + bookName + "》" + "\n" + caringCard.getCard().getContent();

        tvContent.setText(newContentFormat);

        //配图
        ImageLoadUtils.loadImageWithOptions(caringCard.getCard().getUrl(),ivCard,R.drawable.caring_card_error);
        // Padding is reset after setting the background because a drawable background can apply
        // padding of its own.
        llCard.setBackgroundResource(R.drawable.shadow_writer);
        llCard.setPadding(0,0,0,0);

        //作者昵称
        tvNickname.setText(caringCard.getAuthorname());
        //日期
        tvTime.setText(caringCard.getCard().getGrowthTime());

        // Second copy repeats the first card's avatar, text, picture, name and date; only its
        // avatar placeholder differs.
        ImageLoadUtils.loadCenterCropImageWithRes(caringCard.getAvatar(),aiAuthorAvatar1,R.drawable.default_avatar);
        tvContent1.setText(newContentFormat);

        ImageLoadUtils
                .loadImageWithOptions(caringCard.getCard().getUrl(),ivCard1,R.drawable.caring_card_error);

        llCard1.setBackgroundResource(R.drawable.shadow_writer);
        llCard1.setPadding(0,0,0,0);

        tvNickname1.setText(caringCard.getAuthorname());
        tvTime1.setText(caringCard.getCard().getGrowthTime());

        //步骤1: 查看卡片
        EventTracker.trackClick("ZJ_A46");

        //步骤2: 已查看卡片
        markCardViewed();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Exit animation slides this screen out to the bottom with no animation for the screen
        // underneath.
        overridePendingTransition(0,R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Entry animation is applied on every resume, not only the first.
        overridePendingTransition(R.anim.activity_bottom_in,0);
    }
}
