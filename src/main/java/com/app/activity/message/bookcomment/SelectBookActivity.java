/*
 * Picker screen that lists the novels handed over by AddBookCommentActivity and returns the one
 * the user taps. onCreate reads the list and current selection from SharedDataHolder and gives
 * both to a SelectBookAdapter, which calls onNovelClick back. A click serializes the novel to JSON
 * with Gson, sets it as an OK result under SELECTED_NOVEL and finishes; leaving with back sets no
 * OK result, so the caller keeps its selection.
 */
package com.app.activity.message.bookcomment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.ActivityBase;
import com.app.adapters.message.bookcomment.SelectBookAdapter;
import com.app.beans.write.Novel;
import com.app.utils.GsonUtil;
import com.app.utils.SharedDataHolder;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBookActivity extends ActivityBase implements
        SelectBookAdapter.OnNovelClickListener{

    /**
     * Extra key that AddBookCommentActivity.onActivityResult reads to get the JSON form of the
     * chosen novel.
     */
    public static final String SELECTED_NOVEL = "SelectBookActivity.SELECTED_NOVEL";

    @BindView(R.id.toolbar)
    CustomToolBar              toolbar;
    @BindView(R.id.rlv_select_novel)
    RecyclerView               rlvSelectNovel;

    private SelectBookAdapter adapter;

    private Novel selectedNovel = new Novel();

    private List<Novel> novels = new ArrayList<>();

    private void onBackClicked(View view){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_book);
        ButterKnife.bind(this);

        //选中的小说从上一个页面传过来
        novels = (List<Novel>) SharedDataHolder.getInstance().getExtra();
        // These casts rely on the caller having stored the list as the extra and the Novel as the
        // value before launching.
        selectedNovel = (Novel) SharedDataHolder.getInstance().getValue();

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackClicked(view));
        toolbar.setTitle("选择作品");
        adapter = new SelectBookAdapter(this);
        adapter.setOnNovelClickListener(this);
        rlvSelectNovel.setAdapter(adapter);
        rlvSelectNovel.setLayoutManager(new LinearLayoutManager(this));
        adapter.setNovels(novels);
        adapter.setSelectedNovel(selectedNovel);
    }

    @Override
    public void onNovelClick(View view,Novel novel){
        selectedNovel = novel;
        adapter.setSelectedNovel(selectedNovel);
        adapter.notifyDataSetChanged();
        Intent data = new Intent(SelectBookActivity.this,AddBookCommentActivity.class);
        data.putExtra(SELECTED_NOVEL,GsonUtil.getGson().toJson(selectedNovel));
        setResult(RESULT_OK,data);
        finish();
    }
}
