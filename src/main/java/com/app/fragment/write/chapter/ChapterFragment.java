/*
 * Shows a novel's local draft chapters in a ListView. It first reads them from app.moduleRegistry,
 * then syncs them with the server when online and re-reads them. Only the constructor that takes a
 * novel, an app, a draft-count TextView and a container gives the fragment data; with the no-arg
 * constructor novel is null and loadChapters returns at once. A tap opens an editor activity
 * chosen by the chapter's layout flag and id. A long press opens a popup whose recycle button
 * leads to a delete confirmation. setChapters is where list data is replaced and the loading popup
 * dismissed.
 */
package com.app.fragment.write.chapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ManageChapterActivity;
import com.app.activity.write.chapter.ManageNewChapterActivity;
import com.app.adapters.write.ChapterAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.commponent.ValueHandler;
import com.app.fragment.base.FragmentBase;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichNewActivity;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.DeleteChapterDialog;
import com.app.view.LoadingPopupWindow;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import java.util.List;

/**
 * The lint check is suppressed because the fragment takes its data through a constructor with
 * arguments.
 */
@SuppressLint("ValidFragment")
public class ChapterFragment extends FragmentBase  {
    private ListView listView;
    /**
     * refreshFinished uses this main-looper handler so finishRefresh runs on the UI thread even
     * when a sync callback calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ChapterAdapter chapterAdapter;
    private Novel novel;
    private App app;
    /**
     * The draft-count label and the popup anchor belong to the host and come in through the
     * constructor.
     */
    private TextView draftCountView;
    private SmartRefreshLayout refreshLayout;

    private LoadingPopupWindow progressView;

    private LinearLayout container;

    private MaterialHeader header;

    public ChapterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inflateLayout(inflater, R.layout.fragment_list_chapter);

        listView = (ListView) rootView
                .findViewById(R.id.lv_manuscript_list_show_books);
        DefaultEmptyView emptyView = (DefaultEmptyView) rootView
                .findViewById(R.id.defaultEmptyView);

        listView.setEmptyView(emptyView);
        progressView = new LoadingPopupWindow(getActivity());
        chapterAdapter = new ChapterAdapter(getActivity());
        // The adapter and progressView are created before loadChapters, which calls
        // progressView.show and, through setChapters, the adapter.
        listView.setAdapter(chapterAdapter);
        loadChapters("");

        initViews();

        return rootView;
    }

    /**
     * Posts rather than calls directly, and reads refreshLayout, which initViews sets.
     */
    private void refreshFinished(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void initViews(){

        header = rootView.findViewById(R.id.srl_header);
        if (header != null) {
            header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        }

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.verticalSwipeRefreshLayout);
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Both branches reload. Offline, the warning toast is followed by loadChapters' own
        // no-connection toast, because the empty message selects that text; the local chapters are
        // still re-read.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(NetworkUtils2.isConnected(getActivity())){
                    loadChapters("");
                }else{
                    ToastHelper.showResToast(R.string.warning_network_unavailable);
                    loadChapters("");
                }
                // The spinner stops here without waiting for the sync. A sync callback that finds
                // local chapters calls refreshFinished again.
                refreshFinished();
            }
        });

        listView.setOnItemLongClickListener(this::onItemLongClick);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Quick repeated taps are dropped here before any preference is written or any
                // activity is started.
                if (AppInfoUtils.isFastClick()) {
                    return;
                }
                if (position > chapterAdapter.getChapters().size()) {
                    return;
                }
                final Chapter chapter = chapterAdapter.getChapters().get(position);
                // Stores under IS_LOAD whether the chapter state is anything other than 1 or 3.
                // For example, state 2 stores true and state 3 stores false.
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_LOAD.toString(),
                        !(chapter.getChapterState() == 3 || chapter.getChapterState() == 1));

                Intent intent = null;
                // A chapter id of -1 marks a draft not yet uploaded. With layout flag 1 it opens
                // EditRichNewActivity, otherwise ManageNewChapterActivity. Chapters with a real id
                // open EditRichDraftActivity or ManageChapterActivity.
                if (chapter.getIsfinelayout() == 1) {
                    intent = new Intent(
                            getActivity(),
                            chapter.getChapterId() == -1 ? EditRichNewActivity.class
                                    : EditRichDraftActivity.class);
                } else {
                    intent = new Intent(
                            getActivity(),
                            chapter.getChapterId() != -1 ? ManageChapterActivity.class
                                    : ManageNewChapterActivity.class);
                }
                // The chapter and the novel are passed as Gson JSON strings, so the target
                // activity must read these exact keys and parse them back.
                intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson()
                        .toJson(chapter));
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson()
                        .toJson(novel));
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * The popup view is inflated without a parent and shown inside DeleteChapterDialog. Only its
     * recycle button gets a listener here.
     */
    private void showChapterPopup(final Chapter chapter, View view) {
        View popup = LayoutInflater.from(getContext())
                .inflate(R.layout.item_chapter_popup, null, false);
        final DeleteChapterDialog builder = new DeleteChapterDialog(getActivity(),
                R.style.OptionDialog, popup);
        builder.show();

        popup.findViewById(R.id.recycle_button).setOnClickListener(v -> showDeleteDialog(builder, chapter, v));
    }

    /**
     * The popup is dismissed before either confirmation appears. An uploaded chapter is moved to
     * the recycle bin only when a network connection exists. A draft with id -1 is deleted after
     * confirmation with no network check, and the success toast appears before deleteChapter is
     * called. Both branches pass the same app and code 36871.
     */
    private void showDeleteDialog(DeleteChapterDialog builder, final Chapter chapter, View v){
        builder.dismiss();
        if (chapter.getChapterId() != -1) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(
                    ChapterFragment.this.getActivity());
            dialog.title("要将该章节移至回收站吗？");
            dialog.content("回收站内的章节可以在30天内恢复，超过30天将被永久删除");
            dialog.positiveText(R.string.sure);
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (NetworkUtils2.isConnected(ChapterFragment.this.getActivity())) {
                        // 删除一个
                        builder.deleteChapter(chapter, app, 36871);
                    } else {
                        ToastHelper.showToast("无网络连接");
                    }
                }
            });
            dialog.negativeText(R.string.cancel);
            dialog.show();
        } else {// 草稿没上传之前


            MaterialDialog.Builder dialog = new MaterialDialog.Builder(
                    ChapterFragment.this.getActivity());
            dialog.content("未同步、有冲突章节会彻底删除");
            dialog.negativeText(R.string.cancel);
            dialog.positiveText(R.string.sure);
            dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    ToastHelper.showToast("删除成功");
                    builder.deleteChapter(chapter, app, 36871);
                }
            });
            dialog.show();
        }
    }

    /**
     * Indexes the adapter list with pos directly. Returning true consumes the long press, so the
     * normal item click does not fire as well.
     */
    private boolean onItemLongClick(final AdapterView parent, View v,
                                    int pos, long id) {

        showChapterPopup(chapterAdapter.getChapters().get(pos), v);

        return true;
    }

    /**
     * Works in two phases: local chapters are shown at once, then a sync starts when online.
     * message is used only when offline, and an empty or null message falls back to the default
     * no-connection text.
     */
    public void loadChapters(String message) {
        if(novel == null) return;
        // 加载本地章节
        List<Chapter> chapters = app.moduleRegistry
                .getLocalChapters(novel.getNovelId());

        if (chapters != null) {
            // The draft-box label shows the count of locally stored chapters.
            draftCountView.setText("草稿箱(" + chapters.size() + ")");
            setChapters(chapters);
        }
        // 加载最新的章节
        if (NetworkUtils2.isConnected(getActivity())) {
            if (getActivity() != null) {

                // The loading popup is anchored on the host's container and shown only while the
                // fragment is attached to an activity.
                progressView.show(container, true);
            }
            Logger.info("DraftsFragment", "synchronize chapter");
            // Of the three handlers, the Integer one ignores its value. The second re-reads local
            // chapters, re-renders them and shows the message. The third only ends the refresh and
            // shows the message.
            app.moduleRegistry.syncNovelChapters(
                    novel.getNovelId(), new ValueHandler<Integer>(app) {

                        @Override
                        public void onValue(Integer chapters) {
                        }
                    }, new ValueHandler<String>(app) {

                        @Override
                        public void onValue(String message) {
                            List<Chapter> chapters = app.moduleRegistry
                                    .getLocalChapters(novel.getNovelId());
                            if (chapters != null) {
                                draftCountView.setText("草稿箱(" + chapters.size() + ")");
                                setChapters(chapters);
                                refreshFinished();
                            }
                            // setChapters has already dismissed the popup when chapters were
                            // found. This check keeps the toast and dismiss from running once the
                            // activity is gone or finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ToastHelper.showToast(message);
                                progressView.dismiss();
                            }
                        }
                    },
                    new ValueHandler<String>(app) {

                        @Override
                        public void onValue(String message) {
                            refreshFinished();
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ToastHelper.showToast(message);
                                progressView.dismiss();
                            }
                        }

                    });
        } else {
            if (MiscUtils.isEmptyOrNull(message)) {
                ToastHelper.showToast("无网络连接");
            } else {
                ToastHelper.showToast(message);
            }

        }

    }

    /**
     * Stores the four references as given. The draft label and container stay owned by the caller.
     */
    public ChapterFragment(Novel novel, App app, TextView draftCountView,LinearLayout container) {
        this.novel = novel;
        this.app = app;
        this.draftCountView = draftCountView;
        this.container = container;
    }

    /**
     * The null check covers calls made before onCreateView has created progressView. The adapter
     * list is then replaced and redrawn in one step.
     */
    protected void setChapters(List<Chapter> chapters) {
        if (progressView != null) {
            progressView.dismiss();
        }
        this.chapterAdapter.setChapters(chapters);
        this.chapterAdapter.notifyDataSetChanged();
    }

}
