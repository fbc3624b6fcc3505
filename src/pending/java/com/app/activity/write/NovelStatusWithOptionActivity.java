/*
 * Shows a novel's current status with a description and offers buttons for the statuses it may
 * change to. onCreate reads the novel id from the extras, binds the views and posts a task that
 * starts the spinner and calls loadStatus. loadStatus fills the two texts and passes the choosable
 * statuses to addOptionButtons, which adds one tagged button each. Tapping a button asks for
 * confirmation, then submitStatus sends the chosen status code with the id. On a success code with
 * a "result" object, submitStatus copies the new status into the locally stored novel, saves it,
 * broadcasts event 90115 and closes.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.network.base.ApiCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient2;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelStatusBean;
import com.app.commponent.HttpTool;
import com.app.utils.JsonUtils;
import com.app.view.OptionButtonForSingleContentView;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.app.view.dialog.ProgressDialogUtil;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 作品状态选项类型
 */
public class NovelStatusWithOptionActivity extends ActivityBase implements
        View.OnClickListener {

    private Context context;
    private String novelId;

    private Toolbar toolbar;

    private TextView statusText, descText;

    private VerticalSwipeRefreshLayout refreshLayout;

    private LinearLayout optionContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_status_with_option);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no id, so the screen closes before any view is bound.
        if (bundle == null) {
            finish();
        } else {
            novelId = String.valueOf(bundle.get("BookSettingDialog.NOVEL_ID"));
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setCenterText("作品状态");
            toolbar.setBackButton(this);
            statusText = (TextView) findViewById(R.id.tv_novel_status_with_option_text);
            descText = (TextView) findViewById(R.id.tv_novel_status_with_option_desc);
            optionContainer = (LinearLayout) findViewById(R.id.ll_novel_status_option_button);
            refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadStatus();
                }
            });
        }
    }

    private void loadStatus() {
        final ApiClient2 client = new ApiClient2(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", novelId);
        client.requestStatusDetail(HttpTool.Url.GET_NOVEL_STATUS_DETAIL.toString(), params, new ApiCallback.ResponseCallback<NovelStatusBean>() {
            @Override
            public void onSuccess(NovelStatusBean response) {
                refreshLayout.setRefreshing(false);
                // Pull-to-refresh is turned off after the single load, whether it succeeded or
                // failed; addOptionButtons never clears the container, so another load would
                // append a second set of buttons.
                refreshLayout.setEnabled(false);
                statusText.setText(response.getNovelsche().getStatusText());
                descText.setText(response.getNovelsche().getScheText());
                addOptionButtons(response.getNovelsche().getCanChooseStatus());
            }

            @Override
            public void onFailure(Exception exception) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                exception.printStackTrace();
            }
        });
    }

    /**
     * Adds one button per choosable status in list order, labelled with its name and tagged with
     * the whole entry so onClick can recover it; an empty list adds none.
     */
    private void addOptionButtons(List<NovelStatusBean.NovelscheBean.CanChooseStatusBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            OptionButtonForSingleContentView optionButton = new OptionButtonForSingleContentView(this);
            optionButton.setContent(arrayList.get(i).getC_name());
            // An entry whose status code equals the string "30" gets the filled style with white
            // text, and every other entry the outline style; calling equals on the literal also
            // copes with a null code.
            if ("30".equals(arrayList.get(i).getC_status())) {
                optionButton.setBackground(R.drawable.button_main_selector_blue);
                optionButton.setContentColor(R.color.white);
            } else {
                optionButton.setBackground(R.drawable.button_selector_blue);
                optionButton.setContentColor(R.color.guidance_progress_valid_color);
            }
            optionButton.setTag(arrayList.get(i));
            optionButton.setOnClickListener(this);
            optionContainer.addView(optionButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Depends on the clicked view carrying the CanChooseStatusBean tag that addOptionButtons
        // sets; the dialog shows that entry's confirmation tip.
        final NovelStatusBean.NovelscheBean.CanChooseStatusBean status = (NovelStatusBean.NovelscheBean.CanChooseStatusBean) v.getTag();
        new AlertDialogWrapper.Builder(this).setMessage(status.getSureTip())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new status is submitted only after the user confirms.
                        submitStatus(status.getC_status());
                    }
                }).show();
    }

    private void submitStatus(String updateStatus) {
        ProgressDialogUtil.show(context);
        // Final so the callback can read the novel id back out of it.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", novelId);
        params.put("updateStatus", updateStatus);
        new ApiClient2(this).submitStatusModify(HttpTool.Url.MODIFY_SUBMIT
                .toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                // Data is expected to be a JSON string holding an "info" message and, when the
                // change applied, a "result" novel object.
                String json = (String) result.getData();
                try {
                    JSONObject object = new JSONObject(json);
                    // The dialog is dismissed here only after the JSON parses; a parse failure is
                    // caught below, which dismisses it without showing a toast.
                    ProgressDialogUtil.dismiss();
                    ToastHelper.showToast(object.getString("info"));
                    // Codes 2000 and 2001 both count as success, but only with a "result" key;
                    // otherwise the message is shown and the screen stays open.
                    if ((result.getCode() == 2001 || result.getCode() == 2000) && object.has("result")) {
                        // Updates the locally stored novel with just the new status and its text
                        // from the server's copy, saves it through the DAO, then broadcasts it
                        // before closing.
                        Novel novel = Novel.queryNovelByNovelId(Long.parseLong(params.get("novelId")), App.getComponent().getNovelDao());
                        Novel newNovel = JsonUtils.getGson().fromJson(object.getString("result"), Novel.class);
                        novel.setStatusNew(newNovel.getStatusNew());
                        novel.setStatusTextNew(newNovel.getStatusTextNew());
                        novel.update(App.getComponent().getNovelDao());
                        EventBus.getDefault().post(new EventBusType<Novel>(90115, novel));
                        finish();
                    }
                } catch (Exception e) {
                    // Any failure in parsing, the lookup or the DAO update lands here and only
                    // closes the progress dialog.
                    ProgressDialogUtil.dismiss();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ProgressDialogUtil.dismiss();
                exception.printStackTrace();
            }
        });
    }

}
