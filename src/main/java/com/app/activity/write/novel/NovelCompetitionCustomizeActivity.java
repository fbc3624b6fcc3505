/*
 * Lets the user pick one extension option for a competition. onCreate reads the competition index
 * ("COMPETITION_IDX"), the title ("EXT_TITLE") and a default Extension parsed from
 * "DEFAULT_SELECTED", then builds SelectExtAdapter with that default. loadExtensions then fetches
 * the options from the repository on an IO thread and gives them to the adapter on the main
 * thread. Back only finishes the activity.
 */
package com.app.activity.write.novel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.RxActivity;
import com.app.adapters.write.SelectExtAdapter;
import com.app.beans.write.Extension;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NovelCompetitionCustomizeActivity extends RxActivity {

    private CustomToolBar toolbar;
    private RecyclerView competitionList;
    private SelectExtAdapter adapter;


    /**
     * Argument to getNovelExtensions; it is -1 when the caller passed no index.
     */
    private int competitionIndex;
    NovelRepository presenter = new NovelRepository(new NovelApi2(), new BookRepository());


    /**
     * Must run after the adapter exists, because the success callback calls adapter.setExtensions.
     * Server errors are shown as a toast, and other errors fall to ApiErrorCallback's own
     * handling. The subscription is handed to addDisposable.
     */
    private void loadExtensions() {
        addDisposable(presenter.getNovelExtensions(competitionIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Extension>>() {
                    @Override
                    public void accept(List<Extension> exts) throws Exception {
                        adapter.setExtensions(exts);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }


    private void closeActivity(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_novel_competition_type);
        competitionIndex = getIntent().getIntExtra("COMPETITION_IDX", -1);

        toolbar = this.findViewById(R.id.toolbar);
        toolbar = this.findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getIntent().getStringExtra("EXT_TITLE"));
        toolbar.setBackButtonOnClickListener(this::closeActivity);

        competitionList = this.findViewById(R.id.competition_list);
        competitionList.setLayoutManager(new LinearLayoutManager(this));

        Logger.info("NovelCustomizeActivity", "default extension = " + getIntent().getStringExtra("DEFAULT_SELECTED"));
        // The default choice is known before the list arrives: the adapter starts with only this
        // Extension and gets its options when the request returns.
        Extension e = GsonUtil.getGson().fromJson(getIntent().getStringExtra("DEFAULT_SELECTED"), Extension.class);
        adapter = new SelectExtAdapter(this, e);
        competitionList.setAdapter(adapter);
        loadExtensions();
    }


}
