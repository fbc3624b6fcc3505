/*
 * Hosts a single EnvelopeSingleDetailFragment in the generic fragment layout, passing the launch
 * intent's extras through unchanged as the fragment's arguments.
 */
package com.app.main.message.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.base.ActivityBase;
import com.app.main.message.fragment.EnvelopeSingleDetailFragment;
import com.ixlefen.authorapp.R;

public class EnvelopeSingleDetailActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new EnvelopeSingleDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.content_fragment, fragment);
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing this transaction if state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
