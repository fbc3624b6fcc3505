/*
 * Shows a full-screen, see-through menu of actions for a web page, built from a JSON string passed
 * in the "MENU_DATA" extra and laid out in a grid. Each action shows only when its section in the
 * JSON is present and flagged to show. Share items first fetch the share icon on a background
 * task, then hand a compressed bitmap to the chosen platform. Refresh returns a URL to the caller
 * through the activity result. QQ and Weibo replies come back through onActivityResult and
 * onNewIntent, and the activity closes itself after most actions.
 */
package com.app.activity.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.web.WebViewMenuBean;
import com.app.utils.BitmapUtils;
import com.app.utils.GsonUtil;
import com.app.utils.ShareUtil;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;
import com.ixlefen.authorapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class WebMenuActivity extends BASEActivity implements IWeiboHandler.Response {

    /**
     * Filled in by ButterKnife.bind in onCreate, so these are null before that call.
     */
    @BindView(R.id.gv_web_menu) GridView mWebMenu;
    @BindView(R.id.cancel) TextView mCancel;
    @BindView(R.id.view) View mView;

    WebMenuAdapter adapter;
    /**
     * Holds the keys TITLE, DESCRIPTION, URL and IMAGE_URL read by ShareUtil; it stays empty when
     * the JSON has no share section.
     */
    Map<String, String> shareParams;
    WebViewMenuBean menuBean;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_menu);
        ButterKnife.bind(this);

        // The window fills the screen over a transparent background, so the overlay view covers
        // everything outside the grid and a tap on it closes the menu.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        initMenu();
    }

    /**
     * Both the overlay and the cancel text close the menu the same way as the back key.
     */
    @OnClick({R.id.view, R.id.cancel}) void onCancel() {
        super.onBackPressed();
    }

    /**
     * Finishes at once when the intent, its extras or the "MENU_DATA" string is missing, so the
     * grid never shows without data. Items are added in a fixed order (four share targets,
     * browser, refresh, copy), and that order is their order in the grid. If the JSON parses to
     * null, no items are added and the grid is empty.
     */
    private void initMenu() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String menu = getIntent().getStringExtra("MENU_DATA");
        if (StringUtils.isEmpty(menu)) {
            finish();
            return;
        }

        menuBean = GsonUtil.getGson().fromJson(menu, WebViewMenuBean.class);

        shareParams = new HashMap<>();
        shareParams.clear();
        if (menuBean != null && menuBean.getShare() != null) {
            shareParams.put("TITLE", menuBean.getShare().getTitle());
            shareParams.put("DESCRIPTION", menuBean.getShare().getDesc());
            shareParams.put("URL", menuBean.getShare().getUrl());
            shareParams.put("IMAGE_URL", menuBean.getShare().getIcon());
        }

        List<View> webMenuDataList = new ArrayList<>();
        // Names and icons are parallel lists, so index i picks both. The same i is later passed to
        // shareToPlatform as its platform code.
        List<Integer> webMenuNameList = new ArrayList<>(Arrays.asList(
                R.string.share_wechat,
                R.string.share_wechat_friend,
                R.string.share_qq,
                R.string.share_weibo));

        List<Integer> webMenuIconList = new ArrayList<>(Arrays.asList(
                R.mipmap.icon_share_wechat_moment,
                R.mipmap.icon_share_wechat,
                R.mipmap.icon_share_qq,
                R.mipmap.icon_share__weibo));

        LayoutInflater inflater = getLayoutInflater();
        if (menuBean != null) {
            if (menuBean.getShare() != null && menuBean.getShare().isShow()) {
                // The bound of 4 matches the length of both lists above.
                for (int i = 0; i < 4; i++) {
                    // Inflated with no parent; the adapter receives the finished views.
                    View view = inflater.inflate(R.layout.item_web_menu, null);
                    TextView share = (TextView) view.findViewById(R.id.tv_share);
                    share.setText(webMenuNameList.get(i));
                    Drawable drawable= getResources().getDrawable(webMenuIconList.get(i));
                    //  调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    share.setCompoundDrawables(null, drawable, null, null);
                    webMenuDataList.add(view);
                    final int position = i;
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The loop index is copied into a final local so each click keeps its
                            // own platform code. The icon download runs off the main thread, and
                            // sharing continues in the task's onPostExecute.
                            new ImageShareTask(WebMenuActivity.this, position).executeOnExecutor(Executors.newCachedThreadPool(), shareParams.get("IMAGE_URL"));
                        }
                    });
                }
            }

            if (menuBean.getBrowser() != null && menuBean.getBrowser().isShow()) {
                View view = inflater.inflate(R.layout.item_web_menu, null);
                TextView share = (TextView) view.findViewById(R.id.tv_share);
                share.setText(R.string.open_browser);
                Drawable drawable= getResources().getDrawable(R.mipmap.icon_open_browser);
                //  调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                share.setCompoundDrawables(null, drawable, null, null);
                webMenuDataList.add(view);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Uses the browser URL from the JSON, or the "ORIGINAL_URL" extra when
                        // that is empty.
                        Uri content_url = Uri.parse(StringUtils.isEmpty(menuBean.getBrowser().getUrl()) ? getIntent().getStringExtra("ORIGINAL_URL") : menuBean.getBrowser().getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            if (menuBean.getRefresh() != null && menuBean.getRefresh().isShow()) {
                View view = inflater.inflate(R.layout.item_web_menu, null);
                TextView share = (TextView) view.findViewById(R.id.tv_share);
                share.setText(R.string.refresh);
                Drawable drawable= getResources().getDrawable(R.mipmap.icon_refresh);
                //  调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                share.setCompoundDrawables(null, drawable, null, null);
                webMenuDataList.add(view);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent();
                        // Sends the refresh URL back under the "url" key with RESULT_OK for the
                        // activity that started this menu.
                        intent.putExtra("url", menuBean.getRefresh().getUrl());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            if (menuBean.getCopy() != null && menuBean.getCopy().isShow()) {
                View view = inflater.inflate(R.layout.item_web_menu, null);
                TextView share = (TextView) view.findViewById(R.id.tv_share);
                share.setText(R.string.copy_url);
                Drawable drawable= getResources().getDrawable(R.mipmap.icon_copy_url);
                //  调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                share.setCompoundDrawables(null, drawable, null, null);
                webMenuDataList.add(view);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the URL from the copy section, not the share URL.
                        ClipData data = ClipData.newPlainText("Label", menuBean.getCopy().getUrl());
                        cm.setPrimaryClip(data);
                        ToastHelper.showToast("连接已复制到剪切板");
                        finish();
                    }
                });
            }
        }

        adapter = new WebMenuAdapter(this, webMenuDataList);
        mWebMenu.setAdapter(adapter);
    }

    /**
     * The which codes follow grid order: 0 posts to the WeChat timeline, 1 to a WeChat chat, 2 to
     * QQ and 3 to Weibo. The Weibo branch does not finish, because Weibo's reply arrives later
     * through onNewIntent and onResponse closes the menu. The QQ branch does not use the bitmap
     * and shares only shareParams.
     */
    private void shareToPlatform(int which, Bitmap iconBitmap) {
        final int shareFriend = 0;
        final int shareSession = 1;
        final int shareQQ = 2;
        final int shareWeibo = 3;
        Bitmap bitmap = BitmapUtils.compressToSize(iconBitmap, 10d);
        switch (which) {
            case shareWeibo:
                StatService.trackCustomEvent(WebMenuActivity.this, "shareWeibo", "success");
                new ShareUtil(shareParams).shareToWeibo(WebMenuActivity.this, bitmap);
                break;

            case shareSession:
                StatService.trackCustomEvent(WebMenuActivity.this, "shareWeixin", "success");
                new ShareUtil(shareParams).shareToWeChat(WebMenuActivity.this, ShareUtil.WeChatShareType.SESSION, bitmap);
                finish();
                break;

            case shareFriend:
                StatService.trackCustomEvent(WebMenuActivity.this, "shareFriend", "success");
                new ShareUtil(shareParams).shareToWeChat(WebMenuActivity.this, ShareUtil.WeChatShareType.TIMELINE, bitmap);
                finish();
                break;

            case shareQQ:
                StatService.trackCustomEvent(WebMenuActivity.this, "shareQQ", "success");
                new ShareUtil(shareParams).shareToQQ(WebMenuActivity.this);
                finish();
                break;
        }
    }

    /**
     * Passes QQ's result to the Tencent SDK so ShareUtil's QQ listener gets the outcome.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getQQListener());
    }

    /**
     * Weibo sends its share reply back as a new intent; handleWeiboResponse parses it and calls
     * onResponse on this activity.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * errCode 0 shows the success toast, 1 shows nothing, and 2 or any other code shows the
     * failure toast. The menu finishes in every case, even when the response is null.
     */
    @Override public void onResponse(BaseResponse baseresp) {
        if (baseresp != null) {
            switch (baseresp.errCode) {
                case 0:
                    ToastHelper.showResToast(R.string.setting_share_success);
                    break;
                case 1:
                    break;
                case 2:
                    ToastHelper.showResToast(R.string.setting_share_failed);
                    break;
                default:
                    ToastHelper.showResToast(R.string.setting_share_failed);
                    break;
            }
        }
        finish();
    }

    /**
     * An inner class, so it can call the activity's shareToPlatform from onPostExecute on the main
     * thread. doInBackground returns a File typed as Object.
     */
    class ImageShareTask extends AsyncTask<String, Object, Object> {

        private Context context;
        private int position;

        public ImageShareTask(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        protected File downloadImage(String... urls) {
            String imageUrl = urls[0];
            File file = null;
            try {
                // get() blocks until Glide has the file on disk, which is allowed because this
                // runs in doInBackground. Any failure is swallowed, and the null file triggers the
                // fallback icon.
                file = Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception ignore) {
            }
            return file;
        }

        /**
         * A missing file, or a file that BitmapFactory cannot decode, falls back to the app icon,
         * so shareToPlatform always gets a bitmap.
         */
        protected void onImageDownloaded(File file) {
            Bitmap bitmap;
            if (file == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
            } else {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
                }
            }
            shareToPlatform(position, bitmap);
        }

        @Override protected Object doInBackground(String... params) {
            return downloadImage(params);
        }

        /**
         * The parameter holds the File returned by doInBackground, which may be null.
         */
        @Override protected void onPostExecute(Object bitmap) {
            onImageDownloaded((File) bitmap);
        }
    }
}
