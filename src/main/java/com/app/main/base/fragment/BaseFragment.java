/*
 * Fragment base whose loading helpers forward to the hosting BASEActivity and do nothing when the
 * host is gone, detached or finishing.
 */
package com.app.main.base.fragment;

import androidx.fragment.app.Fragment;

import com.app.activity.base.BASEActivity;

public class BaseFragment extends Fragment {
    public boolean isActivityUnavailable() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded();
    }

    public void setLoading(boolean loading) {
        try {
            // Any RuntimeException, such as a failed cast when the host is not a BASEActivity, is
            // ignored.
            if (isActivityUnavailable()) return;
            ((BASEActivity) getActivity()).showLoading(loading);
        } catch (RuntimeException e) {
        }
    }

    public void dismissLoading() {
        try {
            if (isActivityUnavailable()) return;

            ((BASEActivity) getActivity()).dismissLoading();
        } catch (RuntimeException e) {
        }
    }
}
