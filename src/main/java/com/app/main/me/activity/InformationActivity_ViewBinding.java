/*
 * Looks up the views of an InformationActivity layout by resource id, stores them on the activity,
 * and releases them again in unbind. The constructor casts each required view to the type of its
 * target field. Seventeen of those views also get a debounced click listener, and every one of
 * these forwards to the target's single onViewClicked(View). The binding keeps its own reference
 * to each clickable view, so unbind can detach the listeners after it has nulled the target's
 * fields. The constructor must run on the UI thread once source holds the inflated layout, and
 * unbind may run only once per binding.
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

import com.app.view.RCView.RCRelativeLayout;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

/**
 * Holds the activity only until unbind runs. From then on a null target means the binding has
 * already been released.
 */
public class InformationActivity_ViewBinding implements Unbinder {
  private InformationActivity target;

  /**
   * Each view* field below holds the same object that was stored on the target. It is kept here
   * only so unbind can still remove the click listener after the target's fields have been set to
   * null.
   */
  private View viewIvAuthor;

  private View viewScAuthorName;

  private View viewScAuthorQq;

  private View viewScAuthorEmail;

  private View viewScAuthorPublishState;

  private View viewScAuthorAssociation;

  private View viewScAuthorCert;

  private View viewScAuthorWorkStatus;

  private View viewScAuthorJob;

  private View viewScAuthorDegree;

  private View viewScAuthorSchool;

  private View viewScAuthorBank;

  private View viewLlAuthorInfo;

  private View viewLlAuthorCert;

  private View viewLlAuthorEducationJob;

  private View viewLlAuthorBank;

  private View viewScAuthorSex;

  /**
   * If an id is missing from source, or its view is not of the requested class, this throws
   * IllegalStateException and the message includes the quoted field description. So a layout
   * change that drops or retypes any of these ids fails when the views are bound, not when they
   * are first used.
   */
  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    // A scratch variable reused for every clickable view. It holds the uncast view so the listener
    // can be attached to it, and so it can be saved in the matching view* field after the cast
    // result goes to the target.
    View view;
    // findRequiredView and castView are used here instead of findRequiredViewAsType because the
    // uncast view is still needed afterwards. The description names both the field and the click
    // method, so an error for a missing id reports both uses.
    target.ivAuthor = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_author, "field 'ivAuthor' and method 'onViewClicked'"), R.id.iv_author, "field 'ivAuthor'", ImageView.class);
    viewIvAuthor = view;
    // ButterKnife's DebouncingOnClickListener drops any click that arrives before the main thread
    // has re-enabled it after the previous click. That enabled flag is shared by all such
    // listeners, so two near-simultaneous taps on different rows trigger onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself, so the one handler on the activity receives the same
        // View object for whichever of the seventeen sources was tapped.
        target.onViewClicked(v);
      }
    });
    // These lookups attach no listener, so the one-step find-and-cast is enough; nothing here
    // needs the uncast view afterwards.
    target.rlAuthorImage = Utils.findRequiredViewAsType(source, R.id.rl_author_image, "field 'rlAuthorImage'", RCRelativeLayout.class);
    target.ivMeLevel = Utils.findRequiredViewAsType(source, R.id.iv_me_level, "field 'ivMeLevel'", ImageView.class);
    target.ivMeLabel = Utils.findRequiredViewAsType(source, R.id.iv_me_label, "field 'ivMeLabel'", ImageView.class);
    target.tvCompleteness = Utils.findRequiredViewAsType(source, R.id.tv_completeness, "field 'tvCompleteness'", TextView.class);
    // From here through scAuthorBank, each SettingConfig row follows the ivAuthor pattern: the
    // cast view goes into the target field, the raw view into a binding field, and a listener that
    // forwards to onViewClicked is attached.
    target.scAuthorName = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_name, "field 'scAuthorName' and method 'onViewClicked'"), R.id.sc_author_name, "field 'scAuthorName'", SettingConfig.class);
    viewScAuthorName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorQq = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_qq, "field 'scAuthorQq' and method 'onViewClicked'"), R.id.sc_author_qq, "field 'scAuthorQq'", SettingConfig.class);
    viewScAuthorQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorEmail = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_email, "field 'scAuthorEmail' and method 'onViewClicked'"), R.id.sc_author_email, "field 'scAuthorEmail'", SettingConfig.class);
    viewScAuthorEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorPublishState = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_publish_state, "field 'scAuthorPublishState' and method 'onViewClicked'"), R.id.sc_author_publish_state, "field 'scAuthorPublishState'", SettingConfig.class);
    viewScAuthorPublishState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorAssociation = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_association, "field 'scAuthorAssociation' and method 'onViewClicked'"), R.id.sc_author_association, "field 'scAuthorAssociation'", SettingConfig.class);
    viewScAuthorAssociation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorCert = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_cert, "field 'scAuthorCert' and method 'onViewClicked'"), R.id.sc_author_cert, "field 'scAuthorCert'", SettingConfig.class);
    viewScAuthorCert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorWorkStatus = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_work_status, "field 'scAuthorWorkStatus' and method 'onViewClicked'"), R.id.sc_author_work_status, "field 'scAuthorWorkStatus'", SettingConfig.class);
    viewScAuthorWorkStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorJob = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_job, "field 'scAuthorJob' and method 'onViewClicked'"), R.id.sc_author_job, "field 'scAuthorJob'", SettingConfig.class);
    viewScAuthorJob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorDegree = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_degree, "field 'scAuthorDegree' and method 'onViewClicked'"), R.id.sc_author_degree, "field 'scAuthorDegree'", SettingConfig.class);
    viewScAuthorDegree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorSchool = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_school, "field 'scAuthorSchool' and method 'onViewClicked'"), R.id.sc_author_school, "field 'scAuthorSchool'", SettingConfig.class);
    viewScAuthorSchool = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scAuthorBank = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_bank, "field 'scAuthorBank' and method 'onViewClicked'"), R.id.sc_author_bank, "field 'scAuthorBank'", SettingConfig.class);
    viewScAuthorBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The completeness and section icons are bound for display only and get no listener.
    target.ivCompleteness = Utils.findRequiredViewAsType(source, R.id.iv_completeness, "field 'ivCompleteness'", ImageView.class);
    target.ivAuthorInfo = Utils.findRequiredViewAsType(source, R.id.iv_author_info, "field 'ivAuthorInfo'", ImageView.class);
    // The llAuthor* section containers are LinearLayouts that take part in the click routing,
    // while their llAuthor*Content siblings, bound next to them, do not.
    target.llAuthorInfo = Utils.castView(view = Utils.findRequiredView(source, R.id.ll_author_info, "field 'llAuthorInfo' and method 'onViewClicked'"), R.id.ll_author_info, "field 'llAuthorInfo'", LinearLayout.class);
    viewLlAuthorInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Content containers are plain lookups. Only the header container of each section forwards
    // clicks.
    target.llAuthorInfoContent = Utils.findRequiredViewAsType(source, R.id.ll_author_info_content, "field 'llAuthorInfoContent'", LinearLayout.class);
    target.llAuthorCert = Utils.castView(view = Utils.findRequiredView(source, R.id.ll_author_cert, "field 'llAuthorCert' and method 'onViewClicked'"), R.id.ll_author_cert, "field 'llAuthorCert'", LinearLayout.class);
    viewLlAuthorCert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAuthorEducationJob = Utils.castView(view = Utils.findRequiredView(source, R.id.ll_author_education_job, "field 'llAuthorEducationJob' and method 'onViewClicked'"), R.id.ll_author_education_job, "field 'llAuthorEducationJob'", LinearLayout.class);
    viewLlAuthorEducationJob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAuthorBank = Utils.castView(view = Utils.findRequiredView(source, R.id.ll_author_bank, "field 'llAuthorBank' and method 'onViewClicked'"), R.id.ll_author_bank, "field 'llAuthorBank'", LinearLayout.class);
    viewLlAuthorBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining icons and content containers of the cert, education-job and bank sections,
    // along with llBank and llAuthorJob, are bound without listeners.
    target.ivAuthorCert = Utils.findRequiredViewAsType(source, R.id.iv_author_cert, "field 'ivAuthorCert'", ImageView.class);
    target.llAuthorCertContent = Utils.findRequiredViewAsType(source, R.id.ll_author_cert_content, "field 'llAuthorCertContent'", LinearLayout.class);
    target.ivAuthorEducationJob = Utils.findRequiredViewAsType(source, R.id.iv_author_education_job, "field 'ivAuthorEducationJob'", ImageView.class);
    target.ivAuthorBank = Utils.findRequiredViewAsType(source, R.id.iv_author_bank, "field 'ivAuthorBank'", ImageView.class);
    target.llAuthorBankContent = Utils.findRequiredViewAsType(source, R.id.ll_author_bank_content, "field 'llAuthorBankContent'", LinearLayout.class);
    target.llAuthorEducationJobContent = Utils.findRequiredViewAsType(source, R.id.ll_author_education_job_content, "field 'llAuthorEducationJobContent'", LinearLayout.class);
    target.llBank = Utils.findRequiredViewAsType(source, R.id.ll_bank, "field 'llBank'", LinearLayout.class);
    target.llAuthorJob = Utils.findRequiredViewAsType(source, R.id.ll_author_job, "field 'llAuthorJob'", LinearLayout.class);
    // scAuthorSex uses the same listener pattern even though it is bound after the section
    // containers. Each lookup is independent of the others, so their order here has no effect on
    // the result.
    target.scAuthorSex = Utils.castView(view = Utils.findRequiredView(source, R.id.sc_author_sex, "field 'scAuthorSex' and method 'onViewClicked'"), R.id.sc_author_sex, "field 'scAuthorSex'", SettingConfig.class);
    viewScAuthorSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as plain View with no cast, but findRequiredView still throws if either toolbar id is
    // absent from the layout.
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
    target.llTest = Utils.findRequiredViewAsType(source, R.id.ll_test, "field 'llTest'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local, then clears this.target before anything else. A second call
    // therefore reaches the IllegalStateException and never touches fields that are already null.
    InformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the activity holds no references to these views. Any activity code that
    // reads one of these fields after unbind gets null.
    target.toolbar = null;
    target.ivAuthor = null;
    target.rlAuthorImage = null;
    target.ivMeLevel = null;
    target.ivMeLabel = null;
    target.tvCompleteness = null;
    target.scAuthorName = null;
    target.scAuthorQq = null;
    target.scAuthorEmail = null;
    target.scAuthorPublishState = null;
    target.scAuthorAssociation = null;
    target.scAuthorCert = null;
    target.scAuthorWorkStatus = null;
    target.scAuthorJob = null;
    target.scAuthorDegree = null;
    target.scAuthorSchool = null;
    target.scAuthorBank = null;
    target.ivCompleteness = null;
    target.ivAuthorInfo = null;
    target.llAuthorInfo = null;
    target.llAuthorInfoContent = null;
    target.llAuthorCert = null;
    target.llAuthorEducationJob = null;
    target.llAuthorBank = null;
    target.ivAuthorCert = null;
    target.llAuthorCertContent = null;
    target.ivAuthorEducationJob = null;
    target.ivAuthorBank = null;
    target.llAuthorBankContent = null;
    target.llAuthorEducationJobContent = null;
    target.llBank = null;
    target.llAuthorJob = null;
    target.scAuthorSex = null;
    target.mTbShadow = null;
    target.mTbDivider = null;
    target.llTest = null;

    // Listeners are removed through the binding's own references because the target fields were
    // just cleared. Each anonymous listener captures target, so leaving one attached would keep
    // the activity reachable from that view.
    viewIvAuthor.setOnClickListener(null);
    viewIvAuthor = null;
    viewScAuthorName.setOnClickListener(null);
    viewScAuthorName = null;
    viewScAuthorQq.setOnClickListener(null);
    viewScAuthorQq = null;
    viewScAuthorEmail.setOnClickListener(null);
    viewScAuthorEmail = null;
    viewScAuthorPublishState.setOnClickListener(null);
    viewScAuthorPublishState = null;
    viewScAuthorAssociation.setOnClickListener(null);
    viewScAuthorAssociation = null;
    viewScAuthorCert.setOnClickListener(null);
    viewScAuthorCert = null;
    viewScAuthorWorkStatus.setOnClickListener(null);
    viewScAuthorWorkStatus = null;
    viewScAuthorJob.setOnClickListener(null);
    viewScAuthorJob = null;
    viewScAuthorDegree.setOnClickListener(null);
    viewScAuthorDegree = null;
    viewScAuthorSchool.setOnClickListener(null);
    viewScAuthorSchool = null;
    viewScAuthorBank.setOnClickListener(null);
    viewScAuthorBank = null;
    viewLlAuthorInfo.setOnClickListener(null);
    viewLlAuthorInfo = null;
    viewLlAuthorCert.setOnClickListener(null);
    viewLlAuthorCert = null;
    viewLlAuthorEducationJob.setOnClickListener(null);
    viewLlAuthorEducationJob = null;
    viewLlAuthorBank.setOnClickListener(null);
    viewLlAuthorBank = null;
    viewScAuthorSex.setOnClickListener(null);
    viewScAuthorSex = null;
  }
}
