/*
 * FragmentActivity base whose onCreate is native; its static block calls vmppro.init once when the
 * class loads.
 */
package com.ixlefen.allavo.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import shellsuperv.vmppro;

public class BaseActivity extends FragmentActivity {

    public BaseActivity(){
    }
    static {
        vmppro.init(1365);
    }

    protected native void onCreate(Bundle savedInstanceState);


}
