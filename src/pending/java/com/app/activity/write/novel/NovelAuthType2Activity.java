/*
 * Lets the user choose the authorization type for a novel passed in as JSON, then returns the
 * updated novel. onCreate decodes the novel, wires the list, logs page entry and calls
 * loadAuthTypes. That request fetches the types for the novel's website and preselects the one
 * matching the novel's current sign type. Tapping a row stores that type's value and name on the
 * novel, serializes it back under the same extra key, sets RESULT_OK and finishes. Page exit is
 * logged in onDestroy.
 */
package com.app.activity.write.novel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.activity.base.ActivityBase;
import com.app.adapters.write.NovelAuthTypeAdapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAuthType;
import com.app.network.callback.ApiCallbacks;
import com.app.network.request.HttpRequester;
import com.app.utils.GsonUtils;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

public class NovelAuthType2Activity extends ActivityBase{
    HttpRequester presenter = new HttpRequester(this);
    private ListView authTypeList;
    private NovelAuthTypeAdapter adapter;
    private CustomToolBar toolbar;
    /**
     * The type to highlight: either matched from the novel's existing sign type after loading, or
     * the one the user tapped.
     */
    private NovelAuthType selectedAuthType;
    private Novel novel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_auth_type2);
        String novelJson = getIntent().getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
        novel = GsonUtils.getGson().fromJson(novelJson, Novel.class);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::goBack);
        toolbar.setTitle("授权类型");
        authTypeList = (ListView) findViewById(R.id.lv_novel_auth_type);
        adapter = new NovelAuthTypeAdapter(this);
        authTypeList.setAdapter(adapter);
        authTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the adapter's data, which loadAuthTypes fills.
                selectedAuthType = adapter.getData().get(position);
                adapter.setSelected(selectedAuthType);
                adapter.notifyDataSetChanged();
                // The numeric value is stored as text, e.g. a value of 2 becomes "2", which
                // loadAuthTypes parses back when matching.
                novel.setSignType(selectedAuthType.getVal()+"");
                novel.setSignTypeName(selectedAuthType.getName());
                // 返回
                Intent intent = new Intent();
                intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                setResult(-1, intent);
                finish();
            }
        });
        logPageEvent("进入授权类型选择页面", novel.getNovelId()+"", "");
        loadAuthTypes();
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void loadAuthTypes() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is scoped by the novel's website, sent as a string.
        params.put("site", novel.getWebsite() + "");
        presenter.getNovelAuthTypes(params, new ApiCallbacks.HttpCallback<List<NovelAuthType>>() {
            @Override
            public void onSuccess(List<NovelAuthType> novelAuthTypes) {

                // With no sign type yet, nothing is preselected. Otherwise the first type whose
                // value equals the parsed sign type wins, and Integer.parseInt throws on a
                // non-numeric sign type. If none matches, selectedAuthType keeps its previous
                // value.
                if (!StringUtils.isEmpty(novel.getSignType())) {

                    for (NovelAuthType authType : novelAuthTypes) {
                        if (Integer.parseInt(novel.getSignType()) == authType.getVal()) {
                            selectedAuthType = authType;
                            break;
                        }
                    }
                }
                adapter.setData(novelAuthTypes);
                // Data and selection are both set before notifyDataSetChanged, so one redraw shows
                // them together.
                adapter.setSelected(selectedAuthType);
                adapter.notifyDataSetChanged();
        }


        @Override
        public void onError(Exception ex) {
            // On failure the list stays as it was and only a toast is shown.
            Toast.makeText(NovelAuthType2Activity.this, "授权类型加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logPageEvent("退出授权类型选择页面", novel.getNovelId()+"", "");
    }
}
