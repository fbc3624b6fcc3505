/*
 * Shows a read-only preview of a chapter from the recycle bin and lets the author restore it or
 * delete it for good. onCreate takes the RecycleChapter left in dataCache and copies its ids and
 * metadata into a local Chapter. applyReadSettings then binds the views, applies brightness, text
 * size and the colour theme, and shows a loading popup before loadChapterDetail fetches the body.
 * On success the body and author's note are copied into the same Chapter and showChapter fills the
 * views. Restore and delete each send the CBID and CCID pair; on server code 2000 they post an
 * EventBus event and close the screen.
 */
package com.app.activity.write;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.network.base.ApiResponse;
import com.app.network.base.callback.ResponseCallback;
import com.app.network.request.ApiClient;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.RecycleChapter;
import com.app.commponent.HttpTool;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.PrefsUtil;
import com.app.utils.StringUtils;
import com.app.view.LoadingPopupWindow;
import com.app.view.ToastHelper;
import com.app.view.TitleBar2;
import com.app.view.dialog.ChapterActionsDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RecycleChapterPreviewPageActivity extends ActivityBase implements View.OnClickListener {
	private SharedPreferences	prefs;
	public TitleBar2			titleBar;
	private View				titleLine;
	private View				horizontalLine,chapterLine,contentLine;
	private TextView			contentPreview;
	private TextView			authorPreview;
	private TextView			titleView;
	private TextView			volumeSortView;
	private TextView			volumeTypeView;
	private LoadingPopupWindow		loadingDialog;
	private LinearLayout		bottomBar;
	private LinearLayout		authorWordsLayout;
	private LinearLayout		leftButton, centerButton, rightButton;

	private TextView			previewAuthorView,chapterAuthorView;
	private ImageView			deleteIcon, settingIcon, editIcon;
	private ScrollView			scrollView;
	/**
	 * Theme index read from the "numColor" preference; applyColorMode knows values 0 to 5, with 5
	 * the night palette.
	 */
	private int					colorMode	= 0;
	/**
	 * Text size in pixels, applied with COMPLEX_UNIT_PX to the title, body and author's note.
	 */
	private float				wordSize;
	
	/**
	 * Built from the recycle entry in onCreate and later given the loaded body and note;
	 * applyColors reads its note to decide whether the note block is shown.
	 */
	private Chapter chapter = new Chapter();
	private RecycleChapter  recycleChapter;
	ApiClient requestHelper = new ApiClient(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_page);
		// The entry must be placed in dataCache by the launching screen; without it the activity
		// closes at once, before any view is bound.
		recycleChapter =  (RecycleChapter)dataCache.get("RecycleChapter");
		if(recycleChapter == null){
			finish();
			return;
		}
		else{
			// CCID and CBID arrive as strings and must be numeric, since Long.parseLong throws
			// NumberFormatException otherwise.
			chapter.setChapterId(Long.parseLong(recycleChapter.getCCID()));
			chapter.setNovelId(Long.parseLong(recycleChapter.getCBID()));
			chapter.setChapterTitle(recycleChapter.getChapterTitle());
			chapter.setVipFlag(recycleChapter.getVipFlag());
			chapter.setChapterType(recycleChapter.getChapterType());
			chapter.setCreateTime(recycleChapter.getCreateTime());
			
		}

		prefs = getSharedPreferences("config", 0);

		titleBar = new TitleBar2(this);
		titleBar.setRightIconListener((View.OnClickListener) null);
		titleBar.setLeftIconListener(null);
		titleBar.setLeftButton(" ", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Placeholder word count until showChapter replaces it with the real length.
		titleBar.setTitle("0字");
		titleBar.setRightButton("恢复", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("CBID", recycleChapter.getCBID());
				params.put("CCID", recycleChapter.getCCID());
				
				// The toast shows the server message whatever the code; only code 2000 notifies
				// listeners through EventBus and closes the preview.
				requestHelper.requestRecover(HttpTool.Url.RECOVER_RECYCLE_CHAPTER.toString(), params, new ResponseCallback<ApiResponse>() {

					@Override
					public void onSuccess(ApiResponse e) {
						ToastHelper.showToast((String)e.getMessage());
						if(e.getCode() == 2000){
							EventBus.getDefault().post(new EventBusType(36873));
							RecycleChapterPreviewPageActivity.this.finish();
						}
					}

					// On failure a toast is shown and the screen stays open.
					@Override
					public void onFailure(Exception t) {
						ToastHelper.showToast("网络异常，请稍后重试");
						
					}
				});
			}
		});
		// applyReadSettings binds every view that applyColors and showChapter use, so it has to
		// run before loadChapterDetail can deliver a result.
		applyReadSettings();
		loadChapterDetail();
	}

	private void applyReadSettings() {
		// A non-empty stored value is parsed as an integer brightness; an empty one passes -1 to
		// BrightnessUtils instead.
		if (!"".equals(PrefsUtil.getString(this, "test", "light"))) {
			BrightnessUtils.setBrightness(this, Integer.valueOf(PrefsUtil.getString(this, "test", "light")));
		}else{
			BrightnessUtils.setBrightness(this, -1);
		}

		colorMode = prefs.getInt("numColor", 0);
		// The fallback is 20dp converted to pixels, matching the pixel unit used by setTextSize
		// below.
		wordSize = prefs.getFloat("wordSize", DensityUtil.dp2px(this, 20.0F));

		titleBar.setColorMode(colorMode);
		titleLine = findViewById(R.id.line_title);
		horizontalLine = findViewById(R.id.v_horizontal_line);
		chapterLine = findViewById(R.id.v_chapter_line);
		contentLine = findViewById(R.id.line_content);
		chapterAuthorView = (TextView) findViewById(R.id.tv_chapter_author);
		authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words);
		editIcon = (ImageView) findViewById(R.id.iv_write_edit);
		settingIcon = (ImageView) findViewById(R.id.iv_write_setting);
		deleteIcon = (ImageView) findViewById(R.id.iv_write_delete);
		
		rightButton = (LinearLayout) findViewById(R.id.ll_right);
		rightButton.setOnClickListener(this);
		centerButton = (LinearLayout) findViewById(R.id.ll_center);
		centerButton.setOnClickListener(this);
		leftButton = (LinearLayout) findViewById(R.id.ll_left);
		leftButton.setOnClickListener(this);

		contentPreview = (TextView) findViewById(R.id.tv_chapter_content_preview);
		contentPreview.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_attribute_Title);
		authorPreview = (TextView) findViewById(R.id.tv_chapter_author_preview);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
		contentPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
		authorPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);

		volumeSortView = (TextView) findViewById(R.id.tv_chapter_volume_sort);
		volumeTypeView = (TextView) findViewById(R.id.tv_chapter_volume_type);
		previewAuthorView = (TextView) findViewById(R.id.tv_preview_author);
		
		// Volume labels, the chapter divider and the note block start hidden; only the note block
		// can reappear, through applyColors.
		volumeSortView.setVisibility(View.GONE);
		volumeTypeView.setVisibility(View.GONE);
		chapterLine.setVisibility(View.GONE);
		authorWordsLayout.setVisibility(View.GONE);

		bottomBar = (LinearLayout) findViewById(R.id.ll_bar_under);
		scrollView = (ScrollView) findViewById(R.id.sl_view);

		// First theme pass; it runs before the body is loaded, so the note block stays hidden
		// until showChapter calls applyColorMode again.
		applyColorMode(colorMode);

		// The popup is created and shown only once here; showChapter or a failed load dismisses
		// it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingPopupWindow(this);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show(scrollView, false);
			}
		}

		if(recycleChapter == null){
		}
	}

	/**
	 * 加载章节内容
	 */
	private void loadChapterDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("novelId", recycleChapter.getCBID());
		params.put("chapterId", recycleChapter.getCCID());
		// Only the body and note are fetched; the title, flags and ids already came from the
		// recycle entry.
		requestHelper.requestChapterDetail(HttpTool.Url.GET_DRAFT_DETAIL.toString(), params,
				new ResponseCallback<Chapter>() {
					@Override
					public void onSuccess(Chapter chapter) {
						// The note has to be copied onto the field before showChapter, because
						// applyColors checks the field, not the response, when choosing the note
						// block's visibility.
						RecycleChapterPreviewPageActivity.this.chapter.setChapterContent(chapter.getChapterContent());
						RecycleChapterPreviewPageActivity.this.chapter.setChapterExtra(chapter.getChapterExtra());
						showChapter(chapter);
					}

					@Override
					public void onFailure(Exception e) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
	}


	private void showChapter(Chapter chapter) {
		if (chapter != null) {
			applyColorMode(colorMode);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			String  chapterCotent = StringUtils.cleanText(chapter.getChapterContent());
			titleBar.setTitle(chapterCotent.trim().length() + "字");
			titleView.setText(chapter.getChapterTitle());
			contentPreview.setText(chapter.getChapterContent().replaceAll("　", ""));
			// The note loses both full-width and ASCII spaces, so a note written as "谢谢 大家" is
			// shown as "谢谢大家".
			authorPreview.setText(chapter.getChapterExtra().replaceAll("　", "").replaceAll(" ", ""));
			Logger.debug("RecycleChapter", chapter.getChapterExtra());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// Permanent delete asks for confirmation first; the request is sent only from the
			// positive button.
			new AlertDialogWrapper.Builder(this).setMessage("彻底删除该章节？").setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("CBID", recycleChapter.getCBID());
					params.put("CCID", recycleChapter.getCCID());
					
					requestHelper.requestDelete(HttpTool.Url.DELETE_RECYCLE_CHAPTER.toString(), params, new ResponseCallback<ApiResponse>() {

						@Override
						public void onSuccess(ApiResponse e) {
							// Code 2000 posts ID0x2002, shows a fixed toast and closes; any other
							// code shows the server message and keeps the screen open.
							if(e.getCode() == 2000){
								EventBus.getDefault().post(new EventBusType(EventBusType.ID0x2002));
								ToastHelper.showToast("章节已彻底删除");
								RecycleChapterPreviewPageActivity.this.finish();
							}
							else{
								ToastHelper.showToast((String)e.getMessage());
							}
						}

						@Override
						public void onFailure(Exception t) {
							ToastHelper.showToast("网络异常，请稍后重试");
							
						}
					});
				}
			}).show();
			
			break;
		case R.id.ll_center:
			// Re-read from the preferences so the dialog starts from the stored theme, which may
			// differ from the field's value.
			colorMode = prefs.getInt("numColor", 0);
			// The dialog receives the preferences and the views this class styles; the left and
			// right buttons are looked up again rather than taken from the fields.
			ChapterActionsDialog dialog = new ChapterActionsDialog(RecycleChapterPreviewPageActivity.this, colorMode, this.titleView, this.contentPreview, this.authorPreview, prefs, scrollView, titleBar, deleteIcon, editIcon, settingIcon, this.titleLine, bottomBar, horizontalLine, volumeSortView, volumeTypeView,
					chapterLine, previewAuthorView, contentLine, chapterAuthorView, false, (LinearLayout) findViewById(R.id.ll_left), (LinearLayout) findViewById(R.id.ll_right), centerButton);
			dialog.show();
			break;
		}
	}

	/**
	 * Sets the bottom-bar icons and picks one of six palettes; for example mode 2 paints the page
	 * #FFF7E3 and the title, body and note text #5B5347. Any value outside 0 to 5 only updates the
	 * icons and hides the right button, leaving colours as they were.
	 */
	private void applyColorMode(int colorMode) {
		// 夜间模式(5)使用深色底栏图标
		ImageLoader.loadResource(this, colorMode == 5 ? R.mipmap.preview_under_bar_trash_dark : R.mipmap.preview_under_bar_trash, deleteIcon);
		ImageLoader.loadResource(this, colorMode == 5 ? R.mipmap.preview_under_bar_settings_dark : R.mipmap.preview_under_bar_settings, settingIcon);

		// The right bottom button is hidden on every call, whatever the mode.
		rightButton.setVisibility(View.GONE);
		
		switch (colorMode) {
		case 0:
			applyColors("#FFFFFF", "#333333", "#999999", "#545454", "#D2D1D6", "#F2F8F8F8", "#C2C3D6");

			leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			break;
		case 1:
			applyColors("#FFEBEB", "#6A4E4E", "#D4B9B9", "#6A4E4E", "#DEBCBC", "#F2F8F8F8", "#C2C3D6");
			leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			break;
		case 2:
			applyColors("#FFF7E3", "#5B5347", "#D6CAAA", "#5B5347", "#E5DECC", "#F2F8F8F8", "#C2C3D6");
			leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			break;
		case 3:
			applyColors("#E7F5E5", "#50604E", "#A9BCA7", "#50604E", "#CFDCCE", "#F2F8F8F8", "#C2C3D6");
			leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			break;
		case 4:
			applyColors("#F5FBFF", "#46687F", "#B7CFE0", "#46687F", "#D3E0E9", "#F2F8F8F8", "#C2C3D6");
			leftButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			centerButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			rightButton.setBackgroundResource(R.drawable.ll_under_bar_state);
			break;
		// Mode 5 gives the three bottom buttons a solid colour instead of the state drawable used
		// by modes 0 to 4.
		case 5:
			applyColors("#25282D", "#9AA1AC", "#7A8088", "#9AA1AC", "#676B71", "#F2353A40", "#676B71");
			leftButton.setBackgroundColor(Color.parseColor("#F2353A40"));
			centerButton.setBackgroundColor(Color.parseColor("#F2353A40"));
			rightButton.setBackgroundColor(Color.parseColor("#F2353A40"));
			break;
		default:
			break;
		}

	}

	/**
	 * Parameters go by position, not by name: contentColor colours only the title, authorTextColor
	 * colours the body and the note, and authorColor covers the volume labels, chapter divider and
	 * author labels.
	 */
	private void applyColors(String bgColor, String contentColor, String authorColor, String authorTextColor, String lineColor, String bottomColor, String horizontalLineColor) {
		if (null != contentPreview) {
			contentPreview.setBackgroundColor(Color.parseColor(bgColor));
			authorPreview.setBackgroundColor(Color.parseColor(bgColor));
			titleView.setBackgroundColor(Color.parseColor(bgColor));
			scrollView.setBackgroundColor(Color.parseColor(bgColor));
		}

		authorPreview.setTextColor(Color.parseColor(authorTextColor));
		contentPreview.setTextColor(Color.parseColor(authorTextColor));
		titleView.setTextColor(Color.parseColor(contentColor));
		titleLine.setBackgroundColor(Color.parseColor(lineColor));
		bottomBar.setBackgroundColor(Color.parseColor(bottomColor));
		horizontalLine.setBackgroundColor(Color.parseColor(horizontalLineColor));
		volumeSortView.setTextColor(Color.parseColor(authorColor));
		volumeTypeView.setTextColor(Color.parseColor(authorColor));
		chapterLine.setBackgroundColor(Color.parseColor(authorColor));
		chapterAuthorView.setTextColor(Color.parseColor(authorColor));
		
		contentLine.setBackgroundColor(Color.parseColor(lineColor));
		previewAuthorView.setTextColor(Color.parseColor(authorColor));
		
		// The note block is shown with a fixed label only when the field's note is non-empty, so
		// the result depends on whether loadChapterDetail has already copied the note.
		if(chapter!= null && !StringUtils.isEmpty(chapter.getChapterExtra())){
			previewAuthorView.setVisibility(View.VISIBLE);
			previewAuthorView.setText("已添加作者的话");
			authorWordsLayout.setVisibility(View.VISIBLE);
		}else{
			previewAuthorView.setVisibility(View.GONE);
			authorWordsLayout.setVisibility(View.GONE);
		}

	}

}
