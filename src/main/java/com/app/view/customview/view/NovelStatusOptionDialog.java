/*
 * Bottom sheet that shows one status panel for a novel and lets the author act on it. Callers
 * construct the dialog, call bindStatus with the novel and the server's status guide, then call
 * show. show does nothing if bindStatus added no panel. The serializing and paused panels take
 * their button labels and confirm texts from the guide's selectable statuses, and send the chosen
 * status through updateStatus once it is confirmed. The forbidden panel opens the unban or chapter
 * screens, and the review panel only displays process steps. Rx subscriptions are collected in one
 * CompositeDisposable, which is disposed whenever the dialog is dismissed.
 */
package com.app.view.customview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ApplyRemoveBanActivity;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.application.App;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.RemoveBanInfo;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.SnackbarUtils;
import com.app.view.ToastHelper;
import com.app.utils.DensityUtils;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import app.repository.BookRepository;
import app.api.NovelApi2;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class NovelStatusOptionDialog extends Dialog {

    /**
     * The context this dialog was constructed with. Panels, intents and confirm dialogs use it.
     */
    private Context sContext;
    /**
     * Kept so the anonymous error callbacks in the forbidden panel can reach this dialog's content
     * view for their snackbars.
     */
    private Dialog self;
    private LinearLayout optionContainer;
    private ImageView closeButton;

    /**
     * Set by bindStatus. The forbidden panel's clicks and updateStatus read it, so bindStatus must
     * run before any of them.
     */
    private Novel novel;

    /**
     * Server guide that supplies the panel texts, the selectable statuses and the review steps. It
     * is assigned in bindStatus before any panel constructor reads it.
     */
    private BookStatusGuideBean bookStatusGuide;

    /**
     * Used only by updateStatus to submit a status change.
     */
    NovelRepository repository = new NovelRepository(new NovelApi2(), new BookRepository());

    public NovelStatusOptionDialog(Context context) {
        super(context, R.style.MyDialog2);
        sContext = context;
        self = this;
        // Inflated with no parent. The size comes from the params passed to setContentView below:
        // full screen width, wrapped height, and the window is anchored to the bottom.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_novel_status_option, null);

        optionContainer = rootView.findViewById(R.id.ll_option_items);
        closeButton = rootView.findViewById(R.id.iv_close);

        closeButton.setOnClickListener(this::onCloseClick);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.liveshowDialogAnim);
        window.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView, params);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Disposing after closing cancels any request still running, so its callbacks do not fire for
     * a closed sheet. On the success path this runs from inside the subscriber itself.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        disposeAll();
    }

    /**
     * The novel's status picks the panel: -1 forbidden, 40 paused, 30 serializing, 45 review. Any
     * other value adds nothing, and show then stays hidden. The fields are assigned first because
     * the panel constructors read bookStatusGuide. Each call appends another panel to the
     * container; it does not replace the earlier one.
     */
    public void bindStatus(Novel novel, BookStatusGuideBean bookStatusGuide) {
        this.novel = novel;
        this.bookStatusGuide = bookStatusGuide;
        View novelOptionView = null;
        switch (novel.getStatusNew()) {
            case -1: // 锁非公开
                novelOptionView = new ForbiddenStatusView(sContext);
                break;
            case 40: // 断更
                novelOptionView = new PausedStatusView(sContext);
                break;
            case 30: // 连载
                novelOptionView = new SerializingStatusView(sContext);
                break;
            case 45:// 审核
                novelOptionView = new CheckStatusView(sContext);

                break;
            default:

        }

        if (novelOptionView != null) {
            optionContainer.addView(novelOptionView);
        }
    }

    /**
     * Created on the first addDisposable call and null until then, which disposeAll tolerates.
     * disposeAll disposes it but leaves the field set.
     */
    protected CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Returns without showing when no panel was added, for example for a status that bindStatus
     * does not handle. Otherwise it shows the sheet and records one click event.
     */
    @Override
    public void show() {

        if (optionContainer.getChildCount() <= 0) {
            return;
        }

        super.show();
        EventTracker.trackClick("ZJ_P_bookDetail_lock");
    }

    /**
     * Panel for status 30. The guide's canChooseStatus list must hold at least two entries, or the
     * get calls below throw while the panel is built. Entry 0 labels and drives the apply button,
     * entry 1 the modify button.
     */
    class SerializingStatusView extends FrameLayout {

        private ImageView statusIcon;
        private TextView statusText;
        private TextView statusDesc;
        private TextView applyButton;
        private TextView modifyButton;

        public SerializingStatusView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_novel_status_locking, null);

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(view);
            statusIcon = view.findViewById(R.id.iv_status);
            statusText = view.findViewById(R.id.tv_status);
            statusDesc = view.findViewById(R.id.tv_status_desc);
            applyButton = view.findViewById(R.id.tv_option_apply);
            modifyButton = view.findViewById(R.id.tv_option_modify);
            statusIcon.setImageResource(R.drawable.book_status_under_serialize);
            statusText.setText(bookStatusGuide.getStatusGuide().getShowStatus());
            statusDesc.setText(bookStatusGuide.getStatusGuide().getTips());
            applyButton.setText(bookStatusGuide.getStatusGuide().getCanChooseStatus().get(0).getC_name());
            modifyButton.setText(bookStatusGuide.getStatusGuide().getCanChooseStatus().get(1).getC_name());

            // Only this panel restyles the modify button grey. The paused panel keeps the layout's
            // styling.
            modifyButton.setBackgroundResource(R.drawable.button_selector_grey);
            modifyButton.setTextColor(sContext.getColor(R.color.gray_5_5));
            applyButton.setOnClickListener(this::onApplyClick);
            modifyButton.setOnClickListener(this::onModifyClick);
        }

        /**
         * Logs one tag on tap and passes a second tag to showConfirmDialog, which logs it only if
         * the user confirms. For example, confirming apply here records A19 and then A20.
         */
        private void onApplyClick(View view) {
            EventTracker.trackClick("ZJ_312_A19");
            showConfirmDialog("ZJ_312_A20", bookStatusGuide.getStatusGuide().getCanChooseStatus().get(0).getSureTip(),
                    bookStatusGuide.getStatusGuide().getCanChooseStatus().get(0).getC_status());
        }

        private void onModifyClick(View view) {
            EventTracker.trackClick("ZJ_312_A17");

            showConfirmDialog("ZJ_312_A18", bookStatusGuide.getStatusGuide().getCanChooseStatus().get(1).getSureTip(),
                    bookStatusGuide.getStatusGuide().getCanChooseStatus().get(1).getC_status());

        }
    }

    /**
     * Panel for status 40. It uses the same layout and the same entries 0 and 1 as the serializing
     * panel, with its own icon and event tags.
     */
    class PausedStatusView extends FrameLayout {

        private ImageView statusIcon;
        private TextView statusText;
        private TextView statusDesc;
        private TextView applyButton;
        private TextView modifyButton;

        public PausedStatusView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_novel_status_locking, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(view);
            statusIcon = view.findViewById(R.id.iv_status);
            statusText = view.findViewById(R.id.tv_status);
            statusDesc = view.findViewById(R.id.tv_status_desc);
            applyButton = view.findViewById(R.id.tv_option_apply);
            modifyButton = view.findViewById(R.id.tv_option_modify);

            statusIcon.setImageResource(R.drawable.book_status_pause_update);
            statusText.setText(bookStatusGuide.getStatusGuide().getShowStatus());
            statusDesc.setText(bookStatusGuide.getStatusGuide().getTips());
            applyButton.setText(bookStatusGuide.getStatusGuide().getCanChooseStatus().get(0).getC_name());
            modifyButton.setText(bookStatusGuide.getStatusGuide().getCanChooseStatus().get(1).getC_name());

            applyButton.setOnClickListener(this::onApplyClick);
            modifyButton.setOnClickListener(this::onModifyClick);

        }

        private void onApplyClick(View view) {
            EventTracker.trackClick("ZJ_312_A25");
            showConfirmDialog("ZJ_312_A26", bookStatusGuide.getStatusGuide().getCanChooseStatus().get(0).getSureTip(),
                    bookStatusGuide.getStatusGuide().getCanChooseStatus().get(0).getC_status());
        }

        private void onModifyClick(View view) {
            EventTracker.trackClick("ZJ_312_A27");

            showConfirmDialog("ZJ_312_A28", bookStatusGuide.getStatusGuide().getCanChooseStatus().get(1).getSureTip(),
                    bookStatusGuide.getStatusGuide().getCanChooseStatus().get(1).getC_status());
        }
    }

    /**
     * Panel for status -1. The button labels are fixed here rather than taken from the guide. When
     * getApplyForbidden is true, the under-review icon shows and the manage row is hidden. When it
     * is false, the unlock icon shows and the row stays visible.
     */
    class ForbiddenStatusView extends FrameLayout {

        private ImageView statusIcon;
        private TextView statusText;
        private TextView statusDesc;
        private TextView applyButton;
        private TextView modifyButton;

        private LinearLayout manageLayout;

        public ForbiddenStatusView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_novel_status_locking, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(view);
            statusIcon = view.findViewById(R.id.iv_status);
            statusText = view.findViewById(R.id.tv_status);
            statusDesc = view.findViewById(R.id.tv_status_desc);
            applyButton = view.findViewById(R.id.tv_option_apply);
            modifyButton = view.findViewById(R.id.tv_option_modify);

            manageLayout = view.findViewById(R.id.ll_manage_novel);

            applyButton.setText("申请解禁");
            modifyButton.setText("修改内容");

            statusText.setText(bookStatusGuide.getStatusGuide().getShowStatus());
            statusDesc.setText(bookStatusGuide.getStatusGuide().getTips());

            statusIcon.setImageResource(bookStatusGuide.getStatusGuide().getApplyForbidden() ?
                    R.drawable.book_status_under_review : R.drawable.book_status_unlock);
            manageLayout.setVisibility(bookStatusGuide.getStatusGuide().getApplyForbidden() ? View.GONE : View.VISIBLE);

            applyButton.setOnClickListener(this::onApplyClick);
            modifyButton.setOnClickListener(this::onModifyClick);

        }

        /**
         * Fetches the unban info for this novel, opens ApplyRemoveBanActivity with the result
         * serialized to JSON under BAN_ENTITY, and then closes the sheet. On failure the sheet
         * stays open and a snackbar shows either the network error text or the server's message.
         */
        private void onApplyClick(View view) {
            EventTracker.trackClick("ZJ_312_A22");
            addDisposable(RetrofitClient.getInstance().getNovelApi().getRemoveBanInfo(String.valueOf(novel.getNovelId()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                        @Override
                        public void accept(HttpResponse<RemoveBanInfo> httpResponse) throws Exception {
                            Intent intent = new Intent();
                            intent.putExtra("BAN_ENTITY", GsonUtil.getGson().toJson(httpResponse.getResults()));
                            intent.setClass(sContext, ApplyRemoveBanActivity.class);
                            sContext.startActivity(intent);
                            dismiss();
                        }
                    }, new ApiErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException netException) {
                            super.onNetError(netException);
                            // Dialog.findViewById searches this dialog's own window, so
                            // android.R.id.content is the sheet's content frame and the snackbar
                            // appears over the sheet.
                            SnackbarUtils.showSnackbar(self.findViewById(android.R.id.content), sContext.getString(R.string.error_net), -1, -1);

                        }

                        @Override
                        public void onServerError(ServerException e) {
                            SnackbarUtils.showSnackbar(self.findViewById(android.R.id.content), e.getMessage(), -1, -1);
                        }
                    }));
        }

        /**
         * Opens the chapter list on tab 1 with the novel passed as JSON, then closes the sheet. No
         * request is made.
         */
        private void onModifyClick(View view) {
            EventTracker.trackClick("ZJ_312_A23");
            Intent intent = new Intent(sContext, ListChapterActivity.class);
            intent.putExtra("currentTab", 1);
            intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
            sContext.startActivity(intent);

            dismiss();
        }
    }


    /**
     * Read-only panel for status 45. It shows the name and tips of the guide's first three process
     * steps, so the process list must hold at least three entries.
     */
    class CheckStatusView extends FrameLayout {

        private TextView firstTitle;
        private TextView firstContent;
        private TextView secondTitle;
        private TextView secondContent;
        private TextView thirdTitle;
        private TextView thirdContent;

        public CheckStatusView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_novel_status_check, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(view);

            firstTitle = view.findViewById(R.id.tv_novel_status_process_first_title);
            firstContent = view.findViewById(R.id.tv_novel_status_process_first_content);
            secondTitle = view.findViewById(R.id.tv_novel_status_process_second_title);
            secondContent = view.findViewById(R.id.tv_novel_status_process_second_content);
            thirdTitle = view.findViewById(R.id.tv_novel_status_process_third_title);
            thirdContent = view.findViewById(R.id.tv_novel_status_process_third_content);

            firstTitle.setText(bookStatusGuide.getStatusGuide().getProcess().get(0).getName());
            firstContent.setText(bookStatusGuide.getStatusGuide().getProcess().get(0).getTips());
            secondTitle.setText(bookStatusGuide.getStatusGuide().getProcess().get(1).getName());
            secondContent.setText(bookStatusGuide.getStatusGuide().getProcess().get(1).getTips());
            thirdTitle.setText(bookStatusGuide.getStatusGuide().getProcess().get(2).getName());
            thirdContent.setText(bookStatusGuide.getStatusGuide().getProcess().get(2).getTips());
        }
    }

    /**
     * Shows a confirm box with the given text. The positive button shows the shared loading
     * indicator, submits the status and logs clickTag, in that order. The cancel button only
     * closes the box, with no request and no event.
     */
    private void showConfirmDialog(String clickTag, String content, int status) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(sContext);

        builder.content(content);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.sure);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                LoadingDialog.showInstance(sContext);
                updateStatus(status);
                EventTracker.trackClick(clickTag);
            }
        });
        MaterialDialog dialog = builder.show();
        // Set after show, on the window the builder created, so this confirm box uses the
        // NullAnimationDialog style.
        dialog.getWindow().setWindowAnimations(R.style.NullAnimationDialog);
    }

    /**
     * Sends novelId and updateStatus as strings. On success the sheet closes. On a server or
     * network error the loading indicator is hidden (with a toast for a server error), so the sheet
     * stays open for another try.
     */
    private void updateStatus(int status) {
        HashMap<String, String> map = new HashMap<>();
        // Both values travel as strings. For example, novel 123 with status 40 is sent as "123"
        // and "40".
        map.put("novelId", novel.getNovelId() + "");
        map.put("updateStatus", status + "");

        addDisposable(repository.submitBookStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {

                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(apiResult.getMessage());
                        // The id is read back from the request map, so the update applies to the
                        // novel that was actually submitted.
                        long novelId = Long.parseLong(map.get("novelId"));
                        // Only the status and status text are copied from the server's novel into
                        // the locally stored record. All other local fields keep their values
                        // before the record is saved.
                        Novel localNovel = Novel.queryNovelByNovelId(novelId, App.getComponent().getNovelDao());
                        Novel serverNovel = GsonUtil.getGson().fromJson(apiResult.getData(), Novel.class);
                        localNovel.setStatusNew(serverNovel.getStatusNew());
                        localNovel.setStatusTextNew(serverNovel.getStatusTextNew());
                        localNovel.saveOrUpdate(App.getComponent().getNovelDao(), localNovel);
                        // Two events, with codes 90115 and 90119, carry the updated novel to
                        // subscribers.
                        EventBus.getDefault().post(new EventBusType<>(90115, localNovel));
                        EventBus.getDefault().post(new EventBusType<>(90119, localNovel));
                        // Dismissed last. This also disposes the current subscription through
                        // disposeAll.
                        dismiss();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(e.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        LoadingDialog.dismissInstance();
                        super.onNetError(e);
                    }
                }));
    }

}
