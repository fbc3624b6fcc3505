/*
 * Base activity for model screens: it sets a shared layout and slides the screen in from the
 * bottom on resume and out toward the bottom on pause.
 */
package com.app.author.base;

import android.os.Bundle;

import com.app.base.BasePresenter;
import com.app.base.RxBaseActivity;
import com.ixlefen.authorapp.R;

public class BaseModelActivity<T extends BasePresenter> extends RxBaseActivity<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_model);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A zero enter animation leaves the incoming screen still while this one slides down.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }
}
