/*
 * Shows the settings of an already published work passed in DataStore under "Novel", and lets the
 * user change its status and intro before saving them with a MODIFY_SUBMIT request. init loads the
 * novel, wires the toolbar and views, and requests the status choices for the novel. Either
 * outcome calls refreshViews, which fills the rows and enables the status picker only when choices
 * exist. The status picker writes into novel, the intro row hands novel to
 * NovelDescriptionActivity, and onResume picks up any intro left under "NovelIntro". save sends
 * the id, the shown intro and the status.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiCallback.ResponseCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient2;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelStatus;
import com.app.commponent.HttpTool;
import com.app.utils.Logger;
import com.app.view.LoadingPopupWindow;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创世已发布作品设置页面
 */
public class NovelSettingPublishedCSActivity extends ActivityBase implements View.OnClickListener {

    private LinearLayout descriptionLayout;
    private LinearLayout statusLayout;
    private LinearLayout settingLayout;
    private TextView statusText;
    private TextView nameText;
    private TextView numberText;
    private TextView publishStationText;
    private TextView typeText;
    private TextView authorizationTypeText;
    private TextView introText;
    private ImageView statusArrow;

    private Novel novel;
    /**
     * Intro read back from DataStore in onResume; when non-empty it takes the place of
     * novel.getIntro() in the intro row.
     */
    private String introCache;

    /**
     * Starts empty, so the status row stays disabled until the status request returns a non-empty
     * list.
     */
    private List<NovelStatus> statuses = new ArrayList<NovelStatus>();

    ApiClient2 requestHelper = new ApiClient2(this);
    private LoadingPopupWindow loadingDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        setContentView(R.layout.activity_novel_setting_published_cs_activity);
        // Keyed "Novel", unlike the creation screens' key; if it is absent the screen closes
        // before anything is set up.
        this.novel = (Novel) DataStore.a("Novel");
        if (this.novel == null) {
            finish();
            return;
        }
        loadingDialog = new LoadingPopupWindow(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("作品设置");
        toolbar.a(this);
        // The 保存 listener is the only route into save.
        toolbar.a("保存", 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }

        });
        initViews();
        // 获取作品状态列表
        HashMap<String, String> params = new HashMap<String, String>();
        // Status choices are requested per work, keyed by its id.
        params.put("novelId", "" + novel.getNovelId());
        requestHelper.c(HttpTool.Url.GET_NOVEL_STATUS_LIST.toString(), params,
                new ResponseCallback<List<NovelStatus>>() {
                   @Override
                   public void a(List<NovelStatus> data) {
                       statuses = data;
                       refreshViews();
                   }

                   @Override
                   public void a(Exception e) {
                       // On failure the rows are still filled from novel, with the status row left
                       // disabled.
                       refreshViews();
                   }
                });
    }

    /**
     * 初始化
     */
    private void initViews() {
        statusArrow = (ImageView) findViewById(R.id.iv_cs_right);
        descriptionLayout = (LinearLayout) findViewById(R.id.ll_novel_description_cs);
        descriptionLayout.setOnClickListener(this);
        statusLayout = (LinearLayout) findViewById(R.id.ll_works_state_chuangshi);
        settingLayout = (LinearLayout) findViewById(R.id.ll_works_setting_chuangshi_published);
        statusText = (TextView) findViewById(R.id.tv_works_state_chuangshi);
        nameText = (TextView) findViewById(R.id.tv_works_name_chuangshi);
        numberText = (TextView) findViewById(R.id.tv_works_number_chuangshi);
        publishStationText = (TextView) findViewById(R.id.tv_works_publish_station_chuangshi);
        typeText = (TextView) findViewById(R.id.tv_works_type_chuangshi);
        authorizationTypeText = (TextView) findViewById(R.id.tv_works_authorization_type_chuangshi);
        introText = (TextView) findViewById(R.id.tv_intro_chuangshi);
    }

    /**
     * 刷新ui
     */
    private void refreshViews() {
        statusText.setText(novel.getStatusText());
        nameText.setText(novel.getTitle());
        numberText.setText("" + novel.getGlobalId());
        publishStationText.setText(novel.getSiteName());
        typeText.setText(novel.getCategoryName());
        authorizationTypeText.setText(novel.getSignTypeName());
        // A null or empty list makes the status row unclickable and hides its arrow; otherwise the
        // row is enabled and this activity listens for its clicks.
        if (statuses == null || statuses.size() <= 0) {
            statusLayout.setClickable(false);
            statusArrow.setVisibility(View.GONE);
        } else {
            statusLayout.setClickable(true);
            statusArrow.setVisibility(View.VISIBLE);
            statusLayout.setOnClickListener(this);
        }
        // Example: a cached intro "new text" is shown in place of the novel's stored intro; a null
        // or empty cache falls back to novel.getIntro().
        if (introCache != null && introCache.length() > 0)
            introText.setText(introCache);
        else
            introText.setText(novel.getIntro());
    }

    /**
     * 响应监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_works_state_chuangshi:
                CharSequence[] items = new CharSequence[statuses.size()];
                for (int i = 0; i < statuses.size(); i++) {
                    items[i] = statuses.get(i).getName();
                }
                new MaterialDialog.Builder(this).title(R.string.works_state).items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                           @Override
                           public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                               // The chosen status updates both the label and novel, so save sends
                               // it as updateStatus.
                               NovelStatus status = statuses.get(which);
                               statusText.setText(status.getName());
                               novel.setStatus(status.getStatus());
                           }
                        }).show();
                break;
            case R.id.ll_novel_description_cs:
                Intent startIntent = new Intent(this, NovelDescriptionActivity.class);
                // Stores the current novel under "Novel" before starting the description screen.
                DataStore.a("Novel", this.novel);
                startActivity(startIntent);
                break;
        }
    }

    /**
     * Runs on first show and on every return to this screen, so the rows are refilled each time,
     * in addition to the refresh from the status request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The cast to String throws ClassCastException for another type; it is caught and
            // logged, and introCache keeps its previous value.
            introCache = (String) DataStore.a("NovelIntro");
        } catch (Exception e) {
            Logger.b("NovelSettingPublishedCSActivity", e.toString());
        }
        refreshViews();
    }

    /**
     * 保存作品信息
     */
    private void save() {
        this.loadingDialog.show(settingLayout, true);
        // The shown intro, possibly from introCache, is copied into novel so the request and the
        // object agree.
        novel.setIntro(introText.getText().toString());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", Long.toString(novel.getNovelId()));
        params.put("intro", novel.getIntro());
        // Sends the current status code, whether or not the picker changed it.
        params.put("updateStatus", Integer.toString(novel.getStatus()));
        requestHelper.e(HttpTool.Url.MODIFY_SUBMIT.toString(), params, new ResponseCallback<ApiResponse>() {
            @Override
            public void a(ApiResponse data) {
                // The toast of data.b() comes before the popup is dismissed; only an a() of 2000
                // closes the screen, and no result is set.
                ToastHelper.showToast((String) data.b());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (data.a() == 2000) {
                    finish();
                }
            }

            @Override
            public void a(Exception error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Failure hides the popup and shows a fixed save-failed message, leaving the
                // screen open.
                ToastHelper.showToast("保存失败");
            }
        });
    }

}
