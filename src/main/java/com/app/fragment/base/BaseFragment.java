/*
 * Fragment base with a helper that finishes the host activity when one is attached.
 */
package com.app.fragment.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected void finishActivity(){
        if(getActivity()!=null){
            getActivity().finish();
        }
    }
}
