/*
 * Edits the author's address. onCreate reads the author record from the "AUTHOR_INFO" intent extra
 * as JSON, shows its province, city and area values and its address text, then requests the area
 * list in the background. Tapping the area row opens an AreaPickerDialog with that list. An
 * EventBus event whose id equals ACTIVITY_ID replaces the three area values and the row text. The
 * toolbar's right button sends all four values to the server. On success it copies them into the
 * record, caches the record as JSON in preferences, posts it on EventBus and closes. All requests
 * are held in one CompositeDisposable that onDestroy disposes.
 */
package com.app.activity.me.editinfo.info;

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

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AreaBean;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import android.widget.EditText;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.AreaPickerDialog;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalAddressActivity
  extends ActivityBase
{
  /**
   * Only events carrying this id are handled by onEventMainThread; others are ignored.
   */
  private static final int ACTIVITY_ID = 196644;
  @BindView(R.id.et_address)
  EditText etAddress;
  /**
   * Makes the address field's click handler move focus and toggle the keyboard on the first tap
   * only.
   */
  private boolean firstFocus = true;
  protected CompositeDisposable compositeDisposable;
  protected Context context;
  @NonNull
  private AuthorInfo authorInfo;
  private List<AreaBean> areaList = new ArrayList();
  private MeApi apiService;
  /**
   * These three start empty, are filled from authorInfo or from events, and are sent unchanged by
   * saveAddress.
   */
  private String provinceId = "";
  private String cityId = "";
  private String area = "";
  @BindView(R.id.sc_local_address)
  SettingConfig scLocalAddress;
  @BindView(R.id.toolbar)
  CustomToolBar toolbar;
  
  /**
   * The request runs on the io scheduler and its result arrives on the main thread, where it
   * replaces areaList; until then the list is empty and tapping the area row does nothing.
   */
  private void loadAreas()
  {
    addDisposable(apiService.getAreaList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer()
    {
      @Override
      public void accept(Object areas)
        throws Exception
      {
        setAreaList((List)areas);
      }
    }, new ApiErrorCallback()
    {
      @Override
      public void onServerError(ServerException exception)
      {
        ToastHelper.showToast(exception.getMessage());
      }
    }));
  }
  
  private void onBackClicked(View view)
  {
    onBackPressed();
  }
  
  /**
   * The address text is read at the moment of the tap, while the area values are whatever was last
   * stored from authorInfo or an event.
   */
  private void saveAddress()
  {
    if (authorInfo == null) {
      return;
    }
    LoadingDialog.showInstance(context);
    // The record is updated from this map rather than from the fields, so the cached copy holds
    // exactly what was sent even if the fields change before the reply.
    final HashMap params = new HashMap();
    params.put("provinceid", provinceId);
    params.put("cityid", cityId);
    params.put("area", area);
    params.put("address", etAddress.getText().toString());
    addDisposable(apiService.submitMeSettings(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>()
    {
      @Override
      public void accept(ApiResult result)
        throws Exception
      {
        ToastHelper.showLongToast(result.getMessage());
        LoadingDialog.dismissInstance();
        authorInfo.setProvinceid((String)params.get("provinceid"));
        authorInfo.setCityid((String)params.get("cityid"));
        authorInfo.setArea((String)params.get("area"));
        authorInfo.setAddress((String)params.get("address"));
        PerManager.Key key = PerManager.Key.ME_INFO;
        String json = GsonUtil.getGson().toJson(authorInfo);
        // Overwrites the cached author record under the ME_INFO key, so later reads of the cache
        // see the new address.
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", key.toString(), json);
        // notify listeners that the author info has changed
        EventBus.getDefault().post(new EventBusType<>(196643, authorInfo));
        finish();
      }
    }, new ApiErrorCallback()
    {
      // Runs the inherited handling first, then closes the loading dialog; both error paths
      // dismiss it so it never stays on screen after a failure.
      @Override
      public void onNetError(ExceptionHandler.NetException exception)
      {
        super.onNetError(exception);
        LoadingDialog.dismissInstance();
      }
      
      @Override
      public void onServerError(ServerException exception)
      {
        ToastHelper.showToast(exception.getMessage());
        LoadingDialog.dismissInstance();
      }
    }));
  }
  
  private void setAreaList(List areas)
    throws Exception
  {
    areaList = areas;
  }
  
  /**
   * The composite is created on first use, so addDisposable can be called before anything else
   * sets it up.
   */
  protected void addDisposable(Disposable disposable)
  {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(disposable);
  }
  
  /**
   * After dispose(), the composite disposes at once anything added to it later, so requests
   * started after onDestroy are cancelled straight away.
   */
  public void clearDisposables()
  {
    CompositeDisposable disposables = compositeDisposable;
    if (disposables != null) {
      disposables.dispose();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_address);
    ButterKnife.bind(this);
    // The check avoids registering twice, which EventBus would reject with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    context = this;
    apiService = new MeApi();
    // A malformed extra is reported to the crash reporter and leaves authorInfo null instead of
    // crashing the screen.
    try
    {
      String json = getIntent().getStringExtra("AUTHOR_INFO");
      authorInfo = GsonUtil.getGson().fromJson(json, AuthorInfo.class);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
    toolbar.setTitle("常住地");
    toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
    toolbar.setBackButtonOnClickListener(view -> onBackClicked(view));
    toolbar.setRightText1Title("完成");
    toolbar.setRightText1OnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        saveAddress();
      }
    });
    // The field starts non-focusable, so the first tap turns focus on, puts the cursor at the end
    // of the text and opens the keyboard.
    etAddress.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (firstFocus)
        {
          etAddress.setFocusable(true);
          etAddress.setFocusableInTouchMode(true);
          etAddress.setSelection(etAddress.getText().toString().length());
          etAddress.requestFocus();
          firstFocus = false;
          AppInfoUtils.toggleSoftKeyboard((Activity)context);
        }
      }
    });
    if (authorInfo == null) {
      return;
    }
    provinceId = authorInfo.getProvinceid();
    cityId = authorInfo.getCityid();
    area = authorInfo.getArea();
    // The row text is set if any of the three values is non-empty; for example, provinceId "1"
    // with empty cityId and area shows "1" followed by two spaces.
    if ((!MiscUtils.isEmptyOrNull(provinceId)) || (!MiscUtils.isEmptyOrNull(cityId)) || (!MiscUtils.isEmptyOrNull(area))) {
      scLocalAddress.setText(provinceId + " " + cityId + " " + area);
    }
    etAddress.setText(authorInfo.getAddress());
    loadAreas();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    clearDisposables();
  }
  
  /**
   * EventBus calls this on the main thread because of its method name; the event data is cast to
   * AuthorInfo without a null check.
   */
  public void onEventMainThread(EventBusType<Object> type)
  {
    if (type.getId() == ACTIVITY_ID)
    {
      AuthorInfo data = (AuthorInfo)type.getData();
      provinceId = data.getProvinceid();
      cityId = data.getCityid();
      area = data.getArea();
      scLocalAddress.setText(provinceId + " " + cityId + " " + area);
    }
  }
  
  /**
   * Opens the picker only once areas have loaded and the list is non-empty; a failed or empty load
   * leaves the row doing nothing.
   */
  @OnClick({R.id.sc_local_address})
  public void onViewClicked()
  {
    if ((areaList != null) && (areaList.size() > 0))
    {
      AreaPickerDialog dialog = new AreaPickerDialog();
      dialog.setAreas(areaList);
      dialog.show(getSupportFragmentManager(), "dialog");
    }
  }
}
