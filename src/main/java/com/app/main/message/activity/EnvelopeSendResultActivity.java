/*
 * Shows the outcome of a red envelope that was just sent and lets the author share it, send
 * another, or move on to the record list. onCreate reads the envelope name, type and id from the
 * intent, binds the views and posts refreshData. refreshData shows the refresh spinner and fetches
 * the result through MessageApi on an IO thread. The response lands on the main thread in
 * onResultLoaded, which stops and disables refreshing, keeps the bean in result and fills the text
 * views. The share button builds its share menu from that stored bean, so it does nothing until a
 * result has arrived.
 */
package com.app.main.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.application.App;
import com.app.beans.message.EnvelopeSendResultBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.main.base.activity.FragmentActivity;
import com.app.main.base.activity.MenuActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.message.fragment.EnvelopeTotalRecordFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.ImageUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import java.io.File;

public class EnvelopeSendResultActivity extends RxActivity implements View.OnClickListener{

    //标题栏
    public CustomToolBar toolBar;

    //下拉刷新
    private MaterialHeader header;

    private SmartRefreshLayout refreshLayout;

    private Context context;

    /**
     * Set only by onResultLoaded. It stays null until the first successful load, and stays null if
     * the request fails; the share button checks it before use.
     */
    EnvelopeSendResultBean result;

    //标题
    private TextView bookView;

    //作者笔名
    private TextView authorView;

    //口令
    private TextView commandView;

    //说明
    private TextView descView;

    //查看口令layout
    private LinearLayout commandLayout;

    //分享
    private TextView shareButton;

    // 再发一份
    private TextView againButton;

    //红包名称
    private String envelopeName = "";

    //红包id
    private String envelopeId = "";

    //红包类型
    private int envelopeType = 0;

    MessageApi api;

    private void bindViews() {
        header = findViewById(R.id.srl_header);
        bookView = findViewById(R.id.tv_envelope_result_book);
        authorView = findViewById(R.id.tv_envelope_result_author);
        commandView = findViewById(R.id.tv_envelope_result_command);
        descView = findViewById(R.id.tv_envelope_result_desc);
        commandLayout = findViewById(R.id.ll_command);
        // Relies on envelopeType having been read from the intent before bindViews runs; with the
        // default 0 the password row stays hidden.
        if (envelopeType == 3) { // 类型为3时才显示口令
            commandLayout.setVisibility(View.VISIBLE);
        } else {
            commandLayout.setVisibility(View.GONE);
        }
        shareButton = findViewById(R.id.button_envelope_result_share);
        shareButton.setOnClickListener(this);
        againButton = findViewById(R.id.button_send_envelope_again);
        againButton.setOnClickListener(this);
    }

    private void onResultLoaded(EnvelopeSendResultBean bean) throws Exception {
        try {
            // Runs on the main thread because of observeOn. Disabling the layout after finishing
            // keeps the user from pulling for a second load. Any RuntimeException while updating
            // the views is swallowed.
            refreshLayout.finishRefresh();

            refreshLayout.setEnabled(false);

            result = bean;

            showResult(bean);
        } catch (RuntimeException ignore) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_envelope_send_result);

        context = this;

        api = new MessageApi();

        toolBar = findViewById(R.id.toolbar);

        try {
            Intent intent = getIntent();
            // getStringExtra returns null for an absent extra, so envelopeName and envelopeId can
            // become null here despite their empty-string defaults. A missing type falls back to
            // 0.
            envelopeName = intent.getStringExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY");
            envelopeType = intent.getIntExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", 0);
            envelopeId = intent.getStringExtra("EnvelopeSendResultActivity.ENVELOPE_ID_KEY");

        } catch (Exception e) {
            e.printStackTrace();
        }
        toolBar.setTitle(envelopeName);

        toolBar.setRightText1Title("完成");
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成后打开红包记录页面
                Intent intent = new Intent();
                // FragmentActivity is told which fragment to host by class name; finishing
                // afterwards removes this result page from the back stack.
                intent.setClass(EnvelopeSendResultActivity.this, FragmentActivity.class);
                intent.putExtra("FragmentActivity.FRAGMENT_NAME", EnvelopeTotalRecordFragment.class.getName());
                startActivity(intent);

                finish();
            }
        });

        // Must come before the header colour calls below, because header is only assigned inside
        // bindViews.
        bindViews();

        header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));

        header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefresh);
        refreshLayout.setEnableHeaderTranslationContent(false);

        // Posting defers the first load until after the view has been laid out.
        refreshLayout.post(this::refreshData);
    }


    private void refreshData() {
        // No refresh listener is set, so autoRefresh only drives the spinner; the request itself
        // is started by requestResult.
        refreshLayout.autoRefresh();
        requestResult();
    }

    private void requestResult() {
        // The subscription is registered through addDisposable. On a server error the spinner
        // stops and pulling is disabled just as on success, but the text fields stay empty.
        this.addDisposable(
                api.getEnvelopeSendResult(envelopeId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onResultLoaded, new ErrorCallback() {

                            @Override
                            public void onServerError(ServerException e) {
                                refreshLayout.finishRefresh();
                                refreshLayout.setEnabled(false);
                            }
                        })
        );
    }

    private void showResult(EnvelopeSendResultBean bean) {
        // A null bean leaves the fields as they were.
        if (bean != null) {
            bookView.setText(bean.getBooktitle());

            authorView.setText(bean.getAuthorname());

            commandView.setText(bean.getHbpasswd());

            descView.setText(bean.getFinishDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_envelope_result_share:
                // Nothing to share until onResultLoaded has stored a bean.
                if (result == null) return;
                ReportUtils.trackEvent("ZJ_D13");
                String title = result.getShare_title();
                String desc = result.getShare_desc();
                //本地Logo不存在时重新保存一份
                String path = Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/"
                        + App.getInstance().getPackageName() + "/";
                // The app logo is cached as logo_icon.jpg under Android/data/<package> on external
                // storage. It is written from the bundled drawable only when that file does not
                // exist yet, and whatever path saveBitmap returns is used.
                File jpgPath = new File(path + "logo_icon" + ".jpg");
                String imgUrl = "";
                if (jpgPath.exists()) {
                    imgUrl = path + "logo_icon" + ".jpg";
                } else {
                    imgUrl = ImageUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon),
                            Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                                    + App.getInstance().getPackageName()
                                    + "/", "logo_icon");
                }

                String imgUrlPath = result.getShare_icon();
                String iconUrl = "";
                // A share icon URL from the server wins; the local logo path is only the fallback
                // when that URL is empty.
                if (StringUtils.isEmpty(imgUrlPath)) {
                    iconUrl = imgUrl;
                } else {
                    iconUrl = imgUrlPath;
                }
                Intent intent = new Intent(context, MenuActivity.class);
                WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(
                        true,
                        title,
                        desc,
                        iconUrl,
                        result.getShare_url(),
                        false,
                        "");
                WebViewMenuBean menuBean = new WebViewMenuBean(shareBean);
                // The whole share configuration travels to MenuActivity as one JSON string under
                // MENU_DATA.
                intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(menuBean));
                this.startActivity(intent);
                break;
            case R.id.button_send_envelope_again:
                // 再发一份,返回到上一页
                ReportUtils.trackEvent("ZJ_D12");
                finish();
                break;
        }
    }
}
