/*
 * Lists the saved history versions of one chapter, passed as JSON in the
 * "ChapterFragment.CHAPTER_KEY" extra. onCreate sets up the toolbar, the list and pull-to-refresh,
 * then calls loadHistory once the refresh layout has been posted. loadHistory asks ChapterApi for
 * versions keyed by the chapter's novel and chapter ids, keeps them in historyList and hands them
 * to the adapter, while TipsListener lets the request update the tips text. Tapping a row opens
 * that version in a plain or a rich viewer chosen by isfinelayout, and EventBus id 102402 closes
 * the screen.
 */
package com.app.activity.write.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.base.ActivityBase;
import com.app.adapters.write.HistoryChapterAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.HistoryChapterListItemBean;
import com.app.report.EventTracker;
import com.app.richeditor.EditRichHistoryActivity;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import java.util.HashMap;
import java.util.List;

public class ListHistoryChapterActivity extends ActivityBase {
    /**
     * Performs the history request in loadHistory.
     */
    ChapterApi presenter = new ChapterApi(ListHistoryChapterActivity.this);
    private ListView listView;
    private Chapter chapter;
    private HistoryChapterAdapter adapter;
    /**
     * Null until the first successful load; item clicks index into this same list, so positions
     * line up with the adapter's rows.
     */
    private List<HistoryChapterListItemBean> historyList;
    //下拉刷新
    private MaterialHeader header;
    private SmartRefreshLayout refreshLayout;
    private TipsListener tipsListener;
    private CustomToolBar toolBar;

    {
        // Created in an instance initializer, before onCreate runs; it reads tipsText only when
        // called, so tips show once onCreate has found that view.
        tipsListener = new TipsListener() {
            @Override
            public void onTipsChanged(String tips) {
                ListHistoryChapterActivity.this.tipsText.setText(tips);
            }
        };
    }

    private TextView tipsText;

    /**
     * Uses onBackPressed, so the back button behaves like the system back key.
     */
    private void onBackClicked(View btn) {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_history_chapter);

        // Malformed JSON is reported to Bugly and leaves chapter null.
        try {
            String key = this.getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            this.chapter = GsonUtil.getGson().fromJson(key, Chapter.class);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        toolBar = this.findViewById(R.id.toolbar);
        toolBar.setTitle("历史版本");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(this::onBackClicked);
        // With no chapter, only the toolbar is set up: no list, no refresh and no EventBus
        // registration.
        if (this.chapter == null) {
            return;
        }

        // The ids are turned into strings by concatenation with an empty string.
        this.logEvent("进入章节历史版本列表页", "" + this.chapter.getNovelId(), "" + this.chapter.getChapterId());

        listView = findViewById(R.id.lv_list_history_chapter);
        tipsText = this.findViewById(R.id.tv_history_list_tips);
        DefaultEmptyView emptyLayout = findViewById(R.id.defaultEmptyView);
        listView.setEmptyView(emptyLayout);

        //下拉刷新
        this.header = (MaterialHeader) findViewById(R.id.srl_header);
        header.setColorSchemeColors(getResources()
                .getColor(com.zhihu.matisse.R.color.global_blue));//设置下拉刷新箭头颜色;
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadHistory();
            }

        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //埋点：点击历史版本条目
                EventTracker.trackClick("ZJ_C111");
                Intent intent = new Intent();
                // An isfinelayout of -1 opens ManageHistoryChapterActivity and any other value
                // opens EditRichHistoryActivity; both receive the tapped item as JSON under the
                // same key.
                if (ListHistoryChapterActivity.this.chapter.getIsfinelayout() == -1) {
                    intent.setClass(ListHistoryChapterActivity.this, ManageHistoryChapterActivity.class);
                    intent.putExtra("ManageHistoryChapterActivity.HISTORY_CHAPTER_LIST_ITEM_BEAN_KEY", GsonUtil.getGson().toJson(ListHistoryChapterActivity.this.historyList.get(position)));
                    ListHistoryChapterActivity.this.startActivity(intent);
                } else{
                    intent.setClass(ListHistoryChapterActivity.this, EditRichHistoryActivity.class);
                    intent.putExtra("ManageHistoryChapterActivity.HISTORY_CHAPTER_LIST_ITEM_BEAN_KEY", GsonUtil.getGson().toJson(ListHistoryChapterActivity.this.historyList.get(position)));
                    ListHistoryChapterActivity.this.startActivity(intent);
                }
            }
        });

        adapter = new HistoryChapterAdapter(this);
        listView.setAdapter(adapter);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Posted so it runs after the layout is attached; autoRefresh starts the header animation,
        // and loadHistory fetches the data.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
                loadHistory();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because registration is skipped when chapter is null.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (this.chapter != null) {
            this.logEvent("退出章节历史版本列表页", "" + this.chapter.getNovelId(), "" + this.chapter.getChapterId());
        }
    }

    public void onEventMainThread(EventBusType<Object> o) {
        switch (o.getId()) {
            default:
                break;
            // Closes this screen; every other event id is ignored.
            case 102402: {
                this.finish();
            }
            break;
        }
    }

    /**
     * Sends the novel id as CBID and the chapter id as CCID. Both callbacks stop the refresh
     * animation; a failure toasts the error message and keeps the previous list.
     */
    private void loadHistory() {

        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", "" + chapter.getNovelId());
        params.put("CCID", "" + chapter.getChapterId());
        presenter.getHistoryChapterList(params, new BaseApi.ResultCallback<List<HistoryChapterListItemBean>>() {
            @Override
            public void onSuccess(List<HistoryChapterListItemBean> data) {
                refreshLayout.finishRefresh();
                historyList = data;
                refreshAdapter();
            }

            @Override
            public void onFail(Exception error) {
                refreshLayout.finishRefresh();
                ToastHelper.showToast(error.getMessage());

            }
        }, tipsListener);
    }

    /**
     * Passes the current list to the adapter and redraws the rows; the ListView shows the empty
     * view when the adapter has no rows.
     */
    private void refreshAdapter() {
        this.adapter.setHistories(this.historyList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Lets ChapterApi push tip text into this screen while it loads the history list.
     */
    public interface TipsListener {
        void onTipsChanged(String tips);
    }

}
