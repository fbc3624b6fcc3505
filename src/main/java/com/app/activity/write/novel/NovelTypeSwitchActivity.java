/*
 * Lets the user move a novel to another category chosen from a two-level list of parent categories
 * and their subcategories. onCreate reads the novel from the "NOVEL_KEY" extra and posts
 * refreshData, which starts the refresh animation while loadCategories fetches the categories for
 * the novel's site. The result replaces the categories list and bindCategoryList installs
 * CategoryListAdapter, which reads that list and the current novel fields on each call to draw
 * rows and mark the current choice. Tapping a different subcategory snapshots the novel, updates
 * it in place and calls saveCategory; success hands the updated novel back through setResult,
 * failure restores the snapshot. Tapping the current subcategory just closes.
 */
package com.app.activity.write.novel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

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

import com.app.activity.base.RxActivity;
import com.app.adapters.write.NovelCategoryAdapter;
import com.app.beans.write.Category;
import com.app.beans.write.Novel;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.repository.BookRepository;
import app.api.NovelApi2;
import app.repository2.NovelRepository;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelTypeSwitchActivity extends RxActivity {
    private CustomToolBar toolbar;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private ExpandableListView expandableList;
    /**
     * Repository used both for loading categories and for submitting the new category.
     */
    NovelRepository api = new NovelRepository(new NovelApi2(), new BookRepository());
    /**
     * Parent categories, each holding its subcategories; replaced by the loaded list and read by
     * the expandable adapter on every call.
     */
    private List<Category> categories = new ArrayList<>();
    private Context context;
    /**
     * The novel being edited; the child click handler mutates it in place, and restoreCategory may
     * replace it with the snapshot.
     */
    private Novel novel;
    private RecyclerView recyclerView;
    private NovelCategoryAdapter categoryAdapter;
    /**
     * Deep copy of the novel taken just before a tap changes it, so a failed save can put it back;
     * null when no restore is pending.
     */
    private Novel previousNovel;

    /**
     * Sends site as its string form and adds novelId only when CBID is non-empty. Every outcome
     * stops the refresh animation and disables pull-to-refresh, so the list loads once per screen.
     * A null result leaves the screen as it was; otherwise the expandable list is shown, the
     * recycler hidden and the new list bound.
     */
    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("site", "" + novel.getWebsite());
        if (!MiscUtils.isEmptyOrNull(novel.getCBID())) {
            params.put("novelId", novel.getCBID());
        }
        addDisposable(api.getNovelCategories(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Category>>() {
                    @Override
                    public void accept(List<Category> categories) throws Exception {
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                        if (categories == null) {
                            return;
                        }
                        NovelTypeSwitchActivity.this.categories = categories;
                        expandableList.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        bindCategoryList();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onServerError(ServerException se) {
                        ToastHelper.showToast(se.getMessage());
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                    }
                }));
    }
    private void bindCategoryList() {
        // A new adapter is built on each bind; the child click listener captures it so it can
        // redraw rows once the selection changes.
        final CategoryListAdapter adapter = new CategoryListAdapter();
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.info("lick", "pre parent id =" + novel.getCategoryParentId());
                // Tapping the subcategory that is already selected needs no save and just closes;
                // returning false leaves the click unconsumed.
                if (categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory()) {
                    finish();
                    return false;
                }
                // Computed before the novel is overwritten: moving from a child of parent 3 to a
                // child of parent 5 gives true, while switching between two children of parent 3
                // gives false.
                boolean changeParent = categories.get(groupPosition).getId() != novel.getCategoryParentId();
                // The Gson round trip yields an independent copy, so the changes below leave the
                // snapshot untouched.
                previousNovel = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(novel), Novel.class);
                novel.setCategory(categories.get(groupPosition).getSubCategorys().get(childPosition).getId());
                novel.setCategoryParentId(categories.get(groupPosition).getId());
                // The display name is the parent name, a spaced dash, then the child name;
                // getGroupView shows it beside the matching parent row.
                novel.setCategoryName(categories.get(groupPosition).getCategoryName() + " - " +
                        categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());
                // Redraws at once so the check mark moves before the server answers.
                adapter.notifyDataSetChanged();
                saveCategory(novel, changeParent);
                return false;
            }
        });
        expandableList.setAdapter(adapter);
        // Expand the group of the current category and select its child
        for (int i = 0; i < categories.size(); i++) {
            // When no group and child match the novel's current ids, every group stays collapsed
            // and nothing is selected.
            if (categories.get(i).getId() == novel.getCategoryParentId()) {
                for (int j = 0; j < categories.get(i).getSubCategorys().size(); j++) {
                    if (categories.get(i).getSubCategorys().get(j).getId() == novel.getCategory()) {
                        expandableList.expandGroup(i);
                        expandableList.setSelectedChild(i,j, true);
                    }
                }
            }
        }
    }
    /**
     * Holds no data of its own and reads categories and novel directly, so after restoreCategory
     * swaps the novel a notifyDataSetChanged is enough to redraw the old selection.
     */
    class CategoryListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return categories.get(groupPosition).getSubCategorys().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return categories.get(groupPosition).getSubCategorys().get(childPosition).getId();
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;

            // Inflates only when no recycled row is offered; the holder stored in the tag avoids
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_novel_type_select_child, null);
                holder = new ChildViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_novel_type_child);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            TextPaint textPaint = holder.nameText.getPaint();
            // The selected child gets a visible check icon, blue text and fake bold; every other
            // child has the icon hidden, dark text and normal weight. All three properties are set
            // on every call because a recycled row may still carry the other state.
            holder.checkIcon.setVisibility(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory()? View.VISIBLE : View.GONE);
            holder.nameText.setText(categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());
            holder.nameText.setTextColor(Color.parseColor(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory()? "#3981E6":"#1F2226"));
            textPaint.setFakeBoldText(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory());
            return convertView;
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
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return categories.get(groupPosition).getId();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_novel_type_select, null);
                holder = new GroupViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_novel_type_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_novel_type_name);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_novel_type_expandable);
                holder.selectedText = (TextView) convertView.findViewById(R.id.tv_novel_selected_type);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The group's icon is loaded with center crop into the recycled image view.
            ImageLoadUtils.loadCenterCropImage(categories.get(groupPosition).getIcon(), holder.iconView);
            holder.nameText.setText(categories.get(groupPosition).getCategoryName());
            // The arrow points up for an expanded group and down for a collapsed one.
            holder.arrowIcon.setImageResource(isExpanded? R.drawable.arrow_up:R.drawable.arrow_down);
            // Only the novel's current parent group shows the selected name; other groups get an
            // empty label so recycled rows do not keep a stale one.
            holder.selectedText.setText(novel.getCategoryParentId() == categories.get(groupPosition).getId()?novel.getCategoryName():"");
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Returning true keeps every child row enabled, so taps reach the child click listener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches a group row's views in its tag.
     */
    class GroupViewHolder {
        public ImageView iconView;
        public TextView nameText;
        public ImageView arrowIcon;
        public TextView selectedText;
    }
    /**
     * Caches a child row's views in its tag.
     */
    class ChildViewHolder {
        public ImageView checkIcon;
        public TextView nameText;
    }

    private void onBackClick(View v) {
        onBackPressed();
    }
    /**
     * Starts the header animation, then fetches; called once from onCreate through post, so it
     * runs after onCreate returns.
     */
    private void refreshData() {
        refreshLayout.autoRefresh();
        loadCategories();
    }

    /**
     * Returns the updated novel as JSON under NOVEL_KEY and whether the parent changed under
     * HAS_CHANGE_PARENT, with RESULT_OK, then closes.
     */
    private void onCategorySaved(Novel newNovel, boolean changeParent, ApiResult apiResult) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(apiResult.getMessage());
        Intent intent = new Intent();
        intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(newNovel));
        intent.putExtra("HAS_CHANGE_PARENT", changeParent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void restoreCategory() {
        // Does nothing when no snapshot exists; clearing previousNovel after use keeps a second
        // call from restoring again.
        if (previousNovel != null) {
            novel = previousNovel;
            previousNovel = null;
            ((BaseExpandableListAdapter) expandableList.getExpandableListAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Sends only the novel id and the new subcategory id, both as strings, on the io scheduler
     * with results on the main thread. Every failure path hides the dialog and calls
     * restoreCategory so the list shows the old choice again; server errors also show their
     * message.
     */
    private void saveCategory(final Novel newNovel, final boolean changeParent) {
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", "" + newNovel.getNovelId());
        params.put("category", "" + newNovel.getCategory());
        addDisposable(api.submitBookStatus(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(apiResult -> onCategorySaved(newNovel, changeParent, apiResult), new ApiErrorCallback() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialog.dismissInstance();
                restoreCategory();
            }

            @Override
            public void onNetError(ExceptionHandler.NetException e) {
                super.onNetError(e);
                LoadingDialog.dismissInstance();
                restoreCategory();
            }

            @Override
            public void onServerError(ServerException se) {
                LoadingDialog.dismissInstance();
                ToastHelper.showToast(se.getMessage());
                restoreCategory();
            }
        }));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_type_select);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            String novelStr = intent.getStringExtra("NOVEL_KEY");
            novel = GsonUtil.getGson().fromJson(novelStr, Novel.class);
        }
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackClick(v));
        toolbar.setTitle("作品类型");
        refreshLayout = findViewById(R.id.mSwipeRefresh);
        header = findViewById(R.id.srl_header);
        expandableList = findViewById(R.id.elv_novel_type_select);
        recyclerView = findViewById(R.id.rv_short_article);
        // Removes dividers between the list rows.
        expandableList.setDividerHeight(0);
        header.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        // The header is drawn over the list instead of pushing the content down while refreshing.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.post(() -> refreshData());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The recycler adapter is given the list that exists when onCreate runs; loadCategories
        // hides the recycler once categories arrive.
        categoryAdapter = new NovelCategoryAdapter(this, categories);
        recyclerView.setAdapter(categoryAdapter);
    }
}
