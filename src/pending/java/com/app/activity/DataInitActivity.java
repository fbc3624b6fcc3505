/*
 * Keeps a short loading screen up after a login, then opens the main page. onCreate fires a
 * CommentApi request with an empty parameter map and does not wait for it. It then sets the
 * SHOULD_INIT_DATA preference to false and appends the current author id to the JSON list stored
 * under SHOULD_INIT_DATA_ACCOUNT. LoginPhoneActivity reads both keys to decide whether to route a
 * login through this screen. The LoadingCountdown timer alone decides when to move on: its ticks
 * fill the progress bar and its finish launches MainPageActivity.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.base.BASEActivity;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.network.api.CommentApi;
import com.app.utils.IntervalTimer;
import com.app.utils.GsonUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataInitActivity extends BASEActivity {
    /**
     * Created with the activity and passed 5000 and 10 as millisInFuture and countDownInterval; it
     * is started only at the end of onCreate, once the views it touches exist.
     */
    final DataInitActivity.LoadingCountdown countdown = new DataInitActivity.LoadingCountdown(5000, 10);
    private ProgressBar progressBar;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_data_init);
        this.loadInitData();
        // Set false before the request has any result, so later logins skip this screen even if
        // the request fails.
        SpUtils.put(this, PerManager.Key.SHOULD_INIT_DATA.toString(), false);
        List arr = null;
        // An empty string means no list has been stored yet, so the list starts empty instead of
        // being parsed.
        String accounts = (String) SpUtils.get(this, PerManager.Key.SHOULD_INIT_DATA_ACCOUNT.toString(), "");
        if (StringUtils.isEmpty(accounts)) {
            arr = new ArrayList();
        } else {
            arr = (ArrayList) GsonUtils.getGson().fromJson(accounts, (new TypeToken<List<String>>() {
            }).getType());
        }

        // remember that this account's data has been initialised
        ((List) arr).add(UserInfo.getAuthorid(App.getInstance()));
        // The id is appended without a contains check, so repeated visits store it again; the
        // contains test in LoginPhoneActivity is unaffected by duplicates.
        SpUtils.put(this, PerManager.Key.SHOULD_INIT_DATA_ACCOUNT.toString(), GsonUtils.getGson().toJson(arr));
        // Both views must be assigned before countdown.start below, because onTick and onFinish
        // dereference them.
        this.progressBar = (ProgressBar) this.findViewById(R.id.pb_data_init);
        this.statusText = (TextView) this.findViewById(R.id.tv_loading_status);
        this.countdown.start();
    }

    private void loadInitData() {
        (new CommentApi(this)).requestData(new HashMap());
    }

    public class LoadingCountdown extends IntervalTimer {
        public LoadingCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the activity is finishing or destroyed are dropped so no
            // view is touched.
            if (DataInitActivity.this.isFinishing() || DataInitActivity.this.isDestroyed()) {
                return;
            }
            // Progress is time elapsed plus 100: with 5000 ms left it is 100, and with 100 ms left
            // it is 5000.
            DataInitActivity.this.progressBar.setProgress(5100 - (int) millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // The same guard keeps a finished screen from launching the main page a second time.
            if (DataInitActivity.this.isFinishing() || DataInitActivity.this.isDestroyed()) {
                return;
            }
            DataInitActivity.this.statusText.setText("加载完毕，正在进入...");
            Intent intent = new Intent();
            intent.setClass(DataInitActivity.this, MainPageActivity.class);
            // new task, clearing the existing task
            intent.setFlags(268468224);
            // Only the isAutoRegister flag is forwarded, defaulting to false when the extra is
            // absent.
            if (DataInitActivity.this.getIntent() != null) {
                intent.putExtra("isAutoRegister", DataInitActivity.this.getIntent().getBooleanExtra("isAutoRegister", false));
            }

            DataInitActivity.this.startActivity(intent);
            // Finishing removes this screen so back navigation cannot return to it.
            DataInitActivity.this.finish();
        }
    }
}
