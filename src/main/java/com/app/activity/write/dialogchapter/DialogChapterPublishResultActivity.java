/*
 * Shows the outcome of publishing a dialog chapter. onCreate decodes the chapter from the intent
 * extra. Once the swipe-refresh view runs its posted task, loadPublishResult asks the server for
 * the result by the chapter's CBID and CCID, and a successful reply is stored in publishResult and
 * drawn by bindPublishResultViews. The action buttons then read that stored result: continue
 * leaves through onBackPressed, the envelope button opens the envelope sender, and share builds a
 * share menu from the result's share fields. The done text, the continue button and the system
 * back key all exit through onBackPressed, which returns a result and may first post a close
 * event.
 */
package com.app.activity.write.dialogchapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.ActivityBase;
import com.app.activity.base.MenuActivity;
import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.ChapterPublishResultBean;
import com.app.beans.write.DialogChapterBean;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.ChapterApi;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ImageUtils;
import com.app.utils.StringUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

public class DialogChapterPublishResultActivity extends ActivityBase {
    @BindView(R.id.iv_publish_result_book_cover)
    RoundCornerImageView ivPublishResultBookCover;
    @BindView(R.id.rl_book_cover)
    RelativeLayout rlBookCover;
    @BindView(R.id.tv_publish_result_novel_name)
    TextView tvPublishResultNovelName;
    @BindView(R.id.tv_publish_result_chapter_name)
    TextView tvPublishResultChapterName;
    @BindView(R.id.tv_publish_result_time)
    TextView tvPublishResultTime;
    @BindView(R.id.tv_publish_result_send_envelop)
    TextView tvPublishResultSendEnvelop;
    @BindView(R.id.tv_publish_result_share_chapter)
    TextView tvPublishResultShareChapter;
    @BindView(R.id.ll_chapter_publish_result_content)
    LinearLayout llChapterPublishResultContent;
    @BindView(R.id.mSwipeRefresh)
    VerticalSwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.view_need_offset)
    CoordinatorLayout viewNeedOffset;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_continue)
    TextView tvContinue;
    private ChapterApi chapterService;
    private Context context;
    private DialogChapterBean chapterBean;
    private ChapterPublishResultBean publishResult;
    protected CompositeDisposable compositeDisposable;
    /**
     * Read from the isCloseAll extra, defaulting to false; when true, onBackPressed posts an
     * EventBus event before finishing.
     */
    boolean closeAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_publish_result);
        ButterKnife.bind(this);
        context = this;
        chapterService = RetrofitClient.getInstance().getChapterApi();
        String chapterJson = getIntent().getStringExtra("DIALOG_CHAPTER_KEY");
        chapterBean = GsonUtils.getGson().fromJson(chapterJson, DialogChapterBean.class);

        closeAll = getIntent().getBooleanExtra("isCloseAll", false);

        // Without a chapter there are no ids to query, so onCreate returns before the load is
        // scheduled and before the toolbar title and done button are set up.
        if (chapterBean == null) {
            return;
        }


        // Posting defers the spinner and the request until the view's queued task runs, after
        // onCreate has returned and the view is attached.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if (chapterBean != null) {
                    mSwipeRefresh.setRefreshing(true);
                    loadPublishResult();
                }
            }
        });

        toolbar.setTitle("发布结果");
        toolbar.setRightText1Title("完成");
        // The done text uses the same path as the system back key, so it returns the same result
        // and close event.
        toolbar.setRightText1OnClickListener(this::onBackClicked);
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void loadPublishResult() {
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", chapterBean.getCBID());
        map.put("CCID", chapterBean.getCCID());
        // The composite holds the subscription so onDestroy can cancel a reply that arrives after
        // the views are gone; the request runs on an IO thread and its outcome is handled on the
        // main thread.
        addDisposable(chapterService.getPublishResult(map)
                .map(new Function<HttpResponse<ChapterPublishResultBean>, ChapterPublishResultBean>() {
                    @Override
                    public ChapterPublishResultBean apply(HttpResponse<ChapterPublishResultBean> response) throws Exception {
                        // Any code other than 2000 becomes a ServerException, which routes the
                        // reply to the error callback instead of the success consumer, so
                        // publishResult is set only from a 2000 reply.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChapterPublishResultBean>() {
                    @Override
                    public void accept(ChapterPublishResultBean result) throws Exception {
                        publishResult = result;
                        mSwipeRefresh.setRefreshing(false);
                        // Pull-to-refresh is switched off after this single load, on success and
                        // error alike, so the result cannot be reloaded from this screen.
                        mSwipeRefresh.setEnabled(false);
                        bindPublishResultViews();
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // On a server error the spinner stops but nothing is bound, so
                        // publishResult stays null and the share button returns early.
                        mSwipeRefresh.setRefreshing(false);
                        mSwipeRefresh.setEnabled(false);
                    }
                }));
    }

    /**
     * Expects publishResult to be non-null; it is only called from the success consumer right
     * after that field is set.
     */
    private void bindPublishResultViews() {
        ImageLoader.loadImage(context, publishResult.getCoverurl(), ivPublishResultBookCover);
        tvPublishResultNovelName.setText("《" + publishResult.getBooktitle() + "》");
        tvPublishResultChapterName.setText(publishResult.getNewchaptertitle());
        tvPublishResultTime.setText(publishResult.getPublishtime());

        // isShowWriteBtn picks one of two layouts: true shows the tips text and continue button
        // and hides share; false shows share and hides tips and continue.
        tvPublishResultShareChapter.setVisibility(publishResult.isShowWriteBtn() ? View.GONE : View.VISIBLE);
        tvTips.setVisibility(publishResult.isShowWriteBtn() ? View.VISIBLE : View.GONE);
        tvTips.setText(publishResult.getTips());
        tvContinue.setVisibility(publishResult.isShowWriteBtn() ? View.VISIBLE : View.GONE);

        // The envelope button needs both conditions: isShowWriteBtn false with isCanSendHb 1 shows
        // it, while isCanSendHb 0, or isShowWriteBtn true, hides it.
        tvPublishResultSendEnvelop.setVisibility(!publishResult.isShowWriteBtn() && publishResult.getIsCanSendHb() == 1 ? View.VISIBLE : View.GONE);

        llChapterPublishResultContent.setVisibility(View.VISIBLE);
    }

    /**
     * Created lazily on the first subscription, which is why onDestroy checks it for null.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // clear disposes every held subscription, cancelling a publish-result request still in
            // flight.
            compositeDisposable.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is sent only when the opener passed isCloseAll as true.
        if (closeAll) {
            EventBus.getDefault().post(new EventBusType<>(196648));
        }
        Intent intent = new Intent();
        intent.putExtra("hi", "你好");
        // The result code -3 and this intent are returned on every exit, whether from the back
        // key, the done text or the continue button.
        setResult(-3, intent);
        finish();
    }

    @OnClick({R.id.tv_continue,
            R.id.tv_publish_result_send_envelop, R.id.tv_publish_result_share_chapter})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_continue:
                onBackPressed();
                break;
            case R.id.tv_publish_result_send_envelop:
                // The report event is logged first, then the envelope sender opens with no extras.
                ReportUtils.report("ZJ_D10");
                startActivity(new Intent(context, EnvelopeSendActivity.class));
                break;
            case R. id.tv_publish_result_share_chapter: {
                // A tap before a successful load does nothing, since every share field comes from
                // publishResult.
                if (publishResult == null)  {
                    return;
                }
                ReportUtils.report("ZJ_D11");
                String title = publishResult.getShare_title();
                String content = publishResult.getShare_desc();
                // The cache folder is the app's package directory under Android/data on external
                // storage.
                String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/";
                String localIconPath = "";
                // Reuse the cached logo, otherwise write it out from resources first
                if (new File(path + "logo_icon.jpg").exists()) {
                    localIconPath = path + "logo_icon.jpg";
                } else {
                    // Only when the cached file is missing is the drawable decoded and written
                    // there; the path returned by saveBitmap becomes the fallback icon.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon);
                    localIconPath = ImageUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/", "logo_icon");
                }
                // A non-empty server icon wins; an empty share_icon falls back to the local logo
                // path.
                String iconUrl = StringUtils.isEmpty(publishResult.getShare_icon()) ? localIconPath : publishResult.getShare_icon();
                Intent intent = new Intent(context, MenuActivity.class);
                WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(true, title, content, iconUrl, publishResult.getShare_url(), false, "");

                WebViewMenuBean webViewMenuBean = new WebViewMenuBean(shareBean);
                // The share settings reach MenuActivity as a JSON string under MENU_DATA rather
                // than as a parcel.
                intent.putExtra("MENU_DATA", GsonUtils.getGson().toJson(webViewMenuBean));
                startActivity(intent);
                break;
            }
        }
    }
}
