/*
 * Shows the deleted chapters of the current novel in a list with pull-to-refresh. loadChapters
 * fetches the chapters by novel id, keeps the list and hands it to the adapter. A tap opens the
 * chapter in a screen picked by its layout flag. A long press opens a dialog to recover it, or to
 * delete it for good after a confirmation. Both actions need a network connection. Ending the
 * refresh always goes through the main-thread handler.
 */
package com.app.fragment.write.chapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ManageRecycleChapterActivity;
import com.app.adapters.write.RecycleChapterAdapter;
import com.app.application.App;
import com.app.beans.write.Novel;
import com.app.beans.write.RecycleChapter;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.fragment.base.FragmentBase;
import com.app.richeditor.EditRichRecycleActivity;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RecycleChapterDialog;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import java.util.HashMap;
import java.util.List;

/**
 * 章节回收站
 */
@SuppressLint("ValidFragment")
public
class RecycleChapterFragment extends FragmentBase {
	private DefaultEmptyView emptyView;
	private RecycleChapterAdapter adapter;
	private ListView listView;

	private SmartRefreshLayout refreshLayout;
	private MaterialHeader header;
	/**
	 * Bound to the main looper, so finishRefresh can be called from any callback and the refresh
	 * layout is still touched on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Last list returned by the server, read by showAutoDeleteTip; it stays null until the first
	 * successful load.
	 */
	private List<RecycleChapter> chapters;
	private ChapterApi presenter;
	/**
	 * 当前作品
	 */
	private Novel novel;

	/**
	 * With this constructor novel stays null, so loadChapters returns without wiring the list or
	 * sending a request.
	 */
	public RecycleChapterFragment() {
	}

	public RecycleChapterFragment(Novel novel, App app) {
		this.novel = novel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateLayout(inflater, R.layout.fragment_list_recycle_chapter);
		listView = rootView.findViewById(R.id.lv_recycle_chapter);

		emptyView = rootView.findViewById(R.id.defaultEmptyView);
		listView.setEmptyView(emptyView);

		adapter = new RecycleChapterAdapter(getActivity());
		listView.setAdapter(adapter);
		// The request uses its own ChapterApi instance, so it does not depend on presenter, which
		// is only built afterwards.
		loadChapters();
		initRefreshLayout();
		presenter = new ChapterApi(getContext());
		return rootView;
	}

	public void showAutoDeleteTip() {
		PerManager.Key key = PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140;
		// The flag defaults to true, so the first call that finds a non-empty list shows the toast
		// and writes false. Later calls then skip it. A null or empty list leaves the flag
		// untouched.
		if ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), Boolean.TRUE)) {
			if (chapters != null && chapters.size() > 0) {
				ToastHelper.showToast("30天后已删除章节会自动清除");
				PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), Boolean.FALSE);
			}
		}
	}

	private void initRefreshLayout() {
		header = rootView.findViewById(R.id.srl_header);
		if (header != null) {
			header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
		}
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
		// With translation off, the header slides over the list instead of pushing the content
		// down.
		refreshLayout.setEnableHeaderTranslationContent(false);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
				if (NetworkUtils2.isNetworkAvailable(getActivity())) {
					loadChapters();
				} else {
					ToastHelper.showResToast(R.string.warning_network_unavailable);
				}
				// Ends the spinner as soon as the request is issued or refused offline; the load
				// callbacks call finishRefresh again when the answer arrives.
				finishRefresh();
			}

		});
	}

	private void finishRefresh() {
		Runnable failedRunnable = new Runnable() {
			@Override
			public void run() {
				refreshLayout.finishRefresh();
			}
		};
		handler.post(failedRunnable);
	}

	/**
	 * Positions used by the click handlers index adapter.getChapters(), which is the list set
	 * here.
	 */
	private void updateChapters(List<RecycleChapter> chapterList) {
		adapter.setChapters(chapterList);
		adapter.notifyDataSetChanged();
	}

	private boolean handleItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showItemMenu(adapter.getChapters().get(position), view);
		// Returning true consumes the long press, so the item click listener does not also fire.
		return true;
	}

	private void showItemMenu(final RecycleChapter chapter, View view) {
		// Inflated with no parent; the dialog supplies the container.
		View popupView = LayoutInflater.from(getContext()).inflate(R.layout.item_recycle_popup, null, false);
		final RecycleChapterDialog dialog = new RecycleChapterDialog(getActivity(), R.style.OptionDialog, popupView);
		dialog.show();

		popupView.findViewById(R.id.recover_button).setOnClickListener(v -> {
			recoverChapter(dialog, chapter, v);
		});

		popupView.findViewById(R.id.delete_button).setOnClickListener(v -> {
			deleteChapter(dialog, chapter, v);
		});
	}

	private void deleteChapter(final RecycleChapterDialog dialog, RecycleChapter chapter, View v) {
		dialog.dismiss();
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.content("彻底删除该章节？");
		builder.negativeText(R.string.cancel);
		builder.positiveText(R.string.sure);
		// The network is checked when the user confirms, not when the menu opened. The dismissed
		// option dialog object is still used to send the delete.
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
				if (NetworkUtils2.isNetworkAvailable(getActivity())) {
					dialog.deleteChapter(chapter, presenter);
				} else {
					ToastHelper.showToast("无网络连接");
				}
			}

		});
		builder.show();
	}

	private void recoverChapter(final RecycleChapterDialog dialog, RecycleChapter chapter, View v) {
		dialog.dismiss();
		// Recovery runs without a confirmation step, unlike deletion.
		if (NetworkUtils2.isNetworkAvailable(getActivity())) {
			dialog.recoverChapter(chapter, presenter);
		} else {
			ToastHelper.showToast("无网络连接");
		}
	}

	public void loadChapters() {
		if (novel == null) {
			return;
		}
		// Listeners are set again on every load, replacing the previous ones.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// An isfinelayout of 1 opens the rich editor; any other value opens the manage
				// screen.
				intent.setClass(getActivity(),
						adapter.getChapters().get(position).getIsfinelayout() == 1
								? EditRichRecycleActivity.class
								: ManageRecycleChapterActivity.class);
				// The whole chapter travels as a JSON string under this key, with request code 1.
				intent.putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY",
						GsonUtil.getGson().toJson(adapter.getChapters().get(position)));
				startActivityForResult(intent, 1);
			}
		});
		listView.setOnItemLongClickListener(( parent,  view,  position,  id) -> {return handleItemLongClick(parent, view, position, id);
		});
		ChapterApi volumePresenter = new ChapterApi(getActivity());
		HashMap<String, String> params = new HashMap<>();
		// The id is sent as a decimal string, e.g. 1024 becomes "1024".
		params.put("CBID", Long.toString(novel.getNovelId()));
		volumePresenter.getRecycleChapters(HttpTool.Url.GET_RECYCLE_CHAPTER.toString(), params,
				new BaseApi.ResultCallback<List<RecycleChapter>>() {
					@Override
					public void onFail(Exception e) {
						finishRefresh();
					}

					@Override
					public void onSuccess(List<RecycleChapter> chapterList) {
						// Stored before the adapter update, so showAutoDeleteTip sees the new
						// list.
						chapters = chapterList;
						updateChapters(chapterList);
						finishRefresh();
					}
				});
	}

}
