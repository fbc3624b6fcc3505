/*
 * Shows a novel's status and description, then offers one button for each status the server lists
 * as allowed, and submits the chosen one after a confirmation dialog. onCreate reads the novel id,
 * binds views and posts a runnable that starts the spinner and calls loadStatus. On success the
 * texts are filled and showOptionButtons adds one tagged button per choice. onClick reads that
 * tag, shows the choice's confirmation text, and on confirm submitStatus sends its status code. A
 * successful reply that carries a result updates the stored novel, broadcasts it on EventBus and
 * closes the screen.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelStatusBean;
import com.app.commponent.HttpTool;
import com.app.network.api.ApiCallbacks;
import com.app.network.api.ApiResponse;
import com.app.network.request.HttpRequester;
import com.app.utils.GsonUtils;
import com.app.view.OptionButtonForSingleContentView;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 小说状态状态+操作选项
 */
public class NovelStatusWithOptionActivity extends ActivityBase implements View.OnClickListener {

    private CustomToolBar toolbar;
    private VerticalSwipeRefreshLayout refreshLayout;
    private TextView statusText;
    private TextView descText;
    private LinearLayout optionContainer;
    private Context context;
    private String novelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_status_with_option);

        context = this;

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no novel id, so the screen closes before any view is set up.
        if (bundle == null) {
            this.finish();
            return;
        }

        // A missing key gives the string "null", which is then sent as the id in both the load and
        // the submit requests.
        novelId = String.valueOf(bundle.get("BookSettingDialog.NOVEL_ID"));

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("作品状态");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);

        statusText = (TextView) findViewById(R.id.tv_novel_status_with_option_text);
        descText = (TextView) findViewById(R.id.tv_novel_status_with_option_desc);
        optionContainer = (LinearLayout) findViewById(R.id.ll_novel_status_option_button);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The only call site of loadStatus, so the status and its buttons are loaded once
                // per screen.
                refreshLayout.setRefreshing(true);
                loadStatus();
            }
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void loadStatus() {
        HttpRequester httpRequester = new HttpRequester(context);
        HashMap<String, String> mObj = new HashMap<String, String>();
        mObj.put("novelId", novelId);
        httpRequester.get(HttpTool.Url.GET_NOVEL_STATUS_DETAIL.toString(), mObj, new ApiCallbacks.HttpCallback<NovelStatusBean>() {
            @Override
            public void onSuccess(NovelStatusBean novelStatusBean) {
                refreshLayout.setRefreshing(false);
                // Turning the layout off after the one load stops its pull-to-refresh gesture; the
                // error path does the same.
                refreshLayout.setEnabled(false);
                statusText.setText(novelStatusBean.getNovelsche().getStatusText());
                descText.setText(novelStatusBean.getNovelsche().getScheText());
                showOptionButtons(novelStatusBean.getNovelsche().getCanChooseStatus());
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                e.printStackTrace();
            }
        });
    }

    /**
     * Appends buttons without clearing the container, in list order; because loadStatus, its only
     * caller, runs once, one set is built.
     */
    private void showOptionButtons(List<NovelStatusBean.NovelscheBean.CanChooseStatusBean> canChooseStatusBeen) {
        for (int i = 0; i < canChooseStatusBeen.size(); i++) {
            OptionButtonForSingleContentView optionButtonForSingleContentView = new OptionButtonForSingleContentView(this);
            optionButtonForSingleContentView.setContent(canChooseStatusBeen.get(i).getC_name());
            // 主要按钮
            if ("30".equals(canChooseStatusBeen.get(i).getC_status())) {
                // Only a choice whose status code is exactly "30" gets this background and white
                // text; every other code, null included, gets the other style.
                optionButtonForSingleContentView.setBackground(R.drawable.button_main_selector_blue);
                optionButtonForSingleContentView.setContentColor(R.color.white);
            } else {
                optionButtonForSingleContentView.setBackground(R.drawable.button_selector_blue);
                optionButtonForSingleContentView.setContentColor(R.color.guidance_progress_valid_color);
            }
            // The tag is how onClick later learns which choice a button stands for, since the
            // activity is the single listener for all of them.
            optionButtonForSingleContentView.setTag(canChooseStatusBeen.get(i));
            optionButtonForSingleContentView.setOnClickListener(this);
            optionContainer.addView(optionButtonForSingleContentView);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast relies on v being one of the option buttons, as they are the only views given
        // this listener.
        final NovelStatusBean.NovelscheBean.CanChooseStatusBean canChooseStatusBean = (NovelStatusBean.NovelscheBean.CanChooseStatusBean) v.getTag();
        new MaterialDialog.Builder(context)
                .content(canChooseStatusBean.getSureTip())
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Nothing is sent if the user cancels; on confirm the tapped choice's
                        // status code is submitted.
                        submitStatus(canChooseStatusBean.getC_status());
                    }
                }).show();
    }

    private void submitStatus(String status) {
        // Shown before either request; each outcome below (success, failure or an exception while
        // handling the reply) dismisses it.
        LoadingDialog.showInstance(this.context);
        // The intent extra picks the endpoint and the name of the id parameter. Value 2 posts to
        // DIALOG_NOVEL_MODIFY_SUBMIT with the id as CBID. Any other value, including a missing
        // extra, which defaults to 1, submits to MODIFY_SUBMIT with the id as novelId.
        if (getIntent().getIntExtra("IsFinelayout", 1) == 2) {

            final HashMap<String, String> mObj = new HashMap<String, String>();

            mObj.put("CBID", novelId);
            mObj.put("updateStatus", status);

            HttpRequester httpRequester = new HttpRequester(this);
            httpRequester.post(HttpTool.Url.DIALOG_NOVEL_MODIFY_SUBMIT.toString(), mObj, new ApiCallbacks.HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse r) {
                    String result = (String) r.getData();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Dismissed as soon as the reply parses, before any branch, so the paths
                        // below only show a toast or close.
                        LoadingDialog.dismissInstance();

                        // Only code 2000 or 2001 together with a "result" key counts as success;
                        // any other reply falls through to the toast that shows the reply's info
                        // text.
                        if (r.getCode() == 2001 || r.getCode() == 2000) {

                            if (jsonObject.has("result")) {

                                ToastHelper.showToast(jsonObject.getString("info"));

                                // Looks up the stored novel by the id that was sent, then copies
                                // only statusNew and statusTextNew from the server's result before
                                // saving, so its other stored fields keep their values.
                                Novel novel = Novel.queryNovelByNovelId(Long.parseLong(mObj.get("CBID")), App.getComponent().getNovelDao());
                                Novel novelTmp = GsonUtils.getGson().fromJson(jsonObject.getString("result"), Novel.class);
                                novel.setStatusNew(novelTmp.getStatusNew());
                                novel.setStatusTextNew(novelTmp.getStatusTextNew());
                                novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);

                                // Posts the updated novel under event type 90115 for subscribers;
                                // the return skips the info toast further down.
                                EventBus.getDefault().post(new EventBusType<Object>(90115, novel));

                                finish();
                                return;
                            }
                        }

                        ToastHelper.showToast(jsonObject.getString("info"));
                    } catch (Exception e) {
                        // Any failure while parsing, looking up or saving ends here with the
                        // dialog dismissed and no message shown.
                        LoadingDialog.dismissInstance();
                    }
                }

                @Override
                public void onError(Exception errorMsg) {
                    LoadingDialog.dismissInstance();
                    errorMsg.printStackTrace();
                }
            });
        } else {
            // Same reply handling as the branch above; only the id parameter name, the endpoint
            // and the submit call differ.
            final HashMap<String, String> mObj = new HashMap<String, String>();
            mObj.put("novelId", novelId);
            mObj.put("updateStatus", status);
            HttpRequester httpRequester = new HttpRequester(this);
            httpRequester.submit(HttpTool.Url.MODIFY_SUBMIT.toString(), mObj, new ApiCallbacks.HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse r) {
                    String result = (String) r.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        LoadingDialog.dismissInstance();

                        if (r.getCode() == 2001 || r.getCode() == 2000) {

                            if (jsonObject.has("result")) {

                                ToastHelper.showToast(jsonObject.getString("info"));

                                Novel novel = Novel.queryNovelByNovelId(Long.parseLong(mObj.get("novelId")), App.getComponent().getNovelDao());
                                Novel novelTmp = GsonUtils.getGson().fromJson(jsonObject.getString("result"), Novel.class);
                                novel.setStatusNew(novelTmp.getStatusNew());
                                novel.setStatusTextNew(novelTmp.getStatusTextNew());
                                novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);

                                EventBus.getDefault().post(new EventBusType<Object>(90115, novel));

                                finish();
                                return;
                            }
                        }

                        ToastHelper.showToast(jsonObject.getString("info"));
                    } catch (Exception e) {
                        LoadingDialog.dismissInstance();
                    }
                }

                @Override
                public void onError(Exception errorMsg) {
                    LoadingDialog.dismissInstance();
                    errorMsg.printStackTrace();
                }
            });
        }
    }
}
