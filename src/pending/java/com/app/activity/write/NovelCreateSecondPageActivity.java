/*
 * Runs the second step of creating a novel, where the user picks a category, sign type and, for
 * website 2, a sale type and recommendation words. The Novel comes in as JSON from the first page.
 * Each choice is made in a child activity that receives the current novel JSON and returns an
 * updated copy, which replaces the novel field and labels one row. submit checks the rows and
 * posts the full novel to the add-novel endpoint. On code 2000 it either jumps to the main page,
 * clearing the task, when an article extra is present, or returns RESULT_OK so the first page can
 * close as well.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.activity.MainPageActivity;
import com.app.activity.base.ActivityBase;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.HttpRequester;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

public class NovelCreateSecondPageActivity extends ActivityBase implements View.OnClickListener {
    private Toolbar toolbar;

    /**
     * Replaced wholesale by each child's returned JSON, so whatever a child sends back must still
     * carry the fields chosen earlier; every child is given the current JSON for that reason.
     */
    private Novel novel;
    private LinearLayout yunQiLayout;
    private SettingConfig typeConfig;
    private SettingConfig authTypeConfig;
    private SettingConfig sealTypeConfig;
    private SettingConfig recommendConfig;

    /**
     * Forwarded from the first page. Its presence decides whether a successful creation restarts
     * at the main page or returns to the first page.
     */
    private String article = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_second_page);

        String jsonStr = getIntent().getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
        // This screen expects the first page's serialized novel here, because the website checks
        // below read it right away.
        novel = JsonUtils.getGson().fromJson(jsonStr, Novel.class);

        article = getIntent().getStringExtra("NovelCreateFirstPageActivity.ARTICLE_KEY");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackButton(this);
        toolbar.setCenterText("");
        toolbar.setRightText("");
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        typeConfig = (SettingConfig) findViewById(R.id.sc_book_type);
        authTypeConfig = (SettingConfig) findViewById(R.id.sc_book_auth_type);
        yunQiLayout = (LinearLayout) findViewById(R.id.ll_yun_qi);
        sealTypeConfig = (SettingConfig) findViewById(R.id.sc_book_seal_type);
        recommendConfig = (SettingConfig) findViewById(R.id.sc_book_recommend);

        // Website 2 shows the extra section and the arrow on the sign-type row. The same value
        // also gates the seal-type and recommendation checks in submit and the two extra request
        // parameters.
        yunQiLayout.setVisibility(novel.getWebsite() == 2 ? View.VISIBLE : View.GONE);
        authTypeConfig.setArrowVisible(novel.getWebsite() == 2 ? true : false);

        typeConfig.setOnClickListener(this);
        authTypeConfig.setOnClickListener(this);
        sealTypeConfig.setOnClickListener(this);
        recommendConfig.setOnClickListener(this);
    }

    private void submit() {
        // The checks read the rows' labels, which are set only from child results, rather than the
        // novel's fields.
        if (StringUtils.isEmpty(typeConfig.getText())) {
            ToastHelper.showToast("请选择作品类型");
            return;
        }
        if (StringUtils.isEmpty(authTypeConfig.getText())) {
            ToastHelper.showToast("");
            return;
        }
        // The sale-type and recommendation rules apply only to website 2. An empty recommendation
        // passes, 16 characters is the most allowed and 17 is rejected.
        if (novel.getWebsite() == 2) {
            if (StringUtils.isEmpty(sealTypeConfig.getText())) {
                ToastHelper.showToast("");
                return;
            } else if (recommendConfig.getText().length() > 16) {
                ToastHelper.showToast("推荐语16字以内");
                return;
            }
        }

        LoadingDialog.showInstance(this);
        final HttpRequester apiClient = new HttpRequester(this);
        final HashMap<String, String> params = new HashMap<>();
        params.put("bookname", novel.getTitle());
        params.put("website", Integer.toString(novel.getWebsite()));
        // Appending "" turns these values into strings for the parameter map.
        params.put("category", novel.getCategory() + "");
        params.put("signType", novel.getSignType() + "");
        params.put("intro", novel.getIntro() + "");
        params.put("pagemess", novel.getPagemess());

        // Only website 2 sends these two extra fields, each replaced by an empty string when
        // unset. The sale purpose is sent by its name, while its row shows the title.
        if (novel.getWebsite() == 2) {
            params.put("recommendwords", StringUtils.isEmpty(novel.getRecommendwords()) ? "" : novel.getRecommendwords());
            params.put("salePurpose", StringUtils.isEmpty(novel.getSalePurposeName()) ? "" : novel.getSalePurposeName());
        }
        if (!StringUtils.isEmpty(article)) {
            params.put("", article);
        }

        apiClient.postRequest(HttpTool.Url.ADD_NOVEL.toString(), params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                LoadingDialog.dismissInstance();
                ToastHelper.showToast((String) response.getMessage());
                // The server message is shown for every response, but only code 2000 moves on; any
                // other code leaves the user here to adjust and resubmit.
                if (response.getCode() == 2000) {

                    if (!StringUtils.isEmpty(article)) {
                        // With an article, the task is cleared and the main page opens on tab 1,
                        // so the first page never receives a result. Without one, RESULT_OK
                        // returns to the first page, which then posts its event and finishes.
                        Intent intent = new Intent(NovelCreateSecondPageActivity.this, MainPageActivity.class);
                        intent.putExtra("CURRENT_TAB", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Exception error) {
                LoadingDialog.dismissInstance();
                // A failure dismisses the dialog and shows a toast, and the screen stays open for
                // another attempt.
                ToastHelper.showToast("");
            }
        });
    }

    // request codes: 64 type, 65 auth type, 66 sale type, 67 recommend
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sc_book_type:
                intent = new Intent(this, NovelTypeSelectActivity.class);
                // The type picker is the only child that also receives the article extra.
                intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                if (!StringUtils.isEmpty(article)) {
                    intent.putExtra("NovelCreateFirstPageActivity.ARTICLE_KEY", article);
                }
                startActivityForResult(intent, 64);
                break;
            case R.id.sc_book_auth_type:
                intent = new Intent(this, NovelAuthType2Activity.class);
                intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                startActivityForResult(intent, 65);
                break;
            case R.id.sc_book_seal_type:
                intent = new Intent(this, NovelSaleTypeActivity.class);
                intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                startActivityForResult(intent, 66);
                break;
            case R.id.sc_book_recommend:
                intent = new Intent(this, NovelRecommendActivity.class);
                intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                startActivityForResult(intent, 67);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child is expected to return the updated novel under the same key it was sent. Only
        // OK results are applied, and each one replaces novel and relabels one row: 64 the
        // category, 65 the sign type, 66 the sale type and 67 the recommendation words.
        if (resultCode == RESULT_OK) {
            String jsonStr;
            switch (requestCode) {
                case 64:
                    jsonStr = data.getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
                    novel = JsonUtils.getGson().fromJson(jsonStr, Novel.class);
                    typeConfig.setText(novel.getCategoryName());
                    break;
                case 65:
                    jsonStr = data.getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
                    novel = JsonUtils.getGson().fromJson(jsonStr, Novel.class);
                    authTypeConfig.setText(novel.getSignTypeName());
                    break;
                case 66:
                    jsonStr = data.getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
                    novel = JsonUtils.getGson().fromJson(jsonStr, Novel.class);
                    sealTypeConfig.setText(novel.getSalePurposeTitle());
                    break;
                case 67:
                    jsonStr = data.getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
                    novel = JsonUtils.getGson().fromJson(jsonStr, Novel.class);
                    recommendConfig.setText(novel.getRecommendwords());
                    break;
            }
        }
    }
}
