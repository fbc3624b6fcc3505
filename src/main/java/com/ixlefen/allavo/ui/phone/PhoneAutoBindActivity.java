/*
 * Screen built on TeenagerBaseActivity that handles its own clicks. Setup, back handling, the
 * first request, the auto-bind action and drawing the app icon into an ImageView are all native.
 */
package com.ixlefen.allavo.ui.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixlefen.allavo.ui.teenager.TeenagerBaseActivity;

import shellsuperv.vmppro;

public class PhoneAutoBindActivity extends TeenagerBaseActivity implements View.OnClickListener {
    // Binds the natively implemented methods of this class.
    static {
        // There are six init calls, one for each native method below.
        vmppro.init(274);
        vmppro.init(273);
        vmppro.init(272);
        vmppro.init(271);
        vmppro.init(270);
        vmppro.init(269);
    }

    private native void initRequest();

    private native void onAutoBindPhone();

    private native void showAppIcon(ImageView imageView);

    public native void onBackPressed();

    public native void onClick(View view);

    protected native void onCreate(Bundle bundle);
}
