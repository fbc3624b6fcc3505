/*
 * Shows a novel's current status and its description, fetched from the server once when the screen
 * opens. onCreate takes the novel id from the launching extras and posts a runnable to the refresh
 * layout that turns on the spinner and calls loadStatus. The callback stops the spinner and fills
 * both text views on success, or only stops it on error.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.beans.write.NovelStatusBean;
import com.app.commponent.HttpTool;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

/**
 * 小说状态提示
 */
public class NovelStatusNotificationActivity extends ActivityBase {

    private CustomToolBar toolbar;
    private TextView statusText;
    private TextView descText;
    private Context context;
    private VerticalSwipeRefreshLayout refreshLayout;
    private String novelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_status_notification);

        context = this;

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no novel id to ask about, so the screen closes before any view
        // is set up.
        if (bundle == null) {
            this.finish();
            return;
        }

        // String.valueOf turns whatever object is stored into text; a missing key gives the string
        // "null", which is then sent as the id.
        novelId = String.valueOf(bundle.get("BookSettingDialog.NOVEL_ID"));

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("作品状态");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);

        statusText = (TextView) findViewById(R.id.tv_novel_status_notification_text);
        descText = (TextView) findViewById(R.id.tv_novel_status_notification_desc);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        // Runs on a later pass of the UI message queue, after the view is attached, so the spinner
        // is switched on for a laid-out view; loadStatus is called only from here.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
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
        httpRequester.request(HttpTool.Url.GET_NOVEL_STATUS_DETAIL.toString(), mObj, new ApiCallbacks.HttpCallback<NovelStatusBean>() {
            @Override
            public void onSuccess(NovelStatusBean novelStatusBean) {
                refreshLayout.setRefreshing(false);
                // Both texts come from the same nested getNovelsche() object of the response.
                statusText.setText(novelStatusBean.getNovelsche().getStatusText());
                descText.setText(novelStatusBean.getNovelsche().getScheText());
            }

            @Override
            public void onError(Exception e) {
                // On error the texts keep what the layout defines; only the spinner is stopped.
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        });
    }
}
