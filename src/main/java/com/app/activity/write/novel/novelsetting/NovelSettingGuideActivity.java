/*
 * Shows a one-screen setting guide that closes when its root area is tapped.
 */
package com.app.activity.write.novel.novelsetting;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.BASEActivity;
import com.ixlefen.authorapp.R;

public class NovelSettingGuideActivity extends BASEActivity {


    @BindView(R.id.rl_guide)
    RelativeLayout rlGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_setting_guide);
        ButterKnife.bind(this);
    }


    /**
     * A tap anywhere on the guide area finishes the activity and returns to the screen that opened
     * it.
     */
    @OnClick(R.id.rl_guide)
    public void onViewClicked() {
        finish();
    }

}
