/*
 * Shows a full-screen menu of up to three thank-card types read from the JSON extra
 * "RewardThankInfo", and opens the matching send screen when one is tapped. onCreate binds the
 * views, then showThankTypes fills the rows in order and stores each type code as that row's view
 * tag. startSendThankActivity reads the tag back to choose the screen. The menu closes on a tap on
 * the cover, on cancel, or on one EventBus event id, and it stays registered with EventBus from
 * onCreate until onDestroy.
 */
package com.app.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.BASEActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.web.RewardThankInfo;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WebMenuRewardThankActivity extends BASEActivity
{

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
	 * Holds the three rows in screen order, so a row's position indexes both this list and the
	 * parsed thank types.
	 */
	List<TextView> thankTypeViews;
	RewardThankInfo rewardThankInfo;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_thank_menu);
		// Makes the window fill the screen with a transparent background, so the cover layout
		// around the menu can receive taps outside it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		// The check skips a second registration, which EventBus would reject for a subscriber that
		// is already registered.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		ButterKnife.bind(this);
		// Runs after ButterKnife.bind because showThankTypes writes into the bound row views.
		showThankTypes(getIntent().getStringExtra("RewardThankInfo"));

	}

	private void showThankTypes(String thankInfo)
	{
		rewardThankInfo = GsonUtil.getGson().fromJson(thankInfo,RewardThankInfo.class);
		List<RewardThankInfo.ThankTypesBean> thankTypes = rewardThankInfo.getThankTypes();
		thankTypeViews = new ArrayList<>();
		thankTypeViews.add(mTvRewardThank1);
		thankTypeViews.add(mTvRewardThank2);
		thankTypeViews.add(mTvRewardThank3);
		// Each listed type shows its row with the label and keeps the type code as the tag. Rows
		// past the number of types keep their layout visibility.
		for(int i =0 ; i< thankTypes.size() ; i++)
		{
			thankTypeViews.get(i).setVisibility(View.VISIBLE);
			thankTypeViews.get(i).setText(thankTypes.get(i).getLabel());
			thankTypeViews.get(i).setTag(thankTypes.get(i).getType());
		}
		// Dividers sit between shown rows: two types show one line, three show both, and one type
		// shows none.
		if(thankTypes.size() == 2)
		{
			mDivideLine1.setVisibility(View.VISIBLE);
		}
		else if(thankTypes.size() == 3)
		{
			mDivideLine1.setVisibility(View.VISIBLE);
			mDivideLine2.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted EventBusType. Only events with this
	 * id close the menu, and the rest are ignored.
	 */
	public void onEventMainThread(EventBusType<Object> object)
	{
		if(object.getId() == 393217)
		{
			finish();
		}

	}

	@OnClick(R.id.cover_layout)
	void onClickBlankLayout()
	{
		finish();
	}

	@OnClick(R.id.tv_reward_thank_1)
	void onClickFirstThankItem()
	{
		startSendThankActivity(0);
	}

	@OnClick(R.id.tv_reward_thank_2)
	void onClickSecondThankItem()
	{
		startSendThankActivity(1);
	}

	@OnClick(R.id.tv_reward_thank_3)
	void onClickThirdThankItem()
	{
		startSendThankActivity(2);
	}

	/**
	 * Reads the type code that showThankTypes stored as the tag, so position must refer to a
	 * filled row. For example, with types [1, 2], tapping the second row yields 2 and opens the
	 * voice screen.
	 */
	private void startSendThankActivity(int position)
	{
		int selectedType = (int)(thankTypeViews.get(position).getTag());
		switch (selectedType)
		{
			case 1: //纯文字
				EventTracker.trackClick("ZJ_32");
				Intent plainTextIntent = new Intent(this,SendRewardThankPlainTextActivity.class);
				// Forwards the raw JSON this menu received, and passes the type code as a string
				// under MENU_INDEX.
				plainTextIntent.putExtra("RewardThankInfo",getIntent().getStringExtra("RewardThankInfo"));
				plainTextIntent.putExtra("MENU_INDEX",String.valueOf(selectedType));
				startActivity(plainTextIntent);
				break;
			case 2: // 语音
				EventTracker.trackClick("ZJ_31");
				Intent audioIntent = new Intent(this,SendRewardThankAudioActivity.class);
				audioIntent.putExtra("RewardThankInfo",getIntent().getStringExtra("RewardThankInfo"));
				audioIntent.putExtra("MENU_INDEX",String.valueOf(selectedType));
				startActivity(audioIntent);
				break;
			// Type 3 only shows a toast saying this card type is not supported yet. Any other code
			// does nothing.
			case 3:
				ToastHelper.showToast("暂时不支持该类型打赏感谢卡");
				break;
		}
	}

	@OnClick(R.id.tv_cancel)
	void onClickCancelBtn()
	{
		finish();
	}
}
