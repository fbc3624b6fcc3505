/*
 * Shows an author's bank cards as an expandable list, one group per card and one child row per
 * name/value field. onCreate reads the "AUTHOR_INFO" extra as JSON and parses it with Gson into
 * AuthorInfo. It stores the bank list and then builds the list through setupExpandableList. The
 * inner BankCardAdapter reads the activity's bankCardLists and context fields directly, and the
 * view-holder classes cache row views between recycles.
 */
package com.app.activity.me.editinfo.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.beans.me.AuthorInfo;
import com.app.utils.GsonUtil;
import com.app.utils.DensityUtils2;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardInfoListActivity extends ActivityBase {

  /**
   * Outer index is the card (group), inner index is one field of that card (child). It starts
   * empty and is replaced by the parsed bank list.
   */
  private List<List<AuthorInfo.BankListBean>> bankCardLists = new ArrayList<>();
  private CustomToolBar toolBar;
  private ExpandableListView expandableListView;
  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_info_list);
    // Kept so the inner adapter can inflate rows and convert dp values.
    this.context = this;
    toolBar = findViewById(R.id.toolbar);
    toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
    toolBar.setBackButtonOnClickListener(this::onBackClicked);
    toolBar.setTitle("银行卡信息");
    Intent intent = getIntent();
    String authInfoStr = intent.getStringExtra("AUTHOR_INFO");

    // Gson returns null for a missing extra, which leads to the early return below.
    AuthorInfo authorInfo = GsonUtil.getGson().fromJson(authInfoStr, AuthorInfo.class);
    expandableListView = (ExpandableListView) findViewById(R.id.elv_novel_type_select);

    // Without author info no adapter is attached, so the screen shows an empty list.
    if (authorInfo == null) {
      return;
    }
    bankCardLists = authorInfo.getBankList();
    // The list's own dividers are hidden because each child row draws its own line view.
    expandableListView.setDividerHeight(0);
    this.setupExpandableList();
  }

  private void setupExpandableList() {
    BankCardAdapter adapter = new BankCardAdapter();
    expandableListView.setAdapter(adapter);
    // Every card starts expanded. expandGroup needs the adapter in place, so this loop has to run
    // after setAdapter.
    for (int i = 0; i < bankCardLists.size(); i++) {
      expandableListView.expandGroup(i);
    }
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  class BankCardAdapter extends BaseExpandableListAdapter {

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return bankCardLists.get(groupPosition).get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
      // across data changes.
      return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {

      ChildViewHolder childViewHolder;
      // A new row is inflated only when there is no recycled view; its child views are cached in a
      // holder stored as the tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(context)
            .inflate(R.layout.list_item_bank_card_child, null);
        childViewHolder = new ChildViewHolder();
        childViewHolder.titleView = convertView.findViewById(R.id.tv_bank_card_child_title);
        childViewHolder.infoView = convertView.findViewById(R.id.tv_bank_card_child_info);
        childViewHolder.lineView = convertView.findViewById(R.id.line);
        convertView.setTag(childViewHolder);
      } else {
        childViewHolder = (ChildViewHolder) convertView.getTag();
      }
      // Text and divider margin are set on every call because a recycled row keeps the values of
      // its previous position. With three fields, rows 0 and 1 get a 16 dp left inset and row 2
      // gets none.
      childViewHolder.infoView.setText(bankCardLists.get(groupPosition).get(childPosition).getValue());
      childViewHolder.titleView.setText(bankCardLists.get(groupPosition).get(childPosition).getName());
      // The last card entry's divider spans the full width, the others are indented
      if (childPosition == bankCardLists.get(groupPosition).size() - 1) {
        ((RelativeLayout.LayoutParams) childViewHolder.lineView.getLayoutParams())
            .setMargins(0, 0, 0, 0);
      } else {
        ((RelativeLayout.LayoutParams) childViewHolder.lineView.getLayoutParams())
            .setMargins(DensityUtils2.dp2px(context, 16.0F), 0, 0, 0);
      }
      return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // A group's child count is the number of name/value fields for that card.
      return bankCardLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return bankCardLists.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return bankCardLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      GroupViewHolder groupViewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_card_title, null);
        groupViewHolder = new GroupViewHolder();
        groupViewHolder.nameView = convertView.findViewById(R.id.tv_bank_card_name);
        groupViewHolder.arrowView = convertView.findViewById(R.id.iv_bank_card_expandable);
        convertView.setTag(groupViewHolder);
      } else {
        groupViewHolder = (GroupViewHolder) convertView.getTag();
      }
      // Cards are numbered from 1, so group 0 is labelled with 1.
      groupViewHolder.nameView.setText("银行卡 "+ (groupPosition + 1));
      // The arrow icon is chosen on every bind from isExpanded, so recycled group views never keep
      // a stale arrow.
      if (isExpanded) {
        groupViewHolder.arrowView.setImageResource(R.drawable.icon_arrow_dark_down);
      } else {
        groupViewHolder.arrowView.setImageResource(R.drawable.icon_arrow_dark_up);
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
   * Inner, non-static holder that caches a child row's views under the row's tag.
   */
  class ChildViewHolder {

    public TextView titleView;
    public TextView infoView;
    public View lineView;
  }

  /**
   * Holder for a group header's label and arrow, cached the same way.
   */
  class GroupViewHolder {

    public TextView nameView;
    public ImageView arrowView;
  }
}
