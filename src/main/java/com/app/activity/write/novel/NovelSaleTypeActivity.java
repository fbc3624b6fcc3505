/*
 * Lets the user choose one of two sale purposes for a novel passed in as JSON and returns the
 * updated novel. onCreate decodes the NOVEL_KEY extra, marks the radio that matches the current
 * purpose and routes both option rows to onClick. A tap immediately writes the re-serialized novel
 * back as the result and closes the screen. onResume reports an impression event each time the
 * screen becomes visible.
 */
package com.app.activity.write.novel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.base.ActivityBase;
import com.app.beans.write.Novel;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class NovelSaleTypeActivity extends ActivityBase implements View.OnClickListener {
    private CustomToolBar toolbar;
    private LinearLayout firstOption;
    private ImageView firstRadio;
    private LinearLayout secondOption;
    private ImageView secondRadio;
    private Novel novel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_sale_type);
        String novelStr = getIntent().getStringExtra("NOVEL_KEY");
        novel = GsonUtil.getGson().fromJson(novelStr, Novel.class);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackClick(view));
        toolbar.setTitle("销售意向");

        firstOption = (LinearLayout) findViewById(R.id.ll_novel_sale_first);
        firstRadio = (ImageView) findViewById(R.id.iv_novel_sale_first);
        secondOption = (LinearLayout) findViewById(R.id.ll_novel_sale_second);
        secondRadio = (ImageView) findViewById(R.id.iv_novel_sale_second);
        // Also writes the purpose name back into the novel, so the name is set even if the user
        // changes nothing.
        selectSalePurpose(novel.getSalePurpose());
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
    }



    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Value 1 gets the first name and every other value gets the second name, while only 1 and 2
     * select a radio. For example, purpose 0 stores the second name and leaves both radios
     * unselected.
     */
    private void selectSalePurpose(int purpose) {
        novel.setSalePurposeName(purpose==1?"单订":"包月");
        novel.setSalePurpose(purpose);
        firstRadio.setImageResource(purpose==1?R.drawable.radio_button_selected:R.drawable.radio_button_unselected);
        secondRadio.setImageResource(purpose==2?R.drawable.radio_button_selected:R.drawable.radio_button_unselected);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_novel_sale_first: {
                selectSalePurpose(1);
                break;
            }
            case R.id.ll_novel_sale_second: {
                selectSalePurpose(2);
                break;
            }
        }
        // Runs after the switch for whichever view was clicked, so a tap always sets RESULT_OK
        // with the novel JSON and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("NOVEL_KEY",GsonUtil.getGson().toJson(novel));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the page key with three empty fields, plus the "id" and "activity_id" extras,
        // which are null when absent.
        EventTracker.reportImpressionWithFallback(
                "write_addnovel_info_sales",
                "",
                "",
                "",
                getIntent().getStringExtra("id"),
                getIntent().getStringExtra("activity_id")
        );
    }
}
