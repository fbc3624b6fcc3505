/*
 * Shows a transparent, full-screen menu with up to three reward-thank card types, read from a JSON
 * string in the "RewardThankInfo" extra. onCreate sets up the window, registers with EventBus,
 * binds the views and then fills the menu. Each entry's tag stores its type number. Tapping an
 * entry reads that tag and opens the text or audio editor, passing along the same JSON and the
 * type, or shows a toast for type 3. Tapping the cover or cancel, or receiving event id 393217,
 * closes the menu.
 */
package com.app.main.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.event.EventBusType;
import com.app.beans.web.RewardThankInfo;
import com.app.activity.base.BASEActivity;
import com.app.activity.web.SendRewardThankAudioActivity;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class WebMenuRewardThankActivity extends BASEActivity {
    @BindView(R.id.tv_reward_thank_1)
    TextView mTvRewardThank1;
    @BindView(R.id.tv_reward_thank_2)
    TextView mTvRewardThank2;
    @BindView(R.id.tv_reward_thank_3)
    TextView mTvRewardThank3;
    @BindView(R.id.v_divide_line_1)
    View mDivideLine1;
    @BindView(R.id.v_divide_line_2)
    View mDivideLine2;
    @BindView(R.id.cover_layout)
    View mCoverLayout;

    /**
     * Parsed form of the "RewardThankInfo" extra, set in setupThankTypes.
     */
    RewardThankInfo rewardThankInfo;
    /**
     * Holds the entries in menu order at indexes 0 to 2. openThankEditor finds an entry's tag by
     * this position.
     */
    List<TextView> thankTextViews;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_thank_menu);
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //代码设置背景透明度
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding has to come before setupThankTypes, because that method uses the bound
        // TextViews.
        ButterKnife.bind(this);
        setupThankTypes(getIntent().getStringExtra("RewardThankInfo"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers this on the main thread. Only id 393217 is handled, and every other id is
     * ignored.
     */
    public void onEventMainThread(EventBusType<Object> eventType) {
        switch (eventType.getId()) {
            case 393217:
                finish();
                break;
        }
    }

    private void setupThankTypes(String rawData) {
        rewardThankInfo = JsonUtils.getInstance().fromJson(rawData, RewardThankInfo.class);
        List<RewardThankInfo.ThankTypesBean> thankTypesBeanList = rewardThankInfo.getThankTypes();
        //加载打赏感谢卡入口的控件；
        thankTextViews = new ArrayList<>();
        thankTextViews.add(mTvRewardThank1);
        thankTextViews.add(mTvRewardThank2);
        thankTextViews.add(mTvRewardThank3);
        //按照打赏感谢卡数据，依次显示相应类型的菜单；
        for (int i = 0; i < thankTypesBeanList.size(); i++) {
            RewardThankInfo.ThankTypesBean tempTypesBean = thankTypesBeanList.get(i);
            thankTextViews.get(i).setVisibility(View.VISIBLE);
            thankTextViews.get(i).setText(tempTypesBean.getLabel());
            // The tag stores the type number, not the position, so the type decides which editor a
            // tap opens.
            thankTextViews.get(i).setTag(tempTypesBean.getType());
        }
        if (thankTypesBeanList.size() == 2) {
            mDivideLine1.setVisibility(View.VISIBLE);
        } else if (thankTypesBeanList.size() == 3) {
            mDivideLine1.setVisibility(View.VISIBLE);
            mDivideLine2.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.cover_layout)
    void onClickBlankLayout() {
        finish();
    }

    @OnClick(R.id.tv_reward_thank_1)
    void onClickFirstThankItem() {
        openThankEditor(0);
    }

    @OnClick(R.id.tv_reward_thank_2)
    void onClickSecondThankItem() {
        openThankEditor(1);
    }

    @OnClick(R.id.tv_reward_thank_3)
    void onClickThirdThankItem() {
        openThankEditor(2);
    }

    @OnClick(R.id.tv_cancel)
    void onClickCancelBtn() {
        finish();
    }

    private void openThankEditor(int position) {
        // The tag is unboxed to an int. If the first entry's type is 2, tapping it opens the audio
        // editor.
        int titleTag = (int) thankTextViews.get(position).getTag();
        switch (titleTag) {
            case 1:
                ReportUtils.report("ZJ_32");
                //启动打赏文字活动；
                Intent intent = new Intent(WebMenuRewardThankActivity.this, SendRewardThankPlainTextActivity.class);
                intent.putExtra("RewardThankInfo", getIntent().getStringExtra("RewardThankInfo"));
                // MENU_INDEX carries the type number as a string, for example "1", not the entry's
                // position.
                intent.putExtra("MENU_INDEX", String.valueOf(titleTag));
                startActivity(intent);
                break;
            case 2:
                //启动打赏语音活动；
                ReportUtils.report("ZJ_31");
                Intent intent1 = new Intent(WebMenuRewardThankActivity.this, SendRewardThankAudioActivity.class);
                intent1.putExtra("RewardThankInfo", getIntent().getStringExtra("RewardThankInfo"));
                intent1.putExtra("MENU_INDEX", String.valueOf(titleTag));
                startActivity(intent1);
                break;
            case 3:
                // Type 3 only shows a message. Types outside 1 to 3 do nothing.
                ToastHelper.showToast("暂时不支持该类型打赏感谢卡");
                break;
        }
    }
}
