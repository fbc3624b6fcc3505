/*
 * Shows a novel's progress as three titled steps, each with a description, fetched from the server
 * once when the screen opens. onCreate reads the novel id from the launching extras, binds the six
 * text views, and posts a runnable that starts the refresh spinner and calls loadStatus. Either
 * callback stops the spinner and disables the refresh layout. On success showSchedule fills the
 * step views in list order, or closes the screen when the server's list does not hold three
 * entries.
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
 * 小说状态作品状态
 */
public class NovelStatusProcessActivity extends ActivityBase {

    private CustomToolBar toolbar;
    private Context context;
    private String novelId;
    private VerticalSwipeRefreshLayout refreshLayout;

    private TextView firstTitle;
    private TextView firstContent;
    private TextView secondTitle;
    private TextView secondContent;
    private TextView thirdTitle;
    private TextView thirdContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_status_process);

        context = this;

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no novel id, so the screen closes before any view is looked up.
        if (bundle == null) {
            this.finish();
            return;
        }

        // String.valueOf turns the stored object into text; a missing key gives the string "null",
        // which is then sent as the id.
        novelId = String.valueOf(bundle.get("BookSettingDialog.NOVEL_ID"));

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        toolbar.setTitle("作品状态");

        firstTitle = (TextView) findViewById(R.id.tv_novel_status_process_first_title);
        firstContent = (TextView) findViewById(R.id.tv_novel_status_process_first_content);
        secondTitle = (TextView) findViewById(R.id.tv_novel_status_process_second_title);
        secondContent = (TextView) findViewById(R.id.tv_novel_status_process_second_content);
        thirdTitle = (TextView) findViewById(R.id.tv_novel_status_process_third_title);
        thirdContent = (TextView) findViewById(R.id.tv_novel_status_process_third_content);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the spinner starts once the layout is attached; this runnable is the
                // only caller of loadStatus, so the status is fetched once.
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
                // Turning the layout off after the one load stops its pull-to-refresh gesture; the
                // error path does the same.
                refreshLayout.setEnabled(false);
                showSchedule(novelStatusBean);
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                e.printStackTrace();
            }
        });
    }

    private void showSchedule(NovelStatusBean novelStatusBean) {
        // Requires exactly three entries: entry 0 fills the first title and content pair, entry 1
        // the second, entry 2 the third. A list of two or four entries closes the screen instead
        // of showing a partial or cut-off schedule.
        if (novelStatusBean.getNovelsche().getScheArrs().size() == 3) {
            firstTitle.setText(novelStatusBean.getNovelsche().getScheArrs().get(0).getSchetitle());
            firstContent.setText(novelStatusBean.getNovelsche().getScheArrs().get(0).getDesc());
            secondTitle.setText(novelStatusBean.getNovelsche().getScheArrs().get(1).getSchetitle());
            secondContent.setText(novelStatusBean.getNovelsche().getScheArrs().get(1).getDesc());
            thirdTitle.setText(novelStatusBean.getNovelsche().getScheArrs().get(2).getSchetitle());
            thirdContent.setText(novelStatusBean.getNovelsche().getScheArrs().get(2).getDesc());
        } else {
            this.finish();
        }
    }
}
