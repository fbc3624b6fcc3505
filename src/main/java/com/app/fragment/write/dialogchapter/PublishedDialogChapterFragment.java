/*
 * Lists a novel's published dialog chapters in a pull-to-refresh list and lets the author move one
 * to the recycle bin. The novel arrives as JSON in the arguments. loadChapters fetches its
 * chapters on an IO thread, parseChapters turns any response code other than 2000 into a
 * ServerException, and then showChapters or the error callback stops the spinner on the main
 * thread. Tapping a row opens the chapter in another activity. A long press runs a server check
 * and a confirmation before the popup dialog performs the move. List subscriptions share one
 * CompositeDisposable, which is cleared when the view is destroyed.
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
import com.app.activity.write.dialogchapter.PublishedDialogChapterActivity;
import com.app.adapters.write.dialogchapter.DialogChapterAdapter;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.Novel;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.HttpRequester;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.ChapterApi;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.utils.GsonUtils;
import com.app.utils.NetworkUtils;
import com.app.view.DeleteChapterDialog;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class PublishedDialogChapterFragment extends Fragment implements DialogChapterAdapter.OnItemClickListener, DialogChapterAdapter.OnItemLongClickListener {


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
     * Created on first use by addDisposable and also passed to the dialog's recycleChapter call,
     * so it stays null until the first load is subscribed.
     */
    protected CompositeDisposable disposables;
    private DialogChapterAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Stays an empty Novel when the fragment is created without arguments.
     */
    private Novel novel = new Novel();
    private ChapterApi apiService;
    /**
     * Bound to the main looper, so stopRefreshing always queues its work on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, because both loadChapters and the recycle dialog need it.
        apiService = RetrofitClient.getInstance().getChapterApi();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The novel is passed as a Gson JSON string under this key, and Gson rebuilds it into
            // a Novel.
            String dialogChapterString = bundle.getString("ListChapterActivity.NOVEL_KEY");
            novel = GsonUtils.getGson().fromJson(dialogChapterString, Novel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_chapter, container, false);
        // Binding must come before the lines below, which all use the bound views.
        unbinder = ButterKnife.bind(this, view);
        adapter = new DialogChapterAdapter(DialogChapterAdapter.STATUS.PUBLISHED);
        layoutManager = new LinearLayoutManager(getActivity());
        rclDialogChapter.setLayoutManager(layoutManager);
        rclDialogChapter.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Each swipe re-requests the whole list; nothing is paged or merged.
        verticalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadChapters();
            }
        });
        // Posting defers the first load until the layout is attached, so the spinner set here
        // actually shows. The first fetch then takes the same path as a swipe.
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
     * The success and error paths both touch bound views. onDestroyView stops pending requests by
     * clearing disposables before it unbinds. A server error shows its message in a toast; a
     * network error only stops the spinner.
     */
    public void loadChapters() {
        addDisposable(apiService
                .getPublishedDialogChapters(novel.getCBID())
                .map(r -> PublishedDialogChapterFragment.parseChapters(r))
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
     * Only code 2000 counts as success. For example, a response with code 4000 throws a
     * ServerException carrying 4000 and the response's info text. On success, the results object
     * is returned by a cast to a chapter list.
     */
    private static List<DialogChapterBean> parseChapters(@NonNull HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return (List<DialogChapterBean>) response.getResults();
    }

    /**
     * An empty list empties the adapter and shows the empty view. Both branches end the refresh
     * indicator.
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

    @Override
    public void onItemClick(View view, DialogChapterBean dialogChapterBean, int position) {
        Intent intent = new Intent(getActivity(), PublishedDialogChapterActivity.class);
        // The chapter travels to the activity as JSON under CHAPTER_KEY, just as the novel arrives
        // in the arguments.
        String dialogChapterString = GsonUtils.getGson().toJson(dialogChapterBean);
        intent.putExtra("CHAPTER_KEY", dialogChapterString);
        startActivity(intent);
    }

    private void stopRefreshing() {
        // Posting queues the spinner change behind the current main-thread message instead of
        // running it inside the subscriber callback.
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
            // clear disposes pending requests but leaves the composite usable, so a recreated view
            // can still add new loads to the same field.
            disposables.clear();
        }
        // Unbinding comes last, so callbacks that touch the views are cancelled before the fields
        // are nulled.
        unbinder.unbind();
    }

    @Override
    public boolean onItemLongClick(View view, DialogChapterBean dialogChapterBean, int position) {
        // Inflated without a parent because the view is handed to the dialog, not added to this
        // fragment's hierarchy.
        View dataView = LayoutInflater.from(getContext()).inflate(R.layout.item_chapter_popup, null, false);
        final DeleteChapterDialog dialog = new DeleteChapterDialog(getActivity(), R.style.OptionDialog, dataView);
        dialog.show();
        dataView.findViewById(R.id.recycle_button).setOnClickListener((View v) -> {
            checkAndMoveToRecycle(dialog, dialogChapterBean, v);
        });
        // Reports the long press to the adapter as handled.
        return true;

    }

    private void checkAndMoveToRecycle(DeleteChapterDialog dialog, DialogChapterBean dialogChapterBean,
                                       View view) {
        // The popup closes before the check request, so it is gone while the request is pending.
        dialog.dismiss();
        HttpRequester httpRequester = new HttpRequester(getContext());
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("CBID", dialogChapterBean.getCBID());
        parameters.put("CCID", dialogChapterBean.getCCID());
        // The check is keyed by the book's CBID and the chapter's CCID. Every outcome leads to the
        // move confirmation. Code 3000 first shows the server's data text as an extra confirm
        // step; any other code, or a failed request, goes straight on.
        httpRequester.checkDeleteChapter(parameters, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 3000) {
                    new MaterialDialog.Builder(getContext())
                            .content((String) response.getData())
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.sure)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                                    showMoveToRecycleDialog(dialog,dialogChapterBean);
                                }
                            }).show();
                } else {
                    showMoveToRecycleDialog(dialog,dialogChapterBean);
                }

            }

            @Override
            public void onFail(Exception e) {
                showMoveToRecycleDialog(dialog,dialogChapterBean);
            }
        });
    }
    /**
     * Only the positive button acts. With no network it shows a toast instead. Otherwise the popup
     * dialog's recycleChapter does the move, using this fragment's disposables and API service.
     */
    private void showMoveToRecycleDialog(DeleteChapterDialog dialog,DialogChapterBean dialogChapterBean){
        new MaterialDialog.Builder(getActivity())
                .title("要将该章节移至回收站吗？")
                .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            dialog.recycleChapter(dialogChapterBean, 196610, disposables, apiService);

                        } else {
                            ToastHelper.showToast("无网络连接");
                        }
                    }
                }).show();
    }
}
