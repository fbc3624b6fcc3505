/*
 * Shows the outcome of sending a red envelope and offers share and send-again actions. onCreate
 * reads the envelope name, type and id from intent extras and builds the views. It then posts
 * refreshData, so the refresh header spins while MessageApi fetches the result by id on an IO
 * thread. On success or server error the refresh is finished and then disabled, so the page loads
 * once. The loaded bean is kept in result and drives both the text views and the share payload.
 * The toolbar's done button opens EnvelopeTotalRecordFragment inside FragmentActivity and closes
 * this screen.
 */
package com.app.activity.message.envelope;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.base.FragmentActivity;
import com.app.activity.base.MenuActivity;
import com.app.activity.base.RxActivity;
import com.app.application.App;
import com.app.beans.message.EnvelopeSendResultBean;
import com.app.beans.web.WebViewMenuBean;
import com.app.fragment.envelope.EnvelopeTotalRecordFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.ImageUtils;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class EnvelopeSendResultActivity extends RxActivity implements View.OnClickListener {

    public CustomToolBar toolBar;
    MessageApi resultRepository;
    /**
     * Null until the request succeeds; while it is null the share button only sends its tracking
     * event.
     */
    EnvelopeSendResultBean result;
    private Context context;
    private MaterialHeader materialHeader;
    private SmartRefreshLayout refreshLayout;

    private TextView bookTitleView, authorView, commandView, descView;
    private LinearLayout commandLayout;
    private TextView shareButton, sendAgainButton;
    /**
     * Type 3 is the only value that shows the command row.
     */
    private int envelopeType = 0;
    private String envelopeName = "";
    private String envelopeId = "";

    /**
     * A null bean leaves the views as they are.
     */
    private void showResult(EnvelopeSendResultBean result) {
        if (result != null) {
            bookTitleView.setText(result.getBooktitle());
            authorView.setText(result.getAuthorname());
            commandView.setText(result.getHbpasswd());
            descView.setText(result.getFinishDesc());
        }
    }

    private void initViews() {
        materialHeader = findViewById(R.id.srl_header);
        bookTitleView = findViewById(R.id.tv_envelope_result_book);
        authorView = findViewById(R.id.tv_envelope_result_author);
        commandView = findViewById(R.id.tv_envelope_result_command);
        descView = findViewById(R.id.tv_envelope_result_desc);
        //类型为3时才显示口令view
        commandLayout = findViewById(R.id.ll_command);
        // Depends on envelopeType having been read in onCreate before initViews is called.
        if (envelopeType == 3) {
            commandLayout.setVisibility(View.VISIBLE);
        } else {
            commandLayout.setVisibility(View.GONE);
        }
        shareButton = findViewById(R.id.button_envelope_result_share);
        shareButton.setOnClickListener(this);
        sendAgainButton = findViewById(R.id.button_send_envelope_again);
        sendAgainButton.setOnClickListener(this);
    }

    /**
     * Refresh is switched off after the first load, so the user cannot pull to reload; the
     * server-error path does the same.
     */
    private void onResultLoaded(EnvelopeSendResultBean result) throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.setEnabled(false);
        this.result = result;
        showResult(result);
    }

    private void refreshData() {
        // autoRefresh only starts the header animation; requestResult performs the actual fetch.
        refreshLayout.autoRefresh();
        requestResult();
    }

    private void requestResult() {
        // The subscription goes to addDisposable. The call runs on the IO scheduler and its
        // results arrive on the main thread, where views can be touched.
        addDisposable(resultRepository.getEnvelopeSendResult(envelopeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResultLoaded, new ApiErrorCallback() {
                    // Only server errors are handled here; other error kinds fall to
                    // ApiErrorCallback's own handling.
                    @Override
                    public void onServerError(ServerException e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_envelope_result_share) {
            // The tracking event fires before the null check, so it is sent even when nothing can
            // be shared yet.
            EventTracker.trackEvent("ZJ_D13");
            if (result == null) {
                return;
            }
            String share_title = result.getShare_title();
            String share_desc = result.getShare_desc();
            // Logo fallback: reuse a logo file already saved under the app's external data folder,
            // or else decode the bundled logo and save it there.
            String localPicPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/";
            String logoPath = localPicPath + "logo_icon.jpg";
            File localPicFile = new File(logoPath);
            String share_pic = localPicFile.exists() ? logoPath : com.app.utils.ImageUtils.saveBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon),
                    Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/",
                    "logo_icon");
            // A non-empty icon supplied in the result replaces the local logo path.
            share_pic = MiscUtils.isEmptyOrNull(result.getShare_icon()) ? share_pic : result.getShare_icon();
            /**
             * 构造分享对象
             */
            Intent intent = new Intent(context, MenuActivity.class);
            // The share bean is serialized to JSON and passed as "MENU_DATA" for MenuActivity.
            WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(true, share_title, share_desc, share_pic, result.getShare_url(), false, "");
            WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean);
            String menuData = GsonUtil.getGson().toJson(webViewMenuBean);
            intent.putExtra("MENU_DATA", menuData);
            startActivity(intent);
        } else if (id == R.id.button_send_envelope_again) {
            EventTracker.trackEvent("ZJ_D12");
            this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_envelope_send_result);
        this.context = this;
        resultRepository = new MessageApi();
        toolBar = findViewById(R.id.toolbar);
        // Missing string extras come back as null rather than throwing. The catch only logs, so
        // any field already assigned before a failure keeps its value.
        try {
            envelopeName = getIntent().getStringExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY");
            envelopeType = getIntent().getIntExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", 0);
            envelopeId = getIntent().getStringExtra("EnvelopeSendResultActivity.ENVELOPE_ID_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolBar.setTitle(envelopeName);
        toolBar.setRightText1Title("完成");
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EnvelopeSendResultActivity.this, FragmentActivity.class);
                intent.putExtra("FragmentActivity.FRAGMENT_NAME", EnvelopeTotalRecordFragment.class.getName());
                startActivity(intent);
                finish();
            }
        });
        initViews();

        // This must come after initViews, because materialHeader is assigned there.
        materialHeader.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));

        refreshLayout = findViewById(R.id.mSwipeRefresh);
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Posting defers the first load until the view has been laid out, so autoRefresh can show
        // its header.
        refreshLayout.post(this::refreshData);
    }
}
