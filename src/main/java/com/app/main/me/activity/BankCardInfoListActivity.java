/*
 * Shows the bank cards in an author record as an expandable list, with one group per card and one
 * child row per name/value field. onCreate reads a JSON string from the intent extra
 * "AUTHOR_INFO", parses it into AuthorInfo and takes its bank list as bankGroups. setupBankList
 * then attaches the inner adapter and opens every group. The adapter reads bankGroups directly on
 * each call and inflates rows through the context field set in onCreate, so both must be set
 * before the list is drawn.
 */
package com.app.main.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beans.me.AuthorInfo;
import com.app.activity.base.ActivityBase;
import com.app.utils.DensityUtils2;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardInfoListActivity extends ActivityBase {

    /**
     * Set to this activity in onCreate. The adapter uses it to inflate rows and to convert dp to
     * pixels.
     */
    private Context context;
    private CustomToolBar toolbar;
    private View toolbarShadow;
    private View toolbarDivider;
    /**
     * The outer list has one entry per bank card, and each inner list holds the fields shown under
     * that card. It starts empty, so the adapter would count zero groups rather than fail on a
     * null list.
     */
    private List<List<AuthorInfo.BankListBean>> bankGroups = new ArrayList<>();
    private ExpandableListView bankListView;

    /**
     * Serves bankGroups to the ExpandableListView. Group and child positions index straight into
     * the outer and inner lists, so every count and lookup reflects the field's current contents.
     */
    class BankCardExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return bankGroups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds returns false, so ids carry no identity
            // across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when convertView is null, and its holder
            // is kept in the view tag so later calls skip the findViewById lookups.
            BankItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_card_child, null);
                holder = new BankItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_bank_card_child_title);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv_bank_card_child_info);
                holder.dividerView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (BankItemHolder) convertView.getTag();
            }
            holder.valueView.setText(bankGroups.get(groupPosition).get(childPosition).getValue());
            holder.titleView.setText(bankGroups.get(groupPosition).get(childPosition).getName());
            // The last field of a card gets a full-width divider with no margin, and every other
            // field gets a divider inset 16 dp from the left. For a card with three fields,
            // positions 0 and 1 are inset and position 2 spans the row, which closes off the card
            // visually.
            if (childPosition == bankGroups.get(groupPosition).size() - 1) {
                ((RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else {
                ((RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams()).setMargins(DensityUtils2.dp2px(context, 16.0F), 0, 0, 0);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return bankGroups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return bankGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return bankGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_card_title, null);
                holder = new GroupHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_bank_card_name);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_bank_card_expandable);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Cards are numbered from one, so group position 0 is labelled with 1 and position 2
            // with 3.
            holder.nameView.setText("银行卡 " + (groupPosition + 1));
            if (isExpanded) {//展开状态
                holder.arrowView.setImageResource(R.drawable.icon_arrow_dark_down);
            } else {//未展开状态
                holder.arrowView.setImageResource(R.drawable.icon_arrow_dark_up);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * BankCardTitleItem 布局文件控件持有类
     */
    class GroupHolder {
        public TextView nameView;
        public ImageView arrowView;
    }

    /**
     * BankCardChildItem 布局文件控件持有类
     */
    class BankItemHolder {
        public TextView titleView;
        public TextView valueView;
        public View dividerView;
    }

    /**
     * Must run after bankGroups is filled. It attaches a new adapter and then expands each group,
     * so every card opens with its fields visible.
     */
    private void setupBankList() {
        BankCardExpandableAdapter adapter = new BankCardExpandableAdapter();
        bankListView.setAdapter(adapter);
        for (int i = 0; i < bankGroups.size(); i++) {
            bankListView.expandGroup(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info_list);
        context = this;

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener((v) -> {
            onBackPressed();
        });
        toolbar.setTitle("银行卡信息");
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initShadowAndDivider(toolbarShadow, toolbarDivider);

        String authorJson = getIntent().getStringExtra("AUTHOR_INFO");
        AuthorInfo authorInfo = JsonUtils.getInstance().fromJson(authorJson, AuthorInfo.class);
        // Looked up before the null check, so the field is set even when no author data arrives.
        bankListView = (ExpandableListView) findViewById(R.id.elv_novel_type_select);
        // When parsing yields null, the method returns early and no adapter is attached, leaving
        // only the toolbar and an empty list.
        if (authorInfo == null) {
            return;
        }
        bankGroups = authorInfo.getBankList();
        // Divider height is 0 because each child row draws its own divider line, positioned in
        // getChildView.
        bankListView.setDividerHeight(0);
        setupBankList();
    }
}
