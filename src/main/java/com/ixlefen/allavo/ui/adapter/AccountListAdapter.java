/*
 * String list adapter for accounts whose row views come from the native getView, with an inflater
 * taken from the construction context.
 */
package com.ixlefen.allavo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import shellsuperv.vmppro;

/**
 * 账号列表的适配器( AccountListAdapter )
 */
public class AccountListAdapter extends ArrayAdapter<String> {
    protected LayoutInflater mInflater;
    static {
        vmppro.init(1372);
    }

    public AccountListAdapter(Context context, int resource, String[] objects) {
        // ArrayAdapter wraps the array in a fixed-size list, so add and remove throw
        // UnsupportedOperationException.
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }
    public native View getView(int position, View convertView, ViewGroup parent);
}
