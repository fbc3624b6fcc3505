/*
 * Builds the screen for writing and sending a new consultation message. Once the views are bound,
 * a posted refresh loads the question configuration, and bindConfig stores it, preselects the site
 * and type flagged as checked, and shows the length limits. The site, type and related-book
 * pickers write into submitBean, the shared state that the toolbar submit handler validates,
 * serializes to JSON and posts. The text watcher enables submit only after the configuration has
 * loaded and the text length falls within its limits. Every request subscription goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.app.activity.message.consult;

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

import com.app.activity.base.ActivityBase;
import com.app.beans.message.ConsultQuestionConfig;
import com.app.beans.message.ConsultSubmitBean;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectMultiItemDialog;
import com.app.view.base.SelectSingleItemDialog;
import com.app.view.ToastHelper;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 新咨询
 */
public class ConsultActivity extends ActivityBase implements View.OnTouchListener {
    private static final String TAG = ConsultActivity.class.getName();

    /**
     * The bound views are package-visible because ConsultActivity_ViewBinding assigns them
     * directly after looking each one up by id.
     */
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.et_consult)
    EditText et_consult;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.srl_container)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.sc_question_type)
    SettingConfig mScQuestionType;
    @BindView(R.id.sc_question_from)
    SettingConfig mScQuestionFrom;
    @BindView(R.id.sc_relate_book)
    SettingConfig mScRelateBook;
    @BindView(R.id.sv_layout)
    ScrollView mSvLayout;

    @BindView(R.id.srl_header)
    MaterialHeader srl_header;

    /**
     * Stays null until bindConfig runs, so every picker and the length check test it before
     * reading limits or lists.
     */
    private ConsultQuestionConfig questionConfig;
    /**
     * Holds the site, type, related book ids and message that are built up across the pickers and
     * sent on submit; submit treats -1 in the site or type as not chosen.
     */
    private ConsultSubmitBean submitBean = new ConsultSubmitBean();

    MessageApi apiService;
    /**
     * Created on first use by addDisposable and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;

    /**
     * Compares the full text layout height with the visible content height, which is the view
     * height minus the compound top and bottom padding. With a layout of 900, a view of 400 and
     * padding of 20 and 20, diff is 540, so scrollY 0 gives true (0 < 539). When the text is
     * shorter than the box, diff is negative and scrollY stays 0, so both tests fail and the
     * result is false.
     */
    private boolean canScrollText(EditText editText){
        int scrollY = editText.getScrollY();
        Logger.error(TAG, "scroll y ="+scrollY);
        int diff =  editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() -
                editText.getCompoundPaddingBottom());
        Logger.error(TAG,"scroll diff ="+diff);
        if(diff == 0){
            return false;
        }else{
            return scrollY > 0 || scrollY < diff - 1;
        }
    }
    private void initView() {
        mSwipeRefresh.setEnableHeaderTranslationContent(false);
        // Posting runs the refresh after onCreate has returned, not in the middle of view setup.
        mSwipeRefresh.post(this::onRefresh);
        et_consult.setOnTouchListener(this);

        toolbar.setTitle("新咨询");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        toolbar.setRightText1Title("提交");
        // Submit starts disabled; only onEditTextInputChanged turns it on, once the text length is
        // within the configured range.
        toolbar.setRightText1TitleEnabled(false);
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfoUtils.hideSoftKeyboard(ConsultActivity.this);
                // Checks run in a fixed order (site, type, then non-blank text), and the first
                // failure shows its toast and stops the submit.
                if (submitBean.getQsite() == -1) {
                    ToastHelper.showToast("请选择问题出处");
                    return;
                }
                if (submitBean.getQtype() == -1) {
                    ToastHelper.showToast("请选择问题分类");
                    return;
                }
                // Blank means nothing is left after whitespace is removed and the text is trimmed,
                // yet the message stored on the next line is the raw, unstripped text.
                if (MiscUtils.removeWhitespace(et_consult.getText().toString()).trim().length() == 0) {
                    ToastHelper.showToast("请输入您要咨询的内容");
                    return;
                }
                submitBean.setMessage(et_consult.getText().toString());
                // The whole bean, including the selected book ids, goes out as one JSON request
                // body.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(submitBean));
                // A successful result goes to handleSubmitResult, a server error shows its
                // message, and a network error falls back to the base callback behaviour. The
                // subscription is tracked so that onDestroy cancels it.
                addDisposable(apiService.submitMessageBody(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> handleSubmitResult(result), new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showToast(e.getMessage());
                            }
                        })
                );
            }

            // Shows the server's message, then closes the screen. A failed request leaves the
            // screen open so the user can try again.
            private void handleSubmitResult(ApiResult result) throws Exception {
                ToastHelper.showLongToast(result.getMessage());
                finish();
            }
        });
    }

    /**
     * Shows the refresh header and starts the configuration request. initView is the only caller.
     */
    private void onRefresh() {
        mSwipeRefresh.autoRefresh();
        loadQuestionConfig();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Ends the refresh and disables pull-to-refresh, so the configuration is requested only once.
     * The first site and the first type with checked == 1 are preselected, and if none is checked
     * the bean keeps its earlier value. The question limit list gives the minimum length at index
     * 0 and the maximum at index 1. For limits [10, 500], the hint asks for at least 10 characters
     * and the counter reads 0/500.
     */
    private void bindConfig(ConsultQuestionConfig m) throws Exception {
        mSwipeRefresh.finishRefresh();
        mSwipeRefresh.setEnabled(false);

        questionConfig = m;
        for (ConsultQuestionConfig.QuestionSitesBean site : m.getQuestionSites()) {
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
     * Either kind of error also ends the refresh and disables pulling, leaving questionConfig
     * null. The pickers then show their nothing-available toasts, and submit stays disabled
     * because the text watcher only enables it when a configuration is present.
     */
    private void loadQuestionConfig() {
        addDisposable(apiService.getConsultQuestionConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> bindConfig(config), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        mSwipeRefresh.finishRefresh();
                        mSwipeRefresh.setEnabled(false);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        mSwipeRefresh.finishRefresh();
                        mSwipeRefresh.setEnabled(false);
                    }
                }));
    }

    /**
     * Creates the container lazily, so subscriptions can be added before anything else touches it.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * Adding to a CompositeDisposable after it is disposed disposes the new item at once, so late
     * requests are cancelled rather than leaked.
     */
    public void releaseDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Scrolls the outer ScrollView to its bottom 300 ms after the text field is clicked. The
     * Handler uses the main looper because click callbacks run on the UI thread.
     */
    @OnClick(R.id.et_consult)
    void onClickEditText() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Logger.error("Consult", "scroll to end");
                mSvLayout.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    /**
     * The layout must be set before ButterKnife.bind looks up views in it, and apiService must
     * exist before the refresh posted by initView calls loadQuestionConfig.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        ButterKnife.bind(this);

        apiService = new MessageApi();

        srl_header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        initView();
    }

    /**
     * Releasing the subscriptions stops pending callbacks from touching views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDisposables();
    }

    /**
     * The counter shows the length against the configured maximum, or against 500 before the
     * configuration loads. The range check is inclusive: with limits [10, 500], 9 characters
     * disables submit, 10 enables it and 501 disables it again.
     */
    @OnTextChanged(value = R.id.et_consult, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable s) {
        int currentLength = et_consult.getText().length();
        tv_count.setText(currentLength + "/" + (questionConfig != null ? questionConfig.getQuestionLimit().get(1) : 500));
        if (questionConfig != null) {
            if (currentLength <= questionConfig.getQuestionLimit().get(1) && currentLength >= questionConfig.getQuestionLimit().get(0)) {
                toolbar.setRightText1TitleEnabled(true);
            } else {
                toolbar.setRightText1TitleEnabled(false);
            }
        }
    }

    /**
     * Both tracking events fire on every resume, not just the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_xinzixun");
        EventTracker.trackClick("ZJ_P07");
    }

    /**
     * The preselected index is that of the site equal to the current qsite, or -1 if none matches.
     * When several sites match, the last one wins.
     */
    @OnClick(R.id.sc_question_from)
    void onSelectQuestionFrom() {
        if (questionConfig == null) {
            ToastHelper.showToast("暂无可选问题出处");
            return;
        }
        ArrayList<String> questionOriginList = new ArrayList<>();
        int selectedOriginIndex = -1;
        for (int i = 0; i < questionConfig.getQuestionSites().size(); ++i) {
            questionOriginList.add(questionConfig.getQuestionSites().get(i).getSiteName());
            if (questionConfig.getQuestionSites().get(i).getSite() == submitBean.getQsite()) {
                selectedOriginIndex = i;
            }
        }

        SelectSingleItemDialog selectionDialog = new SelectSingleItemDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("DIALOG_TYPE", 3);
        bundle.putStringArrayList("VALUE_DATA", questionOriginList);
        bundle.putString("TITLE", "请选择问题出处");
        bundle.putInt("SELECTED_VALUE_INDEX", selectedOriginIndex);
        selectionDialog.setArguments(bundle);
        selectionDialog.setOnSingleSelectListener(new SelectSingleItemDialog.OnSingleSelectListener() {
            @Override
            public void onSelected(int itemPosition) {
                // Related books are filtered by site, so picking a different site clears the
                // chosen books and their label. Picking the same site changes nothing.
                if (questionConfig.getQuestionSites().get(itemPosition).getSite() != submitBean.getQsite()) {
                    // clear related books if not same question from
                    mScRelateBook.setText("");
                    submitBean.getCbids().clear();
                    submitBean.setQsite(questionConfig.getQuestionSites().get(itemPosition).getSite());
                    mScQuestionFrom.setText(questionConfig.getQuestionSites().get(itemPosition).getSiteName());
                }

            }
        });
        selectionDialog.show(getSupportFragmentManager(), "sc_selection");
    }

    /**
     * Works like the site picker, but a choice always overwrites the type and has no effect on
     * other fields.
     */
    @OnClick(R.id.sc_question_type)
    void onSelectQuestionType() {
        if (questionConfig == null) {
            ToastHelper.showToast("暂无可选问题分类");
            return;
        }
        ArrayList<String> typeList = new ArrayList<>();
        int selectedOriginIndex = -1;
        for (int i = 0; i < questionConfig.getQuestionTypes().size(); ++i) {
            typeList.add(questionConfig.getQuestionTypes().get(i).getQuesName());
            if (questionConfig.getQuestionTypes().get(i).getValId() == submitBean.getQtype()) {
                selectedOriginIndex = i;
            }
        }

        SelectSingleItemDialog selectionDialog = new SelectSingleItemDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("DIALOG_TYPE", 3);
        bundle.putStringArrayList("VALUE_DATA", typeList);
        bundle.putString("TITLE", "请选择问题类型");
        bundle.putInt("SELECTED_VALUE_INDEX", selectedOriginIndex);
        selectionDialog.setArguments(bundle);
        selectionDialog.setOnSingleSelectListener(new SelectSingleItemDialog.OnSingleSelectListener() {
            @Override
            public void onSelected(int itemPosition) {
                submitBean.setQtype(questionConfig.getQuestionTypes().get(itemPosition).getValId());
                mScQuestionType.setText(questionConfig.getQuestionTypes().get(itemPosition).getQuesName());
            }
        });
        selectionDialog.show(getSupportFragmentManager(), "sc_selection");
    }

    @OnClick(R.id.sc_relate_book)
    void onSelectRelatedBook() {
        EventTracker.trackClick("ZJ_B50");
        // Site-independent guard; the filtered list is checked again after filtering by site.
        if (questionConfig == null || questionConfig.getNovelList() == null || questionConfig.getNovelList().size() == 0) {
            ToastHelper.showToast("暂无可关联作品");
            return;
        }
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> cbidList = new ArrayList<>();
        ArrayList<Integer> preSelectedIndexList = new ArrayList<>();
        // Only books from the current site are listed. nameList and cbidList share indices, and
        // the preselected indices point into this filtered list. For novels A (site 1), B (site 2)
        // and C (site 1), with qsite 1 and C chosen before, the names are [A, C] and the
        // preselected list is [1].
        for (int i = 0; i < questionConfig.getNovelList().size(); ++i) {
            if (questionConfig.getNovelList().get(i).getSite() == submitBean.getQsite()) {
                nameList.add(questionConfig.getNovelList().get(i).getTitle());
                cbidList.add(questionConfig.getNovelList().get(i).getCbid());
                if(submitBean.getCbids().size() > 0 && submitBean.getCbids().contains(questionConfig.getNovelList().get(i).getCbid())){
                    preSelectedIndexList.add(cbidList.size() - 1);
                }
            }
        }

        Logger.info(TAG, "selected size =" + preSelectedIndexList.size());

        if (nameList.size() == 0) {
            ToastHelper.showToast("暂无可关联作品");
            return;
        }
        SelectMultiItemDialog selectionDialog = new SelectMultiItemDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", "请选择关联作品");
        args.putStringArrayList("VALUE_DATA", nameList);
        // Index 1 of the book limit list is passed to the dialog as its maximum selection count.
        args.putInt("MAX", questionConfig.getQuestionBookLimit().get(1));
        args.putIntegerArrayList("SELECTED_VALUE_INDEX", preSelectedIndexList);
        args.putInt("DIALOG_TYPE", 0);
        selectionDialog.setArguments(args);
        selectionDialog.setOnMultiSelectListener(new SelectMultiItemDialog.OnMultiSelectListener() {
            @Override
            public void onSelected(ArrayList<Integer> itemSelectedPositions) {
                // The confirmed selection replaces every earlier book id. The label shows the
                // count followed by 本, or is empty when nothing is chosen.
                submitBean.getCbids().clear();
                for (int itemPosition : itemSelectedPositions) {
                    submitBean.getCbids().add(cbidList.get(itemPosition));
                }
                mScRelateBook.setText(itemSelectedPositions.size() > 0 ? itemSelectedPositions.size() + "本" : "");
            }
        });
        selectionDialog.show(getSupportFragmentManager(), "sc_selection");

        EventTracker.trackClick("ZJ_P_consultation_book");
    }

    /**
     * While the text field still has content to scroll, its ancestors are asked not to intercept
     * the touch, so a drag scrolls the text instead of the page. The request is released on
     * ACTION_UP. Returning false lets the field handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_consult && canScrollText(et_consult)){
            Logger.error("Consult","touch request intercept");
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if(event.getAction() == MotionEvent.ACTION_UP){
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
