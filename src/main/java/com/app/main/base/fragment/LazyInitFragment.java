package com.app.main.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyInitFragment extends Fragment {
    /**
     * The two flags can arrive in either order; loading waits until both are true.
     */
    private boolean activityCreated;
    private boolean visibleToUser;
    private boolean lazyLoaded;

    /**
     * when activity created or the user visible hint changes,
     * try to load fragment once both are true
     */
    public void loadIfReady() {
        // A visible hint that is never set keeps visibleToUser false, so onLazyInit never runs.
        if (activityCreated && visibleToUser && !lazyLoaded) {
            onLazyInit();
            // Set after the call, so if onLazyInit throws, the next trigger tries again; the flag
            // is never reset.
            lazyLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    /**
     * Fragment lazy init method, called once after activity created and fragment visible to user
     */
    protected abstract void onLazyInit();
}
