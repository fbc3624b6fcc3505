/*
 * Lets the user pick a two-level category for a novel that arrives as JSON, and returns the
 * updated novel to the calling screen. onCreate decodes the novel and an optional article id from
 * the intent, wires the save button, and posts a load that shows the refresh spinner.
 * loadCategories fetches the category tree for the novel's site, and on success setupList binds
 * CategoryAdapter to the expandable list. Tapping a child writes its id, parent id and name into
 * the shared novel, and the adapter reads that same novel to mark the current choice.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.beans.write.Category;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelTypeSelectActivity extends ActivityBase {
    private Toolbar mToolbar;
    private ExpandableListView elv_novel_type_select;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Replaced wholesale by each successful response; the adapter indexes it directly, so group
     * and child positions are positions in this list and its sub-lists.
     */
    private List<com.app.beans.write.Category> categories = new ArrayList<>();
    private HttpRequester requestSender = new HttpRequester(this);
    private Context mContext;
    /**
     * getStringExtra gives null when the extra is absent, so this may end up null as well as
     * empty.
     */
    private String mArticleId = "";
    /**
     * Holds the only selection state: the child click listener writes it, the adapter reads it to
     * draw markers, and save serialises it back.
     */
    private Novel novel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_type_select);
        mContext = this;

        String strNovel = getIntent().getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
        // The caller must supply this extra, because every later step reads fields of novel.
        novel = JsonUtils.getGson().fromJson(strNovel, Novel.class);
        mArticleId = getIntent().getStringExtra("NovelCreateFirstPageActivity.ARTICLE_KEY");

        //初始化toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackButton(this);
        mToolbar.setCenterText("作品类型");
        mToolbar.setRightText("保存");
        // Save finishes the screen only once a category name has been set; otherwise it shows a
        // toast and stays open.
        mToolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the marker for "something chosen"; the child click listener sets it
                // together with the two ids.
                if (StringUtils.isEmpty(novel.getCategoryName())) {
                    ToastHelper.showToast("请选择作品类型");
                } else {
                    Intent data = new Intent();
                    // Returned under the same key it arrived under, so the caller can decode it
                    // the same way it encoded it.
                    data.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        elv_novel_type_select = (ExpandableListView) findViewById(R.id.elv_novel_type_select);
        //去掉ExpandableListView的分割线
        elv_novel_type_select.setDividerHeight(0);

        // post queues the work on the UI thread, so the layout exists when setRefreshing shows the
        // spinner and the request starts.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        // The site is sent as its decimal string, for example website 3 becomes "3".
        params.put("site", Integer.toString(novel.getWebsite()));
        // artId is added only when StringUtils.isEmpty rejects the value, so a new novel is
        // queried by site alone.
        if (!StringUtils.isEmpty(mArticleId)) {
            params.put("artId", mArticleId);
        }
        requestSender.request(HttpTool.Url.GET_CATEGORY_LIST.toString(), params, new ApiCallbacks.HttpCallback<List<com.app.beans.write.Category>>() {
            @Override
            public void onSuccess(List<com.app.beans.write.Category> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The layout is disabled after the first attempt on both paths, so pulling down
                // cannot start another load; after a failure the list stays empty.
                mSwipeRefreshLayout.setEnabled(false);

                // setupList must run after this assignment because the adapter and the click
                // listener read this field.
                categories = response;
                setupList();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    private void setupList() {
        // Declared final so the child click listener can call notifyDataSetChanged on it.
        final CategoryAdapter adapter = new CategoryAdapter();

        elv_novel_type_select.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child id, parent group id and child name are written together, so the radio
                // marker and the group label agree after the redraw.
                novel.setCategory(categories.get(groupPosition).getSubCategorys().get(childPosition).getId());
                novel.setCategoryParentId(categories.get(groupPosition).getId());
                novel.setCategoryName(categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());

                //刷新一下列表
                adapter.notifyDataSetChanged();
                // Returning false leaves the event unconsumed, so ExpandableListView still applies
                // its default click handling.
                return false;
            }
        });

        elv_novel_type_select.setAdapter(adapter);

        //展开父分类节点
        for (int i = 0; i < categories.size(); i++) {
            // Only a group whose id equals the stored parent id is expanded, so a category chosen
            // earlier is visible when the screen opens.
            if (categories.get(i).getId() == novel.getCategoryParentId()) {
                elv_novel_type_select.expandGroup(i);
            }
        }
    }


    /**
     * Reads categories and novel from the activity on every call, so notifyDataSetChanged is
     * enough to show a new selection.
     */
    class CategoryAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return categories.get(groupPosition).getSubCategorys().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return categories.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return categories.get(groupPosition).getSubCategorys().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return categories.get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return categories.get(groupPosition).getSubCategorys().get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from the category data, but reporting them as unstable stops the list from
            // relying on them when data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // Rows are recycled: a new view is inflated and its holder is stored in the tag only
            // when no old view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_novel_type_select, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_novel_type_icon);
                groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_novel_type_name);
                groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_novel_type_expandable);
                groupViewHolder.selectedTypeView = (TextView) convertView.findViewById(R.id.tv_novel_selected_type);

                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            //icon
            ImageLoader.loadImage(mContext, categories.get(groupPosition).getIcon(), groupViewHolder.iconView);

            //name
            groupViewHolder.nameView.setText(categories.get(groupPosition).getCategoryName());

            //arrow
            groupViewHolder.arrowView.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);

            //selected
            groupViewHolder.selectedTypeView.setText(novel.getCategoryParentId() == categories.get(groupPosition).getId() ? novel.getCategoryName() : "");

            // The selected-type text shows the chosen child's name only on the group whose id
            // matches the parent id, for example group 7 when parent id 7 is stored; other rows
            // are set to "" so a recycled row drops its old text.
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_novel_type_select_child, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.radioButton = (ImageView) convertView.findViewById(R.id.rb_novel_type_child);
                childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_novel_type_child);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // The radio image is set on both branches, so a recycled row never keeps another
            // child's selected state.
            childViewHolder.radioButton.setImageResource(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory() ? R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected);
            childViewHolder.nameView.setText(categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the OnChildClickListener set in setupList.
            return true;
        }
    }

    /**
     * Holds the group row's views so that getGroupView skips findViewById on recycled rows.
     */
    class GroupViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView arrowView;
        public TextView selectedTypeView;
    }

    /**
     * Holds the child row's radio image and label for recycled rows in getChildView.
     */
    class ChildViewHolder {
        public ImageView radioButton;
        public TextView nameView;
    }

}
