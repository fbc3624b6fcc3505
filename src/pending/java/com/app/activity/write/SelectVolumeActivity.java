/*
 * Lets the user pick a volume for the chapter held in dataCache and hands it back to the caller.
 * onCreate reads the Novel, the Chapter and a Filter flag, and builds the screen only when a
 * chapter is present. loadVolumes fetches the novel's volumes and falls back to the locally stored
 * copy when the request fails. Picking a row writes the volume into the chapter, puts both back
 * into dataCache and finishes with result code 2000. An EventBus event with ID0x9001 or a
 * swipe-to-refresh reloads the list.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.VolumeAdapter;
import com.app.application.App;
import com.app.network.base.callback.ResponseCallback;
import com.app.network.request.HttpRequester;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.report.EventReporter;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.view.TitleBar;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectVolumeActivity extends ActivityBase {
	public TitleBar				titleBar;
	private ListView			listView;
	private VolumeAdapter		adapter;
	private Chapter				chapter;
	private Novel				novel;
	private VerticalSwipeRefreshLayout	refreshLayout;
	/**
	 * When true, only volumes whose VIP flag matches the chapter's are listed and the add-volume
	 * button gets no listener.
	 */
	private boolean filterVipOnly = false;
	HttpRequester requestHelper = new HttpRequester(this);
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_volume);
		
		// The isRegistered check avoids a second registration; onDestroy unregisters.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
		// Exceptions from reading the cache or intent are swallowed; a missing chapter leaves the
		// screen without title bar or list.
		try{
			novel = (Novel) dataCache.get("Novel");
			chapter = (Chapter) dataCache.get("Chapter");
			filterVipOnly = getIntent().getBooleanExtra("Filter", false);
		}
		catch(Exception e){
		}
		
		if(chapter != null){
			titleBar = new TitleBar(this);
			titleBar.setLeftButton(" ", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chapter is put back before closing so the caller still finds it in
					// dataCache when no volume was chosen.
					dataCache.put("Chapter", chapter);
					finish();
				}
			});
	
			titleBar.setTitle("选择分卷");
			initViews();
			if(!filterVipOnly){
				if (NetworkUtils.isConnected(this)) {
					titleBar.setRightButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventReporter.report("ZJ_C07");
							Intent volumeIntent = new Intent(SelectVolumeActivity.this, AddVolumeActivity.class);
							// AddVolumeActivity is given the current list, chapter and novel
							// through dataCache rather than intent extras.
							dataCache.put("VolumeList", adapter.getList());
							dataCache.put("Chapter", chapter);
							dataCache.put("Novel", novel);
							startActivity(volumeIntent);
						}
					});
				}
				else{
					titleBar.setRightButtonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ToastHelper.showToast("请检查网络状况");
						}
					});
				}
			}
		}
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_volume);
		
		refreshLayout = (VerticalSwipeRefreshLayout)findViewById(R.id.verticalSwipeRefreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadVolumes();
			}
		});
		
		adapter = new VolumeAdapter(this);
		loadVolumes();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Volume volume = (Volume) adapter.getList().get(position);
				chapter.setVolume(volume);
				dataCache.put("VolumeSelect", volume);
				dataCache.put("Chapter", chapter);
				dataCache.put("Novel", novel);
				Intent intent = getIntent();
				// The caller receives result code 2000 with its own launching intent; the chosen
				// volume itself travels through dataCache under VolumeSelect.
				setResult(2000, intent);
				finish();
			}
		});
	}

	protected void loadVolumes() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("novelId", Long.toString(chapter.getNovelId()));
		requestHelper.requestVolumeList(HttpTool.Url.GET_VOLUME_LIST.toString(), params, new ResponseCallback<List<Volume>>() {
			@Override
			public void onSuccess(List<Volume> e) {
				// Filtering removes entries in place through the iterator, so only volumes with
				// the chapter's VIP flag reach the adapter.
				if(filterVipOnly){
					Iterator<Volume> it = e.iterator();
					while(it.hasNext()){
						Volume volume = it.next();
						if(volume.getVipFlag() != chapter.getVipFlag()){
							it.remove();
						}
					}
				}
				showVolumes(e);
				stopRefreshing();
			}

			@Override
			public void onFailure(Exception t) {
				// On a failed request the list comes from the local store for this novel and the
				// current user; if that is empty, the adapter and refresh state are left
				// untouched.
				List<Volume> bufferList = Volume.queryVolumesByNovelId(Long.parseLong(params.get("novelId")), App.getInstance().getUserId());
				if(bufferList != null && bufferList.size() > 0){
					if(filterVipOnly){
						Iterator<Volume> it = bufferList.iterator();
						while(it.hasNext()){
							Volume volume = it.next();
							if(volume.getVipFlag() != chapter.getVipFlag()){
								it.remove();
							}
						}
					}
					showVolumes(bufferList);
					stopRefreshing();
				}
			}
		});
	}

	protected void showVolumes(List<Volume> e) {
		adapter.setList(e);
		adapter.notifyDataSetChanged();
	}
	
	private void stopRefreshing(){
		// Posting to the main-looper Handler runs setRefreshing on the UI thread, whichever thread
		// calls stopRefreshing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
	}
	
	
	/**
	 * EventBus calls this on the main thread; only ID0x9001 is handled, and it reloads the list.
	 */
	public void onEventMainThread(EventBusType<Object> eventBusType) {
		switch (eventBusType.getId()) {
		case EventBusType.ID0x9001:
			loadVolumes();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EventReporter.report("ZJ_P_fenjuan");
		Logger.debug("SelectVolumeActivity", "ZJ_P_fenjuan");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
