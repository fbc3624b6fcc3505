/*
 * Shows a live-show member's card as a full-width dialog anchored to the bottom of the screen,
 * with a nickname, an avatar and moderation buttons. Each start clears the views, then bindData
 * reads the MemberDetail from the base class, fills in the nickname and stores its AuthorityCmd.
 * That field chooses the report button's label and action and whether the add-black button
 * appears. ShutUpResultListener flips it after a successful mute or unmute and shows the error_net
 * string as a toast on failure.
 */
package com.app.live.AuthorCard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qq.reader.liveshow.custom.usercard.AuthorityCmd;
import com.qq.reader.liveshow.custom.usercard.MemberDetail;
import com.qq.reader.liveshow.utils.LiveUserActionHelper;
import com.qq.reader.liveshow.views.customviews.BaseMemberInfoDialog;
import com.ixlefen.authorapp.R;

public class MemberDetailDialog extends BaseMemberInfoDialog {
    @BindView(R.id.author_name) public TextView authorName;
    @BindView(R.id.addblack) public TextView addBlack;
    @BindView(R.id.report) public TextView report;
    @BindView(R.id.avatar) public AvatarImage avatar;
    @BindView(com.ixlefen.push.R.id.action) public RelativeLayout actionLayout;

    private Activity activity;
    /**
     * This field is read by ReportClickListener at tap time and rewritten by ShutUpResultListener.
     */
    private AuthorityCmd authorityCmd;
    /**
     * Set in bindData. The click listeners are attached only after it is non-null, and they read
     * its user id.
     */
    private MemberDetail memberDetail;

    /**
     * The layout must be set before ButterKnife.bind can find the views in it.
     */
    public MemberDetailDialog(Activity activity, int themeResid) {
        super(activity, themeResid);
        this.activity = activity;
        setContentView(R.layout.dialog_live_member);
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.liveshowDialogAnim);
    }

    /**
     * Clears whatever an earlier member left behind before the new detail is bound.
     */
    private void resetViews() {
        avatar.setImageResource(R.drawable.author_page_default_icon);
        authorName.setText("");
        hideActions();
    }

    /**
     * This runs every time the dialog is shown; the reset must come first, or it would erase the
     * freshly bound data.
     */
    @Override
    protected void onStart() {
        super.onStart();
        resetViews();
        bindData();
    }

    /**
     * With no detail, the card stays in its reset state and both buttons stay hidden.
     */
    private void bindData() {
        memberDetail = getMemberDetail();
        if (memberDetail == null) {
            return;
        }
        authorName.setText(memberDetail.getNickName());

        // The image goes to a SimpleTarget, which only sets a finished drawable; otherwise the
        // avatar keeps the default icon from resetViews.
        Glide.with(activity).load("")
                .apply(new RequestOptions().placeholder(R.drawable.author_page_default_icon).error(R.drawable.author_page_default_icon))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        avatar.setImageDrawable(drawable);
                    }
                });
        // The authority is stored before updateAuthorityButtons, because that method switches on
        // it.
        authorityCmd = memberDetail.getAuthorityCmd();
        updateAuthorityButtons();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns without showing while the activity is finishing. Exceptions from window setup or
     * from super.show are printed, not rethrown.
     */
    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Full-width dialog anchored to the bottom-left corner
            Window dialogWindow = getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.x = 0;
            lp.y = 0;

            // Color 0 is fully transparent, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps both buttons' space in the layout while no authority is known.
     */
    private void hideActions() {
        report.setText(" ");
        report.setVisibility(View.INVISIBLE);
        addBlack.setVisibility(View.INVISIBLE);
    }

    /**
     * REPORT, SHOTUP and UNSHOTUP show only the report button with the matching label, and the
     * _BLACK variants also show add-black. Any other value keeps report hidden. Listeners are
     * attached in every case.
     */
    private void updateAuthorityButtons() {
        if (memberDetail == null) {
            return;
        }
        switch (authorityCmd) {
            case REPORT:
                report.setText("举报");
                report.setVisibility(View.VISIBLE);
                break;
            case SHOTUP:
                report.setText("禁言");
                report.setVisibility(View.VISIBLE);
                break;
            case UNSHOTUP:
                report.setText("解禁");
                report.setVisibility(View.VISIBLE);
                break;
            case SHOTUP_BLACK:
                report.setText("禁言");
                report.setVisibility(View.VISIBLE);
                addBlack.setVisibility(View.VISIBLE);
                break;
            case UNSHOTUP_BLACK:
                report.setText("解禁");
                report.setVisibility(View.VISIBLE);
                addBlack.setVisibility(View.VISIBLE);
                break;
            default:
                report.setVisibility(View.INVISIBLE);
                break;
        }
        report.setOnClickListener(new ReportClickListener());
        addBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kicks the member out by user id, with no result listener.
                LiveUserActionHelper.kickOut(activity, memberDetail.getUserId(), null);
            }
        });
    }

    /**
     * Acts on authorityCmd as it is at the moment of the tap, so after a successful mute the same
     * button unmutes. A mute passes Integer.MAX_VALUE and an unmute passes 0 as the third
     * argument.
     */
    private class ReportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (authorityCmd) {
                case REPORT:
                    LiveUserActionHelper.report(activity, memberDetail.getUserId(), null);
                    break;
                case SHOTUP:
                case SHOTUP_BLACK:
                    LiveUserActionHelper.shutUp(activity, memberDetail.getUserId(), Integer.MAX_VALUE, new ShutUpResultListener());
                    break;
                case UNSHOTUP:
                case UNSHOTUP_BLACK:
                    LiveUserActionHelper.shutUp(activity, memberDetail.getUserId(), 0, new ShutUpResultListener());
                    break;
            }
        }
    }

    // Flips the report button and the authority state after a shut-up / un-shut-up action
    private class ShutUpResultListener implements LiveUserActionHelper.ActionResultListener {
        /**
         * When shutUp is true, SHOTUP_BLACK becomes UNSHOTUP_BLACK and any other state becomes
         * UNSHOTUP. When it is false, UNSHOTUP_BLACK becomes SHOTUP_BLACK and any other state
         * becomes SHOTUP. Only the label changes; visibility is untouched.
         */
        @Override
        public void onSuccess(boolean shutUp) {
            if (shutUp) {
                report.setText("解禁");
                if (authorityCmd == AuthorityCmd.SHOTUP_BLACK) {
                    authorityCmd = AuthorityCmd.UNSHOTUP_BLACK;
                } else {
                    authorityCmd = AuthorityCmd.UNSHOTUP;
                }
            } else {
                report.setText("禁言");
                if (authorityCmd == AuthorityCmd.UNSHOTUP_BLACK) {
                    authorityCmd = AuthorityCmd.SHOTUP_BLACK;
                } else {
                    authorityCmd = AuthorityCmd.SHOTUP;
                }
            }
        }

        /**
         * The label and state stay as they were; only a toast of the error_net string appears.
         */
        @Override
        public void onFailure() {
            ToastHelper.showResToast(R.string.error_net);
        }
    }
}
