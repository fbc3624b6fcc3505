/*
 * Lets the user edit an area and a street address and submit them to the server. onCreate parses
 * an AuthorInfo from the JSON in the AUTHOR_INFO intent extra, fills the area row and the address
 * field from it, and starts fetching the area list. Tapping the area row opens an AreaPickerDialog
 * with that list, and any EventBus event with id 196644 overwrites provinceId, cityId and district
 * from the AuthorInfo it carries. The toolbar's right button sends those three values plus the
 * address text. On success it writes the updated AuthorInfo to preferences, posts event 196643 and
 * finishes. Requests run on the io scheduler and are kept in one CompositeDisposable, which
 * onDestroy clears.
 */
package com.app.main.me.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.event.EventBusType;
import com.app.beans.me.AreaBean;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.KeyboardUtils;
import com.app.utils.ViewUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import android.widget.EditText;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.dialog.AreaPickerDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.app.network.ApiResult;

import com.app.utils.prefs.PreferenceUtils;
public class LocalAddressActivity extends ActivityBase {

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.sc_local_address)
    SettingConfig scLocalAddress;

    @NonNull
    private AuthorInfo authorInfo;
    /**
     * True until the first tap on the address field. That tap makes the field focusable and opens
     * the keyboard, and later taps are left to the EditText itself.
     */
    private boolean firstFocus = true;

    private List<AreaBean> areaList = new ArrayList<>();

    /**
     * These start empty, are replaced by the AuthorInfo values, and are replaced again by every
     * event with id 196644. submitAddress sends whatever they hold at that moment.
     */
    private String provinceId = "",cityId = "",district = "";

    protected Context context;
    private MeApi authorRepository;

    protected CompositeDisposable disposables;

    /**
     * The container is created on first use, so disposables stays null until then, and
     * clearDisposables checks for that.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    /**
     * clear() disposes every held subscription but leaves the container usable, so addDisposable
     * can still add to it afterwards.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_address);
        ButterKnife.bind(this);
        // The isRegistered check keeps the activity from registering a second time, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        context = this;
        authorRepository = new MeApi();
        // Any exception while reading or parsing the extra is printed and leaves authorInfo null.
        // The toolbar and the address click handler are still set up before the null check further
        // down.
        try {
            String authorInfoStr = getIntent().getStringExtra("AUTHOR_INFO");
            authorInfo = JsonUtils.getInstance().fromJson(authorInfoStr, AuthorInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.hideViews(
                mTbShadow,
                mTbDivider
        );
        toolbar.setTitle("常住地");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener((view) -> onBackPressed());
        toolbar.setRightText1Title("完成");
        // submitAddress returns immediately when authorInfo is null, so in that case this button
        // does nothing.
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });

        // On the first tap make the address field editable and show the keyboard
        etAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstFocus) {
                    etAddress.setFocusable(true);
                    etAddress.setFocusableInTouchMode(true);
                    // Puts the cursor after the existing text before the field takes focus.
                    etAddress.setSelection(etAddress.getText().toString().length());
                    etAddress.requestFocus();
                    firstFocus = false;
                    KeyboardUtils.showKeyboard((Activity) context);
                }
            }
        });
        // Without an AuthorInfo the fields stay empty and loadAreas never runs. areaList then
        // stays empty, so taps on the area row return without opening the picker.
        if (authorInfo == null) return;
        provinceId = authorInfo.getProvinceid();
        cityId = authorInfo.getCityid();
        district = authorInfo.getArea();
        // The row text is set only when at least one of the three values is non-empty. For
        // example, province "a" with an empty city and district gives "a" followed by two spaces.
        if (!StringUtils.isEmpty(provinceId) || !StringUtils.isEmpty(cityId)
                || !StringUtils.isEmpty(district))
            scLocalAddress.setText(provinceId + " " + cityId + " " + district);
        etAddress.setText(authorInfo.getAddress());

        loadAreas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the disposables stop events and pending request callbacks
        // from reaching this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        clearDisposables();
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so this UI update
     * needs no scheduler. Only id 196644 is handled, and its data is cast to AuthorInfo. Unlike
     * onCreate, this sets the row text even when all three values are empty.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        if (event.getId() == 196644) {
            AuthorInfo authorInfo = (AuthorInfo) event.getData();
            provinceId = authorInfo.getProvinceid();
            cityId = authorInfo.getCityid();
            district = authorInfo.getArea();
            scLocalAddress.setText(provinceId + " " + cityId + " " + district);
        }
    }

    private void loadAreas(){
        // The request runs on the io scheduler and results arrive on the main thread. A server
        // error is shown as a toast and leaves areaList as it was.
        Disposable disposable = authorRepository.getAreaList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::setAreaList, new ErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
                ToastHelper.showToast(e.getMessage());
            }
        });
        addDisposable(disposable);
    }

    /**
     * Replaces areaList with the list the server returned, which the picker later receives through
     * setAreas.
     */
    private void setAreaList(List data) throws Exception {
        areaList = data;
    }

    @OnClick(R.id.sc_local_address)
    public void onViewClicked() {
        try {
            // Returns without a dialog while the area list is null or empty, or when
            // KeyboardUtils.isFastClick reports a repeated tap. A RuntimeException while building
            // or showing the dialog also ends the method without one.
            if (areaList == null || areaList.size() <= 0 || KeyboardUtils.isFastClick()) {
                return;
            }
            AreaPickerDialog pickerDialog = new AreaPickerDialog();
            pickerDialog.setAreas(areaList);
            pickerDialog.show(getSupportFragmentManager(), "dialog");
        } catch (RuntimeException e) {
            return;
        }
    }

    private void submitAddress() {
        if (authorInfo == null) return;
        // hideLoading is called in the success callback and in both the network-error and
        // server-error overrides below.
        showLoading(false);
        // The success callback reads params to copy the same values back into authorInfo, so the
        // stored object matches exactly what was sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("provinceid", provinceId);
        params.put("cityid", cityId);
        params.put("area", district);
        params.put("address", etAddress.getText().toString());
        Disposable disposable = authorRepository.submitMeSettings(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult result) throws Exception {
                ToastHelper.showToast(result.getMessage());
                hideLoading();
                authorInfo.setProvinceid(params.get("provinceid"));
                authorInfo.setCityid(params.get("cityid"));
                authorInfo.setArea(params.get("area"));
                authorInfo.setAddress(params.get("address"));
                // The updated AuthorInfo is saved as JSON under the ME_INFO key and posted as
                // event 196643 before the activity finishes. Any subscriber for that id receives
                // the new values without sending another request.
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), JsonUtils.getInstance().toJson(authorInfo));
                EventBus.getDefault().post(new EventBusType<>(196643, authorInfo));
                finish();
            }
        }, new ErrorCallback() {
            @Override
            public void onNetError(ExceptionHandler.NetException e) {
                // super.onNetError keeps the base handling for network failures. The indicator is
                // then hidden and the activity stays open.
                super.onNetError(e);
                hideLoading();
            }

            @Override
            public void onServerError(ServerException e) {
                ToastHelper.showToast(e.getMessage());
                hideLoading();
            }
        });
        addDisposable(disposable);
    }

}
