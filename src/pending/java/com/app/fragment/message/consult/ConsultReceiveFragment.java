/*
 * List screen for received consultations. initData hides the header, installs a ConsultAdapter and
 * loads page 1; refresh reloads page 1, and load more asks for the page after getPage(). Results
 * are applied to the adapter on the main thread, and onLoadFinished is told whether a list came
 * back.
 */
package com.app.fragment.message.consult;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.message.ConsultAdapter;
import com.app.net.request.RequestSender;
import com.app.net.response.callback.ResponseCallback;
import com.app.beans.message.Consult;
import com.app.commponent.HttpTool;
import com.app.fragment.base.ListFragment;
import com.app.report.EventReporter;

import java.util.HashMap;
import java.util.List;

public class ConsultReceiveFragment extends ListFragment{

	private ConsultAdapter adapter;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	@Override
	public void initData() {
		
		getHeaderView().setVisibility(View.GONE);
		adapter = new ConsultAdapter(getActivity());
		
		setAdapter(adapter);
		initListView();
		initListener();
		
		loadPage(false);
		
		EventReporter.report("ZJ_P_shoujianxiang");
	}
	
	void loadPage(final boolean loadMore){
		
		RequestSender sender = new RequestSender(getActivity());
		
		HashMap<String,String> params = new HashMap<String,String>();
		// Example: when getPage() returns 2, load more requests page 3, while a refresh always
		// asks for page 1.
		int curPage = !loadMore ? 1 : getPage().intValue() + 1;
		params.put("page", curPage + "");
		
		sender.request(HttpTool.Url.AUTHOR_RECEIVECONSULTLIST.toString(), params, new ResponseCallback<List<Consult>>() {

			@Override
			public void onSuccess(List<Consult> result) {
				
				updateAdapter(result,loadMore);
				
				// onLoadFinished runs at once while the adapter change is only posted, so it can
				// run before the new rows reach the adapter.
				onLoadFinished(result != null,loadMore);
				
			}

			@Override
			public void onFailure(Exception e) {
				
				onLoadFinished(false,loadMore);
			}
		});
		
	}

	void updateAdapter(final List<Consult> adapterData,final boolean loadMore){
		
		// Posting to the main looper keeps adapter changes on the UI thread, whichever thread
		// delivers the callback.
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				// A refresh replaces the data even with a null or empty list; only load more
				// treats an empty result as the end of the list.
				if(!loadMore){
					adapter.setData(adapterData);
				}else{
					if(adapterData == null || adapterData.size() == 0){
						showNoMoreData();
					}else{
						adapter.addData(adapterData);
					}
				}
			}
		});
	}
	
	@Override
	protected void onRefresh() {

		super.onRefresh();
		loadPage(false);
	}
	
	@Override
	protected void onLoadMore() {

		super.onLoadMore();
		loadPage(true);
	}
	
	@Override
	protected void onItemClick(View view, int position) {
		super.onItemClick(view, position);
	}
	
	@Override
	protected void onItemLongClick(View view, int position) {
		super.onItemLongClick(view, position);
	}

	
}
