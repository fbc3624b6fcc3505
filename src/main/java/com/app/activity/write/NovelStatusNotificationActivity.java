/*
 * Shows a novel's current status and schedule description, loaded once from the status-detail
 * endpoint. onCreate takes the novel id from the intent extras and binds the toolbar, two text
 * views and the refresh layout. It then posts a task that starts the spinner and calls loadStatus.
 * loadStatus sends the id as "novelId". On success it copies the status text and schedule text of
 * the response's novelsche object into the two views, and both outcomes stop the spinner.
 */
package com.app.activity.write;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.beans.write.NovelStatusBean;
import com.app.commponent.HttpTool;
import com.app.view.Toolbar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

/**
 * 作品状态提醒界面
 */
public class NovelStatusNotificationActivity extends ActivityBase {

    private Context context;
    private String novelId;

    private Toolbar toolbar;

    private TextView statusText, scheduleText;

    private VerticalSwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_status_notification);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no id to query, so the screen closes at once and none of the
        // views are bound.
        if (bundle == null) {
            finish();
        } else {
            // String.valueOf does not throw here: if the key is absent, bundle.get gives null and
            // the id becomes the text "null", which is then sent as the query value.
            novelId = String.valueOf(bundle.get("BookSettingDialog.NOVEL_ID"));
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setCenterText("作品状态");
            toolbar.setBackButton(this);
            statusText = (TextView) findViewById(R.id.tv_novel_status_notification_text);
            scheduleText = (TextView) findViewById(R.id.tv_novel_status_notification_desc);
            refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
            // Running from a posted task lets onCreate finish before the spinner is shown and the
            // request starts.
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
        final HttpRequester client = new HttpRequester(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", novelId);
        client.request(HttpTool.Url.GET_NOVEL_STATUS_DETAIL.toString(), params, new ApiCallbacks.HttpCallback<NovelStatusBean>() {
            @Override
            public void onSuccess(NovelStatusBean response) {
                refreshLayout.setRefreshing(false);
                statusText.setText(response.getNovelsche().getStatusText());
                scheduleText.setText(response.getNovelsche().getScheText());
            }

            @Override
            public void onFailure(Exception exception) {
                refreshLayout.setRefreshing(false);
                // A failed load is only logged; the two text views keep whatever the layout gives
                // them.
                exception.printStackTrace();
            }
        });
    }

}
