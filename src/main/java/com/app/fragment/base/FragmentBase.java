/*
 * Fragment base that runs initData during onCreate, before any view exists, and offers
 * inflateLayout to reuse one root view when the view is recreated.
 */
package com.app.fragment.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public class FragmentBase extends Fragment {

	protected View rootView;

	/**
	 * Inflates only on the first call; later calls detach the cached view from its old parent so
	 * it can be attached again.
	 */
	protected void inflateLayout(LayoutInflater inflater, int layoutId) {
		if(rootView == null){
			rootView = inflater.inflate(layoutId, null);
		}
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
        	parent.removeView(rootView);
        }
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	protected void initData() {
		
	}
}
