/*
 * Connects the activity's view fields and handlers to the inflated layout. The constructor looks
 * up each view by id, assigns it to the matching activity field and, where a handler exists,
 * attaches a listener that forwards to the activity. Almost every clickable view forwards to the
 * one onViewClicked(View), so that method has to tell the views apart by the view it receives. The
 * binding keeps its own reference to each view that got a listener, so unbind can detach them.
 * unbind also nulls the activity fields and can succeed only once.
 */
package com.app.activity.message.intermediatepages;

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

public class AddIntermediatePagesActivity_ViewBinding implements Unbinder {
    private AddIntermediatePagesActivity target;
    /**
     * These references exist only so unbind can remove the listeners attached in the constructor.
     */
    private View viewToolbar;
    private View viewEtContent;
    /**
     * Kept so unbind can remove this exact watcher instance; a new instance would not match the
     * registered one.
     */
    private TextWatcher etContentTextWatcher;
    private View viewIvImage;
    private View viewScBook;
    private View viewScType;
    private View viewScReward;
    private View viewIvDelete;
    private View viewIvCheckSync;
    private View viewRlAddedAudio;
    private View viewIvAddedAudioDelete;
    private View viewRlAddedVote;
    private View viewIvAddedVoteDelete;
    private View viewIvAudio;
    private View viewIvVote;
    private View viewScChapter;
    private View viewBottomBar;
    private View viewContentLayout;

    /**
     * Must run on the UI thread after the activity's layout exists. findRequiredView throws when
     * an id is missing from source, using the description string in its error message.
     */
    @UiThread
    public AddIntermediatePagesActivity_ViewBinding(AddIntermediatePagesActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
        target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        this.viewToolbar = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still pending, so quick double taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound without a listener, so the binding keeps no reference of its own to it.
        target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", NestedScrollView.class);
        View view2 = Utils.findRequiredView(source, R.id.et_content, "field 'etContent', method 'onEtContentFocusChange', and method 'onEditTextInputChanged'");
        target.etContent = Utils.castView(view2, R.id.et_content, "field 'etContent'", EditText.class);
        this.viewEtContent = view2;
        // Only the focus flag is forwarded; the view argument is dropped.
        view2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onEtContentFocusChange(hasFocus);
            }
        });
        // Only afterTextChanged forwards, and it passes the edited text to the activity; the other
        // two callbacks do nothing.
        this.etContentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onEditTextInputChanged(editable);
            }
        };
        ((TextView) view2).addTextChangedListener(this.etContentTextWatcher);
        // This one view backs both the ivImage field and a click handler.
        View view3 = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onViewClicked'");
        target.ivImage = Utils.castView(view3, R.id.iv_image, "field 'ivImage'", ImageView.class);
        this.viewIvImage = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same pattern as above: cast to SettingConfig, keep the view, forward clicks to
        // onViewClicked.
        View view4 = Utils.findRequiredView(source, R.id.sc_book, "field 'scBook' and method 'onViewClicked'");
        target.scBook = Utils.castView(view4, R.id.sc_book, "field 'scBook'", SettingConfig.class);
        this.viewScBook = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Shares onViewClicked with every other clickable view bound here.
        View view5 = Utils.findRequiredView(source, R.id.sc_type, "field 'scType' and method 'onViewClicked'");
        target.scType = Utils.castView(view5, R.id.sc_type, "field 'scType'", SettingConfig.class);
        this.viewScType = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Also forwards to onViewClicked, so any new handling belongs in that method's branch for
        // this view.
        View view6 = Utils.findRequiredView(source, R.id.sc_reward, "field 'scReward' and method 'onViewClicked'");
        target.scReward = Utils.castView(view6, R.id.sc_reward, "field 'scReward'", SettingConfig.class);
        this.viewScReward = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Clicks on this image go to the same shared onViewClicked handler.
        View view7 = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view7, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        this.viewIvDelete = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three are bound as fields only; taps on them are not routed through this binding.
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.uploadView = Utils.findRequiredViewAsType(source, R.id.upload_view, "field 'uploadView'", UploadIntermediatePageLoadingView.class);
        // Its tooltip, bound just below, is a plain field with no listener.
        View view8 = Utils.findRequiredView(source, R.id.iv_check_sync, "field 'ivCheckSync' and method 'onViewClicked'");
        target.ivCheckSync = Utils.castView(view8, R.id.iv_check_sync, "field 'ivCheckSync'", ImageView.class);
        this.viewIvCheckSync = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTooltip = Utils.findRequiredViewAsType(source, R.id.tv_tooltip_sync, "field 'tvTooltip'", TextView.class);
        // Both the added-audio row and its delete icon forward to onViewClicked, so the handler
        // has to tell them apart by the view passed in.
        View view9 = Utils.findRequiredView(source, R.id.rl_added_audio, "field 'rlAddedAudio' and method 'onViewClicked'");
        target.rlAddedAudio = Utils.castView(view9, R.id.rl_added_audio, "field 'rlAddedAudio'", RelativeLayout.class);
        this.viewRlAddedAudio = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only field with no listener.
        target.tvAddedAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_added_audio_length, "field 'tvAddedAudioLength'", TextView.class);
        View view10 = Utils.findRequiredView(source, R.id.iv_added_audio_delete, "field 'ivAddedAudioDelete' and method 'onViewClicked'");
        target.ivAddedAudioDelete = Utils.castView(view10, R.id.iv_added_audio_delete, "field 'ivAddedAudioDelete'", ImageView.class);
        this.viewIvAddedAudioDelete = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Like the audio pair, the added-vote row and its delete icon share onViewClicked.
        View view11 = Utils.findRequiredView(source, R.id.rl_added_vote, "field 'rlAddedVote' and method 'onViewClicked'");
        target.rlAddedVote = Utils.castView(view11, R.id.rl_added_vote, "field 'rlAddedVote'", RelativeLayout.class);
        this.viewRlAddedVote = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view12 = Utils.findRequiredView(source, R.id.iv_added_vote_delete, "field 'ivAddedVoteDelete' and method 'onViewClicked'");
        target.ivAddedVoteDelete = Utils.castView(view12, R.id.iv_added_vote_delete, "field 'ivAddedVoteDelete'", ImageView.class);
        this.viewIvAddedVoteDelete = view12;
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field name differs from the layout id here, so searching by field name will not find
        // this id.
        View view13 = Utils.findRequiredView(source, R.id.iv_audio, "field 'ivAddAudio' and method 'onViewClicked'");
        target.ivAddAudio = Utils.castView(view13, R.id.iv_audio, "field 'ivAddAudio'", ImageView.class);
        this.viewIvAudio = view13;
        view13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Also named differently from its id, the same as the audio button above.
        View view14 = Utils.findRequiredView(source, R.id.iv_vote, "field 'ivAddVote' and method 'onViewClicked'");
        target.ivAddVote = Utils.castView(view14, R.id.iv_vote, "field 'ivAddVote'", ImageView.class);
        this.viewIvVote = view14;
        view14.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only field with no listener.
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        // Last of the views bound to both a field and the shared click handler.
        View view15 = Utils.findRequiredView(source, R.id.sc_chapter, "field 'scChapter' and method 'onViewClicked'");
        target.scChapter = Utils.castView(view15, R.id.sc_chapter, "field 'scChapter'", SettingConfig.class);
        this.viewScChapter = view15;
        view15.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This view has no activity field; the binding keeps it only so its listener can be
        // removed.
        View view16 = Utils.findRequiredView(source, R.id.bottom_bar, "method 'onViewClicked'");
        this.viewBottomBar = view16;
        view16.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This id comes from a different R class than the others, but it is still looked up inside
        // the same source view.
        View view17 = Utils.findRequiredView(source, com.ixlefen.push.R.id.content_layout, "method 'onViewClicked'");
        this.viewContentLayout = view17;
        view17.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears the activity fields first and then detaches every listener. A second call throws
     * rather than failing partway through.
     */
    @Override
    @CallSuper
    public void unbind() {
        AddIntermediatePagesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later call hit the guard above.
        this.target = null;
        target.toolbar = null;
        target.mSvLayout = null;
        target.etContent = null;
        target.ivImage = null;
        target.scBook = null;
        target.scType = null;
        target.scReward = null;
        target.ivDelete = null;
        target.ivAdd = null;
        target.ivVideo = null;
        target.uploadView = null;
        target.ivCheckSync = null;
        target.tvTooltip = null;
        target.rlAddedAudio = null;
        target.tvAddedAudioLength = null;
        target.ivAddedAudioDelete = null;
        target.rlAddedVote = null;
        target.ivAddedVoteDelete = null;
        target.ivAddAudio = null;
        target.ivAddVote = null;
        target.tvCount = null;
        target.scChapter = null;
        // Each anonymous listener holds the activity captured in the constructor, so detaching it
        // drops that reference from the view.
        this.viewToolbar.setOnClickListener(null);
        this.viewToolbar = null;
        this.viewEtContent.setOnFocusChangeListener(null);
        ((TextView) this.viewEtContent).removeTextChangedListener(this.etContentTextWatcher);
        this.etContentTextWatcher = null;
        this.viewEtContent = null;
        this.viewIvImage.setOnClickListener(null);
        this.viewIvImage = null;
        this.viewScBook.setOnClickListener(null);
        this.viewScBook = null;
        this.viewScType.setOnClickListener(null);
        this.viewScType = null;
        this.viewScReward.setOnClickListener(null);
        this.viewScReward = null;
        this.viewIvDelete.setOnClickListener(null);
        this.viewIvDelete = null;
        this.viewIvCheckSync.setOnClickListener(null);
        this.viewIvCheckSync = null;
        this.viewRlAddedAudio.setOnClickListener(null);
        this.viewRlAddedAudio = null;
        this.viewIvAddedAudioDelete.setOnClickListener(null);
        this.viewIvAddedAudioDelete = null;
        this.viewRlAddedVote.setOnClickListener(null);
        this.viewRlAddedVote = null;
        this.viewIvAddedVoteDelete.setOnClickListener(null);
        this.viewIvAddedVoteDelete = null;
        this.viewIvAudio.setOnClickListener(null);
        this.viewIvAudio = null;
        this.viewIvVote.setOnClickListener(null);
        this.viewIvVote = null;
        this.viewScChapter.setOnClickListener(null);
        this.viewScChapter = null;
        this.viewBottomBar.setOnClickListener(null);
        this.viewBottomBar = null;
        // Both views that have no activity field are still detached, which is the only reason the
        // binding holds them.
        this.viewContentLayout.setOnClickListener(null);
        this.viewContentLayout = null;
    }
}
