/*
 * Shows a guide overlay whose only action is to close it. onCreate inflates the layout, binds
 * views through ButterKnife and tints the background frame for the current theme. A tap anywhere
 * on rl_guide finishes the activity.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.BASEActivity;
import com.app.utils.KeyboardUtils;
import com.ixlefen.authorapp.R;

public class NovelSettingGuideActivity extends BASEActivity {

  @BindView(R.id.rl_guide)
  RelativeLayout rlGuide;
  @BindView(R.id.fl_bg)
  FrameLayout flBg;

  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_novel_setting_guide);
    ButterKnife.bind(this);
    // Must be set before initView, which reads colour resources through it.
    context = this;
    initView();
  }

  private void initView() {
    if(flBg != null && context != null) {
      if (KeyboardUtils.isDarkMode()) {
        flBg.setBackgroundColor(context.getResources().getColor(R.color.transparencyDialog));
      } else {
        flBg.setBackgroundColor(context.getResources().getColor(R.color.transparency70light));
      }
    }

  }

  @OnClick(R.id.rl_guide)
  public void onViewClicked() {
    finish();
  }
}
