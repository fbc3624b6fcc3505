/*
 * Connects the publish screen's layout to AuthorTalkPublishActivity. It looks up each view, stores
 * it in the activity's field, and forwards clicks, text edits and touches to the matching activity
 * methods. Views that carry a listener are also kept here so that unbind can detach them. unbind
 * then nulls every field, and it may run only once.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.authorTalk.EmotionEditText;
import com.app.view.authorTalk.EmotionView;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class AuthorTalkPublishActivity_ViewBinding implements Unbinder {
   /**
    * Cleared by unbind; null marks these bindings as already released.
    */
   private AuthorTalkPublishActivity target;
   private View selectPhotosView;
   private View selectActivityView;
   private View emojiView;
   private View keyboardView;
   private View actLayoutView;
   private TextWatcher inputTextWatcher;
   private View inputView;
   private View deleteActView;

   @SuppressLint("ClickableViewAccessibility")
   @UiThread
   public AuthorTalkPublishActivity_ViewBinding(AuthorTalkPublishActivity target, View source) {
      this.target = target;
      target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
      target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCountNum'", TextView.class);
      View view = Utils.findRequiredView(source, R.id.iv_image, "field 'mAddImage' and method 'selectPhotos'");
      target.mAddImage = Utils.castView(view, R.id.iv_image, "field 'mAddImage'", ImageView.class);
      this.selectPhotosView = view;
      // ButterKnife's debouncing listener ignores a repeat click until its own reset runs, so a
      // quick double tap opens only one picker.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.selectPhotos();
         }
      });
      view = Utils.findRequiredView(source, R.id.iv_activity, "field 'mAddActivity' and method 'selectActivity'");
      target.mAddActivity = Utils.castView(view, R.id.iv_activity, "field 'mAddActivity'", ImageView.class);
      this.selectActivityView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.selectActivity();
         }
      });
      view = Utils.findRequiredView(source, R.id.iv_emoji, "field 'mEmojiBtn' and method 'showEmojiPanel'");
      target.mEmojiBtn = Utils.castView(view, R.id.iv_emoji, "field 'mEmojiBtn'", ImageView.class);
      this.emojiView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.showEmojiPanel();
         }
      });
      view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mKeyboardBtn' and method 'showKeyboard'");
      target.mKeyboardBtn = Utils.castView(view, R.id.iv_keyboard, "field 'mKeyboardBtn'", ImageView.class);
      this.keyboardView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.showKeyboard();
         }
      });
      target.mActIcon = Utils.findRequiredViewAsType(source, R.id.iv_act_icon, "field 'mActIcon'", ImageView.class);
      // rl_act both fills mActLayout and opens the linked activity's web page.
      view = Utils.findRequiredView(source, R.id.rl_act, "field 'mActLayout' and method 'viewActDetail'");
      target.mActLayout = Utils.castView(view, R.id.rl_act, "field 'mActLayout'", RelativeLayout.class);
      this.actLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.viewActDetail();
         }
      });
      target.mActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'mActTitle'", TextView.class);
      target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", LinearLayout.class);
      target.mEmojiPanel = Utils.findRequiredViewAsType(source, R.id.emoji_panel, "field 'mEmojiPanel'", EmotionView.class);
      target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
      view = Utils.findRequiredView(source, R.id.et_input, "field 'mInputEdittext', method 'onEditTextInputChanged', and method 'onTouch'");
      target.mInputEdittext = Utils.castView(view, R.id.et_input, "field 'mInputEdittext'", EmotionEditText.class);
      this.inputView = view;
      // Only afterTextChanged is forwarded, which gives the activity the final text for its
      // counter.
      this.inputTextWatcher = new TextWatcher() {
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
      ((TextView)view).addTextChangedListener(this.inputTextWatcher);
      // The touch listener returns the activity's result; the activity returns false, so the
      // EditText still receives the touch.
      view.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return target.onTouch(v, event);
         }
      });
      target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
      // iv_delete_act has no field in the activity; it is kept here only for its click.
      view = Utils.findRequiredView(source, R.id.iv_delete_act, "method 'deleteSelectedActivity'");
      this.deleteActView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.deleteSelectedActivity();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      AuthorTalkPublishActivity target = this.target;
      // A second unbind finds target null and throws.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Nulling the fields drops the activity's references to the bound views.
         target.mToolbar = null;
         target.mCountNum = null;
         target.mAddImage = null;
         target.mAddActivity = null;
         target.mEmojiBtn = null;
         target.mKeyboardBtn = null;
         target.mActIcon = null;
         target.mActLayout = null;
         target.mActTitle = null;
         target.mInputLayout = null;
         target.mEmojiPanel = null;
         target.mContainer = null;
         target.mInputEdittext = null;
         target.mRecyclerView = null;
         // Each kept view loses its listener so that it no longer refers to the activity.
         this.selectPhotosView.setOnClickListener(null);
         this.selectPhotosView = null;
         this.selectActivityView.setOnClickListener(null);
         this.selectActivityView = null;
         this.emojiView.setOnClickListener(null);
         this.emojiView = null;
         this.keyboardView.setOnClickListener(null);
         this.keyboardView = null;
         this.actLayoutView.setOnClickListener(null);
         this.actLayoutView = null;
         ((TextView)this.inputView).removeTextChangedListener(this.inputTextWatcher);
         this.inputTextWatcher = null;
         this.inputView.setOnTouchListener(null);
         this.inputView = null;
         this.deleteActView.setOnClickListener(null);
         this.deleteActView = null;
      }
   }
}
