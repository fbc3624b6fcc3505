/*
 * Collects work type, authorization and sale purpose for a new work held in DataStore under
 * "novel2add", then posts an ADD_NOVEL request. init loads the novel, sets up the toolbar and
 * views, and fetches the site's category list into categories. onClick opens a two-level type
 * picker and two single-level pickers that fill categoryId, selectedCategory, authorizationType
 * and salePurposeType. submit validates those fields and sends parameters read from the stored
 * novel, adding recommendation words and sale purpose only for website 2. A response whose a() is
 * 2000 finishes the screen with result code 2000.
 */
package com.app.activity.write;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiCallback.ResponseCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient2;
import com.app.beans.write.Category;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.utils.DensityUtil;
import com.app.utils.StringUtils;
import com.app.view.LoadingPopupWindow;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each picker stores a label in its TextView and a numeric code in a field; submit checks the
 * codes and the category label before sending anything.
 */
public class NovelSettingCompleteYQActivity extends ActivityBase implements View.OnClickListener {

    private LinearLayout categoryLayout; // 作品类型--》点击加载
    private TextView categoryText; // 作品类型--》点击获取

    private EditText introEdit; // 作品简介--》点击编辑
    private EditText recommendEdit; // 推荐语

    private LinearLayout authorizationLayout; // 授权类别--》点击显示列表
    private TextView authorizationText; // 授权类别--》点击显示列表
    private LinearLayout salePurposeLayout; // 销售意向--》点击显示列表
    private TextView salePurposeText; // 销售意向--》点击显示列表

    private LinearLayout rootLayout;

    /**
     * -1 until a sub-category is picked in the second-level dialog; submit requires it together
     * with selectedCategory.
     */
    private int categoryId = -1;
    /**
     * Holds code 1 or 5 once the authorization picker is used.
     */
    private int authorizationType = -1; // 授权类型，-1 表示未选择
    /**
     * 1 (单订) or 2 (包月) once picked, -1 before; submit blocks while it is -1.
     */
    private int salePurposeType = -1;
    /**
     * Loaded from DataStore in init, which returns before any listener is attached when it is
     * missing.
     */
    private Novel novel;
    private Category selectedCategory; // 选中的的分类
    /**
     * Empty until the category request succeeds, so the type picker can open with no rows.
     */
    private List<Category> categories = new ArrayList<Category>(); // 作品类型--》点击获取

    ApiClient2 requestHelper = new ApiClient2(this);
    private LoadingPopupWindow loadingDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        setContentView(R.layout.activity_novel_setting_complete_yq);
        // A value of another type under "novel2add" would make this cast throw ClassCastException.
        this.novel = (Novel) DataStore.a("novel2add");
        // No novel means nothing to create, so the activity closes before the toolbar, views or
        // request are touched.
        if (this.novel == null) {
            finish();
            return;
        }
        loadingDialog = new LoadingPopupWindow(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCenterText("创建作品");
        toolbar.a(this);
        this.initViews();
        // 获取作品类型列表
        HashMap<String, String> params = new HashMap<String, String>();
        // Categories differ per site, so the novel's website number goes out as "site".
        params.put("site", Integer.toString(this.novel.getWebsite()));
        requestHelper.b(HttpTool.Url.GET_CATEGORY_LIST.toString(), params, new ResponseCallback<List<Category>>() {
            @Override
            public void a(List<Category> data) {
                // The pickers read whichever list is stored at the moment they open.
                categories = data;
            }

            @Override
            public void a(Exception error) {
            }
        });
        // The listener passed with the 保存 label is the only caller of submit.
        toolbar.a("保存", 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }

        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_works_setting_yunqi_complete);
        authorizationText = (TextView) findViewById(R.id.tv_authorization_type_yunqi_complete);
        salePurposeText = (TextView) findViewById(R.id.tv_sale_purpose_yunqi_complete);
        categoryText = (TextView) findViewById(R.id.tv_works_type_yunqi_complete);
        recommendEdit = (EditText) findViewById(R.id.et_recommend);
        introEdit = (EditText) findViewById(R.id.et_intro_yunqi);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_works_type_yunqi_complete);
        categoryLayout.setOnClickListener(this);
        authorizationLayout = (LinearLayout) findViewById(R.id.ll_authorization_type_yunqi_complete);
        authorizationLayout.setOnClickListener(this);
        salePurposeLayout = (LinearLayout) findViewById(R.id.ll_sale_purpose_yunqi_complete);
        salePurposeLayout.setOnClickListener(this);
    }

    /**
     * 点击监听器
     */
    @Override
    public void onClick(View v) {
        // Three rows share this listener, separated by view id.
        switch (v.getId()) {
            case R.id.ll_works_type_yunqi_complete:
                // 显示作品类型列表
                CharSequence[] items = new CharSequence[categories.size()];
                for (int i = 0; i < categories.size(); i++) {
                    Category cate = categories.get(i);
                    items[i] = cate.getCategoryName();
                }
                MaterialDialog catFirDialog = new MaterialDialog.Builder(this).title(R.string.works_type).items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                           @Override
                           public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                               // Captured as final for the inner callback, which needs the parent
                               // to build the label.
                               final Category category = categories.get(which);
                               // Second-level labels come from the parent's raw sub-category list,
                               // hence the casts.
                               CharSequence[] secondItems = new CharSequence[category.getSubCategorys().size()];
                               for (int i = 0; i < category.getSubCategorys().size(); i++) {
                                   Category item = (Category) category.getSubCategorys().get(i);
                                   secondItems[i] = item.getCategoryName();
                               }
                               MaterialDialog catSecondDialog = new MaterialDialog.Builder(
                                       NovelSettingCompleteYQActivity.this).title(R.string.works_type)
                                       .items(secondItems).itemsCallback(new MaterialDialog.ListCallback() {
                                           @Override
                                           public void onSelection(MaterialDialog dialog, View view, int which,
                                                   CharSequence text) {
                                               // The label joins parent and child with "-", e.g.
                                               // "A-B"; categoryId and selectedCategory both come
                                               // from the child.
                                               categoryText.setText(category.getCategoryName() + "-"
                                                       + ((Category) category.getSubCategorys().get(which))
                                                               .getCategoryName());
                                               selectedCategory = (Category) category.getSubCategorys().get(which);
                                               categoryId = selectedCategory.getId();
                                           }
                                       }).build();
                               // Over four sub-categories fixes the window height to
                               // DensityUtil.a(this, 300) with wrapped width; smaller lists keep
                               // the dialog's default size.
                               if (category.getSubCategorys().size() > 4) {
                                   int height = DensityUtil.a(NovelSettingCompleteYQActivity.this, 300);
                                   catSecondDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                               }
                               catSecondDialog.show();
                           }
                        }).build();
                // Same height cap on the first level when there are five or more categories.
                if (categories.size() > 4) {
                    int height = DensityUtil.a(NovelSettingCompleteYQActivity.this, 300);
                    catFirDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                }
                catFirDialog.show();
                break;
            case R.id.ll_authorization_type_yunqi_complete:
                // 显示授权类型
                new MaterialDialog.Builder(this).title("授权类别")
                        .items(R.array.authorization_type).itemsCallback(new MaterialDialog.ListCallback() {
                           @Override
                           public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                               // Position 0 stores code 1 and position 1 stores code 5, each with
                               // its label; other positions change nothing.
                               switch (which) {
                                   case 0:
                                       authorizationText.setText("独家首发");
                                       authorizationType = 1;
                                       break;
                                   case 1:
                                       authorizationText.setText("驻站作品");
                                       authorizationType = 5;
                                       break;
                               }
                           }
                        }).show();
                break;
            case R.id.ll_sale_purpose_yunqi_complete:
                // 销售意向
                new MaterialDialog.Builder(this).title("销售意向")
                        .items(R.array.sale_purpose).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Position 0 stores 1 (单订) and position 1 stores 2 (包月); other
                                // positions leave salePurposeType unchanged, so submit can still
                                // block on -1.
                                switch (which) {
                                    case 0:
                                        salePurposeText.setText("单订");
                                        salePurposeType = 1;
                                        break;
                                    case 1:
                                        salePurposeText.setText("包月");
                                        salePurposeType = 2;
                                        break;
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * 提交请求
     */
    private void submit() {
        // Checks go category, authorization, then sale purpose, stopping at the first unmet one
        // with its own toast.
        if (this.categoryId == -1 || this.selectedCategory == null || this.categoryText.getText().toString() == null
                || this.categoryText.getText().length() == 0) {
            ToastHelper.showToast("请选择作品类型");
            return;
        }
        if (this.authorizationType == -1) {
            ToastHelper.showToast("请选择授权类别");
            return;
        }
        if (this.salePurposeType == -1) {
            ToastHelper.showToast("请选择销售意向");
            return;
        }
        // The popup anchored to rootLayout is dismissed by whichever callback runs.
        this.loadingDialog.show(rootLayout, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookname", this.novel.getTitle());
        params.put("website", Integer.toString(this.novel.getWebsite()));
        // Values are read from the stored novel; + "" converts the non-string values to strings.
        params.put("category", this.novel.getCategory() + "");
        params.put("signType", this.novel.getSignType() + "");
        params.put("intro", this.novel.getIntro() + "");
        // Website 2 alone gets recommendwords and salePurpose, each replaced by an empty string
        // when StringUtils.a returns true for it.
        if (this.novel.getWebsite() == 2) {
            params.put("recommendwords", StringUtils.a(this.novel.getRecommendwords()) ? ""
                    : this.novel.getRecommendwords());
            params.put("salePurpose", StringUtils.a(this.novel.getSalePurposeName()) ? "" : this.novel
                    .getSalePurposeName());
        }
        requestHelper.d(HttpTool.Url.ADD_NOVEL.toString(), params, new ResponseCallback<ApiResponse>() {
            @Override
            public void a(ApiResponse data) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // data.b() is cast to String and toasted for any reply.
                ToastHelper.showToast((String) data.b());
                // Code 2000 closes the form and returns result 2000 with the original intent;
                // other codes keep it open.
                if (data.a() == 2000) {
                    setResult(2000, getIntent());
                    finish();
                }
            }

            @Override
            public void a(Exception error) {
                // Failure only hides the popup; there is no toast, and the form stays editable for
                // another save.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
