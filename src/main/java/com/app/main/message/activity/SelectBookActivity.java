/*
 * Shows a list of novels passed in as JSON, marks the one already chosen, and returns whichever
 * novel the user taps. onCreate reads the extras "NOVEL_LIST" and "NOVEL". Each is a bundle
 * holding a StringBinder under "PARAMS_KEY". It parses them and hands the list and the selection
 * to SelectBookAdapter. A tap reaches onNovelClick, which highlights the novel, packs it into the
 * same bundle shape under "NOVEL" and finishes with RESULT_OK.
 */
package com.app.main.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.adapters.message.bookcomment.SelectBookAdapter;
import com.app.beans.write.Novel;
import com.app.activity.base.ActivityBase;
import com.app.utils.BundleUtils;
import com.app.activity.message.bookcomment.AddBookCommentActivity;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBookActivity extends ActivityBase implements SelectBookAdapter.OnNovelClickListener {
    LinearLayoutManager layoutManager;
    @BindView(R.id.rlv_select_novel)
    RecyclerView rlvSelectNovel;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    private SelectBookAdapter adapter;
    /**
     * Defaults to an empty Novel, which stays in place if parsing fails before this field is
     * reassigned.
     */
    private Novel selectedNovel = new Novel();
    /**
     * Stays empty when the list extra cannot be read, so the adapter gets an empty list instead of
     * null.
     */
    private List<Novel> novelList = new ArrayList<>();

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;

    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    @Override
    public void onNovelClick(View convertView, Novel novel) {
        selectedNovel = novel;
        adapter.setSelectedNovel(selectedNovel);
        adapter.notifyDataSetChanged();
        // Hand the chosen novel back to the caller as JSON
        Intent intent = new Intent(this, AddBookCommentActivity.class);
        // The result uses the same format as the input: a bundle with the JSON string under
        // "PARAMS_KEY".
        Bundle bundle = BundleUtils.getInstance().buildBinderBundle("PARAMS_KEY", JsonUtils.getInstance().toJson(selectedNovel));
        intent.putExtra("NOVEL", bundle);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_book);
        ButterKnife.bind(this);
        // A failure here, such as a missing extra or a failed cast, is only logged. The screen
        // still opens with whatever fields were assigned before the failure. For example, if the
        // list parses but "NOVEL" is absent, the list shows with the default empty selection.
        try {
            // The TypeToken carries the full ArrayList<Novel> type, so the elements are built as
            // Novel objects.
            novelList = JsonUtils.getInstance().fromJson(((StringBinder) getIntent().getBundleExtra("NOVEL_LIST").getBinder("PARAMS_KEY")).getJsonStr(), new TypeToken<ArrayList<Novel>>() {
            }.getType());
            selectedNovel = JsonUtils.getInstance().fromJson(((StringBinder) getIntent().getBundleExtra("NOVEL").getBinder("PARAMS_KEY")).getJsonStr(), Novel.class);
        } catch (Exception e) {
            Logger.log("SelectBookActivity", e.toString());
        }
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setTitle("选择作品");
        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        adapter = new SelectBookAdapter(this);
        // Routes taps on list rows to onNovelClick in this activity.
        adapter.setOnNovelClickListener(this);
        rlvSelectNovel.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        rlvSelectNovel.setLayoutManager(layoutManager);
        adapter.setNovels(novelList);
        adapter.setSelectedNovel(selectedNovel);

    }
}
