/*
 * Screen for editing the author's school. It reads the profile passed as JSON in the AUTHOR_INFO
 * extra and shows the current school. When the degree value is 5 or more, it searches a local
 * university table as the user types and lists matches; tapping a match fills the field. The
 * toolbar's right text action closes the screen on empty input, or sends the school to the server,
 * then saves the profile to preferences and posts a bus event with the new school before
 * finishing. Subscriptions go into a lazily created CompositeDisposable that is disposed in
 * onDestroy.
 */
package com.app.activity.me.editinfo.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.ActivityBase;
import com.app.adapters.me.UniversityAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UniversityBean;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.prefs.PreferenceUtils;
import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UniversityActivity extends ActivityBase implements UniversityAdapter.OnUniversityClickListener {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.et_university)
    EditText etUniversity;
    @BindView(R.id.rcl_university)
    RecyclerView rclUniversity;

    private Context      context;
    private MeApi        infoRepository;
    //保存化数据对象
    private AuthorInfo   authorInfo;
    //为false时跳过下一次搜索
    boolean suppressSearch = true;
    UniversityAdapter adapter;
    /**
     * Stays true until the first click on the field; after that, clicks no longer re-focus the
     * field or toggle the keyboard.
     */
    private boolean focusPending = true;

    protected CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university);
        ButterKnife.bind(this);
        context = this;
        infoRepository = new MeApi();
        String authorInfoJson = getIntent().getStringExtra("AUTHOR_INFO");
        // A missing extra gives null JSON and therefore a null authorInfo; onCreate then returns
        // before filling the field or starting the search.
        authorInfo = GsonUtil.getGson().fromJson(authorInfoJson, AuthorInfo.class);
        //初始化头布局
        toolbar.setTitle("学校名称");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClick);
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 输入为空时直接关闭页面
                 */
                if (MiscUtils.isEmptyOrNull(etUniversity.getText().toString().trim())) {
                    finish();
                    return;
                }
                // Non-empty input goes to the server; the check trims the text, but the untrimmed
                // text is what gets sent.
                submitSchool();
            }
        });

        adapter = new UniversityAdapter();
        rclUniversity.setLayoutManager(new LinearLayoutManager(context));
        rclUniversity.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        /**
         * 用于点击获取软键盘
         */
        etUniversity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus and keyboard setup run only on the first click; both focusable flags are
                // set before requestFocus so the request can take focus.
                if (UniversityActivity.this.focusPending) {
                    etUniversity.setFocusable(true);
                    etUniversity.setFocusableInTouchMode(true);
                    etUniversity.setSelection(etUniversity.getText().toString().length());
                    etUniversity.requestFocus();
                    UniversityActivity.this.focusPending = false;
                    AppInfoUtils.toggleSoftKeyboard((Activity) context);
                }
            }
        });
        if (authorInfo == null) return;
        etUniversity.setText(authorInfo.getSchool());
        // Search is set up only for degree values of 5 or more; below that, the field is plain
        // text entry.
        if (authorInfo.getDegree() >= 5) {
            // textChanges emits the current text when subscribed, which equals the saved school
            // and so yields an empty list. The lookup runs on the computation scheduler and the
            // results come back on the main thread.
            addDisposable(RxTextView.textChanges(etUniversity)
                    .observeOn(Schedulers.computation())
                    .map(new Function<CharSequence, List<UniversityBean>>() {
                        @Override
                        public List<UniversityBean> apply(CharSequence text) throws Exception {
                            List<UniversityBean> universityBeans = new ArrayList<>();
                            if (UniversityActivity.this.suppressSearch) {
                                // Empty text, and text equal to the saved school, produce an empty
                                // list, which clears the suggestions.
                                if (!MiscUtils.isEmptyOrNull(text.toString().trim()) &&
                                        !text.toString().trim().equals(authorInfo.getSchool())) {

                                    universityBeans = UniversityBean.query(text.toString().trim(),
                                            App.component.getUniversityDao());
                                }
                            } else {
                                UniversityActivity.this.suppressSearch = true;
                            }

                            return universityBeans;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UniversityBean>>() {
                @Override
                public void accept(List<UniversityBean> beans) throws Exception {
                    UniversityActivity.this.adapter.replaceUniversities(beans);
                    UniversityActivity.this.adapter.notifyDataSetChanged();
                }
            }));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending search and submit subscriptions so their callbacks no longer reach this
        // destroyed activity.
        clearDisposables();
    }

    /**
     * 监听返回键
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 提交学校
     */
    private void submitSchool() {
        // The loading dialog is dismissed on success and on both error paths.
        LoadingDialog.showInstance(context);
        final HashMap<String, String> params = new HashMap<>();
        params.put("school", etUniversity.getText().toString());
        addDisposable(infoRepository.submitMeSettings(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        ToastHelper.showLongToast(apiResult.getMessage());
                        LoadingDialog.dismissInstance();
                        // The local copy, the preferences and the bus event are updated only on
                        // success. Event id 196642 with String data is the case
                        // AvatarEditPresenter handles by setting the school.
                        authorInfo.setSchool(params.get("school"));
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                                PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                        EventBus.getDefault().post(new EventBusType(196642, params.get("school")));
                        finish();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        // Net errors get the base ApiErrorCallback handling; server errors show
                        // their own message instead.
                        super.onNetError(e);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                        LoadingDialog.dismissInstance();
                    }
                }));
    }

    protected void addDisposable(Disposable disposable) {
        // Created on first use, so the set exists only after something is added.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void clearDisposables() {
        // Still null when nothing was ever added.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * 搜索结果点击事件
     */
    @Override
    public void onUniversityClick(View holder, UniversityBean data, int position) {
        // Cleared before setText so the search step skips the text change this setText triggers,
        // which keeps the list closed after a pick.
        suppressSearch = false;
        etUniversity.setText(data.getUniversity_name());
        etUniversity.setSelection(etUniversity.getText().toString().length());
        adapter.replaceUniversities(new ArrayList<UniversityBean>());
        adapter.notifyDataSetChanged();
        //清空搜索的数据
    }
}
