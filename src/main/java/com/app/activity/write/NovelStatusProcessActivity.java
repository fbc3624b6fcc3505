/*
 * Shows a novel's review process as exactly three titled steps, loaded once from the status-detail
 * endpoint. onCreate reads the novel id from the intent extras, binds six text views and the
 * refresh layout, and posts a task that starts the spinner and calls loadStatus. loadStatus sends
 * the id as "novelId". On success it stops the spinner and hands the response to showStatus.
 * showStatus fills each step's title and description from the matching entry of the scheArrs list
 * inside novelsche, or closes the screen when that list does not hold three entries.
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
 * 作品状态审核查看流程类型
 */
public class NovelStatusProcessActivity extends ActivityBase {

    private Context context;
    private String novelId;

    private Toolbar toolbar;
    private TextView firstTitle, secondTitle, thirdTitle, firstContent, secondContent, thirdContent;

    private VerticalSwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_status_process);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Missing extras close the screen before any view is bound, so loadStatus is never posted.
        if (bundle == null) {
            finish();
        } else {
            novelId = String.valueOf(bundle.get("BookSettingDialog.NOVEL_ID"));
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackButton(this);
            toolbar.setCenterText("作品状态");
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
                    refreshLayout.setRefreshing(true);
                    loadStatus();
                }
            });
        }
    }

    /**
     * The callbacks write to the views bound in onCreate; the posted task that calls this method
     * is queued only after all of them are assigned.
     */
    private void loadStatus() {
        final HttpRequester client = new HttpRequester(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", novelId);
        client.request(HttpTool.Url.GET_NOVEL_STATUS_DETAIL.toString(), params, new ApiCallbacks.HttpCallback<NovelStatusBean>() {
            @Override
            public void onSuccess(NovelStatusBean response) {
                refreshLayout.setRefreshing(false);
                showStatus(response);
            }

            @Override
            public void onFailure(Exception exception) {
                refreshLayout.setRefreshing(false);
                // Failure is only logged, leaving the step views as the layout defines them.
                exception.printStackTrace();
            }
        });
    }

    private void showStatus(NovelStatusBean bean) {
        // Only a list of exactly three entries is shown, with index 0, 1 and 2 going to the first,
        // second and third title and content pair. A list of two or four entries closes the screen
        // instead of showing partial steps.
        if (bean.getNovelsche().getScheArrs().size() == 3) {
            firstTitle.setText(bean.getNovelsche().getScheArrs().get(0).getSchetitle());
            firstContent.setText(bean.getNovelsche().getScheArrs().get(0).getDesc());
            secondTitle.setText(bean.getNovelsche().getScheArrs().get(1).getSchetitle());
            secondContent.setText(bean.getNovelsche().getScheArrs().get(1).getDesc());
            thirdTitle.setText(bean.getNovelsche().getScheArrs().get(2).getSchetitle());
            thirdContent.setText(bean.getNovelsche().getScheArrs().get(2).getDesc());
        } else {
            finish();
        }
    }

}
