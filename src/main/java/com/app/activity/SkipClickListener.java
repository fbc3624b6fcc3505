/*
 * Handles the skip button: it calls StartActivity.R1 with true, sets the TextView returned by T1
 * to the "skipping" string, then calls P1, the same steps the countdown's onFinish ends with.
 */
package com.app.activity;

import android.view.View;

import com.ixlefen.authorapp.R;

class SkipClickListener implements View.OnClickListener {
    final StartActivity activity;

    SkipClickListener(StartActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        StartActivity.R1(activity, true);
        StartActivity.T1(activity).setText(activity.getString(R.string.skipping));
        StartActivity.P1(activity);
    }
}
