/*
 * Splash activity whose lifecycle, banner handling and helpers are native methods; only the
 * countdown timer is written in Java. The listener classes in this package reach it through its
 * static O1, P1, Q1, R1, S1 and T1, always passing the activity as the first argument. The static
 * block calls vmppro.init for 26 values, from 2650 down to 2625, once when the class loads, which
 * is before any of its members can run.
 */
package com.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.BASEActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.message.ScreenBanner;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import shellsuperv.vmppro;

public class StartActivity extends BASEActivity {

    private boolean mSkipped = false;
    private SkipTimer mSkipTimer;
    private Context mContext2;
    private TextView mSkipView;
    private RelativeLayout mRootLayout;
    protected CompositeDisposable mSubscription;

    static {
        vmppro.init(2650);
        vmppro.init(2649);
        vmppro.init(2648);
        vmppro.init(2647);
        vmppro.init(2646);
        vmppro.init(2645);
        vmppro.init(2644);
        vmppro.init(2643);
        vmppro.init(2642);
        vmppro.init(2641);
        vmppro.init(2640);
        vmppro.init(2639);
        vmppro.init(2638);
        vmppro.init(2637);
        vmppro.init(2636);
        vmppro.init(2635);
        vmppro.init(2634);
        vmppro.init(2633);
        vmppro.init(2632);
        vmppro.init(2631);
        vmppro.init(2630);
        vmppro.init(2629);
        vmppro.init(2628);
        vmppro.init(2627);
        vmppro.init(2626);
        vmppro.init(2625);
    }

    private native  void V1() ;

    private native  void W1() ;

    static native  void O1(StartActivity activity, List banners) ;

    static native  void P1(StartActivity activity) ;

    private native  void X1() ;

    private native void Y1(Boolean ignored) throws Exception ;

    private native  void a2(View view) ;

    private native  void c2(DialogInterface dialog, int which) ;

    private native  void e2(List<ScreenBanner> banners) ;

    private native  void f2() ;

    private native  void login() ;

    static native  boolean Q1(StartActivity activity) ;

    static native  boolean R1(StartActivity activity, boolean skipped) ;

    static native  SkipTimer S1(StartActivity activity) ;

    static native  TextView T1(StartActivity activity) ;

    protected native  void U1(Disposable subscription) ;

    @Override
    protected native  void onCreate(Bundle savedInstanceState) ;

    public native  void Z1(Boolean ignored) ;

    @Override
    protected native  void onDestroy() ;

    public native  void onEventMainThread(EventBusType<Object> eventBus) ;

    protected native void h2() ;

    @Override
    protected native  void onPause() ;

    @Override
    public native void onResume() ;

    /**
     * Inner class, so it reaches the activity through StartActivity.this; both callbacks return
     * without effect while Q1 reports true.
     */
    class SkipTimer extends CountDownTimer {
        public SkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (StartActivity.Q1(StartActivity.this)) {
                return;
            }
            // When the countdown runs out, it repeats what the skip button does, except for the R1
            // call.
            StartActivity.T1(StartActivity.this).setText(StartActivity.this.getString(R.string.skipping));
            StartActivity.P1(StartActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (StartActivity.Q1(StartActivity.this)) {
                return;
            }
            // Integer division truncates, so 4700 ms remaining shows the skip string followed by "
            // 4".
            StartActivity.T1(StartActivity.this).setText(StartActivity.this.getString(R.string.skip) + " " + millisUntilFinished / 1000L);
        }
    }

    public native  void b2(View view) ;

    public native  void d2(DialogInterface dialog, int which) ;

    native  void g2();
}
