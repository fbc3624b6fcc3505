/*
 * Shows a fans summary in a window as wide as the screen but only as tall as its content, with
 * enter and exit animations. On creation it shows loading and fetches raw profile data. renderFans
 * then shows either the total with a per-platform list or a zero-fans panel. A network or server
 * error shows an empty panel whose reload button repeats the fetch. Close buttons and the
 * background view finish the activity, and most taps report an event id first.
 */
package com.app.main.me.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.me.fans.FansDetailAdapter;
import com.app.beans.me.FansBean;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansTotalActivity extends RxActivity implements View.OnClickListener {

    @BindView(R.id.view_bg)
    View viewBg;
    @BindView(R.id.ll_iv_close)
    LinearLayout llIvClose;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.nes_sv_list)
    NestedScrollView nesSvList;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;
    @BindView(R.id.tv_fans_total_num)
    TextView tvFansTotalNum;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_fans_total_description)
    TextView tvFansTotalDes;
    @BindView(R.id.tv_fans_total_description_nofans)
    TextView tvNofansDes;
    @BindView(R.id.ll_total_zero)
    LinearLayout llTotalZero;
    @BindView(R.id.rv_station_list)
    RecyclerView rvStationList;
    @BindView(R.id.divide_line)
    View divLine;
    @BindView(R.id.ll_default_empty)
    LinearLayout llDefEmpty;
    @BindView(R.id.tv_reload)
    TextView tvReload;
    @BindView(R.id.tv_close)
    TextView tvClose;

    private FansDetailAdapter adapter;

    private MeApi api = new MeApi();

    /**
     * renderFans appends each parsed detail row here, and the whole list is handed to the adapter.
     */
    private List<FansBean> fansList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_total);
        ButterKnife.bind(this);

        // Height wraps the content instead of filling the screen, so the area behind the panel
        // stays visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applying the transition in onPause plays the exit animation on leaving. onResume plays
        // the enter animation.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The results object is serialized by JsonUtils and reparsed with org.json so fields can be
     * read with opt* defaults. Because this runs as the RxJava success consumer, any exception
     * thrown here is routed to the subscription's error consumer.
     */
    private void renderFans(HttpResponse response) throws Exception {
        dismissLoading();
        JSONObject data = new JSONObject(JsonUtils.get().toJson(response.getResults()));

        llDefEmpty.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);

        // totalFans is read as text and parsed. For example, "1.5" counts as positive and shows
        // the total, while "0" shows the zero panel. An absent field yields "", which parseFloat
        // rejects with NumberFormatException.
        if (Float.parseFloat(data.optString("totalFans")) > 0) {
            tvFansTotalNum.setText(data.optString("totalFans"));
            tvUnit.setText(data.optString("totalFansUnit"));
            // The unit label is hidden when the response gives no unit text.
            tvUnit.setVisibility(StringUtils.isEmpty(data.optString("totalFansUnit")) ? View.GONE : View.VISIBLE);
            tvFansTotalDes.setText(data.optString("explainShowTxt"));
            tvFansTotalDes.setVisibility(View.VISIBLE);
            tvNofansDes.setVisibility(View.GONE);
            // Each detail entry becomes one FansBean. Missing string fields become "", and a
            // missing percent becomes NaN through optDouble.
            JSONArray jsonArray = data.optJSONArray("details");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FansBean fansBean = new FansBean();
                    fansBean.setStationIcon(jsonObject.optString("iconPlatform"));
                    fansBean.setStationName(jsonObject.optString("namePlatform"));
                    fansBean.setFansNum(jsonObject.optString("fans"));
                    fansBean.setFansUtil(jsonObject.optString("fansUnit"));
                    fansBean.setFansRatio(jsonObject.optDouble("percent"));
                    fansList.add(fansBean);
                }

            }
            llTotal.setVisibility(View.VISIBLE);
            divLine.setVisibility(View.VISIBLE);
            rvStationList.setVisibility(View.VISIBLE);
            llTotalZero.setVisibility(View.GONE);
            adapter.setData(fansList);
        } else {
            llTotal.setVisibility(View.GONE);
            divLine.setVisibility(View.GONE);
            rvStationList.setVisibility(View.GONE);
            llTotalZero.setVisibility(View.VISIBLE);
            tvNofansDes.setText(data.optString("explainShowTxt"));
            tvNofansDes.setVisibility(View.VISIBLE);
            tvFansTotalDes.setVisibility(View.GONE);

        }

    }

    private void initView() {
        // Returning true consumes every touch on the toolbar, so it is not passed on.
        rlToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        viewBg.setOnClickListener(this);
        llIvClose.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvReload.setOnClickListener(this);

        // The loading indicator is dismissed either by renderFans or by the error callbacks.
        showLoading(true);

        adapter = new FansDetailAdapter(this);
        rvStationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvStationList.setAdapter(adapter);

        loadFans();
    }

    /**
     * Swaps the content area for the empty panel, which holds the reload button.
     */
    private void showEmptyState() {
        llDefEmpty.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
    }

    private void loadFans() {
        // The fetch runs on the io scheduler and the result is delivered on the main thread. Both
        // error kinds dismiss loading and show the empty panel; network errors also run
        // ErrorCallback's default handling.
        addDisposable(api.fetchProfileRaw().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> renderFans(response)
                        , new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException cause) {
                                super.onNetError(cause);
                                dismissLoading();
                                showEmptyState();
                            }

                            @Override
                            public void onServerError(ServerException cause) {
                                dismissLoading();
                                showEmptyState();
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        // The two close buttons and reload each report their own event id. A background tap
        // finishes without reporting.
        switch (v.getId()) {
            case R.id.ll_iv_close:
                ReportUtils.report("ZJ_332_A03");
                finish();
                break;
            case R.id.tv_close:
                ReportUtils.report("ZJ_332_A02");
                finish();
                break;
            case R.id.tv_reload:
                ReportUtils.report("ZJ_332_A04");
                // Loading is shown again before refetching, because renderFans and the error
                // callbacks dismiss it.
                showLoading(true);
                loadFans();
                break;
            case R.id.view_bg:
                finish();
                break;
            default:
                break;
        }
    }

}
