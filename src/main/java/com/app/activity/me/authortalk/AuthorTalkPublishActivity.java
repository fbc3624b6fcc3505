/*
 * Lets an author write and submit a short post made of text, optional picked photos and an
 * optional linked activity, and closes the screen once the post succeeds. Launch extras decide
 * which add buttons appear. Input then arrives through three routes: the text watcher (which
 * drives the live counter), the emoji panel (which inserts at the cursor) and activity results
 * (photo paths and the chosen activity). The toolbar's submit handler passes all of it to the
 * presenter, whose reply comes back through onPublishResult. Switching between the soft keyboard
 * and the emoji panel depends on the container height read after the first layout, and on pinning
 * the input area's height and releasing it after a delay.
 */
package com.app.activity.me.authortalk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.authortalk.PhotoAdapter;
import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkActivity;
import com.app.beans.authortalk.Emotion;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.mvp.contract.AuthorTalkPublishContract;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.utils.ChannelUtils;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.GsonUtils;
import com.app.view.authorTalk.EmotionEditText;
import com.app.view.authorTalk.EmotionView;
import com.app.view.base.CustomToolBar;
import com.app.view.LoadingPopupWindow;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen side of the publish contract; the presenter is assigned in onResume, before the user can
 * press submit.
 */
public class AuthorTalkPublishActivity extends RxBaseActivity<AuthorTalkPublishContract.Presenter> implements AuthorTalkPublishContract.View {
   /**
    * Activity linked to the post; null means none, which keeps mActLayout hidden and lets the
    * close button skip its confirm dialog when nothing else was entered.
    */
   private AuthorTalkActivity selectedActivity;
   /**
    * Paths of the picked photos in picker order; this list goes to PhotoAdapter, is refilled in
    * place by onActivityResult, and becomes File objects on submit.
    */
   private ArrayList<String> selectedPhotos;
   private PhotoAdapter photoAdapter;
   private LoadingPopupWindow loadingDialog;
   private boolean isEmojiPanelShown;
   @BindView(R.id.tv_count)
   TextView mCountNum;
   @BindView(R.id.iv_image)
   ImageView mAddImage;
   @BindView(R.id.iv_activity)
   ImageView mAddActivity;
   @BindView(R.id.iv_emoji)
   ImageView mEmojiBtn;
   @BindView(R.id.iv_keyboard)
   ImageView mKeyboardBtn;
   @BindView(R.id.iv_act_icon)
   ImageView mActIcon;
   @BindView(R.id.rl_act)
   RelativeLayout mActLayout;
   @BindView(R.id.tv_act_title)
   TextView mActTitle;
   @BindView(R.id.ll_input_layout)
   LinearLayout mInputLayout;
   @BindView(R.id.emoji_panel)
   EmotionView mEmojiPanel;
   @BindView(com.ixlefen.allavo.R.id.container)
   LinearLayout mContainer;
   @BindView(R.id.et_input)
   EmotionEditText mInputEdittext;
   @BindView(R.id.recycler_view)
   RecyclerView mRecyclerView;
   @BindView(R.id.toolbar)
   CustomToolBar mToolbar;
   /**
    * Container height in pixels, read once after the first layout while the keyboard is not yet
    * up; isKeyboardVisible compares the current height against it.
    */
   private int containerHeight;
   /**
    * Starts true; onTouch sets it false while it swaps the emoji panel for the keyboard, then back
    * to true before returning, so a touch arriving in between returns early.
    */
   private boolean isTouchBusy;
   private Handler mainHandler;

   public AuthorTalkPublishActivity() {
      this.isTouchBusy = true;
      this.mainHandler = new Handler(Looper.getMainLooper());
      // Created here, before onCreate builds PhotoAdapter on this same list.
      this.selectedPhotos = new ArrayList();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_author_talk_publish);
      ButterKnife.bind(this);
      this.loadingDialog = new LoadingPopupWindow(this);
      // Missing extras give -1, which leaves the image and activity buttons as the layout defines
      // them; the daily limit defaults to 30.
      int actIsOpen = this.getIntent().getIntExtra("actIsOpen", -1);
      int picIsOpen = this.getIntent().getIntExtra("picIsOpen", -1);
      int allowDayMsgNum = this.getIntent().getIntExtra("allowDayMsgNum", 30);
      this.applyPublishLimits(actIsOpen, picIsOpen, allowDayMsgNum);
      // 8 is View.GONE: no activity has been chosen yet.
      this.mActLayout.setVisibility(8);
      this.mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
      this.mToolbar.setTitle(R.string.publish_author_talk);
      this.mToolbar.setRightText1Title(R.string.publish_author_talk_commit);
      this.mToolbar.setBackButtonOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // With empty text, no photos and no linked activity, close finishes at once; if
            // anything was entered, a dialog asks first, and its positive button discards the
            // draft.
            if (StringUtils.isEmpty(AuthorTalkPublishActivity.this.mInputEdittext.getText().toString()) && AuthorTalkPublishActivity.this.selectedPhotos.size() <= 0 && AuthorTalkPublishActivity.this.selectedActivity == null) {
               AuthorTalkPublishActivity.this.finish();
            } else {
               (new MaterialDialog.Builder(AuthorTalkPublishActivity.this)).content(R.string.publish_author_talk_clear_text).positiveText(R.string.publish_quit).onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                     AuthorTalkPublishActivity.this.finish();
                  }
               }).negativeText(R.string.cancel).show();
            }
         }
      });
      this.mToolbar.setRightText1OnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ReportUtils.report("ZJ_E33");
            // Submitting needs non-empty text of at most 150 by the EmotionEditText's own length
            // measure, the same measure and limit the live counter uses; failing either check only
            // shows a toast.
            if (StringUtils.isEmpty(AuthorTalkPublishActivity.this.mInputEdittext.getText().toString())) {
               ToastHelper.showResToastWithDuration(R.string.publish_author_talk_no_text, 60);
            } else if (AuthorTalkPublishActivity.this.mInputEdittext.getEmojiEditTextLength() > 150) {
               ToastHelper.showResToastWithDuration(R.string.publish_author_talk_limit_text, 60);
            } else {
               // Paths are turned into File objects for the presenter; with no photos picked, an
               // empty list is sent.
               List<File> photos = new ArrayList();
               Iterator<String> iterator = AuthorTalkPublishActivity.this.selectedPhotos.iterator();

               while(iterator.hasNext()) {
                  String photo = iterator.next();
                  photos.add(new File(photo));
               }

               // The loading popup stays up until onPublishResult dismisses it.
               AuthorTalkPublishActivity.this.loadingDialog.show(AuthorTalkPublishActivity.this.mContainer, true);
               AuthorTalkPublishActivity.this.presenter.publishTalk(AuthorTalkPublishActivity.this.mInputEdittext.getText().toString(), AuthorTalkPublishActivity.this.selectedActivity, photos);
            }

         }
      });
      this.photoAdapter = new PhotoAdapter(this, this.selectedPhotos);
      // Orientation 0 is horizontal, so the photo thumbnails scroll sideways.
      this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
      this.mRecyclerView.setAdapter(this.photoAdapter);
      // 19 includes the adjustResize flag (16), which makes the container shrink when the keyboard
      // opens; isKeyboardVisible and the layout listener both measure that change.
      this.getWindow().setSoftInputMode(19);
      // The emoji panel takes the keyboard height saved by onContainerLayoutChanged, or 200dp
      // before any height has been measured, so it fills about the space the keyboard used.
      this.mEmojiPanel.getLayoutParams().height = (Integer)SpUtils.get(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString(), DensityUtils.dp2px(this, 200.0F));
      this.mEmojiPanel.setOnTextEmotionClick(new EmotionView.OnEmotionClickListener() {
         @Override
         public void onEmotionClick(Emotion emotion) {
            // a null emotion stands for the delete key
            if (emotion == null) {
               AuthorTalkPublishActivity.this.mInputEdittext.deleteBackward();
            } else {
               // The emotion is inserted at the start of the current selection, i.e. at the
               // cursor.
               AuthorTalkPublishActivity.this.mInputEdittext.insertEmotion(emotion, AuthorTalkPublishActivity.this.mInputEdittext.getSelectionStart());
            }

         }
      });
      this.mContainer.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
         this.onContainerLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
      });
      // Posted so the height is read after the first layout pass; read any earlier, getHeight
      // would still be 0.
      this.mContainer.post(() -> {
         this.recordContainerHeight();
      });
      // The keyboard is opened 300 ms after creation, once the window has been set up.
      this.mInputEdittext.postDelayed(new Runnable() {
         @Override
         public void run() {
            ChannelUtils.showSoftInput(AuthorTalkPublishActivity.this);
         }
      }, 300L);
   }

   // A growth of the container's bottom (other than by the navigation bar) is taken as the keyboard height
   private void onContainerLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // oldBottom of 0 means this is the first layout, so there is nothing to compare against.
      if (oldBottom != 0) {
         // Example: oldBottom 1000 and bottom 1800 give a delta of 800, meaning the keyboard
         // closed and freed 800 px; that value is saved and applied to the emoji panel. A growth
         // equal to the navigation bar height is skipped, and a shrink gives a negative delta,
         // which is skipped too.
         int delta = bottom - oldBottom;
         if (delta > 0 && delta != ChannelUtils.getNavigationBarHeight(this)) {
            // Logs the panel height as it was before this update.
            Logger.d("AuthorTalkPublish", "emoji panel height = " + this.mEmojiPanel.getLayoutParams().height);
            SpUtils.put(App.getAppContext(), PerManager.Key.KEYBOARD_HEIGHT.toString(), delta);
            this.mEmojiPanel.getLayoutParams().height = delta;
            this.mEmojiPanel.clearSelection();
         }
      }

   }

   private void recordContainerHeight() {
      this.containerHeight = this.mContainer.getHeight();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // A new presenter is set on every resume.
      this.setPresenter(new AuthorTalkPublishPresenter(this));
   }

   private boolean isKeyboardVisible() {
      // The keyboard counts as open when the container is more than 100dp shorter than its
      // recorded height. Example: 1800 px recorded and 1000 px now, with 100dp = 300 px at density
      // 3, gives 800 > 300, so true.
      return this.containerHeight != this.mContainer.getHeight() && this.containerHeight - this.mContainer.getHeight() > DensityUtils.dp2px(this, 100.0F);
   }

   @OnTextChanged(
      value = {2131362257},
      callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED
   )
   void onEditTextInputChanged(Editable s) {
      Logger.d("AuthorTalkPublish", "input edittext =" + s);
      // Counts with the EmotionEditText measure, so the shown number matches the 150 limit checked
      // on submit.
      int length = this.mInputEdittext.getEmojiEditTextLength();
      String countStr = length + "字";
      if (length > 150) {
         SpannableStringBuilder builder = new SpannableStringBuilder(countStr);
         ForegroundColorSpan span = new ForegroundColorSpan(this.getResources().getColor(com.zhihu.matisse.R.color.red));
         // The span from 0 to length-1 colours only the digits and leaves the trailing unit
         // character: a length of 152 gives "152字" with "152" in red. 33 is
         // SPAN_EXCLUSIVE_EXCLUSIVE.
         builder.setSpan(span, 0, countStr.length() - 1, 33);
         this.mCountNum.setText(builder);
      } else {
         this.mCountNum.setText(countStr);
      }

   }

   @Override
   public void onBackPressed() {
      // While the emoji panel is up, back switches to the keyboard instead of leaving the screen;
      // the input area is pinned first and re-expanded 200 ms later, once the keyboard has had
      // time to open.
      if (this.mEmojiPanel.isShown()) {
         this.collapseInputLayout();
         this.mKeyboardBtn.setVisibility(8);
         this.mEmojiBtn.setVisibility(0);
         this.mEmojiPanel.setVisibility(8);
         this.isEmojiPanelShown = false;
         ChannelUtils.showSoftInput(this);
         this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               AuthorTalkPublishActivity.this.expandInputLayout();
            }
         }, 200L);
      } else {
         super.onBackPressed();
      }

   }

   @OnTouch({2131362257})
   boolean onTouch(View v, MotionEvent event) {
      this.mInputEdittext.setCursorVisible(true);
      // Action 1 is ACTION_UP. Tapping the text while the emoji panel shows brings the keyboard
      // back, in the same order as showKeyboard (pin, hide panel, show keyboard, re-expand), but
      // re-expands after 500 ms.
      if (1 == event.getAction() && this.mEmojiPanel.isShown()) {
         if (!this.isTouchBusy) {
            return false;
         }

         this.isTouchBusy = false;
         this.isEmojiPanelShown = false;
         this.mKeyboardBtn.setVisibility(8);
         this.mEmojiBtn.setVisibility(0);
         this.collapseInputLayout();
         this.mEmojiPanel.setVisibility(8);
         ChannelUtils.showSoftInput(this);
         this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               AuthorTalkPublishActivity.this.expandInputLayout();
            }
         }, 500L);
         this.isTouchBusy = true;
      }

      // Returning false leaves the touch to the EditText, so it still moves the cursor and takes
      // focus.
      return false;
   }

   @OnClick({2131363370})
   void viewActDetail() {
      // The cursor is hidden while another screen is opened; onTouch shows it again.
      this.mInputEdittext.setCursorVisible(false);
      Intent intent = new Intent(this, BaseWebViewActivity.class);
      // This click is only reachable while mActLayout is visible, and onActivityResult case 1
      // makes it visible in the same step that sets selectedActivity.
      intent.putExtra("url", this.selectedActivity.getActUrl());
      this.startActivity(intent);
   }

   @OnClick({2131362628})
   void selectPhotos() {
      ReportUtils.report("ZJ_E35");
      this.mInputEdittext.setCursorVisible(false);
      // Allows up to 9 photos in a 4-column grid with a camera entry. The current paths are
      // preselected, so reopening the picker edits the existing selection, which comes back to
      // onActivityResult.
      me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(9).setSelected(this.selectedPhotos).setGridColumnCount(4).setShowCamera(true).start(this);
   }

   @OnClick({2131362503})
   void selectActivity() {
      this.mInputEdittext.setCursorVisible(false);
      Intent intent = new Intent(this, ActivityListActivity.class);
      // The current choice is sent as JSON so the list can preselect it; onActivityResult reads
      // the answer under request code 1.
      intent.putExtra("DEFAULT_SELECTED", GsonUtils.getGson().toJson(this.selectedActivity));
      this.startActivityForResult(intent, 1);
   }

   @OnClick({2131362594})
   void deleteSelectedActivity() {
      this.selectedActivity = null;
      this.mActLayout.setVisibility(8);
   }

   @OnClick({2131362609})
   void showEmojiPanel() {
      ReportUtils.report("ZJ_E34");
      this.mEmojiBtn.setVisibility(8);
      this.mKeyboardBtn.setVisibility(0);
      this.isEmojiPanelShown = true;
      Logger.d("AuthorTalkPublish", "show emoji =" + this.isKeyboardVisible());
      // With the keyboard open, the input area is pinned, the keyboard hidden and the panel shown
      // at once, and the area is released 200 ms later. With the keyboard closed, the panel is
      // simply shown.
      if (this.isKeyboardVisible()) {
         this.collapseInputLayout();
         ChannelUtils.hideSoftInput(this);
         this.mEmojiPanel.setVisibility(0);
         Logger.d("AuthorTalkPublish", "height = " + this.mEmojiPanel.getHeight());
         this.mEmojiPanel.clearSelection();
         this.mainHandler.postDelayed(() -> {
            this.expandInputLayoutForEmoji();
         }, 200L);
      } else {
         this.mEmojiPanel.setVisibility(0);
         this.mEmojiPanel.clearSelection();
      }

   }

   private void expandInputLayoutForEmoji() {
      this.expandInputLayout();
   }

   @OnClick({2131362633})
   void showKeyboard() {
      this.isEmojiPanelShown = false;
      this.mEmojiBtn.setVisibility(0);
      this.mKeyboardBtn.setVisibility(8);
      // Pinning first keeps the input area from resizing while the panel hides and the keyboard
      // opens; 200 ms later it fills the space again.
      this.collapseInputLayout();
      this.mEmojiPanel.setVisibility(8);
      ChannelUtils.showSoftInput(this);
      this.mainHandler.postDelayed(() -> {
         this.expandInputLayoutForKeyboard();
      }, 200L);
   }

   private void expandInputLayoutForKeyboard() {
      this.expandInputLayout();
   }

   // Pins the input area at its current height while the keyboard and emoji panel swap
   private void collapseInputLayout() {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.mInputLayout.getLayoutParams();
      params.height = this.mInputLayout.getHeight();
      params.weight = 0.0F;
   }

   private void expandInputLayout() {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.mInputLayout.getLayoutParams();
      // -1 is MATCH_PARENT; with weight 1 the input area takes whatever space the container leaves
      // after the panel or the keyboard.
      params.height = -1;
      params.weight = 1.0F;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.mInputEdittext.setCursorVisible(false);
      // -1 is RESULT_OK; a cancelled screen changes nothing, although the cursor is hidden either
      // way.
      if (resultCode == -1) {
         switch(requestCode) {
         case 1:
            this.mActLayout.setVisibility(0);
            Logger.d("AuthorTalkPublish", "selected act = " + data.getStringExtra("selected_activity"));
            // The chosen activity comes back as JSON under selected_activity and replaces any
            // earlier choice.
            this.selectedActivity = GsonUtils.getGson().fromJson(data.getStringExtra("selected_activity"), AuthorTalkActivity.class);
            ImageLoader.load(this, this.selectedActivity.getActIcon(), this.mActIcon, R.mipmap.placeholder_act);
            this.mActTitle.setText(this.selectedActivity.getActTitle());
            break;
         case 233:
            List<String> photos = null;
            if (data != null) {
               photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            // The list is cleared and refilled rather than replaced, then the adapter is notified.
            // An empty or missing result leaves no photos and calls setPickerEnabled(false).
            this.selectedPhotos.clear();
            if (photos != null && photos.size() != 0) {
               this.selectedPhotos.addAll(photos);
               this.photoAdapter.setPickerEnabled(true);
            } else {
               Logger.d("AuthorTalkPublish", "no selected");
               this.photoAdapter.setPickerEnabled(false);
            }

            this.photoAdapter.notifyDataSetChanged();
            break;
         case 666:
            // Same replacement as the case above, read from the same SELECTED_PHOTOS extra.
            this.selectedPhotos.clear();
            if (data != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() != 0) {
               this.selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
               this.photoAdapter.setPickerEnabled(true);
            } else {
               Logger.d("AuthorTalkPublish", "no selected");
               this.photoAdapter.setPickerEnabled(false);
            }

            this.photoAdapter.notifyDataSetChanged();
            break;
         }
      }

   }

   public void applyPublishLimits(int actIsOpen, int picIsOpen, int allowDayMsgNum) {
      // Only a value of 1 shows the button; any other value leaves its visibility unchanged.
      if (actIsOpen == 1) {
         this.mAddActivity.setVisibility(0);
      }

      if (picIsOpen == 1) {
         this.mAddImage.setVisibility(0);
         this.mRecyclerView.setVisibility(0);
      }

      // The daily-limit notice is shown once: the flag, true by default, is stored as false before
      // the dialog appears.
      if ((Boolean)SpUtils.get(this, PerManager.Key.PUBLISH_SHOW_DAY_MSG_NUM.toString(), true)) {
         SpUtils.put(this, PerManager.Key.PUBLISH_SHOW_DAY_MSG_NUM.toString(), false);
         (new MaterialDialog.Builder(this)).title(R.string.publish_hint).content("一天只能发表" + allowDayMsgNum + "条动态").positiveText("好的").show();
      }

   }

   @Override
   public void onPublishResult(boolean isSuccess, AuthorTalk authorTalk, String msg) {
      if (this.loadingDialog != null) {
         this.loadingDialog.dismiss();
      }

      // On success the new talk is broadcast over EventBus and the screen closes; on failure only
      // the loading popup is dismissed, so the draft stays for another try.
      if (isSuccess) {
         EventBus.getDefault().post(new EventBusType(131073, authorTalk));
         this.finish();
      }

   }
}
