/*
 * Shows the author's points balance and lets them spend points on an exchange tied to one of their
 * novels, with magicId set to "1" in each of the three requests. On creation the novel list is
 * fetched, and the first novel becomes the selection. Its exchange record is then loaded, which
 * fills in the required points and the exchange count and decides whether the exchange button is
 * enabled. Tapping the novel row picks another novel and reloads its record. Tapping the button
 * opens a confirmation dialog that posts the exchange; if the reply's type is true, the points
 * record screen opens and this one closes. The exchange button's look and clickability are shared
 * state that the record load, the post and their failure callbacks each overwrite.
 */
package com.app.activity.me.integral;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.beans.me.AuthorInfo;
import com.app.beans.write.Novel;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.commponent.HttpTool;
import com.app.utils.DensityUtils;
import com.app.view.ToastHelper;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceLeaveActivity extends ActivityBase {
    private TextView exchangeButton;//立即兑换
    private TextView exchangeFrequencyView;//可兑换次数
    private TextView needIntegralView;//兑换所需积分
    private TextView novelNameView;//作品名
    private TextView consumeIntegralView;//消耗积分
    private TextView exchangedView;//已兑换
    /**
     * Read from dataCache in onCreate. initViews and loadExchangeRecord read its points balance
     * without a null check, so the cache entry is expected to exist before this screen opens.
     */
    private AuthorInfo authorInfo;
    /**
     * The novel whose record is shown and which the exchange posts. It stays null until the list
     * request returns at least one novel, and the exchange button ignores taps while it is null.
     */
    private Novel selectedNovel;
    private ImageView attendanceImage;
    private LinearLayout novelNameLayout;
    /**
     * Starts as an empty list, so the picker builds a dialog with no items if it is opened before
     * the request answers. It is replaced by the server's list on success.
     */
    private List<Novel> novelList = new ArrayList<Novel>();
    /**
     * These hold the layout's text colors, captured in initViews, so loadExchangeRecord can
     * restore them after an earlier novel's record dimmed the labels.
     */
    private ColorStateList needIntegralColors;
    private ColorStateList consumeIntegralColors;
    private ColorStateList exchangeFrequencyColors;
    private ColorStateList exchangedColors;

    private HttpRequester requester = new HttpRequester(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_leave);
        try {
            // Any exception from the lookup or the cast is swallowed, which leaves authorInfo
            // null.
            authorInfo = (AuthorInfo) dataCache.get("AuthorInfo");
        } catch (Exception e) {
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLeftText("商品详情");
        toolbar.setBackButton(this);
        // Must run after setContentView so that every findViewById in initViews finds its view.
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        attendanceImage = (ImageView) findViewById(R.id.iv_attendance);
        TextView integralView = (TextView) findViewById(R.id.tv_integral);
        novelNameLayout=(LinearLayout)findViewById(R.id.ll_novel_name_attendance);
        novelNameLayout.setClickable(false);
        novelNameView = findViewById(R.id.tv_novel_name);
        consumeIntegralView=(TextView) findViewById(R.id.tv_consume_integral_attendance);
        exchangedView=(TextView)findViewById(R.id.tv_exchanged_attendance);
        // Appending "" turns the balance into a String, so setText shows the number itself.
        integralView.setText(authorInfo.getAuthorintegral() + "");
        exchangeFrequencyView = findViewById(R.id.tv_attendance_exchange_frequency);
        needIntegralView = findViewById(R.id.tv_attendance_need_integral);
        exchangeButton = findViewById(R.id.tv_exchange_attendance);
        // Read before any request is sent, so the captured colors are the layout's defaults and
        // not a dimmed state.
        needIntegralColors = needIntegralView.getTextColors();
        consumeIntegralColors = consumeIntegralView.getTextColors();
        exchangeFrequencyColors = exchangeFrequencyView.getTextColors();
        exchangedColors = exchangedView.getTextColors();

        //作品列表
        HashMap<String, String> params = new HashMap<>();
        params.put("magicId", "1");
        // Fetches the novel list for the picker. On success it sets the selection and chains into
        // loadExchangeRecord.
        requester.request(HttpTool.Url.AUTHOR_EXP_NOVEL_LIST.toString(),
                params,
                new ApiCallbacks.HttpCallback<List<Novel>>() {
                    @Override
                    public void onSuccess(List<Novel> data) {
                        // A null or empty list leaves selectedNovel null, so the exchange button
                        // does nothing. The button is also restyled as disabled and the no-works
                        // text is shown.
                        if (data != null && data.size() > 0) {
                            selectedNovel = new Novel();
                            selectedNovel = data.get(0);
                            novelList = data;
                            novelNameView.setText(selectedNovel.getTitle());
                            attendanceImage.setVisibility(View.VISIBLE);
                            novelNameLayout.setClickable(true);
                            // The first novel's record decides the initial button state. Until
                            // that record answers, the button keeps its layout defaults.
                            loadExchangeRecord(selectedNovel.getNovelId());
                        } else {
                            novelNameView.setText("暂无作品");
                            novelNameLayout.setClickable(false);
                            attendanceImage.setVisibility(View.GONE);
                            exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                            exchangeButton.setText("无法兑换");
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // novelList stays empty and selectedNovel stays null, so later taps on the
                        // exchange button open nothing.
                        ToastHelper.showToast("作品列表加载失败,请稍后重试");
                    }
                });

        novelNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Titles are copied in list order, so the dialog's position maps straight back to
                // novelList.get(position).
                String[] novels = new String[novelList.size()];
                for (int i = 0; i < novelList.size(); i++) {
                    novels[i] = novelList.get(i).getTitle();
                }
                MaterialDialog dialog = new MaterialDialog.Builder(AttendanceLeaveActivity.this)
                        .title(R.string.select_works)
                        .items(novels)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Switching novels reloads the record. That reload first resets
                                // the button and colors, then applies the new novel's limits.
                                selectedNovel = novelList.get(position);
                                novelNameView.setText(selectedNovel.getTitle());
                                loadExchangeRecord(selectedNovel.getNovelId());
                            }
                        })
                        .build();
                // With more than four titles, the dialog height is capped at 300dp, converted to
                // pixels for this screen. With four or fewer, the dialog wraps its content.
                if (novelList.size() > 4) {
                    int height = DensityUtils.dip2px(AttendanceLeaveActivity.this, 300.0F);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                }
                // The show is skipped while the activity is finishing, because a dialog cannot be
                // attached to a closing window.
                if (!AttendanceLeaveActivity.this.isFinishing()) {
                    dialog.show();

                }
            }
        });

        //兑换
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // With no selected novel the tap is ignored and no dialog appears.
                if (selectedNovel != null) {
                    final Dialog exchangeDialog = new Dialog(AttendanceLeaveActivity.this, R.style.MyDialog1);
                    exchangeDialog.setContentView(R.layout.dialog_exchange_info);
                    TextView exchangeName = exchangeDialog.findViewById(R.id.tv_exchange_name);
                    exchangeName.setText(selectedNovel.getTitle());
                    TextView exchangeNeed = exchangeDialog.findViewById(R.id.tv_exchange_need);
                    // The required points are copied from the label that loadExchangeRecord
                    // filled, so the dialog shows the figure last loaded for the selected novel.
                    exchangeNeed.setText(needIntegralView.getText().toString());
                    TextView dialog_exchange_cancel = exchangeDialog.findViewById(R.id.tv_exchange_cancel);
                    dialog_exchange_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            exchangeDialog.cancel();
                        }
                    });
                    TextView dialog_exchange = exchangeDialog.findViewById(R.id.tv_exchange);
                    dialog_exchange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            // The button is disabled before posting so a second tap cannot send
                            // another exchange. It comes back when the server answers with
                            // type false or when the request fails.
                            exchangeButton.setClickable(false);
                            exchangeButton.setText("无法兑换");
                            exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("magicId", "1");
                            // The novel id is sent as text, like the other parameters.
                            param.put("novelId", selectedNovel.getNovelId() + "");
                            requester.postMap(HttpTool.Url.AUTHOR_DO_EXCHANGE.toString(),
                                    param,
                                    new ApiCallbacks.HttpCallback<Map<String, Object>>() {
                                        @Override
                                        public void onSuccess(Map<String, Object> data) {
                                            String info = (String) data.get("info");
                                            // The reply must carry a String info and a boolean
                                            // type. The info text is toasted whichever branch
                                            // runs.
                                            boolean type = (boolean) data.get("type");
                                            ToastHelper.showToast(info);
                                            if (type) {
                                                // On success the points record screen opens with the
                                                // extra current set to 1, and this activity
                                                // finishes.
                                                Intent intent = new Intent(AttendanceLeaveActivity.this, IntegralRecordActivity.class);
                                                intent.putExtra("current", 1);
                                                startActivity(intent);
                                                finish();
                                            } else {//不能兑换(出错),按钮可点击
                                                exchangeButton.setClickable(true);
                                                exchangeButton.setText("立即兑换");
                                                exchangeButton.setBackgroundResource(R.drawable.login_btn);
                                            }

                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            ToastHelper.showToast("兑换失败,请稍后重试");
                                            exchangeButton.setClickable(true);
                                            exchangeButton.setText("立即兑换");
                                            exchangeButton.setBackgroundResource(R.drawable.login_btn);
                                        }
                                    });
                            // The dialog closes right after the post is sent, without waiting for
                            // the reply. The callbacks only touch the activity's exchange button.
                            exchangeDialog.cancel();
                        }
                    });
                    if (!AttendanceLeaveActivity.this.isFinishing()) {
                        exchangeDialog.show();
                    }
                    // Set after show, so a tap outside the dialog dismisses it like the cancel
                    // button.
                    exchangeDialog.setCanceledOnTouchOutside(true);

                }
            }
        });

    }

    //兑换信息、点击不同作品时改变(更新可兑换次数,兑换所需积分)
    private void loadExchangeRecord(long novelId) {
        // Fetches one novel's exchange record and derives the button state from it. The button and
        // the colors are first reset to enabled. Then the button is disabled if the required
        // points exceed the balance or if the count has reached the limit. For example, need 300
        // with a balance of 200 disables it even when amount is 0. Need 100 with a balance of 200
        // and amount 5 disables it through the count check.
        HashMap<String, String> params = new HashMap<>();
        params.put("magicId", "1");
        params.put("novelId", novelId + "");
        requester.request(HttpTool.Url.AUTHOR_EXCHANGE_REC.toString(),
                params,
                new ApiCallbacks.HttpCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        // need must arrive as a Long and amount as an Integer, because the casts
                        // unbox the map values directly.
                        long need = (long) data.get("need");
                        int amount = (int) data.get("amount");
                        needIntegralView.setText(need + "");//所需积分
                        exchangeFrequencyView.setText(amount + "");
                        exchangeButton.setClickable(true);
                        exchangeButton.setText("立即兑换");
                        exchangeButton.setBackgroundResource(R.drawable.login_btn);
                        needIntegralView.setTextColor(needIntegralColors);
                        consumeIntegralView.setTextColor(consumeIntegralColors);
                        exchangeFrequencyView.setTextColor(exchangeFrequencyColors);
                        exchangedView.setTextColor(exchangedColors);
                        // Compares against the balance cached when the screen opened, not a
                        // freshly fetched one.
                        if (need > authorInfo.getAuthorintegral()) {
                            exchangeButton.setClickable(false);
                            exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                            exchangeButton.setText("无法兑换");
                            // Only the points labels are dimmed here; the count labels keep their
                            // restored colors unless the next check dims them too.
                            needIntegralView.setTextColor(Color.parseColor("#AAAAAA"));
                            consumeIntegralView.setTextColor(Color.parseColor("#AAAAAA"));
                        }
                        // An amount of 5 or more disables the button, while 4 still allows it.
                        // The button is enabled above before these checks run, so switching to an
                        // eligible novel enables it again.
                        if (amount >= 5) {
                            exchangeButton.setClickable(false);
                            exchangeButton.setText("无法兑换");
                            exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                            exchangeFrequencyView.setTextColor(Color.parseColor("#AAAAAA"));
                            exchangedView.setTextColor(Color.parseColor("#AAAAAA"));
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed load clears both figures and leaves the button unclickable, so
                        // no exchange can be posted without a loaded record.
                        needIntegralView.setText("");
                        exchangeFrequencyView.setText("");
                        exchangeButton.setClickable(false);
                        exchangeButton.setText("无法兑换");
                        exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                    }
                });
    }

}
