/*
 * Lets the user write a reply to one comment, described by a MessageType parsed from the launching
 * intent, and posts it through GodTalkApi.addComment. The header quotes the original as nickname
 * and comment, and a live counter tracks the length. The publish button accepts only non-empty
 * text of at most 150 characters before submitReply sends the request. checkResponse turns any
 * response whose code is not 2000 into a ServerException, so only a real success shows the toast
 * and closes the screen; leaving with unsent text asks for confirmation first.
 */
package com.app.main.message.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.message.MessageType;
import com.app.main.base.activity.RxActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

import com.app.network.api.GodTalkApi;

/**
 * 回复评论
 */
public class ReplyGodTalkCommentActivity extends RxActivity {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    @BindView(R.id.tv_quote_god_talk)
    TextView tvQuoteGodTalk;

    @BindView(R.id.et_content_god_talk)
    EditText etContentGodTalk;

    @BindView(R.id.tv_count_god_talk)
    TextView tvCountGodTalk;

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    private GodTalkApi messageApi;
    /**
     * Supplies the quote, the hint and every id sent with the reply, so it must be present in the
     * intent.
     */
    private MessageType messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_god_talk_comment);
        ButterKnife.bind(this);
        messageApi = RetrofitClient.getInstance().getGodTalkApi();
        // Every later step reads messageType, so the caller must pass a parsable MessageType JSON
        // under this exact key.
        String messageTypeString = getIntent().getStringExtra("Message3Fragment.MESSAGE_TYPE");
        messageType = JsonUtils.getInstance().fromJson(messageTypeString, MessageType.class);


        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolbar.setTitle("回复评论");
        toolbar.setRightText1Title("发表");
        toolbar.setRightText1OnClickListener(view -> {
            if (StringUtils.isEmpty(etContentGodTalk.getText().toString())) {
                ToastHelper.showResToast(R.string.reply_author_talk_no_text);
            } else {
                // 150 is the same limit the counter colors against; String length counts UTF-16
                // units, so some emoji count as two.
                if (etContentGodTalk.getText().toString().length() > 150) {
                    ToastHelper.showResToast(R.string.publish_author_talk_limit_text);
                } else {
                    submitReply();
                }
            }
        });
        toolbar.setBackButtonOnClickListener(ReplyGodTalkCommentActivity.this::handleBack);


        ViewUtils.setupToolbarShadow(mTbShadow, mTbDivider);
        tvQuoteGodTalk.setText(messageType.getNickname() + "：" + messageType.getComment());
        etContentGodTalk.setHint(getResources().getString(R.string.reply) + " " + messageType.getNickname());

        // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the field and counter stay
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Runs after every edit, deletions included, and rewrites the counter from the field's current
     * length.
     */
    @OnTextChanged(value = R.id.et_content_god_talk, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        try {
            int length = etContentGodTalk.getText().toString().length();
            String text = length + "字";
            if (length > 150) {
                SpannableStringBuilder len = new SpannableStringBuilder(text);
                // The span stops one short of the end, so it colors only the digits: at 151
                // characters the text is "151字" of length 4, and span 0 to 3 covers "151".
                len.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_1)), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCountGodTalk.setText(len);
            } else {
                tvCountGodTalk.setText(text);
            }
        }catch (RuntimeException e){
            ;
        }
    }


    /**
     * Called only after the length checks pass; the loading shown here is hidden again in the
     * success path and both error paths.
     */
    private void submitReply() {
        showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("lqid", messageType.getRightid());
        params.put("replyId", messageType.getCommentId());
        // repGuid is added only when the comment has a userid, while the other four keys are
        // always put.
        if (!StringUtils.isEmpty(messageType.getUserid())) {
            params.put("repGuid", messageType.getUserid());
        }
        params.put("askqq", messageType.getAskqq());
        params.put("content", etContentGodTalk.getText().toString());

        addDisposable(messageApi.addComment(params)
                .map(res -> {
                    // Runs before the subscribe callbacks, so a non-2000 code reaches the
                    // ErrorCallback as a ServerException and the success consumer never sees it.
                    return checkResponse(res);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult httpResponse) throws Exception {
                        hideLoading();
                        ToastHelper.showToast("回复成功");
                        finish();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        super.onError(t);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        hideLoading();
                        ToastHelper.showToast(exception.getMessage());
                    }

                }));


    }

    /**
     * 2000 is the only code treated as success; the code and info go into either the
     * ServerException or the ApiResult.
     */
    private static ApiResult checkResponse(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        } else {
            return new ApiResult(response.getCode(), response.getInfo());
        }
    }

    /**
     * Non-empty text opens a confirm dialog whose positive button finishes and whose cancel keeps
     * the draft; empty text finishes at once.
     */
    private void handleBack(View v) {
        try {
            if (!StringUtils.isEmpty(etContentGodTalk.getText().toString())) {
                if(!isActivityFinishing()) {
                    new MaterialDialog.Builder(this)
                            .content(R.string.publish_author_talk_clear_text)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.publish_quit)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
                                }
                            })
                            .show();
                }
            } else {
                finish();
            }
        }catch (RuntimeException e){
            ;
        }
    }
}
