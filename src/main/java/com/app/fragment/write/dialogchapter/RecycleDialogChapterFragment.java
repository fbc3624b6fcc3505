/*
 * Lists a novel's recycled dialog chapters in a pull-to-refresh list and lets the author restore
 * or permanently delete one. Loading follows the same path as the published list. The request runs
 * on an IO thread, parseChapters rejects any response code but 2000, and then showChapters or the
 * error callback stops the spinner. A long press opens a popup: one button leads to
 * recoverChapter, the other to a confirmation in confirmDeleteChapter. Both check the network,
 * then hand the work to the popup dialog with this fragment's disposables and API service.
 */
package com.app.fragment.write.dialogchapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.dialogchapter.RecycleDialogChapterActivity;
import com.app.adapters.write.dialogchapter.DialogChapterAdapter;
import com.app.application.App;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.ChapterApi;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.utils.GsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.SpUtils;
import com.app.view.RecycleChapterDialog;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecycleDialogChapterFragment extends Fragment implements DialogChapterAdapter.OnItemClickListener, DialogChapterAdapter.OnItemLongClickListener {


    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    @BindView(R.id.rcl_dialog_chapter)
    RecyclerView rclDialogChapter;
    @BindView(R.id.verticalSwipeRefreshLayout)
    VerticalSwipeRefreshLayout verticalSwipeRefreshLayout;
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView uses it to null the three view
     * fields.
     */
    Unbinder unbinder;

    /**
     * Created on first use by addDisposable, and also passed to the dialog's recover and delete
     * calls.
     */
    protected CompositeDisposable disposables;
    private DialogChapterAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Stays an empty Novel when the fragment is created without arguments.
     */
    private Novel novel = new Novel();
    private ChapterApi apiService;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The novel is passed as a Gson JSON string under this key.
            String dialogChapterString = bundle.getString("ListChapterActivity.NOVEL_KEY");
            novel = GsonUtils.getGson().fromJson(dialogChapterString, Novel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_chapter, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Set in onCreateView, so it is ready before the posted first load and before any
        // long-press action runs.
        apiService = RetrofitClient.getInstance().getChapterApi();
        adapter = new DialogChapterAdapter(DialogChapterAdapter.STATUS.RECYCLED);
        layoutManager = new LinearLayoutManager(getActivity());
        rclDialogChapter.setLayoutManager(layoutManager);
        rclDialogChapter.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        verticalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadChapters();
            }
        });
        // Posting defers the first load until the layout is attached, so the spinner set here
        // shows. The first fetch takes the same path as a swipe.
        verticalSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                verticalSwipeRefreshLayout.setRefreshing(true);
                loadChapters();
            }
        });
        return view;
    }


    /**
     * Callbacks touch bound views. onDestroyView stops pending requests by clearing disposables
     * before it unbinds. A server error shows a toast; a network error only stops the spinner.
     */
    public void loadChapters() {
        addDisposable(apiService
                .getRecycledDialogChapters(novel.getCBID())
                .map(r -> RecycleDialogChapterFragment.parseChapters(r))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChapters, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        stopRefreshing();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        stopRefreshing();
                    }
                }));
    }

    /**
     * Only code 2000 counts as success. Any other code throws a ServerException with that code and
     * the info text, which the error consumer receives. On success, the results object is cast to
     * a chapter list.
     */
    private static List<DialogChapterBean> parseChapters(@NonNull HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return (List<DialogChapterBean>) response.getResults();
    }

    /**
     * An empty list empties the adapter and shows the empty view.
     */
    private void showChapters(List<DialogChapterBean> list) throws Exception {
        if (list.size() > 0) {
            adapter.replaceChapters(list);
            adapter.notifyDataSetChanged();
            defaultEmptyView.setVisibility(View.GONE);
        } else {
            adapter.replaceChapters(list);
            adapter.notifyDataSetChanged();
            defaultEmptyView.setVisibility(View.VISIBLE);
        }
        stopRefreshing();

    }

    /**
     * Shows the notice at most once per stored flag. The flag defaults to true when absent and is
     * written false right after the toast, so later calls do nothing.
     */
    public void showAutoClearTip() {
        boolean ret = (boolean) SpUtils.get(App.getAppContext(), PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140.toString(), true);
        if (ret) {
            ToastHelper.showToast("30天后已删除章节会自动清除");
            SpUtils.put(App.getAppContext(), PerManager.Key.IS_RECYCLE_CHAPTER_SHOW_V140.toString(), false);
        }
    }

    @Override
    public void onItemClick(View view, DialogChapterBean dialogChapterBean, int position) {
        Intent intent = new Intent(getActivity(), RecycleDialogChapterActivity.class);
        String dialogChapterString = GsonUtils.getGson().toJson(dialogChapterBean);
        // The chapter is passed to the activity as JSON under CHAPTER_KEY.
        intent.putExtra("CHAPTER_KEY", dialogChapterString);
        startActivity(intent);
    }

    private void stopRefreshing() {
        // Queues the spinner change on the main looper, behind the current main-thread message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                verticalSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    protected void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            // clear disposes pending requests but keeps the composite usable for a recreated view.
            disposables.clear();
        }
        // Runs after the clear, so callbacks that touch the views are cancelled before the fields
        // are nulled.
        unbinder.unbind();
    }

    @Override
    public boolean onItemLongClick(View view, DialogChapterBean dialogChapterBean, int position) {
        // Inflated without a parent because the popup dialog hosts this view.
        View dataView = LayoutInflater.from(getContext()).inflate(R.layout.item_recycle_popup, null, false);
        final RecycleChapterDialog dialog = new RecycleChapterDialog(getActivity(), R.style.OptionDialog, dataView);
        dialog.show();
        // Both listeners are attached after show, on buttons found in the view handed to the
        // dialog.
        dataView.findViewById(R.id.recover_button).setOnClickListener((View v) -> {
            recoverChapter(dialog, dialogChapterBean, v);
        });
        dataView.findViewById(R.id.delete_button).setOnClickListener((View v) -> {
            confirmDeleteChapter(dialog, dialogChapterBean, v);
        });
        // Reports the long press to the adapter as handled.
        return true;

    }

    private void recoverChapter(RecycleChapterDialog dialog, DialogChapterBean dialogChapterBean,
                                View view) {
        // The popup is dismissed first, whether or not the network is available.
        dialog.dismiss();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The dialog performs the restore with this fragment's disposables and API service.
            dialog.recover(dialogChapterBean,disposables,apiService);

        } else {
            ToastHelper.showToast("无网络连接");
        }
    }

    private void confirmDeleteChapter(RecycleChapterDialog dialog, DialogChapterBean dialogChapterBean,
                                      View view) {
        // The popup closes before the confirmation opens. Nothing is deleted unless the positive
        // button is pressed.
        dialog.dismiss();
        new MaterialDialog.Builder(getActivity())
                .content("彻底删除该章节？")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // The network is checked at confirm time, not when the popup button was
                        // pressed.
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            dialog.delete(dialogChapterBean, disposables, apiService);
                        } else {
                            ToastHelper.showToast("无网络连接");
                        }
                    }
                }).show();
    }


}
