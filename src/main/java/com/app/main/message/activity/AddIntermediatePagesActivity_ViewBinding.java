/*
 * Wires the mid-page editor activity to its layout. The constructor looks up each required view in
 * source and stores it in the activity's fields. It gives every id in CLICK_IDS a debouncing
 * listener, and it attaches a focus listener and a text watcher to the content field. unbind
 * undoes this once. It detaches every listener it set, drops its own references and nulls the
 * activity's fields; a second call throws.
 */
package com.app.main.message.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.main.message.other.UploadIntermediatePageLoadingView;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

/**
 * Binds the mid-page editor's views into its fields and sends their clicks to onViewClicked, and
 * the content field's focus and text changes to their handlers; ButterKnife.bind loads it by name.
 */
public class AddIntermediatePagesActivity_ViewBinding implements Unbinder {
    /**
     * The views whose taps go to onViewClicked.
     */
    private static final int[] CLICK_IDS = {R.id.toolbar, R.id.iv_image, R.id.sc_book, R.id.sc_activity,
            R.id.sc_type, R.id.sc_reward, R.id.iv_delete, R.id.iv_check_sync, R.id.rl_added_audio,
            R.id.iv_added_audio_delete, R.id.rl_added_vote, R.id.iv_added_vote_delete, R.id.iv_audio,
            R.id.iv_vote, R.id.sc_chapter, R.id.bottom_bar, R.id.content_layout};

    /**
     * Non-null from construction until unbind, which uses it as the bound flag.
     */
    private AddIntermediatePagesActivity target;
    /**
     * The views found for CLICK_IDS, index for index, kept so unbind can remove their click
     * listeners.
     */
    private View[] clickViews;
    /**
     * Kept apart from target.etContent so unbind can detach both listeners from the very view they
     * were set on.
     */
    private View viewEtContent;
    /**
     * The same instance must be kept, since removeTextChangedListener removes only the watcher
     * object that was added.
     */
    private TextWatcher etContentTextWatcher;

    @UiThread
    public AddIntermediatePagesActivity_ViewBinding(final AddIntermediatePagesActivity target, View source) {
        this.target = target;
        // findRequiredView throws when source has no view with the id, naming the field in its
        // message, so a layout missing any of these ids fails here and not later as a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
        // The AsType lookups also cast, and throw with the field's name when the view has another
        // class.
        target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", NestedScrollView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.scBook = Utils.findRequiredViewAsType(source, R.id.sc_book, "field 'scBook'", SettingConfig.class);
        target.scActivity = Utils.findRequiredViewAsType(source, R.id.sc_activity, "field 'scActivity'", SettingConfig.class);
        target.scChapter = Utils.findRequiredViewAsType(source, R.id.sc_chapter, "field 'scChapter'", SettingConfig.class);
        target.scReward = Utils.findRequiredViewAsType(source, R.id.sc_reward, "field 'scReward'", SettingConfig.class);
        target.scType = Utils.findRequiredViewAsType(source, R.id.sc_type, "field 'scType'", SettingConfig.class);
        target.ivAddAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAddAudio'", ImageView.class);
        target.rlAddedAudio = Utils.findRequiredViewAsType(source, R.id.rl_added_audio, "field 'rlAddedAudio'", RelativeLayout.class);
        target.ivAddedAudioDelete = Utils.findRequiredViewAsType(source, R.id.iv_added_audio_delete, "field 'ivAddedAudioDelete'", ImageView.class);
        target.tvAddedAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_added_audio_length, "field 'tvAddedAudioLength'", TextView.class);
        target.ivAddVote = Utils.findRequiredViewAsType(source, R.id.iv_vote, "field 'ivAddVote'", ImageView.class);
        target.rlAddedVote = Utils.findRequiredViewAsType(source, R.id.rl_added_vote, "field 'rlAddedVote'", RelativeLayout.class);
        target.ivAddedVoteDelete = Utils.findRequiredViewAsType(source, R.id.iv_added_vote_delete, "field 'ivAddedVoteDelete'", ImageView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.ivCheckSync = Utils.findRequiredViewAsType(source, R.id.iv_check_sync, "field 'ivCheckSync'", ImageView.class);
        target.tvTooltip = Utils.findRequiredViewAsType(source, R.id.tv_tooltip_sync, "field 'tvTooltip'", TextView.class);
        target.uploadView = Utils.findRequiredViewAsType(source, R.id.upload_view, "field 'uploadView'", UploadIntermediatePageLoadingView.class);

        // One slot per id, so clickViews and CLICK_IDS line up by index.
        clickViews = new View[CLICK_IDS.length];
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // The description names the handler, so a missing id reports which click could not be
            // bound.
            clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
            // The debouncing listener ignores taps that follow one another too quickly, so a
            // double tap reaches onViewClicked once.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }

        // One lookup serves the field and both handlers; the description lists all three so a
        // missing et_content names each of them.
        viewEtContent = Utils.findRequiredView(source, R.id.et_content, "field 'etContent', method 'onEtContentFocusChange', and method 'onEditTextInputChanged'");
        // Throws when et_content is not an EditText.
        target.etContent = Utils.castView(viewEtContent, R.id.et_content, "field 'etContent'", EditText.class);
        viewEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onEtContentFocusChange(hasFocus);
            }
        });
        // Only afterTextChanged is forwarded, so the handler sees the text after each change has
        // been applied.
        etContentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onEditTextInputChanged(s);
            }
        };
        ((TextView) viewEtContent).addTextChangedListener(etContentTextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddIntermediatePagesActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first; the local copy keeps the activity reachable for the field resets below.
        this.target = null;
        // The anonymous listeners hold the activity, so removing them stops the views from keeping
        // it reachable.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        // The focus listener and watcher go before viewEtContent is dropped, since they can only
        // be removed through it.
        viewEtContent.setOnFocusChangeListener(null);
        ((TextView) viewEtContent).removeTextChangedListener(etContentTextWatcher);
        etContentTextWatcher = null;
        viewEtContent = null;
        // From here on, the activity's view fields are null, and any code in it that still touches
        // them gets null.
        target.etContent = null;
        target.toolbar = null;
        target.mTbShadow = null;
        target.mTbDivider = null;
        target.mSvLayout = null;
        target.tvCount = null;
        target.scBook = null;
        target.scActivity = null;
        target.scChapter = null;
        target.scReward = null;
        target.scType = null;
        target.ivAddAudio = null;
        target.rlAddedAudio = null;
        target.ivAddedAudioDelete = null;
        target.tvAddedAudioLength = null;
        target.ivAddVote = null;
        target.rlAddedVote = null;
        target.ivAddedVoteDelete = null;
        target.ivImage = null;
        target.ivVideo = null;
        target.ivAdd = null;
        target.ivDelete = null;
        target.ivCheckSync = null;
        target.tvTooltip = null;
        target.uploadView = null;
    }
}
