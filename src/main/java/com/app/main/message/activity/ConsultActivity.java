/*
 * Lets the user write and submit a consultation message. On creation it binds views, sets up the
 * toolbar and posts a refresh that fetches a question configuration through MessageApi.
 * bindQuestionConfig stores that configuration and preselects a source and type into the shared
 * submitBean, which the selection dialogs then change. The text listener enables the submit button
 * only while the text length is within the configured bounds. Submitting checks source, type and
 * text, sends submitBean as JSON and closes the screen on success. Every request joins one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.app.main.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.app.beans.message.ConsultQuestionConfig;
import com.app.beans.message.ConsultSubmitBean;
import com.app.activity.base.ActivityBase;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectMultiItemDialog;
import com.app.view.base.SelectSingleItemDialog;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.app.network.ApiResult;

/**
 * Implements OnTouchListener only for the edit text, so the outer scroll view does not take drags
 * the text field could use.
 */
public class ConsultActivity extends ActivityBase implements View.OnTouchListener {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.et_consult)
    EditText et_consult;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.srl_container)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.sc_question_from)
    SettingConfig mScQuestionFrom;
    @BindView(R.id.sc_question_type)
    SettingConfig mScQuestionType;
    @BindView(R.id.sc_relate_book)
    SettingConfig mScRelateBook;
    /**
     * Created in onCreate after binding; every network call on this screen goes through it.
     */
    MessageApi consultApi;
    @BindView(R.id.sv_layout)
    ScrollView mSvLayout;
    @BindView(R.id.srl_header)
    MaterialHeader srl_header;
    /**
     * Stays null until the configuration request succeeds, so each handler checks it before use.
     */
    private ConsultQuestionConfig questionConfig;
    /**
     * Created lazily by addDisposable, so it stays null if no request was ever made.
     */
    protected CompositeDisposable disposables;

    /**
     * The maximum scroll is the text layout height minus the visible content height, which is the
     * view height less the compound top and bottom padding. For example, layout 600, view 300 and
     * paddings 20/20 give a visible 260 and a maximum of 340. At scrollY 0 it returns true because
     * 0 < 339. When the text fits, the maximum is zero or negative and the result is false.
     */
    private boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int maxScrollY = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (maxScrollY == 0) {
            return false;
        }
        // The minus one treats a position within one pixel of the bottom as the end.
        return scrollY > 0 || scrollY < maxScrollY - 1;
    }

    private void setupViews() {
        // The refresh header is drawn over the form instead of pushing the content down.
        mSwipeRefresh.setEnableHeaderTranslationContent(false);
        // Posted, so the first fetch runs from the message queue after this setup has finished.
        mSwipeRefresh.post(this::refreshData);

        ViewUtils.initToolbarShadow(mTbShadow, mTbDivider);
        et_consult.setOnTouchListener(this);

        toolbar.setTitle("新咨询");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightText1Title("提交");
        // Stays disabled until onEditTextInputChanged finds the length within the configured
        // limits.
        toolbar.setRightText1TitleEnabled(false);
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ConsultActivity.this);
                // Checks run in order: source, type, then text. A value of -1 is treated as no
                // selection, which stays the case when no config entry was marked checked.
                if (submitBean.getQsite() == -1) {
                    ToastHelper.showToast("请选择问题出处");
                } else if (submitBean.getQtype() == -1) {
                    ToastHelper.showToast("请选择问题分类");
                } else if (StringUtils.normalize(et_consult.getText().toString()).trim().length() == 0) {
                    ToastHelper.showToast("请输入您要咨询的内容");
                } else {
                    // The raw text is stored, not the normalized form used in the check above.
                    submitBean.setMessage(et_consult.getText().toString());
                    // The whole bean is sent, including the related book ids chosen in
                    // onSelectRelatedBook.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(submitBean));
                    // Added to the composite, so closing the screen disposes a request that is
                    // still running.
                    addDisposable(consultApi.submitMessageBody(requestBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onSubmitSuccess, new ErrorCallback() {
                                @Override
                                public void onNetError(ExceptionHandler.NetException exception) {
                                    super.onNetError(exception);
                                }

                                @Override
                                public void onServerError(ServerException exception) {
                                    // Server errors show the server's own message, while network
                                    // errors go to ErrorCallback's default handling.
                                    ToastHelper.showToast(exception.getMessage());
                                }
                            }));
                }
            }

            // Shows the message returned by the server and closes the screen.
            private void onSubmitSuccess(ApiResult apiResponse) throws Exception {
                ToastHelper.showToast(apiResponse.getMessage());
                finish();
            }
        });
    }

    private void refreshData() {
        // Shows the spinner; bindQuestionConfig or one of the error handlers stops it.
        mSwipeRefresh.autoRefresh();
        requestQuestionConfig();
    }

    /**
     * Shared state: config binding and the dialogs write source, type and book ids into it, and
     * submit sends it.
     */
    private ConsultSubmitBean submitBean = new ConsultSubmitBean();

    /**
     * Stops the spinner and turns off pull-to-refresh, so the configuration loads once per screen.
     * The first source and type with checked == 1 are preselected; if none is marked, the field
     * keeps its earlier value. Limit index 0 is the minimum length and index 1 the maximum; with
     * limits [10, 500] the hint shows 10 and the counter shows 0/500.
     */
    private void bindQuestionConfig(ConsultQuestionConfig config) throws Exception {
        mSwipeRefresh.finishRefresh();
        mSwipeRefresh.setEnabled(false);
        this.questionConfig = config;

        for (ConsultQuestionConfig.QuestionSitesBean site : questionConfig.getQuestionSites()) {
            if (site.getChecked() == 1) {
                submitBean.setQsite(site.getSite());
                mScQuestionFrom.setText(site.getSiteName());
                break;
            }
        }

        for (ConsultQuestionConfig.QuestionTypesBean type : questionConfig.getQuestionTypes()) {
            if (type.getChecked() == 1) {
                submitBean.setQtype(type.getValId());
                mScQuestionType.setText(type.getQuesName());
                break;
            }
        }

        et_consult.setHint(String.format("请输入不少于%d字的描述", questionConfig.getQuestionLimit().get(0)));
        tv_count.setText(String.format("0/%d", questionConfig.getQuestionLimit().get(1)));
    }

    /**
     * Both error paths stop the spinner and turn off pulling. After a failure questionConfig stays
     * null, so the selectors show their empty toasts.
     */
    private void requestQuestionConfig() {
        addDisposable(consultApi.getConsultQuestionConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindQuestionConfig, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        mSwipeRefresh.finishRefresh();
                        mSwipeRefresh.setEnabled(false);
                    }

                    @Override
                    public void onServerError(ServerException exception) {

                        mSwipeRefresh.finishRefresh();
                        mSwipeRefresh.setEnabled(false);
                    }
                }));
    }

    /**
     * A CompositeDisposable that has been disposed also disposes anything added to it later.
     */
    public void disposeRequests() {
        if (disposables != null)
            disposables.dispose();
    }

    @OnClick(R.id.et_consult)
    void onClickEditText() {
        // After a 300 ms delay, scrolls the outer ScrollView to its bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSvLayout.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        // Must run before anything below touches the bound view fields.
        ButterKnife.bind(this);
        consultApi = new MessageApi();
        // Spinner colour and background for the pull-to-refresh header.
        srl_header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        srl_header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    /**
     * Before the configuration arrives, the counter uses 500 as its maximum and the button is left
     * as it is. With limits [10, 500], lengths 9 and 501 disable submit, while lengths from 10 to
     * 500 enable it.
     */
    @OnTextChanged(value = R.id.et_consult, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        int length = et_consult.getText().length();
        tv_count.setText(length + "/" + (questionConfig != null ? questionConfig.getQuestionLimit().get(1) : 500));

        if (questionConfig != null) {
            if (length <= questionConfig.getQuestionLimit().get(1) && length >= questionConfig.getQuestionLimit().get(0)) {
                toolbar.setRightText1TitleEnabled(true);
            } else {
                toolbar.setRightText1TitleEnabled(false);
            }
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page views each time the screen comes to the front.
        ReportUtils.report("ZJ_P_xinzixun");
        ReportUtils.report("ZJ_P07");
    }

    /**
     * Builds the list of source names and finds the position of the current qsite, which stays -1
     * if none matches. The listener applies the choice the user makes.
     */
    @OnClick(R.id.sc_question_from)
    void onSelectQuestionFrom() {
        try {
            if (questionConfig != null) {
                ArrayList<String> values = new ArrayList<>();
                int checkedIdex = -1;
                for (int i = 0; i < questionConfig.getQuestionSites().size(); i++) {
                    values.add(questionConfig.getQuestionSites().get(i).getSiteName());

                    if (questionConfig.getQuestionSites().get(i).getSite() == submitBean.getQsite())
                        checkedIdex = i;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_TYPE", 3);
                bundle.putStringArrayList("VALUE_DATA", values);
                bundle.putString("TITLE", "请选择问题出处");
                bundle.putInt("SELECTED_VALUE_INDEX", checkedIdex);

                SelectSingleItemDialog dialog = new SelectSingleItemDialog();
                dialog.setArguments(bundle);
                dialog.setOnSingleSelectListener(new SelectSingleItemDialog.OnSingleSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        // Runs only when the source really changes. It clears the chosen books and
                        // their label, because onSelectRelatedBook lists only books of the current
                        // source.
                        if (questionConfig.getQuestionSites().get(index).getSite() != submitBean.getQsite()) {
                            mScRelateBook.setText("");
                            submitBean.getCbids().clear();
                            submitBean.setQsite(questionConfig.getQuestionSites().get(index).getSite());
                            mScQuestionFrom.setText(questionConfig.getQuestionSites().get(index).getSiteName());
                        }

                    }
                });
                // Skips showing the dialog while the activity is finishing.
                if (!isFinishing())
                    dialog.show(getSupportFragmentManager(), "sc_selection");
            } else {
                ToastHelper.showToast("暂无可选问题出处");
            }
        } catch (RuntimeException e) {

        }
    }

    /**
     * Same pattern as onSelectQuestionFrom, keyed on the type's valId. A type change clears
     * nothing else.
     */
    @OnClick(R.id.sc_question_type)
    void onSelectQuestionType() {
        try {
            if (questionConfig != null) {
                ArrayList<String> values = new ArrayList<>();
                int checkedIdex = -1;
                for (int i = 0; i < questionConfig.getQuestionTypes().size(); i++) {
                    values.add(questionConfig.getQuestionTypes().get(i).getQuesName());

                    if (questionConfig.getQuestionTypes().get(i).getValId() == submitBean.getQtype())
                        checkedIdex = i;

                }
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_TYPE", 3);
                bundle.putStringArrayList("VALUE_DATA", values);
                bundle.putString("TITLE", "请选择问题类型");
                bundle.putInt("SELECTED_VALUE_INDEX", checkedIdex);

                SelectSingleItemDialog dialog = new SelectSingleItemDialog();
                dialog.setArguments(bundle);
                dialog.setOnSingleSelectListener(new SelectSingleItemDialog.OnSingleSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        submitBean.setQtype(questionConfig.getQuestionTypes().get(index).getValId());
                        mScQuestionType.setText(questionConfig.getQuestionTypes().get(index).getQuesName());
                    }
                });
                if (!isFinishing())
                    dialog.show(getSupportFragmentManager(), "sc_selection");
            } else {
                ToastHelper.showToast("暂无可选问题分类");
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Lists only novels whose site matches the current qsite. cbidList runs in step with values,
     * so a dialog position maps straight to a cbid, and indexList holds the positions already
     * chosen. For example, novels A(site 1), B(site 2) and C(site 1) with qsite 1 and chosen {C}
     * give values [A, C] and indexList [1].
     */
    @OnClick(R.id.sc_relate_book)
    void onSelectRelatedBook() {
        ReportUtils.report("ZJ_B50");
        if (questionConfig != null && questionConfig.getNovelList() != null && questionConfig.getNovelList().size() != 0) {
            ArrayList<String> values = new ArrayList<>();
            ArrayList<String> cbidList = new ArrayList<>();
            ArrayList<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < questionConfig.getNovelList().size(); i++) {
                if (questionConfig.getNovelList().get(i).getSite() == submitBean.getQsite()) {
                    values.add(questionConfig.getNovelList().get(i).getTitle());
                    cbidList.add(questionConfig.getNovelList().get(i).getCbid());
                    if (submitBean.getCbids().size() > 0 && submitBean.getCbids().contains(questionConfig.getNovelList().get(i).getCbid())) {
                        // cbidList.size() - 1 is the position of the cbid just added.
                        indexList.add(cbidList.size() - 1);
                    }
                }

            }

            if (values.size() == 0) {
                ToastHelper.showToast("暂无可关联作品");
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "请选择关联作品");
                    bundle.putStringArrayList("VALUE_DATA", values);
                    // The dialog's selection cap comes from book limit index 1.
                    bundle.putInt("MAX", questionConfig.getQuestionBookLimit().get(1));
                    bundle.putIntegerArrayList("SELECTED_VALUE_INDEX", indexList);
                    bundle.putInt("DIALOG_TYPE", 0);
                    SelectMultiItemDialog dialog = new SelectMultiItemDialog();
                    dialog.setArguments(bundle);
                    dialog.setOnMultiSelectListener(new SelectMultiItemDialog.OnMultiSelectListener() {
                        @Override
                        public void onSelected(ArrayList<Integer> idxs) {
                            // Replaces the whole selection. The label shows the count with its
                            // suffix, or is empty when nothing is chosen.
                            submitBean.getCbids().clear();
                            for (int index : idxs) {
                                submitBean.getCbids().add(cbidList.get(index));
                            }

                            mScRelateBook.setText(idxs.size() > 0 ? idxs.size() + "本" : "");
                        }
                    });
                    if (!isFinishing())
                        dialog.show(getSupportFragmentManager(), "sc_selection");
                    ReportUtils.report("ZJ_P_consultation_book");

                } catch (RuntimeException e) {
                }
            }
        } else {
            ToastHelper.showToast("暂无可关联作品");
        }
    }

    /**
     * While the field can scroll, asks the parent not to intercept the gesture and allows it again
     * on ACTION_UP. Returning false lets the edit text handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keep touch events in the edit text while its content can scroll
        if (v.getId() == R.id.et_consult) {
            if (isEditTextScrollable(et_consult)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    /**
     * Creates the composite on first use, so requests started before any other setup are still
     * tracked.
     */
    protected void addDisposable(Disposable subscription) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }

        this.disposables.add(subscription);
    }
}
