/*
 * Screen for writing and publishing a review of one of the user's novels. onCreate binds the
 * views, wires the toolbar's close and publish buttons, and starts an AddBookCommentPresenter,
 * which loads the novel list and calls showNovels and showSelectedBook to preselect the first one.
 * Tapping the book row hands the list and current selection to SelectBookActivity through
 * SharedDataHolder, and the chosen novel comes back as JSON in onActivityResult. Publishing passes
 * the selection and both texts to the presenter, whose success callback posts an EventBus event
 * and closes the screen.
 */
package com.app.activity.message.bookcomment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.SharedDataHolder;
import com.app.utils.ImageLoadUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import module.core.contract.review.BookCommentPresenter;
import module.core.contract.review.BookCommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布书评
 */
@Route(path = "/review/create")
public class AddBookCommentActivity extends RxBaseActivity<BookCommentPresenter> implements
        BookCommentView{

    /**
     * Matched in onActivityResult so that only results from SelectBookActivity change the
     * selection.
     */
    private static final int REQUEST_CODE = 2307;

    @BindView(R.id.book_cover)
    RoundCornerImageView  bookCover;
    @BindView(R.id.book_title)
    TextView              bookTitle;
    @BindView(R.id.ll_select_book)
    LinearLayout          llSelectBook;
    Context context;
    @BindView(R.id.et_book_comment_title)
    EditText etBookCommentTitle;
    @BindView(R.id.et_book_comment_content)
    EditText etBookCommentContent;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    LoadingDialog loadingDialog;

    List<Novel> novels = new ArrayList<>();
    /**
     * Starts as an empty Novel, so a publish before any list arrives fails the presenter's CBID
     * check; showNovels or a picker result replaces it.
     */
    Novel selectedNovel = new Novel();

    private void onBackClicked(View view){
        onBackPressed();
    }

    /**
     * Reads both fields at click time; validation and the loading dialog are left to the
     * presenter.
     */
    private void onPublishClicked(View view){
        presenter.publishComment(selectedNovel,etBookCommentTitle.getText().toString(),etBookCommentContent.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_comment);
        ButterKnife.bind(this);
        context = this;

        toolbar.setTitle("写书评");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(view -> onBackClicked(view));
        loadingDialog = new LoadingDialog(context);

        //重置光标焦点
        etBookCommentTitle.setCursorVisible(false);
        etBookCommentContent.setCursorVisible(false);
        toolbar.setRightText1Title("发布");
        toolbar.setRightText1OnClickListener(view->onPublishClicked(view));
        // The presenter must be bound before start(), because start() sends the novel-list request
        // whose callbacks come back to this view.
        bindPresenter(new AddBookCommentPresenter(this));
        presenter.start();
        EventTracker.trackClick("ZJ_B24");
    }

    @OnClick(R.id.ll_select_book)
    public void onViewClicked(){
        Intent intent = new Intent(context,SelectBookActivity.class);
        // Both values must be stored before the launch: SelectBookActivity reads the list with
        // getExtra and the current selection with getValue in its onCreate.
        SharedDataHolder.getInstance().setValue(selectedNovel);
        SharedDataHolder.getInstance().setExtra(novels);
        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * Cursors are hidden in onCreate and are shown only after the user touches a field.
     */
    @OnTouch({R.id.et_book_comment_title, R.id.et_book_comment_content})
    public boolean onViewTouched(View view){
        switch(view.getId()){
            case R.id.et_book_comment_title:
                etBookCommentTitle.setCursorVisible(true);
                break;

            case R.id.et_book_comment_content:
                etBookCommentContent.setCursorVisible(true);
                break;

            default:
                break;

        }
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // handles the event as usual.
        return false;
    }

    @Override
    public void showLoading(){
        loadingDialog.show();

    }

    @Override
    public void hideLoading(){
        loadingDialog.dismiss();
    }

    @Override
    public void showSelectedBook(Novel novel){
        ImageLoadUtils.loadCenterCropImageWithRes(novel.getCoverUrl(),bookCover,com.zhihu.matisse.R.color.global_text_hint);
        bookTitle.setText(novel.getTitle());
    }

    @Override
    public void showCommentSuccess(String msg){
        ToastHelper.showLongToast(msg);
        EventBus.getDefault().post(new EventBusType<>(200 * 41));
        finish();
    }


    /**
     * In the shown presenter this is called only with a non-empty list, so get(0) exists and the
     * first novel becomes the default selection.
     */
    @Override
    public void showNovels(List<Novel> novels){
        this.novels = novels;
        selectedNovel = novels.get(0);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // The picker returns the chosen novel as Gson JSON under SELECTED_NOVEL; it is parsed into
        // a new Novel and redrawn.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE){
            selectedNovel = GsonUtil.getGson().fromJson(data.getStringExtra(SelectBookActivity.SELECTED_NOVEL),Novel.class);
            showSelectedBook(selectedNovel);
        }
    }

    /**
     * With both fields empty the screen closes at once; otherwise a dialog asks first, and only
     * its positive button finishes.
     */
    @Override
    public void onBackPressed(){
        if(MiscUtils.isEmptyOrNull(etBookCommentTitle.getText().toString()) && MiscUtils.isEmptyOrNull(etBookCommentContent.getText().toString())){
            finish();
        }else{
            MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this);
            mBuilder.content("是否确认退出？");
            mBuilder.negativeText(R.string.cancel);
            mBuilder.positiveText(R.string.quit);
            mBuilder.onPositive(new MaterialDialog.SingleButtonCallback(){
                @Override
                public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which){
                    finish();
                }
            });
            mBuilder.show();
        }
    }
}
