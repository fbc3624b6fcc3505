/*
 * Shows the author's past feedback as a paged list of 10 items per page, and opens AdviseActivity
 * to write new feedback. The field page holds the next page number to request. initListView resets
 * it and loads page 1, and each load-more requests page and then advances it. A first page
 * replaces the adapter data, while later pages are appended. Both onCreate (through initViews) and
 * onResume run initListView, so coming back from the feedback form reloads page 1 and resets the
 * counter.
 */
package com.app.activity.me.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.AdviseAdapter;
import com.app.net.ApiRequest;
import com.app.net.callback.ApiCallback;
import com.app.beans.Advise;
import com.app.commponent.HttpTool;
import com.app.view.Toolbar;
import com.app.view.XListViewForRefreshMore;
import com.ixlefen.authorapp.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ListAdviseActivity extends ActivityBase {
	private XListViewForRefreshMore listView;
	private TextView adviseTextView;
	private AdviseAdapter adapter;
	/**
	 * Next page to fetch for load-more; page 1 is always loaded directly as page-1.
	 */
	private int page = 2;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	protected void initViews() {
		setContentView(R.layout.activity_list_advise);
		toolbar = (Toolbar) findViewById(R.id.toolbar);  
        toolbar.setTitle("意见反馈");
        toolbar.bindActivity(this);
		initListView();
	}

	/* 加载listview */
	private void initListView() {
		adviseTextView = (TextView) findViewById(R.id.tv_advise);
		adviseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListAdviseActivity.this,
						AdviseActivity.class);
				startActivity(intent);
			}
		});
		adapter = new AdviseAdapter(ListAdviseActivity.this, context);
		listView = (XListViewForRefreshMore) findViewById(R.id.xlv_advise);
		listView.setPullLoadEnable(false);
		// With page at 2, page 1 is requested now and the first load-more asks for page 2.
		page = 2;
		loadAdvises(page-1);
		stopLoading();
		listView.setXListViewListener1(new XListViewForRefreshMore.OnRefreshListener() {

			@Override
			public void onLoadMore() {
					// Post-increment sends the current number and then advances it: the first
					// load-more sends 2 and leaves page at 3.
					loadAdvises(page++);
					stopLoading();
			}
		});
		listView.setAdapter(adapter);
	}

	// 获得数据
	public void loadAdvises(final int pageNum) {
		ApiRequest request = new ApiRequest(
				ListAdviseActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("page", Long.toString(pageNum));
		// 每页返回10条数据
		param.put("pagesize", Integer.toString(10));
		request.getList(HttpTool.Url.AUTHOR_ADVISE_LIST.toString(),
				param, new ApiCallback.ResponseCallback<List<Advise>>() {

					@Override
					public void onSuccess(List<Advise> adviseList) {
						// Page 1 replaces the list; other pages are appended through
						// appendAdvises.
						if (pageNum == 1) {
							if (adviseList.size() <= 0) {
								// An empty first page gets one locally made item with a greeting
								// reply, stamped with the current time as month, day, hour and
								// minute, so the list is never blank.
								Advise advise = new Advise();
								advise.setReMessage("您好，如有问题或建议请及时反馈给我们，您的反馈是我们前进的动力:)");
								SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
								advise.setR_formatTime(formatter.format(System.currentTimeMillis()));
								adviseList.add(advise);
							}
							showAdvises(adviseList);

						} else {
							appendAdvises(adviseList);
						}
					}

					@Override
					public void onFailure(Exception ex) {
						// A failed later page rolls the counter back so the next load-more asks
						// for it again. For example, if page 2 fails after page moved to 3, page
						// is set back to 2. A failed page 1 changes nothing.
						if (pageNum > 1) {
							page = pageNum;
						}
					}
				});
	}

	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	// 将数据逐页显示
	@TargetApi(21)
	protected void appendAdvises(List<Advise> adviseList) {
		// The scroll target is the batch size plus one, capped at 11. A batch of 4 gives position
		// 5, and a full batch of 10 gives 11; that row is placed 100 px below the list top.
		int itemSum = adviseList.size();
		int positon;
		if (itemSum < 10) {
			positon = itemSum + 1;
		} else {
			positon = 11;
		}
		adapter.addData(adviseList);
		listView.bringToFront();
		listView.animate();
		listView.buildDrawingCache();
		listView.canScrollVertically(1);
		listView.setSelectionFromTop(positon, 100);
	}

	protected void showAdvises(List<Advise> adviseList) {
		adapter.setData(adviseList);
		adapter.notifyDataSetChanged();
		listView.buildDrawingCache();
		// With more than 3 items the list jumps to position getCount(), the end; shorter lists
		// stay at the top.
		if (adviseList.size() > 3) {
			listView.setSelection(adapter.getCount());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initListView();
	}
}
