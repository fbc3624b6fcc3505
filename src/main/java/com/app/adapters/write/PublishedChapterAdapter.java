/*
 * Shows published chapters in an expandable list: each group is a volume title from groups, and
 * its chapters are the list chapterMap holds under that group's index. getChildView binds a
 * chapter row, wires its click to open an editor activity, and wires its long click to a popup
 * with a recycle button. Recycling runs recycleChapter, whose RecycleRequestCallback may first
 * show the server's message and then calls showRecycleConfirm. When the user confirms and the
 * network is up, that hands the chapter to DeleteChapterDialog.deleteChapter.
 */
package com.app.adapters.write;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ManagePublishedChapterActivity;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.richeditor.EditRichPublishActivity;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.TimeUtils;
import com.app.view.DeleteChapterDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.write.request.NovelApi;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishedChapterAdapter extends BaseExpandableListAdapter {
    /**
     * Package-visible so RecycleRequestCallback can build dialogs on it; also the context for
     * inflating rows and starting editors.
     */
    Activity activity;
    private App app;
    /**
     * Keyed by group index, not volume id: group i's list must sit under Integer i, and every
     * group index needs an entry, since getChild and getChildrenCount use the looked-up list
     * directly.
     */
    private Map<Integer, List<Chapter>> chapterMap;
    private List<String> groups;

    class PublishedViewHolder {
        TextView attributeView;
        TextView stateView;
        TextView timeView;
        TextView titleView;
        View lineView;

        PublishedViewHolder() {
        }
    }

    public PublishedChapterAdapter(Activity activity, List<String> groups, Map<Integer, List<Chapter>> chapterMap, App app) {
        this.activity = activity;
        this.chapterMap = chapterMap;
        this.groups = groups;
        this.app = app;
    }

    /**
     * Starts with no groups and an empty map, so nothing shows until setData.
     */
    public PublishedChapterAdapter(Activity activity, App app) {
        this(activity, new ArrayList<String>(), new HashMap<Integer, List<Chapter>>(), app);
    }

    /** Shows these volume titles and, by group index, their chapters. */
    public void setData(List<String> groups, Map<Integer, List<Chapter>> chapterMap) {
        // The given list and map are stored as they are, not copied, so later changes to them
        // appear on the next redraw.
        this.groups = groups;
        this.chapterMap = chapterMap;
        notifyDataSetChanged();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((List) this.chapterMap.get(Integer.valueOf(groupPosition))).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Chapter chapter = (Chapter) getChild(groupPosition, childPosition);
        // The chapter from the map is changed in place before drawing: its volume title becomes
        // its group's title and its state becomes 4.
        chapter.setVolShowTitle(getGroup(groupPosition).toString());
        chapter.setChapterState(4);
        View itemView;
        PublishedViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PublishedViewHolder();
            itemView=LayoutInflater.from(this.activity).inflate(R.layout.fragment_list_published_chapter_item, null);
            viewHolder.titleView =(TextView) itemView.findViewById(R.id.tv_manuscript_item_info_published);
            viewHolder.timeView =(TextView) itemView.findViewById(R.id.tv_manuscript_item_time_published);
            viewHolder.attributeView =(TextView) itemView.findViewById(R.id.tv_manuscript_item_attribute_published);
            viewHolder.stateView =(TextView) itemView.findViewById(R.id.tv_manuscript_state);
            viewHolder.lineView =itemView.findViewById(R.id.line);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (PublishedViewHolder) convertView.getTag();
        }
        // The divider is hidden only under the last child of a group.
        if (isLastChild) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(chapter.getChapterTitle());
        viewHolder.stateView.setText(chapter.getFbdTxt());
        // A null or empty publish time blanks the text, so a reused row does not keep the previous
        // chapter's time.
        if (chapter.getPublishTime() != null && chapter.getPublishTime().length() > 0) {
            viewHolder.timeView.setText(TimeUtils.formatMonthDayTime(chapter.getPublishTime()));
        } else {
            viewHolder.timeView.setText("");
        }
        String volumnTitle="";
        // Sort 0 uses the group title just set on the chapter; any other sort, e.g. 2, shows 第 +
        // toChineseNumeral(2) + 卷.
        if(chapter.getVolumeSort() == 0)
            volumnTitle=chapter.getVolShowTitle();
        else
            volumnTitle ="第" + MiscUtils.toChineseNumeral(chapter.getVolumeSort()) + "卷";
        // With vipFlag 1, type 1 is labelled VIP and every other type, 2 included, 感言; any other
        // vipFlag gives 公众.
        if (chapter.getVipFlag()==1){
            if(chapter.getChapterType()==2){
                viewHolder.attributeView.setText(volumnTitle + " | 感言 | "+chapter.getActualWords()+ " 字");
            }else if(chapter.getChapterType()==1){
                viewHolder.attributeView.setText(volumnTitle + " | VIP | "+chapter.getActualWords()+ " 字");
            }else {viewHolder.attributeView.setText(volumnTitle + " | 感言 | "+chapter.getActualWords()+ " 字");}
        }else {
            viewHolder.attributeView.setText(volumnTitle + " | 公众 | "+chapter.getActualWords()+ " 字");
        }
        // Listeners are set on each bind so they capture this row's chapter, not the one a reused
        // view showed before.
        itemView.setOnClickListener(v -> PublishedChapterAdapter.this.openChapterEditor(chapter, v));
        itemView.setOnLongClickListener(v -> PublishedChapterAdapter.this.onChildLongClick(chapter, v));
        return itemView;
    }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    private boolean onChildLongClick(Chapter chapter, View v) {
        showChapterPopup(chapter, v);
        return true;
    }

    public int getChildrenCount(int groupPosition) {
        return ((List) this.chapterMap.get(Integer.valueOf(groupPosition))).size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_buddy_list_group, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.group_name);
        View line = convertView.findViewById(R.id.group_line);
        textView.setText(getGroup(groupPosition).toString());
        // The group_line view is hidden for the first group only.
        if (groupPosition == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Nothing is shown once the activity is finishing. The positive button checks connectivity at
     * the moment of the tap. Only when online does it call deleteChapter with the app and 36870;
     * offline it just shows a toast.
     */
    final void showRecycleConfirm(DeleteChapterDialog dialog, Chapter chapter) {
        if (!this.activity.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
            builder.title("要将该章节移至回收站吗？");
            builder.content("回收站内的章节可以在30天内恢复，超过30天将被永久删除");
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.sure);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    if (NetworkUtils2.isNetworkAvailable(PublishedChapterAdapter.this.activity)) {
                        dialog.deleteChapter(chapter, PublishedChapterAdapter.this.app, 36870);
                    } else {
                        ToastHelper.showToast("无网络连接");
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * The popup is a DeleteChapterDialog around item_chapter_popup. Its recycle button passes the
     * popup itself on, so recycleChapter can dismiss it and the later delete runs through the same
     * dialog.
     */
    private void showChapterPopup(Chapter chapter, View view) {
        View conentView = LayoutInflater.from(this.activity).inflate(R.layout.item_chapter_popup, null, false);
        final DeleteChapterDialog popupWindow = new DeleteChapterDialog(this.activity, R.style.OptionDialog, conentView);
        popupWindow.show();
        conentView.findViewById(R.id.recycle_button).setOnClickListener(v -> PublishedChapterAdapter.this.recycleChapter(popupWindow, chapter, v));
    }

    private void openChapterEditor(Chapter chapter, View view) {
        Intent intent = new Intent();
        // Chapters with getIsfinelayout 1 open EditRichPublishActivity and others
        // ManagePublishedChapterActivity; either way the chapter travels as JSON under
        // ChapterFragment.CHAPTER_KEY.
        intent.setClass(this.activity, chapter.getIsfinelayout() == 1 ? EditRichPublishActivity.class:ManagePublishedChapterActivity.class);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
        // Correction marks are accepted or ignored in the newer editor, which reads the chapter as a bundle.
        if (chapter.getIsfinelayout() != 1 && chapter.getNewCorrectMark() > 0) {
            // This replaces the target chosen above; the JSON extra stays on the intent, and the
            // bundle is added beside it.
            intent.setClass(this.activity, com.app.main.write.activity.ManagePublishedChapterActivity.class);
            intent.putExtra("CHAPTER", com.app.utils.BundleUtils.getInstance().createBundle("PARAMS_KEY", GsonUtil.getGson().toJson(chapter)));
        }
        // Request code 1 sends the editor's result to the hosting activity's onActivityResult.
        this.activity.startActivityForResult(intent, 1);
    }

    /**
     * Closes the popup first, then sends the novel id as CBID and the chapter id as CCID, both as
     * strings; the callback decides which dialog follows.
     */
    private void recycleChapter(DeleteChapterDialog dialog, Chapter chapter, View button) {
        dialog.dismiss();
        NovelApi novelApi = new NovelApi(this.activity);
        HashMap<String, String> params = new HashMap();
        params.put("CBID", "" + chapter.getNovelId());
        params.put("CCID", "" + chapter.getChapterId());
        novelApi.deleteChapter(params, new RecycleRequestCallback(this, dialog, chapter));
    }
}
