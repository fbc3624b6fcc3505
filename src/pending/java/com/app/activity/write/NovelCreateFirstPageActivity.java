/*
 * Runs the first step of creating a novel, gathering its name, brief, page message and publishing
 * site into one Novel object. The brief and the page message are edited in child activities
 * started for result with request codes 48 and 50. The site is picked from a dialog built from a
 * list stored in preferences, and a site request is sent at startup and again on every tap of the
 * site row. submit validates the fields in order and asks the server whether the title is
 * acceptable. On code 2000 it opens the second page (request 49) with the novel as JSON, and when
 * that page returns OK this one posts an event and closes too.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.network.api.ApiCallback;
import com.app.network.api.ApiResponse;
import com.app.network.client.ApiClient2;
import com.app.beans.event.EventBusType;
import com.app.beans.message.NovelSites;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.report.EventReporter;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelCreateFirstPageActivity extends ActivityBase implements View.OnClickListener {
    private Context context;

    private Toolbar toolbar;
    /**
     * Holds the last brief accepted by the brief editor and is handed back to it when the row is
     * tapped again, so earlier edits are kept.
     */
    private String brief = "";
    private SettingConfig siteConfig;
    private SettingConfig nameConfig;
    private SettingConfig briefConfig;
    private SettingConfig pageMessageConfig;
    /**
     * Reloaded from preferences on each tap of the site row; the dialog callback indexes into this
     * list, so it must match the items array built from it.
     */
    private List<NovelSites> sites = new ArrayList<>();
    private String pageMessage = "";
    /**
     * Optional extra; when present it is added to the site request and forwarded to the second
     * page, which uses it to choose where to go after the novel is created.
     */
    private String article = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_first_page);
        this.context = this;

        // If reading the extra throws, the exception is reported to the crash service and article
        // keeps its initial value.
        try {
            article = getIntent().getStringExtra("NovelCreateFirstPageActivity.ARTICLE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setRightText("");
        // The left toolbar icon acts as cancel through onBackPressed, while the right text
        // triggers validation and the title check.
        toolbar.setLeftImage(R.mipmap.toolbar_cancel, -1);
        toolbar.setCenterText("");
        toolbar.setOnLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        nameConfig = (SettingConfig) findViewById(R.id.sc_book_name);
        briefConfig = (SettingConfig) findViewById(R.id.sc_book_brief);

        // The page message row is visible only when this preference is true, defaulting to false;
        // submit still reads and checks the row's text even when it is hidden.
        boolean publichMessageEnable = (boolean) PreferenceUtil.get(context, PerManager.Key.PAGE_MESSAGE_CONFIG.toString(), false);

        pageMessageConfig = (SettingConfig) findViewById(R.id.sc_book_page_message);
        pageMessageConfig.setVisibility(publichMessageEnable ? View.VISIBLE : View.GONE);
        siteConfig = (SettingConfig) findViewById(R.id.sc_first_site);

        // Only these three rows open something; the name is read straight from its row in submit.
        briefConfig.setOnClickListener(this);
        pageMessageConfig.setOnClickListener(this);
        siteConfig.setOnClickListener(this);

        final HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(article)) {
            params.put("", article);
        }
        // The site request is sent at creation, so the list may already be stored by the time the
        // user taps the site row.
        httpClient.requestNovelSites(params);
    }

    /**
     * Each check either shows a toast and returns, or copies its value into novel before the next
     * check runs. A later failure therefore leaves the earlier fields already set. For example, a
     * 10-character name with an 8-character brief stores the title and then stops at the brief
     * toast.
     */
    private void submit() {
        if (StringUtils.isEmpty(nameConfig.getText())) {
            ToastHelper.showToast("请输入作品名称");
            return;
        } else if (nameConfig.getText().length() > 15) {
            ToastHelper.showToast("15字内，请不要加书名号等特殊符号");
            return;
        } else {
            novel.setTitle(nameConfig.getText());
        } if (briefConfig.getText().length() >= 20 && briefConfig.getText().length() <= 300) {
            novel.setIntro(briefConfig.getText());
        } else {
            ToastHelper.showToast("作品简介，20-300 字");
            return;
        } if (pageMessageConfig.getText().length() > 30) {
            ToastHelper.showToast("扉页寄语，30 个字以内");
            return;
        } else {
            novel.setPagemess(pageMessageConfig.getText());
        } if (novel.getWebsite() == 0) {
            ToastHelper.showToast("请选择发布站点");
        } else {
            LoadingDialog.showInstance(context);

            final HashMap<String, String> params = new HashMap<>();
            // Only the title is sent for the check; the other fields stay local until the second
            // page submits the whole novel.
            params.put("bookname", novel.getTitle());

            httpClient.checkTitle(HttpTool.Url.AUTHOR_NOVEL_CHECK_NOVEL_TITLE.toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse response) {
                    LoadingDialog.dismissInstance();

                    // On code 2000 the whole novel built so far travels to the second page as
                    // JSON, with article added when present. Any other code shows the server's
                    // message, for example when the title is not accepted.
                    if (response.getCode() == 2000) {
                        Intent intent = new Intent(context, NovelCreateSecondPageActivity.class);
                        intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                        if (!StringUtils.isEmpty(article)) {
                            intent.putExtra("NovelCreateFirstPageActivity.ARTICLE_KEY", article);
                        }
                        startActivityForResult(intent, 49);
                    } else {
                        ToastHelper.showToast((String) response.getMessage());
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    LoadingDialog.dismissInstance();
                    error.printStackTrace();
                    // A network failure always shows a generic retry toast, after dismissing the
                    // dialog.
                    ToastHelper.showToast("网络异常，请稍后重试");
                }
            });
        }
    }

    // request codes: 48 brief, 49 second page, 50 page message
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a child screen leaves the field
        // and its row unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50:
                    // The text is stored both in the field, so it is passed back on the next edit,
                    // and in the row, which is what submit actually reads.
                    pageMessage = data.getStringExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY");
                    pageMessageConfig.setText(pageMessage);
                    break;
                case 48:
                    brief = data.getStringExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY");
                    briefConfig.setText(brief);
                    break;
                case 49:
                    // The second page returns OK only after the novel has been created, so this
                    // screen posts its event and closes as well.
                    EventBus.getDefault().post(new EventBusType<Void>(90113));
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sc_book_page_message:
                // Opening the page message editor clears the page-message-guide preference flag
                // before the editor starts.
                EventReporter.report("");
                PreferenceUtil.put(context, PerManager.Key.IS_SHOW_PAGE_MESSAGE_GUIDE.toString(), false);
                intent = new Intent(context, NovelPageMessageCreateActivity.class);
                intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", pageMessage);
                startActivityForResult(intent, 50);
                break;
            case R.id.sc_book_brief:
                intent = new Intent(context, NovelBriefCreateActivity.class);
                intent.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", brief);
                startActivityForResult(intent, 48);
                break;
            case R.id.sc_first_site:
                // The list is read from preferences on every tap. The dialog appears only when the
                // list is non-empty; otherwise the tap only sends the site request below.
                String jsonStr = (String) PreferenceUtil.get(context, PerManager.Key.NOVEL_SITES.toString(), "");
                sites = NovelSites.getNovelSites(jsonStr);

                if (sites != null && sites.size() > 0) {
                    String[] items = new String[sites.size()];

                    // Items are built in list order, so the index passed to onSelection maps back
                    // to the same NovelSites entry.
                    for (int i = 0; i < sites.size(); ++i) {
                        items[i] = sites.get(i).getSitename();
                    }
                    new MaterialDialog.Builder(context)
                            .title(R.string.publish_station)
                            .items(items)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    NovelSites site = sites.get(which);
                                    siteConfig.setText(site.getSitename());
                                    // Setting the website here is what lets submit get past its
                                    // site check.
                                    novel.setWebsite(site.getSite());
                                }
                            }).show();
                }
                final HashMap<String, String> params = new HashMap<>();
                if (!StringUtils.isEmpty(article)) {
                    params.put("", article);
                }
                // The site request is repeated on every tap, whether or not a dialog was shown.
                httpClient.requestNovelSites(params);
                break;
        }
    }

    /**
     * Created during construction with this activity, then used for the startup site request, the
     * repeated request on tap, and the title check.
     */
    ApiClient2 httpClient = new ApiClient2(this);

    /**
     * Accumulates the title, intro, page message and website as submit and the site dialog run;
     * its JSON form is what the second page receives.
     */
    private Novel novel = new Novel();

}
