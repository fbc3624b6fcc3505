/*
 * Feeds a list of NovelSettingBean groups and their sublist children to the delegating adapter and
 * builds their rows. A group row shows the name, child count, an arrow matching its expansion and
 * an add button that opens AddSettingActivity. A child row shows its name and description and a
 * more button. That button leads to a one-item menu whose confirmation dialog posts the child on
 * EventBus. Both actions check the network, showing a toast when it is unavailable, and record the
 * tapped group in the static NovelSettingActivity.selectedGroup.
 */
package com.app.view.expand;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.novel.novelsetting.AddSettingActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.NovelSettingBean;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.view.ToastHelper;
import com.zhihu.matisse.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NovelSettingAdapter implements ExpandableDataSource {
    private Context context;
    /**
     * Starts empty, so counts are 0 until setSettings replaces it.
     */
    private List<NovelSettingBean> settings = new ArrayList<NovelSettingBean>();

    public NovelSettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getChildrenCount(int groupPostion) {
        // A null bean or null sublist counts as 0; the group index itself is not range-checked.
        if (settings.get(groupPostion) == null || settings.get(groupPostion).getSublist() == null)
            return 0;
        return settings.get(groupPostion).getSublist().size();
    }

    @Override
    public NovelSettingBean.SublistBean getChild(int groupPosition, int childPosition) {
        if (settings.get(groupPosition) == null) return null;
        if (settings.get(groupPosition).getSublist() == null) return null;
        // Null for a null bean or sublist, or for a child index outside 0 to size - 1.
        if (childPosition < 0 || childPosition >= settings.get(groupPosition).getSublist().size()) return null;
        return settings.get(groupPosition).getSublist().get(childPosition);
    }

    @Override
    public List<NovelSettingBean> getGroup(int groupPosition) {
        // Returns the whole settings list rather than the bean at the position, or null when that
        // bean is null.
        if (settings.get(groupPosition) == null) return null;
        return settings;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final List<NovelSettingBean.SublistBean> children = settings.get(groupPosition).getSublist();
        if (children == null || childPosition < 0 || childPosition > children.size()) return convertView;
        View v = convertView;
        // convertView is reused when present, so every visible field below is reset on each bind.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(com.ixlefen.authorapp.R.layout.list_item_novel_setting_child, parent, false);
        }
        View v_top_blank = v.findViewById(com.ixlefen.authorapp.R.id.v_top_blank);
        View v_bottom_blank = v.findViewById(com.ixlefen.authorapp.R.id.v_bottom_blank);
        // The top spacer shows only above the first child and the bottom spacer only under the
        // last. With 3 children, child 0 shows the top one, child 2 the bottom one and child 1
        // neither; a single child shows both.
        v_top_blank.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        v_bottom_blank.setVisibility(childPosition == children.size() - 1 ? View.VISIBLE : View.GONE);

        TextView tvContent = v.findViewById(com.ixlefen.authorapp.R.id.tv_content);
        String title = children.get(childPosition).getName() + "：";
        String content = title + children.get(childPosition).getDesc();
        SpannableString text = new SpannableString(content);
        // The span starts after the name and colon, so only the description is gray: name A and
        // desc B give A：B, with the span covering index 2 to 3.
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.ixlefen.authorapp.R.color.gray_5)), title.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(text);

        ImageView ivMore = v.findViewById(com.ixlefen.authorapp.R.id.iv_more);
        // The listener is set on every bind, so a recycled view acts on its current group and
        // child.
        ivMore.setOnClickListener(view -> showItemMenu(groupPosition, children, childPosition, view));
        return v;
    }

    private void showItemMenu(int groupPosition, List<NovelSettingBean.SublistBean> children, int childPosition, View view) {
        //保存当前位置
        NovelSettingActivity.selectedGroup = groupPosition;

        List<String> mContent = new ArrayList<>();
        mContent.add("删除");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.items(mContent);
        builder.itemsColor(context.getResources().getColor(R.color.global_red));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (position == 0) {
                    // The network is checked when the menu item is picked, before the confirmation
                    // is shown.
                    if (!NetworkUtils2.isNetworkAvailable(context)) {
                        ToastHelper.showResToast(com.ixlefen.authorapp.R.string.network_unavailable);
                    } else {
                        MaterialDialog.Builder confirmBuilder = new MaterialDialog.Builder(context);
                        confirmBuilder.title("确认删除");
                        confirmBuilder.content("删除后，该设定内容将不可恢复。确认要删除该设定吗？");
                        confirmBuilder.negativeText(com.ixlefen.authorapp.R.string.cancel);
                        confirmBuilder.positiveText(com.ixlefen.authorapp.R.string.delete);
                        confirmBuilder.positiveColor(context.getResources().getColor(R.color.global_red));
                        confirmBuilder.onPositive((dialog1, which) -> {
                            // Deletion is left to EventBus subscribers, which receive the child
                            // bean under event code 28678.
                            EventBus.getDefault().post(new EventBusType<>(28678, children.get(childPosition)));
                        });
                        confirmBuilder.show();
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public int getGroupCount() {
        return settings.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // Positions below 0 or above settings.size() return convertView unchanged.
            if (groupPosition < 0 || settings.size() < groupPosition) return convertView;
            // A bean whose parent id is "-5" gets the bottom layout, with no name, count or
            // listeners.
            if ("-5".equals(settings.get(groupPosition).getParent_IDX())) {
                // 底部填充
                return LayoutInflater.from(context).inflate(com.ixlefen.authorapp.R.layout.list_item_novel_setting_parent_bottom, parent, false);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Regular groups always inflate a new row; convertView is not reused here.
            v = inflater.inflate(com.ixlefen.authorapp.R.layout.list_item_novel_setting_parent, parent, false);
            TextView tvName = v.findViewById(com.ixlefen.authorapp.R.id.tv_name);
            tvName.setText(settings.get(groupPosition).getName());
            TextView tvNum = v.findViewById(com.ixlefen.authorapp.R.id.tv_num);
            // The count is taken from the sublist size. A null sublist counts as 0.
            tvNum.setText("" + getChildrenCount(groupPosition));
            ImageView ivArrow = v.findViewById(com.ixlefen.authorapp.R.id.iv_arrow);
            ivArrow.setImageResource(isExpanded ? com.ixlefen.authorapp.R.drawable.ic_arrow_down : com.ixlefen.authorapp.R.drawable.ic_arrow_right_24px);

            ImageView ivAdd = v.findViewById(com.ixlefen.authorapp.R.id.iv_add);
            ivAdd.setOnClickListener(view -> openAddSetting(groupPosition, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Only swaps the reference; nothing here redraws the list.
     */
    public void setSettings(List<NovelSettingBean> settings) {
        this.settings = settings;
    }

    private void openAddSetting(int groupPosition, View view) {
        EventTracker.trackClick("ZJ_C122");
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastHelper.showResToast(com.ixlefen.authorapp.R.string.network_unavailable);
        } else {
            //保存当前位置
            NovelSettingActivity.selectedGroup = groupPosition;
            Intent intent = new Intent(context, AddSettingActivity.class);
            // The tapped group bean is passed to AddSettingActivity as Gson JSON.
            intent.putExtra("NOVEL_SETTING_DATA", GsonUtil.getGson().toJson(settings.get(groupPosition)));
            context.startActivity(intent);
        }
    }
}
