package com.app.main.write.activity;

import io.reactivex.functions.Consumer;

import app.api.NovelApi2;
import app.repository.BookRepository;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;


import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.Site;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.event.EventBusType;
import com.app.beans.write.EditorGroupBeanList;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAttr;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.common.activity.DesignCoverWebViewActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.base.SelectSingleItemDialog;
import com.app.view.customview.view.BookStatusDialog;
import com.app.view.customview.view.CommonRuleDialog;
import com.app.view.customview.view.UnCoverFaceDialog;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;



import com.app.utils.prefs.PreferenceUtils;



import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import app.write.request.ResultCallback;


import com.app.network.ApiResult;
import com.app.network.RetrofitClient;

/**
 * Implements View.OnClickListener so that one onClick switch serves every SettingConfig row
 * registered with this. bindNovelFields passes null instead of this to turn rows off, and those
 * rows then never reach onClick.
 */
public class NovelSettingsActivity extends ActivityBase implements View.OnClickListener {
    @BindView(R.id.rootview)
    RelativeLayout mRootView;

    @BindView(com.ixlefen.allavo.R.id.container)
    NestedScrollView mContentContainer;

    @BindView(R.id.image_view)
    RoundCornerImageView mIvCoverReal;

    @BindView(R.id.rl_book_cover_real)
    RelativeLayout mRlBookCoverReal;

    @BindView(R.id.iv_dialog_real)
    ImageView mIvDialogReal;

    @BindView(R.id.iv_preview_collection)
    ImageView mIvPreviewCollection;

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.toolbar_shadow)
    View mTbShadow;

    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    @BindView(R.id.sc_book_name)
    SettingConfig mScBookName;

    @BindView(R.id.sc_book_brief)
    SettingConfig mScBookBrief;

    /**
     * Divider under the brief row; bindNovelAttr and applySiteChange always toggle it together
     * with mScBookBrief.
     */
    @BindView(R.id.v_book_brief)
    View mViewBookBrief;

    @BindView(R.id.sc_book_page_message)
    SettingConfig mScBookPageMsg;

    @BindView(R.id.v_book_page_message)
    View mViewBookPageMessage;

    @BindView(R.id.sc_book_first_publish)
    SettingConfig mScBookFirstPublish;

    @BindView(R.id.sc_book_status)
    SettingConfig mScBookStatus;

    @BindView(R.id.sc_book_type)
    SettingConfig mScBookType;

    @BindView(R.id.sc_book_hide)
    SettingConfig mScBookHide;

    @BindView(R.id.sc_blind_test)
    SettingConfig mScBlindTest;

    /**
     * Divider bindNovelFields shows whenever the editor-group row is kept, as its inline comment
     * on that line explains.
     */
    @BindView(R.id.v_book_type)
    View mViewBookType;

    @BindView(R.id.sc_editor_group)
    SettingConfig mScEditorGroup;

    @BindView(R.id.v_editor_group)
    View mViewEditorGroup;

    @BindView(R.id.sc_book_copy_right)
    SettingConfig mScBookCopyRight;

    @BindView(R.id.copy_right_line)
    View mCopyRightLine;

    @BindView(R.id.sc_book_sale_type)
    SettingConfig mScBookSaleType;

    @BindView(R.id.v_book_sale_type)
    View mViewBookSaleType;

    @BindView(R.id.v_book_volume_manage)
    View mViewBookVolumeManage;

    /**
     * Wrapper of the delete button. Its visibility and llDeleteNovel's click listener follow the
     * same rule in bindNovelFields: isCanDeleteNovel == 1 or isTempNovel == 1.
     */
    @BindView(R.id.ll_delete_layout)
    LinearLayout llDeleteLayout;

    @BindView(R.id.ll_delete_novel)
    LinearLayout llDeleteNovel;

    @BindView(R.id.sc_book_soliciting)
    SettingConfig mScBookSoliciting;

    @BindView(R.id.sc_selling_point)
    SettingConfig mScSellingPoint;

    @BindView(R.id.sc_book_label)
    SettingConfig mScBookLabel;

    @BindView(R.id.v_book_label)
    View mViewBookLabel;

    @BindView(R.id.sc_book_volume_manage)
    SettingConfig mScBookVolumeManage;

    /**
     * Working copy of the novel. init(false), loadNovelStatus, onNovelStatusChanged, event 90121
     * and request 64 replace it whole, while other paths patch single fields. Click handlers and
     * callbacks read it directly, so onCreate must have set it before the views are bound.
     */
    Novel novel;

    /**
     * Editor groups last fetched for the current site and category. openEditorGroup opens the
     * picker only when this holds at least one group. refreshEditorGroup and onCategoryChanged set
     * it to null before refetching, so the picker stays closed until the new list arrives.
     */
    EditorGroupBeanList editorGroupList;

    /**
     * Created lazily by addDisposable. cancelRequests clears it, which cancels pending calls but
     * keeps it usable; onDestroy disposes it for good.
     */
    protected CompositeDisposable disposables;

    /**
     * Starts true. loadAttrConfig on every path, and init(true), set it false; init's failure path
     * sets it true again. onBackPressed shows its reminder dialogs only while it is false, that
     * is, after a config was parsed in this session.
     */
    boolean attrFromServer = true;
    /**
     * Set to this in onCreate. Used as the Context for intents and dialogs, and cast to Activity
     * for the dialogs that need one.
     */
    private Context context;
    /**
     * Built on first use by showRuleDialog and reused on later help-icon taps.
     */
    private CommonRuleDialog ruleDialog;

    /**
     * Runs on event 28770. It asks the server about the sign status of novel's CBID and hands the
     * response to finishDelayed. When novel is null it does nothing.
     */
    private void checkSignStatus() {
        if (novel != null) {
            addDisposable(RetrofitClient.getInstance().getNovelApi().checkSign(novel.getCBID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(httpResponse -> {
                        finishDelayed(httpResponse);
                                }
                            , new ErrorCallback() {
                                // Dismisses the blind-test dialog before the base ErrorCallback
                                // handles the throwable, so any failure closes the dialog, not
                                // only server errors.
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (blindTestDialog != null) {
                                        blindTestDialog.dismiss();
                                    }
                                    super.accept(throwable);
                                }

                                @Override
                                public void onServerError(ServerException exception) {
                                    ToastHelper.showToast(exception.getMessage());
                                }
                            }));
        }
    }

    /**
     * 开始延时关闭页面
     **/
    private void finishDelayed(HttpResponse httpResponse) throws Exception {
        // Only a non-null response with code 2000 schedules the close; any other code leaves the
        // page open. The no-argument Handler binds to the main looper, because subscribe observes
        // on AndroidSchedulers.mainThread(). The page therefore closes 500 ms later on the UI
        // thread.
        if (httpResponse != null && httpResponse.getCode() == 2000) {
            new Handler().postDelayed(this::closeActivity, 500);
        }
    }

    /**
     * 关闭页面，关闭弹窗
     */
    private void closeActivity() {
        // The dialog is dismissed after finish() because it was shown with this activity as its
        // context and would otherwise outlive the page's window.
        finish();
        if (blindTestDialog != null) {
            blindTestDialog.dismiss();
        }
    }

    /**
     * Runs after the brief changes (event 94210). It refetches the detail but copies only the
     * cover URL and temp flag into novel, reloads the cover image, and rebroadcasts the fetched
     * object under id 90119. Failures are only printed.
     */
    private void refreshNovelInfo() {
        Logger.debug("NovelSettingsActivity", "update novel info");
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");  //作品ID
        novelRepo.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel pojo) {
                ImageLoader.load(pojo.getCoverUrl(), mIvCoverReal);
                novel.setCoverUrl(pojo.getCoverUrl());
                novel.setIsTempNovel(pojo.getIsTempNovel());
                EventBus.getDefault().post(new EventBusType<Object>(90119, pojo));
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Called when the group list fetch fails or returns no groups. It clears the group through
     * resetEditorGroupHint and then disables the row so it cannot be tapped.
     */
    void disableEditorGroup() {
        resetEditorGroupHint();
        mScEditorGroup.setEnabled(false);
    }

    /**
     * 保存作品信息
     **/
    private void saveNovelField(HashMap<String, String> params, String field, Novel pojo) {
        // Sends params through submitBookStatus. Each emitted response goes to onSaleTypeResult
        // with the field name and a pojo that carries the new values. Request 67 uses it with
        // field "novelGroup", and request 66 with "saletype".
        addDisposable(novelApi.submitBookStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseHttpResponse -> onSaleTypeResult(field, pojo, baseHttpResponse),
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException serverException) {
                                ToastHelper.showToast(serverException.getMessage());
                            }
                        }));
    }

    /**
     * Refetches the detail after a site, type or sale-type change, and syncs the cover, temp flag
     * and editor group from it. Other code reads novel's group fields, so the group fields here
     * must agree with the type row.
     */
    private void refreshNovelDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", "" + novel.getNovelId());  //作品ID
        novelRepo.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel pojo) {
                if (pojo != null) {
                    ImageLoader.load(pojo.getCoverUrl(), mIvCoverReal);
                    novel.setCoverUrl(pojo.getCoverUrl());
                    novel.setIsTempNovel(pojo.getIsTempNovel());
                    // An empty type row means the category was reset, for example by
                    // applySiteChange, which empties the row before this callback can arrive. The
                    // group is then cleared locally instead of taken from the server, because a
                    // group without a type makes no sense. Example: after a switch from site 1 to
                    // site 3 the row is "" and the group becomes "".
                    if (StringUtils.isEmpty(mScBookType.getText())) {
                        mScEditorGroup.setText("");
                        novel.setNovelGroup("");
                        novel.setNovelGroupName("");
                    } else {
                        mScEditorGroup.setText(pojo.getNovelGroupName());
                        novel.setNovelGroup(pojo.getNovelGroup());
                        novel.setNovelGroupName(pojo.getNovelGroupName());
                    }
                    EventBus.getDefault().post(new EventBusType<Object>(90119, pojo));
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Click handler for the blind-test row, installed once by initBlindTestListener. The dialog is
     * created on the first click and reused later.
     */
    private class BlindTestOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // isFinish is true only for anonymous status 10; the inline comment reads it as "can
            // be unveiled". It is recomputed on every click, so the dialog follows the latest
            // status patched in by init.
            boolean isFinish = (novel.getAnonymousStatus() == 10); //是否可以揭面
            if (blindTestDialog == null) {
                blindTestDialog = new UnCoverFaceDialog((Activity) context);
                blindTestDialog.show();
            } else {
                blindTestDialog.show();
            }
            blindTestDialog.updateContent(novel.getAnonymousName(), isFinish, novel.getTitle());
        }
    }

    /**
     * Lazily created by BlindTestOnClickListener. checkSignStatus errors and closeActivity dismiss
     * it when it exists.
     */
    private UnCoverFaceDialog blindTestDialog = null;

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled sub-screen changes nothing.
     * Request codes come from the launchers in this page: 1 site, 64 type, 67 editor group, 66
     * sale type, 153 labels, and REQUEST_CODE_BOOK_STATUS_GUIDE for the status guide.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The site arrives as JSON. applySiteChange runs only when the chosen id differs
                // from novel.getWebsite(), so picking the current site again is a no-op.
                String siteJson = data.getStringExtra("SELECT_SITE");
                Site site = JsonUtils.getInstance().fromJson(siteJson, Site.class);
                if (site.getSite() != novel.getWebsite()) {
                    applySiteChange(site); // 修改平台
                }
                break;
            case 64:
                // The type screen returns a whole Novel, which replaces the working copy and
                // brings the new category with it. If parsing throws, the old novel stays, but
                // onCategoryChanged(true) still runs and refetches the groups.
                try {
                    novel = JsonUtils.getInstance().fromJson(((StringBinder) data.getBundleExtra("NOVEL").
                            getBinder("PARAMS_KEY")).getJsonStr(), Novel.class);
                } catch (Exception e) {
                }
                onCategoryChanged(true);
                break;
            case 67:
                // Only the group id comes back here. pojo carries it through saveNovelField, and
                // the group name shown afterwards comes from refreshNovelDetail, which
                // onSaleTypeResult calls.
                Novel pojo = new Novel();
                pojo.setNovelGroup(data.getStringExtra("SELECTED_EDITOR"));
                HashMap<String, String> params = new HashMap<>();
                params.put("novelId", novel.getNovelId() + "");  //作品ID
                params.put("novelGroup", data.getStringExtra("SELECTED_EDITOR"));
                saveNovelField(params, "novelGroup", pojo);
                break;
            case 66:
                // The sale-type screen returns the full novel. Its salePurpose is sent as
                // "saletype", and pj later supplies the name shown. A parse error skips the save
                // without any message.
                try {
                    Novel pj = JsonUtils.getInstance().fromJson(((StringBinder) data.getBundleExtra("NOVEL").
                            getBinder("PARAMS_KEY")).getJsonStr(), Novel.class);
                    HashMap<String, String> pas = new HashMap<>();
                    pas.put("novelId", pj.getNovelId() + "");  //作品ID
                    pas.put("saletype", pj.getSalePurpose() + "");
                    saveNovelField(pas, "saletype", pj);
                } catch (Exception e) {
                }
                break;
            case 153:
                // If the extra is missing, the current tag count is used. A count of 0 shows 待选择
                // ("to be chosen"); a count of 3 shows 共3个标签 ("3 labels in total").
                int newLabelCount = data.getIntExtra("label_count", novel.getNovelTagNum());
                mScBookLabel.setText(newLabelCount > 0 ? String.format("共%d个标签", newLabelCount) : "待选择");
                break;
            // After the status guide reports success, this page broadcasts event 28768 and closes
            // instead of refreshing itself.
            case REQUEST_CODE_BOOK_STATUS_GUIDE:
                EventBus.getDefault().post(new EventBusType<Object>(28768));
                finish();
                break;
        }
    }

    /**
     * Back is held with a non-cancelable reminder only when the novel is not a draft (isTempNovel
     * != 1) and attributes were parsed in this session (attrFromServer false). The type reminder
     * comes first; the group reminder follows once a type is set. Each dialog offers a single 去设置
     * ("go set it") button that opens the matching picker. In every other case the page simply
     * finishes.
     */
    @Override
    public void onBackPressed() {
        {
            try {
                // An empty type row is how the page detects that a site change reset the category.
                // The message says the first-publish platform changed and asks to set the type
                // again.
                if (novel.getIsTempNovel() != 1 && StringUtils.isEmpty(mScBookType.getText()) && !attrFromServer) {
                    new MaterialDialog.Builder(context)
                            .content("您已更改作品首发平台，请重新设置作品类型")
                            .contentColor(context.getResources().getColor(R.color.gray_6))
                            .negativeText("去设置")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openTypeSwitch();
                                }
                            })
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show();
                } else if (novel.getIsTempNovel() != 1 && TextUtils.isEmpty(novel.getNovelGroup()) && !attrFromServer
                        && novelAttr != null && novelAttr.getNovelGroup().getShow() == 1) {
                    // Reached only when a type exists but the group is empty and the config shows
                    // the group row. This covers the case where a new type cleared the group.
                    new MaterialDialog.Builder(context)
                            .content("您已更改作品类型，请重新设置编辑分组。")
                            .contentColor(context.getResources().getColor(R.color.gray_6))
                            .negativeText("去设置")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openEditorGroup();
                                }
                            })
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show();
                } else {
                    finish();
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Most branches log and report an event before opening a sub-screen. Rows listed here only
     * arrive when their listener is this, and bindNovelFields and initViews decide that.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sc_book_first_publish: // 首发平台
                logEvent("点击作品设置页面首发平台item", novel.getNovelId()+"", "");
                ReportUtils.report("ZJ_C68");
                openSiteSwitch();
                break;
            case R.id.sc_book_status:
                onStatusClick();
                break;
            case R.id.sc_book_name: //作品名
                openTitleEditor();
                break;
            case R.id.sc_book_brief: // 作品简介
                openBriefEditor();
                break;
            case R.id.sc_book_page_message: // 作品页面信息
                openPageMessageEditor();
                break;
            case R.id.sc_book_type:
                logEvent("点击作品设置页面作品类型item", novel.getNovelId()+"", "");
                ReportUtils.report("ZJ_C69");
                openTypeSwitch();
                break;
            case R.id.sc_book_sale_type: // 销售意向
                logEvent("点击作品设置页面销售意向item", novel.getNovelId()+"", "");
                ReportUtils.report("ZJ_C71");
                openSaleType();
                break;
            case R.id.sc_editor_group:
                openEditorGroup();
                break;
            case R.id.sc_book_copy_right:  //版权信息
                if (context != null && !StringUtils.isEmpty(copyRightUrl)) {
                    Intent intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("url", copyRightUrl);
                    startActivity(intent);
                }
                break;
            case R.id.sc_book_volume_manage:
                openVolumeManage();
                break;
            case R.id.sc_book_hide:
                // Hide states 30 and 10, which bindHideStatus shows as 不可见 ("not visible") and
                // 不可见（审核中）("not visible, under review"), cannot be undone from the app. They only
                // get the toast, never the picker.
                if (novel.getBookHiden() == 30 || novel.getBookHiden() == 10) {
                    ToastHelper.showToast("开启“不可见”后无法手动恢复，若有疑问可联系客服或责编");
                } else {
                    showVisibilityDialog();
                }
                break;
            case R.id.ll_delete_novel:
                logEvent("点击作品设置页面删除作品按钮", novel.getNovelId()+"", "");
                ReportUtils.report("ZJ_C86");
                try {
                    // The confirmation warns that deletion cannot be undone. Only the positive 删除
                    // ("delete") button reports ZJ_C87 and starts deleteNovel; cancel just closes
                    // the dialog.
                    new MaterialDialog.Builder(context)
                            .title("确认删除作品")
                            .content("一旦删除，将无法恢复")
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.delete)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    ReportUtils.report("ZJ_C87");
                                    deleteNovel();
                                }
                            })
                            .show();
                } catch (RuntimeException e) {
                }
                break;
            case R.id.sc_book_soliciting:
                logEvent("点击作品设置页面征文活动item", novel.getNovelId()+"", "");
                // bindNovelFields registers this row only when isInArtcle == 1. Even then, an
                // empty essay URL makes the tap do nothing.
                if (!StringUtils.isEmpty(novel.getEssayUrl())) {
                    Intent intent = new Intent(this, BaseWebViewActivity.class);
                    intent.putExtra("url", novel.getEssayUrl());
                    startActivity(intent);
                }
                break;
            case R.id.sc_selling_point:
                this.openSellingPoint();
                break;
            case R.id.sc_book_label:
                ReportUtils.report("ZJ_C152");
                // The red point hides on every tap, but the write-tab counter goes down only once.
                // The persisted HAS_SHOW_BOOK_LABEL_RED_POINT flag guards it, so repeated taps
                // cannot keep lowering the shared count.
                mScBookLabel.setRedPointVisible(View.GONE);
                // 保存标签设置红点已读状态
                boolean hasRead = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), false);
                if (!hasRead) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), true);
                    decrementWriteRedPoint();
                }

                // Started for result 153, so onActivityResult can update the "N labels" text from
                // the label_count extra.
                Intent intent = new Intent(this, BookLabelActivity.class);
                intent.putExtra("CBID", novel.getCBID());
                startActivityForResult(intent, 153);
                break;
        }
    }

    /**
     * 重置编辑组提示
     */
    void resetEditorGroupHint() {
        // Clears the group on both the row and novel and sets the hint 请选择编辑组 ("please choose an
        // editor group"). Unlike clearEditorGroup it leaves the row's enabled state and arrow as
        // they are.
        mScEditorGroup.setHint("请选择编辑组");
        mScEditorGroup.setText("");
        novel.setNovelGroup("");
        novel.setNovelGroupName("");
    }

    private void showVisibilityDialog() {
        // The list holds 可见 ("visible") and 不可见 ("not visible"), and index 0 is preselected.
        // Choosing index 0 does nothing.
        ArrayList<String> items = new ArrayList<>();
        items.add("可见");
        items.add("不可见");
        Bundle bundle = new Bundle();
        bundle.putInt("DIALOG_TYPE", 3);
        bundle.putStringArrayList("VALUE_DATA", items);
        bundle.putString("TITLE", "读者可见");
        bundle.putInt("SELECTED_VALUE_INDEX", 0);
        bundle.putBoolean("NEED_CLOSE_DIALOG", true);

        final SelectSingleItemDialog dialog = new SelectSingleItemDialog();
        dialog.setCancelOnTouchOutside(false);
        dialog.setArguments(bundle);
        dialog.setOnItemSelectListener(new SelectSingleItemDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index) {
                // Only index 1 proceeds to a non-cancelable confirmation. Signed novels
                // (isSignNovel) get the longer text about review taking about 15 working days.
                // Confirming calls submitNovelSetting.
                if (index == 1) {
                    new MaterialDialog.Builder(context)
                            .title(novel.isSignNovel() ? "开启“不可见”将提交审核，预计15个工作日，开启后无法手动恢复，若有疑问可联系客服或责编" : "开启“不可见”后无法手动恢复，若有疑问可联系客服或责编")
                            .titleColor(context.getResources().getColor(R.color.gray_6))
                            .positiveText("开启不可见")
                            .positiveColor(context.getResources().getColor(R.color.red))
                            .negativeText("暂不开启")
                            .negativeColor(context.getResources().getColor(R.color.gray_6))
                            .onPositive((dialog, which) -> onConfirmHide(dialog, which))
                            .cancelable(false).canceledOnTouchOutside(false)
                            .show();
                }
            }

            private void onConfirmHide(MaterialDialog dialog, DialogAction which) {
                submitNovelSetting();
            }
        });

        // The fragment dialog is shown only while the activity is not finishing, so a late click
        // never starts a fragment transaction on a closing page.
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "sc_selection");
        }
    }

    /**
     * 根据作品显示隐藏属性显示对应内容
     */
    private void bindHideStatus() {
        // A bookHidenStatus of -1 hides the whole visibility row and the status row's bottom line.
        // Any other value shows the row with the current hide state.
        if (novel.getBookHidenStatus() == -1) {
            mScBookStatus.setBottomLineVisible(false);
            mScBookHide.setVisibility(View.GONE);
        } else {
            mScBookStatus.setBottomLineVisible(true);
            mScBookHide.setVisibility(View.VISIBLE);
            // The text mapping is 30 to "not visible", 10 to "not visible (under review)", and
            // anything else to "visible". The two hidden states also share the grey gray_4 text
            // colour on the next line.
            mScBookHide.setText(novel.getBookHiden() == 30 ? "不可见" : novel.getBookHiden() == 10 ? "不可见（审核中）" : "可见");
            mScBookHide.setTextColor(novel.getBookHiden() == 30 || novel.getBookHiden() == 10 ? getResources().getColor(R.color.gray_4) : getResources().getColor(R.color.gray_5));
            mScBookHide.setOnHelpIconClick(view -> onHideHelpClick(view));
        }
    }

    private void onHideHelpClick(View view) {
        showRuleDialog();
    }

    /**
     * Fetches the detail and patches the blind-test row, the tag, rename and anonymous fields, and
     * the selling point. init(false) runs on first load and after a hide submit; there the fetched
     * object replaces novel and the config is fetched for its site. init(true) runs on event
     * 196630; it copies only the cover and temp flag and reparses the cached attrJson.
     */
    private void init(boolean isUpdate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");  //作品ID
        novelRepo.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel pojo) {
                if (pojo != null) {
                    // Anonymous status 0 hides the blind-test row. Status 20 shows "unveiled at
                    // <teartime>" with no arrow and turns clicks off. Any other value shows 蒙面中
                    // ("masked") and stays clickable.
                    if (pojo.getAnonymousStatus() == 0) {
                        //关闭入口
                        mScBlindTest.setVisibility(View.GONE);
                    } else { //展示文案
                        ReportUtils.report("ZJ_386_A34");
                        mScBlindTest.setVisibility(View.VISIBLE);
                        mScBlindTest.setText(pojo.getAnonymousStatus() == 20 ? "已于" + pojo.getTeartime() + "揭面" : "蒙面中");
                        mScBlindTest.setArrowVisible(pojo.getAnonymousStatus() != 20);
                        mScBlindTest.setClickable(pojo.getAnonymousStatus() != 20);
                    }
                    //标签管理
                    novel.setCanSetTag(pojo.isCanSetTag());
                    novel.setNovelTagNum(pojo.getNovelTagNum());
                    novel.setCanModifyName(pojo.isCanModifyName());
                    novel.setAnonymousStatus(pojo.getAnonymousStatus());
                    novel.setAnonymousName(pojo.getAnonymousName());

                    novel.setSellSpotWordsDetail(pojo.getSellSpotWordsDetail());
                    mScBookName.setArrowVisible(novel.isCanModifyName());

                    // The update path keeps the working copy, so edits made locally since the last
                    // load survive. Only the server-owned cover and temp flag are refreshed.
                    if (isUpdate) {
                        novel.setCoverUrl(pojo.getCoverUrl());
                        novel.setIsTempNovel(pojo.getIsTempNovel());
                        EventBus.getDefault().post(new EventBusType<Object>(90119, pojo));
                        // attrJson holds whatever the last parseAttrConfig stored. If it is still
                        // empty, parseAttrConfig binds with null, and novelAttr keeps its earlier
                        // value.
                        parseAttrConfig(attrJson, novel.getSite());
                        attrFromServer = false;
                    } else {
                        novel = pojo;
                        loadAttrConfig(pojo.getSite());
                    }
                    // These run after the replace or patch above, so they bind the fetched hide
                    // state and selling-point text.
                    bindHideStatus();
                    bindSellingPoint();
                }
            }

            @Override
            public void onFail(Exception e) {
                // When the detail cannot be loaded, the rows are bound from the persisted
                // NOVEL_ATTR_CONF for novel.getWebsite(). Setting attrFromServer to true keeps the
                // back-press reminders off in this fallback.
                String repositorySettingConf = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                parseAttrConfig(repositorySettingConf, novel.getWebsite());
                attrFromServer = true;
            }
        });


    }

    private String copyRightUrl = "";

    private void loadCopyRightInfo() {
        addDisposable(RetrofitClient.getInstance().getNovelApi().getCopyright(novel.getCBID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse>() {
                    @Override
                    public void accept(HttpResponse result) throws Exception {
                        try {
                            // Only code 2000 is read. The results are expected as a map holding
                            // "url" and the Boolean "isSignBook". A wrong type or a missing
                            // isSignBook makes the cast or unboxing throw, and the catch below
                            // prints it, leaving the row's visibility unchanged.
                            if (result != null && result.getCode() == 2000) {
                                Map<String, Object> resMap = (Map<String, Object>) result.getResults();
                                copyRightUrl = (String) resMap.get("url");
                                Boolean isShow = (Boolean) resMap.get("isSignBook");
                                // The row and its divider are shown or hidden together, so no
                                // stray line is left behind.
                                if (isShow) {
                                    mScBookCopyRight.setVisibility(View.VISIBLE);
                                    mCopyRightLine.setVisibility(View.VISIBLE);
                                } else {
                                    mScBookCopyRight.setVisibility(View.GONE);
                                    mCopyRightLine.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException serverException) {
                    }
                }));
    }

    /**
     * Used by onStatusClick for statuses -1, 40, 45 and 15. It fetches the status guide for the
     * given novel and passes both to onStatusGuideLoaded. Server errors show a centred toast.
     */
    private void checkBookStatusGuide(final Novel novel) {
        addDisposable(novelApi.getBookStatusGuide(String.valueOf(novel.getNovelId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookStatusGuideBean -> onStatusGuideLoaded(novel, bookStatusGuideBean),
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException serverException) {
                                ToastHelper.showCenterToast(serverException.getMessage());
                            }
                        }));
    }

    private void showRuleDialog() {
        try {
            // Created once and reused. The title 读者可见 ("visible to readers") and the rule text are
            // set on every call. RuntimeExceptions from window operations are printed instead of
            // crashing the page.
            if (ruleDialog == null) {
                ruleDialog = new CommonRuleDialog((Activity) context);
            }
            ruleDialog.show("读者可见", "支持部分作品对读者不可见，不可见仅为阅读端显示状态变化，不涉及版权变更，不可见后不再享受作家福利和推荐资源。");
            if (!isPageDestroyed()) {
                ruleDialog.show();
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Event 94209 carries the new title as a String. It is applied locally right after the request
     * starts, so the row updates before the detail returns; that detail then syncs only the cover
     * and temp flag.
     */
    private void onNovelTitleChanged(EventBusType<Object> event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");  //作品ID
        novelRepo.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel pojo) {
                if (pojo != null) {
                    ImageLoader.load(pojo.getCoverUrl(), mIvCoverReal);
                    novel.setCoverUrl(pojo.getCoverUrl());
                    novel.setIsTempNovel(pojo.getIsTempNovel());
                    EventBus.getDefault().post(new EventBusType<Object>(90119, pojo));
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
        novel.setTitle((String) event.getData());
        mScBookName.setText(novel.getTitle());
    }

    /**
     * Event 90115 carries a full Novel that replaces the working copy, and the status row is
     * rebound from it. The async detail fetch afterwards updates only the temp flag and
     * rebroadcasts under id 90119.
     */
    private void onNovelStatusChanged(EventBusType<Object> event) {
        novel = (Novel) event.getData();
        mScBookStatus.setText(novel.getStatusTextNew());
        // The arrow shows for statuses 30, 40, 10, 45, 20, -1 and 1. In the next block, 1, 10, 20
        // and 30 get the grey chevron while -1, 40 and 45 get the status icon, matching the two
        // branches of onStatusClick.
        mScBookStatus.setArrowVisible(novel.getStatusNew() == 30 || novel.getStatusNew() == 40 || novel.getStatusNew() == 10
                || novel.getStatusNew() == 45 || novel.getStatusNew() == 20 || novel.getStatusNew() == -1 || novel.getStatusNew() == 1);
        int newStatus = novel.getStatusNew();
        if (newStatus == 1 || newStatus == 10 || newStatus == 20 || newStatus == 30) {
            mScBookStatus.setIvArrow(R.drawable.ic_chevron_right_gray);
        } else if (newStatus == -1 || newStatus == 40 || newStatus == 45) {
            mScBookStatus.setIvArrow(R.drawable.novel_setting_status_icon);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");  //作品ID
        novelRepo.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel pojo) {
                novel.setIsTempNovel(pojo.getIsTempNovel());
                EventBus.getDefault().post(new EventBusType<Object>(90119, pojo));
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * Sets only the text; visibility and the red point are handled in bindNovelFields, which also
     * checks isHasSellSpotWords.
     */
    private void bindSellingPoint() {
        if (novel.getSellSpotWordsDetail() != null) {
            mScSellingPoint.setText(novel.getSellSpotWordsDetail().showText);
        }
    }

    /**
     * Per-site attribute config that says which rows show and gives the brief word limits.
     * bindNovelAttr assigns it only with a non-null value, and applySiteChange assigns it when it
     * finds the new site. While it is null, the config-gated rows hide, except the editor group,
     * which bindNovelFields keeps.
     */
    NovelAttr novelAttr;
    /**
     * Repository client for status submit, status guide, attribute config and deletion. onCreate
     * creates it before initViews starts any request.
     */
    NovelRepository novelApi;
    /**
     * Last non-empty raw config that parseAttrConfig accepted: a JSON array whose items are
     * themselves JSON strings, each one NovelAttr. applySiteChange and init(true) reparse it
     * instead of fetching again.
     */
    String attrJson = "";

    /**
     * Clears pending requests, unregisters from EventBus so no event reaches a dead page, then
     * disposes the composite so no later addDisposable call can start work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequests();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposables != null) {
            disposables.dispose();
        }
        // Runs after super.onDestroy(), so novel must still be set here for the exit log.
        logEvent("退出作品设置页面", novel.getNovelId()+"", "");
    }

    /**
     * Second API client; every getNovelDetail call in this page goes through it with a
     * ResultCallback.
     */
    app.write.request.NovelApi novelRepo;

    /**
     * The order matters. The views must be bound and both API clients created before initViews,
     * because initViews starts requests that write to the views. EventBus is registered before any
     * request can answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_novel_settings);
        ButterKnife.bind(this);
        novelApi = new NovelRepository(new NovelApi2(), new BookRepository());
        novelRepo = new app.write.request.NovelApi(this);
        mToolbar.setTitle("作品设置");
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(v -> onBackPressed());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            // The novel arrives as JSON inside a StringBinder stored under "PARAMS_KEY" in the
            // "NOVEL" bundle. The sub-screens receive the novel the same way. A parse failure is
            // only printed.
            novel = JsonUtils.getInstance().fromJson(((StringBinder) getIntent().getBundleExtra("NOVEL").
                    getBinder("PARAMS_KEY")).getJsonStr(), Novel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blind-test listener is installed before initViews, so the row is clickable as soon
        // as init shows it.
        initBlindTestListener();
        initViews();
        logEvent("进入作品设置页面", novel.getNovelId()+"", "");
    }

    /**
     * Creates the composite on first use, so both the request paths and onDestroy can rely on it
     * once anything has been added.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    public void cancelRequests() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Marks the category unset with -1, the value the bind code and applySiteChange test for "no
     * type". It is called only when a site switch crosses between sites 1 or 5 and any other site.
     */
    void resetCategory() {
        incrementWriteRedPoint();
        novel.setCategoryName("");
        novel.setCategory(-1);
        novel.setCategoryParentId(-1);
    }

    /**
     * Sets the hint 请先选择作品类型 ("choose the work type first") and turns the row off fully, both
     * disabled and without an arrow. Only a later group fetch that returns groups enables it
     * again.
     */
    void clearEditorGroup() {
        mScEditorGroup.setHint("请先选择作品类型");
        mScEditorGroup.setText("");
        novel.setNovelGroup("");
        novel.setNovelGroupName("");
        mScEditorGroup.setEnabled(false);
        mScEditorGroup.setArrowVisible(false);
    }

    private void initBlindTestListener() {
        mScBlindTest.setOnClickListener(new BlindTestOnClickListener());
    }

    private void initViews() {
        // In night mode the cover drops its shadow background; otherwise book_cover_shadow is
        // applied.
        if (ViewUtils.isNightMode()) {
            mRlBookCoverReal.setBackground(null);
        } else {
            mRlBookCoverReal.setBackgroundResource(R.drawable.book_cover_shadow);
        }
        ViewUtils.applyToolbarShadow(mTbShadow, mTbDivider);

        mScBookName.setText(novel.getTitle());
        mScBookStatus.setText(novel.getStatusTextNew());
        mScBookCopyRight.setText("查看或修改");
        int statusNew = novel.getStatusNew();
        // Here the arrow and icon sets also include status 15, so a status-15 novel shows the
        // status icon on first load. They match onStatusClick's two branches.
        mScBookStatus.setArrowVisible(statusNew == 30 || statusNew == 40 ||
                statusNew == 10 || statusNew == 45 ||
                statusNew == 20 || statusNew == -1
        || statusNew == 1 || statusNew == 15
        );
        if (statusNew == 1 || statusNew == 10 || statusNew == 20 || statusNew == 30) {
            mScBookStatus.setIvArrow(R.drawable.ic_chevron_right_gray);
        } else if (statusNew == -1 || statusNew == 40
                || statusNew == 45 || statusNew == 15) {
            mScBookStatus.setIvArrow(R.drawable.novel_setting_status_icon);
        }
        bindHideStatus();

        // These rows are always clickable. The first-publish, type, sale-type and group rows get
        // their listeners later, in bindNovelFields, after the config decides whether they can be
        // edited.
        mScBookStatus.setOnClickListener(this);
        mScBookName.setOnClickListener(this);
        mScBookBrief.setOnClickListener(this);
        mScBookPageMsg.setOnClickListener(this);
        mScBookVolumeManage.setOnClickListener(this);
        mScBookHide.setOnClickListener(this);
        mScBookCopyRight.setOnClickListener(this);

        mIvDialogReal.setVisibility(View.GONE);
        mIvPreviewCollection.setVisibility(novel.isPreCollection() ? View.VISIBLE : View.GONE);

        // Prefetches the group list for the site and category passed in, so openEditorGroup can
        // open without waiting. The result is stored as is; server errors are silent.
        addDisposable(RetrofitClient.getInstance().getNovelApi().getNovelGroupList(String.valueOf(novel.getWebsite()),
                String.valueOf(novel.getCategoryParentId()), String.valueOf(novel.getCategory()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<HttpResponse<EditorGroupBeanList>>() {
                            @Override
                            public void accept(HttpResponse<EditorGroupBeanList> editorGroupBeanListHttpResponse) throws Exception {
                                editorGroupList = editorGroupBeanListHttpResponse.getResults();
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                            }

                            @Override
                            public void onServerError(ServerException serverException) {

                            }
                        }
                ));
        loadCopyRightInfo();
        init(false);
    }

    /// 展示编辑作品信息红点
    private void incrementWriteRedPoint() {
        // Only drafts (isTempNovel 1) show the type red point and add one to the persisted
        // WRITE_TAB_RED_POINT_COUNT, for example 2 becomes 3.
        if (novel.getIsTempNovel() == 1) { //处于草稿始终显示红点
            mScBookType.setRedPointVisible(View.VISIBLE);
            PerManager.Key key = PerManager.Key.WRITE_TAB_RED_POINT_COUNT;
            int count = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), 0);
            count++;
            PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), count);
        }
    }

    /**
     * 减少写 Tab 红点
     */
    private void decrementWriteRedPoint() {
        // Subtracts one with no floor, for example 0 becomes -1. Callers therefore decrement only
        // when their own red point or read flag shows it was counted.
        PerManager.Key key = PerManager.Key.WRITE_TAB_RED_POINT_COUNT;
        int count = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), 0);
        count--;
        PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), count);
    }

    /**
     * The red-point decrement runs only if the point was visible, so a second site change does not
     * count twice.
     */
    private void applySiteChange(final Site site) {
        if (mScBookFirstPublish.getRedPointVisible() == View.VISIBLE) {
            decrementWriteRedPoint();
        }
        mScBookFirstPublish.setRedPointVisible(View.GONE);

        refreshNovelDetail();

        // Category and group are reset only when the switch crosses between the 站内 ("in-site")
        // pair 1 and 5 and any other site. For example, 1 to 5 keeps the type, while 1 to 3 or 3
        // to 5 resets it, and isReset then stops refreshEditorGroup from refetching groups.
        boolean isReset = false;
        // 本地为站内书
        if (novel.getWebsite() == 1 || novel.getWebsite() == 5) {
            if (site.getSite() != 1 && site.getSite() != 5) {
                resetCategory();
                clearEditorGroup();
                isReset = true;
            }
        } else {
            if (site.getSite() == 1 || site.getSite() == 5) {
                resetCategory();
                clearEditorGroup();
                isReset = true;
            }
        }
        // The same id is written to site, website and siteName. Other code reads site in some
        // places and website in others, so both must agree.
        novel.setSiteName(site.getShowSiteName());
        novel.setSite(site.getSite());
        novel.setWebsite(site.getSite());

        mScBookFirstPublish.setText(novel.getSiteName());
        // Writing "" here when the category is -1 is what refreshNovelDetail's callback later
        // sees, so it clears the group.
        mScBookType.setText(novel.getCategory() != -1 ? novel.getCategoryName() : "");

        //站内外切换时 设置简介、页面信息展示
        if (!StringUtils.isEmpty(attrJson)) {
            // Reparses the cached config to find the new site's entry. If no entry matches,
            // novelAttr keeps its old value, and neither the rows below nor refreshEditorGroup are
            // updated.
            List<String> ll = JsonUtils.getInstance().fromJsonType(attrJson, new TypeToken<List<String>>() {
            }.getType());
            List<NovelAttr> aa = new ArrayList<>();
            for (int i = 0; i < ll.size(); i++) {
                aa.add(JsonUtils.getInstance().fromJson(ll.get(i), NovelAttr.class));
            }
            for (int i = 0; i < aa.size(); i++) {
                if (aa.get(i).getSite() == novel.getSite()) {
                    NovelAttr nazz = aa.get(i);
                    novelAttr = nazz;
                    if (nazz != null && nazz.getIntro().getShow() == 1) {
                        mScBookBrief.setText(novel.getIntro());
                        mScBookBrief.setVisibility(View.VISIBLE);
                        mViewBookBrief.setVisibility(View.VISIBLE);
                    } else {
                        // A hidden brief is also cleared on novel, not only on the row, so the old
                        // intro is not carried to a site whose config hides it. The page message
                        // below gets the same treatment.
                        novel.setIntro("");
                        mScBookBrief.setText(novel.getIntro());
                        mScBookBrief.setVisibility(View.GONE);
                        mViewBookBrief.setVisibility(View.GONE);
                    }
                    if (novelAttr != null && novelAttr.getPagemess().getShow() == 1) {
                        mScBookPageMsg.setText(novel.getPagemess());
                        mScBookPageMsg.setVisibility(View.VISIBLE);
                        mViewBookPageMessage.setVisibility(View.VISIBLE);
                    } else {
                        novel.setPagemess("");
                        mScBookPageMsg.setText(novel.getPagemess());
                        mScBookPageMsg.setVisibility(View.GONE);
                        mViewBookPageMessage.setVisibility(View.GONE);
                    }
                    // Runs only for the matched site, after novelAttr points at the new entry;
                    // refreshEditorGroup reads it for the group and sale-purpose rules.
                    refreshEditorGroup(isReset);
                    return;
                }
            }
        }
    }

    /**
     * Used on event 90121 and when the guide status falls outside the dialog set. The fetched
     * detail replaces the working copy and the status row is rebound from it, with the same arrow
     * sets as onNovelStatusChanged. Failures are ignored.
     */
    private void loadNovelStatus(Novel novel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");  //作品ID
        novelRepo.getNovelDetail(params, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel pojo) {
                NovelSettingsActivity.this.novel = pojo;
                mScBookStatus.setText(pojo.getStatusTextNew());
                mScBookStatus.setArrowVisible(NovelSettingsActivity.this.novel.getStatusNew() == 30 || NovelSettingsActivity.this.novel.getStatusNew() == 40 ||
                        NovelSettingsActivity.this.novel.getStatusNew() == 10 || NovelSettingsActivity.this.novel.getStatusNew() == 45 ||
                        NovelSettingsActivity.this.novel.getStatusNew() == 20 || NovelSettingsActivity.this.novel.getStatusNew() == -1 ||
                        NovelSettingsActivity.this.novel.getStatusNew() == 1);
                int newStatus = NovelSettingsActivity.this.novel.getStatusNew();
                if (newStatus == 1 || newStatus == 10 || newStatus == 20 || newStatus == 30) {
                    mScBookStatus.setIvArrow(R.drawable.ic_chevron_right_gray);
                } else if (newStatus == -1 || newStatus == 40 || newStatus == 45) {
                    mScBookStatus.setIvArrow(R.drawable.novel_setting_status_icon);
                }
                NovelSettingsActivity.this.novel.setIsTempNovel(pojo.getIsTempNovel());
                EventBus.getDefault().post(new EventBusType<>(90119, pojo));
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    private void onStatusGuideLoaded(Novel novel, BookStatusGuideBean result) throws Exception {
        // The guide's own status decides the path, not novel's. Statuses -1, 40, 45 and 15 show
        // the guide dialog; any other status only reloads the status row.
        int status = result.getStatusNew();
        if (status == -1 || status == 40
                || status == 45 || status == 15) {
            BookStatusDialog bookStatusDialog = new BookStatusDialog(this.context);
            bookStatusDialog.setData(novel, result);
            // The dialog shows only while this activity is alive and is the top activity, found by
            // its class name. A response arriving after the user moved to another screen is
            // therefore dropped.
            if (context != null && !((Activity) context).isFinishing() && KeyboardUtils.getTopActivity().getLocalClassName().contains("NovelSettingsActivity")) {
                bookStatusDialog.show();
            }
        } else
            loadNovelStatus(novel);
    }

    /**
     * Request code for the status guide; its OK result broadcasts 28768 and closes the page.
     */
    private static final int REQUEST_CODE_BOOK_STATUS_GUIDE = 0x3456;

    /**
     * 状态
     */
    private void onStatusClick() {
        // Statuses 1, 10, 20 and 30 open the guide screen with the novel JSON and ENTRANCE_PATH 2.
        // Statuses -1, 40, 45 and 15 first fetch the guide. Any other status does nothing apart
        // from the log.
        logEvent("点击作品设置页面作品状态item", novel.getNovelId()+"", "");
        int newStatus = novel.getStatusNew();
        if (newStatus == 1 || newStatus == 10 ||
                newStatus == 20 || newStatus == 30) {
            Intent intent = new Intent(context, NovelBookStatusGuideActivity.class);
            try {
                String s = JsonUtils.getInstance().toJson(novel);
                intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
            } catch (Exception e) {
            }
            intent.putExtra("ENTRANCE_PATH", 2);
            startActivityForResult(intent, REQUEST_CODE_BOOK_STATUS_GUIDE);
        } else if (newStatus == -1 || newStatus == 40
                || newStatus == 45 || newStatus == 15) {
            checkBookStatusGuide(this.novel);
        }
    }

    private void onSaleTypeResult(String field, Novel pojo, ApiResult result) throws Exception {
        ToastHelper.showToast(result.getMessage());
        String strf = field;
        // Only "saletype" is applied locally, using the pojo built from the sale-type screen's
        // result. For "novelGroup" the group row is filled by refreshNovelDetail instead. The
        // toast shows the server message whatever the code.
        switch (strf) {
            case "saletype":
                novel.setSalePurposeName(pojo.getSalePurposeName());
                novel.setSalePurpose(pojo.getSalePurpose());
                mScBookSaleType.setText(pojo.getSalePurposeName());
                break;
        }
        refreshNovelDetail();
    }

    private void onSubmitResult(HttpResponse result) throws Exception {
        ToastHelper.showToast(result.getInfo());
        if (result.getCode() == 2000) {
            init(false);

            // This rebinds the current, not yet refetched novel at once. init(false) rebinds it
            // again when the fresh detail arrives, and then the hide row shows the server's state.
            bindHideStatus();
            EventBus.getDefault().post(new EventBusType<Object>(90119, novel));
        }
    }

    public void loadAttrConfig(final int site) {
        addDisposable(novelApi.fetchNovelAttrConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Parsed on the main thread, because the subscription observes there and
                        // parseAttrConfig touches views.
                        parseAttrConfig(result, site);
                        attrFromServer = false;
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // Network and server failures both fall back to the persisted
                        // NOVEL_ATTR_CONF. Because attrFromServer still becomes false, the
                        // back-press reminders stay active.
                        String repositorySettingConf = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                        parseAttrConfig(repositorySettingConf, site);
                        attrFromServer = false;
                    }

                    @Override
                    public void onServerError(ServerException serverException) {
                        String repositorySettingConf = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                        parseAttrConfig(repositorySettingConf, site);
                        attrFromServer = false;
                    }
                }));
    }

    public void parseAttrConfig(String result, int site) {
        // An empty input binds with null and leaves attrJson as it was, so a later applySiteChange
        // still uses the last good config.
        if (StringUtils.isEmpty(result)) {
            bindNovelAttr(null);
            return;
        } else {
            attrJson = result;
            // The config is a list of JSON strings, each decoded again into a NovelAttr. The first
            // entry whose site equals the argument wins. Example: for site 5 and entries for sites
            // 1, 5 and 5, index 1 is bound. If nothing matches, nothing is bound, and the rows
            // keep their current state.
            List<String> ll = JsonUtils.getInstance().fromJsonType(result, new TypeToken<List<String>>() {
            }.getType());
            if (ll.isEmpty() || ll.size() <= 0) {
                bindNovelAttr(null);
                return;
            } else {
                List<NovelAttr> aa = new ArrayList<>();
                for (int i = 0; i < ll.size(); i++) {
                    aa.add(JsonUtils.getInstance().fromJson(ll.get(i), NovelAttr.class));
                }
                for (int i = 0; i < aa.size(); i++) {
                    if (aa.get(i).getSite() == site) {
                        Logger.debug("Presenter", "index =" + i);
                        bindNovelAttr(aa.get(i));
                        return;
                    }
                }
            }
        }
    }

    private void bindNovelAttr(NovelAttr nova) {
        // A null argument keeps the previous novelAttr, so a failed or empty parse does not wipe a
        // config already in use.
        if (nova != null) {
            this.novelAttr = nova;
        }
        mIvDialogReal.setVisibility(View.GONE);
        mIvPreviewCollection.setVisibility(novel.isPreCollection() ? View.VISIBLE : View.GONE);
        ImageLoader.load(novel.getCoverUrl(), mIvCoverReal);

        mScBookName.setText(novel.getTitle());

        if (novel.getIsfinelayout() == 2) { //精美化不走配置，都展示
            mScBookBrief.setText(novel.getIntro());
            mScBookBrief.setVisibility(View.VISIBLE);
            mViewBookBrief.setVisibility(View.VISIBLE);
        } else { //草稿走配置
            // Non-draft novels always show the brief. For drafts, the config's intro show flag
            // decides.
            if (novel.getIsTempNovel() == 1) {
                if (novelAttr != null && novelAttr.getIntro().getShow() == 1) {
                    mScBookBrief.setText(novel.getIntro());
                    mScBookBrief.setVisibility(View.VISIBLE);
                    mViewBookBrief.setVisibility(View.VISIBLE);
                } else {
                    mScBookBrief.setVisibility(View.GONE);
                    mViewBookBrief.setVisibility(View.GONE);
                }
            } else {
                mScBookBrief.setText(novel.getIntro());
                mScBookBrief.setVisibility(View.VISIBLE);
                mViewBookBrief.setVisibility(View.VISIBLE);
            }
        }

        // The brief row gets a red point whenever the intro is empty, even when the row is hidden.
        mScBookBrief.setRedPointVisible(StringUtils.isEmpty(novel.getIntro()) ? View.VISIBLE : View.GONE);
        // 作品页面信息
        if (novelAttr != null && novelAttr.getPagemess().getShow() == 1) {
            // The page message depends on the config alone; a null config hides it.
            mScBookPageMsg.setText(novel.getPagemess());
            mScBookPageMsg.setVisibility(View.VISIBLE);
            mViewBookPageMessage.setVisibility(View.VISIBLE);
        } else {
            mScBookPageMsg.setVisibility(View.GONE);
            mViewBookPageMessage.setVisibility(View.GONE);

        }
        mScBookFirstPublish.setText(novel.getSiteName());
        mScBookType.setText(novel.getCategory() != -1 ? novel.getCategoryName() : "");
        // A red point marks each unset field: site -1 on the first-publish row and category -1 on
        // the type row.
        mScBookFirstPublish.setRedPointVisible(novel.getSite() != -1 ? View.GONE : View.VISIBLE);
        mScBookType.setRedPointVisible(novel.getCategory() == -1 ? View.VISIBLE : View.GONE);

        bindNovelFields();
    }

    private void bindNovelFields() {
        if (novelAttr != null && novelAttr.getSalePurpose().getShow() == 1) {
            mScBookSaleType.setVisibility(View.VISIBLE);
            mScBookSaleType.setText(novel.getSalePurposeName());
            mViewBookSaleType.setVisibility(View.VISIBLE);
        } else {
            mScBookSaleType.setVisibility(View.GONE);
            mViewBookSaleType.setVisibility(View.GONE);
        }

        // The group row stays when there is no config, when the config has no group entry, or when
        // that entry shows. Only an explicit hidden entry removes the row and its divider.
        if (novelAttr == null || (novelAttr != null && (novelAttr.getNovelGroup() == null || (novelAttr.getNovelGroup().getShow() == 1)))) {
            mScEditorGroup.setText(novel.getNovelGroupName());
            mViewBookType.setVisibility(View.VISIBLE); // 显示《编辑分组》就要显示《作品类型》分割线
        } else { //没有编辑分组栏目不显示，也就没有分割线
            mScEditorGroup.setVisibility(View.GONE);
            mViewEditorGroup.setVisibility(View.GONE);
        }

        // Novels in a contest show its title with an arrow and a click target; others show 未参与
        // ("not joined") with no listener.
        CharSequence noitem = novel.getIsInArtcle() == 1 ? novel.getEssayTitle() : "未参与";
        mScBookSoliciting.setText(noitem);
        mScBookSoliciting.setArrowVisible(novel.getIsInArtcle() == 1);
        mScBookSoliciting.setOnClickListener(novel.getIsInArtcle() == 1 ? this : null);

        bindLabelSetting();

        // The selling point is shown only when detail data exists and isHasSellSpotWords is true;
        // otherwise the row keeps its layout visibility. The red point follows the persisted read
        // flag.
        if (novel.getSellSpotWordsDetail() != null && novel.isHasSellSpotWords()) {
            mScSellingPoint.setVisibility(novel.isHasSellSpotWords() ? View.VISIBLE : View.GONE);
            boolean isHasReadRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_SELLING_POINT_RED_POINT.toString(), false);
            mScSellingPoint.setRedPointVisible(isHasReadRedPoint ? View.GONE : View.VISIBLE);
            mScSellingPoint.setText(novel.getSellSpotWordsDetail().showText);
            ReportUtils.report("ZJ_384_A1");
        }

        // Drafts can always be deleted; other novels only when isCanDeleteNovel == 1.
        llDeleteLayout.setVisibility((novel.getIsCanDeleteNovel() == 1 || novel.getIsTempNovel() == 1) ?
                View.VISIBLE : View.GONE);
        llDeleteNovel.setOnClickListener((novel.getIsCanDeleteNovel() == 1 || novel.getIsTempNovel() == 1) ?
                this : null);

        // A single canEdit flag, true for drafts or isCanEditNovel == 1, sets both the arrows and
        // the click listeners of the first-publish, sale-type, type and group rows.
        boolean canEdit = (novel.getIsCanEditNovel() == 1 || novel.getIsTempNovel() == 1);
        mScBookFirstPublish.setArrowVisible(canEdit);
        mScBookType.setArrowVisible(canEdit);
        mScBookSaleType.setArrowVisible(canEdit);
        mScEditorGroup.setArrowVisible(canEdit);
        mScBookFirstPublish.setOnClickListener(canEdit ? this : null);
        mScBookSaleType.setOnClickListener(canEdit ? this : null);
        mScBookType.setOnClickListener(canEdit ? this : null);
        mScEditorGroup.setOnClickListener(canEdit ? this : null);
        // The selling-point listener is set no matter which case applied above, so a visible row
        // always responds to taps.
        mScSellingPoint.setOnClickListener(this);
    }

    private void bindLabelSetting() {

        if (novel.isCanSetTag()) {
            mViewBookLabel.setVisibility(View.VISIBLE);
            mScBookLabel.setVisibility(View.VISIBLE);
            // Same text rule as onActivityResult's 153 case: 0 tags gives 待选择, and 2 gives 共2个标签.
            mScBookLabel.setText(novel.getNovelTagNum() > 0 ? String.format("共%d个标签", novel.getNovelTagNum()) : "待选择");
            boolean isHasReadRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), false);
            mScBookLabel.setRedPointVisible(isHasReadRedPoint ? View.GONE : View.VISIBLE);
            mScBookLabel.setOnClickListener(this);
        } else {
            mScBookLabel.setVisibility(View.GONE);
            mViewBookLabel.setVisibility(View.GONE);
        }

    }

    private void openEditorGroup() {
        ReportUtils.report("ZJ_C169");
        // Opens only when a prefetched list has at least one group. It passes the list as JSON and
        // the current group id as the default, and the choice comes back as request 67.
        if (editorGroupList != null && editorGroupList.getGroupList().size() > 0) {
            Intent intent = new Intent(context, NovelEditorGroupActivity.class);
            intent.putExtra("EDITOR", JsonUtils.getInstance().toJson(editorGroupList));
            intent.putExtra("DEFAULT_SELECTED", novel.getNovelGroup());
            startActivityForResult(intent, 67);
        }
    }

    private void openSellingPoint() {
        ReportUtils.report("ZJ_384_A2");
        // Same read-once scheme as the label row: the flag guards the decrement so the counter
        // drops only on the first open.
        mScSellingPoint.setRedPointVisible(View.GONE);
        // 保存卖点红点已读状态
        boolean hasRead = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_SELLING_POINT_RED_POINT.toString(), false);
        if (!hasRead) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_SELLING_POINT_RED_POINT.toString(), true);
            decrementWriteRedPoint();
        }
        if (novel.getSellSpotWordsDetail() != null) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            // Opened with startActivity, not for result; needRefresh is passed to the web page,
            // and no result comes back here.
            intent.putExtra("url", novel.getSellSpotWordsDetail().chooseSellWordsUrl);
            intent.putExtra("needRefresh", true);
            context.startActivity(intent);
        }
    }

    private void openSaleType() {
        // The novel is passed as a JSON bundle; the chosen sale purpose returns as request 66 with
        // the whole novel.
        Intent intent = new Intent(context, NovelSaleTypeActivity.class);
        try {
            String s = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
        } catch (Exception e) {
        }
        startActivityForResult(intent, 66);
    }

    private void openSiteSwitch() {
        // Passes website, fine-layout flag and id; the picked site returns as JSON under
        // "SELECT_SITE" in request 1.
        Intent intent = new Intent(context, NovelSiteSwitchNewActivity.class);
        intent.putExtra("DEFAULT_SITE", novel.getWebsite());
        intent.putExtra("IS_FINE_LAYOUT", novel.getIsfinelayout());
        intent.putExtra("NOVEL_ID", novel.getNovelId());
        startActivityForResult(intent, 1);
    }

    private void openTitleEditor() {
        // The same isCanModifyName flag that init uses for the name row's arrow, so rows without
        // an arrow ignore taps. The new title comes back through event 94209.
        if (novel.isCanModifyName()) {
            logEvent("点击作品设置页面作品名item", novel.getNovelId()+"", "");
            ReportUtils.report("ZJ_C74");
            Intent intent = new Intent(context, NovelTitleActivity.class);
            try {
                String s = JsonUtils.getInstance().toJson(novel);
                intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
            } catch (Exception e) {
            }
            context.startActivity(intent);
        }
    }

    private void openBriefEditor() {
        logEvent("点击作品设置页面作品简介item", novel.getNovelId()+"", "");
        ReportUtils.report("ZJ_C73");
        Intent intent = new Intent(context, NovelBriefActivity.class);
        // The word limits are the first and second items of limitWords: from preCollectionIntro
        // for pre-collection novels, otherwise from intro. Without a config neither extra is sent.
        // The edited brief comes back through event 94210.
        if (novelAttr != null)
            intent.putExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MIN_LIMIT", novel.isPreCollection() ?
                    novelAttr.getPreCollectionIntro().getLimitWords().get(0) :
                    novelAttr.getIntro().getLimitWords().get(0));
        if (novelAttr != null)
            intent.putExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MAX_LIMIT", novel.isPreCollection() ?
                    novelAttr.getPreCollectionIntro().getLimitWords().get(1) :
                    novelAttr.getIntro().getLimitWords().get(1));
        try {
            String s = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    private void openPageMessageEditor() {
        logEvent("点击作品设置页面给读者的话item", novel.getNovelId()+"", "");
        ReportUtils.report("ZJ_C26");
        // Started without a result; the edited text returns through event 94211.
        Intent intent = new Intent(context, NovelPageMessageActivity.class);
        try {
            String s = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    private void openTypeSwitch() {
        // A type can only be chosen after a site is set. A site of -1 shows 请先选择首发平台 ("choose the
        // first-publish platform first").
        if (novel.getSite() != -1) {
            Intent intent = new Intent(context, NovelTypeSwitchActivity.class);
            try {
                String s = JsonUtils.getInstance().toJson(novel);
                intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
            } catch (Exception e) {
            }
            startActivityForResult(intent, 64);
        } else {
            ToastHelper.showToast("请先选择首发平台");
        }
    }

    private void refreshEditorGroup(boolean isReset) {

        // Nulled first, so openEditorGroup refuses to open with the previous site's groups while
        // the new ones load, or when no fetch starts.
        editorGroupList = null;

        if (novelAttr != null && novelAttr.getNovelGroup().getShow() == 1) {
            mScEditorGroup.setVisibility(View.VISIBLE);
            mViewEditorGroup.setVisibility(View.VISIBLE);

            // No fetch starts after a reset (category cleared) or while the parent category is
            // still -1, because no group list exists without a type. The row keeps the state
            // clearEditorGroup left.
            if (!isReset && novel.getCategoryParentId() != -1) {
                cancelRequests();
                addDisposable(RetrofitClient.getInstance().getNovelApi().getNovelGroupList(String.valueOf(novel.getWebsite()),
                        String.valueOf(novel.getCategoryParentId()), String.valueOf(novel.getCategory()))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                new Consumer<HttpResponse<EditorGroupBeanList>>() {
                                    @Override
                                    public void accept(HttpResponse<EditorGroupBeanList> editorGroupBeanListHttpResponse) throws Exception {
                                        editorGroupList = editorGroupBeanListHttpResponse.getResults();
                                        // A non-empty list turns the row on. The server's default
                                        // group, if any, is applied to both row and novel;
                                        // otherwise the user is asked to choose.
                                        if (editorGroupList.getGroupList() != null && editorGroupList.getGroupList().size() > 0) {
                                            mScEditorGroup.setEnabled(true);
                                            mScEditorGroup.setArrowVisible(true);
                                            if (editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup() != null) {
                                                mScEditorGroup.setText(editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup().getNovelGroupName());
                                                novel.setNovelGroup(editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup().getNovelGroup());
                                                novel.setNovelGroupName(editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup().getNovelGroupName());
                                            } else {
                                                resetEditorGroupHint();
                                            }
                                        } else {
                                            disableEditorGroup();
                                        }
                                    }
                                }, new ErrorCallback() {
                                    @Override
                                    public void onNetError(ExceptionHandler.NetException exception) {
                                        super.onNetError(exception);
                                        disableEditorGroup();
                                    }

                                    @Override
                                    public void onServerError(ServerException serverException) {
                                        disableEditorGroup();
                                    }
                                }
                        ));
            }
        } else {
            // A site whose config hides the group row also drops the stored group, so no group
            // from the old site stays attached.
            novel.setNovelGroupName("");
            novel.setNovelGroup("");
            mScEditorGroup.setText(novel.getNovelGroup());
            mScEditorGroup.setVisibility(View.GONE);
            mViewEditorGroup.setVisibility(View.GONE);
        }
        // Sale purpose follows the config. When shown, an unset value (0) defaults to 1 with 单订
        // ("single subscription"). When hidden, any value is reset to 0 with an empty name, for
        // example 2 becomes 0. These changes are local to novel; nothing here sends them.
        if (novelAttr != null && novelAttr.getSalePurpose().getShow() == 1) {
            if (novel.getSalePurpose() == 0) {
                mScBookSaleType.setVisibility(View.VISIBLE);
                novel.setSalePurpose(1);
                novel.setSalePurposeName("单订");
                mScBookSaleType.setText(novel.getSalePurposeName());
            }
        } else {
            if (novel.getSalePurpose() != 0) {
                mScBookSaleType.setVisibility(View.GONE);
                novel.setSalePurpose(0);
                novel.setSalePurposeName("");
            }
        }

    }

    private void onCategoryChanged(boolean isReset) {
        if (mScBookType.getRedPointVisible() == View.VISIBLE) {
            decrementWriteRedPoint();
        }
        mScBookType.setRedPointVisible(View.GONE);
        mScBookType.setText(novel.getCategory() != -1 ? novel.getCategoryName() : "");
        refreshNovelDetail();
        // The type row's red point and text are updated on every call, but only a reset refetches
        // the groups; with false the method stops after refreshNovelDetail.
        if (!isReset) {
            return;
        }
        // Drops the stale list and cancels pending requests before the fetch for the new category,
        // so a late response for the old category cannot repopulate the picker.
        editorGroupList = null;

        cancelRequests();
        addDisposable(RetrofitClient.getInstance().getNovelApi().getNovelGroupList(String.valueOf(novel.getWebsite()),
                String.valueOf(novel.getCategoryParentId()), String.valueOf(novel.getCategory()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<HttpResponse<EditorGroupBeanList>>() {
                            @Override
                            public void accept(HttpResponse<EditorGroupBeanList> editorGroupBeanListHttpResponse) throws Exception {
                                editorGroupList = editorGroupBeanListHttpResponse.getResults();
                                if (editorGroupList.getGroupList() != null && editorGroupList.getGroupList().size() > 0) {
                                    mScEditorGroup.setEnabled(true);
                                    mScEditorGroup.setArrowVisible(true);
                                    // A default group from this response is not written to the
                                    // row. refreshNovelDetail, started above, supplies the
                                    // server's group. Without a default, the hint asks the user to
                                    // choose.
                                    if (editorGroupBeanListHttpResponse.getResults().getDefaultNovelGroup() == null)
                                        resetEditorGroupHint();
                                } else {
                                    disableEditorGroup();
                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                disableEditorGroup();
                            }

                            @Override
                            public void onServerError(ServerException serverException) {
                                disableEditorGroup();
                            }
                        }
                ));
    }

    private void deleteNovel() {
        // The loading state is cleared on a network or server error and when the response code is not 2000.
        showLoading(false);
        // The novel id goes to removeNovel as a string; the response is handled by onDeleteResult.
        addDisposable(novelApi.removeNovel(novel.getNovelId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseHttpResponse -> onDeleteResult(baseHttpResponse),
                        new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                hideLoading();
                            }

                            @Override
                            public void onServerError(ServerException serverException) {
                                hideLoading();
                                ToastHelper.showToast(serverException.getMessage());
                            }
                        }));
    }

    private void onDeleteResult(ApiResult result) throws Exception {
        ToastHelper.showToast(result.getMessage());
        // On code 2000 the local record is deleted through the novel DAO first. After 1200 ms the
        // loading state is hidden, event 90113 is posted and the page finishes; the delay leaves
        // the success toast on screen before the page closes.
        if (result.getCode() == 2000) {
            novel.delete(App.getComponent().getNovelDao());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    EventBus.getDefault().post(new EventBusType<Object>(90113));
                    NovelSettingsActivity.this.finish();
                }
            }, 1200);
        } else {
            hideLoading();
        }
    }

    private void submitNovelSetting() {
        // Requests the hide through applyHide and routes the response to onSubmitResult, which
        // rebinds the row. Server errors only toast.
        addDisposable(RetrofitClient.getInstance().getNovelApi().applyHide(novel.getNovelId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hresponse -> onSubmitResult(hresponse),
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException serverException) {
                                ToastHelper.showToast(serverException.getMessage());
                            }
                        }));
    }

    private void openVolumeManage() {
        logEvent("点击作品设置页面分卷管理item", novel.getNovelId()+"", "");
        ReportUtils.report("ZJ_C06");
        // The novel goes to the volume screen as a JSON bundle; nothing comes back to this page.
        Intent intent = new Intent(context, VolumeManage2Activity.class);
        try {
            String s = JsonUtils.getInstance().toJson(novel);
            intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", s));
        } catch (Exception e) {
        }
        context.startActivity(intent);
    }

    /**
     * 封面设置
     */
    @OnClick(R.id.rl_book_cover_real_click)
    void setBookCover() {
        // Bound by ButterKnife to the cover's click area. It opens the cover-design web page with
        // CLOSE_ALL_WEB_PAGE set, and this page does not wait for a result.
        logEvent("点击作品设置页面封面设置", novel.getNovelId()+"", "");
        ReportUtils.report("ZJ_C65");
        Intent intent = new Intent(context, DesignCoverWebViewActivity.class);
        intent.putExtra("url", novel.getDesignCoverUrl());
        intent.putExtra("CLOSE_ALL_WEB_PAGE", true);//关闭所有的h5页面
        context.startActivity(intent);
    }

    /**
     * EventBus handler that dispatches on the event id. Ids not listed, including 90119 and 90113
     * that this page posts itself, are ignored, so its own broadcasts never loop back here.
     */
    public void onEventMainThread(EventBusType<Object> t) {
        switch (t.getId()) {
            case 28770:
                checkSignStatus();
                break;
            case 90115:
                onNovelStatusChanged(t);
                break;
            case 90121:
                novel = (Novel) t.getData();
                loadNovelStatus(novel);
                break;
            case 94209:
                onNovelTitleChanged(t);
                break;
            case 94210:
                // The red-point guard makes sure the counter drops only if this brief was still
                // counted. refreshNovelInfo then pulls the server's cover and temp flag.
                novel.setIntro((String) t.getData());
                mScBookBrief.setText(novel.getIntro());
                if (mScBookBrief.getRedPointVisible() == View.VISIBLE) {
                    decrementWriteRedPoint();
                }
                mScBookBrief.setRedPointVisible(View.GONE);
                refreshNovelInfo();
                break;
            case 94211:
                ReportUtils.report("ZJ_C26");
                novel.setPagemess((String) t.getData());
                mScBookPageMsg.setText((String) t.getData());
                break;
            case 196630:
                init(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a different page code for drafts; novel is checked for null here because
        // onResume also runs when onCreate could not read a novel.
        ReportUtils.report(novel != null && novel.getIsTempNovel() == 1 ? "ZJ_P_set_book_quick" : "ZJ_P_set_book");
    }
}
