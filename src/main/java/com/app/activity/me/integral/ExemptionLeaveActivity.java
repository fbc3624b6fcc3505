/*
 * Shows the author's points and, for one chosen book, the points already spent and the number of
 * exemption exchanges used, then opens ExemptionExchangeActivity. onCreate reads AuthorInfo from
 * dataCache, then initViews requests the book list and selects the first book. loadExchangeRecord
 * fetches that book's record, and the use count decides whether the exchange button is enabled.
 * Picking another book in the dialog repeats the record request. The exchange button passes the
 * selected Novel through dataCache under "ExchangeNovel" and passes the displayed count as an int
 * extra.
 */
package com.app.activity.me.integral;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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

/**
 * 免责卡
 *
 */
public class ExemptionLeaveActivity extends ActivityBase {
    private Toolbar toolbar;//title

    private List<Novel> novels = new ArrayList<Novel>();//我的书籍列表
    private LinearLayout novelNameLayout;//选择书籍布局
    private TextView novelNameView;//书名
    private Novel selectedNovel;//当前选择的书籍
    private ImageView exemptionImage;//图片显示
    private TextView exchangeButton;//兑换
    private TextView integralView;//积分
    private TextView exchangeFrequencyView;//兑换次数
    private TextView exchangedExemptionView;//已兑换
    private TextView usedIntegralView;//已用积分
    /**
     * Captured in initViews before any branch replaces the background, so loadExchangeRecord can
     * restore the button's original look after it was greyed out.
     */
    private Drawable exchangeButtonBackground;
    /**
     * Original colours of the count labels, saved so an under-limit record can undo the grey
     * applied at the limit.
     */
    private ColorStateList frequencyTextColors;
    private ColorStateList exchangedTextColors;
    /**
     * One requester serves both the book-list request and every exchange-record request.
     */
    HttpRequester presenter = new HttpRequester(this);
    private AuthorInfo authorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exemption_leave);

        try {
            // Any failure of the lookup or cast is swallowed, and authorInfo keeps its initial
            // null.
            authorInfo = (AuthorInfo) dataCache.get("AuthorInfo");
        } catch (Exception e) {

        }

        //标题
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLeftText("商品详情");
        toolbar.setBackButton(this);
        // Must run after setContentView because every view lookup in initViews depends on the
        // inflated layout.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        exchangedExemptionView = (TextView) findViewById(R.id.tv_exchanged_exemption);//已兑换
        novelNameView = (TextView) findViewById(R.id.tv_novel_name_exemption);//书籍名称
        exemptionImage = (ImageView) findViewById(R.id.iv_exemption);//免责卡图片
        exchangeButton = (TextView) findViewById(R.id.tv_exchange_exemption);//兑换按钮
        exchangeButtonBackground = exchangeButton.getBackground();
        //作者积分
        integralView = (TextView) findViewById(R.id.tv_integral);
        //选择书籍的布局文件
        novelNameLayout = (LinearLayout) findViewById(R.id.ll_novel_name_exemption);
        novelNameLayout.setClickable(false);
        HashMap<String, String> novelLists = new HashMap<>();
        novelLists.put("magicId", "3");
        presenter.request(HttpTool.Url.AUTHOR_EXP_NOVEL_LIST.toString(),novelLists, new ApiCallbacks.HttpCallback<List<Novel>>() {
            @Override
            public void onSuccess(List<Novel> novelList) {
                // Replaced with an empty Novel first, so selectedNovel is non-null even when the
                // list comes back empty.
                selectedNovel = new Novel();
                //防空指针
                if(novelList!=null&&novelList.size()>0){
                    // The first book becomes the default selection. The novels field is replaced
                    // only by a non-empty list, so otherwise it keeps its earlier value.
                    selectedNovel = novelList.get(0);
                    novels = novelList;
                    novelNameView.setText(selectedNovel.getTitle());
                    exemptionImage.setVisibility(View.VISIBLE);
                    novelNameLayout.setClickable(true);
                    exchangeButton.setText("前往兑换");
                    exchangeButton.setClickable(true);
                    // Loads the record for the default book so the button state matches its use
                    // count.
                    loadExchangeRecord(selectedNovel.getNovelId());

                }else{//没有可选书籍
                    // With no books, the picker, the image and the exchange button are all
                    // disabled, and the button is shown greyed.
                    novelNameView.setText("暂无作品");
                    novelNameLayout.setClickable(false);
                    exemptionImage.setVisibility(View.GONE);
                    exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                    exchangeButton.setText("无法兑换");
                    exchangeButton.setClickable(false);
                }
            }

            // On failure the picker stays unclickable and the labels keep their layout defaults.
            @Override
            public void onFailure(Exception e) {
                ToastHelper.showToast("作品列表加载失败,请稍后重试");
            }
        });
        // Shown straight from the cached author info, without waiting for the asynchronous
        // book-list request.
        integralView.setText(authorInfo.getAuthorintegral() + "");
        novelNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Titles are rebuilt from the current novels list on each click, so the dialog
                // index "which" maps directly to novels.get(which).
                String[] writeNames = new String[novels.size()];
                for (int i = 0; i < novels.size(); i++) {
                    writeNames[i] = novels.get(i).getTitle();
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ExemptionLeaveActivity.this)
                        .title(R.string.select_works)
                        .items(writeNames)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                selectedNovel = novels.get(which);
                                novelNameView.setText(selectedNovel.getTitle());
                                loadExchangeRecord(selectedNovel.getNovelId());
                            }
                        });
                MaterialDialog selectionDialog = builder.build();
                //设置dialog的高度
                if (novels.size() > 4) {
                    int height = DensityUtils.dpToPx(ExemptionLeaveActivity.this, 300.0F);
                    selectionDialog.getWindow().setLayout(-2, height);
                }
                if (ExemptionLeaveActivity.this != null) {
                    selectionDialog.show();
                }
            }
        });
        exchangeFrequencyView = (TextView) findViewById(R.id.tv_exemption_exchange_frequency);//兑换次数
        usedIntegralView = (TextView) findViewById(R.id.tv_integral_exemption);//已用积分
        frequencyTextColors = exchangeFrequencyView.getTextColors();
        exchangedTextColors = exchangedExemptionView.getTextColors();
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相应的书籍不为空时才可进入兑换页面
                if (selectedNovel != null && selectedNovel != null) {
                    Intent intent = new Intent(ExemptionLeaveActivity.this, ExemptionExchangeActivity.class);
                    // The book travels through dataCache rather than the intent. Only the use
                    // count goes in as an extra.
                    dataCache.put("ExchangeNovel", selectedNovel);
                    // The count is read back from the label that loadExchangeRecord last wrote.
                    // parseInt needs that text to be a decimal integer.
                    intent.putExtra("exchangedCount", Integer.parseInt(exchangeFrequencyView.getText().toString()));
                    startActivity(intent);
                }
            }
        });

    }
    /**
     * 加载兑换记录
     */
    protected void loadExchangeRecord(long novelId) {
        // The book id is sent as a decimal string under "novelId".
        HashMap<String, String> integralRecords = new HashMap<>();
        integralRecords.put("novelId", novelId + "");
        presenter.request(HttpTool.Url.AUTHOR_HARD_EXCHANGE_REC.toString(), integralRecords, new ApiCallbacks.HttpCallback<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> responseMap) {
                // The casts expect the response map to hold a Long and an Integer. Any other boxed
                // type throws ClassCastException.
                Long usedIntegrals = (Long) responseMap.get("usedIntegral");
                Integer usedTimes = (Integer) responseMap.get("usedTimes");
                // The count and button are updated only when both values are present. If a value
                // is missing, the previous book's figures stay on screen.
                if (usedIntegrals != null) {
                    usedIntegralView.setText(usedIntegrals + "");
                    if (usedTimes != null) {
                        exchangeFrequencyView.setText(usedTimes + "");
                        // The limit is 30 uses. For example, usedTimes 30 greys out the button and
                        // both labels, while 29 enables the button.
                        if (usedTimes >= 30) {
                            exchangeButton.setClickable(false);
                            exchangeButton.setText("无法兑换");
                            exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
                            exchangeFrequencyView.setTextColor(Color.parseColor("#AAAAAA"));
                            exchangedExemptionView.setTextColor(Color.parseColor("#AAAAAA"));
                        } else {
                            exchangeButton.setClickable(true);
                            exchangeButton.setText("前往兑换");
                            // Restores the saved background and colours, undoing a greyed state
                            // left by a book viewed earlier that was at its limit.
                            exchangeButton.setBackgroundDrawable(exchangeButtonBackground);
                            exchangeFrequencyView.setTextColor(frequencyTextColors);
                            exchangedExemptionView.setTextColor(exchangedTextColors);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a failed request the labels are cleared and the button is disabled, so no
                // exchange starts without a known count.
                exchangeFrequencyView.setText("");
                usedIntegralView.setText("");
                exchangeButton.setClickable(false);
                exchangeButton.setText("无法兑换");
                exchangeButton.setBackgroundResource(R.drawable.rectangle_not_clickable);
            }
        });
    }

}
