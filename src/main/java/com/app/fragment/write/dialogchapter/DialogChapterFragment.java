/*
 * Lists one novel's dialog chapters from the local dialogChapterManager, then pushes queued image
 * uploads to the server before asking for a chapter sync. onCreate decodes the novel from the
 * arguments, and onCreateView binds the views and starts a first load through a posted runnable.
 * loadChapters shows the stored chapters at once; if the network is up it drains the upload queue
 * one item per callback, saves failed items back, and then calls syncChapters, whose callbacks
 * redisplay the list or report failure. A click opens one of two editor activities depending on
 * the chapter's CCID, and a long click offers deletion or the recycle bin. Progress is announced
 * to other components as EventBus events with numeric codes.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.dialogchapter.DialogChapterActivity;
import com.app.activity.write.dialogchapter.NewDialogChapterActivity;
import com.app.adapters.write.dialogchapter.DialogChapterAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterUploadImageResponse;
import com.app.beans.write.Novel;
import com.app.commponent.ResultCallback;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.ImageUploader;
import com.app.network.api.ChapterApi;
import com.app.network.RetrofitClient;
import com.app.update.UploadQueueModel;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.utils.ImageSizeUtils;
import com.app.utils.GsonUtils;
import com.app.utils.NetworkUtils;
import com.app.view.LoadingPopupWindow;
import com.app.view.DeleteChapterDialog;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogChapterFragment extends Fragment implements DialogChapterAdapter.OnItemClickListener, DialogChapterAdapter.OnItemLongClickListener {
    Unbinder unbinder;
    private LoadingPopupWindow loadingDialog;
    @BindView(R.id.rcl_dialog_chapter)
    RecyclerView rclDialogChapter;
    @BindView(R.id.verticalSwipeRefreshLayout)
    VerticalSwipeRefreshLayout verticalSwipeRefreshLayout;
    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    LinearLayoutManager layoutManager;
    private DialogChapterAdapter adapter;
    private Novel novel = new Novel();
    /**
     * Bound to the main looper so hideRefreshing works from upload and sync callbacks on any
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cleared in onDestroyView; it is handed to the recycle dialog so the requests it adds are
     * disposed with the view.
     */
    private CompositeDisposable disposable;
    private ChapterApi apiService;
    /**
     * Failed uploads collected during one drain; they are saved back only after getDialog returns
     * null, then the list is cleared.
     */
    List<UploadQueueModel> pendingUploads = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments the empty default Novel stays; if the key is missing, Gson
            // returns null for the null string, and loadChapters then does nothing.
            novel = GsonUtils.getGson().fromJson(getArguments().getString("ListChapterActivity.NOVEL_KEY"), Novel.class);
        }
        disposable = new CompositeDisposable();
        apiService = RetrofitClient.getInstance().getChapterApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_chapter, container, false);
        unbinder = ButterKnife.bind(this, view);
        loadingDialog = new LoadingPopupWindow(getActivity());
        adapter = new DialogChapterAdapter(DialogChapterAdapter.STATUS.NORMAL);
        rclDialogChapter.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity()));
        rclDialogChapter.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // hideRefreshing runs right after loadChapters returns, so a pull stops spinning once
        // local chapters are shown, without waiting for uploads or the sync.
        verticalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChapters("");
                hideRefreshing();
            }
        });
        // Posted so the layout is attached before the spinner is shown for the first load.
        verticalSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                verticalSwipeRefreshLayout.setRefreshing(true);
                loadChapters("");
            }
        });
        return view;
    }
    /** 加载保存的对话数据 */
    public void loadChapters(final String message) {
        // With a null novel nothing is shown or synced.
        if (novel == null) {
            return;
        }
        // The novel id, as a string, is the storage key; a null result leaves the adapter's
        // current list in place.
        List<DialogChapterBean> chapters = App.getInstance().dialogChapterManager.getChapters(novel.getNovelId() + "");
        if (chapters != null) {
            showChapters(chapters);
        }
        // Offline, an empty message falls back to the default toast text; online, the message is
        // passed down and toasted if the sync fails.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            EventBus.getDefault().post(new EventBusType<>(196625));
            uploadPendingChapters(message);
        } else {
            ToastHelper.showToast(StringUtils.isEmpty(message) ? "无网络连接" : message);
        }
    }

    /**
     * Both branches replace the adapter data and post the count event; only the empty view
     * differs. Example: 3 chapters post a count of 3 and hide it, 0 chapters post 0 and show it.
     * The null checks matter because sync callbacks can arrive after unbind has cleared the views.
     */
    protected void showChapters(final List<DialogChapterBean> chapters) {
        EventBus.getDefault().post(new EventBusType<>(196626));
        if (chapters.size() > 0) {
            EventBus.getDefault().post(new EventBusType<>(196627, chapters.size()));
            adapter.replaceChapters(chapters);
            adapter.notifyDataSetChanged();
            if (defaultEmptyView != null) {
                defaultEmptyView.setVisibility(View.GONE);
            }
        } else {
            EventBus.getDefault().post(new EventBusType<>(196627, 0));
            adapter.replaceChapters(chapters);
            adapter.notifyDataSetChanged();
            if (defaultEmptyView != null) {
                defaultEmptyView.setVisibility(View.VISIBLE);
            }
        }
        hideRefreshing();
    }

    @Override
    public void onItemClick(View view, DialogChapterBean object, int position) {
        Intent intent = new Intent();
        // A chapter without a CCID opens NewDialogChapterActivity, otherwise
        // DialogChapterActivity; the same JSON goes under two keys so either reader finds it.
        intent.setClass(getActivity(), StringUtils.isEmpty(object.getCCID()) ? NewDialogChapterActivity.class : DialogChapterActivity.class);
        intent.putExtra("CHAPTER_KEY", GsonUtils.getGson().toJson(object));
        intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtils.getGson().toJson(object));
        startActivity(intent);
    }

    private void hideRefreshing() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the posted runnable runs.
                if (verticalSwipeRefreshLayout != null) {
                    verticalSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before unbinding so pending requests are disposed before the views go away.
        disposable.clear();
        unbinder.unbind();
    }

    /** 逐个上传队列中的图片，全部处理完后再同步章节 */
    private void uploadPendingChapters(final String message) {
        // Each call takes one queued item. Success and failure both delete it and call this method
        // again, so items go one after another until getDialog returns null.
        final UploadQueueModel uploadModel =UploadQueueModel.getDialog();
        if (uploadModel != null) {
            final String upload = uploadModel.getUpload();
            final DialogChapterUploadImageResponse uploadResponse = GsonUtils.getGson().fromJson(upload, DialogChapterUploadImageResponse.class);
            ImageUploader imageUploader = new ImageUploader(App.getAppContext());
            Map<String, String> prop = new HashMap<>();
            prop.put("CBID", uploadResponse.getCBID());
            prop.put("CCID", uploadResponse.getCCID());
            prop.put("localPic", uploadResponse.getLocalPic());
            prop.put("LCCID", uploadResponse.getLCCID() + "");

            File file = new File(uploadResponse.getLocalPic());
            // Index 0 of the size array is sent as width and index 1 as height, next to the queued
            // ids and the local path.
            int imgSize[] = ImageSizeUtils.getImageSize(uploadResponse.getLocalPic());
            prop.put("width", imgSize[0] + "");
            prop.put("height", imgSize[1] + "");

            imageUploader.upload(prop, file, new ApiCallbacks.Callback<ApiResponse>() {
                @Override
                public void onProgress(int totalLength) {

                }

                @Override
                public void onSuccess(ApiResponse e) {
                    // Code 2000 counts as success: the response data is parsed, given the queued
                    // record's sentence string, and replaces the local chapter.
                    if (e.getCode() == 2000) {
                        DialogChapterUploadImageResponse response = GsonUtils.getGson().fromJson((String) e.getData(), DialogChapterUploadImageResponse.class);
                        response.setDialogChapterSentenceStr(uploadResponse.getDialogChapterSentenceStr());
                        DialogChapterBean.replace(response);
                    } else {
                        // Other codes show the returned data as a toast; the item is still deleted
                        // and not retried.
                        ToastHelper.showToast((String) e.getData());
                    }
                    uploadModel.delete();
                    uploadPendingChapters(message);
                }

                @Override
                public void onFailure(Exception e) {
                    Logger.d("upload", "fail !");
                    e.printStackTrace();
                    // A copy rebuilt from the same upload JSON is held in pendingUploads while the
                    // original is deleted, so the drain moves on.
                    pendingUploads.add(new UploadQueueModel(uploadModel.getUpload()));
                    uploadModel.delete();
                    uploadPendingChapters(message);
                }
            });
        } else {
            // Queue empty: the failed items are written back so a later load can retry them.
            for (UploadQueueModel model : pendingUploads) {
                model.saveOrUpdate(App.getComponent().getUploadQueueDao(), model);
            }
            pendingUploads.clear();
            // If the fragment is detached, the sync is skipped; the failed items were already
            // saved above.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // syncChapters receives three callbacks: the first posts event 196626, the
                    // second toasts its result and reloads the list from the manager, and the
                    // third logs, stops the spinner, toasts the message given to loadChapters and
                    // posts 196626.
                    App.getInstance().dialogChapterManager.syncChapters(novel.getCBID(), new ResultCallback<Integer>(App.getInstance()) {
                        @Override
                        public void onResult(Integer result) {
                            EventBus.getDefault().post(new EventBusType<>(196626));
                        }
                    }, new ResultCallback<String>(App.getInstance()) {
                        @Override
                        public void onResult(String result) {
                            ToastHelper.showToast(result);
                            List<DialogChapterBean> chapters = App.getInstance().dialogChapterManager.getChapters(novel.getNovelId() + "");
                            showChapters(chapters);
                        }
                    }, new ResultCallback<String>(App.getInstance()) {
                        @Override
                        public void onResult(String e) {
                            Logger.d("handle msg", "fail");
                            hideRefreshing();
                            ToastHelper.showToast(message);
                            EventBus.getDefault().post(new EventBusType<>(196626));
                        }
                    });
                }
            });
        }
    }

    /** item长按显示删除弹框 */
    @Override
    public boolean onItemLongClick(View view, DialogChapterBean object, int position) {
        // Returning true consumes the long press, so no click follows; the popup's recycle button
        // decides the action.
        View itemListChapterPopup = LayoutInflater.from(getContext()).inflate(R.layout.item_chapter_popup, null, false);
        final DeleteChapterDialog chapterPopupDialog = new DeleteChapterDialog(getActivity(), R.style.OptionDialog, itemListChapterPopup);
        chapterPopupDialog.show();
        itemListChapterPopup.findViewById(R.id.recycle_button).setOnClickListener(v -> onRecycleButtonClick(chapterPopupDialog, object, v));
        return true;
    }

    private void onRecycleButtonClick(DeleteChapterDialog chapterPopupDialog, DialogChapterBean object, View v) {
        chapterPopupDialog.dismiss();
        // A chapter without a CCID is deleted locally after confirmation.
        if (StringUtils.isEmpty(object.getCCID())) {
            new MaterialDialog.Builder(getActivity())
                    .content("未同步、有冲突章节会彻底删除")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // An id of -1 means the chapter has no database row, so there is nothing to
                    // delete; event 36872 is posted either way.
                    if (object.getId() != -1) {//If the chapter is already saved in database, delete it.
                        object.delete(App.getComponent().getDialogChapterDao());
                        UploadQueueModel.deleteNotUploadDialog(object);
                    }
                    EventBus.getDefault().post(new EventBusType<>(36872));
                }
            }).show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("要将该章节移至回收站吗？")
                    .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Moving to the recycle bin needs the network; recycleChapter gets
                            // event code 196609, the shared disposable and the API service.
                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                chapterPopupDialog.recycleChapter(object, 196609, disposable, apiService);
                            } else {
                                ToastHelper.showToast("无网络连接");
                            }
                        }
                    }).show();
        }
    }
}
