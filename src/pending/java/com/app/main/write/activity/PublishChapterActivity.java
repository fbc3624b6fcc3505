/*
 * Runs the confirm-publish screen for one chapter. It reads the chapter and novel as JSON from the
 * launching intent, shows volume, type, author-note and word-count details, and lets the author
 * choose immediate or timed publishing before sending the chapter through the chapter API. On
 * creation it fetches a left-times value and, once the layout has been posted, the publish-page
 * message; that reply fills the word counts, the reminder threshold, the recent publish slots and
 * the month-ticket row. The chapter object is shared mutable state: the settings and author-note
 * screens return replacement copies through onActivityResult, and publishChapter edits it in place
 * before sending.
 */
package com.app.main.write.activity;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.write.StandingTimeAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelNeedCheckWordsBean;
import com.app.beans.write.PublishPageMessageBean;
import com.app.beans.write.Volume;
import com.app.main.base.activity.RxActivity;
import com.app.main.me.activity.CertSelectActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.DateFormatUtils;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.utils.StringBinder;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.customview.view.CommonRuleDialog;
import com.app.view.customview.view.MonthTicketDialog;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import repository.AuthorRepository;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.app.network.base.ApiCallback;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements the slot-selection callback, so a tap on a recent publish time in the horizontal list
 * fills in the timed publish time.
 */
public class PublishChapterActivity extends RxActivity implements StandingTimeAdapter.OnTimeSelectListener {
    /**
     * Reassigned each time the date dialog opens; the confirm handler reads year, month and day
     * from whichever dialog is current.
     */
    protected DatePicker datePicker;

    private View toolbarShadow, toolbarDivider;
    private LinearLayout llVolumeNewHint, llType, llAuthorWords;
    private TextView tvVolumeTitle, tvChapterName, tvAuthorWords, tvLatestChapter, tvPublishInfo, tvChapterType;

    private Button btnPublish;

    private Chapter chapter;

    private Context context;


    /**
     * Used for the publish-page info request and for saving the chapter after the settings or
     * author-note screens return; the publish call itself goes through apiHolder.chapterApi
     * instead.
     */
    ChapterApi publishPresenter = new ChapterApi(this);

    /**
     * Read from the isCloseAll extra and forwarded unchanged to the result screen.
     */
    boolean closeAllOnExit = false;
    /**
     * Created in onCreate only when a chapter was parsed, and it must exist before loadLeftTimes
     * runs because that method calls it.
     */
    AuthorRepository requestHelper;

    /**
     * One dialog instance shared by the word-count warning and the word-count rule popup, created
     * lazily by whichever is shown first; dismissRuleDialog closes either one.
     */
    private CommonRuleDialog ruleDialog;


    /**
     * Binds views and fills the static parts from the chapter. It must run after the chapter is
     * parsed, because it dereferences it at once, and before requestPublishInfo, whose reply
     * writes into the views and the adapter set up here.
     */
    private void initViews() {
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        ViewUtils.initToolbarLines(toolbarShadow, toolbarDivider);

        llVolumeNewHint = (LinearLayout) findViewById(R.id.ll_volume_new_hint);
        tvChapterName = (TextView) findViewById(R.id.tv_publish_chapter_name);
        tvChapterName.setText(chapter.getChapterTitle());


        //请求月票
        llMonthTicket = (LinearLayout) findViewById(R.id.ll_request_month_ticket);
        lineMonthTicket = findViewById(R.id.line_for_request_month_ticket);
        llMonthTicketTips = (LinearLayout) findViewById(R.id.ll_request_month_ticket_tips);

        //字数统计
        llWordCount = (LinearLayout) findViewById(R.id.ll_word_count);
        tvNovelName = (TextView) findViewById(R.id.tv_novel_name_publish);
        tvContentCount = (TextView) findViewById(R.id.tv_content_count);
        tvNextStageCount = (TextView) findViewById(R.id.tv_next_stage_count);

        tvAuthorWords = (TextView) findViewById(R.id.tv_publish_author_words);
        // The filled label appears if either the chapter note or the book recommendations text is
        // present; only when both are empty does the row show the unfilled label in grey.
        tvAuthorWords.setText(
                StringUtils.isEmpty(chapter.getChapterExtra()) && StringUtils.isEmpty(chapter.getBookRecommdsStr()) ?
                        "未填写" : "已填写");

        tvAuthorWords.setTextColor(
                StringUtils.isEmpty(chapter.getChapterExtra()) && StringUtils.isEmpty(chapter.getBookRecommdsStr()) ?
                        getResources().getColor(R.color.gray_4) : getResources().getColor(R.color.gray_5_5));


        tvPublishInfo = (TextView) findViewById(R.id.tv_publish_info);

        tvLatestChapter = (TextView) findViewById(R.id.tv_lastest_chapter);
        tvVolumeTitle = (TextView) findViewById(R.id.tv_publish_vol_title);
        tvChapterType = (TextView) findViewById(R.id.tv_publish_chapter_type);
        // refreshVolumeInfo writes to tvVolumeTitle, tvChapterType and llVolumeNewHint, so it can
        // only run once those are bound above.
        refreshVolumeInfo();

        //设置发表时间
        tvPublishTime = (TextView) findViewById(R.id.tv_publish_chapter_time);
        // Defaults the publish time to the current minute, in the same yyyy-MM-dd HH:mm shape that
        // formatDateTime produces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        publishTime = formatter.format(System.currentTimeMillis());
        tvPublishTime.setText(publishTime);
        llTimeForPublish = (LinearLayout) findViewById(R.id.ll_time_for_publish);
        llStandingTime = (LinearLayout) findViewById(R.id.ll_standing_time);
        rvStandingTime = (RecyclerView) findViewById(R.id.rv_standing_time);
        rvStandingTime.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        standingTimeAdapter = new StandingTimeAdapter();
        rvStandingTime.setAdapter(standingTimeAdapter);
        standingTimeAdapter.setOnTimeSelectListener(this);
        // A chapter saved with status 5, the status publishChapter uses for timed publishing, that
        // also carries a publish time reopens with timing switched on. The label shows the
        // reformatted time, but publishTime keeps the chapter's raw string, so publishing without
        // a change sends the stored value back.
        if (chapter.getPublishTime() != null && chapter.getPublishTime().length() > 0 && chapter.getStatus() == 5) {
            publishTime = DateFormatUtils.formatPublishTime(chapter.getPublishTime());
            tvPublishTime.setText(publishTime);
            publishTime = chapter.getPublishTime();
            publishTimingOn = true;
            llTimeForPublish.setVisibility(View.VISIBLE);
            // At this point lastPublishTimes is still the empty initial list, because only the
            // requestPublishInfo reply replaces it, so the slot row starts hidden here.
            if (lastPublishTimes == null || lastPublishTimes.size() == 0) {
                llStandingTime.setVisibility(View.GONE);
            } else {
                llStandingTime.setVisibility(View.VISIBLE);
            }
        } else {
            llTimeForPublish.setVisibility(View.GONE);
            llStandingTime.setVisibility(View.GONE);
        }

        switchPublishTiming = (SwitchCompat) findViewById(R.id.switch_publish_timing);
        switchMonthTicket = (SwitchCompat) findViewById(R.id.switch_request_month_ticket);

        // The checked state is set before the listener is attached, so restoring a timed chapter
        // does not run onPublishTimingSwitched.
        switchPublishTiming.setChecked(publishTimingOn);

        switchPublishTiming.setOnCheckedChangeListener(this::onPublishTimingSwitched);

        btnPublish = (Button) findViewById(R.id.btn_publish);
        // Always tries a normal publish first; the word-count check in publishChapter may turn
        // this tap into a warning dialog instead.
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.report("ZJ_C148");
                if (chapter != null) {
                    writeLog("点击确认发布页发布按钮 当前字数：" + chapter.getActualWords(), "" + chapter.getNovelId()
                            , "" + chapter.getChapterId(), "" + chapter.getVolumeId());
                }

                publishChapter(false);
            }
        });

        llType = (LinearLayout) findViewById(R.id.ll_type);
        llAuthorWords = (LinearLayout) findViewById(R.id.ll_author_words);


        llType.setOnClickListener(this::onChapterTypeClicked);
        llAuthorWords.setOnClickListener(this::onAuthorWordsClicked);

        // Opens a date dialog and then, on confirm, a time dialog. Only the time dialog's confirm
        // writes publishTime, so cancelling either dialog leaves the previous time in place.
        llTimeForPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dialog = new Dialog(PublishChapterActivity.this, R.style.MyDialog2);
                    dialog.setContentView(R.layout.dialog_select_date);

                    datePicker = (DatePicker) dialog.findViewById(R.id.dp_date);
                    llDateCancel = (LinearLayout) dialog.findViewById(R.id.ll_date_cancel);
                    llDateCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    llDateSure = (LinearLayout) dialog.findViewById(R.id.ll_date_sure);
                    llDateSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                final int year = datePicker.getYear();
                                // DatePicker months are zero-based, so 1 is added to get the
                                // calendar month that formatDateTime expects.
                                final int month = datePicker.getMonth() + 1;
                                final int day = datePicker.getDayOfMonth();

                                //弹出时间提示框
                                final Dialog timeDialog = new Dialog(PublishChapterActivity.this, R.style.MyDialog2);
                                timeDialog.setContentView(R.layout.dialog_select_time);
                                timePicker = (TimePicker) timeDialog.findViewById(R.id.tp_time);
                                timePicker.setIs24HourView(true);

                                // The time picker starts at the current hour and minute, not at
                                // the time chosen before.
                                Calendar cld = Calendar.getInstance();
                                timePicker.setCurrentHour(cld.get(Calendar.HOUR_OF_DAY));
                                timePicker.setCurrentMinute(cld.get(Calendar.MINUTE));


                                llTimeCancel = (LinearLayout) timeDialog.findViewById(R.id.ll_time_cancel);
                                llTimeCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        timeDialog.cancel();
                                    }
                                });
                                llTimeSure = (LinearLayout) timeDialog.findViewById(R.id.ll_time_sure);
                                llTimeSure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // year, month and day were captured when the date dialog
                                        // was confirmed; for example day 7 of month 3 at 9:05
                                        // produces a string ending in -03-07 09:05.
                                        publishTime = formatDateTime(year, month, day, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                                        tvPublishTime.setText(publishTime);

                                        // Both dialogs are dismissed, so the flow returns straight
                                        // to the publish screen.
                                        timeDialog.dismiss();
                                        dialog.dismiss();
                                    }
                                });
                                timeDialog.show();
                                timeDialog.setCanceledOnTouchOutside(true);
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog is not shown while the activity is finishing or destroyed, so no
                    // window is attached to an activity that is going away.
                    if (!isFinishingOrDestroyed()) {
                        dialog.show();
                    }
                    dialog.setCanceledOnTouchOutside(true);

                } catch (RuntimeException e) {
                }

            }
        });
    }

    /**
     * 控制定时发布开关按钮
     *
     * @param buttonView
     * @param isChecked
     */
    private void onPublishTimingSwitched(CompoundButton buttonView, boolean isChecked) {
        // Switching on shows the time row, and the recent-slot row only when the server returned
        // slots; switching off hides both. publishTimingOn later decides whether publishChapter
        // sends status 5 or 2.
        if (isChecked) {//选中
            llTimeForPublish.setVisibility(View.VISIBLE);
            if (lastPublishTimes == null || lastPublishTimes.size() == 0) {
                llStandingTime.setVisibility(View.GONE);
            } else {
                llStandingTime.setVisibility(View.VISIBLE);
            }

            publishTimingOn = true;
        } else {
            llTimeForPublish.setVisibility(View.GONE);
            llStandingTime.setVisibility(View.GONE);
            publishTimingOn = false;
        }
    }

    /**
     * 月票相关
     */
    private LinearLayout llMonthTicket, llMonthTicketTips;
    private View lineMonthTicket;
    private SwitchCompat switchMonthTicket;
    /**
     * Starts from the server's status in updateMonthTicket and then follows the switch;
     * publishChapter reads it only while the month-ticket row is visible.
     */
    private boolean monthTicketOn = false;

    /**
     * 月票提示信息弹窗
     */
    private MonthTicketDialog monthTicketDialog = null;

    /**
     * 控制月票开关按钮
     *
     * @param buttonView
     * @param isChecked
     */
    private void onMonthTicketSwitched(CompoundButton buttonView, boolean isChecked) {
        // Records the choice and reports a separate event for on and off; nothing reaches the
        // server until the chapter is published.
        this.monthTicketOn = isChecked;
        if (isChecked) {//选中
            ReportUtils.report("ZJ_339_A1");
        } else {
            ReportUtils.report("ZJ_339_A2");
        }
    }
    /**
     * 字数统计相关
     */
    private LinearLayout llWordCount;
    private TextView tvNovelName, tvContentCount, tvNextStageCount;


    /**
     * 发表相关
     */
    private TextView tvPublishTime;
    private TimePicker timePicker;
    private LinearLayout llDateCancel, llDateSure, llTimeCancel, llTimeSure, llTimeForPublish;

    private Novel novel;

    /**
     * Holds the timed publish time as text. It is set from the current time, the stored chapter
     * time, the date and time dialogs or a tapped slot, and is copied into the chapter only when
     * timing is on.
     */
    private String publishTime = "";

    private SwitchCompat switchPublishTiming;
    private boolean publishTimingOn = false;
    /**
     * Filled by loadLeftTimes. It stays 0 if that request fails or has not returned yet, and is
     * passed as-is to the cert screen.
     */
    private double leftTimes = 0d;

    private LinearLayout llStandingTime;
    private RecyclerView rvStandingTime;
    /**
     * Recent publish times from the server, each read by onTimeSelect as hour and minute text;
     * each publish-info reply replaces the whole list.
     */
    private List<String> lastPublishTimes = new ArrayList<>();
    private StandingTimeAdapter standingTimeAdapter;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;

    private CustomToolBar toolbar;

    /**
     * Parses the inputs, then wires the toolbar before the null check, so the back button works
     * even when no chapter could be read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_chapter2);

        context = this;

        try {
            // The chapter arrives as a JSON string wrapped in a StringBinder inside the CHAPTER
            // bundle; a missing piece or a parse failure is printed and leaves chapter null.
            String chapterStringKey = ((StringBinder) getIntent().getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
            chapter = JsonUtils.getInstance().fromJson(chapterStringKey, Chapter.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                // The novel is optional: a failure here leaves novel null, and checkVipChapterType
                // later loads it from the local database.
                String novelKey = ((StringBinder) getIntent().getBundleExtra("NOVEL").getBinder("PARAMS_KEY")).getJsonStr();
                novel = JsonUtils.getInstance().fromJson(novelKey, Novel.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            closeAllOnExit = getIntent().getBooleanExtra("isCloseAll", false);


        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("确认发布");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onToolbarBackClicked);

        // Without a chapter nothing else is initialised, and only the toolbar works on the screen.
        if (chapter == null) {
            return;
        }

        requestHelper = new AuthorRepository();

        loadLeftTimes();

        initViews();


        header = findViewById(R.id.srl_header);
        header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));

        // refreshLayout must be bound before requestPublishInfo, which posts its work onto this
        // view.
        refreshLayout = findViewById(R.id.mSwipeRefresh);
        refreshLayout.F(false);

        requestPublishInfo();


        // Runs after the views are set up, because the prompt it may open leads into chapter
        // settings; it also fills novel from the database when the intent had none.
        this.checkVipChapterType();
        if (chapter != null) {
            writeLog("进入确认发布页面 当前字数：" + chapter.getActualWords(), "" + chapter.getNovelId()
                    , "" + chapter.getChapterId(), "" + chapter.getVolumeId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.report("ZJ_P_novel_release");

    }

    private List<Volume> volumes = new ArrayList<>();

    /**
     * Shows the new-volume hint when the chapter's volume id differs from the last volume in the
     * list queried for the novel, then labels and normalises the chapter type. Any failure in the
     * lookup, such as an empty list making the last-index access throw, is logged and leaves the
     * hint hidden.
     */
    void refreshVolumeInfo() {
        boolean isShow = false;
        try {
            if (volumes == null) {
                volumes = new ArrayList<>();
            }
            volumes.clear();
            volumes = Volume.queryVolumesByNovelId(chapter.getNovelId(), App.getInstance().getVolumeDao());
            isShow = chapter.getVolumeId() != volumes.get(volumes.size() - 1).getVolumeId();
            Logger.debug("PublishChapterActivity", "最新卷数据:" + chapter.getVolumeId() + "-" + volumes.get(volumes.size() - 1).getVolumeId());
        } catch (Exception e) {
            Logger.debug("PublishChapterActivity", e.getMessage());
        }
        if (isShow) {
            llVolumeNewHint.setVisibility(View.VISIBLE);
        } else {
            llVolumeNewHint.setVisibility(View.GONE);
        }

        tvVolumeTitle.setText(chapter.getVolShowTitle());

        // Normalises chapterType. In a volume with sort above 0 and vipFlag 1, type 1 stays as a
        // VIP chapter and any other type becomes 2; every other case becomes 0. For example
        // vipFlag 1 with type 0 is rewritten to 2, and volume sort 0 forces 0.
        if (chapter.getVolumeSort() > 0) {
            if (chapter.getVipFlag() == 1) {
                if (chapter.getChapterType() == 1) {
                    chapter.setChapterType(1);
                    tvChapterType.setText(" | VIP章节");
                } else {
                    tvChapterType.setText(" | 作品感言");
                    chapter.setChapterType(2);
                }
            } else {
                tvChapterType.setText(" | 公众章节");
                chapter.setChapterType(0);
            }
        } else {
            tvChapterType.setText(" | 公众章节");
            chapter.setChapterType(0);
        }
    }

    private void onChapterTypeClicked(View view) {
        openChapterSettings(false);
    }

    /**
     * Passes the current chapter as JSON; the editor's reply comes back under request code 49.
     */
    private void onAuthorWordsClicked(View view) {
        Intent intent = new Intent(context, EditAuthorWordsActivity.class);
        try {
            String chapterStringKey = JsonUtils.getInstance().toJson(chapter);
            intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", chapterStringKey));
        } catch (Exception e) {
        }

        startActivityForResult(intent, 49);
    }


    /**
     * Turns a tapped HH:mm slot into a full date-time: today if that time has not passed yet,
     * otherwise tomorrow.
     */
    @Override
    public void onTimeSelect(View view, int pos) {
        if (lastPublishTimes == null && lastPublishTimes.size() == 0) {
            return;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curTime = formatter.format(System.currentTimeMillis());
        // Both strings are split into numbers, and indices 0 to 4 are read below as year, month,
        // day, hour and minute. The slot gets a dummy date because only its hour and minute are
        // used.
        int[] cTimes = DateFormatUtils.parseDateTime(curTime);
        int[] sTimes = DateFormatUtils.parseDateTime("0000-00-00 " + lastPublishTimes.get(pos) + ":00");
        //选中时分已经过了则应该推算到第二天相应的时分
        if (cTimes[3] >= sTimes[3]) {
            // Compares the hour first, then the minute. At 20:30, a 20:30 slot stays today, a
            // 20:10 slot or any slot before 20:00 moves to tomorrow, and a 21:00 slot stays today.
            if (cTimes[3] == sTimes[3]) {
                if (cTimes[4] > sTimes[4]) {
                    // Adds one calendar day through Calendar, so the end of a month or year rolls
                    // over. The month goes to Date zero-based and gets 1 added back when
                    // formatted.
                    Date date = new Date(cTimes[0], cTimes[1] - 1, cTimes[2]);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, 1);

                    publishTime = formatDateTime(calendar.getTime().getYear(), calendar.getTime().getMonth() + 1, calendar.getTime().getDate(), sTimes[3], sTimes[4]);
                } else {
                    publishTime = formatDateTime(cTimes[0], cTimes[1], cTimes[2], sTimes[3], sTimes[4]);
                }
            } else {
                Date date = new Date(cTimes[0], cTimes[1] - 1, cTimes[2]);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);
                publishTime = formatDateTime(calendar.getTime().getYear(), calendar.getTime().getMonth() + 1, calendar.getTime().getDate(), sTimes[3], sTimes[4]);
            }
        } else {//当前时分尚未过到达选中的时分则取今天就行
            publishTime = formatDateTime(cTimes[0], cTimes[1], cTimes[2], sTimes[3], sTimes[4]);
        }

        tvPublishTime.setText(publishTime);
    }

    // 接收发布字数提醒的设置结果
    private ActivityResultLauncher reminderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Forwards to onRemindResult. The launcher is registered as a field initialiser, which
            // meets the rule that result launchers are registered before the activity starts; it
            // is launched from the link in the word-count warning.
            onRemindResult(result);
        }
    });
    /**
     * pubWords is the counted word total from the publish-info reply and stays -1 until one
     * parses. attentionWords and attentionEnabled hold the reminder threshold and its switch,
     * where only 1 means enabled; publishChapter skips the warning while any of them is -1.
     */
    private int pubWords = -1;
    private int attentionWords = -1;
    private int attentionEnabled = -1;

    /**
     * Takes the threshold and switch chosen on the reminder screen; an empty words extra leaves
     * both unchanged. These values last only until the next publish-info reply, which overwrites
     * them.
     */
    private void onRemindResult(ActivityResult result) {

        if (result.getResultCode() == RESULT_OK) {
            String words = result.getData().getStringExtra("publishWords");
            boolean isChecked = result.getData().getBooleanExtra("defaultChecked", false);
            if (!StringUtils.isEmpty(words)) {
                this.attentionWords = Integer.valueOf(words);
                this.attentionEnabled = isChecked ? 1 : -1;
                Logger.debug("PublishChapterActivity", "接收的设置发送提醒字数：" + this.attentionWords + " 是否开启：" + this.attentionEnabled);
            }
        }
    }

    /**
     * Handles three request codes: 1 from the publish result screen, 48 from chapter settings and
     * 49 from the author-note editor. Codes 48 and 49 replace chapter with the returned copy and
     * save it unless its chapter state is 4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the result screen returns -3, this screen passes -2 up to its caller and closes,
        // the same result a successful timed publish gives.
        if (requestCode == 1 && resultCode == -3) {
            Intent intent = new Intent();
            intent.putExtra("hi", "你好");
            setResult(-2, intent);
            finish();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 48) {
                try {
                    // The old type is captured before the chapter is replaced, so a switch into or
                    // out of type 1 can be detected.
                    int oldChapterType = chapter.getChapterType();
                    String chapterJson = ((StringBinder) data.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
                    chapter = JsonUtils.getInstance().fromJson(chapterJson, Chapter.class);
                    //章节类型与VIP类型互相切换时重新获取发布信息
                    if (oldChapterType != chapter.getChapterType() && chapter.getChapterType() == 1
                            || oldChapterType != chapter.getChapterType() && oldChapterType == 1) {
                        // Refetches publish info only when the type changed and one side of the
                        // change is 1: 0 to 1 or 1 to 2 refetch, 0 to 2 does not.
                        requestPublishInfo();
                    }
                } catch (Exception e) {
                }
                // Runs even if parsing failed, and its type normalisation takes effect before the
                // save below.
                refreshVolumeInfo();
                if (chapter.getChapterState() != 4) {
                    publishPresenter.saveExistingChapter(1, chapter);
                }
            } else if (requestCode == 49) {
                try {
                    String chapterJson = ((StringBinder) data.getBundleExtra("CHAPTER").getBinder("PARAMS_KEY")).getJsonStr();
                    chapter = JsonUtils.getInstance().fromJson(chapterJson, Chapter.class);
                } catch (Exception e) {
                }
                tvAuthorWords.setText(
                        StringUtils.isEmpty(chapter.getChapterExtra()) && StringUtils.isEmpty(chapter.getBookRecommdsStr()) ?
                                "未填写" : "已填写");
                tvAuthorWords.setTextColor(
                        StringUtils.isEmpty(chapter.getChapterExtra()) && StringUtils.isEmpty(chapter.getBookRecommdsStr()) ?
                                getResources().getColor(R.color.gray_4) : getResources().getColor(R.color.gray_5_5));
                if (chapter.getChapterState() != 4) {
                    publishPresenter.saveExistingChapter(1, chapter);
                }
            }
        }
    }

    private void onToolbarBackClicked(View view) {
        onBackPressed();
    }

    /**
     * After the default back handling, posts event code 28737 carrying the current chapter as
     * JSON, including any edits returned from settings or the author note.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new EventBusType<>(28737, JsonUtils.getInstance().toJson(chapter)));
    }

    /**
     * Cancel button of the word-count warning: closes the dialog and leaves the screen without
     * publishing.
     */
    private void onCancelClicked(View v) {
        dismissRuleDialog();
        finish();
    }

    /**
     * Publish button of the word-count warning: calls publishChapter again with forcePublish true,
     * so the threshold check is skipped.
     */
    private void onPublishAnywayClicked(View v) {
        dismissRuleDialog();
        publishChapter(true);
    }

    /**
     * Shown by the third publish callback. Its confirm button opens the cert selection screen with
     * the current leftTimes.
     */
    private void showCertDialog(String info) {
        try {
            hideLoading();
            if (!isFinishingOrDestroyed()) {
                new MaterialDialog.Builder(context)
                        .content(info)
                        .negativeText("稍后尝试")
                        .positiveText("立即认证")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                Intent intent = new Intent(PublishChapterActivity.this, CertSelectActivity.class);
                                intent.putExtra("CertSelectActivity.LEFT_TIMES", leftTimes);
                                startActivity(intent);
                            }
                        }).show();
            }
        } catch (RuntimeException e) {

            e.printStackTrace();

        }
    }


    /**
     * Shows the message over the content view; a failure to show it is logged, and loading is
     * hidden either way.
     */
    private void showErrorToast(String err) {
        try {
            ToastHelper.showToastOnView(err, findViewById(android.R.id.content));
        } catch (RuntimeException e) {
            Logger.debug("PublishChapterActivity_514", e.toString());
        }

        hideLoading();

    }

    /**
     * Only code 2000 counts as success; any other code just shows the server's info text. On
     * success the posted event depends on saveStatus. An immediate publish then opens the result
     * screen with the chapter parsed from result.data, while a timed publish finishes here with
     * code -2.
     */
    private void handlePublishResponse(JSONObject json, int saveStatus) {
        try {

            int code = json.getInt("code");
            String info = json.getString("info");

            if (code == 2000) {

                ReportUtils.report("ZJ_325_A15");
                // saveStatus 2 is an immediate publish and posts event 36870 with isPublished and
                // the chapter; the timed status posts 36872 with no payload.
                if (saveStatus == 2) {
                    Map<String, Object> eventMap = new HashMap<String, Object>();
                    eventMap.put("isPublished", true);
                    eventMap.put("content", chapter);
                    EventBus.getDefault()
                            .post(new EventBusType<Map<String, Object>>(36870, eventMap));
                } else {
                    EventBus.getDefault().post(new EventBusType<>(36872));
                }

                ToastHelper.showToast(info);
                hideLoading();

                // Request code 1 lets onActivityResult close this screen when the result screen
                // answers -3.
                if (!publishTimingOn) {
                    Intent intent = new Intent(context, PublishResultActivity.class);
                    JSONObject resultObj = json.getJSONObject("result").getJSONObject("data");
                    Chapter rcha = JsonUtils.getInstance().fromJson(resultObj.toString(), Chapter.class);

                    try {
                        String rChapterJsonKey = JsonUtils.getInstance().toJson(rcha);
                        intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", rChapterJsonKey));
                    } catch (Exception e) {
                    }
                    intent.putExtra("isCloseAll", closeAllOnExit);

                    this.startActivityForResult(intent, 1);
                } else {
                    // On a timed publish, a novel whose local check-words record has
                    // pre-collection set also gets event 28707 with its id.
                    NovelNeedCheckWordsBean bean = NovelNeedCheckWordsBean.queryByNovelId("" + chapter.getNovelId(), App.getInstance().getCheckWordsDao());
                    if (bean != null && bean.isPreCollection()) {
                        EventBus.getDefault().post(new EventBusType<>(28707, chapter.getNovelId()));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("hi", "你好");
                    setResult(-2, intent);
                    finish();
                }

            } else {
                ToastHelper.showToast(info);
                hideLoading();
            }
        } catch (Exception e) {
            // A JSON or parsing error is logged with its full stack trace and only the loading
            // state is cleared, so the screen stays open.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.error("PublishChapterActivity", sw.toString(), e);
            hideLoading();
        }
    }

    /**
     * Sends chapter and novel as JSON and waits for request code 48. jump is true only from the
     * VIP prompt, and needJump is added only for chapters whose vipFlag is not 1.
     */
    private void openChapterSettings(boolean jump) {
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        try {
            String ck = JsonUtils.getInstance().toJson(chapter);
            String nk = JsonUtils.getInstance().toJson(novel);

            intent.putExtra("CHAPTER", BundleUtils.getInstance().createBundle("PARAMS_KEY", ck));
            intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", nk));

            if (jump && chapter.getVipFlag() != 1) {
                intent.putExtra("needJump", true);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        startActivityForResult(intent, 48);
    }

    /**
     * Builds the warning text with styled spans and shows it in the shared rule dialog, with a
     * return-to-edit button and a publish button.
     */
    private void showWordCountWarning() {
        try {

            View.OnClickListener cancelListener = this::onCancelClicked;
            View.OnClickListener okListener = this::onPublishAnywayClicked;

            //跳转发布提醒
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (context != null) {
                        dismissRuleDialog();
                        Intent intent = new Intent(context, PublishRemindActivity.class);
                        reminderLauncher.launch(intent);

                    }
                }
            };

            // Span offsets follow this text: the prefix is 4 characters, the number has N digits
            // and the question is 9 characters, so the first part ends at 13+N. With
            // attentionWords 1000 the bold grey span covers 0 to 17, and the link starts 7
            // characters later at 24, after the line break and the first six characters of the
            // second line, and runs to the end.
            String desc = "章节少于" + this.attentionWords + "字，确定要发布吗？" + "\n" + "可以基于需求设置发布字数提醒";
            SpannableStringBuilder builder = new SpannableStringBuilder(desc);

            //设置字的样式
            UnderlineSpan firstStyleSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6));
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(firstStyleSpan, 0, 13 + String.valueOf(attentionWords).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(boldStyleSpan, 0 , 13 + String.valueOf(attentionWords).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(clickSpan, 13 + String.valueOf(attentionWords).length() + 7, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //设置第二段字的样式
            UnderlineSpan secondStyleSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.brand_1_1));
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(secondStyleSpan, 13 + String.valueOf(attentionWords).length() + 7, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //弹框显示
            if (ruleDialog == null) {
                ruleDialog = new CommonRuleDialog((Activity) this.context);
            }

            // The dialog is shared with showWordCountRule, so it is configured again here each
            // time before it is shown.
            ruleDialog.setConfirmContent(
                    "",
                    builder,
                    false,
                    true,
                    "返回修改",
                    "发布",
                    cancelListener,
                    okListener
            );


            if (!this.isFinishingOrDestroyed()) {
                ruleDialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将时间格式化为yyyy-MM-dd HH:mm
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @return
     */
    private String formatDateTime(int year, int month, int day, Integer hour, Integer minute) {
        // Zero-pads month, day, hour and minute to two digits by branching on each value being
        // below 10; the year is written as given. For example month 3, day 7, hour 9 and minute 5
        // give -03-07 09:05 after the year, and month 11, day 20, hour 18 and minute 30 give
        // -11-20 18:30. hour and minute are Integer objects because TimePicker returns them, so
        // they are unboxed here.
        StringBuilder sb = new StringBuilder();

        if (month < 10) {
            if (day < 10) {
                if (hour < 10) {
                    if (minute < 10) {
                        sb.append(year + "-0" + month + "-0" + day + " 0" + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-0" + month + "-0" + day + " 0" + hour + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        sb.append(year + "-0" + month + "-0" + day + " " + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-0" + month + "-0" + day + " " + hour + ":" + minute);
                    }
                }
            } else {
                if (hour < 10) {
                    if (minute < 10) {
                        sb.append(year + "-0" + month + "-" + day + " 0" + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-0" + month + "-" + day + " 0" + hour + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        sb.append(year + "-0" + month + "-" + day + " " + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-0" + month + "-" + day + " " + hour + ":" + minute);
                    }
                }
            }
        } else {
            if (day < 10) {
                if (hour < 10) {
                    if (minute < 10) {
                        sb.append(year + "-" + month + "-0" + day + " 0" + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-" + month + "-0" + day + " 0" + hour + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        sb.append(year + "-" + month + "-0" + day + " " + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-" + month + "-0" + day + " " + hour + ":" + minute);
                    }
                }
            } else {
                if (hour < 10) {
                    if (minute < 10) {
                        sb.append(year + "-" + month + "-" + day + " 0" + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-" + month + "-" + day + " 0" + hour + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        sb.append(year + "-" + month + "-" + day + " " + hour + ":0" + minute);
                    } else {
                        sb.append(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * 已入V作品的非VIP章节提示修改章节类型
     */
    private void checkVipChapterType() {

        // Loads the novel from the local database when the intent had none. For a novel with
        // vipFlag 1, a chapter whose type is not 1 gets a prompt whose confirm opens chapter
        // settings with jump set.
        if (novel == null && chapter != null) {
            this.novel = Novel.queryNovelByNovelId(chapter.getNovelId(), App.getInstance().getNovelDao());
        }

        if (novel != null && novel.getVipFlag() == 1) {
            if (chapter == null || chapter.getChapterType() == 1 || isFinishingOrDestroyed()) {
                return;
            }
            new MaterialDialog.Builder(context)
                    .content("您的作品已入V，是否修改为VIP章节？")
                    .negativeText("取消")
                    .positiveText("去修改")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openChapterSettings(true);

                        }
                    }).show();
        }
    }

    /**
     * Fetches on an IO thread and delivers on the main thread, with the subscription registered
     * through addDisposable. Errors are swallowed, which leaves leftTimes at 0.
     */
    private void loadLeftTimes() {
        addDisposable(requestHelper.requestLeftTimes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setLeftTimes, new ErrorCallback() {
                    @Override
                    public void onError(ServerException e) {
                    }
                }));
    }

    private void dismissRuleDialog() {
        if (ruleDialog != null) {
            ruleDialog.dismissDialog();
        }
    }

    /**
     * 更新月票信息
     */
    private void updateMonthTicket(PublishPageMessageBean.ApplyMontTicketBean ticket) {
        // Status 1 starts the switch on. onOff 1 shows the row, the divider and the tip; any other
        // value hides them, and then publishChapter sends an empty month-ticket value.
        if (ticket != null) {
            try {
                int tag = ticket.getOnOff();
                if (ticket.getStatus() == 1) {
                    this.monthTicketOn = true;
                } else {
                    this.monthTicketOn = false;
                }

                if (tag == 1) {
                    llMonthTicket.setVisibility(View.VISIBLE);
                    lineMonthTicket.setVisibility(View.VISIBLE);

                    // Setting the state before attaching the listener keeps the first load from
                    // running onMonthTicketSwitched and its report.
                    switchMonthTicket.setChecked(this.monthTicketOn);
                    switchMonthTicket.setOnCheckedChangeListener(this::onMonthTicketSwitched);
                    llMonthTicketTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null) {
                                ReportUtils.report("ZJ_339_A3");
                                if (monthTicketDialog == null) {
                                    monthTicketDialog = new MonthTicketDialog((Activity) context, ticket.getDesc());
                                }

                                if (!isFinishingOrDestroyed()) {
                                    monthTicketDialog.show();
                                }
                            }

                        }
                    });
                } else {
                    llMonthTicket.setVisibility(View.GONE);
                    lineMonthTicket.setVisibility(View.GONE);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Casts the response results to Double; a result of any other type throws inside the
     * subscriber, which hands the error to the subscription's error callback.
     */
    private void setLeftTimes(HttpResponse response) throws Exception {
        leftTimes = (Double) response.getResults();
    }

    /**
     * Runs the reminder check, resolves a missing server id, tidies fine-layout HTML, picks status
     * 5 or 2 and sets the month-ticket flag, then sends the chapter with four callbacks.
     */
    void publishChapter(boolean forcePublish) {
        if (chapter == null) {
            return;
        }
        showLoading(false);

        // Example: with the reminder on, a threshold of 1000 and 800 published words, the warning
        // is shown and publishing stops. forcePublish, a disabled reminder, or either count still
        // at -1 skips this check.
        if (!forcePublish && this.attentionEnabled == 1 && this.pubWords != -1 && this.attentionWords != -1 && this.pubWords < this.attentionWords) {//说明字数不够了
            //弹框提示
            hideLoading();
            showWordCountWarning();
            return;
        }


        //chapterId为-1时从本地库取回章节id
        if (chapter.getChapterId() == -1L) {
            // A chapter id of -1 means no server id is known yet. The local record with the same
            // local id may hold one; otherwise -1 is sent as is.
            Chapter ch = Chapter.queryLocalChapter(chapter.getId(), App.getInstance().getChapterDao());
            if (ch != null) {
                chapter.setChapterId(ch.getChapterId());
                Logger.debug("PublishChapterActivity", "本地章节id：" + ch.getChapterId());
            } else {
                Logger.debug("PublishChapterActivity", "本地章节：为空");
            }
        }

        Map<String, Boolean> map = new HashMap<>();
        // For fine-layout chapters every img loses its class, height and width attributes, and the
        // body HTML replaces the content before sending.
        if (chapter.getIsfinelayout() == 1) {
            Document d = Jsoup.parse(chapter.getChapterContent());
            Elements elements = d.getElementsByTag("img");
            if (elements != null && elements.size() > 0) {
                for (Element e : elements) {
                    String src = e.attr("src");
                    if (!src.contains("http")) {
                        map.put(src, false);
                    }

                    //删除class、height、width属性
                    e.removeAttr("class");
                    e.removeAttr("height");
                    e.removeAttr("width");
                }
            }
            chapter.setChapterContent(d.body().html());
        }

        int saveStatus;
        // Timed publishing stores publishTime on the chapter and uses status 5; otherwise status 2
        // is used, and handlePublishResponse reads the same value to choose its follow-up.
        if (publishTimingOn) {//定时发布接口逻辑
            chapter.setPublishTime(publishTime);
            saveStatus = 5;
        } else {
            saveStatus = 2;
        }

        //增加月票点击发布状态
        if (llMonthTicket != null && llMonthTicket.getVisibility() == View.VISIBLE) {
            // While the month-ticket row is visible the flag is 1 or 0; a hidden or unbound row
            // sends an empty string.
            if (monthTicketOn) {
                chapter.setAppMonthTicket("1");
            } else {
                chapter.setAppMonthTicket("0");
            }
        } else {
            chapter.setAppMonthTicket("");
        }

        // Copied to a final local so the anonymous callback can pass it on.
        final int status = saveStatus;
        // The first callback gets the JSON reply. The second shows its message in a plain dialog,
        // the third opens the cert prompt and the fourth shows a toast, and each path clears the
        // loading state.
        apiHolder.chapterApi.publishChapter(chapter, saveStatus
                , new ApiCallback<JSONObject>(apiHolder) {
                    @Override
                    public void onResult(JSONObject json) {

                        handlePublishResponse(json, status);
                    }

                },

                new ApiCallback<String>(apiHolder) {
                    @Override
                    public void onResult(String msg) {
                        try {
                            hideLoading();
                            if (!isFinishingOrDestroyed()) {
                                new MaterialDialog.Builder(PublishChapterActivity.this)
                                        .content(msg)
                                        .negativeText("知道了")
                                        .show();
                            }

                        } catch (RuntimeException e) {

                        }

                    }
                },

                new ApiCallback<String>(apiHolder) {
                    @Override
                    public void onResult(String defaultMsg) {
                        showCertDialog(defaultMsg);
                    }
                },
                new ApiCallback<String>(apiHolder) {
                    @Override
                    public void onResult(String defaultMsg) {
                        showErrorToast(defaultMsg);
                    }
                },
                null,
                false
        );
    }

    private void requestPublishInfo() {
        // Posted to the refresh view so it runs once the view is attached. It sends the novel id,
        // the content and the type fields, plus the server id only when one is known. It is called
        // from onCreate and again after a type switch returns from settings.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.j();
                HashMap<String, String> paramsInfo = new HashMap<String, String>();
                paramsInfo.put("novelId", chapter.getNovelId() + "");
                paramsInfo.put("chapterContent", chapter.getChapterContent());
                if (chapter.getChapterId() != -1L) {
                    paramsInfo.put("CCID", chapter.getChapterId() + "");
                }
                paramsInfo.put("vipflag", chapter.getVipFlag() + "");
                paramsInfo.put("chaptertype", chapter.getChapterType() + "");

                publishPresenter.getPublishPageMessage(paramsInfo, new BaseApi.ResultCallback<PublishPageMessageBean>() {
                    @Override
                    public void onSuccess(PublishPageMessageBean me) {
                        if (me != null) {
                            tvLatestChapter.setText(StringUtils.toNonNull(me.getNewChaptertitle()));
                            tvNovelName.setText("《" + me.getNoveltitle() + "》");
                            tvContentCount.setText(me.getPubWords() + "字");
                            // The next-stage line appears only for a positive remaining count,
                            // with the number highlighted through an HTML font colour.
                            if (me.getNextStageWords() > 0) {
                                tvNextStageCount.setText(Html.fromHtml("再写<font color='#0562F0'>" + me.getNextStageWords() + "</font>字可达到下个读者收费节点"));
                                tvNextStageCount.setVisibility(View.VISIBLE);
                            } else {
                                tvNextStageCount.setVisibility(View.GONE);
                            }
                            try {
                                // If the text is not an integer, pubWords keeps its previous
                                // value, -1 on the first load, which keeps the word-count warning
                                // off.
                                pubWords = Integer.valueOf(me.getPubWords());
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }

                            // These replace any threshold picked on the reminder screen.
                            attentionEnabled = me.getPubAttentionSet().getPubAttention();
                            attentionWords = me.getPubAttentionSet().getWords();
                            tvPublishInfo.setText(me.getBottomDesc());

                            // The adapter gets the list either way, but the slot row shows only
                            // when timing is on and slots exist.
                            lastPublishTimes = me.getLastPublishTime();
                            standingTimeAdapter.setData(lastPublishTimes);
                            if (publishTimingOn && lastPublishTimes != null && lastPublishTimes.size() > 0) {
                                llStandingTime.setVisibility(View.VISIBLE);
                            } else {
                                llStandingTime.setVisibility(View.GONE);
                            }

                            // The refresh view is disabled after the reply on both success and
                            // failure; a null reply on the success path skips this along with
                            // everything else.
                            refreshLayout.r();
                            refreshLayout.setEnabled(false);
                            updateMonthTicket(me.getApplyMontTicket());

                            showWordCountRule(me);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        refreshLayout.r();
                        refreshLayout.setEnabled(false);
                    }
                });
            }
        });
    }

    /**
     * Attaches a click listener to the word-count row that shows the server's rule text, or the
     * built-in three-point rule when that text is empty, in the shared rule dialog. Because the
     * listener captures result, a later reply replaces it with one that uses the newer text.
     */
    private void showWordCountRule(PublishPageMessageBean result) {
        llWordCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String rule = StringUtils.isEmpty(result.getWordCountRule()) ? "1.空白符号不计入字数，连续字母/数字/特殊符号均视为一个字符。\n" +
                            "2.章节通过审核后发布的字数为计费字数，不随后续修改而改变。\n" +
                            "3.每满200字为一个收费节点，不足200字部分不计费。" : result.getWordCountRule();

                    if (ruleDialog == null) {
                        ruleDialog = new CommonRuleDialog((Activity) context);
                    }
                    ruleDialog.setRuleContent(
                            "章节字数规则说明",
                            rule
                    );
                    if (!isFinishingOrDestroyed()) {
                        ruleDialog.show();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
