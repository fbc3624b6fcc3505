/*
 * Lists the payment channels for a merchant key and user id and passes the chosen channel to
 * YWPayDetailActivity. The ywKey, ywGuid and payInfo extras seed the screen. When payInfo is
 * absent, the list is fetched through YWPayCore.getPayInfo, and pull-to-refresh forces a new
 * fetch. Clicking a channel row sends its id, stored as the view tag, to the detail screen
 * together with the loaded info, then closes this screen.
 */
package com.ixlefen.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.views.YWPayChannelsAdapter;
import com.ixlefen.pay.widget.YWToast;
import com.ixlefen.pay.widget.listview.YWRefreshRecyclerView;

public class YWPayChannelsActivity extends YWPayBaseActivity implements View.OnClickListener {
    private String mYWKey;
    private String mYWGuid;
    /**
     * Null until it arrives as an intent extra or from a successful fetch. bindData does nothing
     * while it is null.
     */
    private PayInfoRespItem mPayInfoItem;

    private YWRefreshRecyclerView mRecyclerViewChannels;
    private YWPayChannelsAdapter mAdapterChannels;

    private void bindData(){
        if (mPayInfoItem != null){
            mAdapterChannels.bindData(mPayInfoItem, this);
            mAdapterChannels.notifyDataSetChanged();
        }
    }

    private void initView(){
        findViewById(R.id.btnBack).setOnClickListener(this);

        mRecyclerViewChannels = (YWRefreshRecyclerView) findViewById(R.id.recyclerViewPayChannels);
        mRecyclerViewChannels.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });
        mAdapterChannels = new YWPayChannelsAdapter(this);
        mRecyclerViewChannels.setAdapter(mAdapterChannels);
    }

    private void requestData(boolean force){
        // force is true only from pull-to-refresh. The first load from onCreate passes false, so
        // an info object passed in the intent is reused without a request.
        if (mPayInfoItem == null || force) {
            mRecyclerViewChannels.setRefreshing(true);

            YWPayCore.getPayInfo(this, mYWKey, mYWGuid, new PayInfoCallBack() {
                @Override
                public void onError(int requestID, String msg) {
                    // Every error stops the refresh indicator and shows the message as a toast,
                    // leaving any bound data as it was.
                    mRecyclerViewChannels.setRefreshing(false);
                    YWToast.Show(YWPayChannelsActivity.this, msg, 0);
                }

                @Override
                public void onSuccess(int requestID, PayInfoRespItem payInfo) {
                    // Only request ID 2 stops the refresh indicator. A success with any other ID
                    // updates and rebinds the data but leaves the spinner running.
                    if (requestID == 2){
                        mRecyclerViewChannels.setRefreshing(false);
                    }
                    mPayInfoItem = payInfo;
                    bindData();
                }
            });
        }else{
            bindData();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack){
            finish();
        }else if (id == R.id.layoutChannelsItem){
            Intent intent = new Intent(YWPayChannelsActivity.this, YWPayDetailActivity.class);
            // The adapter must tag each row with an Integer channel id, because the tag is unboxed
            // to int here.
            intent.putExtra("channelId", (int)view.getTag());
            intent.putExtra("payInfo", mPayInfoItem);
            intent.putExtra("ywKey", mYWKey);
            intent.putExtra("ywGuid", mYWGuid);
            startActivity(intent);
            // Finishing here makes the detail screen replace the channel list in the back stack.
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("YWPayChannelsActivity onCreate");
        setContentView(R.layout.yw_pay_channels_layout);

        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        mPayInfoItem = intent.getParcelableExtra("payInfo");
        initView();

        requestData(false);
    }
}
