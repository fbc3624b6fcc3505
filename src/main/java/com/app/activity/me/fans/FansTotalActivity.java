/*
 * Shows a screen that fetches a fan summary and then shows a total with a per-station list, a
 * zero-fans message, or an error view with reload and close. onCreate binds the views and calls
 * initView, which wires listeners, shows the loading popup, attaches the adapter and then starts
 * loadData. loadData runs the request on an IO thread and delivers the result on the main thread,
 * either to handleFansResponse or to the error callback; each path dismisses the loading popup.
 * The reload button shows the popup again and repeats the request.
 */
package com.app.activity.me.fans;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.RxActivity;
import com.app.beans.me.FansBean;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.LoadingPopupWindow;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansTotalActivity extends RxActivity implements View.OnClickListener {
    @BindView(R.id.view_bg)
    View view_bg;
    @BindView(R.id.ll_iv_close)
    LinearLayout ll_iv_close;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rl_toolbar;
    @BindView(R.id.nes_sv_list)
    NestedScrollView nes_sv_list;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.ll_total)
    LinearLayout ll_total;
    @BindView(R.id.tv_fans_total_num)
    TextView tv_fans_total_num;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.tv_fans_total_description)
    TextView tv_fans_total_description;
    @BindView(R.id.tv_fans_total_description_nofans)
    TextView tv_fans_total_description_nofans;
    @BindView(R.id.ll_total_zero)
    LinearLayout ll_total_zero;
    @BindView(R.id.rv_station_list)
    RecyclerView rv_station_list;
    @BindView(R.id.divide_line)
    View divide_line;
    @BindView(R.id.ll_default_empty)
    LinearLayout ll_default_empty;
    @BindView(R.id.tv_reload)
    TextView tv_reload;
    @BindView(R.id.tv_close)
    TextView tv_close;

    /**
     * Created in initView before the first request; each response path dismisses it, and onDestroy
     * dismisses it again.
     */
    private LoadingPopupWindow loadingDialog = null;
    private MeApi fansService = new MeApi();
    /**
     * Rows parsed from the response are appended here and then handed to the adapter, which copies
     * them.
     */
    private List<FansBean> fansList = new ArrayList<>();
    /**
     * Created in initView before loadData runs, so handleFansResponse can always reach it.
     */
    private FansDetailAdapter detailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_total);
        // Must follow setContentView, because the bindings look up their views in the layout just
        // set.
        ButterKnife.bind(this);
        hideNavigationBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the background as the screen pauses and sets the exit transition to slide out,
        // with no animation for the screen coming in.
        view_bg.setVisibility(View.GONE);
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从底部滑入动画
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        //延迟显示背景
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the main thread, so this runs on the main looper and
                // may touch the view.
                view_bg.setVisibility(View.VISIBLE);
            }
        }, 350L);
    }

    /**
     * Swaps the content for the error view that holds the reload and close buttons.
     */
    private void showEmptyState() {
        ll_default_empty.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.GONE);
    }

    private void loadData() {
        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // lets both callbacks change views; an exception thrown in handleFansResponse is passed by
        // RxJava to the error callback below.
        addDisposable(fansService.fetchProfileRaw()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> handleFansResponse(response),
                        new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                showEmptyState();
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                // Like the network error path, this dismisses the popup and falls
                                // back to the error view.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                showEmptyState();
                            }
                        }
                )
        );
    }

    /**
     * Fills either the total-with-list layout or the zero-fans layout, chosen by the numeric value
     * of totalFans.
     */
    private void handleFansResponse(HttpResponse response) throws Exception {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Serialising the results with Gson and reparsing them gives a JSONObject, so fields can
        // be read with opt* whatever type getResults returns.
        JSONObject fansInfo = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
        ll_default_empty.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);
        // The total is parsed as a float, so "12.5" takes the list branch and "0" takes the zero
        // branch; a missing or non-numeric value makes parseFloat throw and ends this method
        // early.
        if (Float.parseFloat(fansInfo.optString("totalFans")) > 0) {
            tv_fans_total_num.setText(fansInfo.optString("totalFans"));
            tv_unit.setText(fansInfo.optString("totalFansUnit"));
            // The unit view is hidden when the unit is empty or null.
            tv_unit.setVisibility(MiscUtils.isEmptyOrNull(fansInfo.optString("totalFansUnit"))?View.GONE:View.VISIBLE);
            tv_fans_total_description.setText(fansInfo.optString("explainShowTxt"));

            tv_fans_total_description.setVisibility(View.VISIBLE);
            tv_fans_total_description_nofans.setVisibility(View.GONE);

            // optJSONArray gives null when "details" is absent or not an array, and no rows are
            // added then.
            JSONArray details = fansInfo.optJSONArray("details");
            if (details != null && details.length() > 0) {
                for (int i = 0; i < details.length(); i++) {
                    // getJSONObject throws if an element of details is not an object.
                    JSONObject fanItem = details.getJSONObject(i);
                    FansBean fansBean = new FansBean();
                    fansBean.setStationIcon(fanItem.optString("iconPlatform"));
                    fansBean.setStationName(fanItem.optString("namePlatform"));
                    fansBean.setFansNum(fanItem.optString("fans"));
                    fansBean.setFansUtil(fanItem.optString("fansUnit"));
                    // optDouble gives NaN when percent is missing; in the adapter (1.0 - NaN) *
                    // 100 is NaN, and the int cast turns that into progress 0.
                    fansBean.setFansRatio(fanItem.optDouble("percent"));
                    fansList.add(fansBean);
                }
            }
            ll_total.setVisibility(View.VISIBLE);
            divide_line.setVisibility(View.VISIBLE);
            rv_station_list.setVisibility(View.VISIBLE);
            ll_total_zero.setVisibility(View.GONE);
            // The adapter copies the list and redraws every row.
            detailAdapter.setData(fansList);
        } else {
            // The zero branch hides the total, the divider and the list, and puts the explanation
            // text in the no-fans text view.
            ll_total.setVisibility(View.GONE);
            divide_line.setVisibility(View.GONE);
            rv_station_list.setVisibility(View.GONE);
            ll_total_zero.setVisibility(View.VISIBLE);
            tv_fans_total_description_nofans.setText(fansInfo.optString("explainShowTxt"));

            tv_fans_total_description_nofans.setVisibility(View.VISIBLE);
            tv_fans_total_description.setVisibility(View.GONE);
        }
    }

    private void initView() {
        loadingDialog = new LoadingPopupWindow(this);
        rl_toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch on the toolbar, so the event is not handled
                // anywhere else.
                return true;
            }
        });
        view_bg.setOnClickListener(this);
        ll_iv_close.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_reload.setOnClickListener(this);

        // The popup is shown before the first request; the success and error paths both dismiss
        // it.
        loadingDialog.show(nes_sv_list, true);

        detailAdapter = new FansDetailAdapter(this);
        //列表
        rv_station_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_station_list.setAdapter(detailAdapter);

        loadData();

    }

    @Override
    public void onClick(View v) {
        // Both close buttons log a click event and finish; tapping the background finishes without
        // logging; reload shows the popup again and re-runs loadData.
        switch (v.getId()) {
            case R.id.ll_iv_close:
                EventTracker.trackClick("ZJ_332_A03");
                finish();
                break;
            case R.id.view_bg:
                finish();
                break;
            case R.id.tv_close:
                EventTracker.trackClick("ZJ_332_A02");
                finish();
                break;
            case R.id.tv_reload:
                EventTracker.trackClick("ZJ_332_A04");
                if (loadingDialog != null) {
                    loadingDialog.show(nes_sv_list, true);
                }
                loadData();
                break;
            default:
                break;
        }
    }
}
