/*
 * Collects a work type and an authorization choice for a new work, then posts an ADD_NOVEL
 * request; the work is a Novel stored in DataStore under "novel2add". init loads that novel, wires
 * the views and the 保存 action, and fetches the category list for the novel's site into categories.
 * onClick opens the pickers, which write categoryId, selectedCategory and authorizationType, and
 * submit checks those fields before sending. The request parameters are all read from the stored
 * novel, and the pickers only decide whether submit sends at all. A response whose a() returns
 * 2000 ends the screen with result code 2000.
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
import com.app.view.TitleBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创世填写作品分类页面
 */
public class NovelSettingCompleteCSActivity extends ActivityBase implements View.OnClickListener {
    private LinearLayout rootLayout;
    private LinearLayout categoryLayout; // 作品类型--》点击显示
    private TextView categoryText; // 作品类型--》点击显示
    private EditText introEdit; // 作品简介
    private LinearLayout authorizationLayout; // 授权类别--》点击显示

    private TextView authorizationText; // 授权类别--》点击显示
    /**
     * Set to 1 or 5 by the authorization picker; submit refuses to send while it is still -1.
     */
    private int authorizationType = -1; // 授权类型，-1 表示未选择
    /**
     * Id of the chosen sub-category, -1 until the second-level picker sets it; submit treats -1 as
     * no type chosen.
     */
    private int categoryId = -1;
    /**
     * Taken from DataStore in init, which returns before any listener is attached when it is
     * absent, so the click handlers and submit only run with a novel present.
     */
    private Novel novel;
    private Category selectedCategory; // 选中的的分类
    /**
     * Starts empty so the type picker opens with no rows until the category request succeeds; a
     * later success replaces the list.
     */
    private List<Category> categories = new ArrayList<Category>(); // 作品类型--》点击获取

    public TitleBar titleBar;

    ApiClient2 requestHelper = new ApiClient2(this);
    private LoadingPopupWindow loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        setContentView(R.layout.activity_novel_setting_complete_cs_activity);
        // The novel is handed over through DataStore under "novel2add"; the cast throws
        // ClassCastException if another type is stored there.
        this.novel = (Novel) DataStore.a("novel2add");
        // Without a novel there is nothing to create, so the activity closes before any view or
        // request is set up.
        if (this.novel == null) {
            finish();
            return;
        }
        loadingDialog = new LoadingPopupWindow(this);
        this.titleBar = new TitleBar(this);
        this.titleBar.b(" ");
        this.titleBar.a("创建作品");
        this.initViews();
        // 获取作品类型列表
        HashMap<String, String> params = new HashMap<String, String>();
        // The category list depends on the site, so the novel's website number is sent as "site".
        params.put("site", Integer.toString(this.novel.getWebsite()));
        requestHelper.b(HttpTool.Url.GET_CATEGORY_LIST.toString(), params, new ResponseCallback<List<Category>>() {
            @Override
            public void a(List<Category> data) {
                // Replaces the starting empty list; the pickers read whatever list is current at
                // the moment they are opened.
                categories = data;
            }

            @Override
            public void a(Exception error) {
            }
        });
        // The listener handed over with the 保存 label is the only caller of submit.
        titleBar.b("保存", new View.OnClickListener() {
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
        rootLayout = (LinearLayout) findViewById(R.id.ll_works_setting_chuangshi_complete);
        categoryText = (TextView) findViewById(R.id.tv_works_type_chuangshi);
        authorizationText = (TextView) findViewById(R.id.tv_authorization_type_chuangshi);
        introEdit = (EditText) findViewById(R.id.et_info);

        categoryLayout = (LinearLayout) findViewById(R.id.ll_works_type_chuangshi);
        categoryLayout.setOnClickListener(this);
        authorizationLayout = (LinearLayout) findViewById(R.id.ll_authorization_type_chuangshi);
        authorizationLayout.setOnClickListener(this);
    }

    /**
     * 点击监听器
     */
    @Override
    public void onClick(View v) {
        // Both rows share this one listener, told apart by view id.
        switch (v.getId()) {
            case R.id.ll_works_type_chuangshi:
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
                               // Declared final so the nested second-level callback can still see
                               // the parent picked here.
                               final Category category = categories.get(which);
                               // The second level lists the chosen parent's sub-categories; the
                               // raw list needs casts to Category.
                               CharSequence[] secondItems = new CharSequence[category.getSubCategorys().size()];
                               for (int i = 0; i < category.getSubCategorys().size(); i++) {
                                   Category item = (Category) category.getSubCategorys().get(i);
                                   secondItems[i] = item.getCategoryName();
                               }
                               MaterialDialog catSecondDialog = new MaterialDialog.Builder(
                                       NovelSettingCompleteCSActivity.this).title(R.string.works_type)
                                       .items(secondItems).itemsCallback(new MaterialDialog.ListCallback() {
                                           @Override
                                           public void onSelection(MaterialDialog dialog, View view, int which,
                                                   CharSequence text) {
                                               // Shows parent and child joined by a hyphen, e.g.
                                               // parent "A" and child "B" give "A-B"; submit later
                                               // requires this text to be non-empty.
                                               categoryText.setText(category.getCategoryName() + "-"
                                                       + ((Category) category.getSubCategorys().get(which))
                                                               .getCategoryName());
                                               selectedCategory = (Category) category.getSubCategorys().get(which);
                                               // categoryId comes from the sub-category, not from
                                               // the parent.
                                               categoryId = selectedCategory.getId();
                                           }
                                       }).build();
                               // More than four entries fixes the window height at
                               // DensityUtil.a(..., 300) with wrapped width; four or fewer keep
                               // the dialog's own size.
                               if (category.getSubCategorys().size() > 4) {
                                   int height = DensityUtil.a(NovelSettingCompleteCSActivity.this, 300);
                                   catSecondDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                               }
                               catSecondDialog.show();
                           }
                        }).build();
                // Same rule for the first level: five or more categories cap the height.
                if (categories.size() > 4) {
                    int height = DensityUtil.a(this, 300);
                    catFirDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                }
                catFirDialog.show();
                break;
            case R.id.ll_authorization_type_chuangshi:
                // 显示授权类别列表
                new MaterialDialog.Builder(this).title("授权类别")
                        .items(R.array.authorization_type).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Maps list position to an authorization code: position 0 gives 1
                                // (独家首发), position 1 gives 5 (驻站作品); any other position leaves the
                                // earlier choice.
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
        }
    }

    /**
     * 提交请求
     */
    private void submit() {
        // Checks run in order and stop at the first gap, so a user missing both choices sees only
        // the work type prompt.
        if (this.categoryId == -1 || this.categoryText.getText().toString() == null
                || this.categoryText.getText().toString().length() == 0) {
            ToastHelper.showToast("请选择作品类型");
            return;
        }
        if (this.authorizationType == -1) {
            ToastHelper.showToast("请选择授权类别");
            return;
        }
        // The loading popup is shown over rootLayout before the request and dismissed in both
        // callbacks.
        this.loadingDialog.show(rootLayout, true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookname", this.novel.getTitle());
        params.put("website", Integer.toString(this.novel.getWebsite()));
        // Values come from the stored novel; the + "" concatenation turns the non-string values
        // into strings.
        params.put("category", this.novel.getCategory() + "");
        params.put("signType", this.novel.getSignType() + "");
        params.put("intro", this.novel.getIntro() + "");
        // Only website 2 adds recommendation words and sale purpose; when StringUtils.a returns
        // true for a value, an empty string is sent in its place.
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
                // The toast shows data.b() cast to String whatever the outcome.
                ToastHelper.showToast((String) data.b());
                // Only a reply whose a() is 2000 closes the screen, handing result code 2000 and
                // the starting intent back; any other value leaves the form open for another try.
                if (data.a() == 2000) {
                    setResult(2000, getIntent());
                    finish();
                }
            }

            @Override
            public void a(Exception error) {
                // On failure the popup is removed with no message and the form stays open.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
