/*
 * Shows the deleted chapters of one novel in a pull-to-refresh list and opens a tapped one in an
 * editor. The novel arrives through the constructor or, after recreation, as JSON in the
 * arguments. onCreateView restores it, sets up the list and adapter, loads once and wires the
 * refresh gesture. loadChapters asks the server for the recycle list by novel id and pushes the
 * result into the adapter. Each outcome clears the refresh spinner through a main-thread handler.
 * The last loaded list also decides whether showRecycleTip shows its one-time notice.
 */
package com.app.fragment.write;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.write.chapter.ManageRecycleChapterActivity;
import com.app.adapters.write.RecycleChapterAdapter;
import com.app.application.App;
import com.app.beans.write.Novel;
import com.app.beans.write.RecycleChapter;
import com.app.network.cache.UserCache;
import com.app.network.client.HttpClient;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.fragment.base.FragmentBase;
import com.app.richeditor.EditRichRecycleActivity;
import com.app.utils.GsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * Function:作家助手回收站列表
 */

@SuppressLint("ValidFragment")
public class RecycleChapterFragment extends FragmentBase {
	/**
	 * Set by the two-argument constructor, which also keeps it in the arguments; a fragment the
	 * system recreates through the no-argument one reads it back from there in onCreateView.
	 */
	private ListView chapterListView;
	private Novel novel;
	private App app;
	private RecycleChapterAdapter adapter;
	/**
	 * Bound to the main looper, so stopRefreshing can be called from request callbacks on any
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private VerticalSwipeRefreshLayout swipeRefreshLayout;
	private DefaultEmptyView emptyView;
	/**
	 * Last list from a successful request. It stays null until one succeeds and is read by
	 * showRecycleTip.
	 */
	private List<RecycleChapter> chapters;

	/**
	 * Leaves novel and app null; novel comes back from the arguments in onCreateView.
	 */
	public RecycleChapterFragment() {

	}

	public RecycleChapterFragment(Novel novel, App app) {
		this.novel = novel;
		this.app = app;
		Bundle bundle = new Bundle();
		bundle.putString("ListChapterActivity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		inflateRootView(inflater, R.layout.fragment_list_recycle_chapter);
		if (novel == null && getArguments() != null) {
			novel = GsonUtils.getGson().fromJson(getArguments().getString("ListChapterActivity.NOVEL_KEY"), Novel.class);
		}

		chapterListView = (ListView) rootView.findViewById(R.id.lv_recycle_chapter);
		emptyView = (DefaultEmptyView) rootView.findViewById(R.id.defaultEmptyView);
		chapterListView.setEmptyView(emptyView);
		adapter = new RecycleChapterAdapter(getActivity());
		chapterListView.setAdapter(adapter);

		// Loading before the refresh view is looked up works because stopRefreshing only posts its
		// task. That task runs after this method has set swipeRefreshLayout.
		loadChapters();

		initSwipeRefresh();

		return rootView;
	}

	/**
	 * 初始化下拉刷新.
	 */
	private void initSwipeRefresh() {
		swipeRefreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					loadChapters();
				} else {
					ToastHelper.showResToast(R.string.warning_network_unavailable);
				}
				// The spinner is cleared right after the request is started, and again when it
				// answers.
				stopRefreshing();
			}
		});
	}

	public void loadChapters() {
		if (novel != null) {
			// The listener is set again on every load. With a null novel, neither the listener nor
			// the request is set up.
			chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					//精排版章节用富文本编辑页打开
					intent.setClass(getActivity(), adapter.getData().get(position).getIsfinelayout() == 1 ? EditRichRecycleActivity.class :ManageRecycleChapterActivity.class);
					intent.putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY", GsonUtils.getGson().toJson(adapter.getData().get(position)));
					startActivityForResult(intent, 1);
				}
			});

			HttpClient httpClient = new HttpClient((getActivity()));
			HashMap<String, String> map = new HashMap<>();
			// The novel id goes out as a decimal string under the CBID key.
			map.put("CBID", Long.toString(novel.getNovelId()));
			httpClient.request(HttpTool.Url.GET_RECYCLE_CHAPTER.toString(), map, new UserCache.DataCallback<List<RecycleChapter>>() {
				@Override
				public void onSuccess(List<RecycleChapter> recycleChapters) {
					chapters = recycleChapters;
					updateAdapter(recycleChapters);
					stopRefreshing();
				}

				@Override
				public void onFailure(Exception e) {
					// On failure the list keeps whatever data it showed before.
					stopRefreshing();
				}
			});
		}
	}

	private void stopRefreshing() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void updateAdapter(List<RecycleChapter> chapters) {
		adapter.setData(chapters);
		adapter.notifyDataSetChanged();
	}


	/**
	 * 显示提示
	 */
	public void showRecycleTip() {

		Boolean aBoolean = (Boolean) PreferenceUtils.get(App.getInstance(), PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140.toString(), true);
		// The flag defaults to true, so the tip appears the first time the list holds at least one
		// chapter. Writing false afterwards stops it for good. An empty or unloaded list leaves
		// the flag untouched.
		if (aBoolean && (chapters != null && chapters.size() > 0)) {

			ToastHelper.showToast("30天后已删除章节会自动清除");

			PreferenceUtils.put(App.getInstance(), PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140.toString(), false);

		}
	}

}
