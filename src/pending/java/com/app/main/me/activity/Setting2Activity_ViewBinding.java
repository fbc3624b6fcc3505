/*
 * Copies views from an inflated layout root into a Setting2Activity's fields and routes their
 * clicks to that activity, then takes it all apart again. The constructor looks up each id under
 * source and stops with an exception at the first id that is missing or whose view has the wrong
 * type. Click rows get a debouncing listener that calls target.onViewClicked, and the row is kept
 * in a private field for later. unbind() is meant to run once, after construction, and clears the
 * activity's fields and every listener set here.
 */
package com.app.main.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

/**
 * Binds the settings screen's views into the fields of a Setting2Activity and wires their clicks;
 * unbind() undoes both. Each click-bound view is also kept here so unbind() can take its listener
 * off again.
 */
public class Setting2Activity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind(). A null value is how unbind() tells that
   * the bindings are already cleared.
   */
  private Setting2Activity target;

  private View viewMessagePush;

  private View viewGesturesPassword;

  private View viewDarkMode;

  private View viewUnregister;

  private View viewSettingUpdate;

  private View viewLogout;

  private View viewSettingInfo;

  private View viewPrivacy;

  private View viewPrivacyProtocol;

  private View viewCustomService;

  /**
   * Keeps the row sc_settings_masked_ctr, which is the clickable view. It is not the plain view
   * v_masked_ctr that goes into target.mMaskedCtr.
   */
  private View viewMaskedCtr;

  private View viewFilings;

  private View viewCommunityConvention;

  private View viewCertificateIllumination;

  private View viewClearCache;

  private View viewCollectionInfo;

  private View viewSdkList;

  /**
   * Runs the lookups top to bottom. If one throws, the fields and listeners set before it stay in
   * place, and no binding object exists to undo them.
   */
  @UiThread
  public Setting2Activity_ViewBinding(Setting2Activity target, View source) {
    this.target = target;

    // Finds the view and checks its type in one call. The quoted description only feeds the error
    // message when the id is absent or the type does not match.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    // Reused for each click row, so every row's view is assigned into it just before it is stored
    // and given a listener.
    View view;
    // Every clickable view, here and below, forwards to the same target.onViewClicked(v), so that
    // method must tell the views apart by id. A new clickable id needs a branch there too.
    view = Utils.findRequiredView(source, R.id.sc_settings_message_push, "field 'sc_settings_message_push' and method 'onViewClicked'");
    // The lookup and the cast are split for click rows. The same View can then go into the
    // activity field as a SettingConfig and be kept untyped for unbind().
    target.sc_settings_message_push = Utils.castView(view, R.id.sc_settings_message_push, "field 'sc_settings_message_push'", SettingConfig.class);
    // Without this kept reference, unbind() could not reach the view to take its listener off.
    viewMessagePush = view;
    // The anonymous listener holds the constructor's target, not this.target, so the activity
    // stays reachable from the view until unbind() removes this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing base class turns a click away while its shared enabled flag is off. The
      // flag is switched on again by a runnable posted to the view, so a fast double tap, even on
      // two different rows, calls doClick once.
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_settings_gestures_password, "field 'sc_settings_gestures_password' and method 'onViewClicked'");
    target.sc_settings_gestures_password = Utils.castView(view, R.id.sc_settings_gestures_password, "field 'sc_settings_gestures_password'", SettingConfig.class);
    viewGesturesPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_settings_dark_mode, "field 'sc_settings_dark_mode' and method 'onViewClicked'");
    target.sc_settings_dark_mode = Utils.castView(view, R.id.sc_settings_dark_mode, "field 'sc_settings_dark_mode'", SettingConfig.class);
    viewDarkMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id is sc_unregister but the field is mScUnregister. The description string uses the
    // field name, so an error message names the field, not the id.
    view = Utils.findRequiredView(source, R.id.sc_unregister, "field 'mScUnregister' and method 'onViewClicked'");
    target.mScUnregister = Utils.castView(view, R.id.sc_unregister, "field 'mScUnregister'", SettingConfig.class);
    viewUnregister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a click handler, so no view is kept for it and unbind() only nulls the field.
    target.mLlUnregister = Utils.findRequiredViewAsType(source, R.id.ll_unregister, "field 'mLlUnregister'", LinearLayout.class);
    target.tv_version_number = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tv_version_number'", TextView.class);
    // The field name differs from the layout id. Renaming the id in the layout must be matched
    // here, not in the field.
    target.iv_red_point = Utils.findRequiredViewAsType(source, R.id.iv_red_point_new_version, "field 'iv_red_point'", ImageView.class);
    // Cast to LinearLayout, so the layout must use a LinearLayout or a subclass of it for this id,
    // or construction throws.
    view = Utils.findRequiredView(source, R.id.ll_setting_update, "field 'll_setting_update' and method 'onViewClicked'");
    target.ll_setting_update = Utils.castView(view, R.id.ll_setting_update, "field 'll_setting_update'", LinearLayout.class);
    viewSettingUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The logout row is a LinearLayout, not a SettingConfig. onViewClicked gets it as a plain View
    // either way.
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", LinearLayout.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views, with no listener and no kept reference.
    target.tvSettingsCompleteness = Utils.findRequiredViewAsType(source, R.id.tv_settings_completeness, "field 'tvSettingsCompleteness'", TextView.class);
    target.llSettingInfoCompleteness = Utils.findRequiredViewAsType(source, R.id.ll_setting_info_completeness, "field 'llSettingInfoCompleteness'", LinearLayout.class);
    // The clickable info row, distinct from llSettingInfoCompleteness bound just above it.
    view = Utils.findRequiredView(source, R.id.ll_setting_info, "field 'llSettingInfo' and method 'onViewClicked'");
    target.llSettingInfo = Utils.castView(view, R.id.ll_setting_info, "field 'llSettingInfo'", LinearLayout.class);
    viewSettingInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as the other SettingConfig rows: bound into a field, kept, and given a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.sc_settings_privacy, "field 'sc_settings_privacy' and method 'onViewClicked'");
    target.sc_settings_privacy = Utils.castView(view, R.id.sc_settings_privacy, "field 'sc_settings_privacy'", SettingConfig.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_setting_privacy_protocol, "field 'sc_setting_privacy_protocol' and method 'onViewClicked'");
    target.sc_setting_privacy_protocol = Utils.castView(view, R.id.sc_setting_privacy_protocol, "field 'sc_setting_privacy_protocol'", SettingConfig.class);
    viewPrivacyProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three are looked up as plain View with no type check, so any view type in the layout
    // satisfies them.
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
    target.mManageVip = Utils.findRequiredView(source, R.id.v_manage_vip, "field 'mManageVip'");
    // A TextView is made clickable here by the listener alone. The layout does not need to mark it
    // clickable.
    view = Utils.findRequiredView(source, R.id.tv_filings, "field 'tvFilings' and method 'onViewClicked'");
    target.tvFilings = Utils.castView(view, R.id.tv_filings, "field 'tvFilings'", TextView.class);
    viewFilings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_custom_service, "field 'scCustomService' and method 'onViewClicked'");
    target.scCustomService = Utils.castView(view, R.id.sc_custom_service, "field 'scCustomService'", SettingConfig.class);
    viewCustomService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no listener. Its clickable counterpart is scMaskedCtr on the next
    // lookup.
    target.mMaskedCtr = Utils.findRequiredView(source, R.id.v_masked_ctr, "field 'mMaskedCtr'");
    view = Utils.findRequiredView(source, R.id.sc_settings_masked_ctr, "field 'scMaskedCtr' and method 'onViewClicked'");
    target.scMaskedCtr = Utils.castView(view, R.id.sc_settings_masked_ctr, "field 'scMaskedCtr'", SettingConfig.class);
    viewMaskedCtr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The five rows from here on are bound only for clicks. The activity has no field for them, so
    // unbind() touches just their listeners.
    view = Utils.findRequiredView(source, R.id.sc_collection_info, "method 'onViewClicked'");
    // This private field is the only reference to the view, so it must be kept for unbind() to
    // clear its listener.
    viewCollectionInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only row, routed to the same onViewClicked as every other row.
    view = Utils.findRequiredView(source, R.id.sc_sdk_list, "method 'onViewClicked'");
    viewSdkList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only row with no activity field, so the activity can see it only through the View
    // passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.sc_community_convention, "method 'onViewClicked'");
    viewCommunityConvention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Click-only row. A missing id here still aborts the constructor, as with every other required
    // lookup.
    view = Utils.findRequiredView(source, R.id.sc_certificate_illumination, "method 'onViewClicked'");
    viewCertificateIllumination = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last lookup. Only when it succeeds has every kept view that unbind() uses been set.
    view = Utils.findRequiredView(source, R.id.sc_clear_cache, "method 'onViewClicked'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it, so that the fields and listeners set here are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields below can still be reached after this.target is cleared.
    Setting2Activity target = this.target;
    // A second unbind() throws, because the first one sets target to null before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so even if a later line threw, a repeat call would hit the
    // check above rather than run again.
    this.target = null;

    // Every field set in the constructor is nulled, so reading a view through target after
    // unbind() gives null.
    target.toolbar = null;
    // The order here does not matter, since each line sets only one field to null.
    target.sc_settings_message_push = null;
    target.sc_settings_gestures_password = null;
    target.sc_settings_dark_mode = null;
    target.mScUnregister = null;
    target.mLlUnregister = null;
    target.tv_version_number = null;
    target.iv_red_point = null;
    target.ll_setting_update = null;
    target.logout = null;
    target.tvSettingsCompleteness = null;
    target.llSettingInfoCompleteness = null;
    target.llSettingInfo = null;
    target.sc_settings_privacy = null;
    target.sc_setting_privacy_protocol = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
    target.mManageVip = null;
    target.tvFilings = null;
    target.scCustomService = null;
    target.mMaskedCtr = null;
    // The activity keeps its own fields after this. Only their values become null, so code that
    // reads them later must allow for null.
    target.scMaskedCtr = null;

    // Removing the listeners drops each view's hold on the activity through the captured target.
    // The kept views are never null here, since the constructor either set each one or threw.
    viewMessagePush.setOnClickListener(null);
    // Nulling the kept field also drops this binding object's own reference to the view.
    viewMessagePush = null;
    viewGesturesPassword.setOnClickListener(null);
    viewGesturesPassword = null;
    viewDarkMode.setOnClickListener(null);
    viewDarkMode = null;
    viewUnregister.setOnClickListener(null);
    viewUnregister = null;
    viewSettingUpdate.setOnClickListener(null);
    viewSettingUpdate = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewSettingInfo.setOnClickListener(null);
    viewSettingInfo = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewPrivacyProtocol.setOnClickListener(null);
    viewPrivacyProtocol = null;
    viewFilings.setOnClickListener(null);
    viewFilings = null;
    viewCustomService.setOnClickListener(null);
    viewCustomService = null;
    viewMaskedCtr.setOnClickListener(null);
    viewMaskedCtr = null;
    // The click-only rows are cleared the same way, though they were never copied into the
    // activity.
    viewCollectionInfo.setOnClickListener(null);
    viewCollectionInfo = null;
    viewSdkList.setOnClickListener(null);
    viewSdkList = null;
    viewCommunityConvention.setOnClickListener(null);
    viewCommunityConvention = null;
    viewCertificateIllumination.setOnClickListener(null);
    viewCertificateIllumination = null;
    viewClearCache.setOnClickListener(null);
    // After this, the binding holds no views and no activity. A further unbind() stops at the
    // null-target check.
    viewClearCache = null;
  }
}
