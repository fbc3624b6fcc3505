/*
 * Lists the signed-in author's novels. Each load first shows novels stored in the local database,
 * then replaces them with the server's list, and falls back to the database if the request fails.
 * Creation, onResume, pull-to-refresh and the empty-state button all start a load. Creating a
 * novel first asks the server whether creation is allowed. The chosen or new Novel reaches the
 * next screen through app.putData under "Novel", not through Intent extras. An empty result
 * inserts a placeholder view next to the list.
 */
package com.app.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.write.ListChapterActivity;
import com.app.activity.write.NovelSettingActivity;
import com.app.adapters.NovelAdapter;
import com.app.application.App;
import com.app.network.base.ApiCallback;
import com.app.network.base.ApiResponse;
import com.app.network.write.ApiClient2;
import com.app.beans.UserInfo;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.fragment.base.FragmentBase;
import com.app.report.EventReporter;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * 小说列表Fragment
 */
@SuppressLint("ValidFragment")
public class Write2Fragment extends FragmentBase {
    private  NovelAdapter novelAdapter;
    private Toolbar toolbar;
    private  ListView bookList;
    private LinearLayout loadingLayout;
    private Context context;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by loadNovels and checkAndCreateNovel for both server requests.
     */
    ApiClient2 novelRequester=new ApiClient2(getActivity());
    /**
     * Bound to the main looper, so stopRefreshing updates the swipe layout on the UI thread
     * whichever thread runs the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private App app;
    private LinearLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        app = (App)getActivity().getApplication();
        View v=inflater.inflate(R.layout.fragment_write2, container, false);

        toolbar= (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setCenterTitle("");
        toolbar.setRightImage(R.mipmap.toolbar_add, -1);
        toolbar.setOnRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report("");
                checkAndCreateNovel();
            }
        });
        bookList=(ListView)v.findViewById(R.id.lv_book);
        loadingLayout=(LinearLayout)v.findViewById(R.id.writeLoadingLayout);
        // The loading layout stays visible until the first load either shows local data or
        // finishes.
        loadingLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout=(VerticalSwipeRefreshLayout)v.findViewById(R.id.verticalSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNovels();
            }
        });
        novelAdapter=new NovelAdapter(getActivity());
        bookList.setAdapter(novelAdapter);

        // Loads once here, and onResume loads again when the fragment first becomes visible.
        loadNovels();

        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current novel list. The Novel is handed to
                // ListChapterActivity through app.putData, not the Intent.
                Novel novel= (Novel) novelAdapter.getNovels().get(position);
                EventReporter.reportDetail("", novel.getNovelId() + "", "");
                Intent chapterIntent = new Intent(getActivity(), ListChapterActivity.class);
                app.putData("Novel",novel);
                startActivity(chapterIntent);
            }
        });

        return v;
    }

    private void checkAndCreateNovel() {
        // An empty list also triggers a reload alongside the creation check.
        if (novelAdapter.getNovels() == null || novelAdapter.getNovels().size() <= 0) {
            loadNovels();
        }
        novelRequester.checkNovel(HttpTool.Url.AUTHORNOVEL_CHECKNOVEL.toString(), new HashMap<String, String>(), new ApiCallback.ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // Only code 2000 reads the boolean data. Any other code just shows a toast.
                if (apiResponse.getCode()==2000) {
                    //能否添加作品
                    if((boolean)apiResponse.getData()){
                        //不能新建
                        ToastHelper.showToast("作品审核中，无法创建新书");
                    }else {
                        //可以新建
                        app.putData("Novel", new Novel());
                        // The blank Novel stored just above is what NovelSettingActivity receives
                        // through the App.
                        Intent intent=new Intent(getActivity(),NovelSettingActivity.class);
                        startActivity(intent);
                    }

                }else{
                    ToastHelper.showToast("");
                }
            }
            @Override
            public void onFail(Exception e) {
                ToastHelper.showToast("网络异常，请稍后重试");
            }
        });
    }

    public void loadNovels() {
        // Requires a numeric stored author id. Long.parseLong throws NumberFormatException
        // otherwise.
        long authorId= Long.parseLong(UserInfo.getAuthorid(app));
        //先显示本地存储的记录
         List<Novel> localNovels= Novel.queryNovelByUserId( authorId, app.dbHelper.getDaoSession());
        // Local records appear at once and hide the loading layout. With none, the loading layout
        // stays until the server replies.
        if (null!=localNovels&&localNovels.size()>0){
            loadingLayout.setVisibility(View.GONE);
            showNovels(localNovels);
        }else{
            loadingLayout.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> params=new HashMap<>();
        novelRequester.requestNovels(HttpTool.Url.GET_NOVELS.toString(), params,
                new ApiCallback.ResponseCallback<List<Novel>>() {
                    @Override
                    public void onSuccess(List<Novel> novels) {
                        // Both the success and failure callbacks end by stopping the refresh
                        // spinner and hiding the loading layout.
                        showNovels(novels);
                        stopRefreshing();
                        loadingLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFail(Exception e) {
                        //无网条件下加载本地数据库
                        long authorId= Long.parseLong(UserInfo.getAuthorid(app));
                        // Re-reads the database on failure, so the list shows what was last stored
                        // locally.
                        List<Novel> localNovels= Novel.queryNovelByUserId( authorId, app.dbHelper.getDaoSession());
                        showNovels(localNovels);
                        stopRefreshing();
                        loadingLayout.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * A non-empty list replaces the adapter data. A null or empty list leaves the adapter
     * untouched and shows the empty view.
     */
    public void showNovels(List<Novel> novels){
        if (null!=novels&&novels.size()>0){
            novelAdapter.setNovels(novels);
            novelAdapter.notifyDataSetChanged();
        }else{
            showEmptyView();
        }
    }

    private void stopRefreshing() {
        // Posted through the main-looper handler, so the swipe layout is only touched on the UI
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 添加空小说列表时的提示图
     */
    private void showEmptyView(){
        // Removes the previous placeholder first, so repeated empty results do not stack several
        // copies in the layout.
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_default_empty_view, null);
        Button createNovelBtn=(Button)emptyView.findViewById(R.id.btn_default);
        createNovelBtn.setText(R.string.create_novel);
        createNovelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report("");
                checkAndCreateNovel();
            }
        });
        // -1 is MATCH_PARENT for both width and height.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        ((ViewGroup) bookList.getParent().getParent()).addView(emptyView, 1);
        // ListView then shows this view instead of the list whenever the adapter is empty.
        bookList.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so novels created or edited on other screens appear on return.
        loadNovels();
    }
}
