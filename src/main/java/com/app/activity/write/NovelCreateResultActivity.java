/*
 * Shows the result of creating a novel: its cover and a tips line, both taken from a Novel parsed
 * from the "result" Intent extra. The toolbar's 完成 action and the back key both go back to the
 * main page on the write tab in a cleared task. The continue button saves a word-check record for
 * the novel, posts an event, and opens the chapter list that matches the novel's layout. If
 * parsing fails, novel stays null: the screen shows only its static layout, and continue does
 * nothing.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.MainPageActivity;
import com.app.activity.base.ActivityBase;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.activity.write.dialogchapter.DialogChapterListActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.main.MainPageTabConfig;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class NovelCreateResultActivity extends ActivityBase {

    @BindView(R.id.iv_publish_result_book_cover)
    RoundCornerImageView ivPublishResultBookCover;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.view_need_offset)
    CoordinatorLayout viewNeedOffset;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    /**
     * Null when the extra is missing or cannot be parsed. onCreate and the continue handler both
     * check for this.
     */
    private Novel novel;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_result);
        ButterKnife.bind(this);
        context = this;
        try {
            // Gson returns null for a null string. A malformed string throws instead, and the
            // error is reported to Bugly rather than crashing the screen.
            novel = GsonUtils.getGson().fromJson(getIntent().getStringExtra("result"), Novel.class);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        if (novel != null) {
            showResultInfo();
        }

        toolbar.setTitle("创建结果");
        toolbar.setRightText1Title("完成");
        // The 完成 text goes through onBackPressed, so it behaves exactly like the back key.
        toolbar.setRightText1OnClickListener(view -> onRightTextClick(view));
    }

    private void onRightTextClick(View view) {
        onBackPressed();
    }

    private void showResultInfo() {
        ImageLoader.displayImage(context, novel.getCoverUrl(), ivPublishResultBookCover);
        tvTips.setText(novel.getTips());
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("tabkey", MainPageTabConfig.TabKey.Write3Fragment);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so pressing back
        // on the main page cannot return here or to earlier creation screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tv_continue)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_continue: {
                if (novel == null) {
                    break;
                }
                ReportUtils.reportEvent("ZJ_C145");
                // Builds the record from the novel's CBID turned into text, a true flag and the
                // novel's new status, then saves or updates it through the DAO.
                NovelNeedCheckWordsBean model = new NovelNeedCheckWordsBean("" + novel.getCBID(), true, novel.getStatusNew());
                model.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), model);
                EventBus.getDefault().post(new EventBusType<>(90113));

                Intent intent = new Intent();
                // A layout value of 2 opens the dialog chapter list. Any other value, for example
                // 1, opens the plain chapter list.
                intent.setClass(context, novel.getIsfinelayout() == 2 ? DialogChapterListActivity.class : ListChapterActivity.class);
                // The novel is turned back into JSON so the chapter screen receives the same data
                // under this key.
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only the first time the screen appears.
        ReportUtils.reportEvent("ZJ_P_work_create_success");
    }
}
