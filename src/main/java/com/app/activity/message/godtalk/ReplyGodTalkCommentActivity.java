/*
 * Screen for writing a reply to one comment. It reads the comment being answered from a JSON
 * intent extra, shows it as a quote, and sends the typed reply through the comment API. The
 * toolbar's right button runs validateAndPublish, which rejects empty or over-150-character text
 * before sendReply posts the request. The back button runs confirmExit, which asks before
 * discarding typed text. A live counter turns red past the same 150-character limit, and onCreate
 * must set up messageType, commentApi and loadingDialog before any of these handlers run.
 */
package com.app.activity.message.godtalk;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.beans.message.MessageType;
import com.app.network.ApiResult;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.GodTalkApi;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ReplyGodTalkCommentActivity extends RxActivity {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.tv_quote_god_talk)
    TextView tvQuoteGodTalk;
    @BindView(R.id.et_content_god_talk)
    EditText etContentGodTalk;
    @BindView(R.id.tv_count_god_talk)
    TextView tvCountGodTalk;
    /**
     * Parsed once in onCreate, it supplies every id and name used for the request and the quote.
     */
    private MessageType messageType;

    private GodTalkApi commentApi;
    private LoadingDialog loadingDialog;

    private void validateAndPublish(View view) {
        String content = etContentGodTalk.getText().toString();

        // Empty text is rejected first, so the length check below only sees non-empty input.
        if (MiscUtils.isEmptyOrNull(content)) {
            ToastHelper.showResToast(R.string.reply_author_talk_no_text);
            return;
        }
        // This matches the counter's 150 limit in onEditTextInputChanged, so change both together;
        // exactly 150 characters passes.
        if (etContentGodTalk.getText().toString().length() > 150) {
            ToastHelper.showResToast(R.string.publish_author_talk_limit_text);
            return;
        }

        sendReply();
    }

    private void confirmExit(View view) {
        // A non-empty draft needs confirmation before leaving, while an empty editor closes at
        // once.
        if (!MiscUtils.isEmptyOrNull(etContentGodTalk.getText().toString())) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ReplyGodTalkCommentActivity.this);
            builder.content(R.string.publish_author_talk_clear_text);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.publish_quit);
            builder.onPositive((dialog, which) -> {
                ReplyGodTalkCommentActivity.this.finish();
            });
            builder.show();
        } else {
            ReplyGodTalkCommentActivity.this.finish();
        }
    }

    private void sendReply() {
        // Shown before the request and dismissed on success and in both error overrides below.
        loadingDialog.show();
        HashMap<String, String> data = new HashMap<>();
        data.put("lqid", messageType.getRightid());
        data.put("replyId", messageType.getCommentId());
        // repGuid is sent only when a user id is present; otherwise the key is left out of the
        // map.
        if (!MiscUtils.isEmptyOrNull(messageType.getUserid())) {
            data.put("repGuid", messageType.getUserid());
        }
        data.put("askqq", messageType.getAskqq());
        data.put("content", etContentGodTalk.getText().toString());

        // Network work runs on the io scheduler and results come back on the main thread, where
        // the dialog and toasts are touched. The subscription is registered with the activity
        // through addDisposable.
        addDisposable(commentApi.addComment(data)
                .map(response -> {
                    // Any code other than 2000 becomes a ServerException, so a reply the server
                    // refused goes to the error consumer instead of the success toast.
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return new ApiResult(response.getCode(), response.getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        loadingDialog.dismiss();
                        ToastHelper.showLongToast("回复成功");
                        ReplyGodTalkCommentActivity.this.finish();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        loadingDialog.dismiss();
                        super.onError(throwable);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        loadingDialog.dismiss();
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_god_talk_comment);
        // Binding must follow setContentView so the layout views exist, and must come before the
        // toolbar and text setup that uses them.
        ButterKnife.bind(this);
        commentApi = RetrofitClient.getInstance().getGodTalkApi();
        loadingDialog = new LoadingDialog(this);

        // The starting intent must carry this extra as a MessageType JSON string.
        messageType = GsonUtil.getGson().fromJson(getIntent().getStringExtra("Message3Fragment.MESSAGE_TYPE"), MessageType.class);

        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setTitle("回复评论");
        toolbar.setRightText1Title("发表");
        toolbar.setRightText1OnClickListener(view -> {
            validateAndPublish(view);
        });
        toolbar.setBackButtonOnClickListener(view -> {
            confirmExit(view);
        });
        tvQuoteGodTalk.setText(messageType.getNickname() + "：" + messageType.getComment());
        etContentGodTalk.setHint(getResources().getString(R.string.reply) + " " + messageType.getNickname());

        // Resizes the window when the keyboard opens, so the editor and counter stay visible above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @OnTextChanged(value = R.id.et_content_god_talk, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {
        // Runs after every edit. For example, 151 characters gives "151字"; the span covers indices
        // 0 to 3, which colours the digits red and leaves the final unit character in the default
        // colour.
        int length = etContentGodTalk.getText().toString().length();
        String text = length + "字";
        if (length > 150) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            builder.setSpan(new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.red)), 0, text.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCountGodTalk.setText(builder);
        } else {
            tvCountGodTalk.setText(text);
        }
    }
}
