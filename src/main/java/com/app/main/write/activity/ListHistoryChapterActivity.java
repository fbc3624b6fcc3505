/*
 * Lists the saved history versions of one chapter and opens the chosen version in a viewer that
 * suits the chapter's layout type. The chapter arrives as JSON inside a bundle. Its novel and
 * chapter ids feed a ChapterApi request, which fills the adapter and sets the tips text through
 * TitleListener. Pull-to-refresh and the first load both go through loadHistory. The page also
 * registers on EventBus so another screen can close it, and it logs entry and exit events.
 */
package com.app.main.write.activity;

import de.greenrobot.event.EventBus;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.adapters.write.HistoryChapterAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.HistoryChapterListItemBean;
import com.app.activity.base.ActivityBase;
import com.app.report.ReportUtils;
import com.app.richeditor.EditRichHistoryActivity;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

import app.login.params.BaseApi;

import app.write.request.ChapterApi;

public class ListHistoryChapterActivity extends ActivityBase {

    /**
     * Reads tipsView only when called, so it works once onCreate has assigned tipsView;
     * loadHistory passes it as a method reference to receive the tips title.
     */
    TitleListener titleListener = new TitleListener() {
        @Override
        public void setTitle2(String title) {
            tipsView.setText(title);
        }
    };

    public interface TitleListener {
        void setTitle2(String title);
    }

    private CustomToolBar toolbar;
    private View dividerView;
    private View shadowView;

    private Chapter chapter;
    private ListView listView;
    private TextView tipsView;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private HistoryChapterAdapter adapter;
    private List<HistoryChapterListItemBean> historyItems;


    ChapterApi historyRequest = new ChapterApi(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_history_chapter);

        // The chapter JSON sits in a StringBinder under PARAMS_KEY in the CHAPTER bundle. A
        // missing bundle or bad JSON is caught and leaves chapter null.
        Bundle bundle = getIntent().getBundleExtra("CHAPTER");
        try {
            StringBinder binder;
            binder = (StringBinder) bundle.getBinder("PARAMS_KEY");
            String jsonStr = binder.getJsonStr();
            this.chapter = JsonUtils.getInstance().fromJson(jsonStr, Chapter.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("历史版本");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());

        // Without a chapter, only the toolbar is set up: no list, refresh or EventBus
        // registration, and onDestroy logs no exit event.
        if (chapter == null) return;
        logEvent("进入章节历史版本列表页", "" + chapter.getNovelId(), "" + chapter.getChapterId());
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(shadowView, dividerView);
        listView = (ListView) findViewById(R.id.lv_list_history_chapter);
        tipsView = (TextView) findViewById(R.id.tv_history_list_tips);

        DefaultEmptyView emptyView = (DefaultEmptyView) findViewById(R.id.defaultEmptyView);
        listView.setEmptyView(emptyView);
        header = (MaterialHeader) findViewById(R.id.srl_header);
        header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadHistory();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportUtils.report("ZJ_C111");
                Intent intent = new Intent();
                // An isfinelayout of -1 opens ManageHistoryChapterActivity, and any other value
                // opens EditRichHistoryActivity. The tapped item travels as JSON.
                if (chapter.getIsfinelayout() == -1) {
                    intent.setClass(ListHistoryChapterActivity.this, ManageHistoryChapterActivity.class);
                } else {
                    intent.setClass(ListHistoryChapterActivity.this, EditRichHistoryActivity.class);
                }
                intent.putExtra("ManageHistoryChapterActivity.HISTORY_CHAPTER_LIST_ITEM_BEAN_KEY",
                        JsonUtils.getInstance().toJson(historyItems.get(position)));
                startActivity(intent);
            }
        });
        adapter = new HistoryChapterAdapter(this);
        listView.setAdapter(adapter);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 展示loading效果
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this after the view is attached, so the refresh indicator starts on
                // a laid-out layout before the first load.
                refreshLayout.autoRefresh();
                loadHistory();
            }
        });
    }

    private void loadHistory() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // chapter is non-null here, because every caller is set up only after the null check in
        // onCreate.
        paramsMap.put("CBID", "" + chapter.getNovelId());
        paramsMap.put("CCID", "" + chapter.getChapterId());
        historyRequest.getHistoryChapterList(paramsMap,
                new BaseApi.ResultCallback<List<HistoryChapterListItemBean>>() {
                    @Override
                    public void onSuccess(List<HistoryChapterListItemBean> result) {
                        try {
                            // The indicator is stopped first, and the result replaces historyItems
                            // wholesale; a RuntimeException while updating is swallowed.
                            refreshLayout.finishRefresh();
                            historyItems = result;
                            refreshList();
                        } catch (RuntimeException ignored) {

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        try {
                            refreshLayout.finishRefresh();
                            // Failure keeps the previous list and shows the exception message as a
                            // toast.
                            ToastHelper.showToast(e.getMessage());
                        } catch (RuntimeException ignored) {

                        }
                    }
                },
                titleListener::setTitle2);

    }

    private void refreshList() {
        try {
            // The adapter gets the same list that item clicks read from, then redraws.
            adapter.setHistories(historyItems);
            adapter.notifyDataSetChanged();
        } catch (RuntimeException ignored) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Guarded so the exit log pairs with the entry log, which was also skipped when no chapter
        // was decoded.
        if (chapter != null) {
            logEvent("退出章节历史版本列表页", "" + chapter.getNovelId(), "" + chapter.getChapterId());
        }
    }

    /**
     * EventBus delivers to this method on the main thread by its name; registration happens in
     * onCreate and is undone in onDestroy.
     */
    public void onEventMainThread(EventBusType<Object> message) {
        // 收到关闭本页的事件
        if (message.getId() == 102402) {
            finish();
        }
    }

}
