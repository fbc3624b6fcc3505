/*
 * Lets the user pick a category for a novel received as JSON and hands the updated novel back to
 * the calling screen. onCreate reads the novel, an article id and a short type from the intent,
 * then posts a refresh that asks the server for the category list using those values. If the
 * response holds exactly one top-level category, its sub-categories are shown as a flat
 * RecyclerView; otherwise an expandable list of groups and children is shown, with the novel's
 * current choice expanded. Picking a sub-category writes its id, its parent id and the joined name
 * into the novel, then finishes with RESULT_OK, the novel JSON and a flag saying whether the
 * parent changed.
 */
package com.app.activity.write.novel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.write.NovelCategoryAdapter;
import com.app.beans.write.Category;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.network.ApiCallbacks.HttpCallback;
import com.app.network.HttpRequester;
import com.app.utils.Logger;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelTypeSelectActivity extends ActivityBase {

    private ExpandableListView expandableListView;
    private List<Category> categories = new ArrayList<>();
    private Context context;
    private HttpRequester httpRequester;

    private VerticalSwipeRefreshLayout swipeRefresh;
    private String artId = "";
    private String shortType = "";

    private RecyclerView shortArticleList;
    private NovelCategoryAdapter categoryAdapter;
    private Novel novel;

    private CustomToolBar toolbar;

    public NovelTypeSelectActivity() {
        // Built when the activity object is constructed, so the requester already exists when
        // onCreate posts the first request.
        httpRequester = new HttpRequester(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_type_select);

        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            shortType = intent.getStringExtra("short_type");
            artId = intent.getStringExtra("id");
            String novelJson = intent.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
            // The result intent uses this same key, so the caller reads the updated novel back
            // under the key it sent.
            novel = GsonUtils.getGson().fromJson(novelJson, Novel.class);
        }
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        toolbar.setTitle("作品类型");

        swipeRefresh = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        expandableListView = (ExpandableListView) findViewById(R.id.elv_novel_type_select);
        shortArticleList = (RecyclerView) findViewById(R.id.rv_short_article);
        expandableListView.setDividerHeight(0);

        // Posted to the view's queue so the spinner and the request start after onCreate returns
        // and the layout exists.
        swipeRefresh.post(this::refreshCategories);

        shortArticleList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty initial list; showCategoryList later gives it the
        // sub-categories through setData.
        categoryAdapter = new NovelCategoryAdapter(this, categories);
        shortArticleList.setAdapter(categoryAdapter);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void refreshCategories() {
        // Both callbacks stop the spinner and disable the layout, so the list is fetched once per
        // screen and cannot be pulled again.
        swipeRefresh.setRefreshing(true);
        requestCategoryList();
    }



    class ChildViewHolder {
        public ImageView checkIcon;
        public TextView typeName;

    }

    /**
     * "site" is always sent and reads novel directly; artId, shortType and novelId are added only
     * when non-empty.
     */
    private void requestCategoryList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("site", "" + novel.getWebsite());
        if (!StringUtils.isEmpty(artId)) {
            params.put("artId", artId);
        }
        if (!StringUtils.isEmpty(shortType)) {
            params.put("shortType", shortType);
        }
        if (!StringUtils.isEmpty(novel.getCBID())) {
            params.put("novelId", novel.getCBID());
        }

        httpRequester.request(HttpTool.Url.GET_CATEGORY_LIST.toString(), params, new HttpCallback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                // A null response leaves the field list and both views as they were.
                if (categories == null) {
                    return;
                }
                // The expandable adapter reads this field on every call, so assigning it here is
                // what it will show.
                NovelTypeSelectActivity.this.categories = categories;
                // A single top-level category is shown as a flat list of its sub-categories
                if (categories.size() == 1) {
                    expandableListView.setVisibility(View.GONE);
                    shortArticleList.setVisibility(View.VISIBLE);
                    // For a response like [Novel{Fantasy, Romance}], the RecyclerView lists
                    // Fantasy and Romance and the group row is never drawn.
                    showCategoryList(categories.get(0).getSubCategorys());
                } else {
                    expandableListView.setVisibility(View.VISIBLE);
                    shortArticleList.setVisibility(View.GONE);
                    setupExpandableList();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
            }
        });
    }

    private void showCategoryList(List<Category> roles) {
        // The novel's current category id is passed along so the adapter can mark the selected
        // row.
        categoryAdapter.setData(roles, novel.getCategory());
        categoryAdapter.setOnItemClickListener(position -> onSubCategorySelected(roles, position));
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Uses categories.get(0) as the parent because this path runs only when the response had one
     * top-level category.
     */
    private void onSubCategorySelected(List roles, int position) {
        categoryAdapter.notifyDataSetChanged();
        if (novel == null) {
            novel = new Novel();
        }

        Logger.d("lick", "pre parent id =" + novel.getCategoryParentId());
        // Compared before the parent id is overwritten below; with an old parent 3 and a new
        // parent 3 the flag is false.
        boolean hasChangeParentCatagory = (categories.get(0).getId() != novel.getCategoryParentId());

        novel.setCategoryParentId(categories.get(0).getId());
        novel.setCategory(((Category) roles.get(position)).getId());
        // The stored name joins parent and child, for example "Novel - Fantasy"; the expandable
        // group row shows this text.
        novel.setCategoryName(categories.get(0).getCategoryName() + " - " + ((Category) roles.get(position)).getCategoryName());

        Intent intent = new Intent();
        intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
        intent.putExtra("HAS_CHANGE_PARENT", hasChangeParentCatagory);
        // The caller gets the novel JSON plus HAS_CHANGE_PARENT, and finish() closes the screen at
        // once.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    class GroupViewHolder {
        public ImageView typeIcon;
        public TextView typeName;
        public ImageView expandIcon;
        public TextView selectedType;

    }

    /**
     * Reads the outer categories field directly instead of a copy, and reports unstable ids, so
     * every refresh rebinds all rows.
     */
    class CategoryExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group's sub-category list is read without a null check, so every category in a
            // multi-group response needs one.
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
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_novel_type_select, null);
                holder = new GroupViewHolder();
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_novel_type_icon);
                holder.typeName = (TextView) convertView.findViewById(R.id.tv_novel_type_name);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_novel_type_expandable);
                holder.selectedType = (TextView) convertView.findViewById(R.id.tv_novel_selected_type);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            ImageLoader.loadImage(context, categories.get(groupPosition).getIcon(), holder.typeIcon);
            holder.typeName.setText(categories.get(groupPosition).getCategoryName());
            holder.expandIcon.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);

            // Only the group whose id matches the novel's parent id shows the joined selection
            // name; every other group is cleared, which also resets recycled views.
            holder.selectedType.setText(novel.getCategoryParentId() == categories.get(groupPosition).getId()
                    ? novel.getCategoryName() : "");

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_novel_type_select_child, null);
                holder = new ChildViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.typeName = (TextView) convertView.findViewById(R.id.tv_novel_type_child);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The paint belongs to the TextView, so the fake-bold flag set below stays on the
            // reused view until the next bind sets it again.
            TextPaint tp = holder.typeName.getPaint();

            // The check icon, the blue colour and the bold text all follow one test: whether this
            // child's id equals the novel's category.
            holder.checkIcon.setVisibility(categories.get(groupPosition).getSubCategorys().get(childPosition).getId()
                    == novel.getCategory() ? View.VISIBLE : View.GONE);
            holder.typeName.setText(categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());
            holder.typeName.setTextColor(Color.parseColor(categories.get(groupPosition).getSubCategorys().get(childPosition).getId()
                    == novel.getCategory() ? "#3981E6" : "#1F2226"));
            tp.setFakeBoldText(categories.get(groupPosition).getSubCategorys().get(childPosition).getId()
                    == novel.getCategory() ? true : false);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

    private void setupExpandableList() {

        CategoryExpandableAdapter adapter = new CategoryExpandableAdapter();
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Logger.d("lick", "pre parent id =" + novel.getCategoryParentId());

                // Worked out before setCategoryParentId below replaces the old value; otherwise it
                // would always compare the new parent with itself.
                boolean hasChangeParentCatagory = (categories.get(groupPosition).getId() != novel.getCategoryParentId());

                novel.setCategory(categories.get(groupPosition).getSubCategorys().get(childPosition).getId());
                novel.setCategoryParentId(categories.get(groupPosition).getId());
                novel.setCategoryName(
                        categories.get(groupPosition).getCategoryName() + " - " +
                                categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName()
                );

                // Redraws the check marks at once, although finish() closes the screen right
                // after.
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                intent.putExtra("HAS_CHANGE_PARENT", hasChangeParentCatagory);
                setResult(Activity.RESULT_OK, intent);
                finish();
                // Returning false reports the click as not handled to the list view.
                return false;
            }
        });
        expandableListView.setAdapter(adapter);

        // Expand and select the currently chosen sub-category
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == novel.getCategoryParentId()) {
                for (int j = 0; j < categories.get(i).getSubCategorys().size(); j++) {

                    if (categories.get(i).getSubCategorys().get(j).getId() == novel.getCategory()) {
                        expandableListView.expandGroup(i);
                        expandableListView.setSelectedChild(i, j, true);
                    }
                }
            }
        }
    }
}
