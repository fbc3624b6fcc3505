/*
 * Connects the comment activity's annotated fields and handler methods to the views in its layout.
 * The constructor looks up each id in source, casts it to the field's type and assigns it to the
 * activity, and for views with handlers it attaches a listener that forwards to the matching
 * activity method. Views that carry listeners, and the text watcher, are kept in fields so unbind
 * can detach them later. unbind clears the activity's fields and those listeners, and may run only
 * once per binding.
 */
package com.app.activity.me.authortalk;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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

import com.app.view.authorTalk.EmotionEditText;
import com.app.view.authorTalk.EmotionView;
import com.ixlefen.authorapp.R;

public class AuthorTalkCommentActivity_ViewBinding implements Unbinder {
    private AuthorTalkCommentActivity target;

    /**
     * Retained only to remove listeners in unbind; views without handlers are not stored here.
     */
    private View etContentView;
    private TextWatcher etContentTextWatcher;
    private View ivEmojiView;
    private View ivKeyboardView;
    private View tvCancelView;
    private View tvPublishView;
    private View vBlankView;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public AuthorTalkCommentActivity_ViewBinding(AuthorTalkCommentActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and methods in that error.
        view = Utils.findRequiredView(source, R.id.et_content, "field 'mInputEdittext', method 'onEditTextInputChanged', and method 'onTouch'");
        target.mInputEdittext = Utils.castView(view, R.id.et_content, "field 'mInputEdittext'", EmotionEditText.class);
        etContentView = view;
        // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the activity
        // asked for.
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
        ((TextView) view).addTextChangedListener(etContentTextWatcher);
        // The activity's return value decides whether the touch is consumed; it always returns
        // false, so the edit text keeps its normal touch handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_emoji, "field 'mEmojiBtn' and method 'showEmojiPanel'");
        target.mEmojiBtn = Utils.castView(view, R.id.iv_emoji, "field 'mEmojiBtn'", ImageView.class);
        ivEmojiView = view;
        // The debouncing listener drops repeated clicks that arrive before the current one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showEmojiPanel();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mKeyboardBtn' and method 'showKeyboard'");
        target.mKeyboardBtn = Utils.castView(view, R.id.iv_keyboard, "field 'mKeyboardBtn'", ImageView.class);
        ivKeyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showKeyboard();
            }
        });
        // These views have no handlers, so a typed lookup is enough and no reference is kept.
        target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCountNum'", TextView.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
        target.mEmojiPanel = Utils.findRequiredViewAsType(source, R.id.emoji_panel, "field 'mEmojiPanel'", EmotionView.class);
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", RelativeLayout.class);
        // This id comes from a different R class than the other views.
        target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onViewClicked'");
        target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
        tvPublishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.v_blank, "field 'vBlank' and method 'onViewClicked'");
        // Declared as a plain View, so no cast is needed.
        target.vBlank = view;
        vBlankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Nulling target first makes a second call throw instead of acting on already cleared fields.
     */
    @CallSuper
    @Override
    public void unbind() {
        AuthorTalkCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInputEdittext = null;
        target.mEmojiBtn = null;
        target.mKeyboardBtn = null;
        target.mCountNum = null;
        target.bottomBar = null;
        target.mEmojiPanel = null;
        target.mInputLayout = null;
        target.mContainer = null;
        target.tvCancel = null;
        target.tvPublish = null;
        target.vBlank = null;

        ((TextView) etContentView).removeTextChangedListener(etContentTextWatcher);
        etContentTextWatcher = null;
        etContentView.setOnTouchListener(null);
        etContentView = null;
        ivEmojiView.setOnClickListener(null);
        ivEmojiView = null;
        ivKeyboardView.setOnClickListener(null);
        ivKeyboardView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvPublishView.setOnClickListener(null);
        tvPublishView = null;
        vBlankView.setOnClickListener(null);
        vBlankView = null;
    }
}
