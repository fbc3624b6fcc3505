/*
 * Shows and edits the settings of one novel: title, status, intro, reader message, first-publish
 * site, category, sale purpose, editor group, tags, volumes, cover and deletion. The novel arrives
 * as JSON in the launching intent. initViews then loads the novel's detail and a per-site
 * attribute config, and bindNovelViews and refreshViewVisibility use that config to decide which
 * rows are visible and clickable. Row clicks open picker or editor screens; picker results come
 * back through onActivityResult, and EventBus events are handled in onEventMainThread. Every Rx
 * subscription is kept in one CompositeDisposable, which group-list reloads clear and onDestroy
 * disposes.
 */
package com.app.activity.write.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.activity.web.DesignCoverWebViewActivity;
import com.app.activity.write.novel.novelBookStatus.NovelBookStatusGuideActivity;
import com.app.activity.write.volume.VolumeManage2Activity;
import com.app.application.App;
import com.app.author.booklabel.activity.BookLabelActivity;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.event.EventBusType;
import com.app.beans.write.EditorGroupBeanList;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelAttr;
import com.app.beans.write.NovelSite;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.NovelStatusOptionDialog;
import com.app.view.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import app.repository.BookRepository;
import app.api.NovelApi2;
import app.repository2.NovelRepository;
import app.login.params.BaseApi.ResultCallback;
import app.write.request.NovelApi;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelSettingsActivity extends ActivityBase implements View.OnClickListener {
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(com.ixlefen.allavo.R.id.container)
    ScrollView mContentContainer;
    @BindView(R.id.image_view)
    RoundCornerImageView mIvCoverReal;
    @BindView(R.id.rootview)
    RelativeLayout mRootView;
    @BindView(R.id.rl_book_cover_real)
    RelativeLayout mRlBookCoverReal;
    @BindView(R.id.iv_dialog_real)
    ImageView mIvDialogReal;
    @BindView(R.id.sc_book_name)
    SettingConfig mScBookName;
    @BindView(R.id.sc_book_status)
    SettingConfig mScBookStatus;
    @BindView(R.id.sc_book_brief)
    SettingConfig mScBookBrief;
    @BindView(R.id.v_book_brief)
    View mViewBookBrief;
    @BindView(R.id.sc_book_page_message)
    SettingConfig mScBookPageMsg;
    @BindView(R.id.v_book_page_message)
    View mViewBookPageMessage;
    @BindView(R.id.sc_book_first_publish)
    SettingConfig mScBookFirstPublish;
    @BindView(R.id.sc_book_type)
    SettingConfig mScBookType;
    @BindView(R.id.v_book_type)
    View mViewBookType;
    @BindView(R.id.sc_book_sale_type)
    SettingConfig mScBookSaleType;
    @BindView(R.id.sc_editor_group)
    SettingConfig mScEditorGroup;
    @BindView(R.id.v_editor_group)
    View mViewEditorGroup;
    @BindView(R.id.sc_book_volume_manage)
    SettingConfig mScBookVolumeManage;
    @BindView(R.id.v_book_volume_manage)
    View mViewBookVolumeManage;
    @BindView(R.id.iv_preview_collection)
    ImageView mIvPreviewCollection;
    @BindView(R.id.ll_delete_novel)
    LinearLayout llDeleteNovel;
    @BindView(R.id.ll_delete_layout)
    LinearLayout llDeleteLayout;
    @BindView(R.id.sc_book_label)
    SettingConfig mScBookLabel;
    @BindView(R.id.v_book_label)
    View mViewBookLabel;
    /**
     * Working copy of the novel being edited. It is replaced wholesale on several paths: the first
     * detail load in fetchNovelDetail, the type picker result, refreshNovelStatus, and events
     * 90115 and 90121. Other paths only patch single fields, so a reference taken before a
     * replacement can go stale.
     */
    Novel novel;
    private Context activityContext;
    /**
     * Created lazily by addDisposable; disposeSubscriptions only clears it so it stays usable,
     * while onDestroy disposes it for good.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * Rx-based repository used for field updates, deletion, the status guide and the attribute
     * config; every use is wrapped in addDisposable.
     */
    NovelRepository novelService;
    /**
     * Callback-based API used here only for getNovelDetail; its callbacks are not part of the
     * composite and are not cancelled by disposeSubscriptions.
     */
    NovelApi novelPresenter;

    /**
     * Attribute config entry for the novel's current site. Most visibility checks treat null as
     * hidden; the editor-group row in refreshViewVisibility is the exception and treats null as
     * shown.
     */
    NovelAttr novelAttr;
    /**
     * Raw attribute config last passed to applyAttrConfig: a JSON array whose elements are
     * themselves JSON strings, one NovelAttr per site. applySiteChange and the cover-refresh path
     * reparse it instead of fetching again. Empty means no config has been stored, and
     * applySiteChange then returns early.
     */
    String attrJson = "";
    /**
     * Editor groups for the current site and category, or null while unknown;
     * openEditorGroupPicker only opens the picker when this holds at least one group.
     */
    EditorGroupBeanList editorGroupList;
    /**
     * Starts true and is set true again when the detail request fails. It becomes false once a
     * config has been applied through fetchAttrConfig or the cover-refresh path. onBackPressed
     * only shows its prompts while it is false.
     */
    boolean isAttrSynced = true;
    /**
     * Created and shown by deleteNovel; dismissed by the result handler and by the network and
     * server error callbacks.
     */
    LoadingDialog loadingDialog;

    /**
     * Reloads the novel detail after the intro changes. Only the cover URL and the temporary flag
     * are taken from the response, and the full response is rebroadcast as event 90119; failures
     * are only printed.
     */
    private void refreshNovelInfo() {
        Logger.log("NovelSettingsActivity", "update novel info");
        HashMap<String, String> novelReq = new HashMap<>();
        novelReq.put("novelId", novel.getNovelId() + "");
        novelPresenter.getNovelDetail(novelReq, new ResultCallback<Novel>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Novel param) {
                ImageLoadUtils.loadCenterCropImage(param.getCoverUrl(), mIvCoverReal);
                novel.setCoverUrl(param.getCoverUrl());
                novel.setIsTempNovel(param.getIsTempNovel());
                // Rebroadcasts the server copy, not the local working copy, so listeners receive
                // the detail exactly as loaded.
                EventBus.getDefault().post(new EventBusType<>(90119, param));
            }
        });
    }


    /**
     * 修改作品的一个字段的网络请求
     *
     * @param params    请求参数
     * @param fieldName 更新的字段名
     * @param AfterUpdateNovel 请求成功后对更新值的赋值
     */
    private void updateNovelField(HashMap<String, String> params, final String fieldName, final Novel AfterUpdateNovel) {
        // Every single-field update in this class goes through submitBookStatus with the given
        // params. The result handler shows the server message and applies only the sale type
        // locally, then reloads the detail and the group. Server errors only show a toast.
        addDisposable(novelService.submitBookStatus(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    onSaveResult(fieldName, AfterUpdateNovel, param);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException ex) {
                        ToastHelper.showToast(ex.getMessage());
                    }
                }));
    }

    /**
     * Reloads the detail, then syncs the cover, the temporary flag and the editor group. The group
     * is taken from the server only while the type row shows text. An empty type row means the
     * category is unset (-1), so the group is cleared locally instead of adopting the server
     * value.
     */
    private void refreshNovelAndGroup() {
        HashMap<String, String> novelReq = new HashMap<>();
        novelReq.put("novelId", novel.getNovelId() + "");

        novelPresenter.getNovelDetail(novelReq, new ResultCallback<Novel>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Novel param) {
                ImageLoadUtils.loadCenterCropImage(param.getCoverUrl(), mIvCoverReal);
                novel.setCoverUrl(param.getCoverUrl());
                novel.setIsTempNovel(param.getIsTempNovel());
                if (MiscUtils.isEmptyOrNull(mScBookType.getText())) {
                    mScEditorGroup.setText("");
                    novel.setNovelGroup("");
                    novel.setNovelGroupName("");
                } else {
                    mScEditorGroup.setText(param.getNovelGroupName());
                    novel.setNovelGroup(param.getNovelGroup());
                    novel.setNovelGroupName(param.getNovelGroupName());
                }
                EventBus.getDefault().post(new EventBusType<>(90119, param));
            }
        });
    }

    /**
     * Applies a newly picked first-publish site. First it clears the site row's red point,
     * decrementing the stored count if the point was showing, and reloads the detail and group.
     */
    private void applySiteChange(NovelSite.SitesBean siteBean) {
        // 修改首发和类型,记录是否切换了类型
        if (mScBookFirstPublish.getRedPointVisible() == View.VISIBLE) {
            decrementRedPointCount();
        }
        mScBookFirstPublish.setRedPointVisible(View.GONE);
        refreshNovelAndGroup();
        boolean isSwitchType = false;
        // 站点在 1、5 与其他站点之间切换时，需要清除 分类、编辑组 的值
        if ((novel.getWebsite() == 1 || novel.getWebsite() == 5)
                && (siteBean.getSite() != 1 && siteBean.getSite() != 5)) {
            resetCategory();
            clearEditorGroup();
            isSwitchType = true;
        } else if ((novel.getWebsite() != 1 && novel.getWebsite() != 5)
                && (siteBean.getSite() == 1 || siteBean.getSite() == 5)) {
            resetCategory();
            clearEditorGroup();
            isSwitchType = true;
        }
        // Site, website and site name all take the picked site's id, so later lookups through
        // either getter agree.
        novel.setSiteName(siteBean.getSitename());
        novel.setSite(siteBean.getSite());
        novel.setWebsite(siteBean.getSite());
        mScBookFirstPublish.setText(novel.getSiteName());
        // A category reset above leaves -1, which shows as an empty type row; that empty text is
        // what onBackPressed and refreshNovelAndGroup test.
        mScBookType.setText(novel.getCategory() == -1 ? "" : novel.getCategoryName());

        // Without a stored config, the intro, reader-message, group and sale rows are left as they
        // were.
        if (MiscUtils.isEmptyOrNull(attrJson)) {
            return;
        }
        // Each element of the outer array is a JSON string that is parsed again into a NovelAttr.
        List<String> jsonList = GsonUtil.getGson().fromJson(attrJson, new TypeToken<List<String>>() {
        }.getType());
        List<NovelAttr> novelAttrList = new ArrayList<>();
        for (int i = 0; i < jsonList.size(); i++) {
            NovelAttr attr = GsonUtil.getGson().fromJson(jsonList.get(i), NovelAttr.class);
            novelAttrList.add(attr);
        }
        // Only the first entry whose site matches is used. With no match, novelAttr keeps the
        // previous site's entry and applyAttrVisibility is not called.
        for (int i = 0; i < novelAttrList.size(); i++) {
            if (novelAttrList.get(i).getSite() == novel.getSite()) {
                novelAttr = novelAttrList.get(i);
                // For the intro here, and for the reader message below, a field the new site does
                // not show is emptied in the local novel as well as hidden. Each divider view
                // follows its row's visibility.
                if (novelAttr != null && novelAttr.getIntro().getShow() == 1) {
                    mScBookBrief.setText(novel.getIntro());
                    mScBookBrief.setVisibility(View.VISIBLE);
                    mViewBookBrief.setVisibility(View.VISIBLE);
                } else {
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
                // Runs only after novelAttr points at the new site's entry, because
                // applyAttrVisibility reads that entry for the group and sale rows.
                applyAttrVisibility(isSwitchType);
                break;
            }
        }
    }

    /**
     * Reloads the detail and replaces the working novel with the response, then redraws the status
     * row; failures are ignored.
     */
    private void refreshNovelStatus(Novel requestedNovel) {
        HashMap<String, String> novelReq = new HashMap<>();
        novelReq.put("novelId", requestedNovel.getNovelId() + "");

        novelPresenter.getNovelDetail(novelReq, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel loadedNovel) {
                novel = loadedNovel;
                mScBookStatus.setText(loadedNovel.getStatusTextNew());
                // The arrow shows for statuses -1, 1, 10, 20, 30, 40 and 45. Statuses -1, 40 and
                // 45 use the status icon, and 1, 10, 20 and 30 use the chevron. Any other status
                // hides the arrow and keeps whatever icon was set before.
                mScBookStatus.setArrowVisible((novel.getStatusNew() == 30) || novel.getStatusNew() == 40 || novel.getStatusNew() == 10 ||
                        novel.getStatusNew() == 45 || novel.getStatusNew() == 20 || novel.getStatusNew() == -1 || novel.getStatusNew() == 1);

                switch (novel.getStatusNew()) {
                    case -1:
                    case 40:
                    case 45:
                        mScBookStatus.setIvArrow(R.drawable.novel_setting_status_icon);
                        break;
                    case 1:
                    case 10:
                    case 20:
                    case 30:
                        mScBookStatus.setIvArrow(R.drawable.ic_chevron_right_gray);
                        break;
                }
                novel.setIsTempNovel(loadedNovel.getIsTempNovel());
                EventBus.getDefault().post(new EventBusType<>(90119, loadedNovel));
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Handles event 94209, whose data must be a String. The local title and the name row are set
     * right after the detail request is issued, independent of its outcome. The response only
     * updates the cover and the temporary flag and is rebroadcast as 90119.
     */
    private void onTitleChanged(EventBusType<Object> eventBusType) {
        HashMap<String, String> novelReq = new HashMap<>();
        novelReq.put("novelId", novel.getNovelId() + "");
        novelPresenter.getNovelDetail(novelReq, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel loadedNovel) {
                ImageLoadUtils.loadCenterCropImage(loadedNovel.getCoverUrl(), mIvCoverReal);
                novel.setCoverUrl(loadedNovel.getCoverUrl());
                novel.setIsTempNovel(loadedNovel.getIsTempNovel());
                EventBus.getDefault().post(new EventBusType<>(90119, loadedNovel));
            }

            @Override
            public void onFail(Exception e) {

            }
        });
        novel.setTitle((String) eventBusType.getData());
        mScBookName.setText(novel.getTitle());
    }


    /**
     * 作品类型首发平台等标记点数 需要-1
     */
    private void decrementRedPointCount() {
        // Decrements the persisted WRITE_TAB_RED_POINT_COUNT, read with a default of 0. For
        // example, 3 becomes 2, and an absent value becomes -1 since no floor is applied. Callers
        // here guard it with a check that the red point being cleared was showing, or, for the
        // label row, that the shown flag was not yet stored.
        PerManager.Key key = PerManager.Key.WRITE_TAB_RED_POINT_COUNT;
        int count = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), 0);
        count--;
        PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), count);
    }

    /**
     * 选择作品类型之后调用
     *
     * @param isSwitchType 是否切换了类型
     */
    private void reloadCategoryAndGroups(boolean isSwitchType) {
        // 之前是没选的话，说明之前生成了标记数 需要减一
        if (mScBookType.getRedPointVisible() == View.VISIBLE) {
            decrementRedPointCount();
        }
        mScBookType.setRedPointVisible(View.GONE);
        // A category of -1 shows as an empty row. refreshNovelAndGroup, which runs next, relies on
        // that text to decide whether to clear the editor group.
        mScBookType.setText(novel.getCategory() == -1 ? "" : novel.getCategoryName());
        refreshNovelAndGroup();
        // Without a type switch the current group list stays. With one, the list is dropped first,
        // so the picker cannot open with the old category's groups while the new list loads.
        if (!isSwitchType) {
            return;
        }
        editorGroupList = null;
        // 切换分类   请求编辑组列表
        disposeSubscriptions();
        // The clear just before this request cancels every pending request added through
        // addDisposable, not only earlier group-list requests. A late response for the old
        // category therefore cannot overwrite this one.
        addDisposable(RetrofitClient.getInstance().getNovelApi()
                .getNovelGroupList(String.valueOf(novel.getWebsite()),
                        String.valueOf(novel.getCategoryParentId()),
                        String.valueOf(novel.getCategory()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<EditorGroupBeanList>>() {
                    @Override
                    public void accept(HttpResponse<EditorGroupBeanList> editorGroupList) throws Exception {
                        NovelSettingsActivity.this.editorGroupList = editorGroupList.getResults();
                        // A non-empty list enables the row and shows its arrow. A missing default
                        // group then blanks the choice under the select-group hint, while a
                        // present default is left unchanged here.
                        if (NovelSettingsActivity.this.editorGroupList.getGroupList() != null && NovelSettingsActivity.this.editorGroupList.getGroupList().size() > 0) {
                            mScEditorGroup.setEnabled(true);
                            mScEditorGroup.setArrowVisible(true);
                            // 切换分类  重新选择
                            if (editorGroupList.getResults().getDefaultNovelGroup() == null) {
                                resetEditorGroupHint();
                            }
                        } else {
                            // An empty or missing list, a network error and a server error all end
                            // in disableEditorGroup, which blanks and disables the row.
                            disableEditorGroup();
                        }
                    }
                }, new ApiErrorCallback(){

                    @Override
                    public void onNetError(ExceptionHandler.NetException ne) {
                        super.onNetError(ne);
                        disableEditorGroup();
                    }

                    @Override
                    public void onServerError(ServerException ex){
                        disableEditorGroup();
                    }

                }));
    }

    /**
     * Handles event 90115, whose data must be a Novel that replaces the working copy. The status
     * row is redrawn with the same arrow and icon rules as refreshNovelStatus.
     */
    private void onNovelUpdated(EventBusType<Object> data) {
        novel = (Novel) data.getData();
        mScBookStatus.setText(novel.getStatusTextNew());
        mScBookStatus.setArrowVisible((novel.getStatusNew() == 30) || novel.getStatusNew() == 40 || novel.getStatusNew() == 10 ||
                novel.getStatusNew() == 45 || novel.getStatusNew() == 20 || novel.getStatusNew() == -1 || novel.getStatusNew() == 1);

        switch (novel.getStatusNew()) {
            case -1:
            case 40:
            case 45:
                mScBookStatus.setIvArrow(R.drawable.novel_setting_status_icon);
                break;
            case 1:
            case 10:
            case 20:
            case 30:
                mScBookStatus.setIvArrow(R.drawable.ic_chevron_right_gray);
                break;
        }
        // 重新获取作品信息并通知其他页面
        HashMap<String, String> novelReq = new HashMap<>();
        novelReq.put("novelId", novel.getNovelId() + "");

        // The follow-up detail request only copies the temporary flag and rebroadcasts the
        // response as 90119; failures are ignored.
        novelPresenter.getNovelDetail(novelReq, new ResultCallback<Novel>() {
            @Override
            public void onSuccess(Novel param) {
                novel.setIsTempNovel(param.getIsTempNovel());
                EventBus.getDefault().post(new EventBusType<>(90119, param));
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * 删除作品
     */
    private void deleteNovel() {
        // Shows a loading dialog, then asks the repository to remove the novel by id;
        // onDeleteResult decides success from the result code.
        loadingDialog = new LoadingDialog(activityContext);
        loadingDialog.show();
        addDisposable(novelService.removeNovel(novel.getNovelId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    onDeleteResult(result);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException ne) {
                        super.onNetError(ne);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onServerError(ServerException ex) {
                        loadingDialog.dismiss();
                        ToastHelper.showToast(ex.getMessage());
                    }
                }));
    }

    /**
     * 获取全局设置的 根据站点来显示或者隐藏视图
     *
     * @param switchType 是否切换了类型
     */
    private void applyAttrVisibility(boolean switchType) {
        // Drops the cached group list first, so the group picker stays closed until a new list
        // arrives.
        editorGroupList = null;
        // The group list is requested only when the site shows groups, no type switch happened and
        // a category parent is set (not -1). After a switch, the list is loaded from
        // reloadCategoryAndGroups once a new type comes back from the type picker.
        if (novelAttr != null && novelAttr.getNovelGroup().getShow() == 1) {
            mScEditorGroup.setVisibility(View.VISIBLE);
            mViewEditorGroup.setVisibility(View.VISIBLE);
            if (!switchType && novel.getCategoryParentId() != -1) {
                // 请求编辑组列表
                disposeSubscriptions();
                // As in reloadCategoryAndGroups, the preceding clear cancels all pending requests
                // before this one is added.
                addDisposable(RetrofitClient.getInstance().getNovelApi()
                        .getNovelGroupList(String.valueOf(novel.getWebsite()),
                                String.valueOf(novel.getCategoryParentId()),
                                String.valueOf(novel.getCategory()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HttpResponse<EditorGroupBeanList>>() {
                            @Override
                            public void accept(HttpResponse<EditorGroupBeanList> editorGroupList) throws Exception {
                                NovelSettingsActivity.this.editorGroupList = editorGroupList.getResults();
                                if (NovelSettingsActivity.this.editorGroupList.getGroupList() != null && NovelSettingsActivity.this.editorGroupList.getGroupList().size() > 0) {
                                    mScEditorGroup.setEnabled(true);
                                    mScEditorGroup.setArrowVisible(true);
                                    // 有默认编辑组时显示服务端的默认选项，否则显示“请选择编辑组”
                                    if (editorGroupList.getResults().getDefaultNovelGroup() != null) {
                                        // The default group is written to both the row and the
                                        // local novel, so onBackPressed sees a non-empty group.
                                        mScEditorGroup.setText(editorGroupList.getResults().getDefaultNovelGroup().getNovelGroupName());
                                        novel.setNovelGroup(editorGroupList.getResults().getDefaultNovelGroup().getNovelGroup());
                                        novel.setNovelGroupName(editorGroupList.getResults().getDefaultNovelGroup().getNovelGroupName());

                                    } else {
                                        resetEditorGroupHint();
                                    }
                                } else {
                                    disableEditorGroup();
                                }
                            }
                        }, new ApiErrorCallback(){
                            @Override
                            public void onNetError(ExceptionHandler.NetException ne){
                                super.onNetError(ne);
                                disableEditorGroup();
                            }

                            @Override
                            public void onServerError(ServerException ne) {
                                disableEditorGroup();
                            }

                        }));
            }
        } else {
            // When the site hides groups, the local group is emptied and the row is hidden; the
            // row's text is set from the now-empty group.
            novel.setNovelGroupName("");
            novel.setNovelGroup("");
            mScEditorGroup.setText(novel.getNovelGroup());
            mScEditorGroup.setVisibility(View.GONE);
            mViewEditorGroup.setVisibility(View.GONE);
        }
        // On a site that shows sale purpose, an unset value (0) defaults to 1 with its label. On a
        // site that hides it, a set value is reset to 0. Row visibility only changes inside these
        // branches: for example, a shown field with purpose already 2 leaves the row untouched.
        if (novelAttr != null && novelAttr.getSalePurpose().getShow() == 1) {
            if (novel.getSalePurpose() == 0) {
                // 默认选中单订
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

    /**
     * Works in two modes. With false (the first load from initViews), the response replaces the
     * working novel and the config is fetched for its site. With true (event 196630), only tag,
     * cover and temporary fields are copied, the response is rebroadcast as 90119 and the stored
     * attrJson is reapplied. A null response does nothing.
     */
    private void fetchNovelDetail(final boolean isRefreshCover) {
        HashMap<String, String> novelReq = new HashMap<>();
        novelReq.put("novelId", novel.getNovelId() + "");

        novelPresenter.getNovelDetail(novelReq, new ResultCallback<Novel>() {
            @Override
            public void onFail(Exception e) {
                // On failure, the persisted NOVEL_ATTR_CONF copy is bound by website rather than
                // site. isAttrSynced is set true, so onBackPressed shows no prompt afterwards.
                String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                applyAttrConfig(json, novel.getWebsite());
                isAttrSynced = true;
            }

            @Override
            public void onSuccess(Novel param) {
                if (param != null) {
                    novel.setCanSetTag(param.isCanSetTag());
                    novel.setNovelTagNum(param.getNovelTagNum());
                    if (isRefreshCover) {
                        novel.setCoverUrl(param.getCoverUrl());
                        novel.setIsTempNovel(param.getIsTempNovel());
                        EventBus.getDefault().post(new EventBusType<>(90119, param));
                        // Uses getSite(); an empty attrJson makes applyAttrConfig bind with no
                        // entry.
                        applyAttrConfig(attrJson, novel.getSite());
                        isAttrSynced = false;
                    } else {
                        novel = param;
                        fetchAttrConfig(novel.getSite());
                    }
                }
            }
        });
    }


    /**
     * Fetches the status guide for the novel; onStatusGuideResult then uses the guide's status to
     * choose between the option dialog and a plain status reload. Server errors show their message
     * through showToastWithDuration.
     */
    private void requestStatusGuide(final Novel requestedNovel) {
        addDisposable(novelService.getBookStatusGuide(String.valueOf(requestedNovel.getNovelId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(guide -> {
                    onStatusGuideResult(requestedNovel, guide);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException ex) {
                        ToastHelper.showToastWithDuration(ex.getMessage(), 64);
                    }
                }));
    }


    /**
     * Binds the config-dependent parts of the screen from the working novel and one config entry,
     * then calls refreshViewVisibility. A null entry keeps the previous novelAttr rather than
     * clearing it.
     */
    private void bindNovelViews(NovelAttr data) {
        if (data != null) {
            novelAttr = data;
        }
        mIvDialogReal.setVisibility(View.GONE);
        mIvPreviewCollection.setVisibility(novel.isPreCollection() ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadCenterCropImage(novel.getCoverUrl(), mIvCoverReal);
        mScBookName.setText(novel.getTitle());
        // The intro row is always shown when getIsfinelayout() is 2 or the novel is not temporary.
        // Only temporary novels with another isfinelayout value depend on the site config.
        if (novel.getIsfinelayout() == 2 || novel.getIsTempNovel() != 1) {
            mScBookBrief.setText(novel.getIntro());
            mScBookBrief.setVisibility(View.VISIBLE);
            mViewBookBrief.setVisibility(View.VISIBLE);
        } else {
            if (novelAttr != null && novelAttr.getIntro().getShow() == 1) {
                mScBookBrief.setText(novel.getIntro());
                mScBookBrief.setVisibility(View.VISIBLE);
                mViewBookBrief.setVisibility(View.VISIBLE);
            } else {
                mScBookBrief.setVisibility(View.GONE);
                mViewBookBrief.setVisibility(View.GONE);
            }
        }
        // The intro red point marks an empty intro; event 94210 turns it off when a new intro
        // arrives.
        mScBookBrief.setRedPointVisible(MiscUtils.isEmptyOrNull(novel.getIntro()) ? View.VISIBLE : View.GONE);
        if (novelAttr != null && novelAttr.getPagemess().getShow() == 1) {
            mScBookPageMsg.setText(novel.getPagemess());
            mScBookPageMsg.setVisibility(View.VISIBLE);
            mViewBookPageMessage.setVisibility(View.VISIBLE);
        } else {
            mScBookPageMsg.setVisibility(View.GONE);
            mViewBookPageMessage.setVisibility(View.GONE);
        }
        mScBookFirstPublish.setText(novel.getSiteName());
        mScBookType.setText(novel.getCategory() == -1 ? "" : novel.getCategoryName());
        // Site -1 and category -1 mean unset, and each shows its own row's red point.
        mScBookFirstPublish.setRedPointVisible(novel.getSite() == -1 ? View.VISIBLE : View.GONE);
        mScBookType.setRedPointVisible(novel.getCategory() == -1 ? View.VISIBLE : View.GONE);
        refreshViewVisibility();
    }

    /**
     * 根据作品属性配置刷新各项的显示与可点击状态
     */
    private void refreshViewVisibility() {
        // 销售意向
        if (novelAttr != null && novelAttr.getSalePurpose().getShow() == 1) {
            // The sale row's text comes from the novel's stored sale-purpose name; the row is
            // hidden when the config is missing or does not show the field.
            mScBookSaleType.setVisibility(View.VISIBLE);
            mScBookSaleType.setText(novel.getSalePurposeName());
        } else {
            mScBookSaleType.setVisibility(View.GONE);
        }
        // Unlike the other rows, the group row is shown when there is no config or the config has
        // no group entry; only an explicit show value other than 1 hides it.
        if (novelAttr == null || novelAttr.getNovelGroup() == null || novelAttr.getNovelGroup().getShow() == 1) {
            mScEditorGroup.setText(novel.getNovelGroupName());
            mScEditorGroup.setVisibility(View.VISIBLE);
            mViewEditorGroup.setVisibility(View.VISIBLE);
        } else {
            mScEditorGroup.setVisibility(View.GONE);
            mViewEditorGroup.setVisibility(View.GONE);
        }
        updateLabelView();
        // Delete is offered for deletable or temporary novels; otherwise the row is hidden and its
        // listener removed.
        llDeleteLayout.setVisibility((novel.getIsCanDeleteNovel() == 1 || novel.getIsTempNovel() == 1) ? View.VISIBLE : View.GONE);
        llDeleteNovel.setOnClickListener((novel.getIsCanDeleteNovel() == 1 || novel.getIsTempNovel() == 1) ? this : null);
        // 作品不可编辑时禁止修改
        boolean isCanChangeWorks = novel.getIsCanEditNovel() == 1 || novel.getIsTempNovel() == 1;
        // Site, type, sale and group rows lose both their arrow and their click listener unless
        // the novel is editable or temporary.
        mScBookFirstPublish.setArrowVisible(isCanChangeWorks);
        mScBookType.setArrowVisible(isCanChangeWorks);
        mScBookSaleType.setArrowVisible(isCanChangeWorks);
        mScEditorGroup.setArrowVisible(isCanChangeWorks);
        mScBookFirstPublish.setOnClickListener(isCanChangeWorks ? this : null);
        mScBookSaleType.setOnClickListener(isCanChangeWorks ? this : null);
        mScBookType.setOnClickListener(isCanChangeWorks ? this : null);
        mScEditorGroup.setOnClickListener(isCanChangeWorks ? this : null);
    }


    /**
     * Sets up the rows that do not depend on the site config and starts the group-list request for
     * the novel's current site and category. It then calls fetchNovelDetail(false), which leads to
     * the config-dependent binding.
     */
    private void initViews() {
        mScBookName.setText(novel.getTitle());

        mScBookStatus.setText(novel.getStatusTextNew());
        mScBookStatus.setArrowVisible((novel.getStatusNew() == 30) || novel.getStatusNew() == 40 || novel.getStatusNew() == 10 ||
                novel.getStatusNew() == 45 || novel.getStatusNew() == 20 || novel.getStatusNew() == -1 || novel.getStatusNew() == 1);
        switch (novel.getStatusNew()) {
            case 1:
            case 10:
            case 20:
            case 30:
                mScBookStatus.setIvArrow(R.drawable.ic_chevron_right_gray);
                break;
            case -1:
            case 40:
            case 45:
                mScBookStatus.setIvArrow(R.drawable.novel_setting_status_icon);
                break;
        }

        mScBookStatus.setOnClickListener(this);
        mScBookName.setOnClickListener(this);
        mScBookBrief.setOnClickListener(this);
        mScBookPageMsg.setOnClickListener(this);
        mScBookVolumeManage.setOnClickListener(this);
        mIvDialogReal.setVisibility(View.GONE);
        mIvPreviewCollection.setVisibility(novel.isPreCollection() ? View.VISIBLE : View.GONE);

        disposeSubscriptions();
        // The response is only stored here; both error callbacks leave editorGroupList null, so
        // the group picker stays closed.
        addDisposable(RetrofitClient.getInstance().getNovelApi()
                .getNovelGroupList(String.valueOf(novel.getWebsite()),
                        String.valueOf(novel.getCategoryParentId()),
                        String.valueOf(novel.getCategory()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<EditorGroupBeanList>>() {
                    @Override
                    public void accept(HttpResponse<EditorGroupBeanList> editorGroupList) throws Exception {
                        NovelSettingsActivity.this.editorGroupList = editorGroupList.getResults();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException ne) {
                        super.onNetError(ne);
                    }

                    @Override
                    public void onServerError(ServerException ne) {

                    }
                }));
        fetchNovelDetail(false);
    }

    /**
     * For temporary novels only, shows the type row's red point and increments the stored count,
     * the counterpart of decrementRedPointCount; for example, 2 becomes 3.
     */
    private void markTempNovelRedPoint() {
        if (novel.getIsTempNovel() == 1) {
            mScBookType.setRedPointVisible(View.VISIBLE);
            PerManager.Key key = PerManager.Key.WRITE_TAB_RED_POINT_COUNT;
            int count = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), 0);
            count++;
            PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), count);
        }
    }

    /**
     * A code of 2000 counts as success: the local record is deleted through the novel DAO. Then,
     * after 1200 ms on a Handler bound to the main looper, the dialog closes, event 90113 is
     * posted and the screen finishes. Any other code only closes the dialog; the server message is
     * shown in both cases.
     */
    private void onDeleteResult(ApiResult data) throws Exception {
        ToastHelper.showToast(data.getMessage());
        if (data.getCode() == 2000) {
            novel.delete(App.getComponent().getNovelDao());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    EventBus.getDefault().post(new EventBusType<>(90113));
                    finish();
                }
            }, 1200);
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * The guide's own status decides the outcome. -1, 40 and 45 show an option dialog bound to the
     * novel and the guide; any other value just reloads the status row.
     */
    private void onStatusGuideResult(Novel requestedNovel, BookStatusGuideBean guide) throws Exception {
        int statusNew = guide.getStatusNew();
        switch (statusNew) {
            case -1:
            case 40:
            case 45:
                NovelStatusOptionDialog optionDialog = new NovelStatusOptionDialog(activityContext);
                optionDialog.bindStatus(requestedNovel, guide);
                optionDialog.show();
                break;
            default:
                refreshNovelStatus(requestedNovel);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Shows the server message for every field and applies the returned value locally only for
     * saletype (name, code and row text). Detail and group are reloaded for any field, so a
     * novelGroup update reaches the row only through refreshNovelAndGroup.
     */
    private void onSaveResult(final String fieldName, final Novel AfterUpdateNovel, ApiResult data) throws Exception {
        ToastHelper.showToast(data.getMessage());
        switch (fieldName) {
            case "saletype":
                novel.setSalePurposeName(AfterUpdateNovel.getSalePurposeName());
                novel.setSalePurpose(AfterUpdateNovel.getSalePurpose());
                mScBookSaleType.setText(AfterUpdateNovel.getSalePurposeName());
                break;
        }
        refreshNovelAndGroup();
    }

    /**
     * Passes word limits only when a config is present: element 0 is the minimum and element 1 the
     * maximum. They come from the pre-collection intro entry when isPreCollection() is true, and
     * from the intro entry otherwise. The novel itself goes along as JSON.
     */
    private void openBriefEditor() {
        logEvent("点击作品设置页面作品简介item", novel.getNovelId() + "", "");
        EventTracker.trackClick("ZJ_C73");
        Intent i = new Intent(activityContext, NovelBriefActivity.class);
        if (novelAttr != null) {
            i.putExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MIN_LIMIT", novel.isPreCollection() ? (Serializable) novelAttr.getPreCollectionIntro().getLimitWords().get(0) : (Serializable) novelAttr.getIntro().getLimitWords().get(0));
            i.putExtra("NovelBriefActivity.BOOK_BRIEF_WORD_MAX_LIMIT", novel.isPreCollection() ? (Serializable) novelAttr.getPreCollectionIntro().getLimitWords().get(1) : (Serializable) novelAttr.getIntro().getLimitWords().get(1));
        }
        i.putExtra("NOVEL", GsonUtil.getGson().toJson(novel));
        activityContext.startActivity(i);
    }

    private void openTitleEditor() {
        logEvent("点击作品设置页面作品名item", novel.getNovelId() + "", "");
        EventTracker.trackClick("ZJ_C74");
        // The title editor receives the whole working novel as JSON under NOVEL.
        Intent i = new Intent(activityContext, NovelTitleActivity.class);
        i.putExtra("NOVEL", GsonUtil.getGson().toJson(novel));
        activityContext.startActivity(i);
    }

    private void openPageMessageEditor() {
        logEvent("点击作品设置页面给读者的话item", novel.getNovelId() + "", "");
        EventTracker.trackClick("ZJ_C26");
        Intent i = new Intent(activityContext, NovelPageMessageActivity.class);
        i.putExtra("NOVEL", GsonUtil.getGson().toJson(novel));
        activityContext.startActivity(i);
    }

    /**
     * Statuses 1, 10, 20 and 30 open the guide screen directly with entrance path 2. Statuses -1,
     * 40 and 45 first ask the server for a guide. Any other status does nothing.
     */
    private void openStatusEditor() {
        logEvent("点击作品设置页面作品状态item", novel.getNovelId() + "", "");
        switch (novel.getStatusNew()) {
            case 1:
            case 10:
            case 20:
            case 30:
                Intent intent = new Intent(activityContext, NovelBookStatusGuideActivity.class);
                intent.putExtra("NovelBookStatusGuideActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                intent.putExtra("ENTRANCE_PATH", 2);
                startActivity(intent);
                break;
            case -1:
            case 40:
            case 45:
                requestStatusGuide(novel);
                break;
        }
    }

    /**
     * 分卷管理
     */
    private void openVolumeManage() {
        logEvent("点击作品设置页面分卷管理item", novel.getNovelId() + "", "");
        EventTracker.trackClick("ZJ_C06");
        Intent intent = new Intent(activityContext, VolumeManage2Activity.class);
        intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        activityContext.startActivity(intent);
    }

    /**
     * 设置作品标签*
     **/
    private void updateLabelView() {
        // The label row appears only when tags may be set. Its text reads 共3个标签 for three tags and
        // 待选择 for none. Its red point stays until the HAS_SHOW_BOOK_LABEL_RED_POINT flag is stored
        // by the first click.
        if (novel.isCanSetTag()) {
            mViewBookLabel.setVisibility(View.VISIBLE);
            mScBookLabel.setVisibility(View.VISIBLE);
            String text = novel.getNovelTagNum() > 0 ? String.format("共%d个标签", novel.getNovelTagNum()) : "待选择";
            mScBookLabel.setText(text);
            boolean isShowed = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), false);
            mScBookLabel.setRedPointVisible(isShowed ? View.GONE : View.VISIBLE);
            mScBookLabel.setOnClickListener(this);
        } else {
            mScBookLabel.setVisibility(View.GONE);
            mViewBookLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 打开编辑组选择器
     */
    private void openEditorGroupPicker() {
        EventTracker.trackClick("ZJ_C169");
        // Without a loaded, non-empty group list, the click only records the tracking event; this
        // also applies to the button in onBackPressed's group prompt.
        if (editorGroupList != null && editorGroupList.getGroupList() != null && editorGroupList.getGroupList().size() > 0) {
            Intent intent = new Intent(activityContext, NovelEditorGroupActivity.class);
            intent.putExtra("EDITOR", GsonUtil.getGson().toJson(editorGroupList));
            // 传入当前编辑组作为默认选中项
            intent.putExtra("DEFAULT_SELECTED", novel.getNovelGroup());
            // The picked group comes back through onActivityResult under SELECT_NOVELGROUP_REQUEST
            // as the SELECTED_EDITOR extra.
            this.startActivityForResult(intent, NovelSettingsActivity.SELECT_NOVELGROUP_REQUEST);
        }
    }

    private void openSaleTypePicker() {
        Intent aintent = new Intent(activityContext, NovelSaleTypeActivity.class);
        aintent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel));
        // The sale picker receives the novel as JSON, and onActivityResult reads an edited novel
        // back under NOVEL_KEY.
        startActivityForResult(aintent, NovelSettingsActivity.SELECT_SALETYPE_REQUEST);
    }

    private void openSitePicker() {
        Intent intent = new Intent(activityContext, NovelSiteSwitchActivity.class);
        // Sends the current website as the default selection, together with the isfinelayout value
        // and the id. The picked site is read back as a SitesBean JSON under SELECT_SITE_KEY.
        intent.putExtra(DEFAULT_SITE, novel.getWebsite());
        intent.putExtra(IS_FINE_LAYOUT_KEY, novel.getIsfinelayout());
        intent.putExtra("NOVEL_ID", novel.getNovelId());
        startActivityForResult(intent, SELECT_SITE_REQUEST);
    }


    private void openTypePicker() {
        // A site of -1 means none is chosen; the type picker stays blocked until one is, with a
        // toast asking for the first-publish platform.
        if (novel.getSite() != -1) {
            Intent intent = new Intent(activityContext, NovelTypeSwitchActivity.class);
            intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel));
            this.startActivityForResult(intent, NovelSettingsActivity.SELECT_TYPE_REQUEST);
        } else {
            ToastHelper.showToast("请先选择首发平台");
        }
    }


    /**
     * Creates the composite on first use; once onDestroy has disposed it, RxJava disposes any
     * further addition immediately.
     */
    protected void addDisposable(Disposable subscription) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscription);
    }

    /**
     * Used when the category is reset. Blanks the group in the row and the local novel, shows the
     * select-type-first hint, disables the row and hides its arrow.
     */
    void clearEditorGroup() {
        mScEditorGroup.setHint("请先选择作品类型");
        mScEditorGroup.setText("");
        novel.setNovelGroup("");
        novel.setNovelGroupName("");
        mScEditorGroup.setEnabled(false);
        mScEditorGroup.setArrowVisible(false);
    }

    /**
     * Fetches the config and binds it for the given site; on a network or server error, the
     * persisted NOVEL_ATTR_CONF copy is bound instead. The success path and both error paths set
     * isAttrSynced to false.
     */
    public void fetchAttrConfig(final int site) {
        addDisposable(novelService.fetchNovelAttrConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String descriInfo) throws Exception {
                        applyAttrConfig(descriInfo, site);
                        isAttrSynced = false;
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException ne) {
                        String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                                PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                        applyAttrConfig(json, site);
                        isAttrSynced = false;
                    }

                    @Override
                    public void onServerError(ServerException ex) {
                        String json = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "");
                        applyAttrConfig(json, site);
                        isAttrSynced = false;
                    }


                }));
    }

    /**
     * 解析作品属性配置，按站点绑定视图
     */
    public void applyAttrConfig(String attrConf, int site) {
        // An empty config binds with no entry and leaves attrJson unchanged. Otherwise the config
        // is stored, parsed, and the first entry for the site is bound. For example, with entries
        // for sites 1, 3 and 5, site 3 binds the second entry. If nothing matches, nothing is
        // bound and the screen keeps its earlier state.
        if (MiscUtils.isEmptyOrNull(attrConf)) {
            bindNovelViews(null);
        } else {
            attrJson = attrConf;
            List<String> jsonList = GsonUtil.getGson().fromJson(attrJson, new TypeToken<List<String>>() {
            }.getType());
            if (!jsonList.isEmpty() && jsonList.size() > 0) {
                List<NovelAttr> novelAttrList = new ArrayList<>();
                for (int i = 0; i < jsonList.size(); i++) {
                    NovelAttr attr = GsonUtil.getGson().fromJson(jsonList.get(i), NovelAttr.class);
                    novelAttrList.add(attr);
                }
                for (int i = 0; i < novelAttrList.size(); i++) {
                    if (novelAttrList.get(i).getSite() == site) {
                        Logger.log("Presenter", "index =" + i);
                        bindNovelViews(novelAttrList.get(i));
                        break;
                    }
                }
            } else {
                bindNovelViews(null);
            }
        }
    }

    void resetCategory() {
        // Marks the type red point for temporary novels, then stores -1 in both category and
        // parent. -1 empties the type row, and as the parent id it stops applyAttrVisibility from
        // requesting groups.
        markTempNovelRedPoint();
        novel.setCategoryName("");
        novel.setCategory(-1);
        novel.setCategoryParentId(-1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_SITE_REQUEST:
                    String siteS = data.getStringExtra(SELECT_SITE_KEY);
                    NovelSite.SitesBean siteBean = GsonUtil.getGson().fromJson(siteS, NovelSite.SitesBean.class);
                    // The site result counts as a change only when its id differs from the current
                    // website; picking the same site leaves everything as it is.
                    boolean isChanged = siteBean.getSite() != novel.getWebsite();
                    if (isChanged) {
                        applySiteChange(siteBean);
                    }
                    break;
                case SELECT_TYPE_REQUEST:
                    // 在类型选择页面选择了类型
                    String json = data.getStringExtra(NOVEL_KEY);
                    // The type picker returns a whole novel, which replaces the working copy; the
                    // groups are then reloaded as a type switch.
                    novel = GsonUtil.getGson().fromJson(json, Novel.class);
                    reloadCategoryAndGroups(true);
                    break;
                case SELECT_NOVELGROUP_REQUEST:
                    // This temporary novel carries only the picked group; onSaveResult does not
                    // read it for the novelGroup field.
                    Novel tempNovel = new Novel();
                    tempNovel.setNovelGroup(data.getStringExtra(SELECTED_EDITOR));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("novelId", novel.getNovelId() + "");
                    params.put("novelGroup", data.getStringExtra(SELECTED_EDITOR));
                    updateNovelField(params, "novelGroup", tempNovel);
                    break;
                case SELECT_SALETYPE_REQUEST:
                    String novelJson = data.getStringExtra(NOVEL_KEY);
                    // Sale purpose is sent from the returned novel, whose name and code
                    // onSaveResult copies on success.
                    Novel returnedNovel = GsonUtil.getGson().fromJson(novelJson, Novel.class);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("novelId", returnedNovel.getNovelId() + "");
                    param.put("saletype", returnedNovel.getSalePurpose() + "");
                    updateNovelField(param, "saletype", returnedNovel);
                    break;
                case ADD_LABEL_REQUEST:
                    // A missing label_count falls back to the current tag count; only the row text
                    // changes, and the local tag count is not updated.
                    int label_count = data.getIntExtra("label_count", novel.getNovelTagNum());
                    String donetext = label_count > 0 ? String.format("共%d个标签", label_count) : "待选择";
                    mScBookLabel.setText(donetext);
                    break;


            }
        }
    }

    /**
     * Blanks the group in the row and the local novel and shows the select-group hint; the row's
     * enabled state and arrow are left as they were.
     */
    void resetEditorGroupHint() {
        mScEditorGroup.setHint("请选择编辑组");
        mScEditorGroup.setText("");
        novel.setNovelGroup("");
        novel.setNovelGroupName("");
    }

    /**
     * 编辑组列表为空或编辑组接口请求失败时调用：清空编辑组并禁用
     */
    void disableEditorGroup() {
        // Same reset, then the row is disabled; the arrow is not touched here.
        resetEditorGroupHint();
        mScEditorGroup.setEnabled(false);
    }

    /**
     * Request codes for the pickers; they must stay distinct because onActivityResult switches on
     * them.
     */
    private static final int SELECT_SITE_REQUEST = 1;
    private static final String SELECT_SITE_KEY = "SELECT_SITE";
    private static final int SELECT_TYPE_REQUEST = 64;
    private static final String NOVEL_KEY = "NOVEL_KEY";
    private static final int SELECT_SALETYPE_REQUEST = 66;
    private static final int SELECT_NOVELGROUP_REQUEST = 67;
    private static final int ADD_LABEL_REQUEST = 153;
    private static final String SELECTED_EDITOR = "SELECTED_EDITOR";
    private static final String DEFAULT_SITE = "DEFAULT_SITE";
    private static final String IS_FINE_LAYOUT_KEY = "IS_FINE_LAYOUT";

    @Override
    public void onBackPressed() {
        // 修改首发平台或类型后未重新设置作品类型或编辑分组时，弹出提示框
        if (novel.getIsTempNovel() != 1 && MiscUtils.isEmptyOrNull(mScBookType.getText()) && !isAttrSynced) {
            // Applies only to non-temporary novels after a config was applied. An empty type row
            // triggers this prompt first; otherwise an empty group on a site that shows groups
            // triggers the second. Neither dialog can be cancelled, and its only button opens the
            // matching picker instead of leaving, so the screen stays open until the condition
            // clears.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activityContext);
            builder.content("您已更改作品首发平台，请重新设置作品类型");
            builder.contentColor(activityContext.getResources().getColor(R.color.gray_6));
            builder.negativeText("去设置");
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    openTypePicker();
                }
            });
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.show();
        } else if (novel.getIsTempNovel() != 1 && TextUtils.isEmpty(novel.getNovelGroup()) && !isAttrSynced && novelAttr != null && novelAttr.getNovelGroup().getShow() == 1) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activityContext);
            builder.content("您已更改作品类型，请重新设置编辑分组。");
            builder.contentColor(activityContext.getResources().getColor(R.color.gray_6));
            builder.negativeText("去设置");
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    openEditorGroupPicker();
                }
            });
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; rows whose listener was removed in refreshViewVisibility or
        // updateLabelView never reach this method.
        switch (v.getId()) {
            case R.id.sc_book_status:
                openStatusEditor();
                break;
            case R.id.sc_book_brief:
                openBriefEditor();
                break;
            case R.id.sc_book_name:
                openTitleEditor();
                break;
            case R.id.sc_book_page_message:
                openPageMessageEditor();
                break;
            case R.id.sc_book_first_publish:
                logEvent("点击作品设置页面首发平台item", novel.getNovelId() + "", "");
                EventTracker.trackClick("ZJ_C68");
                openSitePicker();
                break;
            case R.id.sc_book_type:
                logEvent("点击作品设置页面作品类型item", novel.getNovelId() + "", "");
                EventTracker.trackClick("ZJ_C69");
                openTypePicker();
                break;
            case R.id.sc_editor_group:
                openEditorGroupPicker();
                break;
            case R.id.sc_book_sale_type:
                logEvent("点击作品设置页面销售意向item", novel.getNovelId() + "", "");
                EventTracker.trackClick("ZJ_C71");
                openSaleTypePicker();
                break;
            case R.id.sc_book_volume_manage:
                openVolumeManage();
                break;
            case R.id.ll_delete_novel:
                logEvent("点击作品设置页面删除作品按钮", novel.getNovelId() + "", "");
                EventTracker.trackClick("ZJ_C86");
                // Deletion only starts from the positive button; the negative button just closes
                // the dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activityContext);

                builder.title("确认删除作品");
                builder.content("一旦删除，将无法恢复");
                builder.negativeText(R.string.cancel);
                builder.positiveText(R.string.delete);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventTracker.trackClick("ZJ_C87");
                        deleteNovel();
                    }
                });
                builder.show();
                break;
            case R.id.sc_book_label:
                EventTracker.trackClick("ZJ_C152");

                // The label red point is cleared on every click, but the stored count is
                // decremented only on the first click, guarded by the persisted flag, so repeat
                // clicks do not lower it again.
                mScBookLabel.setRedPointVisible(View.GONE);
                boolean isShowed = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), false);
                if (!isShowed) {
                    PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_SHOW_BOOK_LABEL_RED_POINT.toString(), true);
                    decrementRedPointCount();
                }

                Intent i = new Intent(this, BookLabelActivity.class);
                // Tags are keyed by the CBID value, and the new count comes back under
                // ADD_LABEL_REQUEST.
                i.putExtra("CBID", novel.getCBID());
                startActivityForResult(i, ADD_LABEL_REQUEST);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_novel_settings);
        // Views must be bound, and both services created, before initViews, because initViews
        // writes to rows and starts the group-list and detail requests.
        ButterKnife.bind(this);
        novelService = new NovelRepository(new NovelApi2(), new BookRepository());
        novelPresenter = new NovelApi(this);
        mToolbar.setTitle("作品设置");
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(v -> onBackClicked(v));
        // Registers for EventBus so posted events reach onEventMainThread; the check prevents a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The novel must arrive as JSON under NOVEL_DATA; every later step reads the working copy
        // parsed here.
        String json = this.getIntent().getStringExtra("NOVEL_DATA");
        novel = GsonUtil.getGson().fromJson(json, Novel.class);
        initViews();
        logEvent("进入作品设置页面", novel.getNovelId() + "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, then disposes every Rx request still pending.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        logEvent("退出作品设置页面", novel.getNovelId() + "", "");
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusType; the id selects the
     * handler and unknown ids are ignored. Handlers cast getData(): a String for 94209, 94210 and
     * 94211, and a Novel for 90115 and 90121.
     */
    public void onEventMainThread(EventBusType<Object> data) {
        switch (data.getId()) {
            case 94209:
                onTitleChanged(data);
                break;
            case 94210:
                // A new intro clears the intro red point, decrementing the stored count only if it
                // was visible, and then reloads the cover and the temporary flag.
                novel.setIntro((String) data.getData());
                mScBookBrief.setText(novel.getIntro());
                if (mScBookBrief.getRedPointVisible() == View.VISIBLE) {
                    decrementRedPointCount();
                }
                mScBookBrief.setRedPointVisible(View.GONE);
                refreshNovelInfo();
                break;
            case 94211:
                EventTracker.trackClick("ZJ_C26");
                novel.setPagemess((String) data.getData());
                mScBookPageMsg.setText((String) data.getData());
                break;
            case 196630:
                // Reloads the detail in cover-refresh mode, keeping the working novel and
                // reapplying the stored config.
                fetchNovelDetail(true);
                break;
            case 90115:
                onNovelUpdated(data);
                break;
            case 90121:
                // The event's novel becomes the working copy before its status is reloaded.
                refreshNovelStatus(novel = (Novel) data.getData());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracked page code depends on whether the novel is temporary; a null novel counts as
        // not temporary.
        String eventCode = (novel != null && novel.getIsTempNovel() == 1) ? "ZJ_P_set_book_quick" : "ZJ_P_set_book";
        EventTracker.trackClick(eventCode);
    }

    @OnClick(R.id.rl_book_cover_real)
    void setBookCover() {
        // Bound through ButterKnife rather than onClick; opens the cover design web page at the
        // novel's design URL.
        logEvent("点击作品设置页面封面设置", novel.getNovelId() + "", "");
        EventTracker.trackClick("ZJ_C65");
        Intent intent = new Intent(activityContext, DesignCoverWebViewActivity.class);
        intent.putExtra("url", novel.getDesignCoverUrl());
        intent.putExtra("CLOSE_ALL_WEB_PAGE", true);
        activityContext.startActivity(intent);
    }

    public void disposeSubscriptions() {
        // Clears rather than disposes, so the composite stays usable for the next addDisposable.
        // Every pending request is cancelled, whichever method added it.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
