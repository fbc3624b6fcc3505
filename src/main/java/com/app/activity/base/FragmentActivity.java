/*
 * Generic host that creates a fragment from the class name in the "FragmentActivity.FRAGMENT_NAME"
 * extra and passes it all intent extras as arguments; any intent action containing
 * "consult.myconsult" forces ConsultSendFragment instead.
 */
package com.app.activity.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.utils.MiscUtils;
import com.ixlefen.authorapp.R;

public class FragmentActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        String name = getIntent().getStringExtra("FragmentActivity.FRAGMENT_NAME");
        String action = getIntent().getAction();
        if (!MiscUtils.isEmptyOrNull(action) && action.contains("consult.myconsult")) {
            name = ConsultSendFragment.class.getName();
        }
        // After recreation the fragment manager restores the earlier fragment by itself, so adding
        // one here would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null or unknown class name, or a class without a public no-argument constructor, is
        // caught and only printed, which leaves the container empty.
        try {
            Fragment fragment = (Fragment) Class.forName(name).newInstance();
            fragment.setArguments(getIntent().getExtras());
            transaction.replace(R.id.content_fragment, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
