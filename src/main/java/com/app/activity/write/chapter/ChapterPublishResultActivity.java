/*
 * Shows the outcome of publishing one chapter: the chapter arrives as JSON in the launching
 * intent, onCreate parses it, then starts two independent requests, one for the publish result and
 * one for an optional caring card. When the result arrives, fillViews copies it into the bound
 * views and picks which action buttons appear depending on whether the server asks the author to
 * keep writing. The three action views route through onViewClicked, while the toolbar's right text
 * and the continue button both end in onBackPressed, which posts event-bus notices, sets a result
 * and finishes. The publishResult field is shared between the load callback and the share action.
 */
package com.app.activity.write.chapter;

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

import com.app.activity.CaringCardActivity;
import com.app.activity.base.ActivityBase;
import com.app.activity.base.MenuActivity;
import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.web.WebViewMenuBean;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterPublishResultBean;
import com.app.commponent.HttpTool;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.network.api.CommentApi;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ImageUtils;
import com.app.utils.StringUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class ChapterPublishResultActivity extends ActivityBase {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;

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

    @BindView(R.id.tv_tips)
    TextView tvTips;

    @BindView(R.id.tv_continue)
    TextView tvContinue;

    /**
     * When true, onBackPressed posts one extra event before the usual one; read from the
     * isCloseAll extra and false by default, including when parsing the chapter throws first.
     */
    boolean closeAll = false;
    private Chapter chapter;
    /**
     * Null until the publish-result request succeeds; the share branch of onViewClicked returns
     * early while it is null.
     */
    private ChapterPublishResultBean publishResult;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_publish_result);
        ButterKnife.bind(this);
        context = this;
        // Parsing failures are printed and sent to the crash reporter instead of crashing; chapter
        // then stays null and the early return below skips all setup.
        try {
            String chapterStr = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            chapter = GsonUtils.getGson().fromJson(chapterStr, Chapter.class);
            closeAll = getIntent().getBooleanExtra("isCloseAll",false);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // Without a chapter there are no ids to query, so the toolbar title and buttons, the
        // loading spinner and the caring-card request are all skipped and the screen stays as
        // inflated.
        if (chapter == null) return;
        toolbar.setTitle("发布结果");
        toolbar.setRightText1Title("完成");
        toolbar.setRightText1OnClickListener(this::onRightTextClick);
        // Posting queues the spinner start and the load to run on the UI thread after onCreate
        // returns and the layout is attached.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                if(chapter != null) {
                    mSwipeRefresh.setRefreshing(true);
                    loadPublishResult();
                }
            }
        });

        // Runs alongside the publish-result load with the same novel and chapter ids; a non-empty
        // response is passed whole to CaringCardActivity under CARING_CARD, while an empty
        // response or a failure shows nothing.
        CommentApi commentApi = new CommentApi(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", ""+chapter.getNovelId());
        params.put("CCID", ""+chapter.getChapterId());
        commentApi.getCaringCard(params, new ApiCallbacks.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(!StringUtils.isEmpty(response)){
                    // 有温馨提示
                    Intent intent = new Intent(context, CaringCardActivity.class);
                    intent.putExtra("CARING_CARD", response);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    private void onRightTextClick(View view) {
        onBackPressed();
    }

    /**
     * Either outcome stops the spinner and disables the swipe layout so it can't be pulled to
     * reload; only success stores the bean and fills the views, so after a failure the content
     * container keeps the visibility the layout gives it.
     */
    private void loadPublishResult() {
        HttpRequester ChapterIdProvider = new HttpRequester(context);
        HashMap<String,String> params = new HashMap<>();
        params.put("novelId","" +chapter.getNovelId());
        params.put("chapterId","" + chapter.getChapterId());
        ChapterIdProvider.request(HttpTool.Url.GET_CHAPTER_PUBLISH_RESULT.toString(), params, new ApiCallbacks.HttpCallback<ChapterPublishResultBean>() {
            @Override
            public void onSuccess(ChapterPublishResultBean responseBean) {
                publishResult = responseBean;
                mSwipeRefresh.setRefreshing(false);
                mSwipeRefresh.setEnabled(false);
                fillViews();
            }

            @Override
            public void onFailure(Exception exception) {
                mSwipeRefresh.setRefreshing(false);
                mSwipeRefresh.setEnabled(false);
            }
        });
    }

    /**
     * Expects publishResult to be set. isShowWriteBtn picks one of two modes: when true the tips
     * text and continue button show and both share and envelope buttons hide; when false share
     * shows, and the envelope button shows only if getIsCanSendHb returns 1. For example,
     * showWriteBtn false with isCanSendHb 0 leaves only the share button. The content container is
     * revealed last, after every field is set.
     */
    private void fillViews(){
        ImageLoader.loadImage(context,publishResult.getCoverurl(),ivPublishResultBookCover);
        // A book title Foo is shown as 《Foo》.
        tvPublishResultNovelName.setText("《"+publishResult.getBooktitle()+"》");
        tvPublishResultChapterName.setText(publishResult.getNewchaptertitle());
        tvPublishResultTime.setText(publishResult.getPublishtime());
        tvPublishResultShareChapter.setVisibility(publishResult.isShowWriteBtn() ? View.GONE : View.VISIBLE);
        tvTips.setVisibility(publishResult.isShowWriteBtn() ? View.VISIBLE : View.GONE);
        tvTips.setText(publishResult.getTips());
        tvContinue.setVisibility(publishResult.isShowWriteBtn() ? View.VISIBLE : View.GONE);
        tvPublishResultSendEnvelop.setVisibility((!publishResult.isShowWriteBtn() && publishResult.getIsCanSendHb() == 1) ? View.VISIBLE : View.GONE);
        llChapterPublishResultContent.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_publish_result_send_envelop,R.id.tv_publish_result_share_chapter,R.id.tv_continue})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_publish_result_send_envelop:
                startActivity(new Intent(context, EnvelopeSendActivity.class));
                break;
            case R.id.tv_publish_result_share_chapter:
                // All share data comes from publishResult, so a tap before the load succeeds does
                // nothing.
                if(publishResult == null){
                    return;
                }
                ReportUtils.report("ZJ_C140");
                String share_title = publishResult.getShare_title();
                String share_desc = publishResult.getShare_desc();
                // Fallback icon location is logo_icon.jpg in the app's folder under Android/data
                // in external storage.
                String imagePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/";
                String imageName="logo_icon";
                File imageFile = new File(imagePath + imageName + ".jpg");
                String share_icon_loc,share_icon;
                // Reuses an icon already on disk; otherwise decodes the bundled logo drawable and
                // writes it there, taking the path that ImageUtils.saveBitmap returns. This runs
                // on every share tap, even when the server supplies its own icon.
                if(imageFile.exists()){
                    share_icon_loc=imagePath + imageName + ".jpg";
                }else{
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.ixlefen.authorapp.R.drawable.logo_icon);
                    share_icon_loc= ImageUtils.saveBitmap(bitmap,Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/",imageName);
                }
                // A non-empty server icon wins; the local file path is used only when
                // getShare_icon is empty.
                share_icon =!StringUtils.isEmpty(publishResult.getShare_icon())?publishResult.getShare_icon():share_icon_loc;
                Intent menuActivity = new Intent(context, MenuActivity.class);
                WebViewMenuBean.ShareBean shareBean = new WebViewMenuBean.ShareBean(true,share_title,share_desc,share_icon,publishResult.getShare_url(),false,"");
                WebViewMenuBean menuBean = new WebViewMenuBean(shareBean);
                // MenuActivity receives the share setup as a Gson JSON string under MENU_DATA.
                menuActivity.putExtra("MENU_DATA",GsonUtils.getGson().toJson(menuBean));
                startActivity(menuActivity);
                break;
            case R.id.tv_continue:
                onBackPressed();
                break;
        }
    }


    /**
     * Every exit path ends here: the back key, the toolbar's right text and the continue button.
     * The closeAll event is posted before the common one, then the result code -3 and intent are
     * set before finish, so the caller receives them; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if(closeAll){
            EventBus.getDefault().post(new EventBusType(196648));
        }
        EventBus.getDefault().post(new EventBusType(28697));
        Intent intent = new Intent();
        intent.putExtra("hi","你好");
        setResult(-3,intent);
        finish();
    }


}
