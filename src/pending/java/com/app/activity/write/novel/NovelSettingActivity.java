/*
 * Shows and edits the settings of one novel, which arrives as JSON in the NOVEL_DATA extra. The
 * cover bitmap is loaded first. Whether that load succeeds or fails, an enter animation grows the
 * cover from the rectangle in IMAGE_INFO into a fixed header box and slides the settings list in.
 * Only when that animation ends are the API clients created, the click listeners wired and fresh
 * novel data fetched. Edits go out to sub-screens and return through onActivityResult or EventBus
 * events, then are posted to the modify endpoint. The shared novel field is updated by many
 * callbacks. Back plays the reverse animation.
 */
package com.app.activity.write.novel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.web.DesignCoverWebViewActivity;
import com.app.activity.write.dialognovel.DialogNovelTypeSelectActivity;
import com.app.activity.write.volume.VolumeManage2Activity;
import com.app.api.core.ApiResult;
import com.app.api.core.HttpCallbacks;
import com.app.api.service.NovelApi;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.CheckDesignNovelCoverResultBean;
import com.app.beans.write.DialogNovelCategory;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelSite;
import com.app.beans.write.RectLocation;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.NetworkManager;
import com.app.network.ServerException;
import com.app.network.client.RequestClient;
import com.app.network.exception.ExceptionCallback;
import com.app.report.EventReporter;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoaderUtils;
import com.app.utils.GsonProvider;
import com.app.utils.Logger;
import com.app.utils.ScreenUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.PhotoUploadPicker;

/**
 * Registered as the click listener for the settings rows only after the enter animation ends, or
 * in refreshViews. Rows stay inert until then.
 */
public class NovelSettingActivity extends ActivityBase implements View.OnClickListener {
    private static final String TAG = "NovelSettingActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rootview)
    RelativeLayout mRootView;

    @BindView(R.id.container)
    ScrollView mContentContainer;

    @BindView(R.id.rl_book_cover)
    RelativeLayout mRlBookCover;

    @BindView(R.id.rl_book_cover_real)
    RelativeLayout mRlBookCoverReal;

    @BindView(R.id.iv_cover)
    RoundCornerImageView mIvCover;

    @BindView(R.id.iv_cover_real)
    RoundCornerImageView mIvCoverReal;

    @BindView(R.id.iv_dialog)
    ImageView mIvDialog;

    @BindView(R.id.iv_dialog_real)
    ImageView mIvDialogReal;

    @BindView(R.id.sc_book_name)
    SettingConfig mScBookName;

    @BindView(R.id.sc_book_brief)
    SettingConfig mScBookBrief;

    @BindView(R.id.sc_book_page_message)
    SettingConfig mScBookPageMsg;

    @BindView(R.id.sc_book_volume_manage)
    SettingConfig mScBookVolumeManage;

    @BindView(R.id.sc_book_status)
    SettingConfig mScBookStatus;

    @BindView(R.id.sc_book_first_publish)
    SettingConfig mScBookFirstPublish;

    @BindView(R.id.sc_book_type)
    SettingConfig mScBookType;

    @BindView(R.id.sc_book_auth_type)
    SettingConfig mScBookAuthType;

    @BindView(R.id.sc_book_sale_type)
    SettingConfig mScBookSaleType;

    @BindView(R.id.v_book_type)
    View mViewBookType;

    @BindView(R.id.v_book_auth_type)
    View mViewBookAuthType;

    @BindView(R.id.v_book_volume_manage)
    View mViewBookVolumeManage;

    @BindView(R.id.ll_delete_layout)
    LinearLayout llDeleteLayout;

    @BindView(R.id.ll_delete_novel)
    LinearLayout llDeleteNovel;

    /**
     * Current working copy of the novel. onCreate, reloadNovel and event 90115 replace it whole.
     * Other callbacks overwrite single fields in place, so every screen opened from here receives
     * its latest JSON snapshot.
     */
    Novel novel;
    /**
     * Stays null until the enter animation's end callback assigns it. reloadNovel,
     * refreshNovelInfo, deleteNovel and the event handlers all dereference it, so they rely on
     * that callback having run.
     */
    NovelApi novelApi;
    /**
     * Also assigned only at the end of the enter animation. checkDesignCover uses it for its
     * reactive request.
     */
    private RequestClient httpClient;
    protected CompositeDisposable disposables;
    /**
     * Screen rectangle the cover animates from and back to. It is parsed in playEnterAnimation.
     * While it is null, onBackPressed skips the exit animation.
     */
    RectLocation sourceLocation;
    LoadingDialog loadingDialog;
    private Context context;
    /**
     * Starts true, becomes false after a successful reload and true again after a failed one.
     * onBackPressed reads it together with an empty category row to decide whether to block
     * leaving the screen.
     */
    boolean novelLoaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_novel_setting);

        ButterKnife.bind(this);

        mToolbar.setLeftText("作品设置");
        mToolbar.setBackButton(this);

        // The guard avoids registering twice, which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The caller must supply NOVEL_DATA. Gson returns null for a null string, and
        // loadCoverImage dereferences novel straight away.
        String json = getIntent().getStringExtra("NOVEL_DATA");
        novel = GsonProvider.getGson().fromJson(json, Novel.class);
        loadCoverImage();
    }

    /**
     * Hides the dialog-novel-specific rows, then loads IMAGE_URL into the animating cover view.
     * Both Glide callbacks start the enter animation, so the animation always waits for the load
     * to finish or fail. Returning false lets Glide still apply the bitmap or its error handling
     * to mIvCover.
     */
    private void loadCoverImage() {
        // For layout value 2 this hides volume management, sale type, author type and their
        // dividers. refreshViews can later make the sale row visible again if the site code is 2,
        // 21, 23 or 24.
        if(novel.getIsfinelayout()==2) {
            //对话小说
            mViewBookVolumeManage.setVisibility(View.GONE);
            mScBookVolumeManage.setVisibility(View.GONE);
            mScBookSaleType.setVisibility(View.GONE);
            mScBookAuthType.setVisibility(View.GONE);
            mViewBookAuthType.setVisibility(View.GONE);
            mViewBookType.setVisibility(View.GONE);
        }
        // Read as final so that the anonymous Glide listener can pass them to playEnterAnimation.
        final String imageInfo = getIntent().getStringExtra("IMAGE_INFO");
        final String imageUrl = getIntent().getStringExtra("IMAGE_URL");

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Logger.d(TAG, "on load failed");
                        playEnterAnimation(imageInfo);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        playEnterAnimation(imageInfo);
                        return false;
                    }
                })
                .into(mIvCover);

    }

    /**
     * Builds the cover menu. The menu has four entries when getCanDesignCover() is not -1,
     * otherwise three without the design entry. Because of that, the switch below maps positions
     * differently in the two cases. With design enabled: 0 preview, 1 design, 2 upload, 3 intro.
     * Without it: 0 preview, 1 upload, 2 intro.
     */
    @OnClick(R.id.iv_cover)
    void setBookCover(){
        EventReporter.report ("ZJ_C65");
        List<String> list = new ArrayList<String>();
        list.add("查看大图");
        // This condition must match the checks in cases 1 and 2. Otherwise a tap would run the
        // action of the neighbouring entry.
        if(novel.getCanDesignCover()!=-1){
            list.add("智能书封");
        }
        list.add("上传书封");
        list.add("封面说明");
        new MaterialDialog.Builder(context)
                .items(list)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        Intent intent1;
                        switch (position){
                            // Opens a single-photo preview of the current cover URL, with the
                            // delete button, index and other chrome turned off.
                            case 0://查看大图
                                EventReporter.report ("ZJ_C66");
                                ArrayList<String> photos = new ArrayList<>();
                                photos.add(novel.getCoverUrl());
                                PhotoPreview.builder()
                                        .setPhotos(photos)
                                        .setCurrentItem(0)
                                        .setShowDeleteButton(false)
                                        .setShowNothing(true)
                                        .setShowIndex(false)
                                        .start((Activity) context);
                                break;
                            // With design enabled this position is the design entry. Without
                            // design it is the upload entry, and the picker then calls back into
                            // onActivityResult.
                            case 1:
                                if(novel.getCanDesignCover()!=-1){
                                    EventReporter.report ("ZJ_C58");
                                    checkDesignCover();
                                }else{
                                    EventReporter.report ("ZJ_C67");
                                    PhotoUploadPicker.builder()
                                            .setGridColumnCount(4)
                                            .setPreviewEnabled(true)
                                            .setNeedCrop(false)
                                            .setShowCamera(false)
                                            .setIsUploadCover(true)
                                            .start(NovelSettingActivity.this);
                                }
                                break;
                            // With design enabled this is the upload entry. Otherwise it is the
                            // intro page, which opens DESIGN_COVER_INTRO with the novel's CBID
                            // appended as a query parameter.
                            case 2:
                                if(novel.getCanDesignCover()!=-1){
                                    EventReporter.report ("ZJ_C67");
                                    PhotoUploadPicker.builder()
                                            .setGridColumnCount(4)
                                            .setPreviewEnabled(true)
                                            .setNeedCrop(false)
                                            .setShowCamera(false)
                                            .start( NovelSettingActivity.this);
                                }else{
                                    EventReporter.report ("ZJ_C68");
                                    intent1 = new Intent(context, BaseWebViewActivity.class);
                                    intent1.putExtra("url", HttpTool.Url.DESIGN_COVER_INTRO.toString() + "?CBID=" + novel.getCBID());
                                    context.startActivity(intent1);
                                }
                                break;
                            // Only reachable when the menu has four entries, that is, when design
                            // covers are enabled.
                            case 3://封面说明
                                EventReporter.report("ZJ_C77");
                                intent1 = new Intent(context, BaseWebViewActivity.class);
                                intent1.putExtra("url", HttpTool.Url.DESIGN_COVER_INTRO.toString() + "?CBID=" + novel.getCBID());
                                context.startActivity(intent1);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Lazily creates the shared CompositeDisposable so that onDestroy can clear every subscription
     * this screen started.
     */
    protected void addDisposable(Disposable subscription) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(subscription);
    }

    /**
     * Asks the server what to do for cover design. The map step turns any response code other than
     * 2000 into a ServerException, so the error consumer gets it instead of the success branch.
     * The work runs on the computation scheduler and results come back on the main thread for UI
     * work. Depends on httpClient having been set by the enter animation.
     */
    private void checkDesignCover(){
        Disposable subscribe = httpClient.checkDesignCover(novel.getCBID())
                .map(new Function<HttpResponse<CheckDesignNovelCoverResultBean>, CheckDesignNovelCoverResultBean>() {
                    @Override
                    public CheckDesignNovelCoverResultBean apply(HttpResponse<CheckDesignNovelCoverResultBean> response)  throws Exception {
                        if(response.getCode()!=2000){
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckDesignNovelCoverResultBean>() {
                    @Override
                    public void accept(final CheckDesignNovelCoverResultBean result) throws Exception {
                        // Only two action strings are handled. Any other value does nothing. Both
                        // paths open the returned URL in the design web view with
                        // CLOSE_ALL_WEB_PAGE set.
                        switch (result.getAction()){
                            case "enter_design_page":
                                Intent intent = new Intent(context, DesignCoverWebViewActivity.class);
                                intent.putExtra("url", result.getUrl());
                                intent.putExtra("CLOSE_ALL_WEB_PAGE", true);
                                context.startActivity(intent);
                                break;
                            case "enter_exchange_page":
                                // The exchange action asks for confirmation first. Cancel only
                                // reports an event. Confirm opens the same design page as the
                                // direct path.
                                new AlertDialogWrapper.Builder(context)
                                        .setMessage(result.getTips())
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EventReporter.report ("ZJ_C61");
                                            }
                                        })
                                        .setPositiveButton("兑换设计券", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EventReporter.report ("ZJ_C60");
                                                Intent intent = new Intent(context, DesignCoverWebViewActivity.class);
                                                intent.putExtra("url", result.getUrl());
                                                intent.putExtra("CLOSE_ALL_WEB_PAGE", true);
                                                context.startActivity(intent);
                                            }
                                        })
                                        .show();
                                break;
                        }
                    }
                }, new ExceptionCallback(){
                    @Override
                    public void onError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                });
        // Tracked so that onDestroy can clear the subscription if the screen closes while the
        // request is in flight.
        addDisposable(subscribe);
    }

    /**
     * Main-thread EventBus handler that dispatches on numeric event ids. 90115 and 94209 also
     * refetch the novel and rebroadcast it as 90119, so other listeners get the server's copy.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            // The event data must be a Novel. It replaces the local copy before the status row is
            // refreshed.
            case 90115:
                novel = (Novel) event.getData();
                mScBookStatus.setText(novel.getStatusTextNew());
                // This set of status codes is the same one that onClick's status switch handles,
                // so only statuses with a target screen are shown as editable. The same expression
                // appears again in playEnterAnimation's end callback. Keep all three in step.
                mScBookStatus.setEditable(novel.getStatusNew() == 30 || novel.getStatusNew() == 40 || novel.getStatusNew()==10 || novel.getStatusNew() == 45
                        || novel.getStatusNew() == 20 || novel.getStatusNew() == -1 || novel.getStatusNew() == 1);
                HashMap<String, String> params = new HashMap<>();
                params.put("novelId", novel.getNovelId() + "");
                novelApi.getNovel(params, new HttpCallbacks.ResponseCallback<Novel>() {
                    @Override
                    public void onSuccess(Novel response) {
                        EventBus.getDefault().post(new EventBusType(90119, response));
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
                break;

            // The event data is the new title string. The title row updates immediately. The fetch
            // only refreshes the cover images and cover URL, and broadcasts the fetched novel.
            case 94209: {
                HashMap<String, String> param = new HashMap<>();
                param.put("novelId", novel.getNovelId() + "");
                novelApi.getNovel(param, new HttpCallbacks.ResponseCallback<Novel>() {
                    @Override
                    public void onSuccess(Novel response) {
                        ImageLoaderUtils.loadImage(context, response.getCoverUrl(), mIvCoverReal);
                        ImageLoaderUtils.loadImage(context, response.getCoverUrl(), mIvCover);
                        novel.setCoverUrl(response.getCoverUrl());
                        EventBus.getDefault().post(new EventBusType(90119, response));
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
                novel.setTitle((String) event.getData());
                mScBookName.setText(novel.getTitle());
            }
            break;

            // The data is the new intro string. It is stored locally and shown without a server
            // round trip.
            case 94210:
                novel.setIntro((String) event.getData());
                mScBookBrief.setText(novel.getIntro());
                break;

            // The data is the new page message. It is stored and shown directly.
            case 94211:
                EventReporter.report ("ZJ_C26");
                novel.setPagemess((String) event.getData());
                mScBookPageMsg.setText((String) event.getData());
                break;

            // Reloads with animationEnd true. Only the cover URL is copied from the response, and
            // the rows are redrawn from the existing local copy.
            case 196630:
                reloadNovel(true);
                break;

            case 94215:
                finish();
                break;

        }
    }

    /**
     * Routes row taps. Title, intro and page message screens receive the novel as JSON under
     * BookSettingDialog.NOVEL and report back via EventBus. Type, author type, sale type and site
     * screens are opened for a result.
     */
    @Override
    public void onClick(View v) {
        Intent intent3;
        switch (v.getId()) {
            case R.id.sc_book_name:
                EventReporter.report("ZJ_C74");
                intent3 = new Intent(this, NovelTitleActivity.class);
                intent3.putExtra("BookSettingDialog.NOVEL", GsonProvider.getGson().toJson(novel));
                startActivity(intent3);
                break;

            case R.id.sc_book_brief:
                EventReporter.report("ZJ_C73");
                intent3 = new Intent(this, NovelBriefActivity.class);
                intent3.putExtra("BookSettingDialog.NOVEL", GsonProvider.getGson().toJson(novel));
                startActivity(intent3);
                break;

            case R.id.sc_book_page_message:
                EventReporter.report ("ZJ_C26");
                // Clears the page-message guide flag in preferences and the red dot, then posts
                // 94212, before opening the editor.
                SpUtils.put(context, PerManager.Key.IS_SHOW_PAGE_MESSAGE_GUIDE.toString(), false);
                mScBookPageMsg.setShowRedDot(false);
                EventBus.getDefault().post(new EventBusType(94212));
                intent3 = new Intent(this, NovelPageMessageActivity.class);
                intent3.putExtra("BookSettingDialog.NOVEL", GsonProvider.getGson().toJson(novel));
                startActivity(intent3);
                break;

            case R.id.sc_book_type:
                EventReporter.report("ZJ_C69");
                openTypeSelect();
                break;

            case R.id.sc_book_auth_type:
                EventReporter.report("ZJ_C70");
                openAuthType();
                break;

            case R.id.sc_book_volume_manage:
                EventReporter.report("ZJ_C06");
                intent3 = new Intent(context, VolumeManage2Activity.class);
                intent3.putExtra("ListChapterActivity.NOVEL_KEY", GsonProvider.getGson().toJson(novel));
                context.startActivity(intent3);
                break;

            // Picks one of three status screens from the current status code. A status outside the
            // seven listed codes does nothing here.
            case R.id.sc_book_status:
                switch (novel.getStatusNew()) {
                    case -1:
                        openStatusNotification();
                        break;
                    case 1:
                        openStatusNotification();
                        break;
                    case 10:
                        openStatusProcess();
                        break;
                    case 20:
                        openStatusNotification();
                        break;
                    case 30:
                        openStatusWithOption();
                        break;
                    case 40:
                        openStatusWithOption();
                        break;
                    case 45:
                        openStatusProcess();
                        break;
                }

                break;

            case R.id.sc_book_first_publish:
                EventReporter.report("ZJ_C68");
                openSiteSelect();
                break;

            case R.id.sc_book_sale_type:
                EventReporter.report("ZJ_C71");
                openSaleType();
                break;

            // Deletion happens only after a confirmation dialog. refreshViews attaches this
            // listener only when getIsCanDeleteNovel() is 1.
            case R.id.ll_delete_novel:
                EventReporter.report("ZJ_C86");
                new AlertDialogWrapper.Builder(this)
                        .setTitle("确认删除作品")
                        .setMessage("一旦删除，将无法恢复")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventReporter.report("ZJ_C87");
                                deleteNovel();
                            }
                        }).show();
                break;

        }
    }

    /**
     * Redraws every row from the local novel and reapplies the permission gates. When
     * getIsCanEditNovel() is not 1, the site, type, author type and sale type rows are shown as
     * not editable and their click listener is set to null, so taps do nothing.
     */
    private void refreshViews() {
        ImageLoaderUtils.loadImage(context, novel.getCoverUrl(), mIvCoverReal);
        ImageLoaderUtils.loadImage(context, novel.getCoverUrl(), mIvCover);
        mScBookName.setText(novel.getTitle());
        mScBookBrief.setText(novel.getIntro());
        mScBookPageMsg.setText(novel.getPagemess());
        mScBookFirstPublish.setText(novel.getSiteName());
        mScBookType.setText(novel.getCategoryName());
        mScBookAuthType.setText(novel.getSignTypeName());
        // The sale type row and its divider are shown only for site codes 2, 21, 23 and 24.
        // submitSiteChange repeats this check after a site change.
        if(novel.getWebsite()==2||novel.getWebsite()==21||novel.getWebsite()==23||novel.getWebsite()==24){
            mScBookSaleType.setVisibility(View.VISIBLE);
            mScBookSaleType.setText(novel.getSalePurposeName());
            mViewBookAuthType.setVisibility(View.VISIBLE);
        }else {
            mScBookSaleType.setVisibility(View.GONE);
            mViewBookAuthType.setVisibility(View.GONE);
        }
        llDeleteLayout.setVisibility(novel.getIsCanDeleteNovel() == 1 ? View.VISIBLE : View.GONE);
        llDeleteNovel.setOnClickListener(novel.getIsCanDeleteNovel() == 1 ? this : null);
        mScBookFirstPublish.setEditable(novel.getIsCanEditNovel() == 1);
        mScBookType.setEditable(novel.getIsCanEditNovel() == 1);
        mScBookAuthType.setEditable(novel.getIsCanEditNovel() == 1);
        mScBookSaleType.setEditable(novel.getIsCanEditNovel() == 1);
        mScBookFirstPublish.setOnClickListener(novel.getIsCanEditNovel() == 1 ? this : null);
        mScBookSaleType.setOnClickListener(novel.getIsCanEditNovel() == 1 ? this : null);
        mScBookAuthType.setOnClickListener(novel.getIsCanEditNovel() == 1 ? this : null);
        mScBookType.setOnClickListener(novel.getIsCanEditNovel() == 1 ? this : null);
    }

    /**
     * Each status screen receives the novel id and the layout flag. The three openers differ only
     * in the target activity.
     */
    private void openStatusNotification() {
        EventReporter.report("ZJ_C72");
        Intent intent = new Intent(context, NovelStatusNotificationActivity.class);
        intent.putExtra("BookSettingDialog.NOVEL_ID", novel.getNovelId());
        intent.putExtra("IsFinelayout", novel.getIsfinelayout());
        context.startActivity(intent);
    }

    private void openStatusProcess() {
        EventReporter.report("ZJ_C72");
        Intent intent3 = new Intent(context, NovelStatusProcessActivity.class);
        intent3.putExtra("BookSettingDialog.NOVEL_ID", novel.getNovelId());
        intent3.putExtra("IsFinelayout", novel.getIsfinelayout());
        context.startActivity(intent3);
    }

    private void openStatusWithOption() {
        EventReporter.report("ZJ_C72");
        Intent intent3 = new Intent(context, NovelStatusWithOptionActivity.class);
        intent3.putExtra("BookSettingDialog.NOVEL_ID", novel.getNovelId());
        intent3.putExtra("IsFinelayout", novel.getIsfinelayout());
        context.startActivity(intent3);
    }

    /**
     * Request code 1 is handled in onActivityResult as a site change. The current site is passed
     * as the default selection.
     */
    private void openSiteSelect() {
        Intent intent = new Intent(context, NovelSiteSelectActivity.class);
        intent.putExtra("DEFAULT_SITE", novel.getWebsite());
        intent.putExtra("IS_FINE_LAYOUT", novel.getIsfinelayout());
        startActivityForResult(intent, 1);
    }

    /**
     * Layout value 2 uses a separate type picker, seeded with the parent category id and name as
     * JSON. Other layouts pass the whole novel. Both use request code 64, and onActivityResult
     * branches on the same layout value to parse the reply.
     */
    private void openTypeSelect(){
        if(novel.getIsfinelayout()==2){
            //对话小说
            Intent intent = new Intent(context, DialogNovelTypeSelectActivity.class);
            DialogNovelCategory category = new DialogNovelCategory();
            category.setCategoryId(novel.getCategoryParentId()+"");
            category.setCategoryName(novel.getCategoryName());
            intent.putExtra("DEFAULT", GsonProvider.getGson().toJson(category));
            startActivityForResult(intent, 64);
        }else{
            Intent intent = new Intent(context, NovelTypeSelectActivity.class);
            intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonProvider.getGson().toJson(novel));
            startActivityForResult(intent, 64);
        }
    }

    /**
     * Request code 65 returns the edited novel JSON. onActivityResult submits its sign type.
     */
    private void openAuthType() {
        Intent intent = new Intent(context, NovelAuthType2Activity.class);
        intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonProvider.getGson().toJson(novel));
        startActivityForResult(intent, 65);
    }

    /**
     * Request code 66 returns the edited novel JSON. onActivityResult submits its sale purpose.
     */
    private void openSaleType(){
        Intent intent = new Intent(context, NovelSaleTypeActivity.class);
        intent.putExtra("NovelCreateSecondPage1Activity.NOVEL_KEY", GsonProvider.getGson().toJson(novel));
        startActivityForResult(intent, 66);
    }

    /**
     * Animates the cover from the caller's rectangle to the header box, then hands off to the
     * static real cover view. imgInfo must parse to a RectLocation, because its fields are read
     * immediately.
     */
    private void playEnterAnimation(String imgInfo) {
        sourceLocation = GsonProvider.getGson().fromJson(imgInfo, RectLocation.class);
        Logger.d(TAG, "location, width =" + sourceLocation.getWidth() + ", height =" + sourceLocation.getHeight() + ", x =" + sourceLocation.getX() + ",y =" + sourceLocation.getY());

        // Stays -1 if the system dimension cannot be found, which shifts the start top by only one
        // pixel.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        final ViewWrapper w = new ViewWrapper(mRlBookCover, mIvCover, true);
        // The start top is the source's screen y minus the status bar height, which turns a screen
        // coordinate into a margin inside this window. For example, y 500 with a 72 px status bar
        // gives a top margin of 428.
        w.setStartBounds((ScreenUtils.getScreenSize(this)[0] - sourceLocation.getWidth()) / 2, sourceLocation.getY() - statusBarHeight, sourceLocation.getWidth(), sourceLocation.getHeight());
        // The end box is 114 by 146 dp, placed 87 dp from the top and centred horizontally. At a
        // density of 3 this is about 342 by 438 px at a 261 px margin. onAnimationEnd pins these
        // same numbers.
        w.setEndBounds((ScreenUtils.getScreenSize(this)[0] - DensityUtils.dp2px(context,114)) / 2, DensityUtils.dp2px(this, 87), DensityUtils.dp2px(context, 114), DensityUtils.dp2px(context,146));

        // Only the end value is given, so ObjectAnimator reads the start value through getRate(),
        // which is 0 on a new wrapper. The animation runs rate from 0 to 1 over 300 ms.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(w, "rate", 1f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Posts 94213 as the animation begins. For layout value 2 it also shows the small
                // badge on the animating cover.
                EventBus.getDefault().post(new EventBusType(94213));
                if(novel.getIsfinelayout()==2) {
                    mIvDialog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "anim is end");
                // Sets the final sizes exactly. IntEvaluator truncates each frame, so the last
                // frame may fall short by a pixel. The content container is also reset to its
                // resting position and full opacity.
                RelativeLayout.LayoutParams rlLp1 = (RelativeLayout.LayoutParams) mRlBookCover.getLayoutParams();
                rlLp1.topMargin = DensityUtils.dp2px(context, 87);
                rlLp1.width = DensityUtils.dp2px(context, 114);
                rlLp1.height = DensityUtils.dp2px(context, 146);
                mRlBookCover.requestLayout();

                RelativeLayout.LayoutParams rlLp2 = (RelativeLayout.LayoutParams) mIvCover.getLayoutParams();
                rlLp2.width = DensityUtils.dp2px(context, 96);
                rlLp2.height = DensityUtils.dp2px(context, 128);
                mIvCover.requestLayout();

                RelativeLayout.LayoutParams rlLp3 = (RelativeLayout.LayoutParams) mIvDialog.getLayoutParams();
                rlLp3.width = DensityUtils.dp2px(context, 28);
                rlLp3.height = DensityUtils.dp2px(context, 28);
                mIvDialog.requestLayout();
                mContentContainer.setTranslationX(0);
                mContentContainer.setAlpha(1);
                mContentContainer.requestLayout();
                // Detaches this one-shot animator so that its listeners do not fire again.
                anim.setRepeatCount(0);
                anim.cancel();
                anim.removeAllListeners();
                anim.removeAllUpdateListeners();
                // The guide red dot defaults to showing until the page-message row has been tapped
                // once.
                mScBookPageMsg.setShowRedDot((Boolean) SpUtils.get(context, PerManager.Key.IS_SHOW_PAGE_MESSAGE_GUIDE.toString(),true));
                mScBookName.setText(novel.getTitle());
                mScBookStatus.setText(novel.getStatusTextNew());
                mScBookStatus.setEditable(novel.getStatusNew() == 30 || novel.getStatusNew() == 40 || novel.getStatusNew()==10  || novel.getStatusNew() == 45
                        || novel.getStatusNew() == 20 || novel.getStatusNew() == -1 || novel.getStatusNew() == 1);
                // The clients must be created before reloadNovel below, because reloadNovel calls
                // novelApi.getNovel.
                novelApi = new NovelApi(context);
                httpClient = NetworkManager.getInstance().getClient();
                mScBookStatus.setOnClickListener(NovelSettingActivity.this);
                mScBookName.setOnClickListener(NovelSettingActivity.this);
                mScBookBrief.setOnClickListener(NovelSettingActivity.this);
                mScBookPageMsg.setOnClickListener(NovelSettingActivity.this);
                mScBookVolumeManage.setOnClickListener(NovelSettingActivity.this);
                // animationEnd false means the server's novel replaces the local copy whole.
                reloadNovel(false);
                String imageUrl = getIntent().getStringExtra("IMAGE_URL");
                // Loads the same image into the static cover. When the load completes or fails, it
                // shows the static cover and hides the animated one. INVISIBLE keeps the animated
                // view's layout space for the exit animation.
                Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                if(novel.getIsfinelayout()==2) {
                                    mIvDialogReal.setVisibility(View.VISIBLE);
                                }
                                mRlBookCoverReal.setVisibility(View.VISIBLE);
                                mRlBookCover.setVisibility(View.INVISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if(novel.getIsfinelayout()==2) {
                                    mIvDialogReal.setVisibility(View.VISIBLE);
                                }
                                mRlBookCoverReal.setVisibility(View.VISIBLE);
                                mRlBookCover.setVisibility(View.INVISIBLE);
                                return false;
                            }
                        })
                        .into(mIvCoverReal);
            }
        });
        // The root is made visible only now, so nothing shows before the first animation frame.
        mRootView.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Fetches the novel by id, then redraws the rows whether the fetch succeeds or fails. With
     * animationEnd true, only the cover URL is taken from the response, and the response is
     * broadcast as 90119. With false, the response replaces novel whole.
     */
    private void reloadNovel(final boolean animationEnd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");
        novelApi.getNovel(params, new HttpCallbacks.ResponseCallback<Novel>() {
            @Override
            public void onSuccess(Novel response) {
                if (animationEnd) {
                    novel.setCoverUrl(response.getCoverUrl());
                    EventBus.getDefault().post(new EventBusType(90119, response));
                } else {
                    novel = response;
                }
                refreshViews();
                // Success sets novelLoaded to false, and failure sets it to true. onBackPressed
                // reads this flag.
                novelLoaded = false;
            }

            @Override
            public void onFailure(Exception e) {
                refreshViews();
                novelLoaded = true;
            }
        });
    }

    /**
     * Runs the enter animation in reverse. It starts from the static cover's current screen
     * position, so a scrolled list animates from where the cover actually is, and ends at the
     * original source rectangle.
     */
    private void playExitAnimation() {
        int[] location = new int[2];
        // Screen coordinates include the status bar, so it is subtracted below, as in the enter
        // animation.
        mRlBookCoverReal.getLocationOnScreen(location);
        Logger.d(TAG, "end anim, x =" + location[0] + ", y=" + location[1]);
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // enlarging false makes setRate grow the inner cover and badge back to 120 by 160 and 35
        // dp, and fade and slide the content out to the right.
        final ViewWrapper w = new ViewWrapper(mRlBookCover, mIvCover, false);
        w.setEndBounds((ScreenUtils.getScreenSize(this)[0] - sourceLocation.getWidth()) / 2, sourceLocation.getY() - statusBarHeight, sourceLocation.getWidth(), sourceLocation.getHeight());
        w.setStartBounds((ScreenUtils.getScreenSize(this)[0] - DensityUtils.dp2px(context,114)) / 2, location[1] - statusBarHeight, DensityUtils.dp2px(context,114), DensityUtils.dp2px(context,146));

        final ObjectAnimator anim = ObjectAnimator.ofFloat(w, "rate", 1f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            // Swaps back to the animated cover before the first frame, so the moving view is the
            // visible one.
            @Override
            public void onAnimationStart(Animator animation) {
                mRlBookCover.setVisibility(View.VISIBLE);
                mRlBookCoverReal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends it posts 94214 and releases the animator. This method
                // does not call finish itself.
                EventBus.getDefault().post(new EventBusType(94214));
                anim.setRepeatCount(0);
                anim.cancel();
                anim.removeAllListeners();
                anim.removeAllUpdateListeners();
            }
        });
        anim.start();
    }

    /**
     * If the category row is empty and a reload has succeeded, a non-cancelable dialog blocks
     * leaving and offers only the type picker. An empty category row follows a site change in
     * submitSiteChange.
     */
    @Override
    public void onBackPressed() {
        if (StringUtils.isEmpty(mScBookType.getText()) && !novelLoaded) {
            new MaterialDialog.Builder(context)
                    .content("您已更改作品首发站点，请重新设置作品分类")
                    .contentColor(context.getResources().getColor(me.iwf.photopicker.R.color.main_text_color))
                    .negativeText("去设置")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openTypeSelect();
                        }
                    }).cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show();
        } else {
            // sourceLocation is set only once playEnterAnimation has run. Before that, the screen
            // posts 94214 and finishes without an animation.
            if (sourceLocation != null) {
                playExitAnimation();
            } else {
                EventBus.getDefault().post(new EventBusType(94214));
                finish();
            }
        }
    }

    /**
     * Unregisters from EventBus and clears pending reactive requests, so callbacks do not reach a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.disposables != null) {
            this.disposables.clear();
        }
    }

    /**
     * Handles the results of the pickers opened with request codes 1, 64, 65 and 66, and of the
     * cover upload picker (3444). Cancelled results return early, so data is only read from OK
     * results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Sends only novelId and signtype. submitNovelModify copies the sign type fields into
            // the local novel once the server accepts them.
            case 65://作者类型

                String stringExtra = data.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
                Novel newNovel = GsonProvider.getGson().fromJson(stringExtra, Novel.class);

                HashMap<String, String> params2 = new HashMap<>();
                params2.put("novelId", "" + newNovel.getNovelId());
                params2.put("signtype", "" + newNovel.getSignType());
                submitNovelModify(params2, "signtype", newNovel);
                break;
            // Sends the sale purpose as the saletype column.
            case 66://作品最终用途
                String stringExtra1 = data.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
                Novel newNovel1 = GsonProvider.getGson().fromJson(stringExtra1, Novel.class);

                HashMap<String, String> params3 = new HashMap<>();
                params3.put("novelId", "" + newNovel1.getNovelId());
                params3.put("saletype", "" + newNovel1.getSalePurpose());
                submitNovelModify(params3, "saletype", newNovel1);
                break;
            // For layout values other than 2, the picker returns a novel JSON whose category is
            // sent. For layout value 2, the category comes from a DialogNovelCategory: the parent
            // id is sent as the category, and the child category is set to 0.
            case 64://作品一级分类，二级分类
                Novel newNovel2 = new Novel();
                HashMap<String, String> param = new HashMap<>();
                if(novel.getIsfinelayout()!=2){
                    // Reuses the stringExtra local declared in case 65. Switch cases share one
                    // scope, and it is assigned here before use.
                    stringExtra = data.getStringExtra("NovelCreateSecondPage1Activity.NOVEL_KEY");
                    newNovel2 = GsonProvider.getGson().fromJson(stringExtra, Novel.class);

                    param.put("novelId", "" + newNovel2.getNovelId());
                    param.put("category", "" + newNovel2.getCategory());
                }else{
                    //对话小说

                    String typeJson = data.getStringExtra("NOVELTYPE");
                    DialogNovelCategory category=GsonProvider.getGson().fromJson(typeJson, DialogNovelCategory.class);
                    // Integer.parseInt throws NumberFormatException if the returned category id is
                    // not a plain integer.
                    newNovel2.setCategoryParentId(Integer.parseInt(category.getCategoryId()));
                    newNovel2.setCategory(0);
                    newNovel2.setCategoryName(category.getCategoryName());

                    param.put("novelId", "" + novel.getNovelId());
                    param.put("category", "" + newNovel2.getCategoryParentId());
                }


                submitNovelModify(param, "category", newNovel2);
                break;
            // Uploads the file at OUTPUT_PATH. On success it toasts the server message and
            // refreshes the cover. On failure it shows a fixed toast.
            case 3444://上传封面
                String coverPath = data.getStringExtra("OUTPUT_PATH");
                File file = new File(coverPath);
                HashMap<String, Object> params = new HashMap<>();
                params.put("CBID", "" + novel.getNovelId());
                // This local NovelApi shadows the field, so the upload does not depend on the
                // enter animation having created one.
                NovelApi novelApi = new NovelApi(this);
                novelApi.uploadCover(params, file, new HttpCallbacks.UploadCallback<ApiResult>() {

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(ApiResult response) {
                        EventReporter.report("ZJ_C76");
                        ToastHelper.showToast((String) response.getMessage());
                        refreshNovelInfo();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToast("封面上传失败");
                    }
                });
                break;
            // Submits only when the chosen site differs from the current one. Picking the same
            // site is a no-op.
            case 1:
                //更改站点
                String siteStr = data.getStringExtra("SELECT_SITE");
                final NovelSite.SitesBean selectSite = GsonProvider.getGson().fromJson(siteStr, NovelSite.SitesBean.class);

                if (selectSite.getSite() != novel.getWebsite()) {
                    HashMap<String, String> params1 = new HashMap<>();
                    params1.put("novelId", "" + novel.getNovelId());
                    params1.put("site", "" + selectSite.getSite());
                    submitSiteChange(params1, selectSite);
                }
                break;
        }
    }

    /**
     * Posts one changed column to MODIFY_SUBMIT. The server message is toasted whatever the code.
     * Only code 2000 copies the matching fields of newNovel into novel, updates that row and
     * refetches the cover. An unrecognised colName skips the copy but still refetches.
     */
    private void submitNovelModify(HashMap<String, String> params, final String colName, final Novel newNovel) {
        final NovelApi novelApi = new NovelApi(this);
        novelApi.post(HttpTool.Url.MODIFY_SUBMIT.toString(), params, new HttpCallbacks.ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult response) {
                ToastHelper.showToast((String) response.getMessage());
                if (response.getCode() == 2000) {
                    switch (colName) {
                        case "category":
                            novel.setCategoryParentId(newNovel.getCategoryParentId());
                            novel.setCategory(newNovel.getCategory());
                            novel.setCategoryName(newNovel.getCategoryName());
                            mScBookType.setText(newNovel.getCategoryName());
                            break;
                        case "signtype":
                            novel.setSignType(newNovel.getSignType());
                            novel.setSignTypeName(newNovel.getSignTypeName());
                            mScBookAuthType.setText(newNovel.getSignTypeName());
                            break;
                        case "saletype":
                            novel.setSalePurposeName(newNovel.getSalePurposeName());
                            novel.setSalePurpose(newNovel.getSalePurpose());
                            mScBookSaleType.setText(newNovel.getSalePurposeName());
                            break;
                    }
                    refreshNovelInfo();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts the new site. On code 2000 it adjusts the dependent fields, then stores the new site
     * and redraws the affected rows.
     */
    private void submitSiteChange(HashMap<String, String> params, final NovelSite.SitesBean selectSite) {
        final NovelApi novelApi = new NovelApi(this);
        novelApi.post(HttpTool.Url.MODIFY_SUBMIT.toString(), params, new HttpCallbacks.ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult response) {
                ToastHelper.showToast((String) response.getMessage());
                if (response.getCode() == 2000) {
                    // These checks must run before setWebsite below, because they compare the old
                    // site with the new one. Moving from site 1 or 5 to another site clears the
                    // category to -1 and an empty name. If the new site is 2, 21, 23 or 24, the
                    // sale purpose is also set to 1.
                    if ((novel.getWebsite() == 1 || novel.getWebsite() == 5)
                            && (selectSite.getSite() != 1 && selectSite.getSite() != 5)) {
                        if (selectSite.getSite() == 2||selectSite.getSite() == 21
                                ||selectSite.getSite() == 23||selectSite.getSite() == 24) {
                            novel.setSalePurpose(1);
                            novel.setSalePurposeName("单订");
                        }
                        novel.setCategoryName("");
                        novel.setCategory(-1);
                        novel.setCategoryParentId(-1);
                    } else if ((novel.getWebsite() == 2 || novel.getWebsite() == 3
                            ||novel.getWebsite() == 21||novel.getWebsite() == 23
                            ||novel.getWebsite() == 24)
                            && (selectSite.getSite() == 1 || selectSite.getSite() == 5)) {
                        // Moving from site 2, 3, 21, 23 or 24 to 1 or 5 clears both the sale
                        // purpose and the category. A move within the same group changes neither.
                        // For example, 1 to 5 changes neither field.
                        novel.setSalePurpose(-1);
                        novel.setSalePurposeName("");
                        novel.setCategoryName("");
                        novel.setCategory(-1);
                        novel.setCategoryParentId(-1);
                    }
                    // This asynchronous refetch only touches the cover, so it does not matter that
                    // the site fields are updated after the call.
                    refreshNovelInfo();
                    novel.setSiteName(selectSite.getSitename());
                    novel.setSite(selectSite.getSite());
                    novel.setWebsite(selectSite.getSite());
                    mScBookFirstPublish.setText(novel.getSiteName());
                    // A cleared category leaves this row empty, which is the state onBackPressed
                    // checks before letting the user leave.
                    mScBookType.setText(novel.getCategoryName());
                    if(novel.getWebsite()==2||novel.getWebsite()==21
                            ||novel.getWebsite()==23||novel.getWebsite()==24){
                        mScBookSaleType.setVisibility(View.VISIBLE);
                        mScBookSaleType.setText(novel.getSalePurposeName());
                        mViewBookAuthType.setVisibility(View.VISIBLE);
                    }else {
                        mScBookSaleType.setVisibility(View.GONE);
                        mViewBookAuthType.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the novel and applies only its cover: both image views, the local cover URL, and a
     * 90119 broadcast. Other local fields are left as they are. Uses the field novelApi.
     */
    private void refreshNovelInfo() {
        Logger.d(TAG, "update novel info");
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", novel.getNovelId() + "");
        novelApi.getNovel(params, new HttpCallbacks.ResponseCallback<Novel>() {
            @Override
            public void onSuccess(Novel notice) {
                ImageLoaderUtils.loadImage(context, notice.getCoverUrl(), mIvCoverReal);
                ImageLoaderUtils.loadImage(context, notice.getCoverUrl(), mIvCover);
                novel.setCoverUrl(notice.getCoverUrl());
                EventBus.getDefault().post(new EventBusType(90119, notice));
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows a loading dialog and asks the server to delete the novel. The server message is
     * toasted in every success case. Only code 2000 removes the local record and schedules the
     * close. Any other code, or a network failure, just dismisses the dialog.
     */
    private void deleteNovel() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("CBID", "" + novel.getNovelId());
        novelApi.deleteNovel(params, new HttpCallbacks.ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult response) {
                ToastHelper.showToast((String) response.getMessage());
                if (response.getCode() == 2000) {
                    // Removes the locally stored copy through the DAO before the screen closes.
                    novel.delete(App.getComponent().getNovelDao());
                    //延迟关闭
                    final Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            EventBus.getDefault().post(new EventBusType<>(90113));
                            finish();
                        }
                    };
                    // After 1200 ms the loading dialog is dismissed, 90113 is posted and the
                    // screen finishes. Until then the toast stays visible over this screen.
                    handler.postDelayed(r, 1200);
                } else {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        });

    }

    /**
     * Animation target. ObjectAnimator drives its rate property from 0 to 1, and each step
     * interpolates the cover box's top margin, width and height between the stored start and end
     * bounds. It also resizes the inner cover, the badge and the content container in the
     * direction set by enlarging.
     */
    private class ViewWrapper {
        private int startLeft;
        private int startTop;
        private int startWidth;
        private int startHeight;
        private int endLeft;
        private int endTop;
        private int endWidth;
        private int endHeight;
        private View targetView;
        private RoundCornerImageView coverView;
        /**
         * True for the enter animation: the inner cover shrinks and the content slides in. False
         * reverses every inner change for the exit animation.
         */
        private boolean enlarging;

        @Keep
        public float getRate() {
            return rate;
        }

        /**
         * Starts at 0. Because the animator is given only an end value, this is the start value
         * read through getRate.
         */
        private float rate = 0;
        private IntEvaluator evaluator = new IntEvaluator();

        ViewWrapper(View targetView, RoundCornerImageView coverView, boolean enlarging) {
            this.targetView = targetView;
            this.coverView = coverView;
            this.enlarging = enlarging;
        }

        /**
         * Only the top, width and height stored here are read by setRate.
         */
        void setStartBounds(int l, int t, int w, int h) {
            startLeft = l;
            startTop = t;
            startWidth = w;
            startHeight = h;

            Logger.d(TAG, "anim, start, l=" + startLeft + ", t = " + startTop + ", width =" + startWidth + ",height=" + startHeight);
        }

        void setEndBounds(int l, int t, int w, int h) {
            endLeft = l;
            endTop = t;
            endWidth = w;
            endHeight = h;
            Logger.d(TAG, "anim, end, l=" + endLeft + ", t = " + endTop + ", width =" + endWidth + ",height=" + endHeight);
        }

        /**
         * Recomputes the layout parameters on every frame. For example, at rate 0.5 with startTop
         * 428 and endTop 261, IntEvaluator gives 428 + (261 - 428) × 0.5, truncated to 344.
         */
        @Keep
        public void setRate(float rate) {
            Logger.d(TAG, "anim, rate = " + rate);
            this.rate = rate;
            RelativeLayout.LayoutParams rlLp1 = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            rlLp1.topMargin = evaluator.evaluate(rate, startTop, endTop);
            rlLp1.width = evaluator.evaluate(rate, startWidth, endWidth);
            rlLp1.height = evaluator.evaluate(rate, startHeight, endHeight);
            targetView.requestLayout();

            RelativeLayout.LayoutParams rlLp2 = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            RelativeLayout.LayoutParams rlLp3 = (RelativeLayout.LayoutParams) mIvDialog.getLayoutParams();
            // Entering shrinks the inner cover from 120×160 dp to 96×128 dp and the badge from 35
            // dp to 28 dp. These end sizes match the ones onAnimationEnd pins.
            if (enlarging) {
                rlLp2.width = evaluator.evaluate(rate, DensityUtils.dp2px(context, 120), DensityUtils.dp2px(context, 96));
                rlLp2.height = evaluator.evaluate(rate, DensityUtils.dp2px(context, 160), DensityUtils.dp2px(context,128));
                coverView.requestLayout();

                rlLp3.width = evaluator.evaluate(rate, DensityUtils.dp2px(context, 35), DensityUtils.dp2px(context,28));
                rlLp3.height = evaluator.evaluate(rate, DensityUtils.dp2px(context, 35), DensityUtils.dp2px(context,28));
                mIvDialog.requestLayout();
                // The container slides from one screen width to 0 while its alpha follows rate. On
                // a 1080 px wide screen at rate 0.5, that is a translation of 540 and an alpha of
                // 0.5.
                mContentContainer.setTranslationX(evaluator.evaluate(rate, ScreenUtils.getScreenSize(context)[0], 0).intValue());
                mContentContainer.setAlpha(rate);
                mContentContainer.requestLayout();
            }else {
                rlLp2.width = evaluator.evaluate(rate, DensityUtils.dp2px(context, 96), DensityUtils.dp2px(context, 120));
                rlLp2.height = evaluator.evaluate(rate, DensityUtils.dp2px(context, 128), DensityUtils.dp2px(context, 160));
                coverView.requestLayout();

                rlLp3.width = evaluator.evaluate(rate, DensityUtils.dp2px(context, 28), DensityUtils.dp2px(context,35));
                rlLp3.height = evaluator.evaluate(rate, DensityUtils.dp2px(context, 28), DensityUtils.dp2px(context,35));
                mIvDialog.requestLayout();
                // Exit mirrors entry: the container slides toward one screen width and fades as 1
                // minus rate.
                mContentContainer.setTranslationX(evaluator.evaluate(rate, 0, ScreenUtils.getScreenSize(context)[0]).intValue());
                mContentContainer.setAlpha(1-rate);
                mContentContainer.requestLayout();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns off the system window transition, so the custom cover animation is the only
        // visible transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the system transition when leaving, matching onResume.
        overridePendingTransition(0, 0);
    }
}
