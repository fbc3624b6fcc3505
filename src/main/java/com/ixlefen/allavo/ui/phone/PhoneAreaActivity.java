/*
 * Screen for picking a phone area, built on TeenagerBaseActivity and listening for list item
 * clicks. Its creation, back handling, data request and exit steps are all native. The
 * phoneAreaAdapter field holds the list adapter. The static _access$ methods are the way nested
 * classes reach private members; _access$100 hands out the adapter.
 */
package com.ixlefen.allavo.ui.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlefen.allavo.ui.teenager.TeenagerBaseActivity;

import shellsuperv.vmppro;

public class PhoneAreaActivity extends TeenagerBaseActivity implements AdapterView.OnItemClickListener {
    // Binds the natively implemented methods of this class.
    static {
        // There are seven init calls for the seven native methods declared below.
        vmppro.init(268);
        vmppro.init(267);
        vmppro.init(266);
        vmppro.init(265);
        vmppro.init(264);
        vmppro.init(263);
        vmppro.init(262);
    }

    static native void _access$000(PhoneAreaActivity activity);

    static native PhoneAreaAdapter _access$100(PhoneAreaActivity activity);

    private native void exitPage();

    private native void requestData();

    private PhoneAreaAdapter phoneAreaAdapter;

    public native void onBackPressed();

    @Override
    protected native void onCreate(Bundle bundle);

    @Override
    public native void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
