/*
 * String adapter for email suggestions whose getView is native and which holds a user name set
 * through the native setUsername.
 */
package com.ixlefen.allavo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import shellsuperv.vmppro;

public class EmailAutoCompleteAdapter extends ArrayAdapter<String> {

    public EmailAutoCompleteAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    /**
     * Declared after the constructor but still null until setUsername is called.
     */
    private String mUserName;

    public native void setUsername(String userName);


    public native View getView(int position, View convertView, ViewGroup parent) ;
    static {
        vmppro.init(1371);
        vmppro.init(1370);
    }
}
