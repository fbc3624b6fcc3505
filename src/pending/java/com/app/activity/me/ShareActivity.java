/*
 * Shows a transparent full-screen panel of share targets for content passed in as a JSON string
 * map. Each tap downloads the image at IMAGE_URL on a background thread and decodes it, falling
 * back to the app icon. The bitmap and the tapped view then go to shareTo, which logs a stat event
 * and calls ShareUtil for WeChat timeline, WeChat session, QQ or Weibo. QQ results come back
 * through onActivityResult and Weibo results through onNewIntent and onResponse. Weibo closes the
 * screen from onResponse, while the other targets finish right after starting the share.
 */
package com.app.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.activity.base.BASEActivity;
import com.app.utils.BitmapUtil;
import com.app.utils.GsonProvider;
import com.app.utils.ShareUtil;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;
import com.ixlefen.authorapp.R;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShareActivity extends BASEActivity implements View.OnClickListener, IWeiboHandler.Response {
    /**
     * Parsed once in loadShareData. Both onClick and every ShareUtil instance read from it.
     */
    private Map<String, String> mShareData;

    private TextView tv_share_weChat_pengyouquan;
    private TextView tv_share_weChat_haoyou;
    private TextView tv_share_qq_haoyou;
    private TextView tv_share_weibo;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share2);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        loadShareData();

        initView();
    }

    private void loadShareData() {
        //解析传入的数据
        Intent intent = this.getIntent();
        // A missing intent, missing extras or empty share JSON each finish the activity. finish
        // does not stop onCreate, so initView still runs afterwards while mShareData stays null.
        if (null == intent) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            finish();
            return;
        }

        // The JSON is read under the key "ShareActivity.SHARE_DATA" and must be a String, or the
        // cast throws.
        String shareData = (String) bundle.get("ShareActivity.SHARE_DATA");
        if (StringUtils.isEmpty(shareData)) {
            finish();
            return;
        }

        // The TypeToken keeps the generic Map<String, String> type, so Gson builds a map of
        // strings.
        mShareData = GsonProvider.getGson().fromJson(shareData,
                new TypeToken<Map<String, String>>() {
                }.getType());
        //end:解析传入的数据
    }

    private void initView() {
        tv_share_weChat_pengyouquan = (TextView) findViewById(R.id.tv_share_wechat_timeline);
        tv_share_weChat_haoyou = (TextView) findViewById(R.id.tv_share_wechat_session);
        tv_share_qq_haoyou = (TextView) findViewById(R.id.tv_share_qq_session);
        tv_share_weibo = (TextView) findViewById(R.id.tv_share_weibo);

        view = findViewById(R.id.view);

        tv_share_weChat_pengyouquan.setOnClickListener(this);
        tv_share_weChat_haoyou.setOnClickListener(this);
        tv_share_qq_haoyou.setOnClickListener(this);
        tv_share_weibo.setOnClickListener(this);

        view.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ SDK's result to the shared QQ listener kept by ShareUtil.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getQQShareListener());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Weibo returns the share result as a new intent. The SDK parses it and calls onResponse
        // on this activity.
        WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A null response skips the toast but still closes the screen.
        if(baseResponse!=null){
            switch (baseResponse.errCode) {
                case 0: // success
                    ToastHelper.showResToast(R.string.setting_share_success);
                    break;
                case 1: // cancelled, no toast
                    break;
                case 2: // failed
                    ToastHelper.showResToast(R.string.setting_share_failed);
                    break;
                default:
                    ToastHelper.showResToast(R.string.setting_share_failed);
            }
        }
        finish();
    }

    @Override
    public void onClick(final View v) {
        // Every tap, including a tap on the background view, starts a download of IMAGE_URL on a
        // new cached thread pool. Only then does shareTo decide what the tap does.
        new ShareImageTask(this, v).executeOnExecutor(Executors.newCachedThreadPool(), mShareData.get("IMAGE_URL"));
    }

    private void shareTo(View view, Bitmap bitmap) {
        // The compressed copy is the thumbnail for WeChat and Weibo. The QQ share receives no
        // bitmap from here.
        Bitmap thumb = BitmapUtil.compress(bitmap, 10.0);

        switch (view.getId()) {
            case R.id.tv_share_wechat_timeline://朋友圈
                StatService.trackCustomEvent(this, "shareFriend", "success");
                (new ShareUtil(mShareData)).shareToWeChat(this, ShareUtil.WeChatShareType.TIMELINE, thumb);
                finish();
                break;
            case R.id.tv_share_wechat_session://会话
                StatService.trackCustomEvent(this, "shareWeixin", "success");
                (new ShareUtil(mShareData)).shareToWeChat(this, ShareUtil.WeChatShareType.SESSION, thumb);
                finish();
                break;
            case R.id.tv_share_qq_session://QQ
                StatService.trackCustomEvent(this, "shareQQ", "success");
                (new ShareUtil(mShareData)).shareToQQ(this);
                finish();
                break;
            case R.id.tv_share_weibo://weibo
                StatService.trackCustomEvent(this, "shareWeibo", "success");
                (new ShareUtil(mShareData)).shareToWeibo(this, thumb);
                break;
            // These close the screen without sharing, after the image download has already run.
            case R.id.iv_cancel:
            case R.id.view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs downloadImage on a worker thread and showImage on the main thread, so shareTo always
     * runs on the UI thread with a decoded bitmap.
     */
    class ShareImageTask extends AsyncTask<String, Void, File> {
        private Context context;
        private View view;

        public ShareImageTask(Context ctx, View view) {
            this.context = ctx;
            this.view = view;
        }

        @Override
        protected File doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String url = urls[0];

            return downloadImage(url);
        }

        @Override
        protected void onPostExecute(File imgFile) {
            showImage(imgFile);
        }

        protected File downloadImage(String url) {
            File imgFile = null;
            try {
                FutureTarget<File> future =
                        Glide.with(context)
                                .load(url)
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // get blocks this worker thread until the file is ready. Any failure is swallowed
                // and yields null.
                imgFile = future.get();
            } catch (Exception e) {
            }
            return imgFile;
        }

        protected void showImage(File imgFile) {
            Bitmap bitmap;
            // A null file and a file that fails to decode both fall back to the app icon, so the
            // share still gets an image.
            if (null == imgFile) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);

            } else {
                String imgFilePath = imgFile.getPath();
                bitmap = BitmapFactory.decodeFile(imgFilePath);

                if (null == bitmap) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);

                }
            }

            shareTo(view, bitmap);
        }
    }
}
