/*
 * Shows one dialog-format chapter from the recycle bin and lets the user restore it or delete it
 * permanently. onCreate decodes the chapter from the intent, creates the presenter and sentence
 * adapter, and asks the presenter to fetch the full chapter. The presenter answers through the
 * view callbacks, mainly showChapterInfo, showChapterTitle and onOperateResult. The chapter field
 * is shared by the header, the toolbar restore action and the delete confirmation, so each acts on
 * the most recent copy. Either successful operation posts an EventBus event and closes the screen.
 */
package com.app.activity.write.dialogchapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.contract.write.DialogChapterContract;
import com.app.adapters.write.dialogchapter.DialogChapterSentenceAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogNovelRole;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.view.ToolbarForDialogChapter;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class RecycleDialogChapterActivity extends RxBaseActivity<DialogChapterContract.Presenter> implements DialogChapterContract.View2 {

    @BindView(R.id.toolbar)
    ToolbarForDialogChapter toolbar;
    @BindView(R.id.tv_dialog_chapter_title)
    TextView tvDialogChapterTitle;
    @BindView(R.id.tv_dialog_volume_title)
    TextView tvDialogVolumeTitle;
    @BindView(R.id.tv_dialog_chapter_type)
    TextView tvDialogChapterType;
    @BindView(R.id.recyclerView_dialog_chapter)
    RecyclerView recyclerViewDialogChapter;
    @BindView(R.id.ll_under_bar_trash)
    LinearLayout llUnderBarTrash;

    /**
     * This is the same instance passed to setPresenter, and it is used directly for every fetch,
     * restore, delete and volume-title request.
     */
    private DialogChapterPresenter presenter;
    /**
     * Starts as the copy decoded from the intent and is replaced by the presenter's result in
     * showChapterInfo.
     */
    private DialogChapterBean chapter;
    private LoadingDialog loadingDialog;
    private DialogChapterSentenceAdapter sentenceAdapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_dialog_chapter);
        ButterKnife.bind(this);
        presenter = new DialogChapterPresenter(this);
        // The extra must hold the chapter as JSON, because the next lines read chapter's CBID
        // straight away.
        String chapterKey = getIntent().getStringExtra("CHAPTER_KEY");
        chapter = GsonUtils.getGson().fromJson(chapterKey, DialogChapterBean.class);
        loadingDialog = new LoadingDialog(this);
        toolbar.bindActivity(this, chapter.getCBID());
        // Adds the toolbar action labelled 恢复, which sends the current chapter to the presenter
        // for restoring; the more button is hidden on this screen.
        toolbar.setOptingWithListener("恢复",true,this::onRecoverClick);
        toolbar.setMoreVisible(false);
        setPresenter(presenter);

        presenter.fetchDialogChapter(chapter);
        // The adapter starts from the intent's copy of the chapter, and showChapterInfo later
        // swaps in the fetched sentences.
        sentenceAdapter = new DialogChapterSentenceAdapter(this, chapter);
        recyclerViewDialogChapter.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerViewDialogChapter.setAdapter(sentenceAdapter);
        // With nested scrolling turned off, the list does not pass its scrolling to a
        // nested-scrolling parent.
        recyclerViewDialogChapter.setNestedScrollingEnabled(false);
        // Fills the header from the intent's copy so counts and titles appear even before fetched
        // data replaces them.
        refreshHeader();

    }

    private void onRecoverClick(View view) {
        presenter.recoverDialogChapter(chapter);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onLoadChapterInfo(String msg) {

    }

    @Override
    public void showChapterInfo(DialogChapterBean bean) {
        // The field is replaced first because refreshHeader, and any later restore or delete
        // action, read this fetched copy.
        chapter = bean;
        refreshHeader();
        sentenceAdapter.replaceSentences(bean.getContentList());
        // Redraws every row after the new sentence list is handed to the adapter.
        sentenceAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSentences(List<DialogChapterSentenceBean> list) {

    }


    @Override
    public void onOperateResult(DialogChapterPresenter.OPERATE_RESULT result) {
        // Only the two success results are handled. Each hides the loading dialog, posts an
        // EventBus event with its own id (196611 after deletion, 196612 after restoring) and
        // closes this screen. Every other result is ignored.
        switch (result) {
            case DELETE_RECYCLE_DIALOG_CHAPTER_SUCCESS:
                hideLoading();
                EventBus.getDefault().post(new EventBusType<>(196611));
                finish();
                break;
            case RECOVERY_DIALOG_CHAPTER_SUCCESS:
                hideLoading();
                EventBus.getDefault().post(new EventBusType<>(196612));
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void setRoleListState(int position) {

    }

    @Override
    public void showRole(DialogNovelRole role) {

    }

    @Override
    public void showCompressedImage(File file) {

    }

    @Override
    public void showLoadError() {

    }


    private void refreshHeader() {
        // The count shows words, then sentences. For example, 1200 actual words and 35 sentences
        // give "1200字·35句".
        toolbar.setCount(chapter.getActualwords() + "字·" + chapter.getSentenceNum() + "句");
        tvDialogChapterTitle.setText(chapter.getChaptertitle());
        // The presenter resolves the volume title and chapter type and reports them back through
        // showChapterTitle.
        presenter.showVolumeTitle(chapter);
    }


    @Override
    public void showChapterTitle(String volumeTitle, String chapterType) {
        tvDialogVolumeTitle.setText(volumeTitle);
        tvDialogChapterType.setText(chapterType);
    }

    @OnClick(R.id.ll_under_bar_trash)
    public void onViewClicked() {
        // Asks for confirmation first; only the positive button sends the current chapter to
        // presenter.recycleDialogChapter.
        new MaterialDialog.Builder(this).content("彻底删除该章节？")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        presenter.recycleDialogChapter(chapter);
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page-view key on every resume, so coming back from another screen counts
        // again.
        ReportUtils.report("ZJ_P_dhxshuishouzhanxiezuoye");
    }
}
