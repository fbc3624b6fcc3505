/*
 * Shows two sale-purpose choices for a Novel received as JSON in the "NOVEL" bundle extra, and
 * returns the updated Novel the same way. onCreate marks the saved choice. Tapping either row
 * updates the Novel, serializes it back under "NOVEL"/"PARAMS_KEY", sets RESULT_OK and finishes,
 * so one tap both picks and closes. onResume reports a page view with ids taken from the intent.
 */
package com.app.main.write.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.beans.write.Novel;
import com.app.activity.base.ActivityBase;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

/**
 * 设置销售意向
 */
public class NovelSaleTypeActivity extends ActivityBase implements View.OnClickListener {

    private CustomToolBar toolbar;
    private LinearLayout layoutFirst;
    private LinearLayout layoutSecond;
    private ImageView ivFirst;
    private ImageView ivSecond;
    private View toolbarShadow;
    private View toolbarDivider;
    private Novel novel;

    /**
     * Keeps the Novel's purpose, its name and the two radio images in step. Any value other than 1
     * gets the second name, but only 1 or 2 selects an image. A stored purpose of 0 therefore gets
     * the second name with both images unselected.
     */
    private void selectSalePurpose(int salePurpose) {
        novel.setSalePurposeName(salePurpose == 1 ? "单订" : "包月");
        novel.setSalePurpose(salePurpose);
        ivFirst.setImageResource(salePurpose == 1 ?
                R.drawable.radio_button_selected2 : R.drawable.radio_button_unselected2);
        ivSecond.setImageResource(salePurpose == 2 ?
                R.drawable.radio_button_selected2 : R.drawable.radio_button_unselected2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_novel_sale_first:
                selectSalePurpose(1);
                break;
            case R.id.ll_novel_sale_second:
                selectSalePurpose(2);
                break;
            default:
                break;
        }
        // Only layoutFirst and layoutSecond register this listener, so the result carries the
        // choice just applied above.
        Intent resultIntent = new Intent();
        try {
            // If serialization throws, the intent goes back without the extra but still with
            // RESULT_OK.
            String json = JsonUtils.getInstance().toJson(novel);
            resultIntent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", json));
        } catch (Exception e) {
        }
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_sale_type);
        try {
            Bundle bundleExtra = getIntent().getBundleExtra("NOVEL");
            StringBinder binder = (StringBinder) bundleExtra.getBinder("PARAMS_KEY");
            String jsonStr = binder.getJsonStr();
            novel = JsonUtils.getInstance().fromJson(jsonStr, Novel.class);
        } catch (Exception e) {
        }
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setTitle("销售意向");
        layoutFirst = (LinearLayout) findViewById(R.id.ll_novel_sale_first);
        ivFirst = (ImageView) findViewById(R.id.iv_novel_sale_first);
        layoutSecond = (LinearLayout) findViewById(R.id.ll_novel_sale_second);
        ivSecond = (ImageView) findViewById(R.id.iv_novel_sale_second);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.setupToolbarShadow(toolbarShadow, toolbarDivider);
        // Marks the choice already stored on the incoming Novel before any tap.
        selectSalePurpose(novel.getSalePurpose() );
        layoutFirst.setOnClickListener(this);
        layoutSecond.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The id and activity_id extras are passed as they are; getStringExtra gives null when
        // either is absent.
        super.onResume();
        //页面打点
        ReportUtils.reportPage("write_addnovel_info_sales"
                , "", "", "", getIntent().getStringExtra("id"),
                getIntent().getStringExtra("activity_id"));
    }
}
