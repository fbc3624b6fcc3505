/*
 * Shows a horizontal strip of reusable text tags for one book, identified by cbid, next to a
 * chapter editor. bindData loads the tags from NovelTagRepository or starts an empty set, sorts
 * them, and applies the open or closed state saved in preferences. It must run before any click,
 * toggle or reload, because those use tags and novelTagStore. Tapping a tag inserts its text into
 * the EditText given to setEditText, marks the tag as used, saves and re-sorts. The add button
 * opens a dialog for a new tag of at most 15 characters, and the more button opens
 * EditTagActivity; reloadTags or refreshTags re-read the stored list afterwards.
 */
package com.app.view.write;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.EditTagActivity;
import com.app.adapters.write.TagHorizontalAdapter;
import com.app.beans.write.NovelTag;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.SnackbarUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import app.repository.NovelTagRepository;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends LinearLayout implements View.OnClickListener {
    private Context context;

    /**
     * Mirrors the saved IS_OPEN_TAG_LIST flag. updateTagListState reloads it, and toggleTagList
     * flips it and saves it.
     */
    private boolean tagListOpen = true;
    public RelativeLayout tagIconLayout;
    public ImageView tagIconView;
    public ImageView moreTagView;
    public ImageView addTagView;
    public View tagListBackground;
    public TextView tagHintView;
    public RelativeLayout tagSettingLayout;
    private RecyclerView tagRecyclerView;
    private OnTagSelectedListener clickListener;
    public TagHorizontalAdapter tagAdapter;
    /**
     * The working list in display order, with used tags first and never-used ones after, as
     * arranged by sortTags.
     */
    private List<NovelTag.Tag> tags;
    private NovelTag novelTag;
    NovelTagRepository novelTagStore;
    String cbid;
    String source;
    private EditText editText;

    private MaterialDialog addTagDialog;
    EditText tagInputEdit;
    TextView countView;
    /**
     * Character count of the open dialog's input. It is reset to 0 for each new dialog and kept
     * current by the TextWatcher; addTagFromDialog and the focus listener read it.
     */
    int inputLength;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast requires the hosting context to be an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        initViews();
    }

    private void showTagList(){
        tagHintView.setVisibility(GONE);
        tagRecyclerView.setVisibility(VISIBLE);
    }

    private void initViews() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_tag_list, this);
        tagHintView = rootView.findViewById(R.id.tag_hint);
        tagIconLayout = rootView.findViewById(R.id.rl_icon_tag);
        tagIconLayout.setOnClickListener(this);
        tagIconView = rootView.findViewById(R.id.iv_icon_tag);
        addTagView = rootView.findViewById(R.id.iv_add_tag);
        addTagView.setOnClickListener(this);
        moreTagView = rootView.findViewById(R.id.iv_more_tag);
        moreTagView.setOnClickListener(this);
        tagListBackground = rootView.findViewById(R.id.tag_list_bg);
        tagSettingLayout = rootView.findViewById(R.id.rl_setting_tag);

        tagRecyclerView = rootView.findViewById(R.id.rv_tag_list);
        // A horizontal, non-reversed layout puts index 0 at the start edge, where the scroll calls
        // return after each change.
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagHorizontalAdapter(context);
        tagRecyclerView.setAdapter(tagAdapter);
    }

    private void initData() {

        novelTagStore = new NovelTagRepository();
        // With no stored record, a fresh NovelTag is built with an empty list and this cbid.
        // Nothing is written here; the record reaches the repository on the first saveTags.
        NovelTag tag = novelTagStore.findTagByCbid(cbid);
        if (tag == null) {
            novelTag = new NovelTag();
            novelTag.setTagList(new ArrayList<>());
            tags = novelTag.getTagList();
            novelTag.setCBID(cbid);
        } else {
            novelTag = tag;
            // Stored tags are kept as a JSON string, which Gson parses into a new list.
            tags = GsonUtil.getGson().fromJson(novelTag.getTagListStr(), new TypeToken<List<NovelTag.Tag>>() {
            }.getType());
            sortTags();
        }
        tagAdapter.setTags(tags);
        updateEmptyState();
        // position indexes tags directly, so the adapter must list the tags in the same order as
        // this.tags.
        tagAdapter.setOnTagSelectListener((tag1, position) -> {
            EventTracker.trackClickWithExtras("ZJ_C82", cbid, source);
            // setEditText must have been called before a tag can be tapped, because editText is
            // used without a null check.
            int index = editText.getSelectionStart();
            Editable editable = editText.getEditableText();
            if (clickListener != null){
                clickListener.onTagSelected(tag1.getContent());
            }
            // A cursor strictly inside the text inserts the tag there; a cursor at the end or no
            // selection (-1) appends it. With "abc", index 1 gives "a" + tag + "bc", while index 3
            // appends.
            if (index >= 0 && index < editable.length()) {
                editable.insert(index, tag1.getContent());
            } else {
                editable.append(tag1.getContent());
            }
            // A non-zero update time moves the tag into the used group, which sortTags places
            // ahead of never-used tags. The strip then scrolls back to the start.
            tags.get(position).setUpdatetime(System.currentTimeMillis());
            saveTags();
            sortTags();
            tagAdapter.notifyDataSetChanged();
            tagRecyclerView.smoothScrollToPosition(0);
        });
    }


    private void addTagFromDialog(MaterialDialog dialog, DialogAction action) {
        // Length is counted in UTF-16 units, so 16 characters or empty input is refused with a
        // snackbar anchored to the positive button. Because autoDismiss is off, the dialog stays
        // open for correction.
        if (inputLength > 15) {
            SnackbarUtils.showSnackbar(dialog.getActionButton(DialogAction.POSITIVE), "内容超过15个字", -1, -1);
            return;
        }
        if (inputLength <= 0) {
            SnackbarUtils.showSnackbar(dialog.getActionButton(DialogAction.POSITIVE), "请输入内容", -1, -1);
            return;
        }
        NovelTag.Tag tag = new NovelTag.Tag();
        tag.setContent(tagInputEdit.getText().toString());
        tag.setCreatetime(System.currentTimeMillis());
        // Sorting before the insert puts the new tag at index 0, ahead of even the used tags,
        // until a later sortTags places it by its times.
        sortTags();
        tags.add(0, tag);
        saveTags();
        updateEmptyState();
        tagAdapter.refreshTag(tag);
            dialog.dismiss();
        tagRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Repository failures are logged and swallowed, so the in-memory list keeps the change even
     * when it was not stored.
     */
    private void saveTags() {
        try {
            novelTagStore.saveTags(novelTag, tags);
        } catch (Exception e) {
            Logger.info("edit tag", "save error");
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        // The hint and the list are mutually exclusive, and the hint shows only for an empty list.
        boolean hint = tags.size() <= 0;
        tagHintView.setVisibility(hint ? VISIBLE : View.GONE);
        tagRecyclerView.setVisibility(hint ? View.GONE : VISIBLE);
    }

    public void updateTagListState() {
        // The casts expect the stored values to be a Boolean and an Integer. The defaults make an
        // open list with light icons the starting state.
        tagListOpen = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.IS_OPEN_TAG_LIST.toString(), true);
        if (tagListOpen) {
            tagSettingLayout.setVisibility(VISIBLE);
            tagListBackground.setVisibility(VISIBLE);
            // A background value of 1 selects the dark icon set; any other value selects the light
            // set.
            if ((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0) == 1) {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_dark));
            } else {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_light));
            }
            if (tags.size() > 0) {
                tagRecyclerView.setVisibility(VISIBLE);
            } else {
                tagHintView.setVisibility(VISIBLE);
            }
        } else {
            // The closed state uses INVISIBLE rather than GONE, so the hidden parts keep their
            // layout space.
            tagSettingLayout.setVisibility(INVISIBLE);
            tagListBackground.setVisibility(INVISIBLE);
            if ((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0) == 1) {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_close_dark));
            } else {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_close_light));
            }

            if (tags.size() > 0) {
                tagRecyclerView.setVisibility(INVISIBLE);
            } else {
                tagHintView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * cbid and source must be set before initData, which reads cbid and passes source to the
     * tag-tap tracking.
     */
    public void bindData(String cbid, String source) {
        this.cbid = cbid;
        this.source = source;
        initData();

        // Runs after the list is loaded, because the visibility choices depend on tags.size().
        updateTagListState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_icon_tag:
                // The tracked event is chosen from the state before the toggle.
                if (tagListOpen) {
                    EventTracker.trackClick("ZJ_C79");
                } else {
                    EventTracker.trackClick("ZJ_C78");
                }
                toggleTagList();
                break;
            case R.id.iv_add_tag:
                EventTracker.trackClick("ZJ_C80");
                // The limit is read from a different preference file than the other flags here and
                // defaults to 50. At or above it, only a toast appears and no dialog is built.
                if (tags.size() >= (int) PreferenceUtils.getPreference("PERSISTENT_DATA",
                        PerManager.Key.NOVEL_TAG_LIMIT.toString(), 50)) {
                    ToastHelper.showToast(context.getString(R.string.max_tag_limit));
                    return;
                }
                // Every tap builds a new dialog, input and set of listeners, replacing
                // addTagDialog, tagInputEdit and countView.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.customView(R.layout.dialog_add_tag, true);
                builder.negativeText(R.string.cancel);
                builder.positiveText(R.string.complete);
                builder.onPositive((dialog, which) -> {
                    addTagFromDialog(dialog, which);
                });
                builder.onNegative((dialog, which) -> {
                    dialog.dismiss();
                });
                // With autoDismiss off, the dialog closes only through the explicit dismiss calls
                // in the positive and negative handlers.
                builder.autoDismiss(false);
                addTagDialog = builder.build();
                inputLength = 0;
                final View positiveButton = addTagDialog.getActionButton(DialogAction.POSITIVE);
                // The complete button stays disabled until the text is non-empty, so the empty
                // check in addTagFromDialog is a second guard.
                positiveButton.setEnabled(false);
                tagInputEdit = addTagDialog.getCustomView().findViewById(R.id.et_tag);
                countView = addTagDialog.getCustomView().findViewById(R.id.count);
                countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                countView.setText("0");
                tagInputEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        inputLength = s.toString().length();
                        countView.setText(String.valueOf(s.toString().length()));
                        // More than 15 characters turns the counter red, but typing is not
                        // stopped; the limit is enforced when the tag is completed.
                        if (s.toString().length() > 15) {
                            countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
                        }else{
                            countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                        }
                        positiveButton.setEnabled(s.toString().length() > 0);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                tagInputEdit.setOnFocusChangeListener((view, hasFocus) -> {
                    // The counter shows only while the field has focus. When focus returns, its
                    // colour is recomputed from inputLength.
                    if (!hasFocus) {
                        countView.setVisibility(INVISIBLE);
                    }
                    if (hasFocus){
                        countView.setVisibility(VISIBLE);
                        if(inputLength > 15){
                            countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
                        }else{
                            countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                        }
                    }
                });
                addTagDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Posting delays the focus and keyboard request until the dialog's views
                        // are attached. The 1 passed to showSoftInput is the SHOW_IMPLICIT flag.
                        tagInputEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                tagInputEdit.requestFocus();
                                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(tagInputEdit, 1);
                            }
                        });
                    }
                });
                addTagDialog.show();
                break;
            case R.id.iv_more_tag:
                EventTracker.trackClick("ZJ_C81");
                Intent intent = new Intent(context, EditTagActivity.class);
                intent.putExtra("CBID", cbid);
                context.startActivity(intent);
        }
    }

    public void sortTags() {
        // Splits the tags into used ones (update time above 0) and never-used ones, sorts each
        // group with NovelTag's comparators, then refills the same list object with the used group
        // first. For A unused, B used and C unused, the result is B, then A and C in
        // sortByCreateTime order.
        List<NovelTag.Tag> updateTags = new ArrayList<>();
        List<NovelTag.Tag> createTags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getUpdatetime() > 0) {
                updateTags.add(tags.get(i));
            } else {
                createTags.add(tags.get(i));
            }
        }
        NovelTag.sortByCreateTime(createTags);
        NovelTag.sortByUpdateTime(updateTags);
        tags.clear();
        tags.addAll(updateTags);
        tags.addAll(createTags);
    }

    public void toggleTagList() {
        // Applies the same visibility rules as updateTagListState, then flips tagListOpen and
        // saves it so the next bindData restores the same state.
        if (tagListOpen) {
            tagSettingLayout.setVisibility(INVISIBLE);
            tagListBackground.setVisibility(INVISIBLE);
            if ((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0) == 1) {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_close_dark));
            } else {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_close_light));
            }

            if (tags.size() > 0) {
                tagRecyclerView.setVisibility(INVISIBLE);
            } else {
                tagHintView.setVisibility(INVISIBLE);
            }

            tagListOpen = false;
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.IS_OPEN_TAG_LIST.toString(), false);
        } else {
            tagSettingLayout.setVisibility(VISIBLE);
            tagListBackground.setVisibility(VISIBLE);
            if ((int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CHAPTER_EDITOR_BACKGROUND.toString(), 0) == 1) {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_dark));
            } else {
                tagIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tag_open_light));
            }
            if (tags.size() > 0) {
                tagRecyclerView.setVisibility(VISIBLE);
            } else {
                tagHintView.setVisibility(VISIBLE);
            }

            tagListOpen = true;
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.IS_OPEN_TAG_LIST.toString(), true);
        }
    }

    public void reloadTags() {
        // An empty list was showing the hint, so the list is made visible before the reload fills
        // it.
        if (tags.size() <= 0){
            showTagList();
        }
        // Unlike initData, there is no null fallback here, so a stored record for cbid must
        // already exist.
        novelTag = novelTagStore.findTagByCbid(cbid);
        tags = GsonUtil.getGson().fromJson(novelTag.getTagListStr(), new TypeToken<List<NovelTag.Tag>>() {
        }.getType());
        List<NovelTag.Tag> updateTags = new ArrayList<>();
        List<NovelTag.Tag> createTags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getUpdatetime() > 0) {
                updateTags.add(tags.get(i));
            } else {
                createTags.add(tags.get(i));
            }
        }
        NovelTag.sortByCreateTime(createTags);
        NovelTag.sortByUpdateTime(updateTags);
        // Moves the first tag of the sorted never-used group to the very front, ahead of all used
        // tags. This needs at least one never-used tag, otherwise remove(0) throws
        // IndexOutOfBoundsException.
        NovelTag.Tag tag = createTags.remove(0);
        tags.clear();
        tags.add(tag);
        tags.addAll(updateTags);
        tags.addAll(createTags);
        Logger.info("TagListView","list size="+tags.size());
        tagAdapter.setTags(tags);
        tagRecyclerView.smoothScrollToPosition(0);
    }

    public void setClickListener(OnTagSelectedListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void refreshTags(){
        // Re-reads and sorts like initData, but like reloadTags it expects a stored record for
        // cbid.
        novelTag = novelTagStore.findTagByCbid(cbid);
        tags = GsonUtil.getGson().fromJson(novelTag.getTagListStr(), new TypeToken<List<NovelTag.Tag>>() {
        }.getType());
        sortTags();
        tagAdapter.setTags(tags);
        tagRecyclerView.smoothScrollToPosition(0);
        // The empty state is refreshed only when the reloaded list is empty.
        if (tags.size() <= 0){
            updateEmptyState();
        }
    }

    /**
     * Callback that receives the tapped tag's text before it is inserted into the editor.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(String content);
    }

}
