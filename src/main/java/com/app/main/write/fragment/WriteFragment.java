/*
 * Runs the writing tab of the main page. It loads the author's works and shows them either as a
 * list or as an empty state, and it turns taps on rows, the manage bottom sheet and the toolbar
 * into screen launches and server calls. A refresh comes from onResume, from an event or from the
 * refresh layout, and goes through refreshData. That method loads the list from the repository,
 * falls back to the cached copy on any error, and separately checks whether a create-work guide
 * should pop up. Each RxJava subscription goes into one CompositeDisposable, which is cleared when
 * the view is destroyed. EventBus events posted elsewhere trigger reloads here.
 */
package com.app.main.write.fragment;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;



import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.write.BookListAdapter;
import com.app.application.App;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageBanner;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.CreateNovelConfBean;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.RemoveBanInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.SpellingWebViewActivity;
import com.app.main.base.fragment.BaseFragment;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.common.other.MainPageTabConfig;
import com.app.main.discover.base.SpaceItemDecoration;
import com.app.main.write.activity.ApplyRemoveBanActivity;
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity;
import com.app.main.write.activity.CreateSelectTypeActivity;
import com.app.main.write.activity.DraftNovelSettingsPage;
import com.app.activity.write.chapter.ListChapterActivity;
import com.app.main.write.activity.ManageChapterActivity;
import com.app.main.write.activity.ManageNewChapterActivity;
import com.app.main.write.activity.ManagePublishedChapterActivity;
import com.app.activity.write.novel.novelBookStatus.NovelBookStatusGuideActivity;
import com.app.activity.write.novel.NovelListManageActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingActivity;
import com.app.main.write.activity.NovelSettingGuideActivity;
import com.app.activity.write.novel.NovelSettingsActivity;
import com.app.author.booksetting.activity.ShareBookPosterActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichNewActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.utils.Logger;
import com.app.utils.KeyboardUtils;
import com.app.utils.ActionPopup;
import com.app.utils.flutter.utils.FlutterNavigator;
import com.app.utils.NetworkUtils;
import com.app.utils.AppConfig;
import com.app.utils.AppConstants;
import com.app.utils.DensityUtils;
import com.app.utils.ViewUtils;
import com.app.utils.BundleUtils;
import com.app.utils.DateUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.ImageLoader;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.NovelStatusOptionDialog;
import com.app.view.customview.view.PcDownloadDialog;
import com.app.view.write.ManageBookBottomSheet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import com.app.utils.file.FileUtils;

import io.reactivex.functions.Consumer;

import app.login.params.BaseApi;
import app.write.request.ChapterApi;
import com.app.service.ForceUpdateService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;


import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

import com.app.utils.StatusBarUtils;

import com.app.utils.prefs.PreferenceUtils;

/**
 * Serves as the listener for both the book list adapter (row taps and row buttons) and the manage
 * bottom sheet (its actions).
 */
public class WriteFragment extends BaseFragment implements BookListAdapter.ItemActionListener,  ManageBookBottomSheet.ActionListener {
	/**
	 * Created lazily by addDisposable and cleared rather than disposed, so the same container can
	 * take new subscriptions after the view is recreated.
	 */
	protected CompositeDisposable compositeDisposable;
	NovelRepository dataRepository;
	private Context context;
	private SmartRefreshLayout refreshLayout;
	private MaterialHeader materialHeader;
	private AppCompatImageView topImageView;
	private View rootView;
	private FrameLayout emptyLayout;
	private CustomToolBar toolBar;
	private RecyclerView bookRecyclerView;
	private LinearLayoutManager layoutManager;
	private BookListAdapter bookListAdapter;

	app.write.request.NovelApi novelRepository = new app.write.request.NovelApi(getActivity());
	private MessageApi bannerApi = new MessageApi();
	ChapterApi chapterHelper = new ChapterApi(context);


	/**
	 * Id of the work to focus, taken from MainPageActivity or from event 28707. Both "" and "0"
	 * mean none, and showNovelList sets it to "0" after a non-empty id has been handled once.
	 */
	private String selectedNovelId = "";
	/**
	 * The last full list from the server, hidden works included. renderNovelList replaces it by
	 * reference, and onManageBookClick serializes it for the manage screen.
	 */
	private List<Novel> allNovels = new ArrayList<>();
	/**
	 * Works whose hideSign is not 1. It is cleared at the start of each updateBookList, refilled
	 * by renderNovelList and then handed to the adapter.
	 */
	private List<Novel> visibleNovels = new ArrayList<>();
	/**
	 * Works with the local isHide flag, gathered only on the first list after the view is created.
	 * Their ids and types are also appended to the two comma-joined strings below for the batch
	 * sync call.
	 */
	private List<Novel> hiddenNovels = new ArrayList<>();
	private String hiddenNovelIds = "";
	private String hiddenNovelTypes = "";
	/**
	 * Set to true once the system-status check in refreshData ends, whether it succeeded, failed
	 * or threw while parsing.
	 */
	private boolean guideChecked = false;
	private boolean active = true;
	private ArrayList<String> idList = new ArrayList<>();
	/**
	 * Created on first use in showPcDownloadDialog and reused after that.
	 */
	private PcDownloadDialog pcDownloadDialog = null;

	/**
	 * True from the end of onCreateView until renderNovelList finishes. Hidden-work collection,
	 * per-item logging and the sync dialog therefore happen only for the first list shown after
	 * the view is made.
	 */
	private boolean firstLoad = false;
	/**
	 * Rebuilt on every showBookBottomSheet call and kept so that dismissBottomSheet can close it
	 * before an action runs.
	 */
	private ManageBookBottomSheet manageBookBottomSheet = null;
	/**
	 * Read from the "config" preferences in openLatestEditor. When true, the chapter helpers open
	 * screens through FlutterNavigator instead of the native activities.
	 */
	boolean earlyBirdEntry = false;



	/**
	 * Returns false when there is no host activity, when it is finishing, or when the check itself
	 * throws. confirmDeleteBook and handleBookStatus show their dialogs only when this returns
	 * true.
	 */
	private boolean isActivityAlive() {
		try {
			if (getActivity() == null || getActivity().isFinishing()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 1193046 is the request code onPublishStateClick uses to open the book-status guide. A
		// RESULT_OK return from that guide goes straight into the create-work flow with showCreate
		// true.
		if (resultCode == Activity.RESULT_OK && requestCode == 1193046) {
			fetchCreateConfig(true, false);
		}
	}

	/**
	 * Builds the view, wires the refresh layout, list and toolbar, registers for events and
	 * requests the banner. It does not load the list itself; that happens when onResume calls
	 * autoRefresh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		// Precondition: the host must be MainPageActivity, because this context is later cast to
		// it for the selected id, the tab index, the status-bar alpha and tab switching.
		this.context = getActivity();
		this.dataRepository = new NovelRepository(new NovelApi2(), new BookRepository());
		this.rootView = inflater.inflate(R.layout.fragment_write, viewGroup, false);
		ScreenUtils.initStatusBar(getActivity());


		// Both branches only set status-bar colouring. In night mode requestStoragePermission
		// applies dark mode; otherwise requestStorageAccess chooses light or dark.
		if (ViewUtils.isNightMode()) {
			requestStoragePermission();
		} else {
			requestStorageAccess();
		}
		// Any failure while wiring views is printed and swallowed, so the inflated root is still
		// returned, possibly only half configured.
		try {
			this.refreshLayout = (SmartRefreshLayout) this.rootView.findViewById(R.id.verticalSwipeRefreshLayout);
			MaterialHeader materialHeader = (MaterialHeader) this.rootView.findViewById(R.id.srl_header);
			this.materialHeader = materialHeader;
			materialHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
			this.materialHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
			this.refreshLayout.setEnableHeaderTranslationContent(false);
			this.toolBar = (CustomToolBar) this.rootView.findViewById(R.id.toolbar);
			this.emptyLayout = (FrameLayout) this.rootView.findViewById(R.id.fl_empty);
			this.bookRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.rcl_book);
			this.selectedNovelId = ((MainPageActivity) this.context).getBookId();
			this.bookListAdapter = new BookListAdapter();
			this.topImageView = (AppCompatImageView) this.rootView.findViewById(R.id.iv_top_img);
			String topImageUrl = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_TOP_IMAGE.toString(), "");
			ImageLoader.load(topImageUrl, this.topImageView);
			// A non-empty stored top-image URL switches the adapter to read-only mode; the same
			// URL is loaded into the header image just above.
			this.bookListAdapter.setReadOnly(!StringUtils.isEmpty(topImageUrl));
			// A pull and an autoRefresh call both end here, and both lead to refreshData.
			this.refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));
			this.bookRecyclerView.setLayoutManager(this.layoutManager = new LinearLayoutManager(this.context));
			// Adds the 12 dp vertical spacing only when no decoration is present, so the spacing
			// is never stacked twice.
			if (this.bookRecyclerView.getItemDecorationCount() == 0) {
				this.bookRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(12.0f)));
			}
			this.bookRecyclerView.setAdapter(this.bookListAdapter);
			this.bookListAdapter.setListener(this);
			int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
			// Pushes the toolbar content below the status bar by adding the status-bar height to
			// the toolbar's existing top padding.
			this.toolBar.setPadding(this.toolBar.getPaddingLeft(), statusBarHeight + this.toolBar.getPaddingTop(), this.toolBar.getPaddingRight(), this.toolBar.getPaddingBottom());
			// Registration lasts across view recreation and is undone only in onDestroy. The check
			// avoids a second register call, which EventBus rejects with an exception.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			// The add icon stays visible (0, View.VISIBLE) until the user has used it once. After
			// that the stored flag is false and the icon is gone (8, View.GONE).
			boolean booleanValue = ((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_ADD_BOOK_OR_NOTE.toString(), true)).booleanValue();
			this.toolBar.setRightButton1Icon(R.drawable.ic_add_circle_vert, booleanValue ? 0 : 8);
			this.toolBar.setRightButton1OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WriteFragment.this.onAddBookClick(view);
				}
			});
			this.toolBar.setRightButton2Icon(R.drawable.ic_manage_book);
			this.toolBar.setRightButton2OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WriteFragment.this.onManageBookClick(view);
				}
			});
			// The banner is requested once per view creation, not on each refresh.
			loadBanner();
			// Set last so that renderNovelList treats the next list it receives as the first one
			// after view creation.
			this.firstLoad = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return this.rootView;
	}

	@Override
	public void onActionClick(@Nullable View view, @Nullable Novel novel) {
		dismissBottomSheet();
		switch (view.getId()) {
			case R.id.sc_publish_state:
				ReportUtils.report("ZJ_384_A38");
				onPublishStateClick(novel);
				return;
			case R.id.sc_hide:
				ReportUtils.report("ZJ_384_A36");
				toggleHide(novel);
				return;
			case R.id.sc_delete_book:
				ReportUtils.report("ZJ_384_A37");
				// Personal works go to the recycle bin after one confirm dialog. All other works
				// are deleted outright after a different confirm dialog.
				if (novel.isPersonalNovel()) {
					confirmMoveToRecycle(novel);
					return;
				} else {
					confirmDeleteBook(novel);
					return;
				}
			case R.id.sc_item:
				// For a row tap inside the sheet, works still signing online open their signing
				// page and works with audit status -1 start the remove-ban check. Any other work
				// does nothing.
				if (novel.isSignOnline()) {
					ReportUtils.report("ZJ_C124");
					Intent intent = new Intent(this.context, BaseWebViewActivity.class);
					intent.putExtra("url", novel.getSignOnlineUrl());
					startActivity(intent);
					return;
				} else if (novel.getAuditstatus() == -1) {
					applyRemoveBan(novel);
					return;
				} else {
					return;
				}
			case R.id.tv_novel_settings:
				openNovelSettings(novel);
				return;
			// These two slots shift with the poster flag. With a poster, up_four shares the poster
			// and up_five opens comments. Without it, up_four opens comments and up_five opens
			// statistics. With neither flag set, both do nothing.
			case R.id.up_five:
				if (novel.isCanUsePoster()) {
					ReportUtils.report("ZJ_384_A31");
					openComments(novel);
					return;
				} else if (novel.isShowStatisticsComment()) {
					ReportUtils.report("ZJ_384_A32");
					openStatistics(novel);
					return;
				} else {
					return;
				}
			case R.id.up_four:
				if (novel.isCanUsePoster()) {
					ReportUtils.report("ZJ_384_A30");
					shareBookPoster(novel);
					return;
				} else if (novel.isShowStatisticsComment()) {
					ReportUtils.report("ZJ_384_A31");
					openComments(novel);
					return;
				} else {
					return;
				}
			case R.id.up_one:
				ReportUtils.report("ZJ_384_A28");
				openOutline(novel);
				return;
			case R.id.up_six:
				ReportUtils.report("ZJ_384_A32");
				openStatistics(novel);
				return;
			case R.id.up_three:
				ReportUtils.report("ZJ_384_A29");
				openBookSettings(novel);
				return;
			case R.id.up_two:
				ReportUtils.report("ZJ_386_A5");
				FlutterNavigator.INSTANCE.openRole(getActivity(), String.valueOf(novel.getNovelId()), novel.isPersonalNovel());
				return;
			default:
				return;
		}
	}

	/**
	 * Creates the container on demand, so subscriptions made after disposeAll still have somewhere
	 * to go.
	 */
	protected void addDisposable(Disposable disposable) {
		if (this.compositeDisposable == null) {
			this.compositeDisposable = new CompositeDisposable();
		}
		this.compositeDisposable.add(disposable);
	}

	/**
	 * clear() disposes every subscription it holds but keeps the container usable, unlike
	 * dispose().
	 */
	public void disposeAll() {
		CompositeDisposable compositeDisposable = this.compositeDisposable;
		if (compositeDisposable != null) {
			compositeDisposable.clear();
		}
	}

	@Override
	public void onButtonClick(View view, Novel novel, int i) {
		switch (view.getId()) {
			case R.id.iv_more:
				ReportUtils.report("ZJ_384_A34");
				showBookBottomSheet(novel);
				return;
			case R.id.ll_book_status:
				onPublishStateClick(novel);
				return;
			case R.id.ll_latest_editor:
				ReportUtils.report("ZJ_384_A33");
				openLatestEditor(novel);
				return;
			case R.id.up_book_setting:
				ReportUtils.report("ZJ_384_A26");
				openBookSettings(novel);
				return;
			case R.id.up_competition:
				openCompetition();
				return;
			case R.id.up_more:
				ReportUtils.report("ZJ_384_A27");
				showBookBottomSheet(novel);
				return;
			case R.id.up_note:
				openNoteWeb();
				return;
			case R.id.up_outline:
				ReportUtils.report("ZJ_384_A25");
				openOutline(novel);
				return;
			case R.id.up_role:
				ReportUtils.report("ZJ_386_A2");
				FlutterNavigator.INSTANCE.openRole(getActivity(), String.valueOf(novel.getNovelId()), novel.isPersonalNovel());
				return;
			case R.id.up_spelling:
				openSpelling();
				return;
			default:
				return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here rather than in onDestroyView keeps events arriving while only the
		// view is gone; onCreateView then skips registering again.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		disposeAll();
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread naming rule. Only
	 * the ids listed below do anything; any other id is ignored.
	 */
	public void onEventMainThread(EventBusType<Object> eventBusType) {
		switch (eventBusType.getId()) {
			// 28707 carries a work id string. It becomes the selected id and only the list is
			// reloaded, without the guide check that refreshData would add.
			case 28707:
				this.selectedNovelId = (String) eventBusType.getData();
				loadBookList();
				return;
			case 28768:
				fetchCreateConfig(true, false);
				return;
			// 28776 first ends the current refresh, which in stopRefreshing also starts a new one,
			// and then shows the account tip dialog.
			case 28776:
				stopRefreshing();
				requestRefreshTip();
				return;
			case 90113:
				stopRefreshing();
				return;
			// 90116 carries a ready list of works, which is shown without any server call.
			case 90116:
				onBookListEvent(eventBusType);
				return;
			// Each of these three ids triggers a full refresh through refreshData: list plus guide
			// check.
			case 90119:
			case 90120:
			case 90128:
				this.refreshLayout.autoRefresh();
				return;
			default:
				return;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-applies the status-bar setup each time the fragment becomes visible again after being
		// hidden.
		if (!hidden) {
			ScreenUtils.initStatusBar(getActivity());
		}
	}

	@Override
	public void onItemClick(View view, Novel novel, int i) {
		onBookItemClick(novel);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Every return to the fragment reloads the list and re-runs the guide check. Any error
			// here, such as an unset layout, is printed and ignored.
			this.refreshLayout.autoRefresh();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts two independent requests: the book list, and the system status that decides the
	 * create-work guide. The three error callbacks only mark the guide check as done.
	 */
	public void refreshData() {
		loadBookList();
		addDisposable(this.dataRepository.fetchSystemStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(httpResponse -> onCreateGuideLoaded(httpResponse), new ErrorCallback() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						WriteFragment.this.guideChecked = true;
					}

					@Override
					public void onNetError(ExceptionHandler.NetException netException) {
						super.onNetError(netException);
						WriteFragment.this.guideChecked = true;
					}

					@Override
					public void onServerError(ServerException serverException) {
						WriteFragment.this.guideChecked = true;
					}
				}));
	}

	/**
	 * Opens the create flow at most once per day and at most a capped number of times in total,
	 * and only when code 2000 comes with popupCreate true. The cap defaults to 5. Example: a
	 * stored count of 4 with cap 5 passes, stores 5 and today's date, then calls
	 * fetchCreateConfig(true, true). The next day, 5 < 5 fails and nothing shows.
	 */
	private void onCreateGuideLoaded(HttpResponse httpResponse) throws Exception {
		try {
			if (httpResponse.getCode() == 2000) {
				JSONObject guideConfig = new JSONObject(JsonUtils.getInstance().toJson(httpResponse.getResults()));
				boolean popupCreate = guideConfig.optBoolean("popupCreate", false);
				PerManager.Key timestampKey = PerManager.Key.CREATE_NOVEL_GUIDE_TIMESTAP;
				String lastShownDate = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", timestampKey.toString(), "");
				if (popupCreate && !DateUtils.isToday(lastShownDate)) {
					String configJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
					int createBookGuideMaxCount = 5;
					if (configJson != null) {
						// A null parsed config, or a createBookGuideMaxCount of zero or less,
						// keeps the default cap of 5.
						ConfigNewListBean configNewListBean = JsonUtils.getInstance().fromJson(configJson, ConfigNewListBean.class);
						if (configNewListBean != null && configNewListBean.getCreateBookGuideMaxCount() > 0) {
							createBookGuideMaxCount = configNewListBean.getCreateBookGuideMaxCount();
						}
					}
					PerManager.Key key = PerManager.Key.CREATE_NOVEL_GUIDE_COUNT;
					int shownCount = ((Integer) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", key.toString(), 0)).intValue();
					if (shownCount < createBookGuideMaxCount) {
						// The count and date are stored before the network call, so a failed
						// create-config request still uses up one showing.
						PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", key.toString(), Integer.valueOf(shownCount + 1));
						PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", timestampKey.toString(), DateUtils.now());
						fetchCreateConfig(true, true);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.guideChecked = true;
	}

	/**
	 * The fallback used after loadBookList fails. It reads the cached book entity and shows it
	 * through the same updateBookList path.
	 */
	public void loadBookInfo() {
		addDisposable(this.dataRepository.getCachedBookEntity().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bookEntityBean -> onBookListLoaded(bookEntityBean), new ErrorCallback() {
					@Override
					public void onServerError(ServerException serverException) {
						// A server error on the cache read only stops the spinner; the list keeps
						// whatever it showed before.
						WriteFragment.this.refreshLayout.finishRefresh();
						WriteFragment.this.refreshLayout.setEnabled(false);
					}
				}));
	}

	/**
	 * Requests the current list, and on success onBookListReceived shows it. Each kind of error
	 * falls back to loadBookInfo and stops the spinner. The refresh layout is disabled after every
	 * load.
	 */
	private void loadBookList() {
		addDisposable(this.dataRepository.getBookEntity().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bookEntityBean -> onBookListReceived(bookEntityBean), new ErrorCallback() {
			@Override
			public void onError(Throwable e) {
				WriteFragment.this.loadBookInfo();
				if (WriteFragment.this.refreshLayout != null) {
					WriteFragment.this.refreshLayout.finishRefresh();
					WriteFragment.this.refreshLayout.setEnabled(false);
				}
			}

			@Override
			public void onNetError(ExceptionHandler.NetException netException) {
				WriteFragment.this.loadBookInfo();
				if (WriteFragment.this.refreshLayout != null) {
					WriteFragment.this.refreshLayout.finishRefresh();
					WriteFragment.this.refreshLayout.setEnabled(false);
				}
			}

			@Override
			public void onServerError(ServerException serverException) {
				WriteFragment.this.loadBookInfo();
				if (WriteFragment.this.refreshLayout != null) {
					WriteFragment.this.refreshLayout.finishRefresh();
					WriteFragment.this.refreshLayout.setEnabled(false);
				}
			}
		}));
	}

	private void onBookListReceived(BookEntityBean bookEntityBean) throws Exception {
		updateBookList(bookEntityBean);
		SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
		if (smartRefreshLayout != null) {
			smartRefreshLayout.finishRefresh();
			this.refreshLayout.setEnabled(false);
		}
	}

	/**
	 * Clears the visible list, then shows the empty state for a null bean, a null list or size 0,
	 * and the works otherwise. Failures are logged, not thrown.
	 */
	public void updateBookList(BookEntityBean bookEntityBean) {
		try {
			this.visibleNovels.clear();
			List novels = new ArrayList();
			if (bookEntityBean != null) {
				novels = bookEntityBean.getAuthorNovels();
			}
			if (novels == null || novels.size() <= 0) {
				refreshEmptyView();
			} else {
				showNovelList(novels);
			}
		} catch (Throwable e) {
			Logger.error("Write3Fragment", "updateUI异常", e);
		}
	}

	/**
	 * Sets status-bar colours for night mode: dark mode through StatusBarUtils on API 23 and up;
	 * below that, dark font and dark icons are turned off. The non-short-circuit | makes both
	 * setters run, and if neither applied, the host's status-bar alpha is set to 0.
	 */
	public void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			StatusBarUtils.setDarkMode(getActivity());
		} else {
			boolean applied = ScreenUtils.setStatusBarDarkFont(getActivity(), false) | ScreenUtils.setStatusBarDarkIcon(getActivity(), false);
			if (!applied) {
				((MainPageActivity) getActivity()).setStatusBarAlpha(0);
			}
		}
	}

	/**
	 * Same pattern for day mode. On API 23 and up it still checks night mode to choose dark or
	 * light. Below that it turns dark font and icons on and, if neither applied, sets the alpha to
	 * 255.
	 */
	public void requestStorageAccess() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ViewUtils.isNightMode()) {
				StatusBarUtils.setDarkMode(getActivity());
			} else {
				StatusBarUtils.setLightMode(getActivity());
			}
		} else {
			boolean applied = ScreenUtils.setStatusBarDarkIcon(getActivity(), true) | ScreenUtils.setStatusBarDarkFont(getActivity(), true);
			if (!applied) {
				((MainPageActivity) getActivity()).setStatusBarAlpha(255);
			}
		}
	}

	public void showToast(String message) {
		ToastHelper.showCenterToast(message);
	}

	private void dismissBottomSheet() {
		try {
			Dialog dialog = this.manageBookBottomSheet;
			if (dialog != null && dialog.isShowing()) {
				this.manageBookBottomSheet.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new sheet for every call, bound to this work and with this fragment as listener. It
	 * is shown only when isActivityUnavailable returns false, and runtime errors are printed.
	 */
	private void showBookBottomSheet(Novel novel) {
		try {
			this.manageBookBottomSheet = new ManageBookBottomSheet(getActivity());
			this.manageBookBottomSheet.setListener(this);
			this.manageBookBottomSheet.setNovel(getActivity(), novel);
			if (!isActivityUnavailable()) {
				this.manageBookBottomSheet.show();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps to the empty layout and wires its buttons, replacing the listeners set on earlier
	 * calls. Because showCreate is false, onCreateConfigLoaded opens nothing from this call, so
	 * only its error toasts can be seen.
	 */
	private void showEmptyState() {
		fetchCreateConfig(false, false);
		this.bookRecyclerView.setVisibility(View.GONE);
		this.emptyLayout.setVisibility(View.VISIBLE);
		this.topImageView.setVisibility(View.GONE);
		if (this.rootView.findViewById(R.id.emptyView) != null) {
			this.rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
		}
		if (this.rootView.findViewById(R.id.rl_new_book) != null) {
			this.rootView.findViewById(R.id.rl_new_book).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both create buttons ignore fast repeat taps and stop with a toast when
					// offline; only then does the request go out.
					if (KeyboardUtils.isFastClick()) {
						return;
					}
					ReportUtils.report("ZJ_381_A9");
					if (!NetworkUtils.isNetworkAvailable(WriteFragment.this.context)) {
						WriteFragment.this.showToast(WriteFragment.this.getString(R.string.network_unavailable));
						return;
					}
					WriteFragment.this.fetchCreateConfig(true, false);
				}
			});
		}
		if (this.rootView.findViewById(R.id.rl_new_draft) != null) {
			this.rootView.findViewById(R.id.rl_new_draft).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (KeyboardUtils.isFastClick()) {
						return;
					}
					ReportUtils.report("ZJ_381_A10");
					if (!NetworkUtils.isNetworkAvailable(WriteFragment.this.context)) {
						WriteFragment.this.showToast(WriteFragment.this.getString(R.string.network_unavailable));
						return;
					}
					WriteFragment.this.createDraftNovel();
				}
			});
		}
		// The spelling, note and competition shortcuts are wired only when the ll_enter block
		// exists in this layout.
		View enterView = (LinearLayout) this.rootView.findViewById(R.id.ll_enter);
		if (enterView != null) {
			enterView.setVisibility(View.VISIBLE);
			this.rootView.findViewById(R.id.up_spelling).setOnClickListener(view -> onSpellingClick(view));
			this.rootView.findViewById(R.id.up_note).setOnClickListener(view -> onNoteClick(view));
			this.rootView.findViewById(R.id.up_competition).setOnClickListener(view -> onCompetitionClick(view));
		}
	}

	/**
	 * Used when the server list is empty. It refreshes the adapter, shows the empty state and
	 * reports the empty-page view; errors are printed.
	 */
	private void refreshEmptyView() {
		try {
			this.bookListAdapter.notifyDataSetChanged();
			showEmptyState();
			ReportUtils.report("ZJ_P_write_default");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The confirm dialog appears only while the activity is alive, and only its positive button
	 * deletes the work.
	 */
	private void confirmDeleteBook(final Novel novel) {
		ReportUtils.report("ZJ_C125");
		if (isActivityAlive()) {
			new MaterialDialog.Builder(this.context).title("\u786e\u8ba4\u5220\u9664\u4f5c\u54c1").content("\u4e00\u65e6\u5220\u9664\uff0c\u5c06\u65e0\u6cd5\u6062\u590d").negativeText(R.string.cancel).positiveText(R.string.delete).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					ReportUtils.report("ZJ_C87");
					WriteFragment.this.deleteBook(novel);
				}
			}).show();
		}
	}

	/**
	 * Deletes the work on the server. On code 2000 the local row is removed and, 1200 ms later,
	 * onDeleteResult runs; any other code just ends loading. A network error ends loading, and a
	 * server error also shows its message.
	 */
	private void deleteBook(Novel novel) {
		setLoading(false);
		addDisposable(this.dataRepository.removeNovel("" + novel.getNovelId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiResponse -> handleDeleteResponse(novel, apiResponse), new ErrorCallback() {
						@Override
						public void onServerError(ServerException serverException) {
							WriteFragment.this.dismissLoading();
							WriteFragment.this.showToast(serverException.getMessage());
						}

						@Override
						public void onNetError(ExceptionHandler.NetException e) {
							super.onNetError(e);
							WriteFragment.this.dismissLoading();
						}
					}));
	}

	private void handleDeleteResponse(Novel novel, ApiResult apiResponse) throws Exception {
		if (apiResponse.getCode() == 2000) {
			novel.delete(App.getComponent().getNovelDao());
			// The no-argument Handler binds to the current looper, which is the main one because
			// the result is observed on the main thread.
			new Handler().postDelayed(() -> onDeleteResult(apiResponse), 1200L);
			return;
		}
		dismissLoading();
	}

	private void onDeleteResult(ApiResult apiResponse) {
		dismissLoading();
		// This fragment handles 90113 itself through stopRefreshing, which starts a refresh that
		// reloads the list without the deleted work.
		EventBus.getDefault().post(new EventBusType<>(90113));
		showToast(apiResponse.getMessage());
	}

	/**
	 * Asks before moving a personal work to the recycle bin. The positive button sends the move;
	 * the negative one only closes the dialog.
	 */
	private void confirmMoveToRecycle(final Novel novel) {
		try {
			new MaterialDialog.Builder(this.context).title("\u5c06\u300a" + novel.getTitle() + "\u300b\u79fb\u5165\u56de\u6536\u7ad9")
					.titleColor(this.context.getResources().getColor(R.color.gray_6))
					.content("\u79fb\u5165\u540e\u53ef\u5728\u201c\u7ba1\u7406-\u56de\u6536\u7ad9\u201d\u5185\u6062\u590d\uff0c30\u5929\u540e\u81ea\u52a8\u6e05\u9664")
					.contentColor(this.context.getResources().getColor(R.color.gray_5)).positiveText("\u79fb\u5165")
					.positiveColor(this.context.getResources().getColor(R.color.error_1)).negativeText("\u6682\u4e0d")
					.negativeColor(this.context.getResources().getColor(R.color.gray_6)).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					WriteFragment.this.moveToRecycle(novel);
				}
			}).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					try {
						materialDialog.dismiss();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the work's CBID. On success onMoveToRecycleResult reloads the list and shows the
	 * server's info text; a server error shows its message.
	 */
	private void moveToRecycle(Novel novel) {
		try {
			addDisposable(RetrofitClient.getInstance().getNovelApi().moveToRecycle(novel.getCBID()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(httpResponse -> onMoveToRecycleResult(httpResponse), new ErrorCallback() {
				@Override
				public void onServerError(ServerException serverException) {
					ToastHelper.showToast(serverException.getMessage());
				}
			}));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void onMoveToRecycleResult(HttpResponse httpResponse) throws Exception {
		try {
			loadBookList();
			ToastHelper.showToast(httpResponse.getInfo());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when the create config reports a work still under check. The positive button closes
	 * the dialog, and the negative one starts a draft instead.
	 */
	private void showCreateBlockedDialog(String message) {
		try {
			ReportUtils.report("ZJ_381_A15");
			new MaterialDialog.Builder(this.context).title("\u65e0\u6cd5\u65b0\u5efa\u4f5c\u54c1")
					.titleColor(this.context.getResources().getColor(R.color.gray_6)).content(message)
					.contentColor(this.context.getResources().getColor(R.color.gray_5)).positiveText("\u77e5\u9053\u4e86")
					.positiveColor(this.context.getResources().getColor(R.color.brand_1_1)).negativeText("\u65b0\u5efa\u8349\u7a3f")
					.negativeColor(this.context.getResources().getColor(R.color.gray_6)).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					try {
						materialDialog.dismiss();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					ReportUtils.report("ZJ_381_A16");
					WriteFragment.this.createDraftNovel();
				}
			}).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the poster page for the work's CBID and passes the share, save and author-talk menu
	 * setup as JSON.
	 */
	private void shareBookPoster(Novel novel) {
		ReportUtils.report("ZJ_C157");
		Intent intent = new Intent(this.context, ShareBookPosterActivity.class);
		WebViewMenuBean webViewMenuBean = new WebViewMenuBean(new WebViewMenuBean.ShareBean(2, true, ""), new WebViewMenuBean.SaveImageBean(true, ""), new WebViewMenuBean.AuthorTalkBean(true, "", 1));
		intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(webViewMenuBean));
		intent.putExtra("IS_SINGLE_LINE", true);
		intent.putExtra("CBID", novel.getCBID());
		startActivity(intent);
	}

	/**
	 * Ignores fast double taps and null works. Status 1, 10, 20 or 30 opens the status guide for a
	 * result; -1, 40, 45 or 15 asks the server first through fetchBookStatus; any other status
	 * opens nothing. Separately, -1, 1, 10, 20, 30 and 40 each send their own report code, while
	 * 45, 15 and other values send none.
	 */
	private void onPublishStateClick(Novel novel) {
		if (!KeyboardUtils.isFastClick() && novel != null) {
			int statusNew = novel.getStatusNew();
			if (statusNew == 1 || statusNew == 10 || statusNew == 20 || statusNew == 30) {
				Intent intent = new Intent(getActivity(), NovelBookStatusGuideActivity.class);
				try {
					// A serialization failure is ignored; the guide then finds no work and closes.
					intent.putExtra("NovelBookStatusGuideActivity.NOVEL_KEY", JsonUtils.getInstance().toJson(novel));
				} catch (Exception unused) {
				}
				intent.putExtra("ENTRANCE_PATH", 1);
				startActivityForResult(intent, 1193046);
			} else if (statusNew == -1 || statusNew == 40 || statusNew == 45 || statusNew == 15) {
				fetchBookStatus(novel);
			}
			if (statusNew != -1) {
				if (statusNew != 1) {
					if (statusNew != 10) {
						if (statusNew != 20) {
							if (statusNew != 30) {
								if (statusNew == 40) {
									ReportUtils.report("ZJ_312_A24");
								}
							} else {
								ReportUtils.report("ZJ_312_A12");
							}
						} else {
							ReportUtils.report("ZJ_312_A9");
						}
					} else {
						ReportUtils.report("ZJ_312_A6");
					}
				} else {
					ReportUtils.report("ZJ_312_A3");
				}
			} else {
				ReportUtils.report("ZJ_312_A21");
			}
		}
	}

	/**
	 * Fetches the work's current status from the server, so the decision in handleBookStatus uses
	 * that answer rather than the list entry's status.
	 */
	private void fetchBookStatus(Novel novel) {
		addDisposable(this.dataRepository.getBookStatusGuide(String.valueOf(novel.getNovelId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bookStatusGuideBean -> handleBookStatus(novel, bookStatusGuideBean), new ErrorCallback() {
				@Override
				public void onServerError(ServerException serverException) {
					WriteFragment.this.showToast(serverException.getMessage());
				}
			}));
	}

	/**
	 * Re-checks the fetched status against the same set used in onPublishStateClick. If it still
	 * matches, the option dialog is shown only when the activity is alive and the top activity
	 * name contains MainPageActivity; otherwise it is dropped. Any other status goes to
	 * fetchNovelInfo.
	 */
	private void handleBookStatus(Novel novel, BookStatusGuideBean bookStatusGuideBean) throws Exception {
		int statusNew = bookStatusGuideBean.getStatusNew();
		if (statusNew == -1 || statusNew == 40 || statusNew == 45 || statusNew == 15) {
			NovelStatusOptionDialog bookStatusDialog = new NovelStatusOptionDialog(getContext());
			bookStatusDialog.bindStatus(novel, bookStatusGuideBean);
			if (isActivityAlive() && ForceUpdateService.getTopActivityName(this.context).contains("MainPageActivity")) {
				bookStatusDialog.show();
				return;
			}
			return;
		}
		fetchNovelInfo(novel);
	}

	/**
	 * Opens web or native settings. When the cached config has bookSet open equal to 1, the
	 * configured URL opens with cbid and personalNovel (1 or 0) added, and a null work opens
	 * nothing. Otherwise the native settings screen gets the work as JSON.
	 */
	private void openBookSettings(Novel novel) {
		ReportUtils.report("ZJ_C120");
		ConfigNewListBean configNewListBean = JsonUtils.getInstance().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), ""), ConfigNewListBean.class);
		Intent intent = new Intent();
		if (configNewListBean != null && configNewListBean.getBookSet() != null && configNewListBean.getBookSet().getOpen() == 1) {
			if (novel != null) {
				intent.setClass(this.context, BaseWebViewActivity.class);
				Uri.Builder uriBuilder = Uri.parse(configNewListBean.getBookSet().getUrl()).buildUpon();
				uriBuilder.appendQueryParameter("cbid", novel.getCBID());
				uriBuilder.appendQueryParameter("personalNovel", novel.isPersonalNovel() ? "1" : "0");
				intent.putExtra("url", uriBuilder.toString());
				startActivity(intent);
				return;
			}
			return;
		}
		intent.setClass(this.context, NovelSettingActivity.class);
		try {
			intent.putExtra("NOVEL_DATA", JsonUtils.getInstance().toJson(novel));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PerManager.Key key = PerManager.Key.IS_FIRST_IN_NOVEL_SETTING;
		if (((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), Boolean.TRUE)).booleanValue()) {
			// The first-visit flag is cleared before launching, so the guide appears on the first
			// visit only.
			PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), Boolean.FALSE);
			// startActivities puts the last intent on top, so the guide shows over the settings
			// screen.
			this.context.startActivities(new Intent[]{intent, new Intent(this.context, NovelSettingGuideActivity.class)});
			return;
		}
		startActivity(intent);
	}

	/**
	 * showCreate decides whether a result may open a screen at all, and fromGuide adds the check
	 * that the main page's write tab is still in front. Network errors show a toast, and server
	 * errors show their message.
	 */
	private void fetchCreateConfig(boolean showCreate, boolean fromGuide) {
		addDisposable(RetrofitClient.getInstance().getNovelApi().getCreateNovelConf().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(httpResponse -> onCreateConfigLoaded(showCreate, fromGuide, httpResponse), new ErrorCallback() {
			@Override
			public void onNetError(ExceptionHandler.NetException netException) {
				super.onNetError(netException);
				ToastHelper.showResToast(R.string.error_net);
			}

			@Override
			public void onServerError(ServerException serverException) {
				WriteFragment.this.showToast(serverException.getMessage());
			}
		}));
	}

	/**
	 * With a result present, a work under check blocks creation with a dialog when showCreate is
	 * true. Otherwise, if the fragment is still attached and showCreate is true, the first create
	 * step opens with the allowed count, default title and skip flag. A null result or showCreate
	 * false opens nothing.
	 */
	private void onCreateConfigLoaded(boolean showCreate, boolean fromGuide, HttpResponse httpResponse) throws Exception {
		try {
			CreateNovelConfBean results = (CreateNovelConfBean) httpResponse.getResults();
			if (results != null) {
				if (results.isIsHasCheckNovel() && showCreate) {
					showCreateBlockedDialog(results.getIsHasCheckNovelMsg());
					return;
				}
				if (isAdded() && showCreate) {
					// When opened from the guide, only continue while the write tab of the main page is in front
					if (fromGuide && (!ForceUpdateService.getTopActivityName(this.context).contains("MainPageActivity") || ((MainPageActivity) getActivity()).getCurrentTabIndex() != 2)) {
						return;
					}
					Intent intent = new Intent(this.context, CreateNovelStepOneActivity.class);
					intent.putExtra("num", results.getNewCreateBookCount());
					intent.putExtra(AppConfig.EXTRA_FROM, AppConfig.FROM_WRITE);
					intent.putExtra(AppConfig.EXTRA_DEFAULT_TITLE, results.getDefaultTitle());
					intent.putExtra(AppConfig.EXTRA_SHOW_JUMP, results.isShowJump());
					// The built first step reads the title and the skip flag under these names.
					intent.putExtra(AppConstants.DEFAULT_BOOK_NAME_KEY, results.getDefaultTitle());
					intent.putExtra(AppConstants.SHOW_SKIP_FLOW_KEY, results.isShowJump());
					startActivity(intent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the draft config, then openCreateDraft opens the draft settings page; server errors
	 * show their message.
	 */
	private void createDraftNovel() {
		addDisposable(RetrofitClient.getInstance().getNovelApi().getDraftNovelConf().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(httpResponse -> openCreateDraft(httpResponse), new ErrorCallback() {
				@Override
				public void onNetError(ExceptionHandler.NetException netException) {
					super.onNetError(netException);
				}

				@Override
				public void onServerError(ServerException serverException) {
					WriteFragment.this.showToast(serverException.getMessage());
				}
			}));
	}

	/**
	 * Round-trips the results through JSON so defaultTitle can be read without a typed bean. The
	 * new work carries only that title and is sent with type createNew. Nothing opens if the
	 * fragment has been detached by the time the response arrives.
	 */
	private void openCreateDraft(HttpResponse httpResponse) throws Exception {
		try {
			String json = JsonUtils.toJsonString(httpResponse.getResults());
			JSONObject draftConfig = new JSONObject(json);
			String defaultTitle = draftConfig.optString("defaultTitle");
			if (isAdded()) {
				Intent intent = new Intent();
				intent.setClass(this.context, DraftNovelSettingsPage.class);
				Novel novel = new Novel();
				novel.setTitle(defaultTitle);
				intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.getInstance().toJson(novel)));
				intent.putExtra("type", "createNew");
				startActivity(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as onBookListReceived, but refreshLayout is used without a null check.
	 */
	private void onBookListLoaded(BookEntityBean bookEntityBean) throws Exception {
		updateBookList(bookEntityBean);
		this.refreshLayout.finishRefresh();
		this.refreshLayout.setEnabled(false);
	}

	/**
	 * A non-cancelable dialog that closes only through its button; it is shown after event 28776.
	 */
	private void requestRefreshTip() {
		try {
			ReportUtils.report("ZJ_386_A26");
			new MaterialDialog.Builder(this.context).titleColor(getResources().getColor(R.color.gray_6))
					.title("\u8499\u9762\u8d26\u53f7\u53ca\u5bc6\u7801\u5df2\u4e0b\u53d1\u81f3\u7ad9\u5185\u4fe1/\u77ed\u4fe1\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536")
					.content("\u53ef\u901a\u8fc7\u8499\u9762\u8d26\u53f7\u53ca\u5bc6\u7801\u767b\u5f55\u4f5c\u5bb6\u52a9\u624b\u8fdb\u884c\u521b\u4f5c")
					.contentColor(getResources().getColor(R.color.gray_5)).positiveText("\u77e5\u9053\u4e86")
					.positiveColor(getResources().getColor(R.color.brand_1_1)).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					materialDialog.dismiss();
				}
			}).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the current refresh and immediately starts another, so callers get a reload, not just a
	 * stopped spinner.
	 */
	private void stopRefreshing() {
		SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
		if (smartRefreshLayout != null) {
			smartRefreshLayout.finishRefresh();
			this.refreshLayout.setEnabled(false);
			this.refreshLayout.autoRefresh();
		}
	}

	/**
	 * Wraps the event's list in a bean together with the create types from loadCreateTypes, then
	 * shows it through the normal updateBookList path.
	 */
	private void onBookListEvent(EventBusType<Object> eventBusType) {
		List<Novel> list = (List) eventBusType.getData();
		BookEntityBean bookEntityBean = new BookEntityBean();
		bookEntityBean.setAuthorNovels(list);
		bookEntityBean.setCreateTypes(loadCreateTypes());
		updateBookList(bookEntityBean);
	}

	/**
	 * A hideSign of 1 sends status -1 and anything else sends 1. novelType is 2 for personal works
	 * and 1 otherwise. On success, handleHideResult refreshes the list.
	 */
	private void toggleHide(final Novel novel) {
		HashMap params = new HashMap();
		params.put("CBID", novel.getCBID());
		params.put("status", novel.getHideSign() == 1 ? "-1" : "1");
		params.put("novelType", novel.isPersonalNovel() ? "2" : "1");
		addDisposable(RetrofitClient.getInstance().getChapterApi().updateNovelStatus(RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(params))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(httpResponse -> handleHideResult(httpResponse), new ErrorCallback() {
				@Override
				public void onNetError(ExceptionHandler.NetException netException) {
					super.onNetError(netException);
				}

				@Override
				public void onServerError(ServerException serverException) {
					ToastHelper.showToast(serverException.getMessage());
				}
			}));
	}

	/**
	 * Reads the create-type config from the local file first and from the bundled asset when that
	 * is empty. Returns null when both are empty.
	 */
	private List<BookEntityBean.CreateTypesBean> loadCreateTypes() {
		String typeConfigJson = FileUtils.readFileOrEmpty("create_book_config");
		if (TextUtils.isEmpty(typeConfigJson)) {
			typeConfigJson = FileUtils.readAssetText("create_book_type.json");
		}
		List<BookEntityBean.CreateTypesBean> list = null;
		if (!TextUtils.isEmpty(typeConfigJson)) {
			list = (List) new Gson().fromJson(typeConfigJson, new TypeToken<ArrayList<BookEntityBean.CreateTypesBean>>() {
			}.getType());
		}
		return list;
	}

	private void handleHideResult(HttpResponse httpResponse) throws Exception {
		try {
			// On code 2000 a fixed message is shown and the list refreshes. Any other code shows
			// the server's info text and nothing reloads.
			ToastHelper.showToast(httpResponse.getCode() == 2000 ? "已隐藏，可在「管理」中查看" : httpResponse.getInfo());
			if (httpResponse.getCode() == 2000) {
				this.refreshLayout.autoRefresh();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the work's detail by id, and only when novelRepository is set.
	 */
	private void fetchNovelInfo(Novel novel) {
		HashMap params = new HashMap();
		params.put("novelId", "" + novel.getNovelId());
		app.write.request.NovelApi novelRepository = this.novelRepository;
		if (novelRepository != null) {
			novelRepository.getNovelDetail(params, new BaseApi.ResultCallback<Novel>() {
				@Override
				public void onSuccess(Novel novel2) {
				}

				@Override
				public void onFail(Exception e) {
				}
			});
		}
	}

	/**
	 * Ignores fast repeat taps, reports the page, and clears the stored HAS_NEW_ARTICLE flag
	 * before opening the article list page.
	 */
	private void openCompetition() {
		if (!KeyboardUtils.isFastClick()) {
			ReportUtils.report("ZJ_384_A17");
			ReportUtils.reportPage("write", "solicitnovel");
			PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_NEW_ARTICLE.toString(), Boolean.FALSE);
			Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
			intent.putExtra("url", HttpTool.Url.ARTICLE_LIST.toString());
			startActivity(intent);
		}
	}

	/**
	 * Opens the note page at the PC form of the note URL, as given by urlToPcString.
	 */
	private void openNoteWeb() {
		ReportUtils.report("ZJ_384_A16");
		Intent intent = new Intent(this.context, BaseWebViewActivity.class);
		intent.putExtra("url", HttpTool.Url.MUSE_NOTE_URL.urlToPcString());
		startActivity(intent);
	}

	private void onRefreshRequested(RefreshLayout refreshLayout) {
		refreshData();
	}

	private void onCompetitionClick(View view) {
		openCompetition();
	}

	private void onSpellingClick(View view) {
		openSpelling();
	}

	private void onNoteClick(View view) {
		openNoteWeb();
	}


	/**
	 * Does nothing when the cached config does not parse to a bean. Otherwise it opens the
	 * spelling URL with FLAG_ACTIVITY_NEW_TASK set.
	 */
	private void openSpelling() {
		ReportUtils.report("ZJ_384_A15");
		String configJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
		ConfigNewListBean configNewListBean = JsonUtils.getInstance().fromJson(configJson, ConfigNewListBean.class);
		if (configNewListBean == null) {
			return;
		}
		Intent intent = new Intent(this.context, SpellingWebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", configNewListBean.getPinzi().getUrl());
		startActivity(intent);
	}

	/**
	 * Ignores taps within 1200 ms of the last one. Offline shows a toast. An empty URL, as in the
	 * fallback banner from loadBanner, opens the PC download dialog. Any other URL goes to an
	 * ActionPopup.
	 */
	private void onBannerClick(String url, View view) {
		if (!KeyboardUtils.isFastClickWithin(1200)) {
			ReportUtils.report("ZJ_384_A14");
			if (!NetworkUtils.isNetworkAvailable(this.context)) {
				showToast(getString(R.string.network_unavailable));
			} else if (StringUtils.isEmpty(url)) {
				showPcDownloadDialog();
			} else {
				ActionPopup actionPopup = new ActionPopup(this.context);
				actionPopup.setUrl(url);
				actionPopup.showPopup();
			}
		}
	}

	/**
	 * Created on first use and reused. It is shown only when isActivityUnavailable returns false,
	 * and runtime exceptions are ignored.
	 */
	private void showPcDownloadDialog() {
		try {
			if (this.pcDownloadDialog == null) {
				this.pcDownloadDialog = new PcDownloadDialog(getActivity());
			}
			if (!isActivityUnavailable()) {
				this.pcDownloadDialog.show();
			}
		} catch (RuntimeException unused) {
		}
	}

	/**
	 * Asks the server whether the work may apply to lift its ban, and on success passes the result
	 * as JSON to ApplyRemoveBanActivity. Network errors show a centred toast. Server code 3600
	 * shows its message in a one-button dialog; other server codes show a centred toast.
	 */
	private void applyRemoveBan(Novel novel) {
		addDisposable(RetrofitClient.getInstance().getAuthorApplyApi().checkNovelApplyPass(String.valueOf(novel.getNovelId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
				@Override
				public void accept(HttpResponse<RemoveBanInfo> httpResponse) throws Exception {
					try {
						Intent intent = new Intent();
						intent.putExtra("BAN_ENTITY", JsonUtils.getInstance().toJson(httpResponse.getResults()));
						intent.setClass(WriteFragment.this.context, ApplyRemoveBanActivity.class);
						WriteFragment.this.startActivity(intent);
					} catch (RuntimeException unused) {
					}
				}
			}, new ErrorCallback() {
				@Override
				public void onNetError(ExceptionHandler.NetException netException) {
					super.onNetError(netException);
					ToastHelper.showCenterToast(WriteFragment.this.getString(R.string.error_net));
				}

				@Override
				public void onServerError(ServerException serverException) {
					if (serverException.getCode() == 3600) {
						try {
							new MaterialDialog.Builder(WriteFragment.this.context).content(serverException.getMessage())
									.contentColor(WriteFragment.this.context.getResources().getColor(R.color.gray_5))
									.positiveText("\u77e5\u9053\u4e86")
									.positiveColor(WriteFragment.this.context.getResources().getColor(R.color.brand_1_1))
									.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
									try {
										materialDialog.dismiss();
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}).show();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						ToastHelper.showCenterToast(serverException.getMessage());
					}
				}
			}));
	}

	/**
	 * Requests banners with argument "70" and the screen width in pixels, and shows the first one.
	 * An empty list or any error shows a fallback with empty URL and image and a fixed title, so
	 * clicking it opens the PC download dialog.
	 */
	private void loadBanner() {
		addDisposable(this.bannerApi.getMessageBanners("70", "" + ScreenUtils.getScreenWidth(this.context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MessageBanner>>() {
				@Override
				public void accept(List<MessageBanner> list) throws Exception {
					if (list != null && list.size() > 0) {
						MessageBanner messageBanner = list.get(0);
						WriteFragment.this.showBanner(messageBanner.getRurl(), messageBanner.getRpic(), messageBanner.getTitle());
						return;
					}
					WriteFragment.this.showBanner("", "", "活动");
				}
			}, new ErrorCallback() {
				@Override
				public void onError(Throwable e) {
					WriteFragment.this.showBanner("", "", "活动");
				}

				@Override
				public void onServerError(ServerException serverException) {
					WriteFragment.this.showBanner("", "", "活动");
				}
			}));
	}

	/**
	 * The click lambda captures url, so each call replaces both the toolbar banner and its target.
	 */
	private void showBanner(final String url, String imageUrl, String title) {
		this.toolBar.setBannerInfo(true, imageUrl, title, view -> onBannerClick(url, view));
	}

	/**
	 * Opens the type chooser, then stores the guide flag as false and hides the add icon (8,
	 * View.GONE). The icon then stays hidden on later view creations too.
	 */
	private void onAddBookClick(View view) {
		if (!KeyboardUtils.isFastClick()) {
			ReportUtils.report("ZJ_384_A18");
			startActivity(new Intent(getActivity(), CreateSelectTypeActivity.class));
			PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEW_FUNCTION_GUIDE_ADD_BOOK_OR_NOTE.toString(), Boolean.FALSE);
			this.toolBar.setRightButton1Icon(R.drawable.ic_add_circle_vert, 8);
		}
	}

	/**
	 * Passes allNovels, hidden works included, as JSON under PARAMS_KEY. A serialization error
	 * just opens the screen without the list.
	 */
	private void onManageBookClick(View view) {
		if (!KeyboardUtils.isFastClick()) {
			ReportUtils.report("ZJ_384_A19");
			Intent intent = new Intent(this.context, NovelListManageActivity.class);
			try {
				intent.putExtra("NOVEL_LIST", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.getInstance().toJson(this.allNovels, new TypeToken<ArrayList<Novel>>() {
				}.getType())));
			} catch (Exception unused) {
			}
			startActivity(intent);
		}
	}

	/**
	 * Opens the most recent chapter. earlyBirdEntry is refreshed here so the open helpers choose
	 * Flutter or native screens. Local chapters are looked up by work id and by latelyCCID parsed
	 * as a long; a non-numeric id throws, is caught and ends loading. Local status 1 or 5 opens
	 * the draft editor, any other local status opens the chapter list, and with no local row the
	 * chapter is fetched from the server.
	 */
	private void openLatestEditor(Novel novel) {
		if (!KeyboardUtils.isFastClick() && novel != null) {
			earlyBirdEntry = ((Boolean) PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), Boolean.FALSE)).booleanValue();
			ReportUtils.report("ZJ_326_A1");
			setLoading(false);
			try {
				List<Chapter> localChapters = Chapter.queryLocalChapters(novel.getNovelId(), Long.valueOf(novel.getLatelyCCID()).longValue(), App.getComponent().getChapterDao());
				if (localChapters != null && localChapters.size() > 0) {
					if (localChapters.get(0).getStatus() == 1 || localChapters.get(0).getStatus() == 5) {
						openChapterEditor(localChapters.get(0), novel);
					} else {
						openNovelChapters(novel);
					}
					this.bookListAdapter.notifyDataSetChanged();
					dismissLoading();
				} else {
					openLatestChapter(novel);
				}
				dismissLoading();
			} catch (Throwable e) {
				e.printStackTrace();
				dismissLoading();
			}
		}
	}

	/**
	 * Offline, the chapter list opens directly. Online, the draft URL depends on whether the work
	 * is personal, and the fetched status picks the screen: 1 or 5 are saved and opened in the
	 * draft editor, 2, 3 or 4 open the published editor, 7 or 8 create a new chapter, and anything
	 * else opens the chapter list. The second callback shows the server's info text.
	 */
	private void openLatestChapter(final Novel novel) {
		if (NetworkUtils.isNetworkAvailable(this.context)) {
			try {
				HashMap<String, String> params = new HashMap<>();
				params.put("novelId", Long.toString(novel.getNovelId()));
				params.put("chapterId", novel.getLatelyCCID());
				this.chapterHelper.getChapter(novel.isPersonalNovel() ? HttpTool.Url.GET_DRAFT_DETAIL_CONT.toString() : HttpTool.Url.GET_DRAFT_DETAIL.toString(), params, new BaseApi.ResultCallback<Chapter>() {
					@Override
					public void onSuccess(Chapter chapter) {
						if (chapter != null) {
							if (chapter.getStatus() == 1 || chapter.getStatus() == 5) {
								WriteFragment.this.chapterHelper.saveNewChapter(0, chapter);
								WriteFragment.this.openChapterEditor(chapter, novel);
							} else if (chapter.getStatus() == 2 || chapter.getStatus() == 3 || chapter.getStatus() == 4) {
								WriteFragment.this.openPublishedChapter(chapter, novel);
							} else if (chapter.getStatus() == 7 || chapter.getStatus() == 8) {
								WriteFragment.this.openNewChapter(novel);
							} else {
								WriteFragment.this.openNovelChapters(novel);
							}
							WriteFragment.this.bookListAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
						WriteFragment.this.dismissLoading();
					}
				}, new BaseApi.ResultCallback<HttpResponse>() {
					@Override
					public void onSuccess(HttpResponse apiResponse) {
						WriteFragment.this.dismissLoading();
						ToastHelper.showToast(apiResponse.getInfo());
					}

					@Override
					public void onFail(Exception e) {
						WriteFragment.this.dismissLoading();
					}
				}, novel.isPersonalNovel());
			} catch (Exception unused) {
			}
		} else {
			openNovelChapters(novel);
		}
		this.bookListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a new chapter whose id comes from saveNewChapter(1, ...), with the work's layout flag
	 * and a creation time in the form yyyy-MM-dd HH:mm:ss.SSS. A work layout of -1 opens the plain
	 * new-chapter screen and any other value the rich one; with earlyBirdEntry it opens in Flutter
	 * mode "2". Both paths show the same fixed toast.
	 */
	private void openNewChapter(Novel novel) {
		Chapter chapter = new Chapter();
		chapter.setId(this.chapterHelper.saveNewChapter(1, chapter));
		chapter.setNovelId(novel.getNovelId());
		chapter.setIsfinelayout(novel.getIsfinelayout());
		chapter.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		if (!this.earlyBirdEntry) {
			Intent intent = new Intent();
			intent.setClass(this.context, novel.getIsfinelayout() == -1 ? ManageNewChapterActivity.class : EditRichNewActivity.class);
			try {
				String json = JsonUtils.getInstance().toJson(chapter);
				String novelJson = JsonUtils.getInstance().toJson(novel);
				intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", json));
				intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelJson));
				// The built editors read the chapter and the work under these names.
				intent.putExtra("ChapterFragment.CHAPTER_KEY", json);
				intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			startActivity(intent);
			ToastHelper.showToast("该章节已删除");
			return;
		}
		FlutterNavigator.INSTANCE.openChapter(getActivity(), chapter, novel, "2");
		ToastHelper.showToast("该章节已删除");
	}

	/**
	 * For a published chapter, layout 1 opens the rich publish editor and any other value the
	 * plain one; with earlyBirdEntry it uses Flutter mode "1" instead.
	 */
	private void openPublishedChapter(Chapter chapter, Novel novel) {
		if (!this.earlyBirdEntry) {
			Intent intent = new Intent();
			intent.setClass(this.context, chapter.getIsfinelayout() == 1 ? EditRichPublishActivity.class : ManagePublishedChapterActivity.class);
			try {
				String json = JsonUtils.getInstance().toJson(chapter);
				String novelJson = JsonUtils.getInstance().toJson(novel);
				intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", json));
				intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelJson));
				// The built editors read the chapter and the work under these names.
				intent.putExtra("ChapterFragment.CHAPTER_KEY", json);
				intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			startActivity(intent);
			return;
		}
		FlutterNavigator.INSTANCE.openChapter(getActivity(), chapter, novel, "1");
	}

	/**
	 * Uses the native chapter list when the work's layout is 1 or more, or when earlyBirdEntry is
	 * off. Only works below 1 with early-bird on go to Flutter, with the JSON under NOVEL_KEY.
	 */
	private void openNovelChapters(Novel novel) {
		String json = JsonUtils.getInstance().toJson(novel);
		if (novel.getIsfinelayout() >= 1 || !this.earlyBirdEntry) {
			openChapterManager(json, novel);
			return;
		}
		Bundle novelBundle = BundleUtils.getInstance().createBundle("NOVEL_KEY", json);
		FlutterNavigator.INSTANCE.openNovelWithBundle(getActivity(), novelBundle);
	}

	/**
	 * The work is sent twice, as a bundle under NOVEL and as raw JSON. A serialization error is
	 * printed and the screen still opens.
	 */
	private void openChapterManager(String novelJson, Novel novel) {
		Intent intent = new Intent();
		try {
			if (novel.isPersonalNovel()) {
				intent.setClass(getActivity(), ListChapterActivity.class);
			} else {
				intent.setClass(getActivity(), ListChapterActivity.class);
			}
			intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelJson));
			// The built chapter list reads the work under this name.
			intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	/**
	 * Opens the draft editor in Flutter mode "0" when earlyBirdEntry is set. Otherwise the
	 * chapter's own layout, not the work's, picks the screen: 1 gives the rich editor and anything
	 * else the plain one.
	 */
	private void openChapterEditor(Chapter chapter, Novel novel) {
		if (this.earlyBirdEntry) {
			FlutterNavigator.INSTANCE.openChapter(getActivity(), chapter, novel, "0");
			return;
		}
		Intent intent = new Intent(this.context, chapter.getIsfinelayout() == 1 ? EditRichDraftActivity.class : ManageChapterActivity.class);
		try {
			String json = JsonUtils.getInstance().toJson(chapter);
			String novelJson = JsonUtils.getInstance().toJson(novel);
			intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", json));
			intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", novelJson));
			// The built editors read the chapter and the work under these names.
			intent.putExtra("ChapterFragment.CHAPTER_KEY", json);
			intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	/**
	 * Builds the outline URL from the cached bookDaGang entry and adds cbid (empty without a
	 * work), personalNovel and two display parameters. Any failure, such as a missing config, is
	 * printed and no page opens.
	 */
	private void openOutline(Novel novel) {
		String cbid = "";
		try {
			ReportUtils.report("ZJ_writeroutline_A1");
			Intent intent = new Intent(this.context, BaseWebViewActivity.class);
			String configJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
			ConfigNewListBean configNewListBean = JsonUtils.getInstance().fromJson(configJson, ConfigNewListBean.class);
			Uri.Builder uriBuilder = Uri.parse(configNewListBean.getBookDaGang().getUrl()).buildUpon();
			if (novel != null) {
				cbid = novel.getCBID();
			}
			uriBuilder.appendQueryParameter("cbid", cbid);
			uriBuilder.appendQueryParameter("personalNovel", novel.isPersonalNovel() ? "1" : "0");
			uriBuilder.appendQueryParameter("authorAppTranslucentMode", "1");
			uriBuilder.appendQueryParameter("authorAppLeftButtonType", "4");
			intent.putExtra("url", uriBuilder.toString());
			startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores fast repeat taps and null works. It stores the work id under INCOME_BID, then
	 * switches the main page to the income tab.
	 */
	private void openStatistics(Novel novel) {
		if (!KeyboardUtils.isFastClick() && novel != null) {
			ReportUtils.report("ZJ_326_A2");
			MainPageActivity mainPageActivity = (MainPageActivity) this.context;
			PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.INCOME_BID.toString(), novel.getNovelId());
			mainPageActivity.switchToTab(MainPageTabConfig.TabKey.Income2Fragment);
		}
	}

	/**
	 * Only a non-null, non-empty comment URL opens a page; otherwise the tap does nothing.
	 */
	private void openComments(Novel novel) {
		if (!KeyboardUtils.isFastClick() && novel != null) {
			ReportUtils.report("ZJ_326_A3");
			String commentUrl = novel.getCommentUrl();
			if (commentUrl != null && !commentUrl.equals("")) {
				Intent intent = new Intent(this.context, BaseWebViewActivity.class);
				intent.putExtra("url", commentUrl);
				startActivity(intent);
			}
		}
	}

	/**
	 * Once renderNovelList has filled visibleNovels, the adapter gets that list, and if every work
	 * is hidden the empty state replaces it. A selected id other than "" or "0" is parsed as a
	 * long and then reset to "0", so it is acted on once; a non-numeric id throws and is caught
	 * before the reset.
	 */
	private void showNovelList(List<Novel> list) {
		try {
			renderNovelList(list);
			this.bookListAdapter.replaceNovels(this.visibleNovels);
			this.bookListAdapter.notifyDataSetChanged();
			if (this.visibleNovels.size() == 0) {
				showEmptyState();
			}
			if (StringUtils.isEmpty(this.selectedNovelId) || "0".equals(this.selectedNovelId)) {
				return;
			}
			for (Novel novel : this.visibleNovels) {
				if (novel.getNovelId() == Long.parseLong(this.selectedNovelId) && !novel.isHide()) {
					break;
				}
			}
			this.selectedNovelId = "0";
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the list and sorts the works. Those with hideSign other than 1 go to visibleNovels. On
	 * the first load, works with isHide also go to hiddenNovels, so a work hidden only locally can
	 * be in both lists. Example: hidden personal work 11 and work 12 give "11,12," and "2,1,". If
	 * any were found, the sync dialog opens.
	 */
	private void renderNovelList(List<Novel> list) {
		try {
			this.bookRecyclerView.setVisibility(View.VISIBLE);
			this.emptyLayout.setVisibility(View.GONE);
			this.topImageView.setVisibility(View.VISIBLE);
			// allNovels now refers to the caller's list, not a copy.
			this.allNovels = list;
			if (this.rootView.findViewById(R.id.emptyView) != null) {
				this.rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
			}
			for (int i = 0; i < list.size(); i++) {
				try {
					if (list.get(i).getHideSign() != 1) {
						this.visibleNovels.add(list.get(i));
					}
					if (this.firstLoad && list.get(i).isHide()) {
						this.hiddenNovels.add(list.get(i));
						this.hiddenNovelIds += list.get(i).getNovelId() + ",";
						this.hiddenNovelTypes += (list.get(i).isPersonalNovel() ? "2" : "1") + ",";
					}
					if (this.firstLoad) {
						Logger.info("写作tab书籍列表数据：", list.get(i).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (this.firstLoad && !StringUtils.isEmpty(this.hiddenNovelIds)) {
				showSyncUpgradeDialog();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Cleared whatever happened above, so the hidden-work collection runs for the first list
		// only.
		this.firstLoad = false;
	}

	/**
	 * Non-cancelable, so the user must pick a button. Both buttons call syncHideSetting; the
	 * negative one also closes the dialog at once, while the positive one leaves it open until
	 * success.
	 */
	private void showSyncUpgradeDialog() {
		try {
			new MaterialDialog.Builder(this.context).titleColor(getResources().getColor(R.color.gray_6)).title("功能升级").content("「从桌面隐藏」升级至各端统一管理。\n是否同步本机设置至各端？\n如不同步则本机设置不再生效，此功能可各端随时设置。").positiveText("立即同步").positiveColor(getResources().getColor(R.color.brand_1_1)).negativeText("放弃同步").negativeColor(getResources().getColor(R.color.gray_6)).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					WriteFragment.this.syncHideSetting(materialDialog, true);
				}
			}).onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
					WriteFragment.this.syncHideSetting(materialDialog, false);
					materialDialog.dismiss();
				}
			}).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one batch request for all hidden works, using the comma-joined ids and types, with
	 * status 1 to sync and 3 to decline.
	 */
	private void syncHideSetting(final MaterialDialog materialDialog, final boolean sync) {
		HashMap params = new HashMap();
		params.put("CBID", this.hiddenNovelIds);
		params.put("status", sync ? "1" : "3");
		params.put("novelType", this.hiddenNovelTypes);
		addDisposable(RetrofitClient.getInstance().getChapterApi().updateNovelStatus(RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(params))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(httpResponse -> handleHideBatchResult(sync, materialDialog, httpResponse), new ErrorCallback() {
			@Override
			public void onNetError(ExceptionHandler.NetException netException) {
				super.onNetError(netException);
			}

			@Override
			public void onServerError(ServerException serverException) {
				ToastHelper.showToast(serverException.getMessage());
			}
		}));
	}

	/**
	 * On code 2000 the strings are reset, and each hidden work is saved locally with isHide false
	 * and hideSign 1 when synced or 0 when declined. One second later the dialog closes and the
	 * list reloads. Other codes only show the info text.
	 */
	private void handleHideBatchResult(boolean sync, final MaterialDialog materialDialog, HttpResponse httpResponse) throws Exception {
		try {
			ToastHelper.showToast(httpResponse.getInfo());
			if (httpResponse.getCode() == 2000) {
				this.hiddenNovelIds = "";
				this.hiddenNovelTypes = "";
				for (Novel novel : this.hiddenNovels) {
					int i = 0;
					novel.setHide(false);
					if (sync) {
						i = 1;
					}
					novel.setHideSign(i);
					novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							materialDialog.dismiss();
							WriteFragment.this.refreshLayout.autoRefresh();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}, 1000L);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Personal works open the draft settings page with a bundle; others open the settings screen
	 * with the work's JSON under NOVEL_DATA. Errors are printed.
	 */
	private void openNovelSettings(Novel novel) {
		if (novel.isPersonalNovel()) {
			Intent intent = new Intent();
			intent.setClass(this.context, DraftNovelSettingsPage.class);
			try {
				intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.getInstance().toJson(novel)));
				startActivity(intent);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
				return;
			}
		}
		Intent intent = new Intent();
		intent.setClass(this.context, NovelSettingsActivity.class);
		try {
			intent.putExtra("NOVEL_DATA", JsonUtils.getInstance().toJson(novel));
			startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the work by the same rule as openNovelChapters, reading the early-bird flag itself. It
	 * then upserts the local check-words record keyed by the work id. A new record stores the
	 * status and pre-collection flag with both other flags true; an existing one gets only its
	 * status and pre-collection updated.
	 */
	private void onBookItemClick(Novel novel) {
		if (!KeyboardUtils.isFastClick() && novel != null) {
			ReportUtils.reportWithParams("ZJ_C08", "" + novel.getNovelId(), "", "", "", "");
			boolean booleanValue = ((Boolean) PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), Boolean.FALSE)).booleanValue();
			String json = JsonUtils.getInstance().toJson(novel);
			if (novel.getIsfinelayout() >= 1 || !booleanValue) {
				openChapterManager(json, novel);
			} else {
				Bundle novelBundle = BundleUtils.getInstance().createBundle("NOVEL_KEY", json);
				FlutterNavigator.INSTANCE.openNovelWithBundle(getActivity(), novelBundle);
			}
			NovelNeedCheckWordsBean checkWordsBean = NovelNeedCheckWordsBean.queryByNovelId("" + novel.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao());
			if (checkWordsBean == null) {
				checkWordsBean = new NovelNeedCheckWordsBean("" + novel.getNovelId(), true, novel.getStatusNew(), true, novel.isPreCollection());
			} else {
				checkWordsBean.setPreCollection(novel.isPreCollection());
				checkWordsBean.setStatus(novel.getStatusNew());
			}
			checkWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), checkWordsBean);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
