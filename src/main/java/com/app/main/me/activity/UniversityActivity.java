/*
 * Lets the user edit a school name, optionally picking it from local suggestions, and submits it
 * to the server. The author profile arrives as JSON in the AUTHOR_INFO extra; its school pre-fills
 * the input, and when its degree is 5 or more each text change is searched against the university
 * DAO off the main thread and the results are shown in the list. Tapping a suggestion fills the
 * input and suppresses the search that this change would trigger. The done button either closes
 * without saving when the input is blank, or posts the text, updates the cached profile JSON in
 * preferences, broadcasts the new school and finishes. Every Rx subscription goes into one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.app.main.me.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.app.adapters.me.UniversityAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UniversityBean;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.KeyboardUtils;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.app.network.ApiResult;
import com.app.utils.prefs.PreferenceUtils;
public class UniversityActivity extends ActivityBase implements UniversityAdapter.OnUniversityClickListener {

    @BindView(R.id.toolbar)
    CustomToolBar  toolbar;
    @BindView(R.id.et_university)
    EditText       etUniversity;
    @BindView(R.id.toolbar_shadow)
    View           mTbShadow;
    @BindView(R.id.toolbar_divider)
    View           mTbDivider;
    @BindView(R.id.rcl_university)
    RecyclerView   rclUniversity;
    private Context context;
    /**
     * Profile parsed from the intent; when parsing yields null, onCreate stops before pre-fill and
     * suggestions are set up.
     */
    private AuthorInfo authorInfo;
    private MeApi universityApi;
    UniversityAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Created on first use by addDisposable and disposed by clearDisposables.
     */
    protected CompositeDisposable disposables;
    /**
     * Makes only the first click on the input run the focus-and-keyboard setup.
     */
    private boolean isFirstClick = true;
    /**
     * Set to false by a suggestion tap so that the following text-change search is skipped once;
     * the search mapper sets it back to true.
     */
    boolean isSearchEnabled = true;


    private void saveSchool() {
        // Shows the loading state, which each result callback hides again.
        showLoading(false);
        final HashMap<String, String> params = new HashMap<>();
        // Sends the text as typed, untrimmed; only the done button's empty check uses the trimmed
        // text.
        params.put("school", etUniversity.getText().toString());
        addDisposable(universityApi.submitMeSettings(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult object) throws Exception {
                                // On success the server message is shown, the local profile copy
                                // takes the new school, and the whole profile is re-serialized
                                // into PERSISTENT_DATA_INFO so that the cache holds the submitted
                                // value.
                                ToastHelper.showToast(object.getMessage());
                                hideLoading();
                                authorInfo.setSchool(params.get("school"));
                                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(),
                                        JsonUtils.getInstance().toJson(authorInfo));
                                // Posts an event with code 196642 carrying the saved school, then
                                // closes the screen.
                                de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(196642, params.get("school")));
                                finish();

                            }
                        },new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                // Keeps the base callback's network-error handling and also hides
                                // loading; server errors instead show their own message.
                                super.onNetError(e);
                                hideLoading();
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showToast(e.getMessage());
                                hideLoading();
                            }
                        }));
    }
    /**
     * Lazily creates the composite; an RxJava CompositeDisposable disposes any disposable added
     * after it has itself been disposed, so subscriptions made after onDestroy do not stay alive.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            // lazy create
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onUniversityClick(View v, UniversityBean bean, int position) {
        // The setText below fires a text change; clearing the flag first makes the mapper return
        // an empty list for it instead of searching the name that was just picked.
        isSearchEnabled = false;
        etUniversity.setText(bean.getUniversity_name());
        etUniversity.setSelection(etUniversity.getText().toString().length());
        // Empties the suggestion list right away rather than waiting for the mapper's result.
        adapter.replaceUniversities(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }


    /**
     * Disposing cancels a pending save request and the text-change subscription; a null composite
     * means nothing was ever subscribed.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university);
        ButterKnife.bind(this);
        context = UniversityActivity.this;
        universityApi = new MeApi();
        String json = getIntent().getStringExtra("AUTHOR_INFO");
        authorInfo = JsonUtils.getInstance().fromJson(json, AuthorInfo.class);
        ViewUtils.initToolbarShadow(mTbShadow,mTbDivider);
        toolbar.setTitle("学校名称");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only input closes the screen without a request, leaving
                // the stored school unchanged.
                if (StringUtils.isEmpty(etUniversity.getText().toString().trim())) {
                    finish();
                } else {
                    saveSchool();
                }
            }
        });
        adapter = new UniversityAdapter();
        layoutManager = new LinearLayoutManager(context);
        rclUniversity.setLayoutManager(layoutManager);
        rclUniversity.setAdapter(adapter);
        adapter.setOnItemClickListener(UniversityActivity.this);
        etUniversity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click makes the field focusable in touch mode, moves the cursor
                // to the end, focuses it and opens the soft keyboard; later clicks skip all of
                // this.
                if (isFirstClick) {
                    etUniversity.setFocusable(true);
                    etUniversity.setFocusableInTouchMode(true);
                    etUniversity.setSelection(etUniversity.getText().toString().length());
                    etUniversity.requestFocus();
                    isFirstClick = false;
                    KeyboardUtils.showSoftKeyboard((Activity) context);
                }
            }
        });
        // Without a profile the input stays empty and no search subscription is created.
        if (authorInfo == null) return;
        etUniversity.setText(authorInfo.getSchool());

        if (authorInfo.getDegree() >= 5) {
            //学历等级不低于5时，根据输入联想学校
            addDisposable(RxTextView.textChanges(etUniversity)
                    .observeOn(Schedulers.computation())
                    .map(new Function<CharSequence, List<UniversityBean>>() {
                        // Runs on the computation scheduler, so the DAO query happens off the main
                        // thread. RxTextView.textChanges also emits the current text on
                        // subscription; after pre-fill that text equals the saved school or is
                        // empty, so the first emission yields an empty list.
                        @Override
                        public List<UniversityBean> apply(CharSequence charSequence) throws Exception {
                            List<UniversityBean> list = new ArrayList<>();
                            // Searches the emitted text. An empty list is returned, clearing the
                            // suggestions, when the flag was off, when the trimmed text is empty,
                            // or when it equals the saved school.
                            if (!isSearchEnabled){
                                isSearchEnabled = true;
                            } else if (!StringUtils.isEmpty(charSequence.toString().trim()) && !charSequence.toString().trim().equals(authorInfo.getSchool())) {
                                list = UniversityBean.query(charSequence.toString().trim(),  App.getComponent().getUniversityDao());//查询
                            }
                            return list;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<UniversityBean>>() {
                        @Override
                        public void accept(List<UniversityBean> list) throws Exception {
                            // Back on the main thread, the list replaces the adapter data; an
                            // empty list clears the suggestions.
                            adapter.replaceUniversities(list);
                            adapter.notifyDataSetChanged();
                        }

                    }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests and the text-change search after the base teardown.
        clearDisposables();
    }
}
