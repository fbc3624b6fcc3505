/*
 * Lists the extensions of one competition so the user can pick one, reusing the competition-list
 * layout. onCreate reads the competition index (-1 if absent), the title and the JSON default
 * selection from the intent. It creates SelectExtAdapter with the parsed default and then calls
 * loadExtensions. That method fetches the extensions through NovelRepository on an IO thread and
 * hands the result to the adapter on the main thread. Server errors are shown as a toast.
 */
package com.app.main.write.activity;

import io.reactivex.functions.Consumer;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;




import com.app.adapters.write.SelectExtAdapter;
import com.app.beans.write.Extension;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.Logger;
import com.app.utils.ViewUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;




import java.util.List;

public class NovelCompetitionCustomizeActivity extends RxActivity {
    private Context context;
    private CustomToolBar toolBar;
    private RecyclerView recyclerView;;
    private SelectExtAdapter extAdapter;
    private View shadowView;
    private View dividerView;

    private int competitionIdx;

    /**
     * Each activity builds its own repository from a new NovelApi2 and a new BookRepository.
     */
    NovelRepository extensionPresenter = new NovelRepository(new NovelApi2(), new BookRepository());

    /**
     * The callbacks use extAdapter, so this must run after the adapter is created, which is why
     * onCreate calls it last. The subscription goes to addDisposable so the RxActivity base holds
     * it.
     */
    private void loadExtensions() {
        addDisposable(extensionPresenter.getNovelExtensions(this.competitionIdx)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Extension>>() {
                    @Override
                    public void accept(List<Extension> extensions) throws Exception {
                        // Runs on the main thread because of observeOn, so the adapter can update
                        // its views directly.
                        extAdapter.setExtensions(extensions);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        // Only server errors are handled here; the toast shows the exception's
                        // message.
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_competition_type);
        this.context = this;
        // -1 is the fallback when the extra is missing, and it is passed unchanged to the
        // extensions request.
        this.competitionIdx = getIntent().getIntExtra("COMPETITION_IDX", -1);

        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        // The title comes entirely from the caller's EXT_TITLE extra.
        toolBar.setTitle(getIntent().getStringExtra("EXT_TITLE"));
        toolBar.setBackButtonOnClickListener(v->finish());
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.setToolbarShadow(shadowView, dividerView);

        recyclerView = findViewById(R.id.competition_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Logger.log("NovelCustomizeActivity",
                "default extension = " + getIntent().getStringExtra("DEFAULT_SELECTED"));

        // DEFAULT_SELECTED is logged raw and then parsed as one Extension; a null result is passed
        // to the adapter as is.
        Extension defaultExtension = JsonUtils
                .getInstance()
                .fromJson(getIntent().getStringExtra("DEFAULT_SELECTED"), Extension.class);
        extAdapter = new SelectExtAdapter(this, defaultExtension);
        recyclerView.setAdapter(extAdapter);

        loadExtensions();
    }
}
