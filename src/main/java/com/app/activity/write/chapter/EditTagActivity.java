/*
 * Shows and edits the tag list stored for one book, identified by the "CBID" intent extra. The
 * list is loaded from NovelTagRepository, or started empty when nothing is stored, and sorted by
 * NovelTag.sortByCreateTime. Tapping a tag deletes it, and the add button opens a dialog that
 * creates one. Both paths change the tags list first, call saveTags, and undo the change if the
 * save failed, so the list matches what was last saved. The adapter is updated only after a
 * successful save, and an EventBus event carrying false for a removal or true for an addition is
 * then posted.
 */
package com.app.activity.write.chapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.beans.write.NovelTag;
import com.app.beans.write.NovelTag.Tag;
import com.app.commponent.PerManager;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.app.view.flowTagLayout.OnTagClickListener;
import com.app.view.flowTagLayout.TagAdapter;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.repository.NovelTagRepository;

import java.util.ArrayList;
import java.util.List;

public class EditTagActivity extends ActivityBase {

  /**
   * The list that saveTags writes and refreshEmptyState checks; the adapter gets item-by-item
   * updates only after each successful save.
   */
  private List<Tag> tags;
  private TagAdapter<Tag> tagAdapter;
  private NovelTag novelTag;
  /**
   * Set by saveTags to false on entry and to true only when the repository call returns without
   * throwing. Callers read it right after calling saveTags.
   */
  private boolean tagsSaved;

  @BindView(R.id.layout_tag)
  FlowTagLayout mTagLayout;

  @BindView(R.id.toolbar)
  CustomToolBar mToolbar;

  @BindView(R.id.add_tag_view)
  RelativeLayout mAddTagView;

  @BindView(R.id.gloEmptyView)
  DefaultEmptyView mEmptyView;

  NovelTagRepository tagManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_tag);
    ButterKnife.bind(this);

    mToolbar.setTitle(R.string.edit_tag);
    mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
    mToolbar.setBackButtonOnClickListener(v -> handleBackClick(v));

    tagAdapter = new TagAdapter<Tag>(this, 0);
    mTagLayout.setAdapter(tagAdapter);
    mTagLayout.setOnTagClickListener(new OnTagClickListener() {
      @Override
      public void onTagClick(View view, int position) {
        // The tag is removed before saving so that the save excludes it. On failure it is
        // reinserted at the same position, keeping the order, and the adapter is never touched.
        Tag removed = tags.remove(position);
        refreshEmptyState();
        saveTags();
        if (!tagsSaved) {
          tags.add(position, removed);
          refreshEmptyState();
          return;
        }
        tagAdapter.removeItem(position);
        EventBus.getDefault().post(new EventBusType<>(262145, false));
      }
    });

    tagManager = new NovelTagRepository();
    novelTag = tagManager.findTagByCbid(getIntent().getStringExtra("CBID"));
    // No stored record: a new NovelTag with an empty list is created, and tags is that same list
    // object the record holds.
    if (novelTag == null) {
      novelTag = new NovelTag();
      novelTag.setTagList(new ArrayList<Tag>());
      tags = novelTag.getTagList();
      novelTag.setCBID(getIntent().getStringExtra("CBID"));
    } else {
      // A stored record's tags are parsed from its JSON string into a separate list, which is then
      // passed to saveTags with the record.
      tags = GsonUtil.getGson().fromJson(novelTag.getTagListStr(), new TypeToken<List<Tag>>() {
      }.getType());
      NovelTag.sortByCreateTime(tags);
    }
    tagAdapter.setItems(tags);
    // The empty view's empty state is set once; refreshEmptyState then chooses which of the two
    // views is visible.
    mEmptyView.setEmptyState();
    refreshEmptyState();
  }

  //顶部返回物点击
  private void handleBackClick(View view) {
    finish();
  }

  private void saveTags() {
    tagsSaved = false;
    try {
      tagManager.saveTags(novelTag, tags);
      tagsSaved = true;
    } catch (Exception e) {
      Logger.debug("edit tag", "save error");
      e.printStackTrace();
      ToastHelper.showToast("保存失败");
    }
  }

  private void refreshEmptyState() {
    // With zero tags the empty view is shown and the tag layout hidden; with one or more it is the
    // other way round.
    boolean hideTagLayout = tags.size() <= 0;
    mEmptyView.setVisibility(hideTagLayout ? View.VISIBLE : View.GONE);
    mTagLayout.setVisibility(hideTagLayout ? View.GONE : View.VISIBLE);
  }

  /**
   * Shared between the dialog's listeners and addNewTag; they are reassigned each time the add
   * dialog opens.
   */
  EditText tagEditText;
  TextView countView;
  int inputLength;

  //编辑素材标签添加按钮点击
  @OnClick(R.id.add_tag_view)
  void addTag() {
    //添加标签
    final int maxTag = (int) PreferenceUtils.getPreference("PERSISTENT_DATA",
            PerManager.Key.NOVEL_TAG_LIMIT.toString(), 50);
    // The limit is read from persistent preferences, defaulting to 50. With the default, the
    // dialog does not open once 50 tags exist.
    if (tags.size() >= maxTag) {
      ToastHelper.showToast(getString(R.string.max_tag_limit));
      return;
    }
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.customView(R.layout.dialog_add_tag, true);
    builder.negativeText(R.string.cancel);
    builder.positiveText(R.string.complete);
    builder.onPositive((dialog, which) -> addNewTag(dialog, which));
    builder.onNegative((dialog, which) -> dialog.dismiss());
    // Auto-dismiss is off so that invalid input keeps the dialog open. addNewTag dismisses only on
    // success, and the cancel button dismisses explicitly.
    builder.autoDismiss(false);
    final MaterialDialog dialog = builder.build();
    // Reset because the field outlives the previous dialog and addNewTag validates against it.
    inputLength = 0;
    View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
    // Stays disabled until at least one character is typed, so an empty tag cannot be submitted by
    // a tap.
    positiveAction.setEnabled(false);
    tagEditText = dialog.getCustomView().findViewById(R.id.et_tag);
    countView = dialog.getCustomView().findViewById(R.id.count);
    countView.setTextColor(getResources().getColor(R.color.line_gray));
    countView.setText("0");
    tagEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                    final int after) {

      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before,
                                final int count) {
        inputLength = s.toString().length();
        countView.setText(String.valueOf(s.toString().length()));
        // Above 15 characters the counter turns red, but the button stays enabled. For example, 16
        // characters show a red "16", and addNewTag then rejects the input with a toast.
        if (s.toString().length() > 15) {
          countView.setTextColor(getResources().getColor(R.color.red));
        } else {
          countView.setTextColor(getResources().getColor(R.color.line_gray));
        }
        positiveAction.setEnabled(s.toString().length() > 0);
      }

      @Override
      public void afterTextChanged(final Editable s) {

      }
    });
    // 焦点监听
    tagEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The counter is hidden while the field lacks focus. On regaining focus its color is
        // recomputed from inputLength.
        if (!hasFocus) {
          countView.setVisibility(View.INVISIBLE);
        }
        if (hasFocus) {
          countView.setVisibility(View.VISIBLE);
          if (inputLength > 15) {
            countView.setTextColor(getResources().getColor(R.color.red));
          } else {
            countView.setTextColor(getResources().getColor(R.color.line_gray));
          }
        }
      }
    });
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        //设置输入框焦点,弹出键盘
        tagEditText.post(new Runnable() {
          @Override
          public void run() {
            tagEditText.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //显示软键盘
            inputManager.showSoftInput(tagEditText, 1);
          }
        });
      }
    });
    dialog.show();
  }

  //添加标签的回调
  private void addNewTag(MaterialDialog dialog, DialogAction which) {
    // Only lengths 1 to 15 are accepted; inputLength holds the length from the most recent text
    // change.
    if (inputLength > 15) {
      ToastHelper.showToast("内容超过15个字");
    } else if (inputLength <= 0) {
      ToastHelper.showToast("请输入内容");
    } else {
      Tag tag = new Tag();
      tag.setContent(tagEditText.getText().toString());
      tag.setCreatetime(System.currentTimeMillis());
      // The new tag is inserted at index 0 of tags before saving, so a failed save only needs to
      // remove index 0.
      tags.add(0, tag);
      saveTags();
      if (!tagsSaved) {
        // The dialog stays open after a failed save, so the user can tap complete again.
        tags.remove(0);
        return;
      }
      // The visibility refresh, the adapter update and the event all happen only after the save
      // succeeds.
      refreshEmptyState();
      tagAdapter.addItem(tag);
      dialog.dismiss();
      EventBus.getDefault().post(new EventBusType<>(262145, true));
    }
  }
}
