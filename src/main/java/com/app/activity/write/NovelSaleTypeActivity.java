package com.app.activity.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.base.ActivityBase;
import com.app.beans.write.Novel;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

public class NovelSaleTypeActivity extends ActivityBase implements View.OnClickListener {

	private LinearLayout firstLayout;

	private ImageView firstIcon;

	private LinearLayout secondLayout;

	private ImageView secondIcon;

	private Toolbar toolbar;

	private Novel novel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novel_sale_type);

		String bodyJson = getIntent().getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");

		novel = JsonUtils.getGson().fromJson(bodyJson, Novel.class);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackButton(this);
		toolbar.setCenterText("销售意向");
		toolbar.setRightText("保存");
		toolbar.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the incoming Novel has no code and the user never taps a row, the code stays
				// empty and saving is refused with a prompt.
				if (StringUtils.isEmpty(novel.getSalePurposeName())) {
					ToastHelper.showToast("请选择销售意向");
				} else {

					Intent intent = new Intent();
					intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}


			}
		});

		firstLayout = (LinearLayout) findViewById(R.id.ll_novel_sale_first);
		firstIcon = (ImageView) findViewById(R.id.iv_novel_sale_first);

		secondLayout = (LinearLayout) findViewById(R.id.ll_novel_sale_second);
		secondIcon = (ImageView) findViewById(R.id.iv_novel_sale_second);

		// Restores the stored choice. When it is null, neither icon is selected, but the title is
		// still set to the second label, because "1".equals(null) is false.
		selectSaleType(novel.getSalePurposeName());

		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_novel_sale_first:
				// Row taps map to fixed codes: the first row gives "1" and the second gives "2".
				selectSaleType("1");
				break;
			case R.id.ll_novel_sale_second:
				selectSaleType("2");

				break;
			default:
				break;
		}

	}

	private void selectSaleType(String salePurposeName) {
		novel.setSalePurposeName(salePurposeName);
		// Any value other than "1", including null, gets the second title. Only "1" gets the
		// first.
		novel.setSalePurposeTitle("1".equals(salePurposeName) ? "单订" : "包月");
		// The two icons are set independently, so exactly one is shown selected for "1" or "2",
		// and neither is for any other value.
		firstIcon.setImageResource("1".equals(salePurposeName) ? R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected);
		secondIcon.setImageResource("2".equals(salePurposeName) ? R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected);
	}
}
