/*
 * List adapter over PhoneAreaBean rows that keeps the context and the row layout id given at
 * construction. Every BaseAdapter method is native, as are setNewData, getData and convert, which
 * takes a ViewHolder and one bean.
 */
package com.ixlefen.allavo.ui.phone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlefen.allavo.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import shellsuperv.vmppro;

public class PhoneAreaAdapter extends BaseAdapter {
    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(243);
        vmppro.init(242);
        vmppro.init(241);
        vmppro.init(240);
        vmppro.init(239);
        vmppro.init(238);
        vmppro.init(237);
    }

    /**
     * Private and native; it pairs a ViewHolder with the bean for one row.
     */
    private native void convert(ViewHolder viewHolder, PhoneAreaBean phoneAreaBean);

    private Context context;
    private int layoutId;
    /**
     * Starts as an empty ArrayList rather than null, so the field holds a list from construction
     * onward.
     */
    private List<PhoneAreaBean> list = new ArrayList<>();

    public native int getCount();

    public native List<PhoneAreaBean> getData();

    public native Object getItem(int position);

    public native long getItemId(int position);

    public native View getView(int position, View convertView, ViewGroup parent);

    public native void setNewData(List<PhoneAreaBean> list);

    /**
     * Stores both arguments exactly as given, with no null check; the row list keeps its empty
     * initial value.
     */
    public PhoneAreaAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }
}
