/*
 * Shows the red-envelope types the server offers, one option button per type, and sends each tap
 * to the right screen. Loading is driven by connectivity broadcasts. The receiver is registered in
 * onResume and removed in onPause. On connect it fetches the type list once, guarded by
 * typeListLoaded. On disconnect it draws the list that onTypesLoaded last cached in preferences.
 * Each tap reads its type from the button's tag. Ruletype 9 checks a status and may open a payment
 * web page. Ruletype 3 opens the command-envelope screen, and every other type opens the normal
 * send screen. Rx requests are collected by addDisposable and disposed in onDestroy.
 */
package com.app.activity.message.envelope;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.FragmentActivity;
import com.app.beans.message.EnvelopeTypeBean;
import com.app.commponent.PerManager;
import com.app.fragment.envelope.EnvelopeTotalRecordFragment;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.OptionButtonWithSubContentView;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import com.app.utils.StatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Registered under this ARouter path so it can be opened by path as well as by class.
 */
@Route(path = "/hongbao/sendHB")
public class EnvelopeSendActivity extends ActivityBase implements View.OnClickListener {
    private RelativeLayout backLayout;
    private RelativeLayout recordLayout;
    private TextView bottomLabel;
    private LinearLayout optionContainer;
    /**
     * Holds this activity, used as the Context for intents built inside lambdas and callbacks.
     */
    private Context context;
    private CoordinatorLayout offsetView;
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Read and written by the network receiver and the server-error callback. Both run on the main
     * thread, so no locking is needed.
     */
    private boolean typeListLoaded = false;
    /**
     * Created in onCreate, before onResume registers the receiver that first uses it.
     */
    MessageApi repository;

    /**
     * Shared by every clickable option button. The bean comes from the tag that showEnvelopeTypes
     * sets on each button.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EnvelopeTypeBean.TypeItemsBean itemsBean = (EnvelopeTypeBean.TypeItemsBean) v.getTag();
            // Ruletype 9 first asks for a status. Only a response with code 2000 opens the payment
            // page in handleBuyResult. Server error 3000 shows its message, and other server
            // errors are silent here.
            if (itemsBean.getRuletype() == 9) {
                addDisposable(repository.getMessageStatus()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((o) -> handleBuyResult(itemsBean, o), new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                if (e.getCode() == 3000) {
                                    ToastHelper.showToast(e.getMessage());
                                }
                            }
                        }));
            } else {
                Intent intent = new Intent();
                // Ruletype 3 goes to the command screen. Every other ruletype goes to the normal
                // screen, and only that branch records the click event.
                if (itemsBean.getRuletype() == 3) {
                    intent.setClass(EnvelopeSendActivity.this, EnvelopeSendCommandActivity.class);
                } else {
                    intent.setClass(EnvelopeSendActivity.this, EnvelopeSendNormalActivity.class);
                    EventTracker.trackClick("ZJ_D08");
                }
                // These keys carry the normal screen's prefix, but EnvelopeSendCommandActivity
                // reads the same two keys.
                intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_NAME_KEY", itemsBean.getName());
                intent.putExtra("EnvelopeSendNormalActivity.ENVELOPE_TYPE_KEY", itemsBean.getRuletype());
                EnvelopeSendActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * Any code other than 2000 leaves the user on this screen with no feedback. On 2000 the type's
     * actUrl opens in the web view with the payment target page.
     */
    private void handleBuyResult(EnvelopeTypeBean.TypeItemsBean itemsBean, HttpResponse response) throws Exception {
        if (response.getCode() == 2000) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", itemsBean.getActUrl());
            intent.putExtra("targetPage", "payment");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_send_envelope);
        context = this;
        repository = new MessageApi();

        // initViews must run first because initStatusBar offsets the offsetView that it finds.
        initViews();
        initStatusBar();
    }


    private void initViews() {
        backLayout = findViewById(R.id.rl_envelope_send_back);
        backLayout.setOnClickListener(this);

        recordLayout = findViewById(R.id.rl_envelope_send_record);
        recordLayout.setOnClickListener(this);

        bottomLabel = findViewById(R.id.tv_bottom_label);

        optionContainer = findViewById(R.id.ll_option_envelope);

        offsetView = findViewById(R.id.view_need_offset);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so connectivity changes are handled only while
        // the screen is in the foreground.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P09");
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. That delivery triggers the first load; onCreate never starts a load.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Broadcasts without extras are ignored entirely.
            if (extras != null) {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // Finds the views by id again and reattaches the back and record click listeners
                // on every handled broadcast.
                initViews();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    Logger.e("broadcast", " network " + networkInfo.isConnectedOrConnecting());
                    // Stops a reload on every connected broadcast. The flag is set as soon as the
                    // request starts, not when it succeeds, and is cleared on disconnect or server
                    // error so a later broadcast fetches again.
                    if(!typeListLoaded) {
                        Logger.e("broadcast", " update hb type");
                        loadEnvelopeTypes();
                        typeListLoaded = true;
                    }
                } else {
                    // Cleared so the next connected broadcast fetches the list again.
                    typeListLoaded = false;
                    ToastHelper.showResToast(R.string.network_unavailable);

                    // Reads the same preference file and key that onTypesLoaded writes. Only the
                    // buttons are restored from this cache; bottomLabel keeps whatever it already
                    // showed.
                    String data = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.ENVELOPE_TYPE_LIST.toString(), "");
                    Logger.e("broadcast", " network no=" + data);
                    if (!MiscUtils.isEmptyOrNull(data)) {
                        EnvelopeTypeBean envelopeTypeBean = GsonUtil.getGson().fromJson(data, EnvelopeTypeBean.class);
                        showEnvelopeTypes(envelopeTypeBean);
                    }

                }
            }
        }
    };


    /**
     * A success goes through onTypesLoaded, which caches and then draws the list. A network error
     * only gets the default handling and leaves typeListLoaded set, so another fetch waits for a
     * disconnect broadcast to clear it.
     */
    private void loadEnvelopeTypes() {
        addDisposable(repository.getEnvelopeType()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> onTypesLoaded(o), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);

                    }


                    @Override
                    public void onServerError(ServerException e) {
                        // Lets the next connected broadcast retry after the server refused the
                        // request.
                        typeListLoaded = false;
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    private void showEnvelopeTypes(EnvelopeTypeBean o) {
        // Removes the old buttons first, so a reload or a cache redraw replaces the list rather
        // than adding to it.
        optionContainer.removeAllViews();
        if (o.getItems() != null && o.getItems().size() > 0) {
            for (EnvelopeTypeBean.TypeItemsBean itemsBean : o.getItems()) {
                OptionButtonWithSubContentView optionButtonWithSubContentView = new OptionButtonWithSubContentView(this);
                optionButtonWithSubContentView.setMainContent(itemsBean.getName());
                optionButtonWithSubContentView.setSubContent(itemsBean.getDesc());

                Logger.e("hongbao ", "type =" + itemsBean.getRuletype());

                // Temptype 1 is a filled red button that is always clickable. Temptype 2 is an
                // outlined button, clickable only when enabled is 1 and otherwise dimmed to half
                // alpha. Any other temptype gets no listener, so tapping it does nothing.
                if (itemsBean.getTemptype() == 1) {
                    optionButtonWithSubContentView.setBackground(R.drawable.button_main_selector_red);
                    optionButtonWithSubContentView.setContentColor(R.color.white);
                    optionButtonWithSubContentView.setSubContentColor(R.color.white);
                    optionButtonWithSubContentView.setOnClickListener(itemClickListener);
                }
                if (itemsBean.getTemptype() == 2) {
                    optionButtonWithSubContentView.setContentColor(com.zhihu.matisse.R.color.global_red);
                    optionButtonWithSubContentView.setBackground(R.drawable.button_selector_red);
                    if (itemsBean.getEnabled() != 1) {
                        optionButtonWithSubContentView.setAlpha(.5f);
                        optionButtonWithSubContentView.setClickable(false);
                    } else {

                        optionButtonWithSubContentView.setAlpha(1f);
                        optionButtonWithSubContentView.setClickable(true);
                        optionButtonWithSubContentView.setOnClickListener(itemClickListener);
                    }
                    optionButtonWithSubContentView.setSubContentColor(com.zhihu.matisse.R.color.notification_desc_text_color);
                }

                // The tag is the only link from a tapped view back to its type bean in
                // itemClickListener.
                optionButtonWithSubContentView.setTag(itemsBean);
                optionContainer.addView(optionButtonWithSubContentView);
            }
        }
    }

    private void onTypesLoaded(EnvelopeTypeBean o) throws Exception {
        // The list is serialised with Gson before drawing. The receiver later parses this cache
        // back into an EnvelopeTypeBean when offline.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.ENVELOPE_TYPE_LIST.toString(), GsonUtil.getGson().toJson(o));

        bottomLabel.setText(o.getBottomLabel());

        /** 动态生成多种红包类型并添加到 LinearLayout **/
        showEnvelopeTypes(o);
    }

    /**
     * The container is created on first use, so requests started before any other call are still
     * tracked and disposed in onDestroy.
     */
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    protected void initStatusBar() {
        StatusBarUtils.setTranslucentForOffsetView(this, 0, offsetView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    /**
     * Disposing cancels pending requests so their callbacks do not touch views after destruction.
     */
    public void disposeRequests() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_envelope_send_back:
                onBackPressed();
                break;
            case R.id.rl_envelope_send_record:
                // The record list is shown by the generic FragmentActivity, which receives the
                // fragment's class name as an extra.
                Intent intent = new Intent(this, FragmentActivity.class);
                intent.putExtra("FragmentActivity.FRAGMENT_NAME", EnvelopeTotalRecordFragment.class.getName());
                startActivity(intent);
                break;
        }
    }
}
