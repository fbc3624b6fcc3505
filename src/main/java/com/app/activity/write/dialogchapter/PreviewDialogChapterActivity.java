/*
 * Previews a dialog chapter by revealing one sentence per tap. The chapter arrives as JSON under
 * "CHAPTER_KEY", and the first sentence is shown on open. Each tap on the prompt area appends the
 * next sentence and scrolls to it. After the last real sentence, one extra sentence built mostly
 * from empty values is appended and the tap area is removed.
 */
package com.app.activity.write.dialogchapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.ActivityBase;
import com.app.adapters.write.dialogchapter.DialogChapterSentenceAdapter;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class PreviewDialogChapterActivity extends ActivityBase {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.recyclerView_dialog_chapter)
    RecyclerView recyclerViewDialogChapter;
    @BindView(R.id.ll_prompt)
    LinearLayout llPrompt;
    @BindView(R.id.rl_prompt)
    RelativeLayout rlPrompt;

    private DialogChapterBean chapter;
    private DialogChapterSentenceAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Index of the last sentence appended; it starts at 0 because onCreate already shows the first
     * one.
     */
    private int position=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_dialog_chapter);
        ButterKnife.bind(this);

        chapter = GsonUtils.getGson().fromJson(getIntent().getStringExtra("CHAPTER_KEY"),DialogChapterBean.class);

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onToolbarBack);
        toolbar.setTitle("预览 " + chapter.getChaptertitle());

        adapter = new DialogChapterSentenceAdapter(this,chapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerViewDialogChapter.setLayoutManager(layoutManager);
        recyclerViewDialogChapter.setAdapter(adapter);

        // With no sentences nothing is shown, and taps then do nothing, since position 0 is not
        // below size 0.
        if(chapter.getContentList() != null && chapter.getContentList().size() > 0){
            adapter.appendSentence(chapter.getContentList().get(position));
        }
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    /**
     * Example with 3 sentences: taps 1 and 2 append items 1 and 2. Tap 3 makes position 3, equal
     * to the size, so the extra sentence is appended and the prompt area is hidden and made
     * unclickable, which stops further taps.
     */
    @OnClick(R.id.rl_prompt)
    public void onViewClicked() {
        if(chapter.getContentList() != null && position < chapter.getContentList().size()){
            position ++;
            if(position >= 1 ){
                llPrompt.setVisibility(View.GONE);
                // Only the first tap, the one that takes position to 1, is reported.
                if(position == 1){
                    // 第一次点击 上报
                    ReportUtils.report("ZJ_C56");
                }
            }else {
                llPrompt.setVisibility(View.VISIBLE);
            }
            DialogChapterSentenceBean sentenceBean = position == chapter.getContentList().size()?
                    new DialogChapterSentenceBean("","","","","","4","","","",0,0)
                    :chapter.getContentList().get(position);
            // Scrolling to the newest item and stacking from the end keep the latest sentence at
            // the bottom of the list.
            adapter.appendSentence(sentenceBean);
            ((LinearLayoutManager) recyclerViewDialogChapter.getLayoutManager())
                    .scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            ((LinearLayoutManager) recyclerViewDialogChapter.getLayoutManager()).setStackFromEnd(true);

            if(position == chapter.getContentList().size()){
                rlPrompt.setClickable(false);
                rlPrompt.setVisibility(View.GONE);
            }
        }
    }
}
