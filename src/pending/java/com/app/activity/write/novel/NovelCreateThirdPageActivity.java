/*
 * Third step of the novel-creation form. It restores a Novel passed as JSON from the previous
 * page, asks the presenter for the site's NovelAttr, and builds the form rows that attribute marks
 * as shown. Each row opens a picker activity with startActivityForResult, and onActivityResult
 * writes the returned value back into the Novel or into the competition, extension and
 * editor-group state. A category result reloads the competition list when no id was passed, and
 * reloads the editor groups when the parent category changed. submitNovel checks the shown fields
 * against NovelAttr's limits, posts them to ADD_NOVEL and then opens the result page.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.contract.novel.FirstPageContract;
import com.app.activity.write.NovelCreateResultActivity;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Competition;
import com.app.beans.write.EditorGroupBean;
import com.app.beans.write.EditorGroupBeanList;
import com.app.beans.write.Extension;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAttr;
import com.app.beans.write.NovelChooseChannel;
import com.app.beans.write.SelectCompetition;
import com.app.beans.write.SelectCompetitionNoExt;
import com.app.commponent.HttpTool;
import com.app.http.core.ApiCallbacks;
import com.app.http.core.ApiResponse;
import com.app.http.request.HttpRequester;
import com.app.network.HttpResponse;
import com.app.network.NetworkManager;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.GsonUtils;
import com.app.utils.StringUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 作品发布第三页
 */
public class NovelCreateThirdPageActivity extends RxBaseActivity<FirstPageContract.FirstPagePresenter> implements View.OnClickListener, FirstPageContract.FirstPageView {

    private static final String TAG = "NovelCreateThirdPageActivity";

    /**
     * Competition extension row. It appears when the chosen competition's extension type is not
     * -1, or when the essay info for a passed id carries an ext object.
     */
    @BindView(R.id.sc_book_customize_type)
    SettingConfig mBookExtensionType;

    /**
     * Competition row. Its click handler opens the picker only after essayListJson has been
     * filled.
     */
    @BindView(R.id.sc_book_competition_type)
    SettingConfig mBookCompetitionType;

    /**
     * Every code path that changes this divider sets mCompetitionDivider to the opposite
     * visibility, so exactly one of the two shows after any of them runs.
     */
    @BindView(R.id.customize_divider)
    View mCustomizeDivider;

    @BindView(R.id.competition_divider)
    View mCompetitionDivider;

    @BindView(R.id.ll_complete_button)
    LinearLayout mCompleteButton;

    /**
     * Editor group row. showNovelAttr disables it, and only an editor-group response with a
     * non-empty list enables it again.
     */
    @BindView(R.id.sc_editor_group)
    SettingConfig mEditorGroup;

    /**
     * Brief
     */
    private SettingConfig briefConfig;
    /**
     * Page Message
     */
    private SettingConfig pageMessageConfig;
    /**
     * Book Type
     */
    private SettingConfig categoryConfig;
    /**
     * Sale Type
     */
    private SettingConfig sealTypeConfig;
    /**
     * Book Name
     **/
    private SettingConfig bookNameConfig;

    private LinearLayout contentLayout;
    /**
     * Set by showNovelAttr. submitNovel and the brief and page message clicks read its show flags
     * and word limits; the complete button is wired only once this is non-null.
     */
    private NovelAttr novelAttr;
    private CustomToolBar toolBar;
    private VerticalSwipeRefreshLayout refreshLayout;
    private Context context;

    /**
     * Last text returned by the brief editor, handed back to it as the starting text the next time
     * it opens.
     */
    private String briefText = "";
    /**
     * Last text returned by the page message editor, handed back to it in the same way.
     */
    private String pageMessageText = "";

    /**
     * Value of the "id" extra. When it is empty, editingExisting is set; when present, it is
     * forwarded to the category picker and sent as artId.
     */
    private String artId = "";
    /**
     * Value of the "target" extra, default 0. It is sent with the submit, and onResume reports
     * "man" when it is 1 and "woman" otherwise.
     */
    private int target = 0;



    /**
     * Used for the ADD_NOVEL submit; the other requests build their own HttpRequester.
     */
    HttpRequester httpRequester = new HttpRequester(this);

    private Novel novel;

    /**
     * Competition returned by the picker under request code 1. A new category, an empty picker
     * result or a locked competition row sets it back to null.
     */
    private Competition competition;
    /**
     * Extension picked for the current competition. resetCompetitionSelection clears it, and so
     * does every newly chosen competition.
     */
    private Extension extension;

    /**
     * Raw competition list JSON from GET_ESSAY_LIST. It is null until that request succeeds, and
     * selectCompetitionType does nothing while it is null.
     */
    private String essayListJson;


    /**
     * True when no id extra was given. Then showNovelAttr locks the competition row and a category
     * result fetches the competition list; otherwise the essay info saved for the id is shown.
     */
    private boolean editingExisting;
    /**
     * True after a non-empty competition came back from the picker, and reset by each category
     * result. Together with editingExisting and a category name, it makes the category row ask for
     * confirmation first.
     */
    private boolean competitionChosen;


    /**
     * Copied from the novel group show flag in showNovelAttr; a category result loads editor
     * groups only while this is true.
     */
    private boolean hasEditorGroup = true;
    /**
     * Editor groups from the last successful load, or null. The editor group row ignores clicks
     * while it is null, and request code 67 looks group names up in it.
     */
    EditorGroupBeanList editorGroupList;

    /**
     * Values of the "short_type" and "noveltype" extras. The category picker gets shortType, or
     * novelType when shortType is empty, and onResume reports "long" only when shortType is "1".
     */
    private String shortType = "";
    private String novelType = "";

    // if the selected competition could be customized
    private boolean extensionEnabled;

    /**
     * Created on first use by addDisposable and holds the editor-group subscription. onDestroy and
     * each new editor-group load call disposeRequests on it.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * The container is created lazily, so the null check in disposeRequests covers the case where
     * no request was ever added.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.a(disposable);
    }

    /**
     * dispose requests
     */
    public void disposeRequests() {
        if (compositeDisposable != null) {
            compositeDisposable.a();
        }
    }

    /**
     * Restores the Novel from the NOVEL_KEY extra. If reading the extras throws, the exception
     * goes to CrashReport and novel stays the empty Novel created just before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_create_third_page);
        ButterKnife.bind(this);
        this.context = this;
        novel = new Novel();
        if (!EventBus.a().b(this))
            EventBus.a().a(this);
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);

        Intent novelTypeIntent = getIntent();
        if (novelTypeIntent != null) {
            shortType = novelTypeIntent.getStringExtra("short_type");
            novelType = novelTypeIntent.getStringExtra("noveltype");
        }

        try {
            Intent intent = getIntent();
            String intentJson = intent.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
            novel = GsonUtils.getGson().fromJson(intentJson, Novel.class);
            artId = getIntent().getStringExtra("id");
            // The flag is set when the id extra is missing or empty, not when it is present.
            if (StringUtils.isEmpty(artId)) {
                editingExisting = true;
            }
            Logger.d(TAG, "get artId = " + artId);
            target = getIntent().getIntExtra("target", 0);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        final NovelCreateFirstPagePresenter mPresenter = new NovelCreateFirstPagePresenter(this);
        setPresenter(mPresenter);

        initToolBar();
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        // The post lets the spinner start once the layout is attached, and the attribute load
        // starts in the same step. showNovelAttr stops the spinner again.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadNovelWebsite();
            }
        });

    }

    /**
     * The back button builds an EventBusType with id 65537, hands it to EventBus.a().d, and then
     * finishes the page.
     */
    private void initToolBar() {
        toolBar.setTitle(R.string.create_novel);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.a().d(new EventBusType<>(65537));
                finish();
            }
        });
    }

    /**
     * Greys out and disables the competition row, hides the extension row with its divider, and
     * hides the competition row's own bottom line.
     */
    private void lockCompetitionType() {
        mBookCompetitionType.setEnabled(false);
        mBookCompetitionType.setBackground(R.drawable.selector_itemcolor_unable);
        mBookExtensionType.setVisibility(View.GONE);
        mCustomizeDivider.setVisibility(View.GONE);
        mCompetitionDivider.setVisibility(View.VISIBLE);
        mBookCompetitionType.setLineVisible(false);
    }

    /**
     * Re-enables the competition row with its normal background; the extension row and the
     * dividers are left unchanged.
     */
    private void unlockCompetitionType() {
        mBookCompetitionType.setEnabled(true);
        mBookCompetitionType.setBackground(R.drawable.selector_itemcolor);
    }

    /**
     * Asks the presenter for the attribute set of the Novel's website.
     */
    private void loadNovelWebsite() {
        presenter.loadNovelAttr(novel.getWebsite());
    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * Stops the spinner and disables pull-to-refresh in every case. A null NovelAttr therefore
     * leaves the page with only an error toast and a complete button that has no listener.
     */
    @Override
    public void showNovelAttr(NovelAttr novelAttr) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        if (novelAttr == null) {
            ToastHelper.showResToast(R.string.error_net);
            return;
        }

        // The complete button is wired only here, so submitNovel cannot run before novelAttr is
        // set.
        mCompleteButton.setOnClickListener(this);
        mCompleteButton.setAlpha(1);
        mCompleteButton.setClickable(true);
        mCompleteButton.setEnabled(true);

        this.novelAttr = novelAttr;
        // These rows are looked up here rather than bound, so onClick and onActivityResult can
        // reach them only after this method has run.
        bookNameConfig = (SettingConfig) findViewById(R.id.sc_book_name);
        briefConfig = (SettingConfig) findViewById(R.id.sc_book_brief);
        pageMessageConfig = (SettingConfig) findViewById(R.id.sc_book_page_message);
        categoryConfig = (SettingConfig) findViewById(R.id.sc_book_type);
        categoryConfig.setText(!StringUtils.isEmpty(novel.getCategoryName()) ? novel.getCategoryName() : "");
        sealTypeConfig = (SettingConfig) findViewById(R.id.sc_book_seal_type);

        briefConfig.setOnClickListener(this);
        pageMessageConfig.setOnClickListener(this);
        categoryConfig.setOnClickListener(this);
        sealTypeConfig.setOnClickListener(this);
        mEditorGroup.setOnClickListener(this::onClick);

        contentLayout = (LinearLayout) findViewById(R.id.ll_novel_create_third_page);
        // Each section shows only when its show flag equals 1, and a row's bottom line is drawn
        // only if a row below it is shown. Example: with sale purpose hidden, page message shown
        // and editor group hidden, the category line is on, the editor group row is gone and the
        // page message line is off.
        boolean isShowBrief = this.novelAttr.getIntro().getShow() == 1;
        briefConfig.setLineVisible(isShowBrief);
        briefConfig.setVisibility(isShowBrief ? View.VISIBLE : View.GONE);
        boolean isShowSellPurpose = this.novelAttr.getSalePurpose().getShow() == 1;
        boolean isShowPageMessage = this.novelAttr.getPagemess().getShow() == 1;
        hasEditorGroup = this.novelAttr.getNovelGroup().getShow() == 1;
        categoryConfig.setLineVisible(isShowSellPurpose || hasEditorGroup || isShowPageMessage);
        mEditorGroup.setVisibility(hasEditorGroup ? View.VISIBLE : View.GONE);
        mEditorGroup.setLineVisible(isShowSellPurpose || isShowPageMessage);
        // Stays disabled until editor groups load after a category is chosen.
        mEditorGroup.setEnabled(false);
        // page message
        pageMessageConfig.setLineVisible(isShowSellPurpose);
        pageMessageConfig.setVisibility(isShowPageMessage ? View.VISIBLE : View.GONE);
        sealTypeConfig.setVisibility(isShowSellPurpose ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // Without an id, the competition row stays locked until a category result loads a list.
        // With an id, the competition and extension saved for that id are shown read-only.
        if (editingExisting) {
            lockCompetitionType();
        } else {
            mBookCompetitionType.setArrowVisible(false);
            mBookExtensionType.setArrowVisible(false);

            // The essay info saved for the passed id decides whether the extension row is shown.
            HashMap<String, String> params = new HashMap<>();
            params.put("artId", artId);
            new HttpRequester(this).requestObject(HttpTool.Url.GET_ESSAY_INFO.toString(), params, new ApiCallbacks.HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(s);
                        String competitionExtString = result.getString("ext");
                        Logger.info(TAG, "ext = " + competitionExtString);
                        // The type of the "ext" value picks the bean. An object means a selected
                        // extension exists, and an array means none; the whole response is then
                        // parsed into SelectCompetition or SelectCompetitionNoExt. Any other value
                        // type changes neither row.
                        Object json = new JSONTokener(competitionExtString).nextValue();
                        if (json instanceof JSONObject) {  // has extension
                            SelectCompetition competition = GsonUtils.getGson().fromJson(s, SelectCompetition.class);
                            mBookExtensionType.setVisibility(View.VISIBLE);
                            mBookExtensionType.setEnabled(false);
                            mCustomizeDivider.setVisibility(View.VISIBLE);
                            mCompetitionDivider.setVisibility(View.GONE);
                            mBookCompetitionType.setLineVisible(true);
                            mBookCompetitionType.setBackground(R.drawable.selector_itemcolor);
                            mBookCompetitionType.setText(competition.getSelectedEssay().getArticlename());
                            mBookExtensionType.setText(competition.getSelectedExt().getExtname());
                            mBookExtensionType.setTitle(competition.getSelectedEssay().getExttitle());
                            Logger.d("get essay info", "article name = " + competition.getSelectedEssay() + ", ext name = " + competition.getSelectedExt());
                        } else if (json instanceof JSONArray) {  // no extension
                            SelectCompetitionNoExt competition = GsonUtils.getGson().fromJson(s, SelectCompetitionNoExt.class);
                            Logger.d("get essay info", "article name = " + competition.getSelectedEssay());
                            mBookCompetitionType.setBackground(R.drawable.selector_itemcolor);
                            mBookExtensionType.setVisibility(View.GONE);
                            mCustomizeDivider.setVisibility(View.GONE);
                            mCompetitionDivider.setVisibility(View.VISIBLE);
                            mBookCompetitionType.setLineVisible(false);
                            mBookCompetitionType.setText(competition.getSelectedEssay().getArticlename());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This runs for both shapes, so the preset competition can never be changed
                    // from this page.
                    mBookCompetitionType.setEnabled(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    exception.printStackTrace();
                    ToastHelper.showToast("获取征文类型失败！");
                }
            });
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is: name
     * present and at most 15 characters, brief length within the intro limits, category chosen,
     * editor group chosen, page message within its maximum, sale purpose chosen, and an extension
     * picked when the competition needs one. Only after all of these pass does it show the loading
     * dialog and send ADD_NOVEL.
     */
    private void submitNovel() {
        if (StringUtils.isEmpty(bookNameConfig.getText())) {
            ToastHelper.showToast("请输入作品名称");
            return;
        }

        if (bookNameConfig.getText().length() > 15) {
            ToastHelper.showToast("作品名不可超过15字");
            return;
        }
        // The title is stored on the novel before the later checks, so it stays set even if one of
        // them fails.
        novel.setTitle(bookNameConfig.getText());
        // Index 0 of the limits is the minimum and index 1 the maximum, both inclusive. With [20,
        // 300], a 10-character brief fails and the toast reads 作品简介，20-300 字.
        if (novelAttr.getIntro().getShow() == 1 &&
                (briefConfig.getText().length() < novelAttr.getIntro().getLimitWords().get(0) ||
                        briefConfig.getText().length() > novelAttr.getIntro().getLimitWords().get(1))) {
            ToastHelper.showToast(String.format("作品简介，%d-%d 字", novelAttr.getIntro().getLimitWords().get(0), novelAttr.getIntro().getLimitWords().get(1)));
            return;
        }

        if (StringUtils.isEmpty(categoryConfig.getText())) {
            ToastHelper.showToast("请选择作品类型");
            return;
        }
        // This checks the novel's group, not the row text, so a default group set by the
        // editor-group load counts as chosen.
        if (novelAttr.getNovelGroup().getShow() == 1) {
            if (TextUtils.isEmpty(novel.getNovelGroup())) {
                ToastHelper.showToast("请选择编辑组");
                return;
            }
        }
        // Only the maximum at index 1 applies to the page message, so an empty message passes.
        if (novelAttr.getPagemess().getShow() == 1 &&
                pageMessageConfig.getText().length() > novelAttr.getPagemess().getLimitWords().get(1)) {
            ToastHelper.showToast(String.format("给读者的话，%d 个字以内", novelAttr.getPagemess().getLimitWords().get(1)));
            return;
        }
        if (novelAttr.getSalePurpose().getShow() == 1
                && StringUtils.isEmpty(sealTypeConfig.getText())) {
            ToastHelper.showToast("请选择销售意向");
            return;
        }
        Logger.d(TAG, "ext enable = " + extensionEnabled);
        // extensionEnabled is true only while a competition whose extension type is not -1 is
        // selected.
        if (extensionEnabled && extension == null) {
            ToastHelper.showToast("请选择自定义字段");
            return;
        }

        LoadingDialog.showInstance(context);

        // Every value is sent as a string. Each optional field is added only when its show flag is
        // 1, matching the checks above.
        HashMap<String, String> params = new HashMap<>();
        params.put("bookname", novel.getTitle());
        params.put("website", Integer.toString(novel.getWebsite()));
        params.put("category", novel.getCategory() + "");
        params.put("signType", novel.getSignType() + "");
        // Brief and page message are copied into the novel only at submit time; until then the
        // rows hold the edited text.
        if (novelAttr.getIntro().getShow() == 1) {
            novel.setIntro(briefConfig.getText());
            params.put("intro", novel.getIntro() + "");
        }

        if (novelAttr.getPagemess().getShow() == 1) {
            novel.setPagemess(pageMessageConfig.getText());
            params.put("pagemess", novel.getPagemess());
        }
        if (novelAttr.getNovelGroup().getShow() == 1) {
            params.put("novelGroup", novel.getNovelGroup());
        }
        params.put("target", target + "");
        if (novelAttr.getSalePurpose().getShow() == 1) {
            params.put("salePurpose", novel.getSalePurpose() + "");
        }

        // The caller's id always wins. Otherwise competition 12 with extension 3 gives "12-3", and
        // competition 12 alone gives "12". The result is used for this submit only.
        String artId = this.artId;
        if (StringUtils.isEmpty(artId)) {
            if (competition != null && extension != null) {
                artId = competition.getIDX() + "-" + extension.getIDX();
            } else if (competition != null) {
                artId = competition.getIDX();
            }
        }
        if (!StringUtils.isEmpty(artId))
            params.put("artId", artId);
        httpRequester.requestResponse(HttpTool.Url.ADD_NOVEL.toString(), params, new ApiCallbacks.HttpCallback<ApiResponse>() {

            @Override
            public void onSuccess(final ApiResponse response) {
                // The response is handled 1200 ms later on a Handler bound to the Looper of the
                // thread running onSuccess. The loading dialog stays up until then.
                new Handler().postDelayed(() -> handleResponse(response), 1200);
            }

            // Code 2000 opens the result page with the response data cast to String, then hands an
            // EventBusType with id 90113 to EventBus.a().d; onEventMainThread finishes this page
            // on that id. Any other code shows the data, also cast to String, as a toast.
            private void handleResponse(ApiResponse response) {
                LoadingDialog.dismissInstance();
                if (response.getCode() == 2000) {
                    Intent intent = new Intent(context, NovelCreateResultActivity.class);
                    intent.putExtra("result", (String) response.getData());
                    startActivity(intent);

                    EventBus.a().d(new EventBusType<>(90113));
                } else {
                    ToastHelper.showToast((String) response.getData());
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // A failure dismisses the dialog and leaves the form as filled, so the same values
                // can be submitted again.
                LoadingDialog.dismissInstance();
                ToastHelper.showToast("操作失败，请重新尝试");
            }
        });
    }

    /**
     * Builds the page report key from form kind, target and website. Example: shortType "1",
     * target 1 and website 5 give ZJ_P_write_long_page_man_5. With a null novel the website part
     * is 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_write_" + ("1".equals(shortType) ? "long" : "short")
                + "_page_" + (target == 1 ? "man" : "woman") + "_" + (novel == null ? "0" : novel.getWebsite()));
    }

    /**
     * Only RESULT_OK results are handled. Request code 65, started by the auth type row, has no
     * case here, so its result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Brief editor result. It is kept in briefText so the editor reopens with the same
                // text.
                case 48:
                    briefText = data.getStringExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY");
                    briefConfig.setText(briefText);
                    break;

                case 50:
                    pageMessageText = data.getStringExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY");
                    pageMessageConfig.setText(pageMessageText);
                    break;

                // Competition picker result. An empty COMPETITION extra means not taking part: the
                // row shows 不参加, and competition, extension and extensionEnabled are cleared.
                case 1:
                    Logger.d(TAG, "competition = " + data.getStringExtra("COMPETITION"));
                    if (StringUtils.isEmpty(data.getStringExtra("COMPETITION"))) {
                        mBookCompetitionType.setText("不参加");
                        competitionChosen = false;
                        resetCompetitionSelection();
                        competition = null;
                        extensionEnabled = false;
                        break;
                    }
                    competitionChosen = true;
                    Competition c = GsonUtils.getGson().fromJson(data.getStringExtra("COMPETITION"), Competition.class);
                    // Picking the same IDX again breaks out early, so the extension already chosen
                    // for that competition is kept.
                    if (competition == null || !c.getIDX().equals(competition.getIDX())) { // get a new competition
                        competition = c;
                    } else {
                        break;
                    }
                    mBookCompetitionType.setText(competition.getArticlename());
                    mBookExtensionType.setText("");
                    mBookExtensionType.setHint("请选择");
                    // An extension type of -1 means there is no extension row. Any other value
                    // shows the row titled with the competition's ext title and makes an extension
                    // required at submit.
                    if (Integer.valueOf(competition.getExttype()) == -1) {
                        mBookExtensionType.setVisibility(View.GONE);
                        mCustomizeDivider.setVisibility(View.GONE);
                        mCompetitionDivider.setVisibility(View.VISIBLE);
                        mBookCompetitionType.setLineVisible(false);
                        extensionEnabled = false;
                    } else {
                        mBookExtensionType.setVisibility(View.VISIBLE);
                        mCustomizeDivider.setVisibility(View.VISIBLE);
                        mCompetitionDivider.setVisibility(View.GONE);
                        mBookCompetitionType.setLineVisible(true);
                        mBookExtensionType.setTitle(competition.getExttitle());
                        extensionEnabled = true;
                    }
                    // A newly chosen competition always starts without an extension.
                    extension = null;
                    break;
                // Extension picker result. The row shows the extension name, and submitNovel joins
                // the extension's IDX to the competition's.
                case 2:
                    Logger.d(TAG, "extension = " + data.getStringExtra("EXTENSION"));
                    String extensionJson = data.getStringExtra("EXTENSION");
                    extension = GsonUtils.getGson().fromJson(data.getStringExtra("EXTENSION"), Extension.class);
                    mBookExtensionType.setText(extension.getExtname());
                    break;

                // Category result. It replaces novel with the copy returned by the category
                // picker, and the editor-group handling below writes its group into this new copy.
                case 64:
                    String intentJson = data.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
                    novel = GsonUtils.getGson().fromJson(intentJson, Novel.class);
                    categoryConfig.setText(novel.getCategoryName());
                    // Each category result cancels the competition choice.
                    competitionChosen = false;

                    // get essay list and update the competition item
                    if (editingExisting) {
                        // Runs only when editingExisting is set. essayListJson is cleared first,
                        // so the competition row stays inert until the new list arrives.
                        int site = novel.getWebsite();
                        int categoryid = novel.getCategoryParentId();
                        int subcategoryid = novel.getCategory();
                        essayListJson = null;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("site", site + "");
                        params.put("categoryid", categoryid + "");
                        params.put("subcategoryid", subcategoryid + "");
                        HttpRequester httpRequester = new HttpRequester(this);
                        httpRequester.requestList(HttpTool.Url.GET_ESSAY_LIST.toString(), params, new ApiCallbacks.HttpCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Logger.d("TAG", s);
                                // Every success clears extensionEnabled. An empty list locks the
                                // competition row and shows a hint; a non-empty list unlocks it
                                // showing 不参加 with no competition selected.
                                extensionEnabled = false;
                                List<Competition> competitionList = GsonUtils.getGson().fromJson(s, new TypeToken<List<Competition>>() {
                                }.getType());
                                essayListJson = s;
                                if (competitionList == null || competitionList.size() == 0) {
                                    // lock competition type and show a message
                                    mBookCompetitionType.setText("");
                                    mBookCompetitionType.setHint("没有适合所选作品类型的征文");
                                    mBookCompetitionType.setArrowVisible(false);
                                    lockCompetitionType();
                                    resetCompetitionSelection();
                                    competition = null;
                                }
                                else {
                                    mBookCompetitionType.setText("不参加");
                                    mBookCompetitionType.setArrowVisible(true);
                                    unlockCompetitionType();
                                    resetCompetitionSelection();
                                    competition = null;
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                mBookCompetitionType.setText("");
                                mBookCompetitionType.setHint("没有适合所选作品类型的征文");
                                mBookCompetitionType.setArrowVisible(false);
                                resetCompetitionSelection();
                                lockCompetitionType();
                                competition = null;
                            }
                        });
                    }

                    // HAS_CHANGE_PARENT defaults to true when the extra is absent, so a result
                    // without it still triggers a reload.
                    Logger.d(TAG, "has change parent cate =" + data.getBooleanExtra("HAS_CHANGE_PARENT", true));
                    if (hasEditorGroup && data.getBooleanExtra("HAS_CHANGE_PARENT", true)) {
                        // The old list is dropped and disposeRequests is called before the new
                        // subscription is added. The group row keeps its current state until the
                        // response arrives.
                        editorGroupList = null;
                        disposeRequests();
                        addDisposable(NetworkManager.getInstance().getNovelService()
                                .getEditorGroups(String.valueOf(novel.getWebsite()), String.valueOf(novel.getCategoryParentId()))
                                .b(Schedulers.a())
                                .a(AndroidSchedulers.mainThread())
                                .a(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onEditorGroupsLoaded((HttpResponse<EditorGroupBeanList>) o);
                                    }

                                    // A non-empty group list enables the row. A default group
                                    // fills both the row and the novel; without one, the row goes
                                    // back to its hint. An empty or null list, a server exception
                                    // or a network exception disables the row and clears the
                                    // novel's group.
                                    public void onEditorGroupsLoaded(HttpResponse<EditorGroupBeanList> editorGroupBeanListHttpResponse) throws Exception {
                                        if (editorGroupBeanListHttpResponse.getResults().getGroupList() != null && editorGroupBeanListHttpResponse.getResults().getGroupList().size() > 0) {
                                            editorGroupList = editorGroupBeanListHttpResponse.getResults();
                                            mEditorGroup.setEnabled(true);
                                            mEditorGroup.setArrowVisible(true);
                                            if (editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup() != null) {
                                                mEditorGroup.setText(editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup().getNovelGroupName());
                                                novel.setNovelGroup(editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup().getNovelGroup());
                                            } else {
                                                resetEditorGroup();
                                            }
                                        } else {
                                            disableEditorGroup();
                                        }
                                    }
                                }, new NetworkErrorCallback() {
                                    @Override
                                    public void onServerException(ServerException serverException) {
                                        disableEditorGroup();
                                    }

                                    @Override
                                    public void onNetException(ExceptionHandler.NetException e) {
                                        super.onNetException(e);
                                        disableEditorGroup();
                                    }
                                }));
                    }
                    break;

                // Sale purpose result. Like the category result, it replaces novel with the
                // returned copy and then shows the sale purpose name.
                case 66:
                    String intentJson2 = data.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
                    novel = GsonUtils.getGson().fromJson(intentJson2, Novel.class);
                    sealTypeConfig.setText(novel.getSalePurposeName());
                    break;

                // Editor group result. Every group whose id matches SELECTED_EDITOR sets the row
                // text, so with duplicates the last match shows. The novel takes the returned id
                // even when nothing matches.
                case 67:
                    for (EditorGroupBean bean : editorGroupList.getGroupList()) {
                        if (bean.getNovelGroup().equals(data.getStringExtra("SELECTED_EDITOR"))) {
                            mEditorGroup.setText(bean.getNovelGroupName());
                        }
                    }
                    novel.setNovelGroup(data.getStringExtra("SELECTED_EDITOR"));
                    break;
                // Code 49 hands over the 90113 event and then finishes this page directly.
                case 49:
                    EventBus.a().d(new EventBusType<>(90113));
                    finish();
                    break;
            }
        }
    }

    /**
     * Clears the row back to its hint and sets the novel's group to an empty string, which
     * submitNovel treats as not chosen when the group is shown.
     */
    void resetEditorGroup() {
        mEditorGroup.setHint("请选择编辑组");
        mEditorGroup.setText("");
        novel.setNovelGroup("");
    }

    /**
     * Used when no group can be offered: clears the choice first, then disables the row.
     */
    void disableEditorGroup() {
        resetEditorGroup();
        mEditorGroup.setEnabled(false);
    }

    /**
     * Hides the extension row, swaps the dividers and drops the chosen extension. Callers clear
     * competition themselves.
     */
    private void resetCompetitionSelection() {
        mBookExtensionType.setVisibility(View.GONE);
        mCustomizeDivider.setVisibility(View.GONE);
        mCompetitionDivider.setVisibility(View.VISIBLE);
        mBookCompetitionType.setLineVisible(false);
        mBookExtensionType.setText("");
        mBookExtensionType.setHint("请选择");
        extension = null;
    }

    /**
     * The click is always reported, but nothing opens until essayListJson has loaded. The picker
     * gets the cached list and the current competition as JSON; a null competition goes to Gson
     * and becomes the string null.
     */
    @OnClick(R.id.sc_book_competition_type)
    void selectCompetitionType() {
        ReportUtils.report("ZJ_C37");

        if (essayListJson == null) {
            return;
        }
        Intent intent = new Intent(this, NovelCompetitionActivity.class);
        intent.putExtra("COMPETITION_LIST", essayListJson);
        intent.putExtra("DEFAULT_SELECTED", GsonUtils.getGson().toJson(competition));
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the extension picker with the current competition's IDX parsed as an integer, the
     * current extension as JSON and the competition's ext title.
     */
    @OnClick(R.id.sc_book_customize_type)
    void selectCustomizeType() {
        Intent intent = new Intent(this, NovelCompetitionCustomizeActivity.class);
        intent.putExtra("COMPETITION_IDX", Integer.valueOf(competition.getIDX()));
        intent.putExtra("DEFAULT_SELECTED", GsonUtils.getGson().toJson(extension));
        intent.putExtra("EXT_TITLE", competition.getExttitle());
        startActivityForResult(intent, 2);
    }

    /**
     * Handles clicks from the complete button and the rows wired in showNovelAttr. Each picker
     * opened here returns to onActivityResult under the request code given with it.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_complete_button:
                ReportUtils.report("ZJ_C17");
                submitNovel();
                break;
            case R.id.sc_book_page_message:
                ReportUtils.report("ZJ_C27");
                intent = new Intent(context, NovelPageMessageCreateActivity.class);
                // The page message editor gets only the maximum, taken from index 1 of the limits.
                intent.putExtra("NovelPageMessageCreateActivity.BOOK_MESSAGE_WORD_MAX_LIMIT", novelAttr.getPagemess().getLimitWords().get(1));
                intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", pageMessageText);
                startActivityForResult(intent, 50);
                break;
            case R.id.sc_book_brief:
                intent = new Intent(context, NovelBriefCreateActivity.class);
                intent.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", briefText);
                intent.putExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MIN_LIMIT", novelAttr.getIntro().getLimitWords().get(0));
                intent.putExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MAX_LIMIT", novelAttr.getIntro().getLimitWords().get(1));
                startActivityForResult(intent, 48);
                break;
            case R.id.sc_book_auth_type:
                intent = new Intent(context, NovelAuthType2Activity.class);
                intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                startActivityForResult(intent, 65);
                break;
            case R.id.sc_book_seal_type:
                intent = new Intent(context, NovelSaleTypeActivity.class);
                intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                startActivityForResult(intent, 66);
                break;
            // The picker opens at once unless all three hold: a category name exists, a
            // competition was chosen, and editingExisting is set. In that case a dialog using
            // change_novel_type_hint appears first, and its SingleButtonCallback dismisses it and
            // opens the same picker.
            case R.id.sc_book_type:
                if (StringUtils.isEmpty(novel.getCategoryName()) || !competitionChosen || !editingExisting) {
                    intent = new Intent(context, NovelTypeSelectActivity.class);
                    intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                    intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                    // The id extra is forwarded only when one was passed to this page.
                    if (!StringUtils.isEmpty(artId)) {
                        intent.putExtra("id", artId);
                    }
                    startActivityForResult(intent, 64);
                } else {
                    new MaterialDialog.Builder(this)
                            .a(R.string.abandon_register)
                            .c(R.string.change_novel_type_hint)
                            .h(R.string.sure)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, NovelTypeSelectActivity.class);
                                    intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                                    intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                                    if (!StringUtils.isEmpty(artId)) {
                                        intent.putExtra("id", artId);
                                    }
                                    startActivityForResult(intent, 64);
                                }
                            })
                            .k(R.string.cancel)
                            .c();
                }
                break;
            // Does nothing until a group list has loaded. The picker gets the list as JSON and the
            // current group id.
            case R.id.sc_editor_group:
                ReportUtils.report("ZJ_C166");
                if (editorGroupList == null) return;
                intent = new Intent(context, NovelEditorGroupActivity.class);
                intent.putExtra("EDITOR", GsonUtils.getGson().toJson(editorGroupList));
                intent.putExtra("DEFAULT_SELECTED", novel.getNovelGroup());
                startActivityForResult(intent, 67);
                break;
        }
    }

    @Override
    public void showChannels(List<NovelChooseChannel> novelChooseChannels) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeRequests();
        if (EventBus.a().b(this))
            EventBus.a().c(this);
    }

    /**
     * Receives EventBusType events, which EventBus delivers on the main thread for methods with
     * this name. Ids 262144 and 90113 both finish the page, and other ids are ignored; 90113 is
     * also the id this page hands over after a successful submit and on request code 49.
     */
    public void onEventMainThread(EventBusType<Object> o) {
        int type = o.getId();
        switch (type) {
            case 262144:
                finish();
                break;
            case 90113:
                finish();
                break;
        }
    }
}
