/*
 * Full-screen activity with a transparent window background. It reads an APK path from the "PATH"
 * intent extra and at once shows AppUpdater's update dialog for that path.
 */
package com.app.view.dialog;

import android.os.Bundle;
import android.view.ViewGroup;

import com.app.activity.base.BASEActivity;
import com.app.utils.AppUpdater;
import com.ixlefen.authorapp.R;

public class ForceUpdateActivity extends BASEActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The launching intent must carry extras, because getExtras() returns null when there are
        // none and this line would then throw.
        String apk = getIntent().getExtras().getString("PATH");
        AppUpdater appUpdater = new AppUpdater(this, apk);
        appUpdater.showUpdateDialog();
    }


}
