/*
 * Base activity that plays a left-in slide on entry and a right-out slide on exit, and skips
 * either one when the home key interrupted the screen. It does this by registering itself as
 * BASEActivity's visibility listener after running the onInitialize hook.
 */
package com.app.activity.base;

import android.os.Bundle;

import com.app.application.App;
import com.ixlefen.authorapp.R;

public class ActivityBase extends BASEActivity implements BASEActivity.VisibilityListener {
    @Override
    public void animateEnter(boolean wasInterrupted)
    {
        if (!wasInterrupted)
        {
            overridePendingTransition(R.anim.activity_left_in, 0);
        }
    }

    @Override
    public void animateExit(boolean wasInterrupted)
    {
        if (!wasInterrupted)
        {
            overridePendingTransition(0, R.anim.activity_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (App) getApplication();

        // Subclasses override this hook; it runs after super.onCreate, so mContext and mApp are
        // already set.
        onInitialize();
        setVisibilityListener(this);
    }

    protected void onInitialize()
    {

    }
}
