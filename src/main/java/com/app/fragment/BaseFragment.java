/*
 * An empty Fragment subclass that adds no state or behavior of its own.
 */
package com.app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
