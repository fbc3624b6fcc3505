/*
 * Manages the list of short tag phrases for the book named by the "CBID" extra: loading, adding,
 * deleting and drag-reordering them. Each change is synced to the server through tagRepo and
 * mirrored into local storage through tagPrefs. The tags field is shared by every handler. Loading
 * and adding replace it with the list from the server, while deleting and reordering change it in
 * place. New tags come from a dialog whose text length is tracked in inputLength and capped at 15.
 * The tag count is capped by tagLimit. Reordering is sent to the server only on Back, after sort
 * values are rewritten. Successful deletes, adds and saves post an EventBus event of type 262145.
 */
package com.app.main.write.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.write.NovelTag;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ActivityStack;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.flow.DragCallback;
import com.app.view.flow.FlowLayoutManager;
import com.app.view.flow.TagAdapter;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import listener.OnTagClickListener;

import org.greenrobot.eventbus.EventBus;

import refreshChapter.NovelTagRepository;

import remote.NovelTagRemote;

import repository.SelectionHighlightState;

import response.ApiResponse;

import com.app.utils.prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class EditTagActivity extends RxActivity {
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.add_tag_view)
    RelativeLayout mAddTagView;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.gloEmptyView)
    DefaultEmptyView mEmptyView;
    @BindView(R.id.ryv_tag)
    RecyclerView ryv_tag;
    private TagAdapter tagAdapter;
    /**
     * Null until the first successful load or add; every reader checks for null before use.
     */
    private List<NovelTag.Tag> tags;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    EditText dLabel;
    TextView mCount;
    MaterialDialog dialog;
    /**
     * Used directly to write the local copy after deletes, adds and saves; tagRepo below holds its
     * own separate instance.
     */
    NovelTagRepository tagPrefs = new NovelTagRepository();
    SelectionHighlightState tagRepo = new SelectionHighlightState(new NovelTagRemote(), new NovelTagRepository());
    /**
     * 50 is only the starting value; onCreate replaces it with the stored preference, which also
     * defaults to 50.
     */
    private int tagLimit = 50;
    /**
     * Read once in onCreate; load, add and save read the extra again instead of using this field.
     */
    private String cbid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        ButterKnife.bind(this);
        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        cbid = getIntent().getStringExtra("CBID");
        mToolbar.setTitle(R.string.edit_tag);
        mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        mToolbar.setBackButtonOnClickListener(view -> {
            onBackPressed();
        });
        tagAdapter = new TagAdapter(this);
        ryv_tag.setLayoutManager(new FlowLayoutManager());

        ryv_tag.setAdapter(tagAdapter);
        // Lets the user drag tags to reorder them; onBackPressed later asks the adapter whether
        // anything moved.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(tagAdapter));
        itemTouchHelper.attachToRecyclerView(ryv_tag);

        // Results reach the main thread only after onCreate returns, so the count text built in
        // loadTags already sees the tagLimit set on the next line.
        loadTags();
        tagLimit = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_TAG_LIMIT.toString(), 50);
        tagAdapter.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                // A tap deletes the tag at once, with no confirmation.
                deleteTag(position);
            }
        });
    }

    /**
     * The server deletion comes first. The list, the stored JSON and the adapter change only when
     * it succeeds, using the tag's position in the list at that moment.
     */
    private void deleteTag(int position) {
        if (tags != null && tags.size() > 0) {
            // The tag object is captured now, so the success handler can find it by identity even
            // if positions shift while the request runs.
            NovelTag.Tag tag = tags.get(position);
            addDisposable(tagRepo.deleteTag(cbid, tag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {
                           @Override
                           public void accept(ApiResponse apiResponse) throws Exception {
                               ToastHelper.showToast(apiResponse.getMessage());
                               // If the list was replaced meanwhile, for example by an add result,
                               // the tag is not found and the screen and local copy stay
                               // unchanged. For example, deleting B from [A, B, C] removes index
                               // 1, refreshes item 1 and shows 2/50.
                               int index = tags.indexOf(tag);
                               if (index < 0) {
                                   return;
                               }
                               tags.remove(index);
                               tagPrefs.saveTagsJson(cbid, JsonUtils.toJsonString(tags));
                               updateEmptyState();
                               tagAdapter.refreshItem(index);
                               tv_count.setText("快捷词" + tags.size() + "/" + tagLimit + "，按住拖动排序");
                               // The flag is false after a delete and true after an add or a save.
                               EventBus.getDefault().post(new EventBusType<>(262145, false));
                           }
                       },
                            new ErrorCallback() {
                                @Override
                                public void onError(Throwable e) {
                                    // Every failure only shows a toast; the list and the adapter
                                    // keep the tag.
                                    ToastHelper.showResToast(R.string.error_net);
                                }

                                @Override
                                public void onNetError(ExceptionHandler.NetException e) {
                                    ToastHelper.showResToast(R.string.error_net);
                                }

                                @Override
                                public void onServerError(ServerException e) {
                                    ToastHelper.showToast(e.getMessage());
                                }
                            }
                    ));
        }
    }

    /**
     * Failures are ignored: tags stays null and the empty view and count are left as the layout
     * drew them.
     */
    private void loadTags() {
        addDisposable(tagRepo.getTags(getIntent().getStringExtra("CBID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NovelTag.Tag>>() {
                       @Override
                       public void accept(List<NovelTag.Tag> tags) throws Exception {
                           EditTagActivity.this.tags = tags;
                           tagAdapter.setTags(EditTagActivity.this.tags);
                           mEmptyView.centerMessage();
                           updateEmptyState();
                           // The count shows size over limit, for example 3/50 for three tags.
                           tv_count.setText("快捷词" + tags.size() + "/" + tagLimit + "，按住拖动排序");

                       }
                   },
                        new ErrorCallback() {
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onServerError(ServerException e) {
                            }
                        }
                ));
    }

    @OnClick(R.id.add_tag_view)
    void addTag() {
        try {
            // A null list passes this check. At 50 of 50 only a toast appears and no dialog opens.
            if (tags != null && tags.size() >= tagLimit) {
                ToastHelper.showToast("快捷词不能超过" + tagLimit + "个");
                return;
            }


            // With autoDismiss off, a rejected entry keeps the dialog open. Cancel closes it
            // through dismissDialog, and the positive button closes it only when the server
            // accepts the tag.
            dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_add_tag, true)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.complete)
                    .onPositive((dialog, which) -> validateNewTag(dialog, which))
                    .onNegative((dialog, which) -> dismissDialog(dialog, which))
                    .autoDismiss(false)
                    .build();
            // Reset so a length left over from an earlier dialog cannot affect validation.
            inputLength = 0;

            View btnPositive = dialog.getActionButton(DialogAction.POSITIVE);
            // Disabled until the text is non-empty; the watcher below toggles it on each edit.
            btnPositive.setEnabled(false);
            dLabel = (EditText) dialog.getCustomView().findViewById(R.id.et_tag);
            mCount = (TextView) dialog.getCustomView().findViewById(R.id.count);
            mCount.setTextColor(getResources().getColor(R.color.line_gray));
            mCount.setText("0");
            dLabel.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Length counts UTF-16 chars. Over 15 the counter turns to the error colour
                    // but the button stays enabled. For example, 16 chars shows red, and
                    // validateNewTag then rejects it.
                    inputLength = s.toString().length();
                    mCount.setText(String.valueOf(s.toString().length()));
                    if (s.toString().length() > 15) {
                        mCount.setTextColor(getResources().getColor(R.color.error_1));
                    } else {
                        mCount.setTextColor(getResources().getColor(R.color.line_gray));
                    }
                    btnPositive.setEnabled(s.toString().length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            dLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The counter is visible only while the field has focus; on regaining focus
                    // its colour is recomputed from inputLength.
                    if (!hasFocus) {
                        mCount.setVisibility(View.INVISIBLE);
                    }

                    if (hasFocus) {
                        mCount.setVisibility(View.VISIBLE);
                        if (inputLength > 15) {
                            mCount.setTextColor(getResources().getColor(R.color.error_1));
                        } else {
                            mCount.setTextColor(getResources().getColor(R.color.line_gray));
                        }
                    }
                }
            });
            dialog.show();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    if (dLabel != null) {
                        // open the keyboard once the dialog is laid out
                        dLabel.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    dLabel.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(dLabel, InputMethodManager.SHOW_IMPLICIT);
                                } catch (Exception ex) {}
                            }
                        }, 150);
                    }
                }
            });
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Shared by the text watcher, the focus listener and validateNewTag, so all three judge the
     * same length.
     */
    int inputLength;

    /**
     * Static because it needs only the dialog passed in, not the activity.
     */
    private static void dismissDialog(MaterialDialog dialogInterface, DialogAction which) {
        dialogInterface.dismiss();
    }

    private void validateNewTag(MaterialDialog dialog, DialogAction which) {
        // The too-long check runs first, then the empty one. For example, 0 chars shows the empty
        // tip, 16 shows the too-long tip, and 5 goes to the server.
        if (inputLength > 15) {
            ActivityStack.showTip(dialog.getActionButton(DialogAction.POSITIVE), "内容超过15个字", -1, -1);
            return;
        }
        if (inputLength <= 0) {
            ActivityStack.showTip(dialog.getActionButton(DialogAction.POSITIVE), "请输入内容", -1, -1);
            return;
        } else {
            addTagToServer();
        }
    }

    private void addTagToServer() {
        NovelTag.Tag tag = new NovelTag.Tag();
        tag.setPhraseContent(dLabel.getText().toString());
        tag.setCreatetime(System.currentTimeMillis());
        int size = tags != null ? tags.size() : 0;
        // The new tag's sort value is the current count; for example, with 3 tags it gets 3 and a
        // null list gives 0.
        tag.setSortValue(size);
        List<NovelTag.Tag> list = new ArrayList<>();
        list.add(tag);
        addDisposable(tagRepo.addTags(getIntent().getStringExtra("CBID"), list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NovelTag.Tag>>() {
                    @Override
                    public void accept(List<NovelTag.Tag> tags) throws Exception {
                        // The server's returned list replaces the local list whole. It is saved as
                        // JSON before the dialog closes and the views refresh.
                        tagPrefs.saveTagsJson(getIntent().getStringExtra("CBID"), JsonUtils.toJsonString(tags));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        EditTagActivity.this.tags = tags;
                        tv_count.setText("快捷词" + EditTagActivity.this.tags.size() + "/" + tagLimit + "，按住拖动排序");

                        updateEmptyState();
                        tagAdapter.setTags(tags);
                        // Posted so the scroll runs after the RecyclerView has laid out the new
                        // items.
                        ryv_tag.post((Runnable) () -> scrollToLast());
                        EventBus.getDefault().post(new EventBusType<>(262145, true));
                    }

                    private void scrollToLast() {
                        ((FlowLayoutManager) ryv_tag.getLayoutManager()).scrollToPosition(tagAdapter.getItemCount() - 1);
                    }
                },
                        new ErrorCallback() {
                            @Override
                            public void onError(Throwable e) {
                                // Each failure shows a tip on the positive button and leaves the
                                // dialog open for a retry.
                                ActivityStack.showTip(dialog.getActionButton(DialogAction.POSITIVE), getResources().getString(R.string.network_unavailable), -1, -1);
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                ActivityStack.showTip(dialog.getActionButton(DialogAction.POSITIVE), getResources().getString(R.string.network_unavailable), -1, -1);
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                ActivityStack.showTip(dialog.getActionButton(DialogAction.POSITIVE), e.getMessage(), -1, -1);
                            }
                        }
                ));
    }

    private void updateEmptyState() {
        // A null list counts as empty, so the empty view also shows before any load succeeds.
        boolean isEmpty = tags == null || tags.size() <= 0;
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        ryv_tag.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Saving happens only when there are at least two tags and the adapter reports a drag;
        // otherwise Back closes normally.
        if (tags != null && tags.size() > 1 && tagAdapter.hasMoved()) {
            // the first tag gets the highest sort value
            for (int i = 0; i < tags.size(); i++) {
                // For 3 tags the loop assigns 2, 1, 0 from first to last.
                tags.get(i).setSortValue(tags.size() - 1 - i);
            }
            // super.onBackPressed is skipped because saveTags finishes the screen itself on
            // success.
            saveTags();
        } else {
            super.onBackPressed();
        }
    }

    private void showSaveFailedDialog() {
        try {
            // Retry calls saveTags again with the same list; give up closes without saving the new
            // order.
            new MaterialDialog.Builder(mContext)
                    .title("保存失败")
                    .content("请在网络恢复后重试")
                    .negativeText("放弃修改")
                    .positiveText("重新保存")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dlg, @NonNull DialogAction which) {
                            saveTags();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dlg, @NonNull DialogAction which) {
                            dlg.dismiss();
                            finish();
                        }
                    }).show();
        } catch (RuntimeException ex) {
        }
    }

    private void saveTags() {
        // Every outcome path below dismisses this loading indicator before finishing or showing
        // the failure dialog.
        showLoading(true);
        addDisposable(tagRepo.updateTags(getIntent().getStringExtra("CBID"), tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                       @Override
                       public void accept(ApiResponse apiResponse) throws Exception {
                           dismissLoading();
                           // The local copy is written as a list here, not as JSON, and only when
                           // a book id was given.
                           if (!cbid.isEmpty()) {
                               tagPrefs.saveTags(cbid, tags);
                           }
                           EventBus.getDefault().post(new EventBusType<>(262145, true));
                           finish();
                       }
                   },
                        new ErrorCallback() {
                            @Override
                            public void onError(Throwable e) {
                                dismissLoading();
                                showSaveFailedDialog();
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                // Network errors wait 1000 ms before hiding the loading indicator
                                // and offering retry; other errors do so at once.
                                new Handler().postDelayed(() -> hideProgressAndShowFailure(), 1000);
                            }

                            private void hideProgressAndShowFailure() {
                                dismissLoading();
                                showSaveFailedDialog();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                dismissLoading();
                                showSaveFailedDialog();
                            }
                        }
                ));
    }
}
