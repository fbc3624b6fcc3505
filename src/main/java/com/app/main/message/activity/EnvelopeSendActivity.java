/*
 * Shows the red-envelope types the server offers and sends the user to the matching sending
 * screen. Loading is driven by a connectivity receiver that is registered between onResume and
 * onPause. When a network is up and the loaded flag is clear, it fetches the types, stores their
 * JSON in preferences and builds one option button per type. When offline, it clears the flag and
 * rebuilds the buttons from that stored JSON. Each button carries its type bean as its tag, which
 * the shared click listener reads to choose a destination, and all requests go into one
 * CompositeDisposable that onDestroy disposes.
 */
package com.app.main.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.beans.message.EnvelopeTypeBean;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.FragmentActivity;
import com.app.main.message.fragment.EnvelopeTotalRecordFragment;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.OptionButtonWithSubContentView;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import com.app.utils.prefs.PreferenceUtils;

import com.app.utils.StatusBarUtils;

@Route(path = "/hongbao/sendHB")
public class EnvelopeSendActivity extends ActivityBase implements View.OnClickListener {

    private Context context;

    private RelativeLayout backLayout;
    private RelativeLayout recordLayout;
    private TextView bottomLabel;

    private LinearLayout optionContainer;

    private CoordinatorLayout offsetView;

    MessageApi envelopeService;

    /**
     * Set once a fetch has started so that repeated connected broadcasts do not refetch. It is
     * cleared when the network drops or the server reports an error, which lets the next connected
     * broadcast fetch again.
     */
    private boolean loaded = false;

    protected CompositeDisposable compositeDisposable;

    /**
     * Shared by every clickable option button; it relies on renderTypeList having set each
     * button's tag to its TypeItemsBean.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final EnvelopeTypeBean.TypeItemsBean itemsBean = (EnvelopeTypeBean.TypeItemsBean) view.getTag();
            // Rule type 9 first asks the server for the message status and opens the payment web
            // page only when the response code is 2000. A server error with code 3000 shows its
            // message as a toast.
            if (itemsBean.getRuletype() == 9) {
                addDisposable(envelopeService.getMessageStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpResponse -> openPayment(itemsBean, httpResponse), new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                if (e.getCode() == 3000) {
                                    ToastHelper.showToast(e.getMessage());
                                }
                            }
                        }));
            } else {
                Intent intent = new Intent();

                // Rule type 3 goes to the command envelope screen; every other type goes to the
                // normal screen and is reported. Both screens receive the type's name and rule
                // type as extras.
                if (itemsBean.getRuletype() == 3) {
                    intent.setClass(EnvelopeSendActivity.this, EnvelopeSendCommandActivity.class);
                } else {
                    intent.setClass(EnvelopeSendActivity.this, EnvelopeSendNormalActivity.class);
                    ReportUtils.report("ZJ_D08");
                }
                intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY", itemsBean.getName());
                intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", itemsBean.getRuletype());
                startActivity(intent);
            }
        }

        private void openPayment(EnvelopeTypeBean.TypeItemsBean itemsBean, HttpResponse httpResponse) throws Exception {
            if (httpResponse.getCode() == 2000) {
                // The web view opens the type's action URL and is told through the targetPage
                // extra that it is a payment page.
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", itemsBean.getActUrl());
                intent.putExtra("targetPage", "payment");
                startActivity(intent);
            }

        }

    };

    /**
     * Registering for CONNECTIVITY_ACTION delivers the current sticky broadcast at once, so this
     * runs each time the screen resumes as well as on every later connectivity change.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                initViews();
                if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
                    // 防止广播多次请求
                    if (!loaded) {
                        loadEnvelopeTypes();
                        loaded = true;
                    }
                } else {
                    // 网络不可用
                    loaded = false;
                    ToastHelper.showResToast(R.string.network_unavailable);
                    // Offline, the list last cached by cacheAndRender is shown if one exists. The
                    // bottom label is not restored from the cache, because only cacheAndRender
                    // sets that label.
                    String cacheString = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.ENVELOPE_TYPE_LIST.toString(), "");
                    if (!StringUtils.isEmpty(cacheString)) {
                        EnvelopeTypeBean typeBean = JsonUtils.getInstance().fromJson(cacheString, EnvelopeTypeBean.class);
                        renderTypeList(typeBean);
                    }
                }
            }
        }
    };

    /**
     * A server error is shown and clears loaded, so a later broadcast fetches again. Network
     * errors go to the default handling.
     */
    private void loadEnvelopeTypes() {
        // On success the response is cached and rendered by cacheAndRender on the main thread.
        addDisposable(envelopeService.getEnvelopeType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> cacheAndRender(response), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        loaded = false;
                        ToastHelper.showToast(e.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                    }

                }));
    }

    /**
     * Rebuilds the option list from scratch, so calling it again after a fresh fetch or from the
     * cache leaves no duplicate buttons. A type list with null or no items renders an empty list.
     */
    private void renderTypeList(EnvelopeTypeBean typeBean) {
        try {
            optionContainer.removeAllViews();

            if (typeBean.getItems() != null && typeBean.getItems().size() > 0) {
                for (EnvelopeTypeBean.TypeItemsBean itemsBean : typeBean.getItems()) {
                    OptionButtonWithSubContentView optionButtonWithSubContentView =
                            new OptionButtonWithSubContentView(this);
                    optionButtonWithSubContentView.setMainContent(itemsBean.getName());
                    optionButtonWithSubContentView.setSubContent(itemsBean.getDesc());

                    // Template type 1 always gets the main red style and a click listener.
                    // Template type 2 gets the outlined red style and is clickable only when
                    // enabled equals 1; otherwise it is dimmed to half opacity with no listener.
                    // Any other template type is added with default styling and no listener.
                    if (itemsBean.getTemptype() == 1) {
                        optionButtonWithSubContentView.setBackground(R.drawable.button_main_selector_red);
                        optionButtonWithSubContentView.setContentColor(R.color.gray_1);
                        optionButtonWithSubContentView.setSubContentColor(R.color.gray_1);
                        optionButtonWithSubContentView.setOnClickListener(itemClickListener);
                    }

                    if (itemsBean.getTemptype() == 2) {
                        optionButtonWithSubContentView.setContentColor(R.color.error_1);
                        optionButtonWithSubContentView.setBackground(R.drawable.button_selector_red);

                        if (itemsBean.getEnabled() != 1) {
                            // 禁用
                            optionButtonWithSubContentView.setAlpha(0.5f);
                            optionButtonWithSubContentView.setClickable(false);
                        } else {
                            optionButtonWithSubContentView.setAlpha(1);
                            optionButtonWithSubContentView.setClickable(true);
                            optionButtonWithSubContentView.setOnClickListener(itemClickListener);
                        }

                        optionButtonWithSubContentView.setSubContentColor(R.color.gray_4_5);
                    }
                    optionButtonWithSubContentView.setTag(itemsBean);
                    optionContainer.addView(optionButtonWithSubContentView);
                }
            }
        } catch (RuntimeException e) {

        }
    }

    /**
     * Binds the header buttons to this activity's onClick and looks up the views the other methods
     * render into. It runs in onCreate and again on each network broadcast that carries extras.
     */
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_envelope_send_back);
        backLayout.setOnClickListener(this);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_envelope_send_record);
        recordLayout.setOnClickListener(this);

        bottomLabel = (TextView) findViewById(R.id.tv_bottom_label);

        optionContainer = (LinearLayout) findViewById(R.id.ll_option_envelope);

        offsetView = (CoordinatorLayout) findViewById(R.id.view_need_offset);
    }


    /**
     * The raw response is written to preferences before rendering, so the receiver's offline
     * branch can rebuild the same list later.
     */
    private void cacheAndRender(EnvelopeTypeBean response) throws Exception {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.ENVELOPE_TYPE_LIST.toString(), JsonUtils.getInstance().toJson(response));

        bottomLabel.setText(response.getBottomLabel());
        renderTypeList(response);
    }

    /**
     * Adds a subscription to the composite, creating the composite on first use.
     *
     * @param d RxJava subscription
     */
    protected void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    /**
     * Releases the collected subscriptions.
     */
    public void clearDisposables() {
        if (compositeDisposable != null) {
            // After dispose, a CompositeDisposable disposes anything added to it, which is why
            // this is called only from onDestroy.
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_envelope_send_back:
                onBackPressed();
                break;
            case R.id.rl_envelope_send_record:
                // The record screen is the generic fragment host, told by class name to show
                // EnvelopeTotalRecordFragment.
                Intent intent = new Intent(this, FragmentActivity.class);
                intent.putExtra("FragmentActivity.FRAGMENT_NAME",
                        EnvelopeTotalRecordFragment.class.getName());
                startActivity(intent);
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_envelope);

        // context and envelopeService are set here, before any click or broadcast can use them;
        // the receiver is registered only later, in onResume.
        context = this;
        envelopeService = new MessageApi();

        // The views must exist before adjustStatusBar uses offsetView and before the first
        // broadcast renders into them.
        initViews();

        adjustStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no broadcasts arrive while the screen is in
        // the background.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P09");
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 沉浸式状态栏
     */
    protected void adjustStatusBar() {
        StatusBarUtils.setTranslucentForOffsetView(this, 0, offsetView);
    }

}
