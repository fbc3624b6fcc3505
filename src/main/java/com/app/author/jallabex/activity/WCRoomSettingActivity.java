/*
 * Shows the settings screen of a writing-competition room, either to open a new room or to view
 * and edit an existing one. onCreate reads the launch extras into fields and takes the room config
 * from the intent, falling back to the shared RoomStatusManager.roomConfig. setupViews then fills
 * mDisplayContainer with a people-limit row and the rows for the chosen mode. Each editable row
 * opens a SelectNumberDialog built from the config's start, limit and step values, and each pick
 * is written back into roomConfig. When an existing room is edited, the pick is also sent at once
 * through presenter.updateQuota. The create button sends the stored defaults through
 * presenter.updateRoomConfig, and exiting ends in showStatus, which opens WCRoomActivity.
 */
package com.app.author.jallabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.RxBaseActivity;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.report.EventTracker;
import com.app.utils.DrawableUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.SelectNumberDialog;
import com.app.view.customview.view.SimpleItemDisplayView;
import com.ixlefen.authorapp.R;

import app.jallabex.contract.WCCompetitionPresenter;
import app.jallabex.contract.WCCompetitionView;
import app.jallabex.presenter.WCCreateRoomPresenter;
import app.author.competition.room.NumberRangeUtils;
import app.author.competition.room.RoomStatusManager;

/**
 * 房间设置页面
 */

public class WCRoomSettingActivity extends RxBaseActivity<WCCompetitionPresenter> implements WCCompetitionView{

    @BindView(R.id.toolbar)
    CustomToolBar mToolBar;
    @BindView(R.id.tv_create_room)
    TextView mTvCreateRoom;
    @BindView(R.id.tv_exit_room)
    TextView mTvExitRoom;
    @BindView(R.id.rl_head)
    RelativeLayout mRlHead;
    @BindView(R.id.iv_mode_image)
    ImageView mModeImage;
    @BindView(R.id.tv_mode)
    TextView mTvMode;
    @BindView(R.id.ll_display_container)
    LinearLayout mDisplayContainer;

    @BindView(R.id.ll_house_setting_hint)
    LinearLayout mLLHouseSettingHint;
    @BindView(R.id.ll_sync)
    LinearLayout mLLSync;
    @BindView(R.id.iv_check_sync)
    ImageView mIvCheckSync;

    /**
     * Keeps the binding returned by ButterKnife.bind so onDestroy can release the bound view
     * fields.
     */
    private Unbinder unbinder;
    private WCRoomConfigBean roomConfig;//房间配置信息
    private boolean isCreateRoom;//是否是开房(否则是编辑房间)
    private int competitionMode;//比赛模式：1 时间，2 字数，3 挑战
    private boolean isRoomCreator;//是否是房主
    private int numberLimit;//人数上限
    private int targetWordNumDefault;//目标字数默认值
    private int targetTimeDefault;//目标时间默认值
    /**
     * Read from the ROOM_ID extra and 0 when the extra is missing; it is sent with every quota
     * update and with the exit request.
     */
    private int roomId;
    private boolean isFromResult;//是否是从出结果入口进入：isFromResult=true，则不显示右箭头且不能编辑；isFromResult=false，则根据是否是开房或房主显示右箭头，房主可选择

    /**
     * Starts checked and is flipped only by taps on mLLSync, which is shown only in create mode;
     * it reaches the presenter as 1 or 0 when the room is created.
     */
    private boolean syncEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, view binding and presenter must all be ready before setupViews runs, because
        // it touches the bound views and wires clicks to presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcroom_setting);
        unbinder = ButterKnife.bind(this);
        bindPresenter(new WCCreateRoomPresenter(this));

        // Each extra falls back to a default when missing: a new room (IS_CREATE_ROOM true), time
        // mode (1), not the creator, and 0 for the room id, the limit and both targets.
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra("ROOM_ID", 0);
            isCreateRoom = intent.getBooleanExtra("IS_CREATE_ROOM", true);
            competitionMode = intent.getIntExtra("COMPETITION_MODE", 1);
            isRoomCreator = intent.getBooleanExtra("IS_ROOM_CREATER", false);
            numberLimit = intent.getIntExtra("NUMBER_LIMIT", 0);
            targetWordNumDefault = intent.getIntExtra("TARGET_NUMBER_DEFAULT", 0);
            targetTimeDefault = intent.getIntExtra("TARGET_TIME_DEFAULT", 0);
            roomConfig = (WCRoomConfigBean) intent.getSerializableExtra("ROOM_CONFIG");
            isFromResult = intent.getBooleanExtra("IS_FROM_RESULT", false);
            // The config passed in the intent wins, and the shared RoomStatusManager.roomConfig is
            // used only when that extra is absent, so setupViews runs on both paths.
            if(roomConfig!=null){
                setupViews();
            }else {
                roomConfig = RoomStatusManager.roomConfig;
                setupViews();
            }
        }else {
            // With no intent there is nothing to show, so the screen backs out at once without
            // building any views.
            onBackPressed();
        }
    }


    /**
     * Clears the view fields after the base teardown; the null check covers an unbinder that was
     * never set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * New-room screens leave with a slide-down animation, so this only happens in create mode, and
     * the edit screen keeps the default transition.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isCreateRoom) {
            overridePendingTransition(0, R.anim.activity_bottom_out);
        }
    }

    /**
     * The slide-up enter animation and a per-mode tracking event are used only for new rooms (mode
     * 2 words, 1 time, 3 challenge); any other mode value records nothing, while the edit screen
     * always records one settings event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCreateRoom) {
            overridePendingTransition(R.anim.activity_bottom_in, 0);
            switch (competitionMode) {
                case 2:
                    EventTracker.trackClick("ZJ_P_create_words");
                    break;
                case 1:
                    EventTracker.trackClick("ZJ_P_create_time");
                    break;
                case 3:
                    EventTracker.trackClick("ZJ_P_create_challenge");
                    break;
            }
        }else{
            EventTracker.trackClick("ZJ_P_spellinghome_settle");
        }
    }

    /**
     * Builds the shared rows before the mode rows, so the people-limit row always sits first in
     * mDisplayContainer and the mode-specific rows follow it in the order they are added.
     */
    private void setupViews() {
        setupToolbar();
        SimpleItemDisplayView displayPeopleView = new SimpleItemDisplayView(this);
        displayPeopleView.setTitle(getString(R.string.competition_fjrssx));
        // Create mode shows the create button and the sync checkbox, hides the exit button and the
        // settings hint, and marks the people-limit row as pickable with its arrow.
        if(isCreateRoom){
            mLLHouseSettingHint.setVisibility(View.GONE);
            mTvCreateRoom.setVisibility(View.VISIBLE);
            mTvExitRoom.setVisibility(View.GONE);
            displayPeopleView.setRightIvVisibility(View.VISIBLE);

            mLLSync.setVisibility(View.VISIBLE);
            // Each tap flips syncEnabled and swaps the icon to match: a tinted checked box when
            // on, the plain unchecked box when off.
            mLLSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncEnabled=!syncEnabled;
                    mIvCheckSync.setImageDrawable(syncEnabled? DrawableUtils.getTintedDrawable(WCRoomSettingActivity.this,
                                                    R.drawable.ic_checkbox_on, R.color.gray_4) :
                            ContextCompat.getDrawable(WCRoomSettingActivity.this,R.drawable.ic_checkbox_off));

                }
            });
        }else{
            // Edit mode is the mirror of create mode: the hint and the exit button show, the
            // create and sync controls hide, and the people-limit row loses its arrow and is never
            // given a click listener.
            mLLHouseSettingHint.setVisibility(View.VISIBLE);
            mTvCreateRoom.setVisibility(View.GONE);
            mTvExitRoom.setVisibility(View.VISIBLE);
            mLLSync.setVisibility(View.GONE);
            mTvExitRoom.setOnClickListener(this::showExitDialog);
            displayPeopleView.setRightIvVisibility(View.GONE);
        }
        // Added before the mode rows so the people limit is the top entry.
        mDisplayContainer.addView(displayPeopleView);

        // Only modes 1, 2 and 3 get their rows, colours and create-button listener; any other
        // value leaves just the people-limit row, and the create button has no click action.
        switch (competitionMode) {
            case 1:
                setupTimeMode(displayPeopleView);
                break;
            case 2:
                setupWordMode(displayPeopleView);
                break;
            case 3:
                setupChallengeMode(displayPeopleView);
                break;
        }
    }

    /**
     * Create mode shows a close icon and the create title, while edit mode shows a back arrow and
     * the settings title; both icons run the same back handling.
     */
    private void setupToolbar() {
        mToolBar.setLeftButtonIcon(isCreateRoom ? R.drawable.ic_close_vert : R.drawable.ic_arrow_back);
        mToolBar.setTitle(isCreateRoom ? getString(R.string.competition_create_home) : getString(R.string.competition_home_setting));
        mToolBar.setBackButtonOnClickListener(this::onBackClicked);
    }

    /**
     * Challenge mode adds a word-target row and a time-target row. In create mode their values
     * come from roomConfig's challenge defaults, and when editing they come from the numbers
     * passed in the intent.
     */
    private void setupChallengeMode(SimpleItemDisplayView simpleItemDisplayView) {
        if (isCreateRoom) {
            simpleItemDisplayView.setNumber(String.valueOf(roomConfig.getChallengeModeroomNumberDefault()));
            simpleItemDisplayView.setOnClickListener(view -> showChallengeRoomPicker(simpleItemDisplayView, view));
        } else {
            simpleItemDisplayView.setNumber(String.valueOf(numberLimit));
        }
        // The listener is set inside each mode setup, and only one of them runs, so the button
        // always sends the current mode's values.
        mTvCreateRoom.setOnClickListener(view -> createChallengeRoom(view));
        mRlHead.setBackgroundResource(R.drawable.shape_coner4_fe978c);
        mModeImage.setImageResource(R.drawable.challenge);
        mTvMode.setText(getString(R.string.competition_mode_challenge));
        mTvCreateRoom.setBackgroundResource(R.drawable.shape_coner4_fe978c);

        SimpleItemDisplayView mbzsView = new SimpleItemDisplayView(this);
        mbzsView.setTitle(getString(R.string.competition_mbzs));
        mbzsView.setNumber(isCreateRoom ? String.valueOf(roomConfig.getChallengeModetargetWordNumDefault()) : String.valueOf(targetWordNumDefault));
        // The arrow shows only outside the result entry and for a new room or the creator, and
        // only the creator gets a picker. For example, isFromResult false, isCreateRoom false and
        // isRoomCreator true give an arrow and a working picker. Any isFromResult true gives
        // neither.
        if (!isFromResult&& (isCreateRoom|| isRoomCreator)) {
            mbzsView.setRightIvVisibility(View.VISIBLE);
            if (isRoomCreator) {
                mbzsView.setOnClickListener(view -> showChallengeWordPicker(mbzsView, view));
            }
        } else {
            mbzsView.setRightIvVisibility(View.GONE);
        }

        SimpleItemDisplayView mbsjView = new SimpleItemDisplayView(this);
        mbsjView.setTitle(getString(R.string.competition_mbsj));
        mbsjView.setNumber(isCreateRoom ? String.valueOf(roomConfig.getChallengeModetargetTimeDefault()) : String.valueOf(targetTimeDefault));
        if (!isFromResult&& (isCreateRoom||isRoomCreator)) {
            mbsjView.setRightIvVisibility(View.VISIBLE);
            if (isRoomCreator) {
                mbsjView.setOnClickListener(view -> showChallengeTimePicker(mbsjView, view));
            }
        } else {
            mbsjView.setRightIvVisibility(View.GONE);
        }
        mDisplayContainer.addView(mbzsView);
        mDisplayContainer.addView(mbsjView);
    }

    /**
     * The options come from the challenge start, limit and step values. The preselected entry is
     * the one whose text equals the current value: the config default for a new room, numberLimit
     * otherwise.
     */
    private void showChallengeRoomPicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_fjrssx));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getChallengeModeroomNumberStart(),
                roomConfig.getChallengeModeroomNumberLimit(), roomConfig.getChallengeModeroomNumberStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getChallengeModeroomNumberDefault()) : String.valueOf(numberLimit)));
        dialog.setListener(number -> onChallengeRoomNumberPicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only changes the local config and the row's text. Nothing is sent until the create button is
     * pressed, because this picker is opened only from create mode.
     */
    private void onChallengeRoomNumberPicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setChallengeModeroomNumberDefault(Integer.parseInt(number));
    }

    /**
     * Sends the mode with the challenge defaults that the pickers last stored: people limit, word
     * target and time target, plus the sync flag.
     */
    private void createChallengeRoom(View view) {
        presenter.updateRoomConfig(competitionMode, roomConfig.getChallengeModeroomNumberDefault(),
                roomConfig.getChallengeModetargetWordNumDefault(), roomConfig.getChallengeModetargetTimeDefault(),syncEnabled?1:0);
    }

    /**
     * The preselected option matches the config default for a new room, or the stored
     * targetWordNumDefault when editing, so after an edit the dialog reopens on the last pick.
     */
    private void showChallengeWordPicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_mbzs));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getChallengeModetargetWordNumStart(), roomConfig.getChallengeModetargetWordNumLimit(), roomConfig.getChallengeModetargetWordNumStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getChallengeModetargetWordNumDefault()) : String.valueOf(targetWordNumDefault)));
        dialog.setListener(number -> onChallengeWordCountPicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The picked text must be a plain decimal integer for Integer.parseInt. When editing, mode
     * code 3 is sent with the new word target and the current time target. For example, picking
     * "5000" sends updateQuota(roomId, 3, numberLimit, 5000, targetTimeDefault).
     */
    private void onChallengeWordCountPicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setChallengeModetargetWordNumDefault(Integer.parseInt(number));
        if (!isCreateRoom) {
            presenter.updateQuota(roomId, 3,
                    numberLimit, Integer.parseInt(number), targetTimeDefault);
            // Storing the pick matters for later: a following time pick sends this word target,
            // and the next dialog preselects it.
            targetWordNumDefault = Integer.parseInt(number);
        }
    }

    /**
     * Mirrors the word picker, but uses the challenge time start, limit, step and default, and
     * targetTimeDefault when editing.
     */
    private void showChallengeTimePicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_mbsj));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getChallengeModetargetTimeStart(), roomConfig.getChallengeModetargetTimeLimit(), roomConfig.getChallengeModetargetTimeStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getChallengeModetargetTimeDefault()) : String.valueOf(targetTimeDefault)));
        dialog.setListener(number -> onChallengeTimePicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * When editing, it sends mode code 3 with the stored word target and the new time, then keeps
     * the new time so later word picks carry it along.
     */
    private void onChallengeTimePicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setChallengeModetargetTimeDefault(Integer.parseInt(number));
        if (!isCreateRoom) {
            presenter.updateQuota(roomId, 3,
                    numberLimit, targetWordNumDefault, Integer.parseInt(number));
            targetTimeDefault = Integer.parseInt(number);
        }
    }

    /**
     * Word-count mode has one target row, the word target. Its value comes from the word-mode
     * defaults in roomConfig for a new room, or from targetWordNumDefault when editing.
     */
    private void setupWordMode(SimpleItemDisplayView simpleItemDisplayView) {
        if (isCreateRoom) {
            simpleItemDisplayView.setNumber(String.valueOf(roomConfig.getWordNumberModeroomNumberDefault()));
            simpleItemDisplayView.setOnClickListener(view -> showWordRoomPicker(simpleItemDisplayView, view));
        } else {
            simpleItemDisplayView.setNumber(String.valueOf(numberLimit));
        }
        mTvCreateRoom.setOnClickListener(view -> createWordRoom(view));
        mRlHead.setBackgroundResource(R.drawable.shape_coner4_ffab00);
        mModeImage.setImageResource(R.drawable.number);
        mTvMode.setText(getString(R.string.competition_mode_number));
        mTvCreateRoom.setBackgroundResource(R.drawable.shape_coner4_ffab00);

        SimpleItemDisplayView mbzsView = new SimpleItemDisplayView(this);
        mbzsView.setTitle(getString(R.string.competition_mbzs));
        mbzsView.setNumber(isCreateRoom ? String.valueOf(roomConfig.getWordNumberModetargetWordNumDefault()) : String.valueOf(targetWordNumDefault));
        if (!isFromResult&& (isCreateRoom||isRoomCreator)) {
            mbzsView.setRightIvVisibility(View.VISIBLE);
            if (isRoomCreator) {
                mbzsView.setOnClickListener(view -> showWordCountPicker(mbzsView, view));
            }
        } else {
            mbzsView.setRightIvVisibility(View.GONE);
        }
        mDisplayContainer.addView(mbzsView);
    }

    private void showWordRoomPicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_fjrssx));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getWordNumberModeroomNumberStart(),
                roomConfig.getWordNumberModeroomNumberLimit(), roomConfig.getWordNumberModeroomNumberStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getWordNumberModeroomNumberDefault()) : String.valueOf(numberLimit)));
        dialog.setListener(number -> onWordRoomNumberPicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onWordRoomNumberPicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setWordNumberModeroomNumberDefault(Integer.parseInt(number));
    }

    /**
     * Word mode has no time target, so 0 goes in the time slot.
     */
    private void createWordRoom(View view) {
        presenter.updateRoomConfig(competitionMode, roomConfig.getWordNumberModeroomNumberDefault(),
                roomConfig.getWordNumberModetargetWordNumDefault(), 0,syncEnabled?1:0);
    }

    private void showWordCountPicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_mbzs));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getWordNumberModetargetWordNumStart(), roomConfig.getWordNumberModetargetWordNumLimit(), roomConfig.getWordNumberModetargetWordNumStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getWordNumberModetargetWordNumDefault()) : String.valueOf(targetWordNumDefault)));
        dialog.setListener(number -> onWordCountPicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Edit mode sends mode code 2 with 0 as the time target, then keeps the new word target for
     * the next dialog's preselection.
     */
    private void onWordCountPicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setWordNumberModetargetWordNumDefault(Integer.parseInt(number));
        if (!isCreateRoom) {
            presenter.updateQuota(roomId, 2,
                    numberLimit, Integer.parseInt(number), 0);
            targetWordNumDefault = Integer.parseInt(number);
        }
    }

    /**
     * Time mode has one target row, the time target. Its value comes from the time-mode defaults
     * in roomConfig for a new room, or from targetTimeDefault when editing.
     */
    private void setupTimeMode(SimpleItemDisplayView simpleItemDisplayView) {
        if (isCreateRoom) {
            simpleItemDisplayView.setNumber(String.valueOf(roomConfig.getTimeModeroomNumberDefault()));
            simpleItemDisplayView.setOnClickListener(view -> showTimeRoomPicker(simpleItemDisplayView, view));
        } else {
            simpleItemDisplayView.setNumber(String.valueOf(numberLimit));
        }
        mTvCreateRoom.setOnClickListener(view -> createTimeRoom(view));
        mRlHead.setBackgroundResource(R.drawable.shape_coner4_0067e5);
        mModeImage.setImageResource(R.drawable.time);
        mTvMode.setText(getString(R.string.competition_mode_time));
        mTvCreateRoom.setBackgroundResource(R.drawable.shape_coner4_0067e5);

        SimpleItemDisplayView mbsjView = new SimpleItemDisplayView(this);
        mbsjView.setTitle(getString(R.string.competition_mbsj));
        mbsjView.setNumber(isCreateRoom ? String.valueOf(roomConfig.getTimeModetargetTimeDefault()) : String.valueOf(targetTimeDefault));
        if (!isFromResult&&(isCreateRoom||isRoomCreator)) {
            mbsjView.setRightIvVisibility(View.VISIBLE);
            if (isRoomCreator) {
                mbsjView.setOnClickListener(view -> showTimeTargetPicker(mbsjView, view));
            }
        } else {
            mbsjView.setRightIvVisibility(View.GONE);
        }
        mDisplayContainer.addView(mbsjView);
    }

    private void showTimeRoomPicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_fjrssx));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getTimeModeroomNumberStart(),
                roomConfig.getTimeModeroomNumberLimit(), roomConfig.getTimeModeroomNumberStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getTimeModeroomNumberDefault()) : String.valueOf(numberLimit)));
        dialog.setListener(number -> onTimeRoomNumberPicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onTimeRoomNumberPicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setTimeModeroomNumberDefault(Integer.parseInt(number));
    }

    /**
     * Time mode has no word target, so 0 goes in the word slot.
     */
    private void createTimeRoom(View view) {
        presenter.updateRoomConfig(competitionMode, roomConfig.getTimeModeroomNumberDefault(), 0,
                roomConfig.getTimeModetargetTimeDefault(),syncEnabled?1:0);
    }

    private void showTimeTargetPicker(SimpleItemDisplayView simpleItemDisplayView, View view) {
        SelectNumberDialog dialog = new SelectNumberDialog(this);
        dialog.setTitle(getString(R.string.competition_mbsj));
        String[] numbers = NumberRangeUtils.buildNumberRange(roomConfig.getTimeModetargetTimeStart(), roomConfig.getTimeModetargetTimeLimit(), roomConfig.getTimeModetargetTimeStep());
        dialog.setNumbers(numbers, NumberRangeUtils.indexOfValue(numbers, isCreateRoom ? String.valueOf(roomConfig.getTimeModetargetTimeDefault()) : String.valueOf(targetTimeDefault)));
        dialog.setListener(number -> onTimeTargetPicked(simpleItemDisplayView, number));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Edit mode sends mode code 1 with 0 as the word target and the new time, then keeps the time
     * for later preselection.
     */
    private void onTimeTargetPicked(SimpleItemDisplayView simpleItemDisplayView, String number) {
        simpleItemDisplayView.setNumber(number);
        roomConfig.setTimeModetargetTimeDefault(Integer.parseInt(number));
        if (!isCreateRoom) {
            presenter.updateQuota(roomId, 1,
                    numberLimit, 0, Integer.parseInt(number));
            targetTimeDefault = Integer.parseInt(number);
        }
    }






    /**
     * Adapts the toolbar's View click to the activity's normal back handling.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Asks for confirmation before leaving. The extra line about forfeiting is added only when the
     * screen was opened from the result entry.
     */
    private void showExitDialog(View view){
        MaterialDialog.Builder builder=new MaterialDialog.Builder(this);
        builder.title("确认退出拼字房间");
        builder.positiveColor(getResources().getColor(com.zhihu.matisse.R.color.global_red));
        builder.positiveText("退出");
        builder.negativeText("取消");
        builder.onPositive(this::exitRoom);
        builder.onNegative((dialog, which) -> dialog.dismiss());
        MaterialDialog dialog = builder.build();
        if(isFromResult){
            dialog.setContent("退出即代表弃权。");
        }
        dialog.show();
    }

    /**
     * Records the exit click and asks the presenter to go on to the room page for roomId. The
     * actual navigation happens in showStatus.
     */
    private void exitRoom(MaterialDialog dialog, DialogAction which) {
        EventTracker.trackClick("ZJ_E82");
        presenter.openRoomPage(this,roomId);
    }

    /**
     * A WCCompetitionView callback: the received status is passed to WCRoomActivity as a String
     * ROOM_ID extra. finish removes this screen, so pressing back does not return to it.
     */
    @Override
    public void showStatus(int status) {
        Intent intent=new Intent(WCRoomSettingActivity.this, WCRoomActivity.class);
        intent.putExtra("ROOM_ID",String.valueOf(status));
        startActivity(intent);
        finish();
    }
}
