/*
 * Shows a confirmation screen for publishing one chapter and sends that chapter to the server. The
 * chapter comes from the app cache, or from a JSON intent extra if the cache has none. The screen
 * shows the chapter's title, type and author-words status, and requests the novel's latest chapter
 * and the account's remaining count. The publish button cleans image tags in fine-layout content,
 * then picks type 5 (timed, using the chosen time) or type 2 (immediate) from the timing switch.
 * It hands the chapter to the chapter API with four result callbacks. A date dialog followed by a
 * time dialog sets publishTime through formatDateTime; successful publishing either opens a result
 * screen (request code 1) or closes this screen with result -2.
 */
package com.app.activity.write;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.activity.me.CertSelectActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool;
import com.app.commponent.ResultCallback;
import com.app.net.account.AccountRequester;
import com.app.net.base.ResponseCallback;
import com.app.net.write.ApiClient;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.PushSlideSwitchView;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.tencent.stat.StatService;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PublishChapterActivity extends ActivityBase {
    private Context context;
    private Toolbar toolbar;

    /**
     * The chapter being published; initViews overwrites its chapter type, and timed publishing
     * overwrites its publish time, before it is sent.
     */
    private Chapter chapter ;
    private TextView chapterNameText,chapterTypeText,latestChapterText,publishTimeText,authorWordsText;
    protected DatePicker datePicker;
    private LinearLayout dateCancelLayout,dateSureLayout,timeCancelLayout,timeSureLayout,publishChapterLayout;
    private LinearLayout publishTimeLayout;
    private TimePicker timePicker;
    private PushSlideSwitchView timingSwitch;
    private Button publishButton;

    /**
     * Holds a "yyyy-MM-dd HH:mm" string: initViews sets it to the current time, then the stored
     * time or the dialog choice replaces it. It is copied onto the chapter only when timingEnabled
     * is true.
     */
    private String publishTime = "";
    /**
     * Mirrors the timing switch; it decides both the publish type sent and which screen follows a
     * successful publish.
     */
    private boolean timingEnabled = false;
    /**
     * Filled asynchronously by loadLeftTimes and passed to the certification screen; it stays 0 if
     * that request fails or has not returned yet.
     */
    private int leftTimes = 0;
    /**
     * 网络请求工具
     */
    ApiClient requester = new ApiClient(this);
    private Novel novel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_chapter);
        context = this;
        // The cache is tried first and the intent extra is only a fallback. Any exception here is
        // swallowed, so chapter and novel keep whatever was assigned before it.
        try {
            chapter = (Chapter) app.getCached("Chapter");
            if (chapter==null){
                String chapterString = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
                chapter = JsonUtils.getGson().fromJson(chapterString,Chapter.class);
            }
            novel = (Novel) app.getCached("Novel");
        }catch (Exception e){

        }
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setCenterText("确认发布");
        toolbar.setupBackButton(this);
        // Without a chapter, only the toolbar is set up: no other view is bound and no request is
        // sent.
        if(chapter != null){
            loadLeftTimes();
            initViews();
            Map params = new HashMap();
            params.put("novelId",chapter.getNovelId()+"");
            // The loading dialog is shown before the request and dismissed in both callbacks, so
            // it never outlives the call.
            LoadingDialog.showInstance(context);
            requester.requestChapter(HttpTool.Url.AUTHOR_GETLATESTCHAPTER.toString(), params, new ResponseCallback.Listener<Chapter>() {
                @Override
                public void onSuccess(Chapter data) {
                    // latestChapterText is bound by initViews, which runs before this request
                    // starts, so it is ready when the response arrives.
                    latestChapterText.setText(data.getChapterTitle());
                    LoadingDialog.dismissInstance();
                }

                @Override
                public void onFailure(Exception error) {
                    error.printStackTrace();
                    LoadingDialog.dismissInstance();
                }
            });
        }
    }

    /**
     * Requests the remaining count with empty parameters; a failure is ignored and leftTimes keeps
     * its previous value.
     */
    private void loadLeftTimes() {
        AccountRequester httpRequester = new AccountRequester(this);
        HashMap<String, String> params = new HashMap<>();
        httpRequester.fetchLeftTimes(HttpTool.Url.GET_LEFT_TIMES.toString(), params,
                new ResponseCallback.Listener<Integer>() {

                    @Override
                    public void onFailure(Exception error) {
                    }

                    @Override
                    public void onSuccess(Integer data) {
                        leftTimes = data;
                    }
                });
    }

    private void initViews(){
        publishChapterLayout = (LinearLayout)findViewById(R.id.ll_publish_chapter);
        chapterNameText = (TextView)findViewById(R.id.tv_publish_chapter_name);
        chapterNameText.setText(chapter.getChapterTitle());

        authorWordsText = (TextView)findViewById(R.id.tv_publish_author_words);
        // Only reports whether author words exist, not their text.
        authorWordsText.setText(StringUtils.isEmpty(chapter.getChapterExtra()) ? "未填写" : "已填写");

        latestChapterText = (TextView)findViewById(R.id.tv_lastest_chapter);

        chapterTypeText = (TextView)findViewById(R.id.tv_publish_chapter_type);
        // Normalises the chapter type before sending. With a volume number and vipFlag 1, a type
        // of 1 is kept and any other type becomes 2. Without vipFlag 1, or without a volume
        // number, the type is forced to 0. For example, volumeSort 3, vipFlag 1 and chapterType 0
        // give type 2.
        if(chapter.getVolumeSort() != 0){//说明有分卷标题
            if(chapter.getVipFlag() == 1) {//VIP书籍

                if(chapter.getChapterType() == 1) {//VIP章节
                    chapter.setChapterType(1);
                    chapterTypeText.setText("第" + StringUtils.toChineseNumeral((long) chapter.getVolumeSort()) + "卷 | VIP章节");
                }else{
                    chapterTypeText.setText("第" + StringUtils.toChineseNumeral((long) chapter.getVolumeSort()) + "卷 | 作品感言");
                    chapter.setChapterType(2);
                }
            }else{
                chapterTypeText.setText("第" + StringUtils.toChineseNumeral((long) chapter.getVolumeSort()) + "卷 | 公众章节");
                chapter.setChapterType(0);
            }
        }else{//公众
            // Volume number 0 uses the volume's display title in the label instead of a numbered
            // volume.
            chapterTypeText.setText(chapter.getVolShowTitle()+" | 公众章节");
            chapter.setChapterType(0);
        }

        publishTimeText = (TextView)findViewById(R.id.tv_publish_chapter_time);
        // Defaults to the current time at minute precision, so an untouched timed publish uses the
        // moment the screen opened.
        publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
        publishTimeText.setText(publishTime);
        publishTimeLayout = (LinearLayout)findViewById(R.id.ll_time_for_publish);
        // A stored, non-empty publish time with status 5 turns timing on and shows the time row at
        // start. Both the text and publishTime take the stored time.
        if(chapter.getPublishTime() != null && chapter.getPublishTime().length()>0 && chapter.getStatus() == 5){
            publishTime = chapter.getPublishTime();
            publishTimeText.setText(publishTime);
            timingEnabled = true;
            publishTimeLayout.setVisibility(View.VISIBLE);
        }else{
            publishTimeLayout.setVisibility(View.GONE);
        }
        timingSwitch = (PushSlideSwitchView)findViewById(R.id.pswv_publish_timing);
        // The switch starts from timingEnabled. Toggling only shows or hides the time row and
        // flips the flag; publishTime is kept, so turning timing back on reuses the last chosen
        // time.
        timingSwitch.setChecked(timingEnabled);
        timingSwitch.setOnChangeListener(new PushSlideSwitchView.OnChangeListener() {
            @Override
            public void onChange(PushSlideSwitchView slideSwitchView, boolean isChecked) {
                if(isChecked){
                    publishTimeLayout.setVisibility(View.VISIBLE);
                    timingEnabled = true;
                }else{
                    publishTimeLayout.setVisibility(View.GONE);
                    timingEnabled = false;
                }
            }
        });

        /* 记录本地图片地址 */
        final Map  imageMap = new HashMap();
        publishButton = (Button)findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showInstance(context);
                // For fine-layout content (flag 1), Jsoup parses the HTML, which wraps a fragment
                // in html and body. Each img loses its class, height and width attributes. The
                // content is then replaced with the body's inner HTML, so anything outside the
                // body is dropped.
                if(chapter.getIsfinelayout()==1){
                    Document doc = Jsoup.parse(chapter.getChapterContent());
                    Elements imgElements = doc.getElementsByTag("img");
                    if( imgElements!=null && imgElements.size()>0){
                        for(Element e:imgElements){
                            String imgSrc = e.attr("src").toString();
                            // The substring test also matches "https", so only sources without
                            // either prefix are recorded.
                            if (!imgSrc.contains("http")){
                                imageMap.put(imgSrc,false);
                            }
                            e.removeAttr("class");
                            e.removeAttr("height");
                            e.removeAttr("width");
                        }
                    }
                    chapter.setChapterContent(doc.body().html());
                }
                // Must be final because the callbacks read it later. In the immediate case the
                // chapter's existing publish time is left as it was.
                final int finalPublishType;
                if (timingEnabled){
                    int publishType = 5;
                    finalPublishType = publishType;
                    chapter.setPublishTime(publishTime);
                } else {
                    int publishType = 2;
                    finalPublishType = publishType;
                }
                // The first callback receives the JSON reply. Of the other three, one shows the
                // message in a single-button dialog, one offers certification, and one only shows
                // a toast. Each of the three dismisses the loading dialog.
                app.chapterApi.publishChapter(chapter, finalPublishType, new ResultCallback<JSONObject>(app) {
                    @Override
                    public void onResult(JSONObject data) {
                        try {
                            String message = data.getString("info");
                            // Only code 2000 counts as success; any other code shows the server's
                            // "info" message and clears the loading dialog.
                            if(data.getInt("code") == 2000){
                                // An immediate publish posts an extra event and a custom
                                // statistics event; a timed publish skips both.
                                if(finalPublishType == 2){
                                    EventBus.getDefault().post(new EventBusType(36870));
                                    StatService.trackCustomEvent(PublishChapterActivity.this, "publishChapterSuccess", "success");
                                }

                                ToastHelper.showToast(message);
                                LoadingDialog.dismissInstance();
                                // This event is posted after every successful publish, timed or
                                // immediate.
                                EventBus.getDefault().post(new EventBusType(36872));
                                if(!timingEnabled){
                                    Intent intent = new Intent(context,ChapterPublishResultActivity.class);
                                    // Forwards the reply's result.data string under the same key
                                    // this screen reads its own chapter from, so the result screen
                                    // can parse it the same way.
                                    intent.putExtra("ChapterFragment.CHAPTER_KEY",data.getJSONObject("result").getString("data"));
                                    startActivityForResult(intent,1);
                                }else{
                                    // A timed publish needs no result screen; it closes directly
                                    // with result -2, the same code that onActivityResult returns.
                                    Intent intent=new Intent();
                                    intent.putExtra("hi","你好");
                                    setResult(-2,intent);
                                    finish();
                                }
                            }else{
                                ToastHelper.showToast(message);
                                LoadingDialog.dismissInstance();
                            }
                        } catch (Exception e) {
                            StringWriter writer = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(writer);
                            e.printStackTrace(printWriter);
                        }
                    }
                }, new ResultCallback<String>(app) {
                    @Override
                    public void onResult(String data) {
                        LoadingDialog.dismissInstance();
                        // Skips the dialog when the activity is closing, since showing a dialog on
                        // a finishing window can fail.
                        if (!isFinishing()) {
                            new AlertDialogWrapper.Builder(PublishChapterActivity.this).setMessage(data)
                                    .setNegativeButton("知道了", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }, new ResultCallback<String>(app) {
                    @Override
                    public void onResult(String data) {
                        LoadingDialog.dismissInstance();
                        if (!isFinishing()) {
                            new AlertDialogWrapper.Builder(PublishChapterActivity.this).setMessage(data)
                                    .setNegativeButton("稍后尝试", null)
                                    .setPositiveButton("立即认证", new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(PublishChapterActivity.this, CertSelectActivity.class);
                                            // Passes whatever count loadLeftTimes has stored so
                                            // far, possibly 0.
                                            intent.putExtra("CertSelectActivity.LEFT_TIMES", leftTimes);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }
                    }
                }, new ResultCallback<String>(app) {
                    @Override
                    public void onResult(String data) {
                        ToastHelper.showToast(data);
                        LoadingDialog.dismissInstance();
                    }
                });

            }
        });

        /*指定时间发布*/
        publishTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a date dialog; confirming it opens a time dialog. Only confirming the time
                // dialog changes publishTime.
                final Dialog dialog = new Dialog(PublishChapterActivity.this,R.style.MyDialog2);
                dialog.setContentView(R.layout.dialog_select_date);
                datePicker = (DatePicker)dialog.findViewById(R.id.dp_date);
                dateCancelLayout = (LinearLayout)dialog.findViewById(R.id.ll_date_cancel);
                dateCancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dateSureLayout = (LinearLayout)dialog.findViewById(R.id.ll_date_sure);
                dateSureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captured as final locals so the time dialog's listener can use the
                        // chosen date after the date dialog is gone.
                        final int year = datePicker.getYear();
                        // DatePicker months are zero-based, so 1 is added to get calendar months 1
                        // to 12.
                        final int month = datePicker.getMonth() + 1;
                        final int day = datePicker.getDayOfMonth();

                        final Dialog timeDialog = new Dialog(PublishChapterActivity.this,R.style.MyDialog2);
                        timeDialog.setContentView(R.layout.dialog_select_time);
                        timePicker = (TimePicker)timeDialog.findViewById(R.id.tp_time);
                        // Uses a 24-hour clock preset to the current hour and minute, matching the
                        // HH field of publishTime.
                        timePicker.setIs24HourView(true);
                        Calendar c = Calendar.getInstance();
                        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
                        timeCancelLayout = (LinearLayout)timeDialog.findViewById(R.id.ll_time_cancel);
                        timeCancelLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timeDialog.cancel();
                            }
                        });

                        timeSureLayout = (LinearLayout)timeDialog.findViewById(R.id.ll_time_sure);
                        timeSureLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes both dialogs after storing the time; cancelling either
                                // dialog instead leaves publishTime and its text unchanged.
                                publishTime = formatDateTime(year, month, day, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                                publishTimeText.setText(publishTime);
                                timeDialog.cancel();
                                dialog.cancel();
                            }
                        });
                        timeDialog.show();
                        // Called after show so that touching outside the dialog cancels it without
                        // changing the time.
                        timeDialog.setCanceledOnTouchOutside(true);
                    }
                });

                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    /**
     * Request code 1 is the result screen. Only result -3 from it closes this screen with -2; any
     * other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //完成发布  关闭当前页面
                if(resultCode==-3){
                    Intent intent=new Intent();
                    intent.putExtra("hi","你好");
                    setResult(-2,intent);
                    finish();
                }
                break;
        }

    }

    /**
     * Builds the same "yyyy-MM-dd HH:mm" shape as the default time. Sixteen branches add a leading
     * zero to whichever of month, day, hour and minute is below 10, and the year is appended
     * unpadded. For example, month 3, day 15, hour 9 and minute 5 give the year followed by
     * "-03-15 09:05".
     */
    private String formatDateTime(int year, int month, int day, Integer currentHour, Integer currentMinute) {
        StringBuffer sbf = new StringBuffer();
        if(month<10){
            if(day<10){
                if(currentHour<10){
                    if(currentMinute<10){
                        sbf.append(year+"-0"+month+"-0"+day+" 0"+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-0"+month+"-0"+day+" 0"+currentHour+":"+currentMinute);
                    }
                }else{
                    if(currentMinute<10){
                        sbf.append(year+"-0"+month+"-0"+day+" "+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-0"+month+"-0"+day+" "+currentHour+":"+currentMinute);
                    }
                }
            }else{
                if(currentHour<10){
                    if(currentMinute<10){
                        sbf.append(year+"-0"+month+"-"+day+" 0"+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-0"+month+"-"+day+" 0"+currentHour+":"+currentMinute);
                    }
                }else{
                    if(currentMinute<10){
                        sbf.append(year+"-0"+month+"-"+day+" "+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-0"+month+"-"+day+" "+currentHour+":"+currentMinute);
                    }
                }
            }
        }else{
            if(day<10){
                if(currentHour<10){
                    if(currentMinute<10){
                        sbf.append(year+"-"+month+"-0"+day+" 0"+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-"+month+"-0"+day+" 0"+currentHour+":"+currentMinute);
                    }
                }else{
                    if(currentMinute<10){
                        sbf.append(year+"-"+month+"-0"+day+" "+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-"+month+"-0"+day+" "+currentHour+":"+currentMinute);
                    }
                }
            }else{
                if(currentHour<10){
                    if(currentMinute<10){
                        sbf.append(year+"-"+month+"-"+day+" 0"+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-"+month+"-"+day+" 0"+currentHour+":"+currentMinute);
                    }
                }else{
                    if(currentMinute<10){
                        sbf.append(year+"-"+month+"-"+day+" "+currentHour+":0"+currentMinute);
                    }else{
                        sbf.append(year+"-"+month+"-"+day+" "+currentHour+":"+currentMinute);
                    }
                }
            }
        }
        return sbf.toString();
    }

}
