/*
 * Shows one chapter from the recycle bin in a read-only rich text editor and lets the user restore
 * it or delete it for good. onCreate decodes the RecycleChapter JSON from the launch intent,
 * copies its ids into a Chapter, builds the WebView editor with a title header, and then fetches
 * the draft. parseChapterContent normalises the draft into the static sChapterContent, which the
 * editor then renders. Page callbacks arriving through EditorJsApi keep sChapterContent, the word
 * count and the undo/redo state current, and EventBus events change the theme and font size.
 * Restore and delete both send the chapter's CBID and CCID, post an EventBus event and finish when
 * the server answers with code 2000.
 */
package com.app.richeditor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.activity.write.chapter.EditAuthorWordsOriginActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecycleChapter;
import com.app.beans.write.RichEditorInsertImageResponse;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.ImageUtils;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.TextCounter;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.app.view.dialog.RichChapterSettingDialog;
import com.app.view.write.EditRichChapterToolbar;
import com.app.view.write.SelectChapterAttrView;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;
import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.view.RichEditor;
import jp.wasabeef.richeditor.view.WRRichEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Also serves as the click listener for the bottom bar sections, the author-words link and the two
 * insert buttons; onClick dispatches on the view id.
 */
public class EditRichRecycleActivity extends RxActivity implements View.OnClickListener
{
	/**
	 * Parsed from the launch intent. Its CBID and CCID strings identify the chapter in the
	 * restore, delete and tracking calls.
	 */
	private RecycleChapter recycleChapter;
	private EditRichChapterToolbar toolbar;
	private SelectChapterAttrView attrView;
	private LinearLayout chapterUnderBar;
	private LinearLayout leftBar;
	private LinearLayout centerBar;
	private LinearLayout rightBar;
	private ImageView trashIcon;
	private ImageView settingsIcon;
	private EditText titleEdit;
	private WRRichEditor editor;
	private LinearLayout editorContainer;
	private RichEditBarView richEditBar;
	private TextView insertImageView;
	/**
	 * Target of the camera capture, set in openCamera before request code 4 starts. If it is still
	 * null when the result arrives, the result is ignored.
	 */
	private File cameraFile;
	private File imageFile;
	private TextView insertVideoView;
	private KPSwitchPanelLinearLayout panelLayout;
	/**
	 * Set by onKeyboardToggle just before it hides the keyboard. The keyboard-hidden callback then
	 * treats the hide as a switch to the panel rather than a close, and clears the flag
	 * afterwards.
	 */
	private boolean panelPending = false;
	/**
	 * Seeded from recycleChapter in onCreate and filled from the draft response. It is replaced as
	 * a whole when request codes 48 or 49 return a chapter JSON.
	 */
	private Chapter chapter = new Chapter();
	private Context context;
	private LinearLayout editChapterUnderBar;
	private TranslateAnimation slideAnimation;
	private float wordSize;
	private View shadowView;
	private View dividerView;
	private TextView addAuthorWordsView;
	/**
	 * Latest editor HTML, written by parseChapterContent and by every onHtmlChange callback.
	 * onClick reads it to enforce the image and video limits. Being static, it is shared by all
	 * instances and keeps its value until it is overwritten.
	 */
	private static String sChapterContent = "";
	/**
	 * True while the soft keyboard is up. When the keyboard hides it takes the value of
	 * panelPending, so it also stays true while the panel replaces the keyboard.
	 */
	boolean keyboardOpen = false;
	/**
	 * These two flags make each hide or show animation run once per direction instead of once per
	 * scroll event.
	 */
	private boolean toolbarHidden = false;
	private boolean bottomBarHidden = false;
	private ChapterApi presenter = new ChapterApi(this);
	TextCounter wordCounter = new TextCounter();
	/**
	 * Maps a background hex string to the theme name that applyThemeColors passes to
	 * editor.setTheme. Keys must match those strings exactly; for example, "#FFEBEB" gives "red".
	 */
	private Map<String, String> themeNames = new HashMap<>();
	/**
	 * Theme code 0 to 5, read from preferences and updated by EventBus event 98307. applyTheme and
	 * onResume both switch on it.
	 */
	private int themeColor = 0;
	private MeApi userService = new MeApi();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With false, no window flag is added, because setTranslucentStatus only acts when its
		// argument is true.
		setTranslucentStatus(false);
		setContentView(R.layout.activity_recycle_rich_chapter);
		setSystemUiFlags(false);
		context = this;
		// The check keeps the activity registered only once; onDestroy unregisters it under the
		// same check.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		themeNames.put("#25282D","dark");
		themeNames.put("#F5FBFF", "blue");
		themeNames.put("#FFF7E3", "yellow");
		themeNames.put("#FFEBEB", "red");
		themeNames.put("#FFFFFF", "white");
		themeNames.put("#E7F5E5", "green");

		// When the extra is missing, Gson yields null. The activity then finishes before any view
		// is set up, and onDestroy skips its exit log because recycleChapter is null.
		String recycleChapterJson = getIntent().getStringExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY");
		recycleChapter = GsonUtil.getGson().fromJson(recycleChapterJson, RecycleChapter.class);
		if (recycleChapter == null){
			finish();
			return;
		}else{
			// Long.parseLong throws on a null or non-numeric CCID or CBID, which would end
			// onCreate with an exception.
			chapter.setChapterId(Long.parseLong(recycleChapter.getCCID()));
			chapter.setNovelId(Long.parseLong(recycleChapter.getCBID()));
			chapter.setChapterTitle(recycleChapter.getChapterTitle());
			chapter.setVipFlag(recycleChapter.getVipFlag());
			chapter.setChapterType(recycleChapter.getChapterType());
			chapter.setCreateTime(recycleChapter.getCreateTime());
		}
		toolbar =  findViewById(R.id.toolbar);
		toolbar.bindBackButton(this);
		// "恢复" (restore) is the toolbar action, handled by onRecoverClicked. Undo and redo start
		// out disabled until onSelectionChange reports otherwise.
		toolbar.setOptingText("恢复");
		toolbar.setMoreVisible(false);
		toolbar.setViewShow(View.GONE);
		toolbar.setOptingClickListener(this::onRecoverClicked);
		toolbar.setRedoAction(false, this::onRedoClicked);
		toolbar.setUndoAction(false, this::onUndoClicked);

		shadowView = findViewById(R.id.v_bar_shadow);
		chapterUnderBar = findViewById(R.id.ll_chapter_under_bar);

		leftBar = findViewById(R.id.ll_under_bar_left);
		centerBar = findViewById(R.id.ll_under_bar_center);
		rightBar = findViewById(R.id.ll_under_bar_right);

		trashIcon = findViewById(R.id.iv_chapter_trash);
		leftBar.setOnClickListener(this);

		settingsIcon = findViewById(R.id.iv_chapter_settings);
		centerBar.setOnClickListener(this);

		ImageView editIcon = findViewById(R.id.iv_chapter_edit);

		// The editor is created in code, with EditorJsApi receiving the page's callbacks. It is
		// then inserted at the front of editorContainer further down.
		editor = new WRRichEditor(this, new EditorJsApi(), "");

		ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		editor.setLayoutParams(params);


		// Exposes CodeBoyJsInterface to page script under the name "android".
		editor.addJavascriptInterface(new CodeBoyJsInterface(), "android");
		// The chapter is view-only here. loadDraftDetail sets the editor non-editable again after
		// the content has been loaded.
		editor.setContentEditable(false);
		editor.setFocusable(false);
		editor.setOnScrollChangeListener(new RichEditor.OnScrollChangeListener()
		{
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt)
			{

			}

			@Override
			public void onScrollStopped()
			{
			}

			// Scrolling up hides the toolbar and bottom bar once, with the flags preventing
			// repeated animations. Scrolling down brings the toolbar back, but the bottom bar
			// returns only while the keyboard is closed.
			@Override
			public void onScrollingOrientation(int orientation)
			{
				// 1: scrolling up, 2: scrolling down
				if (orientation == 1)
				{
					if(!toolbarHidden){
						hideToolbar();
						hideBottomBar();
						toolbarHidden = true;
						bottomBarHidden = true;
					}
					// The under bar is hidden outright on every upward scroll, even when the hide
					// animation has already run.
					editChapterUnderBar.clearAnimation();
					editChapterUnderBar.setVisibility(View.GONE);

				}
				else if (orientation == 2)
				{
					editChapterUnderBar.clearAnimation();
					editChapterUnderBar.setVisibility(keyboardOpen?View.GONE:View.VISIBLE);

					if(toolbarHidden){
						showToolbar();
						toolbarHidden = false;
					}
					if (!keyboardOpen && bottomBarHidden){
						showBottomBar();
						bottomBarHidden = false;
					}
				}
			}

			// Reaching either end of the content restores every bar, so the controls are never
			// left hidden at the top or the bottom.
			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt)
			{
				editChapterUnderBar.setVisibility(keyboardOpen?View.GONE:View.VISIBLE);
				if(toolbarHidden){
					showToolbar();
					toolbarHidden = false;
				}
				if (!keyboardOpen && bottomBarHidden){
					showBottomBar();
					bottomBarHidden = false;
				}
			}

			@Override
			public void onPageTop(int l, int t, int oldl, int oldt)
			{
				editChapterUnderBar.setVisibility(keyboardOpen?View.GONE:View.VISIBLE);
				if(toolbarHidden){
					showToolbar();
					toolbarHidden = false;
				}
				if (!keyboardOpen && bottomBarHidden){
					showBottomBar();
					bottomBarHidden = false;
				}
			}
		});

		// The header holds the chapter attribute view and the title. Because it is added inside
		// the editor view, it scrolls with the content; the title is disabled so it stays
		// read-only.
		LinearLayout headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_rich_editor_volume, null);
		attrView =headerView.findViewById(R.id.select_chapter_attr_view);
		titleEdit = headerView.findViewById(R.id.et_chapter_title);
		titleEdit.setEnabled(false);

		editor.clearFocusEditor();
		editor.addView(headerView);
		editorContainer =  findViewById(R.id.rl_editor_container);
		editorContainer.addView(editor, 0);

		editChapterUnderBar = findViewById(R.id.ll_edit_chapter_under_bar);
		addAuthorWordsView = findViewById(R.id.tv_add_author_words);
		addAuthorWordsView.setOnClickListener(this);
		dividerView = findViewById(R.id.v_dividing_under_bar);
		LinearLayout addWordsTipsView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.view_author_tips, null);

		// initKeyboardAndViews needs the editor built above. loadDraftAndVolume then starts the
		// asynchronous draft request.
		initKeyboardAndViews();

		loadDraftAndVolume();
		toolbar.bindChapter(chapter.getNovelId(), chapter.getChapterId());
		// Both values come from the "config" preferences. wordSize defaults to 20 dp converted to
		// pixels and is used by onPageFinished. The theme itself is applied in onResume, which
		// runs after onCreate.
		themeColor =  (Integer) PreferenceUtils.getPreference("config", "numColor", 0);
		wordSize = (Float) PreferenceUtils.getPreference("config", "wordSize", (float) DensityUtils2.dp2px(context, 20.0F));

		toolbar.setColor(themeColor);
		logEvent("进入回收站章节详情页",recycleChapter.getCBID(),recycleChapter.getCCID());
	}

	/**
	 * Because the draft request is asynchronous, refreshVolumeTitle runs at once on the chapter as
	 * built from the intent, not on the response.
	 */
	private void loadDraftAndVolume()
	{
		loadDraftDetail();
		refreshVolumeTitle();
    }

	/**
	 * Wires the keyboard/panel switching to the edit bar and sets click listeners on the two
	 * insert buttons.
	 */
	private void initKeyboardAndViews()
	{
		richEditBar = findViewById(R.id.bar_keyboard);
		richEditBar.setEditor(editor, this::onKeyboardToggle);
		panelLayout = findViewById(R.id.panel_root);
		KeyboardUtil.attach(this, panelLayout,
					   new KeyboardUtil.OnKeyboardShowingListener()
		{
			@Override
			public void onKeyboardShowing(boolean isShowing)
			{
				// Keyboard shown: mark it open and rotate the close icon back unless the panel
				// triggered the change. Then hide the chapter under bar, and show the edit bar
				// only while the editor has focus.
				if (isShowing)
				{
					keyboardOpen = true;
					if (!panelPending)
					{
						richEditBar.closeIcon.clearAnimation();
						Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.pancel_rotate_reset);
						rotateAnim.setFillAfter(true);
						rotateAnim.setInterpolator(new LinearInterpolator());
						if (rotateAnim != null)
						{
							richEditBar.closeIcon.startAnimation(rotateAnim);

						}
					}
					editChapterUnderBar.clearAnimation();
					editChapterUnderBar.setVisibility(View.GONE);
					if (editor.isEditorFocus)
					{
						richEditBar.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// Keyboard hidden: if the panel is replacing it, rotate the icon and keep the
					// bottom bar hidden; otherwise bring the bar back. Resetting panelPending
					// makes the next hide count as a plain close.
					if (panelPending)
					{
						richEditBar.closeIcon.clearAnimation();
						Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.pancel_rotate);
						rotateAnim.setFillAfter(true);
						rotateAnim.setInterpolator(new LinearInterpolator());
						if (rotateAnim != null)
						{
							richEditBar.closeIcon.startAnimation(rotateAnim);
						}
					}
					else
					{
						editChapterUnderBar.setVisibility(View.VISIBLE);
					}
					keyboardOpen = panelPending;
					richEditBar.setVisibility((panelPending && editor.isEditorFocus) ? View.VISIBLE : View.GONE);
					panelPending = false;
				}

			}
		});

		insertImageView = findViewById(R.id.tv_insert_image);
		insertVideoView = findViewById(R.id.tv_insert_video);

		insertImageView.setOnClickListener(this);
		insertVideoView.setOnClickListener(this);
    }

	//根据主题换颜色
	private void applyTheme(int themeCode)
	{
		// Codes follow themeNames: 0 white, 1 red, 2 yellow, 3 green, 4 blue, 5 dark. Any other
		// code skips the switch but still gets the light styling below.
		switch (themeCode) {
			case 0:
				applyThemeColors("#FFFFFF", "#333333", R.drawable.add_author_words, "#3981E6");
				dividerView.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
				if (Build.VERSION.SDK_INT >= 21)
				{
					getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
				}
				break;
			case 1:
                applyThemeColors("#FFEBEB", "#6A4E4E", R.drawable.add_author_words_pink, "#FE8A8A");
				dividerView.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
				if (Build.VERSION.SDK_INT >= 21) {
					getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
				}
				break;
			case 2:
				applyThemeColors("#FFF7E3", "#5B5347", R.drawable.add_author_words_yellow, "#BD9E6C");
				dividerView.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
				if (Build.VERSION.SDK_INT >= 21) {
					getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
				}
				break;
			case 3:
				applyThemeColors("#E7F5E5", "#50604E", R.drawable.add_author_words_green, "#88B583");
				dividerView.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
				if (Build.VERSION.SDK_INT >= 21) {
					getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
				}
				break;
			case 4:
				applyThemeColors("#F5FBFF", "#46687F", R.drawable.add_author_words	, "#3981E6");
				dividerView.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
				if (Build.VERSION.SDK_INT >= 21)
				{
					getWindow().setStatusBarColor(Color.parseColor("#CED2D9"));
				}
				break;
			case 5:
				applyThemeColors("#25282D", "#CED2D9", R.drawable.add_author_words_dark, "#FFFFFF");
				dividerView.setBackgroundColor(Color.parseColor("#25282D"));
				if (Build.VERSION.SDK_INT >= 21) {
					getWindow().setStatusBarColor(Color.parseColor("#25282D"));
				}
				break;
		}
		// Only code 5 gets the dark under bar (#353A40). Every other value, including unknown
		// ones, gets white.
		chapterUnderBar.setBackgroundColor(themeCode == 5 ? Color.parseColor("#353A40") : Color.parseColor("#FFFFFF"));


		ImageLoadUtils.showResourceImage(themeCode == 5 ? R.drawable.preview_under_bar_trash_dark : R.drawable.preview_under_bar_trash, trashIcon);
		ImageLoadUtils.showResourceImage(themeCode == 5 ? R.drawable.preview_under_bar_settings_dark : R.drawable.preview_under_bar_settings, settingsIcon);
		Drawable addIcon = getResources().getDrawable(themeCode == 5 ?  R.drawable.add_bg_dark :  R.drawable.add_bg_light);
		addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());


		attrView.setStyle(themeCode);
		if (themeCode != 5)
		{
			centerBar.setBackgroundResource(R.drawable.ll_under_bar_state);
			rightBar.setBackgroundResource(R.drawable.ll_under_bar_state);
			leftBar.setBackgroundResource(R.drawable.ll_under_bar_state);
		}
		else
		{
			leftBar.setBackgroundColor(Color.parseColor("#353A40"));
			centerBar.setBackgroundColor(Color.parseColor("#353A40"));
			rightBar.setBackgroundColor(Color.parseColor("#353A40"));
		}
	}
	
	/**
	 * If the panel is showing, the keyboard is brought back. Otherwise panelPending is set before
	 * hiding the keyboard, so the keyboard-hidden callback sees the switch, and the panel is then
	 * shown.
	 */
	private void onKeyboardToggle(View view)
	{
		if (panelLayout.getVisibility() == View.VISIBLE)
		{
			showKeyboard();
		}
		else
		{
			panelPending = true;
			hideKeyboard();
			panelLayout.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Null results are ignored. The throws clause lets loadAuthorInfo pass it as an RxJava
	 * consumer lambda.
	 */
	private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception
	{
		if (authorInfo == null)
		{
			return;
		}
		if (context != null)
		{
			editor.setAvatar(authorInfo.getAvatar());
			editor.setAuthorName(authorInfo.getAuthorName());
		}

	}
	
	/**
	 * which is the item index in R.array.photo: 0 opens the camera and 1 the gallery. The gallery
	 * result returns through onActivityResult with request code 5. On KitKat and later the intent
	 * picks from MediaStore images; earlier versions use GET_CONTENT.
	 */
	private void onImageSourceSelected(MaterialDialog dialog, View itemView, int which, CharSequence text)
	{
		switch (which)
		{
			case 0:

				openCamera();
				break;

			case 1: //打开相册
				Intent intent = new Intent();
				try
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
					{
						intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					}
					else
					{
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
					}
					startActivityForResult(intent, 5);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * Sends CBID and CCID to the restore endpoint. On code 2000 it shows the returned message,
	 * posts event 36873 and closes. Any other code shows the returned data as a toast, and a
	 * failed request shows the network error.
	 */
	private void onRecoverClicked(View view)
	{
		logEvent("点击回收站章节详情页恢复按钮",recycleChapter.getCBID(),recycleChapter.getCCID());
		HashMap<String, String> params = new HashMap<>();
		params.put("CBID",recycleChapter.getCBID());
		params.put("CCID",recycleChapter.getCCID());
		presenter.submitWithToken(HttpTool.Url.RECOVER_RECYCLE_CHAPTER.toString(), params, new BaseApi.ResultCallback<ApiResponse>()
		{
			@Override
			public void onSuccess(ApiResponse result)
			{
				if(result.getCode() == 2000){
					ToastHelper.showLongToast((String) result.getData());
					EventBus.getDefault().post(new EventBusType<>(36873));
					finish();
				}else{
					ToastHelper.showToast((String) result.getData());
				}
			}
			
			@Override
			public void onFail(Exception e)
			{

				ToastHelper.showResToast(R.string.error_net);
			}
		});
	}
	//撤销回退
	private void onRedoClicked(View v)
	{
		editor.redo();
	}
	
    private void onUndoClicked(View v)
	{
		editor.undo();
    }

	/**
	 * The author info is fetched on the io scheduler and applied on the main thread. Server errors
	 * are swallowed by the empty handler. The subscription is registered through addDisposable.
	 */
	private void loadAuthorInfo() {
        addDisposable(userService.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyAuthorInfo(result), new ApiErrorCallback()
				{
					@Override public void onServerError(ServerException e)
					{
					}
				}));
    }

	/**
	 * The first argument selects the editor theme through themeNames and the second colours the
	 * title; the icon drawable is only given bounds.
	 */
	private void applyThemeColors(String bgColorDark, String themeColorDark, int iconId, String iconColorDark) {
		titleEdit.setTextColor(Color.parseColor(themeColorDark));
		Drawable drawable = getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		editor.setTheme(themeNames.get(bgColorDark));
    }

	/**
	 * Only chapters with vipFlag 1 keep their type name. Any other chapter is shown as type 0 and
	 * has its type reset to 0.
	 */
	private void refreshChapterType() {
        if (chapter.getVipFlag() == 1) {
            attrView.setTvChapterType(chapter.getChapterTypeName());
        } else {
            attrView.setTvChapterType(R.string.chapter_type_0);
            chapter.setChapterType(0);
        }
    }

    /**
     * Jsoup reparses the draft HTML. Every image gets class re_img, width 100% and no height, so
     * it scales to the page width, and iframes lose their height. body().html() keeps only the
     * body's inner HTML, which is copied to sChapterContent for the editor to render.
     */
    private void parseChapterContent() {
        titleEdit.setText(chapter.getChapterTitle());
        Document doc = Jsoup.parse(chapter.getChapterContent());
        Elements imgs = doc.getElementsByTag("img");
        for (Element e : imgs) {
            e.attr("class", "re_img");
            e.removeAttr("height");
            e.attr("width", "100%");
        }

        Elements frames = doc.getElementsByTag("iframe");
        for (Element e:frames){
            e.removeAttr("height");
        }

        chapter.setChapterContent(doc.body().html());
        sChapterContent = chapter.getChapterContent();

    }

    private void onImageUrlReceived(String url) {
    }

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setSystemUiFlags(boolean detailPage) {
    }

	/**
	 * Only adds the translucent status flag when on is true and the device runs KitKat or later.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
        if (on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

	/**
	 * fontSize is in pixels. It is converted to sp, reduced by 4 and sent as a class name: if
	 * px2sp gives 18, the editor gets "f14". The pixel value is saved under the same "wordSize"
	 * key that onCreate reads. editor is null after onDestroy, hence the check.
	 */
	private void applyFontSize(int fontSize)
	{
		if (editor != null)
		{
			editor.setFontSize("f" + (DensityUtils2.px2sp(context, (float) fontSize) - 4));

			PreferenceUtils.putPreference("config", "wordSize", (float) fontSize);
		}
	}

	/**
	 * Uses the cached profile JSON when it parses to an object; otherwise it fetches the profile
	 * from the server. Any exception is reported to the crash reporter instead of propagating.
	 */
	private void loadAvatarFromCache() {
        try {
            AuthorInfo info = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
			if (info == null) {
                loadAuthorInfo();
            } else {
                editor.setAvatar(info.getAvatar());
                editor.setAuthorName(info.getAuthorName());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

	/**
	 * When volumeSort is 0 or less and there is no volume title, the placeholder "暂无分卷信息" (no
	 * volume info) is shown. A positive sort shows the title as is.
	 */
	private void refreshVolumeTitle()
	{
		if (chapter.getVolumeSort() <= 0)
        {
            attrView.setTvVolumeTitle(MiscUtils.isEmptyOrNull(chapter.getVolShowTitle()) ? "暂无分卷信息" : chapter.getVolShowTitle());
        }
		else
		{
			attrView.setTvVolumeTitle(chapter.getVolShowTitle());
		}
		refreshChapterType();
	}
	
	/**
	 * Shows the loading dialog and requests the draft by novelId and chapterId. Every success and
	 * failure path dismisses the dialog. The editor null check drops responses that arrive after
	 * onDestroy.
	 */
	private void loadDraftDetail()
	{
		LoadingDialog.showInstance(context);
		ChapterApi chapterService = new ChapterApi(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("novelId", Long.toString(chapter.getNovelId()));
		params.put("chapterId", Long.toString(chapter.getChapterId()));

		chapterService.getChapter(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new BaseApi.ResultCallback<Chapter>()
		{
			@Override
			public void onSuccess(Chapter result)
			{
				if (editor == null)
				{
					LoadingDialog.dismissInstance();
					return;
				}
                chapter.setChapterTitle(result.getChapterTitle());
                chapter.setChapterExtra(result.getChapterExtra());
                chapter.setChapterContent(result.getChapterContent());
                parseChapterContent();
				// Renders the normalised HTML that parseChapterContent just stored in
				// sChapterContent.
				editor.refreshContent("", sChapterContent);

				// Runs 500 ms later on the main thread and checks editor again, because the
				// activity may have been destroyed in the meantime.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						if (editor == null)
						{
							return;
						}
						editor.setContentEditable(false);
						if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra())) {
							editor.setAuthorWordsShow("0");
						} else {
							editor.setAuthorWordsShow("1");
							// Each newline becomes a paragraph break, so "a\nb" turns into
							// "a</p><p>b". The add-author-words link is hidden because words
							// already exist.
							editor.setAuthorWords(chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));
							loadAvatarFromCache();
							addAuthorWordsView.setVisibility(View.GONE);
						}
					}
				}, 500);
				LoadingDialog.dismissInstance();
			}
			
			@Override
			public void onFail(Exception e)
			{

				LoadingDialog.dismissInstance();
			}
		});
	}
	
	/**
	 * Builds the JSON array that editor.insertImage takes. inJustDecodeBounds reads only the image
	 * size, without loading pixels. For a 1080x1920 file the entry is
	 * {"url":path,"w":1080,"h":1920,"ratio":1.7777778,"oriw":1080}. A comma follows every entry
	 * except the last.
	 */
	private String buildImagesJson(List<String> imgPaths)
	{
		StringBuilder builder = new StringBuilder("[");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		for (int i = 0; i < imgPaths.size(); i++)
		{
			String path = imgPaths.get(i);
			BitmapFactory.decodeFile(path, options);
			builder.append("{\"url\":\"")
				   .append(path)
				   .append("\",\"w\":")
				   .append(options.outWidth)
				   .append(",\"h\":")
				   .append(options.outHeight)
				   .append(",\"ratio\":")
				   .append((float) options.outHeight / options.outWidth)
				   .append(",\"oriw\":")
				   .append(options.outWidth)
				   .append(i == imgPaths.size() - 1 ? "}" : "},");
		}
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * Slides the under bar down 100 dp over 500 ms. fillAfter keeps it drawn at the end offset;
	 * its visibility does not change.
	 */
	private void hideBottomBar()
	{
		slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
												Animation.ABSOLUTE, 0f,
												Animation.ABSOLUTE, DensityUtils2.dp2px(context, 100.0F));
		slideAnimation.setDuration(500);
		slideAnimation.setFillAfter(true);
		editChapterUnderBar.startAnimation(slideAnimation);

	}
	
	/**
	 * Reverse of hideBottomBar: the bar slides up from the 100 dp offset back to its place.
	 */
	private void showBottomBar()
	{
		slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
												Animation.ABSOLUTE, DensityUtils2.dp2px(context, 100.0F),
												Animation.ABSOLUTE, 0f);
		slideAnimation.setDuration(500);
		slideAnimation.setFillAfter(true);
		editChapterUnderBar.startAnimation(slideAnimation);
	}
	
	private void hideToolbar()
	{
		toolbar.hideToolbar();
	}
	
	private void showToolbar()
	{
		toolbar.showToolbar();
	}
	
	/**
	 * The camera starts only when all three permissions are granted; a denial shows "相机权限获取失败"
	 * (camera permission failed).
	 */
	private void openCamera()
	{
		RxPermissions permissionRequester = new RxPermissions(this);
		permissionRequester.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>()
		{
			@Override
			public void accept(Boolean granted) throws Exception
			{
				if (granted)
				{
					Intent intent = null;
					try
					{
						intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						try
						{
							cameraFile = ImageUtils.createTempImageFile(EditRichRecycleActivity.this);
						}
						catch (IOException io)
						{
							io.printStackTrace();
						}
						// The capture app writes the photo to cameraFile through this content Uri of
						// the app's file provider. Request code 4 resumes in onActivityResult.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EditRichRecycleActivity.this,
								"com.ixlefen.authorapp.fileprovider", cameraFile));

						startActivityForResult(intent, 4);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					ToastHelper.showToast("相机权限获取失败");
				}
			}
		});
	}
	
	private void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) editor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editor, 0);
	}
	
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
	}
	
	/**
	 * Back released while the panel is visible closes the panel and keyboard and consumes the
	 * event. Delete released outside the editor is forwarded to the title field and reported as
	 * unhandled. Every other event gets the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& panelLayout.getVisibility() == View.VISIBLE) {

			KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
			return true;
		}else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL)
		{
			if (editor.isEditorFocus)
			{
				return super.dispatchKeyEvent(event);
			}
			else
			{
				titleEdit.onKeyDown(event.getKeyCode(), event);

			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
		// code.
		if (resultCode == -1)
		{
			switch (requestCode)
			{
				case 4: // 调用相机拍照
					try
					{

						if (cameraFile == null)
						{
							break;
						}
						// The captured photo is compressed into a second temp file, and that copy
						// is inserted as a one-entry image array.
						imageFile = ImageUtils.createTempImageFile(this);
						ImageUtils.compressImage(cameraFile.getPath(), imageFile.getPath());
						List<String> imgPaths = new ArrayList<>();
						imgPaths.add(imageFile.getPath());
						editor.insertImage(buildImagesJson(imgPaths));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					break;

				case 5://从相册选择
					try
					{
						try
						{
							// The picked content Uri is resolved to a file path, compressed into a
							// temp file and inserted. Any exception is printed and the insert is
							// skipped.
							Uri uri = data.getData();
							String realPath = MiscUtils.getRealPathFromUri(this, uri);
							File pickedFile = ImageUtils.createTempImageFile(this);
							ImageUtils.compressImage(realPath, pickedFile.getPath());

							List<String> imgPaths = new ArrayList<>();
							imgPaths.add(pickedFile.getPath());
							editor.insertImage(buildImagesJson(imgPaths));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
					catch (Throwable e)
					{
						throw e;
					}
					break;

				case 48:
				{
					// The returned chapter replaces the current one entirely, then the volume
					// title and chapter type are refreshed from it.
					String chapterJson = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
					chapter = GsonUtil.getGson().fromJson(chapterJson, Chapter.class);
					refreshVolumeTitle();
					break;
				}
				case 49: //编辑作者有话说
				{
					String chapterJson = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
					chapter = GsonUtil.getGson().fromJson(chapterJson, Chapter.class);

					// Mirrors the handling in loadDraftDetail. Empty author words hide the block;
					// otherwise the words are shown, with newlines turned into paragraph breaks,
					// and the avatar comes from the cached profile or from the server.
					if (MiscUtils.isEmptyOrNull(chapter.getChapterExtra())) {
						editor.setAuthorWordsShow("0");
					} else {
						editor.setAuthorWordsShow("1");
						editor.setAuthorWords(
								chapter.getChapterExtra().replaceAll("\\n", "</p><p>"));

						String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
						AuthorInfo authorInfo =  GsonUtil.getGson().fromJson(json, AuthorInfo.class);
						if (authorInfo == null) {
							loadAuthorInfo();
						} else {
                        editor.setAvatar(authorInfo.getAvatar());
						}
                        addAuthorWordsView.setVisibility(View.GONE);
					}

					break;
				}
				case 273:
				{
					// Request code 273 comes from the insert-video button in onClick; the returned
					// link goes to editor.insertVideo.
					String videoLink = data.getStringExtra("InsertVideoActivity.VIDEO_LINK");
					editor.insertVideo(videoLink);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_under_bar_center:
				new RichChapterSettingDialog(this).show();
				break;
			case R.id.ll_under_bar_left:
				logEvent("点击回收站章节详情页删除按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
				showDeleteDialog();
				break;
			case R.id.tv_add_author_words:
			{
				// Passes the current chapter as JSON and waits for the edited chapter under
				// request code 49.
				Intent intent = new Intent(context, EditAuthorWordsOriginActivity.class);
				intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(chapter));
				startActivityForResult(intent, 49);
				break;
			}
			case R.id.tv_insert_image:
			{
				// split yields one more piece than there are "<img" occurrences. So "x<img a<img
				// b<img c" gives 4 pieces and is refused, because three images already exist.
				if (sChapterContent.split("<img").length >= 4)
				{
					ToastHelper.showToast("单个章节仅允许插入最多3张图片");
					return;
				}
				MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
				builder.items(R.array.photo);
				builder.itemsCallback((dialog, itemView, which, text) -> onImageSourceSelected(dialog, itemView, which, text));
				builder.show();
				break;
			}
			case R.id.tv_insert_video:
				// Any occurrence of "iframe" in the content counts as an existing video, and the
				// network check runs only after that.
				if (sChapterContent.contains("iframe"))
				{
					ToastHelper.showToast("单个章节仅允许插入最多 1 个视频");
					return;
				}
				if (!NetworkUtils2.isNetworkAvailable(context))
				{
					ToastHelper.showToast("网络不佳，无法添加视频");
					return;
				}
				startActivityForResult(new Intent(context, InsertVideoActivity.class), 273);
				break;
			default:
				break;
		}
	}

	@SuppressLint("JavascriptInterface")
	public class CodeBoyJsInterface implements Serializable
	{
		@JavascriptInterface
		public void editAuthorWords(String position)
		{
		}
	}

	//页面js回调
	public class EditorJsApi implements JSApiHandler.JsApi
	{
		/**
		 * Last selection payload seen; an identical repeated report is ignored.
		 */
		private String lastSelection = "";

		@Override
		public void onHtmlChange(String param)
		{
			// Keeps sChapterContent in step with the page, so the image and video limits in
			// onClick count what the page currently holds.
			sChapterContent = new JsonParser().parse(param).getAsJsonObject().get("param").getAsString();

		}
		
		@Override
		public void onHtmlSet(String param)
		{
			Log.e("TAG", "TAG");
		}
		@Override
		public void onHtmlForEpubChange(String param)
		{
			Log.e("TAG", "TAG");
		}

		//字数统计回调
		@Override
		public void onTextChange(String param)
		{
			String htmlNoFilter = new JsonParser().parse(param).getAsJsonObject().get("param").getAsString();
			//统计字数，不换行空格替换为普通空格
			htmlNoFilter = htmlNoFilter.replaceAll("[\\u00A0]+", " ");
			wordCounter.setText(htmlNoFilter);
			toolbar.setCount(wordCounter.getCharCount());

		}
		
		@Override
		public void onTopicClicked(String param)
		{
			Log.e("TAG", "TAG");
		}
		
		@Override
		public void onAtClicked(String param)
		{
			Log.e("TAG", "TAG");
		}

		//选区变化，更新格式高亮及撤销、重做状态
		@Override
		public void onSelectionChange(String param)
		{
			String selection = new JsonParser().parse(param).getAsJsonObject().get("param").getAsString();
			if (!lastSelection.equals(selection)){
				lastSelection = selection;
				// Tokens are separated by "r_e_ds". Bold, blockquote, unorderedList, h2 and h3 set
				// bits 1, 2, 4, 8 and 16. For example, "boldr_e_dsh2r_e_dsundo" gives mask 9, undo
				// enabled and redo disabled. Because the checks form an else-if chain, a token
				// counts only for its first match.
				String[] types = selection.split("r_e_ds");
				if (types.length > 0){
					int mask = 0;
					boolean undoState = false;
					boolean redoState = false;
					for (String s : types){
						if (s.contains("bold")){
							mask |= 1;
						}else if (s.contains("blockquote")){
							mask |= 2;
						}else if (s.contains("unorderedList")){
							mask |= 4;
						}else if (s.contains("h2")){
							mask |= 8;
						}else if (s.contains("h3")){
							mask |= 0x10;
						}else if (s.contains("undo")){
							undoState = true;
						}else if (s.contains("redo")){
							redoState = true;
						}
					}
					richEditBar.setRichIconHighLight(mask);
					// Rebinds the toolbar actions to redoFromBar and undoFromBar, which act only
					// while the toolbar is visible.
					toolbar.setRedoAction(redoState, EditRichRecycleActivity.this::redoFromBar);
					toolbar.setUndoAction(undoState, EditRichRecycleActivity.this::undoFromBar);
				}
			}

		}
		
		@Override
		public void onArticleTitleChange(String param)
		{
			Log.e("TAG", "TAG");
		}
		
		@Override
		public void onInsertImage(String param)
		{
			try
			{
				// The payload is a JSON array of insert results. Only the first result's URL is
				// passed on, and parse errors are printed.
				com.google.gson.JsonArray jsonArray = new JsonParser().parse(param).getAsJsonObject().get("param").getAsJsonArray();
				Type type = new TypeToken<List<RichEditorInsertImageResponse>>(){}.getType();
				List<RichEditorInsertImageResponse> responseList = (List<RichEditorInsertImageResponse>) GsonUtil.getGson().fromJson(jsonArray, type);
				if (responseList != null && responseList.size() > 0){
					onImageUrlReceived(responseList.get(0).getUrl());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onArticleTextChange(String param)
		{
			Log.e("TAG", "TAG");
		}
		
		@Override
		public void onTextContentLengthChange(String param)
		{
			Log.i("TAG","haha");
		}
		
		@Override
		public void hasNoKeyCode(String param)
		{
			Log.e("TAG", "TAG");
		}

		@Override
		public void onCursorScroll(String param)
		{

		}


		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Applies the stored font size once the page has loaded, with the same sp-minus-4
			// class as applyFontSize: if px2sp gives 20, the class is "f16".
			int fontSize = DensityUtils2.px2sp(EditRichRecycleActivity.this, wordSize);
			editor.setFontSize("f" + (fontSize - 4));
		}

		
		@Override
		public void onPaste(String param)
		{
			// Reads only the first clipboard item, and returns when it has no text.
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData        clipData = cm.getPrimaryClip();
			if (clipData != null && clipData.getItemCount() > 0) {
				CharSequence clipText = clipData.getItemAt(0).getText();
				if (clipText == null) {
					return;
				}
				String clipboardText = clipText.toString();
				// joins the pasted lines into one line
				String[] lines = clipboardText.split("\\r?\\n");
				StringBuilder formattedHtml = new StringBuilder();
				for (String line : lines) {
					formattedHtml.append(String.format("%s", line));
				}
				String clipboardHtml = formattedHtml.toString();
				editor.insertText(clipboardHtml);
			}
		}


	}

	/**
	 * Undo and redo from the toolbar act only while it is visible, so taps during the hide
	 * animation are ignored.
	 */
	private void undoFromBar(View v)
	{
		if (toolbar.getVisibility() == View.VISIBLE)
		{
			editor.undo();
		}

	}

	private void redoFromBar(View v)
	{
		if (toolbar.getVisibility() == View.VISIBLE)
		{
			editor.redo();
		}

	}

    /**
     * Delivered on the main thread through EventBus's onEventMainThread naming. Event 98307
     * carries a theme code, which is stored so onResume applies it again; 98306 carries a font
     * size in pixels.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType)
	{
        switch (eventBusType.getId())
		{
			case 98307:
			{
				int color = (Integer) eventBusType.getData();
				themeColor = color;
				toolbar.setColor(color);
				applyTheme(color);
				break;
			}
			case 98306:
				applyFontSize((Integer) eventBusType.getData());
				break;
			default:
				break;
		}
    }

	/**
	 * Asks "彻底删除该章节？" (delete this chapter permanently?). Confirming posts CBID and CCID as a
	 * form. On code 2000 it posts event 8194, shows "章节已彻底删除" (chapter permanently deleted) and
	 * closes.
	 */
	private void showDeleteDialog()
	{
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
		builder.content("彻底删除该章节？");
		builder.negativeText(R.string.cancel);
		builder.positiveText(R.string.sure);
		builder.onPositive(new MaterialDialog.SingleButtonCallback()
		{
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
			{
				logEvent("点击回收站章节详情页删除--->确认按钮", recycleChapter.getCBID(), recycleChapter.getCCID());
				HashMap<String, String> params = new HashMap<>();
				params.put("CBID", recycleChapter.getCBID());
				params.put("CCID", recycleChapter.getCCID());
				presenter.submitFormWithToken(HttpTool.Url.DELETE_RECYCLE_CHAPTER.toString(), params, new BaseApi.ResultCallback<ApiResponse>()
				{
					@Override
					public void onSuccess(ApiResponse result)
					{
						if (result.getCode() == 2000)
						{
							EventBus.getDefault().post(new EventBusType<>(8194));
							ToastHelper.showLongToast("章节已彻底删除");
							finish();
						}
						else
						{
							ToastHelper.showToast((String) result.getData());
						}
					}

					@Override
					public void onFail(Exception e)
					{

						ToastHelper.showResToast(R.string.error_net);
					}
				});
			}
		});
		builder.show();
	}
    
    @Override
    protected void onDestroy()
	{
		super.onDestroy();
		if (editor != null)
		{
			// The editor is detached from its container before being destroyed. Clearing the
			// fields afterwards lets pending callbacks, such as those in loadDraftDetail, see null
			// and stop.
			editorContainer.removeAllViews();
			editor.destroy();
		}
		editor = null;
		editorContainer = null;
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// recycleChapter is null when onCreate finished early, so no exit event is logged in that
		// case.
		if (recycleChapter != null)
		{
			logEvent("退出回收站章节详情页",recycleChapter.getCBID(),recycleChapter.getCCID());
		}
	}
    
    @Override
    protected void onResume()
	{
        super.onResume();
		EventTracker.trackClick("ZJ_P_huishouzhanxiezuoye");
		// The theme is applied again on every resume, followed by the editor background for the
		// same code. These colours match the background strings in applyTheme, and an unknown code
		// leaves the background unchanged.
		applyTheme(themeColor);
        switch (themeColor)
		{
            case 0:
                editor.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                editor.setBackgroundColor(Color.parseColor("#FFEBEB"));
                break;
            case 2:
                editor.setBackgroundColor(Color.parseColor("#FFF7E3"));
                break;
            case 3:
                editor.setBackgroundColor(Color.parseColor("#E7F5E5"));
                break;
            case 4:
                editor.setBackgroundColor(Color.parseColor("#F5FBFF"));
                break;
            case 5:
                editor.setBackgroundColor(Color.parseColor("#25282D"));
                break;
        }

    }
}
