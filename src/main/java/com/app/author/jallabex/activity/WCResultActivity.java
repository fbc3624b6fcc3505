/*
 * Shows the ranking result of one competition room in a refreshable list, in one of two modes
 * chosen by the launching intent. With is_from_history set, loadDetail asks the presenter for the
 * finished round, and the answer arrives in showFinishedResult. Otherwise loadDetail adds a
 * settings button and asks for the live round status, which arrives in showResultDetail. Both
 * callbacks copy data into bean instances that were handed to the adapter at construction, then
 * switch the adapter between ongoing and finished display. A settings screen started with request
 * code 17 can close this screen by returning result code 1.
 */
package com.app.author.jallabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.application.App;
import com.app.author.writecompetition.adapter.result.WCResultRecyclerAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.report.EventTracker;
import com.app.utils.NetworkUtils2;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

import app.jallabex.contract.WCResultSplingPresenter;
import app.jallabex.contract.WCResultSplingView;
import app.jallabex.presenter.WCResultPresenter;
import app.author.competition.room.RoomStatusManager;

/**
 * The router path lets other screens open this activity by path; callers pass roomId and
 * is_from_history as intent extras.
 */
@Route(path = "/pkgames/historyDetail")
public class WCResultActivity extends RxBaseActivity<WCResultSplingPresenter> implements WCResultSplingView {
    @BindView(R.id.ralmv_competition_result)
    RefreshAndLoadMoreView mRALMVResult;
    @BindView(R.id.toolbar)
    CustomToolBar mToolBar;
    @BindView(R.id.empty_view_result)
    DefaultEmptyViewCenter mNoNetWorkView;
    @BindView(R.id.dev_nodata)
    DefaultEmptyView mNoDataView;

    /**
     * False until updateAdapterMode runs, so the adapter is constructed in finished mode and only
     * switches to ongoing after a status response.
     */
    private boolean showProgress;
    private boolean fromHistory;
    private int roomId;
    private Unbinder unbinder;
    private WCResultRecyclerAdapter adapter;
    /**
     * Created up front and never reassigned: the callbacks copy new data into these instances
     * because the adapter was constructed with them.
     */
    private WCResultSplingDetailBean detailBean = new WCResultSplingDetailBean();
    private WCResultSpllingFinishedDetailBean finishedDetailBean = new WCResultSpllingFinishedDetailBean();

    private void loadDetail() {
        // The settings button is only installed in live mode, so the history detail view never
        // offers room settings.
        if (fromHistory) {
            presenter.showRoundResult(roomId);
        } else {
            mToolBar.setRightButton1Icon(R.drawable.ic_tune_vert);
            mToolBar.setRightButton1OnClickListener(this::onSettingsClick);
            presenter.showRoundStatus(roomId);
        }
    }

    private void updateAdapterMode() {
        showProgress = !fromHistory;
        adapter.setOngoing(showProgress);
        adapter.notifyDataSetChanged();
    }

    private void initToolBar() {
        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setTitle(getString(R.string.competition_result));
        mToolBar.setBackButtonOnClickListener(this::onBackClick);
    }

    private void onSettingsClick(View v) {
        if (!NetworkUtils2.isConnected(this)) {
            ToastHelper.showToast(getResources().getString(R.string.network_unavailable));
            return;
        }
        // Does nothing until a status response with room details has been copied into detailBean.
        if (detailBean != null && detailBean.getSpellingHomeDetailVo() != null) {
            WCRoomConfigBean roomConfig = RoomStatusManager.roomConfig;
            Intent intent = new Intent(this, WCRoomSettingActivity.class);
            // A houseOwner value of 1 marks the viewer as the room creator; any other value opens
            // settings as a non-creator.
            intent.putExtra("IS_ROOM_CREATER", detailBean.getSpellingHomeDetailVo().getHouseOwner() == 1);
            intent.putExtra("IS_CREATE_ROOM", false);
            intent.putExtra("COMPETITION_MODE", detailBean.getSpellingHomeDetailVo().getHoemType());
            intent.putExtra("NUMBER_LIMIT", detailBean.getSpellingHomeDetailVo().getNumbersLimit());
            intent.putExtra("TARGET_NUMBER_DEFAULT", detailBean.getSpellingHomeDetailVo().getTargetwords());
            intent.putExtra("TARGET_TIME_DEFAULT", detailBean.getSpellingHomeDetailVo().getTargetminute());
            // The room config comes from the static RoomStatusManager field, not from this
            // screen's response.
            intent.putExtra("ROOM_CONFIG", roomConfig);
            intent.putExtra("IS_FROM_RESULT", true);
            intent.putExtra("ROOM_ID", detailBean.getSpellingHomeDetailVo().getHomeId());
            // Request code 17 is matched in onActivityResult.
            startActivityForResult(intent, 17);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Re-requests in whichever mode fromHistory selects, then re-evaluates connectivity; the
     * request itself is sent even when offline.
     */
    private void onRetryClick(View v) {
        loadDetail();
        mNoNetWorkView.setVisibility(NetworkUtils2.isConnected(App.getAppContext())?View.GONE:View.VISIBLE);
    }

    private void initView() {
        mRALMVResult.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white));
        // Built once, with the shared bean instances and showProgress still false.
        adapter = new WCResultRecyclerAdapter(this, showProgress, detailBean, finishedDetailBean);
        mRALMVResult.setAdapter(adapter);
        mRALMVResult.setOnEventListener(new RefreshAndLoadMoreView.OnRefreshListener() {
            @Override
            public void refresh() {
                loadDetail();
            }

            @Override
            public void loadMore() {
            }
        });
        mNoNetWorkView.setVisibility(NetworkUtils2.isConnected(App.getAppContext())?View.GONE:View.VISIBLE);
        mNoNetWorkView.setErrorClickListener(this::onRetryClick);
    }

    @Override
    public void showResultDetail(WCResultSplingDetailBean wcResultSplingDetailBean) {
        mRALMVResult.setRefreshLoading(false);
        // The response counts as empty when it is null, lacks room details, or has no ranking
        // entries; e.g. details with an empty ranking list still show the no-data view and leave
        // detailBean holding its earlier contents.
        if (wcResultSplingDetailBean == null || wcResultSplingDetailBean.getSpellingHomeDetailVo() == null ||
                (wcResultSplingDetailBean.getSpellingHomeRankingInfoVos() == null || wcResultSplingDetailBean.getSpellingHomeRankingInfoVos().size() == 0))  {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            // Copied field by field into the existing detailBean rather than assigning the field,
            // which keeps the instance given to the adapter current.
            detailBean.setData(wcResultSplingDetailBean.getData());
            detailBean.setFlag(wcResultSplingDetailBean.isFlag());
            detailBean.setMsg(wcResultSplingDetailBean.getMsg());
            detailBean.setScode(wcResultSplingDetailBean.getScode());
            detailBean.setSpellingHomeDetailVo(wcResultSplingDetailBean.getSpellingHomeDetailVo());
            detailBean.setSpellingHomeRankingInfoVos(wcResultSplingDetailBean.getSpellingHomeRankingInfoVos());
            // Resets the adapter's elapsed time before the mode switch and redraw.
            adapter.resetElapsed();
            updateAdapterMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the settings screen closes this screen too; any other result keeps it
        // open.
        if (requestCode == 17 && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_competition_result);
        unbinder = ButterKnife.bind(this);
        bindPresenter(new WCResultPresenter(this));

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give live mode and room 0.
            fromHistory = intent.getBooleanExtra("is_from_history", false);
            roomId = intent.getIntExtra("roomId", 0);
        }
        initToolBar();
        initView();
        // Needs the presenter and adapter set up above, since the response callbacks use both.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // unbind clears only the view fields, so adapter is still set here and its countdown can
        // be stopped after unbinding.
        adapter.stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 上报页面进入
        EventTracker.trackClick(fromHistory?"ZJ_P_spell_history_detail":"ZJ_P_spell_history_process");
    }

    @Override
    public void showFinishedResult(WCResultSpllingFinishedDetailBean wcResultSpllingFinishedDetailBean) {
        mRALMVResult.setRefreshLoading(false);
        if (wcResultSpllingFinishedDetailBean == null || wcResultSpllingFinishedDetailBean.getHisSpellingHomeDetailVo() == null ||
                (wcResultSpllingFinishedDetailBean.getSpellingHomeRankingInfoVoList() == null ||
                        wcResultSpllingFinishedDetailBean.getSpellingHomeRankingInfoVoList().size() == 0))  {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            finishedDetailBean.setHisSpellingHomeDetailVo(wcResultSpllingFinishedDetailBean.getHisSpellingHomeDetailVo());
            finishedDetailBean.setSpellingHomeRankingInfoVoList(wcResultSpllingFinishedDetailBean.getSpellingHomeRankingInfoVoList());
            // Finished results always take the adapter out of ongoing mode, even if
            // updateAdapterMode set showProgress to true earlier.
            adapter.setOngoing(false);
            adapter.notifyDataSetChanged();
        }
    }
}
