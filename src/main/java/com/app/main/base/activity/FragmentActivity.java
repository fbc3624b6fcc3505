/*
 * Hosts a single fragment and passes the intent extras to it as its arguments. The fragment class
 * name comes from the intent extra, or is ConsultSendFragment when the intent action contains the
 * consult marker.
 */
package com.app.main.base.activity;

import com.app.activity.base.ActivityBase;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.main.message.fragment.ConsultSendFragment;
import com.app.utils.StringUtils;
import com.ixlefen.authorapp.R;

public class FragmentActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        String fragmentClassName = getIntent().getStringExtra("FragmentActivity.FRAGMENT_NAME");
        String action = getIntent().getAction();
        if (!StringUtils.isEmpty(action) && action.contains("consult.myconsult"))
            fragmentClassName = ConsultSendFragment.class.getName();
        // After a restore the fragment manager brings back the earlier fragment, so no new one is
        // added.
        if (savedInstanceState != null)
            return;
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        Fragment f;
        try {
            f = (Fragment) Class.forName(fragmentClassName).newInstance();
            f.setArguments(this.getIntent().getExtras());
            t.replace(R.id.content_fragment, f);
            t.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
