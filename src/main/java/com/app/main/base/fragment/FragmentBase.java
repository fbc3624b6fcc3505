/*
 * Fragment base that runs the initData hook in onCreate, before any view exists. It lets a
 * subclass inflate its root view once and reuse it.
 */
package com.app.main.base.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.application.App;

@SuppressLint("ValidFragment")
public class FragmentBase extends Fragment {

    protected View rootView;
    protected App app;

    protected void inflateView(LayoutInflater inflater, int res) {
        // Later calls keep the first view, so its state survives when the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(res, null);
        }
        // The view is removed from any old parent so it can be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    protected void initData() {
    }

    public boolean isActivityUnavailable() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded();
    }

}
