/*
 * Runs the second step of creating a dialog-type novel. A DialogNovel draft is read from the
 * intent as JSON, and the presenter is asked for the NovelAttr of its site. onNovelAttrLoaded then
 * shows, hides and labels the form rows from that attr. Each row opens a child activity with its
 * own request code (48, 50, 64, 1, 2, 80), and onActivityResult writes the answer back into
 * dialogNovel and the competition, extension and editor group fields. When no "id" extra is given,
 * each category choice fetches a competition list and an editor group list; otherwise the
 * competition rows are filled read-only from an essay-info fetch. novelCreateComplete checks the
 * form and hands the params to presenter.createNovel, and onNovelCreated opens the result screen
 * and posts event 90113, which also finishes this activity through onEventMainThread.
 */
package com.app.activity.write.dialognovel;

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
import com.app.activity.write.NovelCreateResultActivity;
import com.app.activity.write.novel.NovelBriefCreateActivity;
import com.app.activity.write.novel.NovelCompetitionActivity;
import com.app.activity.write.novel.NovelCompetitionCustomizeActivity;
import com.app.activity.write.novel.NovelEditorGroupActivity;
import com.app.activity.write.novel.NovelPageMessageCreateActivity;
import com.app.contract.write.NovelSitesContract;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.message.NovelSites;
import com.app.beans.write.Competition;
import com.app.beans.write.DialogNovel;
import com.app.beans.write.DialogNovelCategory;
import com.app.beans.write.EditorGroupBean;
import com.app.beans.write.EditorGroupBeanList;
import com.app.beans.write.Extension;
import com.app.beans.write.NovelAttr;
import com.app.beans.write.SelectCompetition;
import com.app.beans.write.SelectCompetitionNoExt;
import com.app.commponent.HttpTool;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.network.RetrofitClient;
import com.app.network.HttpResponse;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DialogNovelCreateSecondPageActivity extends RxBaseActivity<NovelSitesContract.NovelSitesPresenter> implements NovelSitesContract.NovelSitesView {

    /**
     * Set to the activity itself in onCreate; used to build intents and to show the loading
     * dialog.
     */
    Context context;
    /**
     * The draft being filled in. Child-activity results are copied into it, and
     * novelCreateComplete reads its fields to build the request params.
     */
    private DialogNovel dialogNovel;
    /**
     * Stays null until onNovelAttrLoaded receives a non-null value, which is also where the
     * complete button is made clickable. Its limitWords lists are read as [min, max].
     */
    NovelAttr novelAttr;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.ll_novel_create_third_page)
    LinearLayout mLLNovelCreatePage;
    @BindView(R.id.sc_book_name)
    SettingConfig mBookName;
    @BindView(R.id.sc_book_brief)
    SettingConfig mBookBrief;
    @BindView(R.id.sc_book_page_message)
    SettingConfig mBookPageMessage;
    @BindView(R.id.sc_book_type)
    SettingConfig mBookType;
    @BindView(R.id.sc_book_customize_type)
    SettingConfig mBookExtensionType;
    @BindView(R.id.sc_book_competition_type)
    SettingConfig mBookCompetitionType;
    @BindView(R.id.ll_complete_button)
    LinearLayout mCompleteButton;
    @BindView(R.id.customize_divider)
    View mCustomizeDivider;
    @BindView(R.id.competition_divider)
    View mCompetitionDivider;
    @BindView(R.id.sc_editor_group)
    SettingConfig mEditorGroup;

    @BindView(R.id.mSwipeRefresh)
    VerticalSwipeRefreshLayout mSwipeRefresh;

    /**
     * Set to true only when the competition picker returns a non-empty choice. Reset on "not
     * participating" and on every category change. selectBookType uses it to decide whether to ask
     * before changing the type.
     */
    private boolean competitionSelected;

    /**
     * 最近一次提交的创建参数
     */
    HashMap<String, String> pendingParams;
    /**
     * True when the intent carried no usable "id". In that case the user picks the competition and
     * extension here; otherwise they are shown read-only from the essay info.
     */
    private boolean artIdEmpty;

    /**
     * Last category returned by the type picker, sent back to it as the DEFAULT selection.
     */
    private DialogNovelCategory category;

    /**
     * Currently chosen competition; null means "not participating".
     */
    private Competition competition;

    /**
     * Chosen extension of the current competition; null until picked, and cleared whenever the
     * competition changes.
     */
    private Extension extension;

    /**
     * Id passed in through the "id" extra. novelCreateComplete shadows it with a local copy, so
     * this field is never overwritten there.
     */
    private String artId = "";

    /**
     * Brief text as last returned by NovelBriefCreateActivity, sent back to it as the starting
     * text.
     */
    private String briefText = "";

    /**
     * Page message as last returned by NovelPageMessageCreateActivity.
     */
    private String pageMessage = "";

    /**
     * True when the chosen competition has an extension field (exttype other than -1). Submitting
     * is then blocked until an extension is picked.
     */
    private boolean extEnabled;

    /**
     * Both come from the intent. shortType wins when it is non-empty; otherwise novelType is
     * passed on as "short_type".
     */
    private String novelType;
    private String shortType;
    /**
     * Raw JSON of the last fetched competition list. While it is null, selectCompetitionType does
     * nothing.
     */
    private String competitionListJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_dialog_crete_second_page);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            shortType = intent.getStringExtra("short_type");
            novelType = intent.getStringExtra("noveltype");
        }
        // Registration lets onEventMainThread receive the finish events. The guard avoids
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter must be set before loadNovelAttr is called below.
        setPresenter(new DialogNovelCreateFirstPagePresenter(this));
        try {
            String json = getIntent().getStringExtra("DialogNovelCreate.NOVEL_KEY");

            // When the extra is missing, Gson returns null and an empty draft is used instead.
            dialogNovel = GsonUtils.getGson().fromJson(json, DialogNovel.class);
            if (dialogNovel == null) {
                dialogNovel = new DialogNovel();
            }
            artId = getIntent().getStringExtra("id");
            // With no id, competition and extension are chosen on this screen (see
            // onNovelAttrLoaded and case 64).
            if (StringUtils.isEmpty(artId)) {
                artIdEmpty = true;
            }
            Logger.d("DialogNovelCreateSecondPageActivity", "get artId = " + artId);
            // A website of 0 is treated as unset and replaced with 5 before the attr load.
            if (dialogNovel == null || dialogNovel.getWebsite() == 0) {
                dialogNovel.setWebsite(5);
            }
            // The answer arrives asynchronously in onNovelAttrLoaded, which builds the form.
            presenter.loadNovelAttr(dialogNovel.getWebsite());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        initToolbar();

    }

    private void initToolbar() {
        mToolbar.setTitle(R.string.create_novel);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // Notifies other EventBus subscribers with id 65537 before closing.
        EventBus.getDefault().post(new EventBusType<>(65537));
        this.finish();
    }

    /**
     * 获取novel attr回调
     *
     * @param novelAttr
     */
    @Override
    public void onNovelAttrLoaded(NovelAttr novelAttr) {
        // Ends the refresh spinner and turns off pull-to-refresh, whether or not the load
        // succeeded.
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setEnabled(false);
        // On null the form container stays hidden, because it is made visible only at the end of
        // this method.
        if (novelAttr == null) {
            ToastHelper.showResToast(R.string.error_net);
            return;
        }
        mCompleteButton.setAlpha(1f);
        mCompleteButton.setClickable(true);
        mCompleteButton.setEnabled(true);

        this.novelAttr = novelAttr;
        // A show value of 1 means the row is displayed. editorGroupVisible also decides whether a
        // category change loads editor groups.
        boolean pageMessVisible = this.novelAttr.getPagemess().getShow() == 1;
        editorGroupVisible = this.novelAttr.getNovelGroup().getShow() == 1;
        // The hint shows the title word limits, e.g. limits [1, 15] give "请输入1-15字以内的作品名".
        mBookName.setHint(String.format("请输入%d-%d字以内的作品名", this.novelAttr.getDialogTitle().getLimitWords().get(0), this.novelAttr
                .getDialogTitle().getLimitWords()
                .get(1)));

        mBookPageMessage.setVisibility(pageMessVisible ? View.VISIBLE : View.GONE);
        // The type row's divider is needed only when some row below it is shown.
        mBookType.setDividerVisible(pageMessVisible || editorGroupVisible);
        if (!TextUtils.isEmpty(dialogNovel.getCategoryName())) {
            mBookType.setText(dialogNovel.getCategoryName());
        }

        mBookBrief.setVisibility(View.VISIBLE);
        mEditorGroup.setVisibility(editorGroupVisible ? View.VISIBLE : View.GONE);
        mEditorGroup.setDividerVisible(pageMessVisible);
        // Kept disabled until a category choice loads a non-empty editor group list.
        mEditorGroup.setEnabled(false);

        if (artIdEmpty) {
            disableCompetitionType();
        } else {
            // With a known id, the competition rows are filled from the server and have no arrow,
            // since they cannot be changed here.
            mBookCompetitionType.setArrowVisible(false);
            mBookExtensionType.setArrowVisible(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("artId", artId);

            // The kind of JSON value in "ext" decides the layout. An object means the essay has an
            // extension, and the whole result is parsed as SelectCompetition. An array means there
            // is none, and it is parsed as SelectCompetitionNoExt.
            new HttpRequester(this).fetch(HttpTool.Url.GET_ESSAY_INFO.toString(), params, new ApiCallbacks.HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString returns the nested value as text, so the tokenizer below
                        // parses it again to find out whether it is an object or an array.
                        String ext = jsonObject.getString("ext");
                        Logger.info("DialogNovelCreateSecondPageActivity", "ext = " + ext);
                        JSONTokener jsonTokener = new JSONTokener(ext);
                        Object o = jsonTokener.nextValue();
                        if (o instanceof JSONObject) {
                            SelectCompetition selectCompetition = GsonUtils.getGson().fromJson(result, SelectCompetition.class);
                            mBookExtensionType.setVisibility(View.VISIBLE);
                            mBookExtensionType.setEnabled(false);
                            mCustomizeDivider.setVisibility(View.VISIBLE);
                            mCompetitionDivider.setVisibility(View.GONE);
                            mBookCompetitionType.setDividerVisible(true);
                            mBookCompetitionType.setBackground(R.drawable.selector_itemcolor);
                            mBookCompetitionType.setText(selectCompetition.getSelectedEssay().getArticlename());
                            mBookExtensionType.setText(selectCompetition.getSelectedExt().getExtname());
                            mBookExtensionType.setTitle(selectCompetition.getSelectedEssay().getExttitle());
                            Logger.d("get essay info", "article name = " + selectCompetition.getSelectedEssay
                                    () + ", ext name = " + selectCompetition.getSelectedExt());
                        } else if (o instanceof JSONArray) {
                            SelectCompetitionNoExt selectCompetitionNoExt = GsonUtils.getGson().fromJson(result, SelectCompetitionNoExt.class);
                            Logger.d("get essay info", "article name = " + selectCompetitionNoExt.getSelectedEssay());
                            mBookCompetitionType.setBackground(R.drawable.selector_itemcolor);
                            mBookExtensionType.setVisibility(View.GONE);
                            mCustomizeDivider.setVisibility(View.GONE);
                            mCompetitionDivider.setVisibility(View.VISIBLE);
                            mBookCompetitionType.setDividerVisible(false);
                            mBookCompetitionType.setText(selectCompetitionNoExt.getSelectedEssay().getArticlename());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The competition row ends up disabled in both cases, and also after a JSON
                    // error.
                    mBookCompetitionType.setEnabled(false);
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure only a toast is shown; the rows keep their current state.
                    e.printStackTrace();
                    ToastHelper.showToast("获取征文类型失败！");
                }
            });
        }

        // The form is shown only once the attr has loaded successfully.
        mLLNovelCreatePage.setVisibility(View.VISIBLE);
    }

    private void enableCompetitionType() {
        // Used when the competition list for the chosen category is non-empty.
        mBookCompetitionType.setEnabled(true);
        mBookCompetitionType.setBackground(R.drawable.selector_itemcolor);
    }

    private void disableCompetitionType() {
        // Greys out the competition row, hides the extension row and its divider, and shows the
        // competition divider instead.
        mBookCompetitionType.setEnabled(false);
        mBookCompetitionType.setBackground(R.drawable.selector_itemcolor_unable);
        mBookExtensionType.setVisibility(View.GONE);
        mCustomizeDivider.setVisibility(View.GONE);
        mCompetitionDivider.setVisibility(View.VISIBLE);
        mBookCompetitionType.setDividerVisible(false);
    }


    /**
     * 图书简介
     */
    @OnClick(R.id.sc_book_brief)
    void inputBookBrief() {
        // Sends the current brief and its min/max word limits from dialogIntro; the result comes
        // back with request code 48.
        Intent intent = new Intent(context, NovelBriefCreateActivity.class);
        intent.putExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY", briefText);
        intent.putExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MIN_LIMIT", novelAttr.getDialogIntro().getLimitWords().get(0));
        intent.putExtra("NovelBriefCreateActivity.BOOK_BRIEF_WORD_MAX_LIMIT", novelAttr.getDialogIntro().getLimitWords().get(1));
        startActivityForResult(intent, 48);
    }

    /**
     * 页码留言
     */
    @OnClick(R.id.sc_book_page_message)
    void inputPageMessage() {
        Intent intent;
        intent = new Intent(context, NovelPageMessageCreateActivity.class);
        // Only the max page-message limit is passed; the result returns with request code 50.
        intent.putExtra("NovelPageMessageCreateActivity.BOOK_MESSAGE_WORD_MAX_LIMIT", novelAttr.getPagemess().getLimitWords().get(1));
        intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", pageMessage);
        intent.putExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY", pageMessage);
        startActivityForResult(intent, 50);
    }

    /**
     * 作品类型
     */
    @OnClick(R.id.sc_book_type)
    void selectBookType() {
        // Asks first only when a category is set, a competition is chosen, and no id was given. A
        // new category clears the competition in onActivityResult case 64. Either path opens the
        // same picker with request code 64.
        if (dialogNovel != null && !StringUtils.isEmpty(dialogNovel.getCategoryName()) && competitionSelected &&
                artIdEmpty) {
            new MaterialDialog.Builder(this)
                    .title(R.string.abandon_register)
                    .content(R.string.change_novel_type_hint)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, DialogNovelTypeSelectActivity.class);
                            if (!StringUtils.isEmpty(artId)) {
                                intent.putExtra("ARTID", artId);
                            }
                            intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
                            // When no category has been picked yet, Gson turns the null category
                            // into the text "null".
                            intent.putExtra("DEFAULT", GsonUtils.getGson().toJson(category));
                            startActivityForResult(intent, 64);
                        }
                    })
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            Intent intent = new Intent(context, DialogNovelTypeSelectActivity.class);
            intent.putExtra("short_type", TextUtils.isEmpty(shortType) ? novelType : shortType);
            intent.putExtra("DEFAULT", GsonUtils.getGson().toJson(category));
            if (!StringUtils.isEmpty(artId)) {
                intent.putExtra("ARTID", artId);
            }
            startActivityForResult(intent, 64);
        }

    }

    /**
     * Copied from novelAttr when it loads; stays true until then.
     */
    boolean editorGroupVisible = true;

    /**
     * Null until a category choice loads a non-empty group list. It is reset at the start of every
     * category change, and the row ignores clicks while it is null.
     */
    EditorGroupBeanList editorGroupList;

    /**
     * 编辑组
     */
    @OnClick(R.id.sc_editor_group)
    void selectEditorGroup() {
        // The click is reported even when the list is not loaded yet and nothing opens.
        ReportUtils.report("ZJ_C166");
        if (editorGroupList == null) {
            return;
        }
        Intent intent = new Intent(context, NovelEditorGroupActivity.class);
        intent.putExtra("EDITOR", GsonUtils.getGson().toJson(editorGroupList));
        // Passes the current group id so the picker can preselect it; the answer returns with
        // request code 80.
        intent.putExtra("DEFAULT_SELECTED", dialogNovel.getNovelGroup());
        startActivityForResult(intent, 80);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, so fields keep their previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 48:
                    // Case 48: the new brief is kept in briefText, shown in the row and copied
                    // into the draft.
                    briefText = data.getStringExtra("NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY");
                    mBookBrief.setText(briefText);
                    if (dialogNovel != null) {
                        dialogNovel.setIntro(briefText);
                    }
                    break;
                case 64:
                    // Case 64: the picker returns the category as JSON under "NOVELTYPE".
                    category = GsonUtils.getGson().fromJson(data.getStringExtra("NOVELTYPE"),
                            DialogNovelCategory.class);
                    if (dialogNovel != null) {
                        dialogNovel.setCategoryId(category.getCategoryId());
                        dialogNovel.setCategoryName(category.getCategoryName());
                    }
                    mBookType.setText(category.getCategoryName());

                    // 作品类型切换时，征文和自定义切换规则如下：
                    //      1. 切换作品类型后，清空征文和自定义字段
                    //      2. 如果征文列表为空，征文输入框禁用，hint为“没有适合所选作品类型的征文”
                    //      3. 征文列表不为空，默认选中“不参加”
                    //      4. 选择了征文后，根据征文状态切换自定义的禁用和可用状态
                    competitionSelected = false;
                    // Only when no id was given: the competition list is fetched again for the
                    // site and the new category.
                    if (artIdEmpty) {
                        int site = dialogNovel.getWebsite();
                        int categoryId;
                        try {
                            // A category id that is not a number is sent as 0, e.g. "abc" becomes
                            // 0.
                            categoryId = Integer.parseInt(dialogNovel.getCategoryId());
                        } catch (Exception e) {
                            categoryId = 0;
                        }
                        // Cleared before the request, so a choice from the old category can't be
                        // submitted while the list is loading.
                        competition = null;

                        HashMap<String, String> params = new HashMap<>();
                        params.put("site", "" + site);
                        params.put("categoryid", "" + categoryId);

                        new HttpRequester(this).load(HttpTool.Url.GET_ESSAY_LIST.toString(), params, new ApiCallbacks
                                .HttpCallback<String>
                                () {
                            @Override
                            public void onSuccess(String result) {
                                Logger.d("TAG", result);
                                extEnabled = false;
                                List<Competition> competitions = GsonUtils.getGson().fromJson(result, new TypeToken<List<Competition>>() {
                                }
                                        .getType());
                                // Stored before the emptiness check, so the picker later receives
                                // exactly what the server sent.
                                competitionListJson = result;
                                // Empty list: the row gets the "no matching competitions" hint and
                                // is disabled. Non-empty list: it defaults to "不参加" (not
                                // participating) and is enabled. Both reset the extension.
                                if (competitions == null || competitions.size() == 0) {
                                    mBookCompetitionType.setText("");
                                    mBookCompetitionType.setHint("没有适合所选作品类型的征文");
                                    mBookCompetitionType.setArrowVisible(false);
                                    disableCompetitionType();
                                    resetExtensionType();
                                    competition = null;
                                } else {
                                    mBookCompetitionType.setText("不参加");
                                    mBookCompetitionType.setArrowVisible(true);
                                    enableCompetitionType();
                                    resetExtensionType();
                                    competition = null;
                                }
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                // A failed fetch is handled like an empty list, and the extension
                                // requirement is dropped.
                                exception.printStackTrace();
                                mBookCompetitionType.setText("");
                                mBookCompetitionType.setHint("没有适合所选作品类型的征文");
                                mBookCompetitionType.setArrowVisible(false);
                                resetExtensionType();
                                disableCompetitionType();
                                extEnabled = false;
                                competition = null;
                            }
                        });
                    }

                    /**
                     * 选择作品类型时自动切换编辑组
                     */
                    if (editorGroupVisible) {
                        editorGroupList = null;
                        // Disposes any pending group request from an earlier category choice, so a
                        // late old reply can't overwrite the new list.
                        clearDisposables();
                        addDisposable(RetrofitClient.getInstance().getNovelApi().getNovelGroupList(String.valueOf(dialogNovel.getWebsite()), dialogNovel
                                .getCategoryId(), "")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<EditorGroupBeanList>>() {
                                    @Override
                                    public void accept(HttpResponse<EditorGroupBeanList> editorGroupBeanListHttpResponse) throws Exception {
                                        // A non-empty list enables the row. The server's default
                                        // group, if any, is shown and written into the draft;
                                        // otherwise the choice is cleared.
                                        if (editorGroupBeanListHttpResponse.getResults().getGroupList() != null &&
                                                editorGroupBeanListHttpResponse.getResults().getGroupList().size() > 0) {
                                            editorGroupList = editorGroupBeanListHttpResponse.getResults();
                                            mEditorGroup.setEnabled(true);
                                            mEditorGroup.setArrowVisible(true);
                                            if (editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup() != null) {
                                                mEditorGroup.setText(editorGroupBeanListHttpResponse.getResults()
                                                        .getDefaultNovelGroup().getNovelGroupName());
                                                dialogNovel.setNovelGroup(editorGroupBeanListHttpResponse.getResults()
                                                        .getDefaultNovelGroup().getNovelGroup());
                                            } else {
                                                clearEditorGroup();
                                            }
                                        } else {
                                            // An empty or missing list disables the row and clears
                                            // any previous group.
                                            disableEditorGroup();
                                        }
                                    }
                                }, new NetworkErrorCallback() {
                                    @Override
                                    public void onServerError(ServerException serverException) {
                                        disableEditorGroup();
                                    }

                                    @Override
                                    public void onNetError(ExceptionHandler.NetException netException) {
                                        // After the base network-error handling, the row is
                                        // disabled as for a server error.
                                        super.onNetError(netException);
                                        disableEditorGroup();
                                    }
                                }));
                    }

                    break;
                case 50:
                    // Case 50: the new page message is stored, shown and copied into the draft.
                    pageMessage = data.getStringExtra("NovelPageMessageCreateActivity.BOOK_PAGE_MESSAGE_KEY");
                    mBookPageMessage.setText(pageMessage);
                    if (dialogNovel != null) {
                        dialogNovel.setPagemess(pageMessage);
                    }
                    break;
                case 1:
                    Logger.d("DialogNovelCreateSecondPageActivity", "competition = " + data.getStringExtra("COMPETITION"));
                    // Case 1, competition picker. An empty "COMPETITION" extra means the user
                    // chose not to participate, so the competition, extension and extension
                    // requirement are all cleared.
                    if (StringUtils.isEmpty(data.getStringExtra("COMPETITION"))) {
                        mBookCompetitionType.setText("不参加");
                        competitionSelected = false;
                        resetExtensionType();
                        competition = null;
                        extEnabled = false;
                    } else {
                        competitionSelected = true;
                        Competition c = GsonUtils.getGson().fromJson(data.getStringExtra("COMPETITION"), Competition.class);
                        // Picking the same competition again (same IDX) keeps the current
                        // extension. A different one replaces the competition and clears the
                        // extension text.
                        if (competition == null || !c.getIDX().equals(competition.getIDX())) {
                            competition = c;
                            mBookCompetitionType.setText(competition.getArticlename());
                            mBookExtensionType.setText("");
                            mBookExtensionType.setHint("请选择");
                            // An exttype of -1 means the competition has no extension field, so
                            // that row is hidden. Any other value shows the row with the
                            // competition's title and requires a pick.
                            if (Integer.valueOf(competition.getExttype()) == -1) {
                                mBookExtensionType.setVisibility(View.GONE);
                                mCustomizeDivider.setVisibility(View.GONE);
                                mCompetitionDivider.setVisibility(View.VISIBLE);
                                mBookCompetitionType.setDividerVisible(false);
                                extension = null;
                                extEnabled = false;
                            } else {
                                mBookExtensionType.setVisibility(View.VISIBLE);
                                mCustomizeDivider.setVisibility(View.VISIBLE);
                                mCompetitionDivider.setVisibility(View.GONE);
                                mBookCompetitionType.setDividerVisible(true);
                                mBookExtensionType.setTitle(competition.getExttitle());
                                extension = null;
                                extEnabled = true;
                            }
                        }
                    }
                    break;
                case 2:
                    Logger.d("DialogNovelCreateSecondPageActivity", "extension = " + data.getStringExtra("EXTENSION"));
                    data.getStringExtra("EXTENSION");
                    // Case 2: the picked extension is parsed from JSON and its name is shown in
                    // the row.
                    extension = GsonUtils.getGson().fromJson(data.getStringExtra("EXTENSION"), Extension.class);
                    mBookExtensionType.setText(extension.getExtname());
                    break;
                case 80:
                    // Case 80: looks up the display name of the returned group id in the loaded
                    // list, then stores the id in the draft.
                    for (EditorGroupBean bean : editorGroupList.getGroupList()) {
                        if (bean.getNovelGroup().equals(data.getStringExtra("SELECTED_EDITOR"))) {
                            mEditorGroup.setText(bean.getNovelGroupName());
                        }
                    }
                    dialogNovel.setNovelGroup(data.getStringExtra("SELECTED_EDITOR"));
                    break;
            }
        }
    }

    void clearEditorGroup() {
        // Empties the draft's group id, so novelCreateComplete rejects the form while the group
        // row is shown.
        mEditorGroup.setHint("请选择编辑组");
        mEditorGroup.setText("");
        dialogNovel.setNovelGroup("");
    }

    void disableEditorGroup() {
        clearEditorGroup();
        // Clears the group and also makes the row unclickable until another category loads groups.
        mEditorGroup.setEnabled(false);
    }

    @OnClick(R.id.ll_complete_button)
    void novelCreateComplete() {
        // The title length must lie within the dialogTitle limits. E.g. with [1, 15], a
        // 16-character name fails here.
        if (mBookName.getText().length() < novelAttr.getDialogTitle().getLimitWords().get(0) || mBookName.getText().length() >
                novelAttr.getDialogTitle().getLimitWords().get(1)) {
            ToastHelper.showToast(String.format("该作品名不在%d-%d字内", novelAttr.getDialogTitle().getLimitWords().get(0), novelAttr
                    .getDialogTitle().getLimitWords()
                    .get(1)));
            return;
        }
        // Separately from the limits, matches() requires the whole name to be 1 to 15 characters
        // from the CJK range, ASCII letters and digits, or the listed punctuation. A longer name
        // fails here with the special-symbol message.
        Pattern pattern = Pattern.compile("[\\x{4e00}-\\x{9fa5}A-Za-z0-9：——“”.，！]{1,15}");
        Matcher matcher = pattern.matcher(mBookName.getText());
        if (!matcher.matches()) {
            ToastHelper.showToast("作品名不支持特殊符号，请重新输入");
            return;
        }
        // The title is copied into the draft only after it passes both checks.
        if (dialogNovel != null) {
            dialogNovel.setTitle(mBookName.getText());
        }

        // The brief is checked against the dialogIntro [min, max] limits using the text shown in
        // the row.
        if (mBookBrief.getText().length() < novelAttr.getDialogIntro().getLimitWords().get(0) || mBookBrief.getText().length
                ()
                > novelAttr.getDialogIntro().getLimitWords().get(1)) {
            ToastHelper.showToast(String.format("作品简介，%d-%d 字", novelAttr.getDialogIntro().getLimitWords().get(0), novelAttr.getDialogIntro()
                    .getLimitWords().get(1)));
            return;
        }

        if (StringUtils.isEmpty(mBookType.getText())) {
            ToastHelper.showToast("请选择作品类型");
            return;
        }

        // The group is required only when the editor group row is shown.
        if (novelAttr.getNovelGroup().getShow() == 1 && TextUtils.isEmpty(dialogNovel.getNovelGroup())) {
            ToastHelper.showToast("请选择编辑组");
            return;
        }

        // Only the max page-message limit is enforced; an empty message passes.
        if (novelAttr.getPagemess().getShow() == 1 && mBookPageMessage.getText().length() > novelAttr.getPagemess
                ().getLimitWords().get(1)) {
            ToastHelper.showToast(String.format("给读者的话，%d 个字以内", novelAttr.getPagemess().getLimitWords().get(1)));
            return;
        }

        Logger.d("DialogNovelCreateSecondPageActivity", "ext enable = " + extEnabled);
        // A competition with an extension field cannot be submitted until an extension is picked.
        if (extEnabled && extension == null) {
            ToastHelper.showToast("请选择自定义字段");
            return;
        }
        // The loading dialog stays up until onNovelCreated or onCreateFailed dismisses it.
        LoadingDialog.showInstance(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("bookname", dialogNovel.getTitle());
        params.put("categoryId", "" + dialogNovel.getCategoryId());
        params.put("intro", "" + dialogNovel.getIntro());
        // pagemess and novelGroup are sent only when their rows are shown by novelAttr.
        if (novelAttr.getPagemess().getShow() == 1) {
            params.put("pagemess", dialogNovel.getPagemess());
        }
        params.put("site", "" + dialogNovel.getWebsite());
        if (novelAttr.getNovelGroup().getShow() == 1) {
            params.put("novelGroup", dialogNovel.getNovelGroup());
        }
        // The competition id is built only when no id was passed in. With an extension it is
        // "competitionIDX-extensionIDX", e.g. "12" and "3" give "12-3"; without one it is just
        // "12". The result is used for this submit only.
        String artId = this.artId;
        if (artIdEmpty) {
            artId = "";
            if (competition != null && extension != null) {
                artId = competition.getIDX() + "-" + extension.getIDX();
            } else if (competition != null) {
                artId = competition.getIDX();
            }
        }
        // artId is sent only when non-empty. An id that came in through the intent is sent
        // unchanged.
        if (!StringUtils.isEmpty(artId)) {
            params.put("artId", artId);
            Logger.d("DialogNovelCreateSecondPageActivity", "artId = " + artId);
        }

        // Keeps the exact params of the most recent submit.
        pendingParams = params;
        presenter.createNovel(params);
    }

    // 隐藏并清空自定义字段
    private void resetExtensionType() {
        // Also swaps the dividers back to the no-extension layout. It leaves extEnabled alone, so
        // callers reset that themselves.
        mBookExtensionType.setVisibility(View.GONE);
        mCustomizeDivider.setVisibility(View.GONE);
        mCompetitionDivider.setVisibility(View.VISIBLE);
        mBookCompetitionType.setDividerVisible(false);
        mBookExtensionType.setText("");
        mBookExtensionType.setHint("请选择");
        extension = null;
    }


    @OnClick(R.id.sc_book_competition_type)
    void selectCompetitionType() {
        ReportUtils.report("ZJ_C37");
        // Does nothing until a category choice has fetched a competition list.
        if (competitionListJson == null) {
            return;
        }
        Intent intent = new Intent(this, NovelCompetitionActivity.class);
        intent.putExtra("COMPETITION_LIST", competitionListJson);
        // Preselects the current competition in the picker (the text "null" when none); the answer
        // returns with request code 1.
        intent.putExtra("DEFAULT_SELECTED", GsonUtils.getGson().toJson(competition));
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.sc_book_customize_type)
    void selectCustomizeType() {
        Intent intent = new Intent(this, NovelCompetitionCustomizeActivity.class);
        // The extension row is shown only after a competition with an extension is chosen, so
        // competition is set by then. Its IDX is passed as an integer; the answer returns with
        // request code 2.
        intent.putExtra("COMPETITION_IDX", Integer.valueOf(competition.getIDX()));
        intent.putExtra("DEFAULT_SELECTED", GsonUtils.getGson().toJson(extension));
        intent.putExtra("EXT_TITLE", competition.getExttitle());
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_write_dialog_page");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending editor group request and stops receiving EventBus events.
        clearDisposables();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSitesLoaded(List<NovelSites> novelSitesList) {
    }

    @Override
    public void onCategoriesLoaded(List<DialogNovelCategory> categories) {
    }

    @Override
    public void onNovelCreated(final String result) {
        // Waits 1200 ms before dismissing the loading dialog and opening the result screen. It
        // then posts 90113, which this activity also receives in onEventMainThread and finishes
        // on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissInstance();
                Intent intent = new Intent(context, NovelCreateResultActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
                EventBus.getDefault().post(new EventBusType<>(90113));
            }
        }, 1200);
    }

    @Override
    public void onCreateFailed(String errorMsg) {
        // Shows the server's message when there is one, otherwise a generic "try again" toast.
        LoadingDialog.dismissInstance();
        if (!StringUtils.isEmpty(errorMsg)) {
            ToastHelper.showToast(errorMsg);
        } else {
            ToastHelper.showToast("操作失败，请重新尝试");
        }
    }

    /**
     * EventBus delivers to this method on the main thread because of its onEventMainThread name.
     * Both ids 90113 and 262144 close the screen.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 90113:
                this.finish();
                break;
            case 262144:
                this.finish();
                break;
        }
    }

    /**
     * Created on first use by addDisposable; holds the editor group subscription.
     */
    protected CompositeDisposable compositeDisposable;

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void clearDisposables() {
        // clear() disposes the held subscriptions but keeps the container usable, so later
        // category changes can add new ones.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
