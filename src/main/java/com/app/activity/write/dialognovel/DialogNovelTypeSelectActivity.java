/*
 * Shows a list of dialog-novel categories for the user to pick from. onCreate builds request
 * parameters from the ARTID and short_type extras and asks the presenter to load categories. When
 * the presenter reports them through onCategoriesLoaded, a DialogNovelCategoryAdapter is built and
 * attached to the list. It gets the loaded items, the default category decoded from the DEFAULT
 * JSON extra, and the NOVEL_ID extra. The remaining view callbacks have empty bodies.
 */
package com.app.activity.write.dialognovel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.contract.write.NovelSitesContract;
import com.app.adapters.write.DialogNovelCategoryAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.message.NovelSites;
import com.app.beans.write.DialogNovelCategory;
import com.app.beans.write.NovelAttr;
import com.app.utils.GsonUtils;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

public class DialogNovelTypeSelectActivity extends RxBaseActivity<NovelSitesContract.NovelSitesPresenter> implements NovelSitesContract.NovelSitesView {


    /**
     * Filled by ButterKnife.bind through the generated binding class, so these fields are only
     * usable after that call in onCreate.
     */
    @BindView(R.id.competition_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    DialogNovelCategoryAdapter categoryAdapter;
    DialogNovelCategory defaultCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_competition_type);
        ButterKnife.bind(this);
        // The presenter must be set before loadCategories uses it.
        setPresenter(new DialogNovelCreateFirstPagePresenter(this));
        HashMap<String, String> params = new HashMap<>();
        String artId = getIntent().getStringExtra("ARTID");
        String shortType = getIntent().getStringExtra("short_type");
        // Each key is sent only when its extra holds text, so an absent or empty extra leaves the
        // parameter out of the request rather than sending an empty value.
        if (!StringUtils.isEmpty(artId)){
            params.put("artId",artId);
        }
        if (!StringUtils.isEmpty(shortType)){
            params.put("shortType",shortType);
        }

        presenter.loadCategories(params);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(this::goBack);
        mToolbar.setTitle("作品类型");
        // The DEFAULT extra is a JSON-encoded DialogNovelCategory. onCategoriesLoaded hands
        // whatever this field holds at that moment to the adapter.
        defaultCategory = GsonUtils.getGson().fromJson(getIntent().getStringExtra("DEFAULT"),DialogNovelCategory.class);
    }

    private void goBack(View view) {
        onBackPressed();
    }


    @Override
    public void onLoadFailed(String message) {

    }

    @Override
    public void onCategoriesLoaded(List<DialogNovelCategory> items) {
        categoryAdapter = new DialogNovelCategoryAdapter(this, items,defaultCategory);
        // A missing NOVEL_ID extra gives 0.
        categoryAdapter.setNovelId(getIntent().getLongExtra("NOVEL_ID", 0L));
        mRecyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onAttrLoaded(NovelAttr attr) {

    }

    @Override
    public void showSites(List<NovelSites> items) {

    }

    @Override
    public void onSitesLoadFailed(String message) {

    }
}
