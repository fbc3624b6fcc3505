/*
 * Lets the user write a short opinion text and publish it to the category given by caid, which is
 * read with the HTML tip text from a JSON "params" intent extra. Each text change recomputes
 * hasContent through the text-change binding. hasContent re-arms the toolbar's publish button and
 * decides whether leaving asks for confirmation. Publishing runs the BannerService request off the
 * main thread behind the isPublishing guard; on success it posts an EventBus event and closes.
 * Subscriptions go into a lazily created CompositeDisposable that onDestroy clears, and a stored
 * preference flag keeps the tips banner hidden once the user closes it.
 */
package com.app.activity.message;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BASEActivity;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.data.service.BannerService;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtil;
import com.app.utils.SpUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class AddTopicActivity extends BASEActivity {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.et_topic)
    EditText etTopic;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_close_tips)
    ImageView ivCloseTips;
    @BindView(R.id.ll_tips)
    LinearLayout llTips;

    /**
     * True only when the trimmed input is non-empty; it drives both the publish button's
     * clickability and the exit confirmation.
     */
    boolean hasContent = false;

    /**
     * Both keep their empty initial values if the params extra is missing or malformed, since the
     * parse failure is only logged.
     */
    String caId = "";
    String tips = "";
    private BannerService presenter;
    protected CompositeDisposable compositeDisposable;
    /**
     * Set before a publish request and reset in doFinally, so repeated taps while a request is in
     * flight are ignored.
     */
    private boolean isPublishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        ButterKnife.bind(this);

        presenter = new BannerService();
        try {
            // A missing extra or malformed JSON throws into the catch below; getString also throws
            // on an absent key, so tips is never read when caid is missing.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("params"));
            caId = jsonObject.getString("caid");
            tips = jsonObject.getString("tips");
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar.setTitle("编辑观点");
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_clear_ver);
        toolbar.setBackButtonOnClickListener(v -> onBackClick(v));
        // Called once here so the publish button starts disabled, as hasContent is still false.
        updatePublishButton();
        // Posted to the view's queue so focus and the keyboard are requested after onCreate
        // returns and the view is attached.
        etTopic.post(() -> focusTopicInput());
        // The preference defaults to true, so the banner shows until the user closes it once.
        llTips.setVisibility(((boolean) SpUtils.get(this, PerManager.Key.IS_SHOW_TOPIC_TIPS.toString(), true)) ? View.VISIBLE : View.GONE);
        // The flag-taking fromHtml overload exists only from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvTips.setText(Html.fromHtml(tips, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvTips.setText(Html.fromHtml(tips));
        }
        ivCloseTips.setOnClickListener(v -> onCloseTipsClick(v));
    }

    private void onBackClick(View v) {
        ReportUtil.report("ZJ_F20");
        // Only non-blank input triggers the confirmation dialog; an empty or whitespace-only
        // editor closes immediately.
        if (hasContent) {
            new MaterialDialog.Builder(this)
                    .title("确认退出")
                    .content("退出后，未保存的内容将丢失，确认退出当前编辑页面？")
                    .negativeText(R.string.cancel)
                    .positiveText("退出")
                    .positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_red))
                    .onPositive(this::onExitConfirmed)
                    .show();
        } else {
            finish();
        }
    }

    // 退出
    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    private void focusTopicInput() {
        etTopic.requestFocus();
        etTopic.setSelection(0);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onCloseTipsClick(View v) {
        ReportUtil.report("ZJ_F22");
        llTips.setVisibility(View.GONE);
        // Persisting false keeps the banner hidden on later visits, matching the check in
        // onCreate.
        SpUtils.put(this, PerManager.Key.IS_SHOW_TOPIC_TIPS.toString(), false);
    }

    private void updatePublishButton() {
        toolbar.setRightText1Title("发表");
        // Re-registers the listener each time, with the current hasContent value as the clickable
        // state.
        toolbar.setRightText1Clickable(hasContent, v -> onPublishClick(v));
    }

    private void onPublishClick(View v) {
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        ReportUtil.report("ZJ_F21");
        // The text is sent untrimmed, even though only its trimmed length gates the button.
        addDisposable(presenter.publishTopic(caId, etTopic.getText().toString())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isPublishing = false)
                .subscribe(res -> onPublishSuccess(res), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(error.getMessage());
                    }
                }));
    }

    /**
     * 发表观点成功
     */
    private void onPublishSuccess(ApiResult res) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showToast(res.getMessage());
        // Subscribers to this event type learn that a topic was added before this screen closes.
        EventBus.getDefault().post(new EventBusType<>(28689));
        finish();
    }

    @OnTextChanged(value = R.id.et_topic, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        // For example "  " trims to length 0 and leaves publishing disabled, while " a" enables
        // it.
        hasContent = etTopic.getText().toString().trim().length() > 0;
        updatePublishButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the slide-up entrance animation; onPause pairs it with the slide-down exit.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Disposing pending requests stops their callbacks from touching views or calling
            // finish after the activity is gone.
            compositeDisposable.clear();
        }
    }

    /**
     * Creates the container on first use, so it stays null if nothing was ever published.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
}
