/*
 * Shows a confirmation screen for publishing one chapter, which arrives as JSON in the launching
 * intent. The author can publish now or at a chosen time, and the chapter is then sent to the
 * server. onCreate decodes the chapter, starts a background fetch of the remaining certification
 * count and builds the views. It then runs a one-shot refresh that fills in the latest chapter,
 * novel title, word count and footer text. Chapter-setting and author-words screens hand an edited
 * chapter back through onActivityResult, which replaces the shared chapter field. publishChapter
 * picks status 5 (timed) or 2 (now) and routes the server reply to one of four handlers.
 */
package com.app.activity.write.chapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.activity.me.CertSelectActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.PublishPageMessageBean;
import com.app.commponent.ValueHandler;
import com.app.main.write.chapter.PublishResultActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PublishChapterActivity extends RxActivity {
    private CustomToolBar toolBar;

    private TextView chapterNameView;
    private TextView novelNameView;
    private TextView contentCountView;
    private TextView authorWordsView;
    private TextView infoView;

    private TextView latestChapterView;
    private TextView volumeTitleView;
    private TextView chapterTypeView;

    private TextView publishTimeView;
    private LinearLayout typeLayout;
    private LinearLayout authorWordsLayout;
    private SwitchCompat timingSwitch;
    /**
     * 定时
     */
    private LinearLayout timeLayout;

    private Button publishButton;

    private MaterialHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;

    /**
     * The chapter being published. It is decoded from the intent, swapped out whole when a child
     * screen returns, changed in place by updateChapterType and publishChapter, and sent out as
     * JSON on back press.
     */
    private Chapter chapter;
    ChapterApi chapterManager = new ChapterApi(this);
    MeApi publishPresenter;
    private Context context;
    /**
     * Read from the "isCloseAll" extra, false when absent, and passed unchanged to the result
     * screen.
     */
    boolean closeAllFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_chapter2);
        context = this;

        // If the extra is missing or does not parse, the exception is only printed and chapter
        // stays null, which the check below relies on.
        try {
            String strChapter = getIntent().getStringExtra("ChapterFragment.CHAPTER_KEY");
            chapter = GsonUtil.getGson().fromJson(strChapter, Chapter.class);
            closeAllFlag = getIntent().getBooleanExtra("isCloseAll", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("确认发布");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(this::onBackClicked);

        // Without a chapter only the toolbar and its back button are set up; no other view,
        // listener or request is created.
        if (chapter == null) {
            return;
        }

        // The presenter must exist before loadLeftTimes uses it.
        publishPresenter = new MeApi();
        // Asynchronous; leftTimes keeps 0.0 until the reply arrives, or for good if the request
        // fails.
        loadLeftTimes();
        initViews();

        refreshHeader = (MaterialHeader) findViewById(R.id.srl_header);
        refreshHeader.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        //下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefresh);
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Runs through the view's message queue after onCreate returns, so the view fields set by
        // initViews already exist when the reply writes to them.
        refreshLayout.post(new Runnable() {
            //模拟触发下拉刷新
            @Override
            public void run() {
                refreshLayout.autoRefresh();

                /**
                 * 获取发布页的消息
                 */
                HashMap<String, String> params = new HashMap<>();
                params.put("novelId", chapter.getNovelId() + "");
                params.put("chapterContent", chapter.getChapterContent());
                // The CCID entry is added only when the chapter id is not -1.
                if(chapter.getChapterId()!=-1){
                    params.put("CCID",chapter.getChapterId()+"");
                }
                chapterManager.getPublishPageMessage(params, new BaseApi.ResultCallback<PublishPageMessageBean>() {
                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        // Both the failure and success paths hide the header and disable the
                        // layout, so the refresh happens once and cannot be pulled again.
                        refreshLayout.finishRefresh();  //隐藏刷新栏
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(PublishPageMessageBean response) {
                        latestChapterView.setText(response.getNewChaptertitle());
                        // The title is wrapped in book-title marks, and the word count gets the
                        // character suffix, e.g. 3000 becomes "3000字".
                        novelNameView.setText("《" + response.getNoveltitle() + "》");
                        contentCountView.setText(response.getPubWords() + "字");
                        infoView.setText(response.getBottomDesc());
                        refreshLayout.finishRefresh();  //隐藏刷新栏
                        refreshLayout.setEnabled(false);
                    }
                });
            }
        });
        // Logs entry to the page with the current word count and the novel, chapter and volume
        // ids.
        logEventWithExtra("进入确认发布页面 当前字数：" + chapter.getActualWords(), chapter.getNovelId() + "",
                chapter.getChapterId() + "", chapter.getVolumeId() + "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 进入发布确认页
         */
        EventTracker.trackClick("ZJ_P_novel_release");
    }

    /**
     * 当 status==5时 定时发布   格式转换
     */
    private String publishTime = "";

    /**
     * Builds "year-MM-dd HH:mm" by testing each of month, day, hour and minute against 10 and
     * prefixing "0" when it is below. That gives sixteen branches, and the year is never padded.
     * Month must already be 1-based. For example month 3, day 7, hour 9, minute 5 gives "Y-03-07
     * 09:05". The Integer arguments are auto-unboxed, so a null would throw.
     */
    private String formatDateTime(int year, int month, int dayOfMonth, Integer currentHour, Integer currentMinute) {
        StringBuilder times = new StringBuilder();
        if (month < 10) {
            if (dayOfMonth < 10) {
                if (currentHour < 10) {
                    if (currentMinute < 10) {
                        times.append(year + "-" + "0" + month + "-" + "0" + dayOfMonth + " " + "0" + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + "0" + month + "-" + "0" + dayOfMonth + " " + "0" + currentHour + ":" + currentMinute);
                    }

                } else {
                    if (currentMinute < 10) {
                        times.append(year + "-" + "0" + month + "-" + "0" + dayOfMonth + " " + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + "0" + month + "-" + "0" + dayOfMonth + " " + currentHour + ":" + currentMinute);
                    }
                }
            } else {
                if (currentHour < 10) {
                    if (currentMinute < 10) {
                        times.append(year + "-" + "0" + month + "-" + dayOfMonth + " " + "0" + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + "0" + month + "-" + dayOfMonth + " " + "0" + currentHour + ":" + currentMinute);
                    }

                } else {
                    if (currentMinute < 10) {
                        times.append(year + "-" + "0" + month + "-" + dayOfMonth + " " + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + "0" + month + "-" + dayOfMonth + " " + currentHour + ":" + currentMinute);
                    }

                }
            }
        } else {
            if (dayOfMonth < 10) {
                if (currentHour < 10) {
                    if (currentMinute < 10) {
                        times.append(year + "-" + month + "-" + "0" + dayOfMonth + " " + "0" + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + month + "-" + "0" + dayOfMonth + " " + "0" + currentHour + ":" + currentMinute);
                    }

                } else {
                    if (currentMinute < 10) {
                        times.append(year + "-" + month + "-" + "0" + dayOfMonth + " " + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + month + "-" + "0" + dayOfMonth + " " + currentHour + ":" + currentMinute);
                    }

                }
            } else {
                if (currentHour < 10) {
                    if (currentMinute < 10) {
                        times.append(year + "-" + month + "-" + dayOfMonth + " " + "0" + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + month + "-" + dayOfMonth + " " + "0" + currentHour + ":" + currentMinute);
                    }

                } else {
                    if (currentMinute < 10) {
                        times.append(year + "-" + month + "-" + dayOfMonth + " " + currentHour + ":" + "0" + currentMinute);
                    } else {
                        times.append(year + "-" + month + "-" + dayOfMonth + " " + currentHour + ":" + currentMinute);
                    }

                }
            }
        }
        // No seconds are included; the caller appends ":00".
        return times.toString();

    }
    /** 剩余次数，传给认证页
     * */
    private double leftTimes = 0.0;

    /**
     * Fetches the task status on the io scheduler and handles it on the main thread. Server errors
     * are swallowed, so leftTimes stays 0.0.
     */
    private void loadLeftTimes() {

        addDisposable(publishPresenter.fetchTaskStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveLeftTimes, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {

                    }
                }));
    }

    private void saveLeftTimes(HttpResponse response) throws Exception {
        // The results must be a boxed Double; any other type makes this cast throw inside the
        // subscriber.
        leftTimes = (double) response.getResults();
    }

    private void initViews() {
        chapterNameView = (TextView) findViewById(R.id.tv_publish_chapter_name);
        chapterNameView.setText(chapter.getChapterTitle());

        novelNameView = (TextView) findViewById(R.id.tv_novel_name_publish);
        contentCountView = (TextView) findViewById(R.id.tv_content_count);
        authorWordsView = (TextView) findViewById(R.id.tv_publish_author_words);
        // Shows "未填写" (not filled) only when both the chapter extra and the book recommendations
        // are empty, otherwise "已填写". The colour below uses the same test.
        authorWordsView.setText(
                MiscUtils.isEmptyOrNull(chapter.getChapterExtra()) && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr()) ?
                        "未填写" : "已填写"
        );
        authorWordsView.setTextColor(
                MiscUtils.isEmptyOrNull(chapter.getChapterExtra()) && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr())
                        ? getResources().getColor(R.color.gray_4) :
                        getResources().getColor(R.color.gray_5_5)
        );

        infoView = (TextView) findViewById(R.id.tv_publish_info);
        latestChapterView = (TextView) findViewById(R.id.tv_lastest_chapter);

        volumeTitleView = (TextView) findViewById(R.id.tv_publish_vol_title);
        chapterTypeView = (TextView) findViewById(R.id.tv_publish_chapter_type);
        // Also normalises chapter.chapterType, so the chapter sent to the server matches the label
        // shown.
        updateChapterType();

        // 发布时间

        publishTimeView = (TextView) findViewById(R.id.tv_publish_chapter_time);


        // The default publish time is the current minute with ":00" seconds added, e.g. "…14:05"
        // becomes "…14:05:00".
        String publishtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
        //自动加上 :ss
        publishTime = publishtime + ":00";
        publishTimeView.setText(publishTime);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time_for_publish);
        // A chapter already in status 5 with a non-empty publish time shows that stored time and
        // starts with timing on. Otherwise the time row is hidden, and publishTime keeps the
        // default.
        if (chapter.getPublishTime() != null && chapter.getPublishTime().length() > 0 && chapter.getStatus() == 5) {
            //visible 状态显示真实预设时间
            publishTimeView.setText(chapter.getPublishTime());
            publishTime = chapter.getPublishTime();
            timingEnabled = true;
            timeLayout.setVisibility(View.VISIBLE);

        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // 定时发布
        timingSwitch = (SwitchCompat) findViewById(R.id.switch_publish_timing);

        // The initial state is set before the listener is attached, so onTimingChanged does not
        // fire for it.
        timingSwitch.setChecked(timingEnabled);
        timingSwitch.setOnCheckedChangeListener(this::onTimingChanged);

        // 确认发布按钮
        publishButton = (Button) findViewById(R.id.btn_publish);
        // Shows the loading dialog before publishing. Each reply handler in publishChapter is
        // responsible for dismissing it.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("ZJ_C148");
                logEventWithExtra("点击确认发布页发布按钮 当前字数：" + chapter.getActualWords(), chapter.getNovelId() + "",
                        chapter.getChapterId() + "", chapter.getVolumeId() + "");
                LoadingDialog.showInstance(context);
                publishChapter();

            }
        });


        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        authorWordsLayout = (LinearLayout) findViewById(R.id.ll_author_words);
        // The type row opens chapter settings (request 48) and the author-words row opens the
        // editor (request 49). Both results come back through onActivityResult.
        typeLayout.setOnClickListener(v -> openChapterSettings(v));
        authorWordsLayout.setOnClickListener(v -> openAuthorWords(v));

        /**
         * 选择定时发布时间
         */
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 提示框
                 */
                final Dialog dateDialog = new Dialog(PublishChapterActivity.this, R.style.MyDialog2);
                dateDialog.setContentView(R.layout.dialog_select_date);

                // The pickers and buttons are kept in fields so the nested listeners can read
                // them. Each tap on the time row builds new dialogs and overwrites these fields.
                datePicker = (DatePicker) dateDialog.findViewById(R.id.dp_date);
                dateCancelLayout = (LinearLayout) dateDialog.findViewById(R.id.ll_date_cancel);
                dateCancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dateDialog.cancel();
                    }
                });

                /**
                 * 查找控件
                 */
                dateSureLayout = (LinearLayout) dateDialog.findViewById(R.id.ll_date_sure);
                dateSureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final int year = PublishChapterActivity.this.datePicker.getYear();
                            // DatePicker months are 0-based, so the 1 is added here, e.g. picker
                            // month 2 becomes 3 and prints as "03".
                            final int month = PublishChapterActivity.this.datePicker.getMonth() + 1;
                            final int dayOfMonth = PublishChapterActivity.this.datePicker.getDayOfMonth();
                            // The time dialog opens on top of the still-open date dialog. The
                            // chosen date is captured in the final locals above.
                            final Dialog timeDialog = new Dialog(PublishChapterActivity.this, R.style.MyDialog2);
                            timeDialog.setContentView(R.layout.dialog_select_time);

                            timePicker = (TimePicker) timeDialog.findViewById(R.id.tp_time);
                            PublishChapterActivity.this.timePicker.setIs24HourView(Boolean.TRUE);

                            // The time picker starts at the current hour and minute, not at the
                            // previously chosen time.
                            Calendar cal = Calendar.getInstance();
                            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                            timeCancelLayout = (LinearLayout) timeDialog.findViewById(R.id.ll_time_cancel);
                            timeCancelLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timeDialog.cancel();
                                }
                            });

                            timeSureLayout = (LinearLayout) timeDialog.findViewById(R.id.ll_time_sure);
                            timeSureLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // publishTime changes only on this confirm; cancelling either
                                    // dialog keeps the previous value. Both dialogs are then
                                    // closed.
                                    PublishChapterActivity.this.publishTime = formatDateTime(year, month, dayOfMonth, PublishChapterActivity.this.timePicker.getCurrentHour(), PublishChapterActivity.this.timePicker.getCurrentMinute()) + ":00";
                                    PublishChapterActivity.this.publishTimeView.setText(PublishChapterActivity.this.publishTime);
                                    timeDialog.dismiss();
                                    dateDialog.dismiss();
                                }
                            });

                            /**
                             * 设置控件
                             */

                            timeDialog.show();
                            timeDialog.setCanceledOnTouchOutside(true);

                        } catch (ClassCastException e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                });
                dateDialog.show();
                dateDialog.setCanceledOnTouchOutside(true);
            }
        });


    }

    private TimePicker timePicker;
    private LinearLayout timeCancelLayout;
    private LinearLayout timeSureLayout;

    protected DatePicker datePicker;
    private LinearLayout dateCancelLayout;
    private LinearLayout dateSureLayout;


    /**
     * Set from the stored chapter in initViews and from the switch. It decides the status sent and
     * what happens after a successful publish.
     */
    private boolean timingEnabled = false;

    /**
     * Only toggles the time row and the flag. publishTime is left as it was, so turning timing
     * back on reuses the last chosen time.
     */
    private void onTimingChanged(CompoundButton buttonView, boolean isTiming) {
        if (isTiming) {
            timeLayout.setVisibility(View.VISIBLE);
            timingEnabled = true;
        } else {
            timeLayout.setVisibility(View.GONE);
            timingEnabled = false;
        }
    }

    /**
     * Sends the current chapter as JSON and forwards the novel extra it received; the edited
     * chapter returns under request 48.
     */
    private void openChapterSettings(View v) {
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        String strChapter = GsonUtil.getGson().toJson(chapter);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", strChapter);
        intent.putExtra("ListChapterActivity.NOVEL_KEY", getIntent().getStringExtra("ListChapterActivity.NOVEL_KEY"));
        startActivityForResult(intent, 48);
    }

    /**
     * The chapter comes back under request 49 with its author words updated.
     */
    private void openAuthorWords(View v) {
        Intent intent = new Intent(context, EditAuthorWordsActivity.class);

        String strChapter = GsonUtil.getGson().toJson(chapter);
        intent.putExtra("ChapterFragment.CHAPTER_KEY", strChapter);

        startActivityForResult(intent, 49);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    void publishChapter() {
        final int status;
        Map<String, Object> params = new HashMap<>();

        // Image cleanup runs only for chapters whose fine-layout flag is 1.
        if (chapter.getIsfinelayout() == 1) {
            Document doc = Jsoup.parse(chapter.getChapterContent());
            ArrayList<Element> imgs = doc.getElementsByTag("img");
            if (imgs != null && imgs.size() > 0) {
                for (Element element : imgs) {
                    String src = element.attr("src");
                    if (!src.contains("http")) {
                        params.put(src, false);
                    }
                    // Removes the class, height and width attributes from every image.
                    element.removeAttr("class");
                    element.removeAttr("height");
                    element.removeAttr("width");
                }
            }

            // Jsoup.parse wraps the content in html and body elements. Taking only the body's
            // inner HTML keeps that wrapper out of the saved chapter content.
            chapter.setChapterContent(doc.body().html());


        }

        // Only timed publishing writes publishTime into the chapter. Immediate publishing leaves
        // the chapter's stored time untouched.
        if (timingEnabled) {

            chapter.setPublishTime(publishTime);
            status = 5;

        } else {
            status = 2;
        }

        // Four handlers are passed. The first reads a JSON reply, the second and third show
        // dialogs, and the fourth shows a toast. Every path in each of them dismisses the loading
        // dialog.
        mApp.moduleRegistry.publishChapterOnServer(chapter, status,
                new ValueHandler<JSONObject>(mApp) {
                    @Override
                    public void onValue(JSONObject value) {
                        try {
                            String info = value.getString("info");
                            int code = value.getInt("code");
                            // Any code other than 2000 only shows the server's info message and
                            // keeps this screen open.
                            if (code == 2000) {
                                EventTracker.trackClick("ZJ_325_A15");
                                // Event 36870 is posted only for immediate publishing; 36872 is
                                // posted for both kinds.
                                if (status == 2) {
                                    EventBus.getDefault().post(new EventBusType(36870));
                                }
                                ToastHelper.showToast(info);
                                LoadingDialog.dismissInstance();
                                EventBus.getDefault().post(new EventBusType(36872));

                                // Immediate publishing opens the result screen with the chapter
                                // JSON from result.data under request 1. Timed publishing closes
                                // this screen directly.
                                if (!timingEnabled) {
                                    Intent intent = new Intent(context, PublishResultActivity.class);
                                    final String chapterJson = value.getJSONObject("result").getString("data");
                                    intent.putExtra("ChapterFragment.CHAPTER_KEY", chapterJson);
                                    intent.putExtra("isCloseAll", closeAllFlag);
                                    startActivityForResult(intent, 1);
                                } else {

                                    //*** 获取小说预授权信息 **//
                                    NovelNeedCheckWordsBean checkWordsBean = NovelNeedCheckWordsBean.queryByNovelId("" + chapter.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao());
                                    // The event is posted only when a stored record exists for
                                    // this novel and reports pre-collection.
                                    if (checkWordsBean != null && checkWordsBean.isPreCollection()) {
                                        EventBus.getDefault().post(new EventBusType(28707, Long.valueOf(chapter.getNovelId())));
                                    }
                                    Intent data = new Intent();
                                    data.putExtra("hi", "你好");
                                    // The same result code -2 is used when the result screen
                                    // returns -3, so the caller sees one code for both ways of
                                    // finishing.
                                    setResult(-2, data);
                                    finish();
                                }
                            } else {

                                ToastHelper.showToast(info);
                                LoadingDialog.dismissInstance();
                            }
                        } catch (Exception e) {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            e.printStackTrace(pw);
                            Logger.error("PublishChapterActivity", sw.toString(), e);
                            LoadingDialog.dismissInstance();
                        }

                    }
                },

                new ValueHandler<String>(mApp) {
                    @Override
                    public void onValue(String html) {
                        LoadingDialog.dismissInstance();

                        // No dialog is shown once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(PublishChapterActivity.this);
                        dialogBuilder.content(html);
                        dialogBuilder.negativeText("知道了");
                        dialogBuilder.show();
                    }
                },
                new ValueHandler<String>(mApp) {
                    @Override
                    public void onValue(String value) {
                        LoadingDialog.dismissInstance();

                        if (isFinishing()) {
                            return;
                        }
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
                        dialogBuilder.content(value);
                        // "稍后尝试" (try later) just closes the dialog. "立即认证" (certify now) opens
                        // certification with leftTimes, which may still be 0.0 if the fetch has
                        // not completed or has failed.
                        dialogBuilder.negativeText("稍后尝试");
                        dialogBuilder.positiveText("立即认证");
                        dialogBuilder.onPositive(
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        Intent intent = new Intent(PublishChapterActivity.this, CertSelectActivity.class);
                                        intent.putExtra("CertSelectActivity.LEFT_TIMES", leftTimes);
                                        startActivity(intent);
                                    }
                                }
                        );
                        dialogBuilder.show();
                    }
                },
                new ValueHandler<String>(mApp) {
                    @Override
                    public void onValue(String value) {
                        // Shows the given text as a toast.
                        ToastHelper.showToast(value);
                        LoadingDialog.dismissInstance();
                    }
                }
        );


    }

    /**
     * Only a chapter in a volume with sort above 0 and VIP flag 1 can keep type 1 (labelled VIP);
     * any other type there is forced to 2. Every other case is forced to 0 (public). For example,
     * volume sort 0 with VIP flag 1 and type 1 becomes type 0.
     */
    void updateChapterType() {
        volumeTitleView.setText(chapter.getVolShowTitle());
        if (chapter.getVolumeSort() > 0) {
            if (chapter.getVipFlag() == 1) {
                if (chapter.getChapterType() == 1) {
                    chapter.setChapterType(1);
                    chapterTypeView.setText(" | VIP章节");
                } else {
                    chapterTypeView.setText(" | 作品感言");
                    chapter.setChapterType(2);
                }
            } else {
                chapterTypeView.setText(" | 公众章节");
                chapter.setChapterType(0);
            }
        } else {
            chapterTypeView.setText(" | 公众章节");
            chapter.setChapterType(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A -3 result from the publish result screen closes this screen too, with -2. It is
        // checked before RESULT_OK, so it is handled whatever the request.
        if (requestCode == 1 && resultCode == -3) {
            Intent intent = new Intent();
            intent.putExtra("hi", "你好");
            setResult(-2, intent);
            finish();
            return;
        }
        // Only RESULT_OK results are applied, and their data intent is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 48:
                    String strChapter = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                    Chapter viewData = GsonUtil.getGson().fromJson(strChapter, Chapter.class);
                    // The returned chapter replaces the old object entirely, so updateChapterType
                    // runs again to re-normalise its type and label.
                    chapter = viewData;
                    updateChapterType();
                    // The edited chapter goes to saveExistingChapter only when its state is not 4.
                    if (chapter.getChapterState() != 4) {
                        chapterManager.saveExistingChapter(1, chapter);
                    }
                    return;
                case 49:
                    String chapterString = data.getStringExtra("ChapterFragment.CHAPTER_KEY");
                    Chapter upData = GsonUtil.getGson().fromJson(chapterString, Chapter.class);
                    this.chapter = upData;
                    // The label and colour are recomputed with the same empty-field test used in
                    // initViews.
                    authorWordsView.setText(
                            MiscUtils.isEmptyOrNull(upData.getChapterExtra()) && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr()) ?
                                    "未填写" : "已填写"
                    );
                    authorWordsView.setTextColor(
                            MiscUtils.isEmptyOrNull(chapter.getChapterExtra()) && MiscUtils.isEmptyOrNull(chapter.getBookRecommdsStr())
                                    ? getResources().getColor(R.color.gray_4) :
                                    getResources().getColor(R.color.gray_5_5)
                    );

                    if (chapter.getChapterState() != 4) {
                        chapterManager.saveExistingChapter(1, chapter);
                    }
                    break;

            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, including the toolbar back button. It posts the
        // current chapter as JSON, so any edits made on this screen reach the listeners.
        EventBus.getDefault().post(new EventBusType(28737, GsonUtil.getGson().toJson(this.chapter)));
    }
}
