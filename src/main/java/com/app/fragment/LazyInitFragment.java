/*
 * Fragment base that defers the subclass's lazyLoad until the view exists and the fragment is
 * marked visible, then runs it at most once per instance, because isDataLoaded is never reset.
 */
package com.app.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyInitFragment extends Fragment {

    private boolean isViewCreated;
    private boolean isVisibleToUser;
    private boolean isDataLoaded;

    /**
     * Called from both lifecycle hooks, so whichever one satisfies the last condition triggers
     * lazyLoad; after that, isDataLoaded blocks any repeat.
     */
    public void loadIfReady() {
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

    /**
     * Implemented by subclasses to load their data.
     */
    protected abstract void lazyLoad();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadIfReady();
    }
}
