/*
 * Fragment base that runs its subclass's init hook as soon as the host activity reports it is
 * created, without waiting for visibility.
 */
package com.app.main.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class InstantInitFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInstantInit();
    }

    /**
     * Fragment init method, called from onActivityCreated
     */
    protected abstract void onInstantInit();
}
