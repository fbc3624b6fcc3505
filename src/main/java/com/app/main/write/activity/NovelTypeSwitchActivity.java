/*
 * Lets the author pick a new category for a novel from a two-level list and saves the choice.
 * onCreate restores the Novel from the intent, then queues refreshCategories on the refresh
 * layout. loadCategories fetches the category tree, and bindCategoryList shows it in an
 * ExpandableListView through CategoryExpandableAdapter. Tapping a subcategory snapshots the novel,
 * writes the new category into it and calls saveCategory; success returns the updated novel and a
 * parent-changed flag with RESULT_OK, while any failure puts the snapshot back. The adapter draws
 * every row from the shared categories list and the current novel field, so changing either and
 * notifying the adapter updates the screen.
 */
package com.app.main.write.activity;

import io.reactivex.functions.Consumer;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;




import com.app.adapters.write.NovelCategoryAdapter;
import com.app.beans.write.Category;
import com.app.beans.write.Novel;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.BundleUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;




import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.app.network.ApiResult;

public class NovelTypeSwitchActivity extends RxActivity {
    private CustomToolBar toolbar;
    private View toolbarShadow, toolbarDivider;
    private Context activityContext;
    NovelRepository apiService = new NovelRepository(new NovelApi2(), new BookRepository());
    /**
     * Groups from the server, each Category holding its subcategories. The whole list is replaced
     * on each successful load.
     */
    private List<Category> categories = new ArrayList<Category>();
    private NovelCategoryAdapter categoryAdapter;
    private ExpandableListView categoryListView;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private RecyclerView shortArticleList;
    private Novel novel;
    /**
     * JSON copy of novel taken just before a category change, used to undo it when the save fails.
     * It is null when no change has been made or the copy failed.
     */
    private Novel previousNovel;

    /**
     * Requests the category tree for the novel's site, adding novelId only when the CBID is
     * non-empty. Every outcome stops the refresh animation and disables pull-to-refresh, so the
     * list is loaded once per screen.
     */
    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("site", novel.getWebsite() + "");
        if (!StringUtils.isEmpty(novel.getCBID())) {
            params.put("novelId", novel.getCBID());
        }
        addDisposable(apiService.getNovelCategories(params)
                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Category>>() {

                    @Override
                    public void accept(List<Category> result) throws Exception {
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);
                        // A null result leaves the previous list and views untouched.
                        if (result == null) {
                            return;
                        }
                        categories = result;
                        // Once categories arrive, the expandable list replaces the short-article
                        // RecyclerView.
                        categoryListView.setVisibility(View.VISIBLE);
                        shortArticleList.setVisibility(View.GONE);
                        bindCategoryList();
                    }

                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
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
                    public void onServerError(ServerException e) {
                        // Server errors also show their message; the other error paths rely on
                        // ErrorCallback's default handling.
                        ToastHelper.showToast(e.getMessage());
                        refreshLayout.finishRefresh();
                        refreshLayout.setEnabled(false);

                    }
                }));
    }


    /**
     * Creates a fresh adapter over the current categories and attaches the child-click handler. It
     * then expands the group holding the novel's current category and selects that row.
     */
    private void bindCategoryList() {
        CategoryExpandableAdapter adapter = new CategoryExpandableAdapter();
        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.debug("lick", "pre parent id =" + novel.getCategoryParentId());
                // Tapping the category already set closes the screen without a request.
                if (categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory()) {
                    finish();
                    return false;
                }
                // Compares group ids. With the novel in parent 3, a tap on a child of group 5
                // gives hasChangeParent true, while a tap on another child of group 3 gives false.
                boolean hasChangeParent = categories.get(groupPosition).getId() != novel.getCategoryParentId() ? true : false;
                try {
                    // Round-tripping through JSON yields a separate Novel, so the setters below do
                    // not change the snapshot. If the copy fails, the change cannot be undone.
                    previousNovel = JsonUtils.getInstance().fromJson(JsonUtils.getInstance().toJson(novel), Novel.class);
                } catch (Exception e) {
                    previousNovel = null;
                }
                novel.setCategory(categories.get(groupPosition).getSubCategorys().get(childPosition).getId());
                novel.setCategoryParentId(categories.get(groupPosition).getId());
                // The stored name joins the two levels: parent "A" and child "B" give "A - B". The
                // group row shows this name.
                novel.setCategoryName(categories.get(groupPosition).getCategoryName() + " - " + categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());
                // Redraws right away so the check mark moves before the save finishes.
                adapter.notifyDataSetChanged();
                saveCategory(novel, hasChangeParent);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        categoryListView.setAdapter(adapter);
        // 设置选中的项目
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == novel.getCategoryParentId()) {
                for (int j = 0; j < categories.get(i).getSubCategorys().size(); j++) {
                    if (categories.get(i).getSubCategorys().get(j).getId() == novel.getCategory()) {
                        categoryListView.expandGroup(i);
                        categoryListView.setSelectedChild(i, j, true);
                    }
                }
            }
        }
    }

    /**
     * autoRefresh starts the header's refresh animation, and loadCategories ends it through
     * finishRefresh.
     */
    private void refreshCategories() {
        refreshLayout.autoRefresh();
        loadCategories();
    }

    /**
     * Puts the pre-change snapshot back as the current novel and redraws, so the check mark
     * returns to the old category. Without a snapshot nothing changes.
     */
    private void restoreCategory() {
        if (previousNovel != null) {
            novel = previousNovel;
            ((BaseExpandableListAdapter) categoryListView.getExpandableListAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Called on success with the novel as it was passed to saveCategory. It returns the novel as
     * JSON under "PARAMS_KEY" in a "NOVEL" bundle, the same keys onCreate reads, together with
     * HAS_CHANGE_PARENT. If serialization fails, the result is still RESULT_OK but has no NOVEL
     * extra.
     */
    private void onSaveResult(Novel novel, boolean hasChangeParent, ApiResult response) throws Exception {
        hideLoading();
        ToastHelper.showToast(response.getMessage());

        Intent starter = new Intent();
        try {
            String json = JsonUtils.getInstance().toJson(novel);
            Bundle extras = BundleUtils.getInstance().createBundle("PARAMS_KEY", json);
            starter.putExtra("NOVEL", extras);
        } catch (Exception e) {

        }

        starter.putExtra("HAS_CHANGE_PARENT", hasChangeParent);
        setResult(Activity.RESULT_OK, starter);
        finish();
    }

    /**
     * Sends only novelId and the new category id. The novel parameter is the object held in the
     * field at call time. Every error path hides loading and calls restoreCategory.
     */
    private void saveCategory(Novel novel, boolean hasChangeParent) {
        showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");
        params.put("category", novel.getCategory() + "");
        addDisposable(apiService.submitBookStatus(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
                    onSaveResult(novel, hasChangeParent, e);
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        hideLoading();
                        restoreCategory();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        hideLoading();
                        restoreCategory();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        hideLoading();
                        ToastHelper.showToast(e.getMessage());
                        restoreCategory();
                    }
                }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_type_select);
        activityContext = this;
        // Any failure while unpacking the "NOVEL" extra leaves novel null.
        if (getIntent() != null) {
            try {
                Bundle bundle = getIntent().getBundleExtra("NOVEL");
                StringBinder ib = (StringBinder) bundle.getBinder("PARAMS_KEY");
                String json = ib.getJsonStr();
                novel = JsonUtils.getInstance().fromJson(json, Novel.class);
            } catch (Exception e) {
            }

        }
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener((view) -> {
            onBackPressed();
        });
        toolbar.setTitle("作品类型");

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.bindToolbarShadow(toolbarShadow, toolbarDivider);

        refreshLayout = findViewById(R.id.mSwipeRefresh);

        refreshHeader = findViewById(R.id.srl_header);
        categoryListView = findViewById(R.id.elv_novel_type_select);
        shortArticleList = findViewById(R.id.rv_short_article);

        // Zero divider height removes the default dividers between rows.
        categoryListView.setDividerHeight(0);

        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));

        refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

        // Keeps the list from sliding down together with the refresh header.
        refreshLayout.setEnableHeaderTranslationContent(false);

        // Posted through the view, so refreshCategories runs from the refresh layout's message
        // queue rather than inside onCreate.
        refreshLayout.post(() -> refreshCategories());


        // short article ui
        shortArticleList.setLayoutManager(new LinearLayoutManager(this));
        // This adapter is given the categories list as it is at this moment.
        categoryAdapter = new NovelCategoryAdapter( this,categories);
        shortArticleList.setAdapter(categoryAdapter);
    }


    /**
     * Serves the category tree to categoryListView: groups are categories entries, children are
     * their getSubCategorys() lists, and ids are the server category ids. It reads the outer
     * categories and novel fields on each call, so it reflects their current values whenever
     * notified.
     */
    class CategoryExpandableAdapter extends BaseExpandableListAdapter {


        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;

            // Inflates a row and caches its views in a GroupViewHolder stored as the tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(activityContext).inflate(R.layout.list_item_novel_type_select, null);
                holder = new GroupViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_novel_type_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_novel_type_name);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_novel_type_expandable);
                holder.selectedTypeText = (TextView) convertView.findViewById(R.id.tv_novel_selected_type);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            ImageLoader.loadImage(categories.get(groupPosition).getIcon(), holder.icon);
            holder.nameText.setText(categories.get(groupPosition).getCategoryName());
            holder.expandIcon.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
            // Only the group matching the novel's parent id shows the selected "parent - child"
            // name. Other rows get empty text, so a recycled row never keeps an old name.
            holder.selectedTypeText.setText(novel.getCategoryParentId() == categories.get(groupPosition).getId() ? novel.getCategoryName() : "");
            return convertView;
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
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activityContext).inflate(R.layout.list_item_novel_type_select_child, null);
                holder = new ChildViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_novel_type_child);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            Paint textPaint = holder.nameText.getPaint();
            // A child matching the novel's current category id shows the check, the brand color
            // and fake bold; other children get gray text and no check. All three are set on every
            // bind because rows are recycled.
            holder.checkIcon.setVisibility(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory() ? View.VISIBLE : View.GONE);
            holder.nameText.setText(categories.get(groupPosition).getSubCategorys().get(childPosition).getCategoryName());
            holder.nameText.setTextColor(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory() ? getResources().getColor(R.color.brand_1_1) : getResources().getColor(R.color.gray_6));
            textPaint.setFakeBoldText(categories.get(groupPosition).getSubCategorys().get(childPosition).getId() == novel.getCategory() ? true : false);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Cached views of a group row, held in the row's tag.
     */
    class GroupViewHolder {
        public ImageView icon;
        public TextView nameText;
        public ImageView expandIcon;
        public TextView selectedTypeText;
    }

    /**
     * Cached views of a child row, held in the row's tag.
     */
    class ChildViewHolder {
        public ImageView checkIcon;
        public TextView nameText;

    }

}
