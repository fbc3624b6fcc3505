/*
 * Looks up the views of InformationActivity's layout under the given source view, stores each in
 * the matching activity field, and sends clicks on seventeen of them to the activity's one
 * onViewClicked(View) handler. The constructor does all binding at once. unbind() undoes it: it
 * clears the activity fields, then removes each stored click listener. The target field acts as
 * the guard between the two, so unbind works only once per binding. Views that get a listener are
 * also kept in a private field here, because unbind has to reach them again after the activity's
 * own fields are cleared.
 */
package com.app.activity.me.editinfo.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Holds one binding between a single InformationActivity and its inflated layout, and returns it
 * to callers as an Unbinder.
 */
public class InformationActivity_ViewBinding
  implements Unbinder
{
  /**
   * Set by the constructor and cleared by unbind; while it is null the binding counts as released.
   */
  private InformationActivity target;
  /**
   * This field and the sixteen below keep the views that have a click listener, so unbind can
   * detach each listener after the activity fields are nulled.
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
   * Must run on the UI thread with the root view that holds every listed id; any required id that
   * is missing, or a view of the wrong class, stops the binding with an exception.
   */
  @UiThread
  public InformationActivity_ViewBinding(final InformationActivity target, View source)
  {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    // The description names both the field and the handler, so a lookup failure message shows
    // which binding broke.
    View view = Utils.findRequiredView(source, R.id.iv_author, "field 'ivAuthor' and method 'onViewClicked'");
    target.ivAuthor = Utils.castView(view, R.id.iv_author, "field 'ivAuthor'", ImageView.class);
    // Kept here so unbind can detach the listener even after target.ivAuthor has been set to null.
    viewIvAuthor = view;
    // The debouncing listener collapses rapid repeat clicks into one, and it passes the clicked
    // view on so the single handler can tell the seventeen sources apart.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // These five views are looked up and cast in one step; with no listener, no copy is kept for
    // unbind.
    target.rlAuthorImage = Utils.findRequiredViewAsType(source, R.id.rl_author_image, "field 'rlAuthorImage'", RCRelativeLayout.class);
    target.ivMeLevel = Utils.findRequiredViewAsType(source, R.id.iv_me_level, "field 'ivMeLevel'", ImageView.class);
    target.llAuthorLevel = Utils.findRequiredViewAsType(source, R.id.ll_author_level, "field 'llAuthorLevel'", RelativeLayout.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvCompleteness = Utils.findRequiredViewAsType(source, R.id.tv_completeness, "field 'tvCompleteness'", TextView.class);
    // The local view is reused for each clickable view, and each block stores it in its own field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.sc_author_name, "field 'scAuthorName' and method 'onViewClicked'");
    target.scAuthorName = Utils.castView(view, R.id.sc_author_name, "field 'scAuthorName'", SettingConfig.class);
    viewScAuthorName = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_qq, "field 'scAuthorQq' and method 'onViewClicked'");
    target.scAuthorQq = Utils.castView(view, R.id.sc_author_qq, "field 'scAuthorQq'", SettingConfig.class);
    viewScAuthorQq = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_email, "field 'scAuthorEmail' and method 'onViewClicked'");
    target.scAuthorEmail = Utils.castView(view, R.id.sc_author_email, "field 'scAuthorEmail'", SettingConfig.class);
    viewScAuthorEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_publish_state, "field 'scAuthorPublishState' and method 'onViewClicked'");
    target.scAuthorPublishState = Utils.castView(view, R.id.sc_author_publish_state, "field 'scAuthorPublishState'", SettingConfig.class);
    viewScAuthorPublishState = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_association, "field 'scAuthorAssociation' and method 'onViewClicked'");
    target.scAuthorAssociation = Utils.castView(view, R.id.sc_author_association, "field 'scAuthorAssociation'", SettingConfig.class);
    viewScAuthorAssociation = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // The certificate row and, further down, the certificate section header both feed the same
    // handler, so the handler has to branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.sc_author_cert, "field 'scAuthorCert' and method 'onViewClicked'");
    target.scAuthorCert = Utils.castView(view, R.id.sc_author_cert, "field 'scAuthorCert'", SettingConfig.class);
    viewScAuthorCert = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_work_status, "field 'scAuthorWorkStatus' and method 'onViewClicked'");
    target.scAuthorWorkStatus = Utils.castView(view, R.id.sc_author_work_status, "field 'scAuthorWorkStatus'", SettingConfig.class);
    viewScAuthorWorkStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_job, "field 'scAuthorJob' and method 'onViewClicked'");
    target.scAuthorJob = Utils.castView(view, R.id.sc_author_job, "field 'scAuthorJob'", SettingConfig.class);
    viewScAuthorJob = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_degree, "field 'scAuthorDegree' and method 'onViewClicked'");
    target.scAuthorDegree = Utils.castView(view, R.id.sc_author_degree, "field 'scAuthorDegree'", SettingConfig.class);
    viewScAuthorDegree = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_school, "field 'scAuthorSchool' and method 'onViewClicked'");
    target.scAuthorSchool = Utils.castView(view, R.id.sc_author_school, "field 'scAuthorSchool'", SettingConfig.class);
    viewScAuthorSchool = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sc_author_bank, "field 'scAuthorBank' and method 'onViewClicked'");
    target.scAuthorBank = Utils.castView(view, R.id.sc_author_bank, "field 'scAuthorBank'", SettingConfig.class);
    viewScAuthorBank = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // Two plain image lookups; they sit between the clickable rows and the section headers, and
    // neither gets a listener.
    target.ivCompleteness = Utils.findRequiredViewAsType(source, R.id.iv_completeness, "field 'ivCompleteness'", ImageView.class);
    target.ivAuthorInfo = Utils.findRequiredViewAsType(source, R.id.iv_author_info, "field 'ivAuthorInfo'", ImageView.class);
    // llAuthorInfo is clickable, but the llAuthorInfoContent container bound next to it is not;
    // only the header gets a listener.
    view = Utils.findRequiredView(source, R.id.ll_author_info, "field 'llAuthorInfo' and method 'onViewClicked'");
    target.llAuthorInfo = Utils.castView(view, R.id.ll_author_info, "field 'llAuthorInfo'", LinearLayout.class);
    viewLlAuthorInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // A content container with no listener, so unbind only has to null the activity field for it.
    target.llAuthorInfoContent = Utils.findRequiredViewAsType(source, R.id.ll_author_info_content, "field 'llAuthorInfoContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_author_cert, "field 'llAuthorCert' and method 'onViewClicked'");
    target.llAuthorCert = Utils.castView(view, R.id.ll_author_cert, "field 'llAuthorCert'", LinearLayout.class);
    viewLlAuthorCert = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_author_education_job, "field 'llAuthorEducationJob' and method 'onViewClicked'");
    target.llAuthorEducationJob = Utils.castView(view, R.id.ll_author_education_job, "field 'llAuthorEducationJob'", LinearLayout.class);
    viewLlAuthorEducationJob = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_author_bank, "field 'llAuthorBank' and method 'onViewClicked'");
    target.llAuthorBank = Utils.castView(view, R.id.ll_author_bank, "field 'llAuthorBank'", LinearLayout.class);
    viewLlAuthorBank = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // The image and content views from here to llAuthorJob are all plain bindings with no listener
    // and no stored copy.
    target.ivAuthorCert = Utils.findRequiredViewAsType(source, R.id.iv_author_cert, "field 'ivAuthorCert'", ImageView.class);
    target.llAuthorCertContent = Utils.findRequiredViewAsType(source, R.id.ll_author_cert_content, "field 'llAuthorCertContent'", LinearLayout.class);
    target.ivAuthorEducationJob = Utils.findRequiredViewAsType(source, R.id.iv_author_education_job, "field 'ivAuthorEducationJob'", ImageView.class);
    target.ivAuthorBank = Utils.findRequiredViewAsType(source, R.id.iv_author_bank, "field 'ivAuthorBank'", ImageView.class);
    target.llAuthorBankContent = Utils.findRequiredViewAsType(source, R.id.ll_author_bank_content, "field 'llAuthorBankContent'", LinearLayout.class);
    target.llAuthorEducationJobContent = Utils.findRequiredViewAsType(source, R.id.ll_author_education_job_content, "field 'llAuthorEducationJobContent'", LinearLayout.class);
    target.llBank = Utils.findRequiredViewAsType(source, R.id.ll_bank, "field 'llBank'", LinearLayout.class);
    target.llAuthorJob = Utils.findRequiredViewAsType(source, R.id.ll_author_job, "field 'llAuthorJob'", LinearLayout.class);
    // Sex is the last clickable view bound; its block has the same shape as the other setting
    // rows.
    view = Utils.findRequiredView(source, R.id.sc_author_sex, "field 'scAuthorSex' and method 'onViewClicked'");
    target.scAuthorSex = Utils.castView(view, R.id.sc_author_sex, "field 'scAuthorSex'", SettingConfig.class);
    viewScAuthorSex = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
  }
  
  /**
   * Releases the binding; a second call throws because target is already null, and the caller's
   * super-call contract is marked with CallSuper.
   */
  @Override
  @CallSuper
  public void unbind()
  {
    // The target is copied to a local before the field is cleared, so the rest of the method can
    // still reach the activity.
    InformationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else means a repeat call fails at the check above, not
    // partway through.
    this.target = null;
    // Nulling every bound field drops the activity's references to the view tree; these lines
    // cover the seventeen clickable views and the seventeen plain ones.
    target.toolbar = null;
    target.ivAuthor = null;
    target.rlAuthorImage = null;
    target.ivMeLevel = null;
    target.llAuthorLevel = null;
    target.tvLabel = null;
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
    // Each anonymous listener holds the final target parameter, so removing the listener keeps the
    // views from holding on to the activity; the stored view field is then cleared as well.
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
    // The last listener removed, matching the last one set in the constructor.
    viewScAuthorSex.setOnClickListener(null);
    viewScAuthorSex = null;
  }
}
