/*
 * Lets the user choose an authorization type for a novel being created. The novel arrives as JSON
 * in an intent extra. Types for the novel's website are fetched into the list, and an existing
 * signType is preselected. Tapping a row writes the type's value and name into the novel. Save
 * returns the novel as JSON under the same key with RESULT_OK, but only when a type is set.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.base.ActivityBase;
import com.app.adapters.NovelAuthTypeAdapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAuthType;
import com.app.net.callback.ApiCallback;
import com.app.net.request.ApiClient2;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * 新建作品的时候选择的授权列表
 */

public class NovelAuthType2Activity extends ActivityBase {

    ApiClient2 authTypeRequest = new ApiClient2(this);

    private Novel novel;

    private Toolbar toolbar;
    private ListView authTypeList;
    private NovelAuthTypeAdapter adapter;
    /**
     * Holds the tapped type, or the type matching the novel's existing signType after loading. It
     * is null until one of these happens.
     */
    private NovelAuthType selectedAuthType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_auth_type2);
        String novelStr = getIntent().getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
        novel = JsonUtils.getGson().fromJson(novelStr, Novel.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackButton(this);
        toolbar.setCenterText("授权类型");
        toolbar.setRightText("保存");
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the novel rather than the list selection, so a signType that arrived with
                // the novel also allows saving.
                if (StringUtils.isEmpty(novel.getSignType())) {
                    ToastHelper.showToast("请选择授权类型");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        authTypeList = (ListView) findViewById(R.id.lv_novel_auth_type);
        adapter = new NovelAuthTypeAdapter(this);
        authTypeList.setAdapter(adapter);
        authTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping updates the adapter highlight and writes into the novel immediately.
                // Save only serializes what is already there.
                selectedAuthType = (NovelAuthType) adapter.getList().get(position);
                adapter.setSelected(selectedAuthType);
                adapter.notifyDataSetChanged();
                // The integer value is stored as text; for example, val 2 becomes "2".
                novel.setSignType(selectedAuthType.getVal() + "");
                novel.setSignTypeName(selectedAuthType.getName());
            }
        });

        loadAuthTypes();

    }

    private void loadAuthTypes() {
        HashMap<String, String> params = new HashMap<>();
        // The website value is sent as a string, which makes the returned types specific to that
        // site.
        params.put("site", novel.getWebsite() + "");
        authTypeRequest.getAuthTypes(params, new ApiCallback.ResponseCallback<List<NovelAuthType>>() {
            @Override
            public void onSuccess(List<NovelAuthType> novelAuthTypeIntegerHashMap) {
                // A signType already on the novel is parsed as an integer and compared with each
                // val. The first match is selected, and with no match the previous selection
                // stays.
                if (!StringUtils.isEmpty(novel.getSignType())) {
                    for (NovelAuthType nat : novelAuthTypeIntegerHashMap) {
                        if (Integer.parseInt(novel.getSignType()) == nat.getVal()) {
                            selectedAuthType = nat;
                            break;
                        }
                    }
                }
                adapter.setList(novelAuthTypeIntegerHashMap);
                adapter.setSelected(selectedAuthType);
                adapter.notifyDataSetChanged();
            }

            // On failure the list stays empty and a message is shown.
            @Override
            public void onFailure(Exception e) {
                ToastHelper.showToast("授权类型加载失败，请稍后重试");
            }
        });
    }
}
