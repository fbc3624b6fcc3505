/*
 * Shows the result of publishing a chapter. The chapter arrives as a JSON extra, and its novel and
 * chapter ids are used once to fetch a ChapterPublishResultBean. While the request runs, the swipe
 * layout shows its spinner. When the request ends either way, the spinner stops and pulling is
 * disabled, but only a success fills in the cover, names, time and envelope button and reveals the
 * content. From here the user can open the envelope screen or share the chapter, and both back
 * paths finish with result code -3.
 */
package com.app.activity.write;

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

import com.app.activity.base.ActivityBase;
import com.app.activity.me.ShareActivity;
import com.app.activity.message.envelope.EnvelopeSendActivity;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterPublishResultBean;
import com.app.commponent.HttpTool;
import com.app.network.base.ApiCallback;
import com.app.net.request.ApiClient;
import com.app.report.EventReporter;
import com.app.utils.ImageLoader;
import com.app.utils.ImageSaver;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.RoundCornerImageView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import java.io.File;
import java.util.HashMap;

/**
 * <p/>
 * 章节发表结果页面
 * </p>
 */
public class ChapterPublishResultActivity extends ActivityBase implements View.OnClickListener {
    private Context context;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private LinearLayout contentLayout;
    private RoundCornerImageView coverImage;
    private TextView novelNameText;
    private TextView chapterTitleText;
    private TextView publishTimeText;
    private TextView sendEnvelopText;   // 赠送红包
    private TextView shareChapterText;  // 分享章节
    private RelativeLayout backLayout;

    private Chapter chapter;
    /**
     * Null until the load succeeds; sharing reads it and does nothing while it is still null.
     */
    private ChapterPublishResultBean publishResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_publish_result);
        context = this;

        String chapterJsonStr = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
        chapter = JsonUtils.getGson().fromJson(chapterJsonStr, Chapter.class);
        if (chapter == null) {
            finish();
        }
        swipeRefresh = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        contentLayout = (LinearLayout) findViewById(R.id.ll_chapter_publish_result_content);
        coverImage = (RoundCornerImageView) findViewById(R.id.iv_publish_result_book_cover);
        novelNameText = (TextView) findViewById(R.id.tv_publish_result_novel_name);
        chapterTitleText = (TextView) findViewById(R.id.tv_publish_result_chapter_name);
        publishTimeText = (TextView) findViewById(R.id.tv_publish_result_time);
        sendEnvelopText = (TextView) findViewById(R.id.tv_publish_result_send_envelop);
        shareChapterText = (TextView) findViewById(R.id.tv_publish_result_share_chapter);
        backLayout = (RelativeLayout) findViewById(R.id.rl_chapter_publish_result_back);

        sendEnvelopText.setOnClickListener(this);
        shareChapterText.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // 刷新章节的发布结果信息
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread's queue, so the spinner and the request start only after
                // onCreate returns.
                swipeRefresh.setRefreshing(true);
                loadPublishResult();
            }
        });
    }

    // 加载章节的发布结果
    private void loadPublishResult() {
        // Both ids are sent as strings built by concatenation, in a raw HashMap passed to
        // requestPublishResult.
        ApiClient apiClient = new ApiClient(context);
        HashMap params = new HashMap();
        params.put("novelId", "" + chapter.getNovelId());
        params.put("chapterId", "" + chapter.getChapterId());
        apiClient.requestPublishResult(HttpTool.Url.GET_CHAPTER_PUBLISH_RESULT.toString(),
                params,
                new ApiCallback.ResponseCallback<ChapterPublishResultBean>() {

                    @Override
                    public void onSuccess(ChapterPublishResultBean resultBean) {
                        publishResult = resultBean;
                        swipeRefresh.setRefreshing(false);
                        // Disabling the layout after the first answer means the result is fetched
                        // only once per screen. After a failed load the content stays hidden.
                        swipeRefresh.setEnabled(false);
                        bindPublishResult();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setEnabled(false);
                    }
                }
        );
    }

    // 绑定读取到的章节发表结果数据
    private void bindPublishResult() {
        // 展示书籍封面
        ImageLoader.load(context, publishResult.getCoverurl(), coverImage);

        // 展示书籍的名称
        novelNameText.setText("" + publishResult.getBooktitle() + "");

        // 展示章节的名称
        chapterTitleText.setText(publishResult.getNewchaptertitle());

        // 展示章节的发表时间
        publishTimeText.setText(publishResult.getPublishtime());

        // 是否显示送红包按钮
        sendEnvelopText.setVisibility(publishResult.getIsCanSendHb() == 1 ? View.VISIBLE : View.GONE);

        // 展示章节发表结果信息布局
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reported and opened whether or not the result has loaded; no data is passed to
            // EnvelopeSendActivity.
            case R.id.tv_publish_result_send_envelop: {     // 赠送红包
                EventReporter.report("");

                // 跳转到赠送红包页面
                Intent intent = new Intent(context, EnvelopeSendActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_publish_result_share_chapter:      // 分享章节
                if (publishResult != null) {
                    EventReporter.report("");

                    String shareTitle = publishResult.getShare_title();
                    String shareDesc = publishResult.getShare_desc();
                    String shareURL = publishResult.getShare_url();
                    // The default icon lives in the app's folder on external storage, as
                    // Android/data/<package>/logo_icon.jpg.
                    String imageFilePath = Environment.getExternalStorageDirectory().toString()
                            + "/Android/data/" + com.app.application.App.getInstance().getPackageName()
                            + "/";
                    // 分享图片使用的默认图标
                    String defaultPic = imageFilePath + "logo_icon.jpg";
                    File IconJpg = new File(defaultPic);
                    // When that file is missing, the bundled logo is decoded and written there,
                    // and the path ImageSaver returns is used instead. An existing file is reused
                    // as it is.
                    if (!IconJpg.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.logo_icon);
                        defaultPic = ImageSaver
                                .save(bitmap, Environment.getExternalStorageDirectory()
                                        .toString()
                                        + "/Android/data/" + com.app.application.App.getInstance().getPackageName()
                                        + "/", "logo_icon");
                    } else {
                        defaultPic = imageFilePath + "logo_icon.jpg";
                    }
                    // The server's icon is used when it is non-empty; otherwise the local default
                    // path is used.
                    String shareIconURL = !StringUtils.isEmpty(publishResult
                            .getShare_icon()) ? publishResult.getShare_icon()
                            : defaultPic;
                    // 分享信息
                    HashMap<String, String> shareDataMap = new HashMap<>();
                    shareDataMap.put("TITLE", shareTitle);
                    shareDataMap.put("DESCRIPTION", shareDesc);
                    shareDataMap.put("URL", shareURL);
                    shareDataMap.put("IMAGE_URL", shareIconURL);
                    // 跳转到分享界面
                    Intent intent = new Intent(context, ShareActivity.class);
                    // The four fields travel as one JSON object under the keys TITLE, DESCRIPTION,
                    // URL and IMAGE_URL.
                    intent.putExtra("ShareActivity.SHARE_DATA", JsonUtils.getGson().toJson(shareDataMap));
                    startActivity(intent);
                }
                break;
            case R.id.rl_chapter_publish_result_back:       // 跳转到上一界面
                // Goes through onBackPressed so that the on-screen back and the system key finish
                // with the same result.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("", "");
        // -3 differs from both RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell this
        // screen apart from a normal or cancelled return.
        setResult(-3, intent);
        finish();
    }
}
