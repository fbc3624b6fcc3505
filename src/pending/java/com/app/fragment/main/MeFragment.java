/*
 * Shows the signed-in author's profile page: avatar, name, level badge, real-name certification
 * state and an optional banner row, plus entry points to sharing, feedback, settings, points
 * exchange, calendar and personal info. On view creation it renders the author record cached as
 * JSON in account preferences and requests a banner list. onResume fetches fresh author info from
 * the server and renders it through updateAuthorInfo, which also hands the result to the App. The
 * fragment registers with EventBus while building its views and unregisters in onDestroy.
 * Certification and avatar events patch the shared authorInfo field after a 500 ms delay, and the
 * render, click and event paths all read that same field.
 */
package com.app.fragment.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.WebView2Activity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.CertSelectActivity;
import com.app.activity.me.ShareActivity;
import com.app.activity.me.calendar.CalendarActivity;
import com.app.activity.me.information.InformationActivity;
import com.app.activity.me.integral.IntegralMallActivity;
import com.app.activity.me.setting.SettingActivity;
import com.app.application.App;
import com.app.network.base.ApiCallback;
import com.app.network.user.AuthorInfoRequester;
import com.app.network.user.HttpRequester;
import com.app.network.message.AuthorRequester;
import com.app.beans.me.AuthorInfo;
import com.app.beans.UserInfo;
import com.app.beans.event.EventBusType;
import com.app.beans.message.MessageBanner;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.fragment.BaseFragment;
import com.app.report.EventReporter;
import com.app.utils.ImageLoader;
import com.app.utils.ImageSaver;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import com.app.utils.UrlBuilder;
import com.app.view.AvatarImage;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private AvatarImage avatarImage;
    private LinearLayout recommendLayout;
    private RelativeLayout settingLayout;
    private LinearLayout certLayout, yunyingLayout, feedbackLayout;
    private View rootView;
    private App app;
    private TextView authorNameText, certifiedText, certText;
    private TextView yunyingText;
    private ImageView redPointImage;
    private ImageView levelImage;

    private TextView exchangeText, calendarText, infoText;

    /**
     * Starts as an empty object so click and event handlers have something to read before any
     * load. It can later be replaced by null when the cached JSON yields no object, which is why
     * several paths check it.
     */
    private AuthorInfo authorInfo = new AuthorInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for perManager access and for setAuthorInfo, which pass state to other screens.
        app = (App) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.activity_me, null);
        initViews();
        return rootView;
    }

    public void initViews() {
        // greenrobot EventBus throws if the same subscriber registers twice, so the check lets
        // initViews run again without failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        yunyingLayout = (LinearLayout) rootView.findViewById(R.id.ll_yunying);

        yunyingLayout.setVisibility(app.perManager.getBoolean(PerManager.Key.IS_YUNYING_SHOW, false) ? View.VISIBLE : View.GONE);

        certLayout = (LinearLayout) rootView.findViewById(R.id.ll_cert);
        certLayout.setOnClickListener(this);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend_friends);
        recommendLayout.setOnClickListener(this);
        avatarImage = (AvatarImage) rootView.findViewById(R.id.iv_me_avatar);
        authorNameText = (TextView) rootView.findViewById(R.id.tv_me_authorName);

        yunyingText = (TextView) rootView.findViewById(R.id.tv_yunying);
        redPointImage = (ImageView) rootView.findViewById(R.id.iv_red_point);
        levelImage = (ImageView) rootView.findViewById(R.id.iv_me_level);

        certifiedText = (TextView) rootView.findViewById(R.id.tv_certified);

        String newversion_code = (String) PreferenceUtil.getParam(getActivity(), PerManager.Key.NEW_VERSION_CODE.toString(),""); //获取版本号
        // The red dot appears only when a non-empty new-version code is stored in preferences.
        redPointImage.setVisibility(StringUtils.isEmpty(newversion_code)?View.GONE:View.VISIBLE);

        certText = (TextView) rootView.findViewById(R.id.tv_cert);
        // A parse failure is swallowed and leaves the default empty AuthorInfo. A missing stored
        // value can make Gson return null instead.
        try {
            authorInfo = (AuthorInfo) JsonUtils.getGson().fromJson((String) PreferenceUtil.getAccountParam(App.getInstance().getApplicationContext(), PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        } catch (Exception e) {
        }

        // Cached data is shown at once. A network load starts here only when nothing was cached,
        // but onResume also calls loadAuthorInfo.
        if (authorInfo != null)
            updateAuthorInfo(authorInfo);
        else
            loadAuthorInfo();

        AuthorRequester authorRequester = new AuthorRequester(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("section", "30");
        params.put("screenSize", "5.5");
        // Only the first banner is used, both for the row's title and for the URL its click opens.
        // onFail leaves the row's visibility as it was.
        authorRequester.requestBanners(HttpTool.Url.GET_BANNER.toString(), params, new ApiCallback.ResponseCallback<ArrayList<MessageBanner>>() {
            @Override
            public void onSuccess(final ArrayList<MessageBanner> banners) {
                if (null != banners && banners.size() > 0) {
                    yunyingLayout.setVisibility(View.VISIBLE);
                    yunyingText.setText(banners.get(0).getTitle());

                    yunyingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventReporter.report("");
                            Intent yunyingIntent = new Intent(getActivity(), BaseWebViewActivity.class);

                            yunyingIntent.putExtra("WebViewShareActivity.URL", banners.get(0).getRurl());
                            startActivity(yunyingIntent);
                        }
                    });
                } else {
                    yunyingLayout.setVisibility(View.GONE);
                }

                app.perManager.putBoolean(PerManager.Key.IS_YUNYING_SHOW, yunyingLayout.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onFail(Exception ex) {
            }
        });


        // 积分兑换点点
        exchangeText = (TextView)rootView.findViewById(R.id.tv_me_exchange);
        exchangeText.setOnClickListener(this);

        // 日历
        calendarText = (TextView)rootView.findViewById(R.id.tv_me_calendar);
        calendarText.setOnClickListener(this);

        // 个人信息
        infoText = (TextView) rootView.findViewById(R.id.tv_me_info);
        infoText.setOnClickListener(this);


        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_feedback);
        feedbackLayout.setOnClickListener(this);

        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each branch reports an event and then opens a
        // screen.
        switch (v.getId()) {
            case R.id.ll_cert:
                // The certification screen opens only after the remaining-attempts request
                // succeeds. A failed request does nothing.
                startCertSelect();
                break;
            case R.id.ll_recommend_friends:
                EventReporter.report("");
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("TITLE", getResources().getString(com.ixlefen.allavo.R.string.app_name));
                param.put("DESCRIPTION", "我在使用作家助手创作最新作品，你也想写点东西？赶快下载作家助手试试吧！\n");
                param.put("URL", "");
                // Reuses logo_icon.jpg in the app's external data folder if it exists. Otherwise
                // it decodes the drawable, saves it there through ImageSaver, and uses that call's
                // return value as IMAGE_URL.
                String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/";
                boolean logoIconExist = new File(path + "logo_icon.jpg").exists();
                String url = logoIconExist ? path + "logo_icon.jpg" : ImageSaver.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon),
                        Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().getPackageName() + "/", "logo_icon");
                param.put("IMAGE_URL", url);

                Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
                // The whole parameter map is passed to ShareActivity as one JSON string.
                shareIntent.putExtra("ShareActivity.SHARE_DATA", JsonUtils.getGson().toJson(param));
                startActivity(shareIntent);
                break;
            case R.id.ll_me_feedback:
                EventReporter.report("");
                // The feedback URL is built from the author's avatar and name, so nothing opens
                // while authorInfo is null.
                if (authorInfo != null) {
                    Intent feedbackIntent = new Intent(getActivity(), WebView2Activity.class);
                    feedbackIntent.putExtra("WebUrl",
                            UrlBuilder.buildFeedbackUrl("1918", "",
                                    authorInfo.getAvatar(), authorInfo.getAuthorName(),
                                    UserInfo.getAuthorid(App.getInstance())));
                    feedbackIntent.putExtra("title", getResources().getString(R.string.me_feedback));
                    startActivity(feedbackIntent);
                }
                break;
            case R.id.rl_setting:
                EventReporter.report("");
                Intent settingIntent = new Intent();
                settingIntent.setClass(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            //积分兑换入口
            case R.id.tv_me_exchange:
                EventReporter.report("");
                Intent integralIntent = new Intent();
                // With INTEGRAL_CONFIG false (the default), the native mall opens and first
                // receives the current authorInfo through the App. With true, the configured
                // integral web page opens instead.
                boolean isIntegralConfig = (Boolean)PreferenceUtil.getParam(getActivity(),
                        PerManager.Key.INTEGRAL_CONFIG.toString(),false);
                if(!isIntegralConfig) {
                    integralIntent.setClass(getActivity(), IntegralMallActivity.class);
                    app.setAuthorInfo(authorInfo);
                } else {
                    integralIntent.setClass(getActivity(), WebView2Activity.class);
                    integralIntent.putExtra("WebUrl", HttpTool.Url.INTEGRAL_HTML.toString());
                }
                startActivity(integralIntent);
                break;
            //日历
            case R.id.tv_me_calendar:
                EventReporter.report("");
                startActivity(new Intent(getActivity(), CalendarActivity.class));
                break;
            case R.id.tv_me_info:
                EventReporter.report("");
                Intent informationIntent = new Intent();
                informationIntent.setClass(getActivity(), InformationActivity.class);
                // Passes the cached JSON string from account preferences, not the in-memory
                // authorInfo. Changes applied by the event handlers are therefore not included.
                informationIntent.putExtra("AUTHOR_INFO", ((String) PreferenceUtil.getAccountParam(App.getInstance().getApplicationContext(), PerManager.Key.ME_INFO.toString(), "")));
                startActivity(informationIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes author info each time the fragment becomes visible again, for example after
        // returning from the settings or info screens.
        loadAuthorInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration in initViews, so the fragment stops receiving events once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted EventBusType. The
     * id selects which authorInfo field the event data updates.
     */
    public void onEventMainThread(final EventBusType<Object> eventBus) {
        switch (eventBus.getId()) {
            // 实名认证状态变更
            case 69633:
                // The runnable reads authorInfo when it runs, 500 ms later. If the data is not an
                // Integer or authorInfo is null, the exception triggers a full reload instead.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            authorInfo.setIsrealnamecert((Integer) eventBus.getData());
                            // Status 1 shows the certified label and hides the certification row,
                            // and 3 also hides the row. Status 2 keeps the row visible but not
                            // clickable. Any other value shows a clickable row. For example,
                            // status 2 gives label GONE, row VISIBLE, clickable false.
                            certifiedText.setVisibility(authorInfo.getIsrealnamecert() == 1 ? View.VISIBLE : View.GONE);
                            certLayout.setVisibility(authorInfo.getIsrealnamecert() == 3 ||
                                    authorInfo.getIsrealnamecert() == 1 ? View.GONE : View.VISIBLE);
                            certText.setText(authorInfo.getIsrealnamecert() == 2 ? "" : "");
                            certLayout.setClickable(authorInfo.getIsrealnamecert() == 2 ? false : true);
                        } catch (Exception e) {
                            loadAuthorInfo();
                        }
                    }
                }, 500);
                break;
            // 头像变更
            case 90117:
                // The event data is expected to be the new avatar URL string. Any failure is
                // swallowed, with no reload.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            authorInfo.setAvatar((String) eventBus.getData());
                            ImageLoader.load(getActivity(), authorInfo.getAvatar(), avatarImage);

                        } catch (Exception e) {
                        }
                    }
                }, 500);
                break;
        }
    }

    /**
     * Sends an empty parameter map. On success it replaces authorInfo and re-renders, but skips
     * results that arrive after the fragment has detached (getActivity() null). A failure keeps
     * whatever is displayed.
     */
    public void loadAuthorInfo() {
        AuthorInfoRequester authorInfoRequester = new AuthorInfoRequester(getActivity());
        HashMap<String, String> param = new HashMap<>();
        authorInfoRequester.requestAuthorInfo(HttpTool.Url.GET_AUTHOR_INFO.toString(), param,
                new ApiCallback.ResponseCallback<AuthorInfo>() {
                    @Override
                    public void onSuccess(AuthorInfo result) {
                        if (result != null && getActivity() != null) {
                            authorInfo = result;
                            updateAuthorInfo(authorInfo);
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                    }
                });
    }

    /**
     * A null result is ignored. Otherwise it fills the views and stores the avatar URL in
     * perManager and the full object in the App for other screens.
     */
    private void updateAuthorInfo(AuthorInfo result) {
        if (result != null) {
            ImageLoader.loadWithPlaceholder(getActivity(), result.getAvatar(), avatarImage, R.mipmap.default_avatar);
            authorNameText.setText(result.getAuthorName());
            // Grades 1 to 5 show the matching badge. A grade of 0 or any grade above 5 hides the
            // badge.
            if (result.getAuthorgrade() != 0 && result.getAuthorgrade() <= 5) {
                levelImage.setVisibility(View.VISIBLE);
                updateLevelIcon(result.getAuthorgrade());
            } else {
                levelImage.setVisibility(View.GONE);
            }
            certifiedText.setVisibility(result.getIsrealnamecert() == 1 ? View.VISIBLE : View.GONE);
            certLayout.setVisibility(result.getIsrealnamecert() == 3 ||
                    result.getIsrealnamecert() == 1 ? View.GONE : View.VISIBLE);
            certText.setText(result.getIsrealnamecert() == 2 ? "" : "");
            certLayout.setClickable(result.getIsrealnamecert() == 2 ? false : true);
            app.perManager.putString(PerManager.Key.AVATARURL, result.getAvatar());
            app.setAuthorInfo(result);
        }
    }

    /**
     * Maps grades 1 to 5 onto the five badge icons. Other values load nothing.
     */
    private void updateLevelIcon(int level) {
        switch (level) {
            case 1:
                ImageLoader.loadResource(getActivity(), R.mipmap.me_lv1, levelImage);
                break;
            case 2:
                ImageLoader.loadResource(getActivity(), R.mipmap.me_lv2, levelImage);
                break;
            case 3:
                ImageLoader.loadResource(getActivity(), R.mipmap.me_lv3, levelImage);
                break;
            case 4:
                ImageLoader.loadResource(getActivity(), R.mipmap.me_lv4, levelImage);
                break;
            case 5:
                ImageLoader.loadResource(getActivity(), R.mipmap.me_lv5, levelImage);
                break;
        }
    }


    /**
     * Asks the server for the remaining certification attempts and forwards that Integer to
     * CertSelectActivity as an extra.
     */
    private void startCertSelect() {
        HttpRequester httpRequester = new HttpRequester(getActivity());
        HashMap<String, String> params = new HashMap<>();
        httpRequester.requestLeftTimes(HttpTool.Url.GET_LEFT_TIMES.toString(),
                params, new ApiCallback.ResponseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // Skips starting the activity when the response arrives after the fragment
                        // has detached.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), CertSelectActivity.class);
                            intent.putExtra("CertSelectActivity.LEFT_TIMES", integer);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


}
