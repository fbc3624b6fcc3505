/*
 * Edits one chapter of a novel. The chapter and novel arrive as JSON in the launching intent, the
 * title and body editors are filled from them, and each body change is written back to the local
 * store through chapterRepository. Volumes and author info are fetched over the network, with
 * local fallbacks. Sub-screens are started with request codes, and their results replace `chapter`
 * from returned JSON. A layout listener infers the soft keyboard from view heights and, with a
 * scroll listener, shows or hides the toolbar and bottom bar. Back and the toolbar's left button
 * both run handleExit, which saves, inserts, asks to overwrite, or deletes depending on content
 * and chapter state.
 */
package com.app.activity.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.me.AuthorInfo;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.commponent.ResultCallback;
import com.app.net.author.AuthorInfoRequester;
import com.app.net.base.callback.ResponseCallback;
import com.app.net.write.ApiClient;
import com.app.net.write.HttpRequester;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.CountdownTimer;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.utils.TextCounter;
import com.app.view.AvatarImage;
import com.app.view.ListeningScrollView;
import com.app.view.ToastHelper;
import com.app.view.ToolbarForChapter;
import com.app.view.UREditText;
import com.app.view.dialog.ChapterMoreDialog;
import com.app.view.dialog.ChapterUploadReminderDialog;
import com.app.view.dialog.LoadingDialog;
import com.app.view.write.EditBarView;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the volume, author-words and bottom-bar views and the focus
 * listener for both editors; its afterTextChanged callback runs autoSave.
 */
public class ManageChapterActivity extends ActivityBase implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Same object as this, assigned in onCreate; helpers and async callbacks use it, and
	 * loadAuthorInfo checks it for null before touching views.
	 */
	private Context context;
	/**
	 * The chapter being edited. Results 48 and 49 replace it with a new object parsed from JSON,
	 * so code must read this field each time rather than keep an earlier reference.
	 */
	private Chapter chapter;
	/**
	 * May be null; fillChapterFromInputs then keeps the chapter's own novel id instead of copying
	 * one from here.
	 */
	private Novel novel;

	public ToolbarForChapter toolbar;
	private LinearLayout editChapterLayout;
	private EditText titleEditText;
	private UREditText contentEditText;
	private LinearLayout underBarLayout;
	private View titleDivider;
	private View underBarDivider;
	private LinearLayout volumeSelectLayout;
	private TextView volumeTitleText;
	private View volumeDivider;
	private TextView chapterTypeText;
	private RelativeLayout authorWordsLayout;
	private LinearLayout authorWordsContainer;
	private TextView authorWordText;
	private AvatarImage authorAvatar;
	private TextView authorNameText;
	private TextView authorWordsTextView;
	private ImageView volumeArrowIcon;
	private LinearLayout addAuthorWordsLayout;
	private ImageView addAuthorWordsIcon;
	private TextView addAuthorWordsText;
	private LinearLayout underBarLeft;
	private LinearLayout underBarCenter;
	private LinearLayout underBarRight;
	private ImageView trashIcon;
	private ImageView settingsIcon;
	private ImageView editIcon;
	private LinearLayout chapterUnderBar;
	private EditBarView editBar;
	private ListeningScrollView contentScrollView;

	/**
	 * Theme index read from preference "numColor". Index 5 selects the dark resources in
	 * applyTheme, and indexes 0 to 5 have per-theme colors.
	 */
	private int colorIndex = 0;
	private SharedPreferences preferences;
	/**
	 * Body text size in pixels, defaulting to 20dp converted for this screen. It is applied with
	 * setTextSize(0, ...), where 0 is the pixel unit.
	 */
	private float wordSize;
	/**
	 * Set only when the draft-detail request fails. handleExit reads it to decide whether a
	 * chapter with a title but no body can close without a prompt.
	 */
	private boolean loadFailed = false;
	/**
	 * Maintained by the global layout listener. While true, taps do not trigger auto-scroll and
	 * the scroll listener ignores scroll state.
	 */
	private boolean keyboardVisible = false;
	/**
	 * True while scrolling away from the top has hidden the bottom bar and slid the toolbar up; it
	 * also suppresses the add-author-words entry.
	 */
	private boolean underBarHidden = false;
	/**
	 * Records whether the bottom bar has been slid out, so the out and in animations are not
	 * replayed on every callback.
	 */
	private boolean underBarTranslated = false;
	/**
	 * Last top-of-content state reported by the scroll listener; bars react only when this value
	 * changes.
	 */
	boolean atTop = true;
	/**
	 * When true, a successful result from the upload reminder (code 69) reopens the keyboard 100
	 * ms later.
	 */
	protected boolean keyboardPending = false;
	private TranslateAnimation toolbarAnimation;
	private TranslateAnimation underBarAnimation;
	/**
	 * Set by loadVolumes when the chapter's volume id is found in the fetched list.
	 */
	boolean volumeMatched = false;

	/**
	 * Local chapter store: insertChapter returns a new local id, and saveChapter takes a state
	 * value plus the chapter.
	 */
	ApiClient chapterRepository = new ApiClient(this);

	/**
	 * Counts body characters for the toolbar counter and for the chapter's actualWords.
	 */
	TextCounter wordCounter = new TextCounter();

	/**
	 * A single 30 s countdown whose finish shows the save tip once; the 1 s ticks do nothing.
	 */
	final ManageChapterActivity.EditingTipTimer editingTimer = new ManageChapterActivity.EditingTipTimer(
			30000, 1000);
	/**
	 * A 60 s countdown that restarts itself on finish. It only shows the save tip; saving is done
	 * by autoSave on each text change.
	 */
	final ManageChapterActivity.AutoSaveTimer autoSaveTimer = new ManageChapterActivity.AutoSaveTimer(
			60000, 1000);

	/**
	 * On finish shows the save tip. startEditingTimer starts it only when it is not already
	 * running, so repeated calls do not reset the 30 s.
	 */
	public class EditingTipTimer extends CountdownTimer {
		public EditingTipTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			toolbar.showSaveTip();
			Logger.log("Write", "Editing Timer showSaveTip");
		}
	}

	/**
	 * Because onFinish calls start() again, the tip repeats every 60 s until onDestroy cancels the
	 * timer.
	 */
	public class AutoSaveTimer extends CountdownTimer {
		public AutoSaveTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Restart so the save tip keeps repeating
			start();
			toolbar.showSaveTip();
		}
	}

	/**
	 * The order matters: the chapter must be parsed before the views are filled, and the toolbar
	 * must be found before initViews calls toolbar.setColor. clearHistory runs after initData so
	 * the initial text load cannot be undone.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_chapter);
		// Guarded because EventBus throws if the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		context = this;
		String json = getIntent().getStringExtra(
				"ChapterFragment.CHAPTER_KEY");
		chapter = JsonUtils.getGson().fromJson(json, Chapter.class);
		// A local id of -1 means the chapter has no local row yet. Inserting it here gives it the
		// id that later saves update, so handleExit's insert branch is not reached for it.
		if (chapter.getId() == -1) {
			int chapterId = chapterRepository.insertChapter(1, chapter);
			chapter.setId(chapterId);
		}
		String novelJson = getIntent().getStringExtra(
				"ListChapterActivity.NOVEL_KEY");
		novel = JsonUtils.getGson().fromJson(novelJson, Novel.class);

		preferences = getSharedPreferences("config", MODE_PRIVATE);
		toolbar = (ToolbarForChapter) findViewById(R.id.toolbar_chapter);
		initViews();
		initToolbar();
		initData();
		contentEditText.clearHistory();
		updateUndoRedo();
		if (!ChapterUploadReminderDialog.isDisabled())
			showUploadReminder();
	}

	/**
	 * The result arrives in onActivityResult under request code 69.
	 */
	private void showUploadReminder() {
		Intent intent = new Intent(this, ChapterUploadReminderDialog.class);
		startActivityForResult(intent, 69);

	}

	/**
	 * The word count here comes from the chapter's stored content, because the editors are not
	 * filled until initData runs.
	 */
	private void initToolbar() {
		toolbar.setCount("");
		wordCounter.setText(chapter.getChapterContent());
		int wordCount = wordCounter.getCharCount();
		toolbar.setCount(wordCount + "");
		// The publish button copies the current editor text and title into chapter before
		// serializing it. The result comes back under code 1, which only the -2 result path
		// handles.
		toolbar.setOptingClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.report("");

				chapter.setChapterContent(contentEditText.getText().toString());// 传递章节正文
				chapter.setChapterTitle(StringUtils.isEmpty(titleEditText.getText()
						.toString()) ? "" : titleEditText.getText().toString());
				Intent intent = new Intent(context, PublishChapterActivity.class);
				intent.putExtra("ChapterFragment.CHAPTER_KEY", JsonUtils.getGson().toJson(
						chapter));
				startActivityForResult(intent, 1);

			}
		});

		toolbar.attachActivity(this);
		toolbar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleExit();
			}
		});
	}

	/**
	 * Rebinds both toolbar buttons on each call so their enabled state follows the body editor's
	 * history. It runs after each body text change.
	 */
	private void updateUndoRedo() {
		toolbar.setUndo(contentEditText.canUndo(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onUndoClick(v);
					}
				});
		toolbar.setRedo(
				contentEditText.canRedo(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRedoClick(v);
					}
				});

	}

	private void onUndoClick(View v) {
		contentEditText.undo();
	}

	private void onRedoClick(View v) {
		contentEditText.redo();
	}

	private void initViews() {
		// A non-empty stored brightness string is parsed as an integer; an empty one passes -1 to
		// BrightnessUtils.
		if (!"".equals(PrefsUtil.getString(context, "test", "light")))
			BrightnessUtils.setBrightness(this,
					Integer.valueOf(PrefsUtil.getString(context, "test", "light")));
		else
			BrightnessUtils.setBrightness(this, -1);
		colorIndex = preferences.getInt("numColor", 0);
		wordSize = preferences.getFloat("wordSize",
				DensityUtil.dip2px(context, 20));

		toolbar.setColor(colorIndex);
		editChapterLayout = (LinearLayout) this
				.findViewById(R.id.ll_edit_chapter);
		titleEditText = (EditText) this.findViewById(R.id.et_chapter_title);
		titleEditText.setOnFocusChangeListener(this);
		volumeSelectLayout = (LinearLayout) this
				.findViewById(R.id.ll_select_volume);
		volumeSelectLayout.setOnClickListener(this);
		volumeTitleText = (TextView) this
				.findViewById(R.id.tv_et_volume_title);
		volumeDivider = this.findViewById(R.id.v_dividing_volume);
		chapterTypeText = (TextView) this
				.findViewById(R.id.tv_chapter_type);
		titleDivider = this.findViewById(R.id.v_dividing_title);
		contentEditText = (UREditText) this
				.findViewById(R.id.uet_chapter_content);
		contentEditText.setTextSize(0, wordSize);
		contentEditText.setOnFocusChangeListener(this);
		// When a finger lifts with the keyboard hidden, the raw screen Y is compared with half the
		// scroll view height minus 40dp. For example, with a 1600 px view at density 3 the
		// threshold is 800 − 120 = 680 px, so a tap at Y 500 scrolls up and one at 900 scrolls
		// down.
		contentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && !keyboardVisible) {
					if (event.getRawY() < (contentScrollView.getHeight() / 2 - DensityUtil
							.dip2px(context, 40))) {
						scrollContentUp();
					} else
						scrollContentDown();
				}
				// Returning false leaves the touch to the editor, so it still places the cursor
				// and takes focus.
				return false;
			}

		});
		volumeArrowIcon = (ImageView) this
				.findViewById(R.id.iv_select_volume);
		authorWordsLayout = (RelativeLayout) this
				.findViewById(R.id.rl_show_author_words);
		authorWordsContainer = (LinearLayout) this
				.findViewById(R.id.ll_show_author_words);
		authorWordsContainer.setOnClickListener(this);
		authorWordText = (TextView) this
				.findViewById(R.id.tv_author_word);
		authorAvatar = (AvatarImage) this
				.findViewById(R.id.iv_author);
		authorNameText = (TextView) this
				.findViewById(R.id.tv_show_author_name);
		authorWordsTextView = (TextView) this
				.findViewById(R.id.tv_show_author_words);
		underBarLayout = (LinearLayout) this
				.findViewById(R.id.ll_edit_chapter_under_bar);
		addAuthorWordsLayout = (LinearLayout) this
				.findViewById(R.id.ll_add_author_words);
		addAuthorWordsLayout.setOnClickListener(this);
		addAuthorWordsIcon = (ImageView) this
				.findViewById(R.id.iv_add_author_words);
		addAuthorWordsText = (TextView) this
				.findViewById(R.id.tv_add_author_words);
		underBarDivider = this.findViewById(R.id.v_dividing_under_bar);
		underBarLeft = (LinearLayout) this
				.findViewById(R.id.ll_under_bar_left);
		underBarLeft.setOnClickListener(this);
		underBarCenter = (LinearLayout) this
				.findViewById(R.id.ll_under_bar_center);
		underBarCenter.setOnClickListener(this);
		underBarRight = (LinearLayout) this
				.findViewById(R.id.ll_under_bar_right);
		underBarRight.setOnClickListener(this);
		trashIcon = (ImageView) this
				.findViewById(R.id.iv_chapter_trash);
		settingsIcon = (ImageView) this
				.findViewById(R.id.iv_chapter_settings);
		editIcon = (ImageView) this.findViewById(R.id.iv_chapter_edit);
		editBar = (EditBarView) this.findViewById(R.id.ebv);
		editBar.setUrEditText(contentEditText);
		chapterUnderBar = (LinearLayout) this
				.findViewById(R.id.ll_chapter_under_bar);
		contentScrollView = (ListeningScrollView) this
				.findViewById(R.id.lsv_edit);
		// These listeners reference the views found above, so they are attached only after every
		// view has been looked up.
		setupContentListener();
		setupKeyListener();
		setupKeyboardListener();
	}

	/**
	 * The theme is applied before any text is set.
	 */
	private void initData() {

		applyTheme(colorIndex);
		// A chapter that has a server chapter id and state 0 is fetched fresh from the server. Any
		// other chapter shows its local title and content right away.
		if (!(chapter.getChapterId() == -1)
				&& chapter.getChapterState() == 0) {
			loadDraftDetail();
		} else {
			titleEditText.setText(chapter.getChapterTitle());
			contentEditText.setText(chapter.getChapterContent());
		}
		refreshAuthorWords();
		loadVolumes();

		startEditingTimer();
		restartAutoSaveTimer();
	}

	private void startEditingTimer() {
		if (!editingTimer.isRunning())
			editingTimer.start();
	}

	/**
	 * Cancelling first resets the 60 s countdown even if the timer is mid-run.
	 */
	private void restartAutoSaveTimer() {
		autoSaveTimer.cancel();
		autoSaveTimer.start();
	}

	/**
	 * With author words present, shows the avatar, name and words block. The add-entry appears
	 * only when the words are empty and the bars are not hidden by scrolling.
	 */
	private void refreshAuthorWords() {
		if (!StringUtils.isEmpty(chapter.getChapterExtra())) {
			showAuthorInfo();// 显示头像
			authorWordsTextView.setText(chapter.getChapterExtra());
			authorWordsLayout.setVisibility(View.VISIBLE);
			addAuthorWordsLayout.setVisibility(View.GONE);
			authorWordsTextView.setText(chapter.getChapterExtra());
		} else {
			authorWordsLayout
					.setVisibility(View.GONE);
		}
		addAuthorWordsLayout
				.setVisibility(!underBarHidden
						&& StringUtils.isEmpty(chapter
								.getChapterExtra()) ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Fetches the draft by novel id and server chapter id. The result takes the local id so that
	 * saveChapter(0, ...) overwrites the same local row.
	 */
	private void loadDraftDetail() {
		HashMap<String, String> params = new HashMap<>();
		params.put("novelId", Long.toString(chapter.getNovelId()));
		params.put("chapterId", Long.toString(chapter.getChapterId()));
		String url = HttpTool.Url.GET_DRAFT_DETAIL.toString();
		chapterRepository.requestChapter(url, params, new ResponseCallback<Chapter>() {
			@Override
			public void onSuccess(Chapter result) {
				// Only publish time and content are merged into chapter; the title shown is still
				// chapter's own title.
				result.setId(chapter.getId());
				chapter.setPublishTime(result
						.getPublishTime());
				chapterRepository.saveChapter(0, result);
				chapter.setChapterContent(result
						.getChapterContent());
				titleEditText.setText(chapter
						.getChapterTitle());
				contentEditText.setText(chapter
						.getChapterContent());
			}

			@Override
			public void onFailure(Exception e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e); // Bugly 会将这个 Throwable 上报
				loadFailed = true;
				titleEditText.setText(chapter
						.getChapterTitle());
				contentEditText.setText(chapter
						.getChapterContent());
			}
		});
	}

	/**
	 * Normalizes chapter type from the VIP flag. With VIP flag 1, type 1 is kept and any other
	 * type becomes 2; for example type 0 becomes 2 with label chapter_type_2. Any non-1 flag
	 * forces type 0.
	 */
	private void updateChapterType() {
		if (chapter.getVipFlag() == 1) {
			if (chapter.getChapterType() == 1) {
				chapter.setChapterType(1);
				chapterTypeText.setText(getResources().getText(
						R.string.chapter_type_1));
			} else {
				chapterTypeText.setText(getResources().getText(
						R.string.chapter_type_2));
				chapter.setChapterType(2);
			}
		} else {
			chapterTypeText.setText(getResources().getText(
					R.string.chapter_type_0));
			chapter.setChapterType(0);
		}
	}

	/**
	 * The loading dialog shown here is dismissed in both callbacks. A stored volume id above 0 is
	 * looked up in the fetched list; if it is missing or not set, the last volume is chosen.
	 */
	private void loadVolumes() {
		LoadingDialog.showInstance(context);
		HttpRequester requester = new HttpRequester(context);
		String url = HttpTool.Url.GET_VOLUME_LIST.toString();
		HashMap<String, String> params = new HashMap<>();
		params.put("novelId", Long.toString(chapter.getNovelId()));
		requester.requestVolumes(url, params,
				new ResponseCallback<List<Volume>>() {
					@Override
					public void onSuccess(List<Volume> result) {
						if (chapter.getVolumeId() > 0) {
							volumeMatched = false;
							for (Volume v : result) {
								if (chapter.getVolumeId() == v
										.getVolumeId()) {
									volumeMatched = true;
									break;
								}
							}

							if (!volumeMatched) {
								selectLastVolume(result);
							} else {
								// A volume sort above 0 labels the volume by its formatted sort
								// number; otherwise the volume's show title is used.
								if (chapter.getVolumeSort() > 0) {
									volumeTitleText.setText(
											""
													+ StringUtils
															.formatNumber(chapter
																	.getVolumeSort())
													+ "");
								} else
									volumeTitleText.setText(chapter
											.getVolShowTitle());
								updateChapterType();
							}
						} else {
							selectLastVolume(result);
						}
						LoadingDialog.dismissInstance();
					}

					@Override
					public void onFailure(Exception ex) {
						// On network failure, falls back to volumes stored locally for this novel.
						List<Volume> volumes = Volume
								.queryVolumesByNovelId(
										chapter.getNovelId(), App
												.getDbManager()
												.getDb());
						selectLastVolume(volumes);
						LoadingDialog.dismissInstance();
					}
				});
	}

	/**
	 * An empty list changes nothing. Otherwise the last volume's fields are copied into chapter,
	 * and its VIP flag doubles as the chapter type. updateChapterType then keeps type 1 for a VIP
	 * volume and 0 for any other.
	 */
	private void selectLastVolume(List<Volume> result) {
		if (result.size() >= 1) {
			Volume lastVolume = result.get(result.size() - 1);
			chapter.setVolume(lastVolume);
			chapter.setVolumeId(lastVolume.getVolumeId());
			chapter.setVolTitle(lastVolume.getVolumeTitle());
			chapter.setVolShowTitle(lastVolume.getShowTitle());
			chapter.setVipFlag(lastVolume.getVipFlag());
			chapter.setChapterType(lastVolume.getVipFlag());
			chapter.setVolumeSort(lastVolume.getVolumeSort());
			if (lastVolume.getVolumeSort() > 0) {
				volumeTitleText.setText(""
						+ StringUtils.formatNumber(chapter
								.getVolumeSort()) + "");
			} else
				volumeTitleText.setText(chapter
						.getVolShowTitle());
			updateChapterType();
		}
	}

	/**
	 * Reads cached author info JSON from preferences. If it parses to null, the author info is
	 * fetched from the server. Any exception is only reported to the crash reporter.
	 */
	private void showAuthorInfo() {
		try {
			String meInfoJson = (String) PreferenceUtil.get(
					App.getInstance().getApplicationContext(),
					PerManager.Key.ME_INFO.toString(), "");
			AuthorInfo meInfo = JsonUtils.getGson().fromJson(
					meInfoJson, AuthorInfo.class);
			if (meInfo == null) {
				loadAuthorInfo();
				return;
			}
			ImageLoader.loadUrl(context, meInfo.getAvatar(),
					authorAvatar, R.mipmap.default_avatar);
			authorNameText.setText(meInfo.getAuthorName());
		} catch (Exception e) {
			CrashReport.postCatchedException(e); // Bugly 会将这个 Throwable 上报
		}
	}

	/**
	 * On success, fills the avatar and name if the result is non-null. Failure is ignored, leaving
	 * whatever the views already show.
	 */
	private void loadAuthorInfo() {
		AuthorInfoRequester requester = new AuthorInfoRequester(context);
		String url = HttpTool.Url.GET_AUTHOR_INFO.toString();
		HashMap<String, String> params = new HashMap<>();
		requester.requestAuthorInfo(url, params,
				new ResponseCallback<AuthorInfo>() {
					@Override
					public void onSuccess(AuthorInfo result) {
						if (null != result && context != null) {
							ImageLoader.loadUrl(context,
									result.getAvatar(),
									authorAvatar,
									R.mipmap.default_avatar);
							authorNameText.setText(result
									.getAuthorName());
						}
					}

					@Override
					public void onFailure(Exception ex) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Request codes 48 and 49 pair these launches with their branches in onActivityResult.
		switch (v.getId()) {
		case R.id.ll_select_volume:
			Intent intent = new Intent(this, ChapterSettingActivity.class);
			intent.putExtra("ChapterFragment.CHAPTER_KEY",
					JsonUtils.getGson().toJson(chapter));
			intent.putExtra("ListChapterActivity.NOVEL_KEY",
					JsonUtils.getGson().toJson(novel));
			startActivityForResult(intent, 48);
			break;
		case R.id.ll_show_author_words:
		case R.id.ll_add_author_words:
			Intent data = new Intent(context, EditAuthorWordsActivity.class);
			data.putExtra("ChapterFragment.CHAPTER_KEY",
					JsonUtils.getGson().toJson(chapter));
			startActivityForResult(data, 49);
			break;
		// The left bar segment starts the delete flow, the center one opens more options, and the
		// right one toggles the keyboard.
		case R.id.ll_under_bar_left:
			EventReporter.report("");
			confirmMoveToTrash();
			break;
		case R.id.ll_under_bar_center:
			EventReporter.report("");
			new ChapterMoreDialog(this).showDialog();
			break;
		case R.id.ll_under_bar_right:
			EventReporter.report("");
			showKeyboard();
			break;
		}
	}

	/**
	 * Only RESULT_OK results are dispatched. The editors keep their text while chapter is
	 * replaced; that text is copied back into chapter at the next fillChapterFromInputs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 48:
				String json = data
						.getStringExtra("ChapterFragment.CHAPTER_KEY");
				chapter = JsonUtils.getGson()
						.fromJson(json, Chapter.class);
				// Reloading volumes re-derives the volume label and chapter type from the new
				// chapter.
				loadVolumes();
				break;
			case 49:
				String json1 = data
						.getStringExtra("ChapterFragment.CHAPTER_KEY");
				chapter = JsonUtils.getGson().fromJson(json1, Chapter.class);
				refreshAuthorWords();
				break;
			case 69:
				if (keyboardPending)
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							showKeyboard();
						}
					}, 100);

				break;
			default:
				break;
			}
		else if (resultCode == -2) {
			if (data != null)
				finish();
		}
	}

	/**
	 * Each body change refreshes undo and redo and runs autoSave, so every keystroke writes the
	 * chapter locally.
	 */
	private void setupContentListener() {
		contentEditText
				.setOnTextChangeListener(new UREditText.TextChangeListener() {
					@Override
					public void onTextChange(UREditText view, CharSequence text) {
						updateUndoRedo();

						ManageChapterActivity.this
								.autoSave();
					}
				});
	}

	/**
	 * On Enter key-down, inserts a newline plus the indent string at the cursor, or appends it
	 * when the cursor is at the end or there is no selection. Consuming the event stops the editor
	 * from adding its own newline; key-up events pass through.
	 */
	private void setupKeyListener() {
		contentEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					int start = contentEditText.getSelectionStart();
					Editable contentText = contentEditText.getEditableText();
					if (start >= 0 && start < contentText.length()) {
						contentText.insert(start, "\n"
								+ getResources().getText(R.string.space));
					} else {
						contentText.append("\n"
								+ getResources().getText(R.string.space));
					}
					consumed = true;
				}
				return consumed;
			}
		});
	}

	/**
	 * Runs on every layout pass. Heights are compared with the root view; for example, root 1920
	 * and layout 1100 give 820, which counts as keyboard open.
	 */
	private void setupKeyboardListener() {
		editChapterLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = editChapterLayout.getRootView()
								.getHeight()
								- editChapterLayout.getHeight();
						// A height difference above 300 px means the soft keyboard is open
						if (heightDiff > 300) {
							// While typing, the scroll listener is removed so scrolling cannot
							// hide bars. The toolbar is restored, the bottom bar is slid out and
							// hidden, and the author-words areas are hidden.
							contentScrollView
									.setmOnScrollListener(null);
							keyboardVisible = true;
							if (underBarHidden) {
								slideToolbarDown();
								toolbar.clearAnimation();
								toolbar.setVisibility(View.VISIBLE);
								underBarHidden = false;
							}
							if (!underBarTranslated) {
								slideUnderBarOut();
								underBarTranslated = true;
								underBarLayout.clearAnimation();
								underBarLayout.setVisibility(View.GONE);
							}
							addAuthorWordsLayout.setVisibility(View.GONE);
							authorWordsLayout.setVisibility(View.GONE);
							setCursorVisible(true);
							toolbar.setDoVisibility(View.VISIBLE);
							// The edit bar shows only when the body editor, not the title, has
							// focus.
							editBar.setVisibility(contentEditText
									.isFocused() ? View.VISIBLE : View.GONE);
						} else {
							// With the keyboard gone, the scroll listener is reinstalled, and
							// underBarTranslated is synced to underBarHidden so the next scroll
							// change animates correctly.
							setupScrollListener();
							keyboardVisible = false;
							underBarLayout
									.setVisibility(underBarHidden ? View.GONE
											: View.VISIBLE);
							underBarTranslated = underBarHidden;
							updateAuthorWordsVisibility();
							toolbar.setDoVisibility(View.GONE);
							setCursorVisible(false);
							editBar.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Shows the words block when author words exist; the add-entry follows the same rule as in
	 * refreshAuthorWords.
	 */
	private void updateAuthorWordsVisibility() {
		authorWordsLayout.setVisibility(!StringUtils.isEmpty(chapter
				.getChapterExtra()) ? View.VISIBLE : View.GONE);
		addAuthorWordsLayout
				.setVisibility(!underBarHidden
						&& StringUtils.isEmpty(chapter
								.getChapterExtra()) ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Scrolls up by 50dp, 500 ms after the tap.
	 */
	private void scrollContentUp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				contentScrollView.scrollBy(0,
						-DensityUtil.dip2px(context, 50));
			}
		}, 500);
	}

	/**
	 * Scrolls down by 50dp, after 800 ms below API 17 and 600 ms otherwise.
	 */
	private void scrollContentDown() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				contentScrollView.scrollBy(0,
						DensityUtil.dip2px(context, 50));
			}
		}, Build.VERSION.SDK_INT < 17 ? 800 : 600);
	}

	private void setupScrollListener() {
		contentScrollView
				.setmOnScrollListener(new ListeningScrollView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(boolean isScrollUpToTop,
							boolean isScrollDownToBottom) {
						// Acts only while the keyboard is hidden and only when the at-top state
						// changes. Leaving the top hides the bars once; returning to the top
						// brings them back, and refreshAuthorWords then corrects the add-entry
						// visibility.
						if (!keyboardVisible) {
							if (atTop != isScrollUpToTop)
								if (!isScrollUpToTop) {
									if (!underBarTranslated)
										slideUnderBarOut();
									underBarHidden = true;
									underBarLayout.clearAnimation();
									underBarLayout.setVisibility(View.GONE);
									if (!underBarTranslated)
										slideToolbarUp();
									underBarTranslated = true;
									addAuthorWordsLayout
											.setVisibility(View.GONE);
								} else {
									if (underBarHidden) {
										slideToolbarDown();
										underBarHidden = false;
									}
									underBarLayout.clearAnimation();
									underBarLayout
											.setVisibility(View.VISIBLE);
									if (underBarTranslated) {
										slideUnderBarIn();
										underBarTranslated = false;
									}
									addAuthorWordsLayout
											.setVisibility(View.VISIBLE);
									refreshAuthorWords();
								}
							atTop = isScrollUpToTop;
						}
					}

					@Override
					public void onScrollChanged(int l, int t, int oldl, int oldt) {
						// At the bottom, where scroll Y plus view height reaches the child's
						// height (for example 2400 + 1600 ≥ 4000), both bars are slid back in.
						// underBarHidden is cleared first, so the bar always ends up visible.
						if (contentScrollView.getScrollY() + contentScrollView
								.getHeight() >= contentScrollView.getChildAt(0)
								.getMeasuredHeight()) {
							slideToolbarDown();
							underBarHidden = false;
							slideUnderBarIn();
							underBarLayout.clearAnimation();
							underBarLayout
									.setVisibility(underBarHidden ? View.GONE
											: View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Cursors show only while the keyboard is visible; the keyboard listener calls this method.
	 */
	private void setCursorVisible(boolean visible) {
		titleEditText.setCursorVisible(visible);
		contentEditText.setCursorVisible(visible);
	}

	/**
	 * Runs on both focus gain and loss. An empty body is seeded with the indent string, and its
	 * history is cleared so the seed cannot be undone.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.uet_chapter_content) {
			editBar.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
			if (StringUtils.isEmpty(contentEditText.getText().toString())) {
				contentEditText.setText(
						getResources().getText(R.string.space));
				contentEditText.clearHistory();
				updateUndoRedo();
			}
			EventReporter.report("");
		} else {
			editBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Saves through the same path as body changes.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		autoSave();
	}

	/**
	 * Back is consumed so handleExit decides whether and how to finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleExit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies the editor state into chapter before any save. Most fields are re-set to their own
	 * values; the real inputs are title, content, update time and the display fields of the
	 * attached volume.
	 */
	private void fillChapterFromInputs() {
		if (novel != null)
			chapter.setNovelId(novel.getNovelId());
		else
			chapter.setNovelId(chapter.getNovelId());
		chapter.setVipFlag(chapter.getVipFlag());
		// Spaces are stripped before the emptiness check, so a title of only spaces, such as "
		// ", is stored as "".
		if ("".equals(titleEditText.getText().toString()
				.replaceAll("", "").replaceAll(" ", "")))
			chapter.setChapterTitle("");
		else
			chapter.setChapterTitle(titleEditText.getText().toString());
		chapter.setId(chapter.getId());
		chapter.setChapterType(chapter.getChapterType());
		chapter.setChapterExtra(chapter.getChapterExtra());
		chapter.setVolumeId(chapter.getVolumeId());
		chapter.setChapterContent(contentEditText.getText().toString());
		chapter.setUpdateTime(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (chapter.getVolume() != null) {
			chapter.setVolShowTitle(chapter.getVolume().getShowTitle());
			chapter.setVolumeSort(chapter.getVolume().getVolumeSort());
		} else {
			chapter.setVolShowTitle(chapter.getVolShowTitle());
		}
	}

	/**
	 * Updates the toolbar count, then saves only if title length plus body characters is above 0;
	 * an empty title with an empty body writes nothing. A state-0 chapter is saved with 1, and any
	 * other state with itself. Exceptions are caught here, so a failed save does not propagate
	 * into the text-change callback.
	 */
	private void autoSave() {
		wordCounter.setText(contentEditText.getText().toString());
		int count = wordCounter.getCharCount();// 获取内容字数
		toolbar.setCount(count + "");
		if (titleEditText.getText().toString().length() + count > 0) {
			try {
				chapter.setActualWords(count);// 设置内容字数
				fillChapterFromInputs();
				if (chapter.getChapterState() == 0) {
					chapterRepository.saveChapter(1, chapter);
				} else {
					chapterRepository.saveChapter(chapter.getChapterState(),
							chapter);
				}
			} catch (Exception e) {
				StringWriter stringWriter = new StringWriter();
				e.printStackTrace(new PrintWriter(stringWriter));
			}
		}
	}

	/**
	 * Cancelling both timers stops onFinish from reaching the toolbar after destroy; without it
	 * AutoSaveTimer would keep restarting itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editingTimer.cancel();
		autoSaveTimer.cancel();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread by the event bus through this method name. Id 98306 carries an
	 * integer pixel size, and id 98307 carries a theme index applied to both the toolbar and this
	 * screen.
	 */
	public void onEventMainThread(EventBusType<Object> event) {
		switch (event.getId()) {
		case 98306:
			int sizeInPx = (Integer) event.getData();
			saveFontSize(sizeInPx);
			break;
		case 98307:
			int colorPosition = (Integer) event.getData();
			toolbar.setColor(colorPosition);
			applyTheme(colorPosition);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the editor's resulting pixel size under "wordSize", the key initViews reads at the
	 * next launch. commit writes the value synchronously.
	 */
	private void saveFontSize(int sizeInPx) {
		SharedPreferences.Editor editor = preferences.edit();
		if (contentEditText != null) {
			contentEditText.setTextSize(0, sizeInPx);
		}
		if (contentEditText != null) {
			editor.putFloat("wordSize", contentEditText.getTextSize());
		}
		editor.commit();
	}

	/**
	 * Indexes 0 to 5 set the per-theme colors through applyThemeColors. Any other index skips that
	 * step but still applies the rest with the non-dark resources. Index 5 switches icons, text
	 * colors and bar backgrounds to dark variants and hides the bottom divider.
	 */
	private void applyTheme(int color) {
		switch (color) {
		case 0:
			applyThemeColors("", R.drawable.rectangle_show_author_words,
					"", R.mipmap.add_author_words, "");
			break;
		case 1:
			applyThemeColors("#FFEBEB", R.drawable.rectangle_show_author_words_pink,
					"", R.mipmap.add_author_words_pink, "");
			break;
		case 2:
			applyThemeColors("",
					R.drawable.rectangle_show_author_words_yellow, "",
					R.mipmap.add_author_words_yellow, "");
			break;
		case 3:
			applyThemeColors("",
					R.drawable.rectangle_show_author_words_green, "",
					R.mipmap.add_author_words_green, "");
			break;
		case 4:
			applyThemeColors("",
					R.drawable.rectangle_show_author_words_blue, "",
					R.mipmap.add_author_words, "");
			break;
		case 5:
			applyThemeColors("",
					R.drawable.rectangle_show_author_words_black, "",
					R.mipmap.add_author_words_dark, "");
			break;
		default:
			break;
		}
		authorWordText.setTextColor(color == 5 ? getResources().getColor(
				R.color.global_text_hint) : getResources().getColor(
				R.color.global_desc_text_color));
		authorWordsTextView.setTextColor(color == 5 ? getResources().getColor(
				R.color.global_text_hint) : getResources().getColor(
				R.color.global_desc_text_color));
		authorNameText.setTextColor(color == 5 ? getResources().getColor(
				R.color.white) : getResources().getColor(
				R.color.main_text_color));
		chapterUnderBar.setBackgroundColor(color == 5 ? Color
				.parseColor("") : Color.parseColor(""));
		ImageLoader.loadResource(context,
				color == 5 ? R.mipmap.preview_under_bar_trash_dark
						: R.mipmap.preview_under_bar_trash, trashIcon);
		ImageLoader.loadResource(context,
				color == 5 ? R.mipmap.preview_under_bar_settings_dark
						: R.mipmap.preview_under_bar_settings, settingsIcon);
		ImageLoader.loadResource(context,
				color == 5 ? R.mipmap.preview_under_bar_edit_dark
						: R.mipmap.preview_under_bar_edit, editIcon);
		underBarDivider.setVisibility(color == 5 ? View.GONE : View.VISIBLE);
		volumeArrowIcon
				.setBackgroundResource(color == 5 ? R.mipmap.chapter_litter_arrow_right_dark
						: R.mipmap.chapter_litter_arrow_right);
		Drawable addBg = getResources().getDrawable(
				color == 5 ? R.drawable.add_bg_dark : R.drawable.add_bg_light);
		addBg.setBounds(0, 0, addBg.getMinimumWidth(),
				addBg.getMinimumHeight());
		addAuthorWordsLayout.setBackground(addBg);
		titleDivider
				.setBackgroundColor(color == 5 ? Color.parseColor("") : Color
						.parseColor(""));
		if (color != 5) {
			underBarCenter
					.setBackgroundResource(R.drawable.ll_under_bar_state);
			underBarRight.setBackgroundResource(R.drawable.ll_under_bar_state);
			underBarLeft.setBackgroundResource(R.drawable.ll_under_bar_state);
		} else {
			underBarLeft.setBackgroundColor(Color
					.parseColor(""));
			underBarCenter.setBackgroundColor(Color
					.parseColor(""));
			underBarRight.setBackgroundColor(Color
					.parseColor(""));
		}
	}

	/**
	 * One background color is shared by the editor area, the author-words block and its label.
	 * Both editors take the content color, and the add-entry icon and label take the last two
	 * arguments.
	 */
	private void applyThemeColors(String editBgColor, @DrawableRes int editTextBgDrawable,
			String contentColor, int ivDrawable, String tvColor) {
		editChapterLayout.setBackgroundColor(Color.parseColor(editBgColor));
		authorWordsLayout.setBackgroundColor(Color.parseColor(editBgColor));
		authorWordsContainer.setBackgroundResource(editTextBgDrawable);
		authorWordText.setBackgroundColor(Color.parseColor(editBgColor));
		titleEditText.setTextColor(Color.parseColor(contentColor));
		contentEditText.setTextColor(Color.parseColor(contentColor));
		Drawable addAuthor = getResources().getDrawable(ivDrawable);
		addAuthor.setBounds(0, 0, addAuthor.getMinimumWidth(),
				addAuthor.getMinimumHeight());
		addAuthorWordsIcon.setBackground(addAuthor);
		addAuthorWordsText.setTextColor(Color.parseColor(tvColor));
	}

	/**
	 * Hides the keyboard first. If the body has text other than spaces, it is saved or inserted
	 * and the screen closes, except for state 2, which asks whether to overwrite the server copy.
	 * If only the title has text, the user is asked to discard the chapter. If both are empty, any
	 * local row is deleted.
	 */
	private void handleExit() {
		hideKeyboard();
		if (contentEditText != null
				&& !StringUtils.isEmpty(contentEditText.getText().toString().trim().replaceAll("", "").replaceAll(" ", ""))) {
			fillChapterFromInputs();
			if (chapter.getId() != -1) {
				// A state-0 chapter is saved with state 1, the same mapping autoSave uses, before
				// event 36872 is posted and the screen closes.
				if (chapter.getChapterState() == 0) {
					chapterRepository.saveChapter(1, chapter);
					EventBus.getDefault()
							.post(new EventBusType<>(36872));
					finish();
				} else if (chapter.getChapterState() == 2)
					new AlertDialogWrapper.Builder(context)
							.setMessage("该章节已发生修改，是否覆盖保存？")
							.setNegativeButton("不保存直接退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EventBus.getDefault().post(new EventBusType<>(36872));
									finish();
								}
							}).setPositiveButton("覆盖保存并退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoadingDialog.showInstance(context);
									// The loading dialog shown here is dismissed by
									// overwriteAndExit's callbacks or by its offline branch.
									overwriteAndExit();
								}
							}).show();
				else {
					chapterRepository.saveChapter(chapter.getChapterState(), chapter);
					EventBus.getDefault().post(new EventBusType<>(36872));
					finish();
				}
			} else {
				// Reached only when no local row exists; inserting keeps the body instead of
				// dropping it.
				int chapterId = chapterRepository.insertChapter(1, chapter);
				chapter.setId(chapterId);
				EventBus.getDefault().post(new EventBusType<>(36872));
				finish();
			}
		} else {
			if (titleEditText != null
					&& !StringUtils.isEmpty(titleEditText.getText().toString().trim()
							.replaceAll("", "").replaceAll(" ", ""))) {
				// The discard prompt is skipped, and the screen simply closes, only for a server
				// chapter whose draft failed to load, so an unloaded body is not deleted.
				if (chapter.getChapterId() == -1 || !loadFailed
						|| (contentEditText != null
								&& !StringUtils
										.isEmpty(contentEditText.getText()
												.toString().trim()
												.replaceAll("", "")
												.replaceAll(" ", "")))) {
					new AlertDialogWrapper.Builder(this)
							.setMessage("内容为空，章节不保留")
							.setNegativeButton(R.string.cancel,
									null)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											confirmDelete(dialogInterface, i);
										}
									}).show();
				} else
					finish();
			} else {
				// With title and body both blank, the local row is removed without asking.
				if (chapter != null && chapter.getId() != -1)
					chapter.delete(App.getComponent().getChapterDao());
				finish();
			}
		}
	}

	/**
	 * Both dialog arguments are ignored.
	 */
	final void confirmDelete(DialogInterface dialogInterface, int i) {
		deleteChapter();
	}

	/**
	 * Chapters with no server id, or in state 2 or 3, get a warning that deletion is permanent.
	 * Others get the 30-day recycle-bin notice. Both paths confirm and then run deleteChapter.
	 */
	private void confirmMoveToTrash() {
		if (chapter.getChapterId() == -1
				|| chapter.getChapterState() == 2
				|| chapter.getChapterState() == 3)
			new AlertDialogWrapper.Builder(this)
					.setMessage("未同步、有冲突章节会彻底删除")
					.setNegativeButton(R.string.cancel,
							null)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									deleteChapter();
								}
							}).show();
		else
			new AlertDialogWrapper.Builder(this)
					.setTitle("")
					.setMessage("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
					.setNegativeButton(R.string.cancel,
							null)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									deleteChapter();
								}
							}).show();
	}
	/**
	 * On success, shows a toast chosen by the same condition as confirmMoveToTrash, posts event
	 * 36871 with false, and closes. On failure, shows the returned message and stays open.
	 */
	private void deleteChapter() {
		app.chapterManager.deleteChapter(chapter, new ResultCallback<String>(app) {
					@Override
					public void onResult(String pojo) {
						if (chapter.getChapterId() == -1
								|| chapter.getChapterState() == 2
								|| chapter.getChapterState() == 3)
							ToastHelper.showToast("");
						else
							ToastHelper.showToast("删除成功，可在回收站内找回");
						EventBus.getDefault()
								.post(new EventBusType<>(36871,
										false));
						finish();
					}
				}, new ResultCallback<String>(app) {
					@Override
					public void onResult(String errorMessage) {
						ToastHelper.showToast(errorMessage);
					}
				});

	}

	/**
	 * toggleSoftInput hides the keyboard if it is already shown, so the bottom-bar button switches
	 * it rather than only opening it.
	 */
	public void showKeyboard() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Uses the decor view's window token, so the keyboard hides whichever field holds focus.
	 */
	public void hideKeyboard() {
		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);
	}

	/**
	 * Needs a local row. Offline, it shows a toast and dismisses the loading dialog. After a
	 * successful overwrite, every other local row with the same novel and server chapter id is
	 * deleted, leaving only this one.
	 */
	private void overwriteAndExit() {
		if (chapter != null && chapter.getId() != -1) {
			if (!NetworkUtils.isAvailable(context)) {
				ToastHelper.showResToast(R.string.warning_network_unavailable);
				LoadingDialog.dismissInstance();
			} else {
				app.chapterManager.overwriteChapter(chapter, new ResultCallback<Chapter>(app) {
					@Override
					public void onResult(Chapter result) {
						List<Chapter> chapters = Chapter
								.queryLocalChapters(chapter.getNovelId(),
										chapter.getChapterId(), App
												.getComponent().getChapterDao());
						for (Chapter c : chapters) {
							if (c.getId() != chapter.getId()) {
								c.delete(App.getComponent().getChapterDao());
							}
						}
						ToastHelper.showToast("章节覆盖操作成功");
						LoadingDialog.dismissInstance();
						EventBus.getDefault()
								.post(new EventBusType<>(36872));
						finish();
					}
				}, new ResultCallback<String>(app) {
					@Override
					public void onResult(String errorMessage) {
						LoadingDialog.dismissInstance();
						ToastHelper.showToast(errorMessage);
					}
				});
			}
		}
	}

	/**
	 * fillAfter keeps the toolbar drawn 50dp up after the animation. The shift is visual only; the
	 * view's layout position does not change.
	 */
	private void slideToolbarUp() {
		toolbarAnimation = new TranslateAnimation(0, 0, 0, -DensityUtil.dip2px(
				context, 50));
		toolbarAnimation.setDuration(500);
		toolbarAnimation.setFillAfter(true);
		toolbar.startAnimation(toolbarAnimation);
	}

	/**
	 * Starts from the 50dp-up offset, matching where slideToolbarUp left the toolbar.
	 */
	private void slideToolbarDown() {
		toolbarAnimation = new TranslateAnimation(0, 0, -DensityUtil.dip2px(context,
				50), 0);
		toolbarAnimation.setDuration(500);
		toolbarAnimation.setFillAfter(true);
		toolbar.startAnimation(toolbarAnimation);
	}

	/**
	 * Slides the bottom bar 200dp down and holds it there. Callers also set it GONE after clearing
	 * the animation.
	 */
	private void slideUnderBarOut() {
		underBarAnimation = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(
				context, 200));
		underBarAnimation.setDuration(500);
		underBarAnimation.setFillAfter(true);
		underBarLayout.startAnimation(underBarAnimation);
	}

	/**
	 * Enters from 100dp below, not the 200dp used by slideUnderBarOut, and ends at the bar's
	 * layout position.
	 */
	private void slideUnderBarIn() {
		underBarAnimation = new TranslateAnimation(0, 0, DensityUtil.dip2px(context,
				100), 0);
		underBarAnimation.setDuration(500);
		underBarAnimation.setFillAfter(true);
		underBarLayout.startAnimation(underBarAnimation);
	}
}
