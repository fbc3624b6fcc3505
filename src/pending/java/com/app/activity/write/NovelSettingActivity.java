/*
 * First step of creating a novel. It takes the cached Novel under "Novel", copies its CNID and
 * userId onto a fresh Novel, and lets the user enter a title and pick a publishing site. The site
 * list is read from preferences when the site row is tapped. "Next" checks the title is 1 to 15
 * characters and a site is set, then asks the server to check the title. On code 2000 it caches
 * the new Novel under "novel2add" and opens one of two completion screens, chosen by site. A
 * result code of 2000 from that screen closes this one too.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiCallback;
import com.app.network.base.ApiResponse;
import com.app.network.request.ApiClient2;
import com.app.beans.message.NovelSites;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.utils.PreferenceUtil;
import com.app.view.TitleBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelSettingActivity extends ActivityBase implements View.OnClickListener {

    private Novel novel;

    /**
     * The Novel being built. Only CNID, userId, title and website are set here, and it is handed
     * on through cacheStore under "novel2add".
     */
    private Novel newNovel;

    public TitleBar dialog;

    /**
     * Built during field initialization with this activity as its context and shared by every
     * request in the class.
     */
    ApiClient2 requester=new ApiClient2(this);

    private EditText nameEdit;


    private LinearLayout stationLayout;

    private TextView stationView;

    private List<NovelSites> sites = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    protected void setupViews() {
        setContentView(R.layout.activity_novel_setting);
        novel = (Novel) cacheStore.get("Novel");
        newNovel = new Novel();
        if (novel != null) {
            newNovel.setCNID(novel.getCNID());
            newNovel.setUserId(novel.getUserId());
        } else {
            // Without a cached Novel there is nothing to copy the IDs from, so the screen is asked
            // to close.
            finish();
        }
        dialog = new TitleBar(this);
        dialog.setSubtitle(" ");
        dialog.setTitleText("创建作品");

        bindViews();
        dialog.setRightButton("下一步", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title is re-read from the box on every tap, so each attempt validates the
                // latest text.
                newNovel.setTitle(nameEdit.getText().toString());
                if (newNovel.getTitle() == null || newNovel.getTitle().length() == 0) {
                    ToastHelper.showToast("请输入作品名称");
                    return;
                } else if (newNovel.getTitle().length() > 15) {
                    ToastHelper.showToast("15字内，请不要加书名号等特殊符号");
                    return;
                } else if (newNovel.getWebsite()==0){
                    ToastHelper.showToast("请填写发布站点");
                }else{
                    final HashMap<String,String> params=new HashMap<>();
                    params.put("bookname",newNovel.getTitle());
                    requester.check(HttpTool.Url.AUTHOR_NOVEL_CHECK_NOVEL_TITLE.toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {
                        @Override
                        public void onSuccess(ApiResponse o) {
                            // The server's message is shown for every code. Only 2000 moves on to
                            // the next screen.
                            ToastHelper.showToast((String) o.getInfo());
                            if (o.getCode()==2000) {
                                Intent intent=null;
                                // Site 2 goes to NovelSettingCompleteYQActivity, and every other
                                // site goes to NovelSettingCompleteCSActivity. Both use request
                                // code 0, which onActivityResult checks.
                                if (newNovel.getWebsite() != 2) {
                                    intent = new Intent(NovelSettingActivity.this, NovelSettingCompleteCSActivity.class);
                                    cacheStore.put("novel2add", newNovel);
                                    startActivityForResult(intent, 0);
                                } else {
                                    intent = new Intent(NovelSettingActivity.this, NovelSettingCompleteYQActivity.class);
                                    cacheStore.put("novel2add", newNovel);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ToastHelper.showToast("网络异常，请稍后重试");
                        }
                    });
                }


            }
        });

    }


    private void bindViews() {
        // Requests the site list with empty parameters. The dialog at 712 reads the list from
        // preferences under NOVEL_SITES, not from this call's return value.
        requester.loadNovelSites(new HashMap<String, String>());
        nameEdit = (EditText) findViewById(R.id.et_works_setting_name);
        stationView = (TextView) findViewById(R.id.tv_publish_station);
        stationLayout = (LinearLayout) findViewById(R.id.ll_publish_station);
        stationLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_publish_station:
                sites = NovelSites.getNovelSites((String) PreferenceUtil.getValue(NovelSettingActivity.this, PerManager.Key.NOVEL_SITES.toString(), ""));

                // The item array is filled in the same order as sites, so the dialog's position
                // maps straight back to the matching NovelSites at 725.
                String[] items = new String[sites.size()];
                for (int i = 0; i < sites.size(); i++) {
                    items[i] = sites.get(i).getSitename();
                }
                new MaterialDialog.Builder(this)
                        .title(R.string.publish_station)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                                NovelSites novelSites = sites.get(position);
                                stationView.setText(novelSites.getSitename());
                                newNovel.setWebsite(novelSites.getSite());

                            }
                        })
                        .show();

                // The site list is requested again after each dialog opens, alongside the first
                // request in bindViews.
                requester.loadNovelSites(new HashMap<String, String>());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The completion screen must return the custom result code 2000, not RESULT_OK, for this
        // screen to close as well.
        if (requestCode == 0  && resultCode == 2000) {
            finish();
        }
    }

}
