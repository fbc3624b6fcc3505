/*
 * Shows an exchange page where the author picks one of their works and spends points on it.
 * onCreate reads the cached AuthorInfo, and initViews binds the views and requests the author's
 * work list. The first returned work becomes selectedNovel, and updateExchangeInfo fetches that
 * work's required points and past exchange count, which decide whether the exchange button is
 * enabled. Confirming the exchange dialog posts the exchange: on success the app opens
 * IntegralRecordActivity and closes this page, and otherwise the button is restored.
 * selectedNovel, novelList, authorInfo and the saved text colour lists are shared between the
 * request callbacks and the click handlers.
 */
package com.app.activity.me.integral;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
 * 商品详情页面
 *
 */
public class SecurityLeaveActivity extends ActivityBase  {
    private Toolbar toolbar;
    private LinearLayout novelNameLayout;
    private TextView novelNameTextView;
    private TextView exchangeFrequencyTextView;
    private TextView needIntegralTextView;
    private TextView exchangeTextView;
    private TextView exchangedTextView;   // 已从兑换
    private TextView consumeIntegralTextView;  // 消耗积分
    private TextView integralTextView;  // 作者积分
    /**
     * Starts empty so the work selector opens with no items until the list request succeeds; it is
     * then replaced by the returned list, whose order matches the dialog positions.
     */
    private List<Novel> novelList = new ArrayList<>();
    /**
     * Stays null until a non-empty work list arrives; the exchange click handler returns early
     * while it is null.
     */
    private Novel selectedNovel;
    private ImageView securityImageView; // 向下三角图片
    private AuthorInfo authorInfo;
    /**
     * Default text colours taken from the layout in initViews, so updateExchangeInfo can restore
     * them before re-applying the disabled look for a newly chosen work.
     */
    private ColorStateList needIntegralColors;
    private ColorStateList consumeIntegralColors;
    private ColorStateList exchangeFrequencyColors;
    private ColorStateList exchangedColors;
    HttpRequester dataLoader;

    {
        // A single requester bound to this activity in an instance initializer, used by the
        // work-list, exchange-info and exchange requests.
        dataLoader = new HttpRequester(this);
    }

    /**
     * activity创建时的初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_leave);

        try {
            // Any exception from the cache lookup is swallowed, leaving authorInfo as it was.
            authorInfo = (AuthorInfo) dataCache.get("AuthorInfo");
        } catch(Exception e){}

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLeftText("商品详情");
        toolbar.setBackButton(this);

        // Runs after setContentView, so the views exist, and after authorInfo is read, because
        // initViews shows the author's points from it.
        initViews();
    }

    /**
     * 对各个控件进行待操作
     */
    private void initViews() {
        exchangedTextView = (TextView)findViewById(R.id.tv_exchanged_security);
        consumeIntegralTextView = (TextView)findViewById(R.id.tv_consume_integral_security);
        exchangeTextView = (TextView)findViewById(R.id.tv_exchange_security);
        integralTextView = (TextView)findViewById(R.id.tv_integral);

        novelNameLayout = (LinearLayout)findViewById(R.id.ll_novel_name_security);
        novelNameLayout.setClickable(false);

        novelNameTextView = (TextView)findViewById(R.id.tv_novel_name_security);
        exchangeFrequencyTextView = (TextView)findViewById(R.id.tv_security_exchange_frequency);
        needIntegralTextView = (TextView)findViewById(R.id.tv_security_need_integral);
        securityImageView = (ImageView)findViewById(R.id.iv_security);
        // Captured before any state change, so these are the layout's own colours.
        needIntegralColors = needIntegralTextView.getTextColors();
        consumeIntegralColors = consumeIntegralTextView.getTextColors();
        exchangeFrequencyColors = exchangeFrequencyTextView.getTextColors();
        exchangedColors = exchangedTextView.getTextColors();

        // dataLoader 请求exp 中的数据 获取作品的列表
        HashMap<String, String> params = new HashMap<>();
        params.put("magicId", "2");
        dataLoader.request(HttpTool.Url.AUTHOR_EXP_NOVEL_LIST.toString(),
                params, new ApiCallbacks.HttpCallback<List<Novel>>() {
            @Override
            public void onSuccess(List<Novel> novels) {
                // A null or empty list shows "暂无作品", hides the arrow and disables the exchange
                // button; otherwise the first work is chosen and its exchange figures are fetched.
                if (novels != null && novels.size() > 0) {
                    selectedNovel = new Novel();
                    selectedNovel = novels.get(0);  // 默认第一个选中
                    novelList = novels;
                    novelNameTextView.setText(selectedNovel.getTitle());
                    securityImageView.setVisibility(View.VISIBLE);
                    novelNameLayout.setClickable(true);
                    updateExchangeInfo(selectedNovel.getNovelId());
                } else {
                    novelNameTextView.setText("暂无作品");
                    novelNameLayout.setClickable(false);
                    securityImageView.setVisibility(View.GONE);
                    exchangeTextView.setText("无法兑换");
                    exchangeTextView.setBackgroundResource(R.drawable.rectangle_not_clickable);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Only a toast is shown; selectedNovel stays null, so the exchange button does
                // nothing.
                ToastHelper.showToast("作品列表加载失败,请稍后重试");
            }
        });

        // Runs straight after the request call and does not depend on its callbacks.
        integralTextView.setText(authorInfo.getAuthorintegral()+"");

        // 选择作品
        novelNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Titles are copied in list order, so the dialog's position argument indexes
                // novelList directly in onSelection.
                String[] novelNames = new String[novelList.size()];
                for (int i = 0; i < novelList.size(); i++) {
                    novelNames[i] = novelList.get(i).getTitle();
                }
                final MaterialDialog materialDialog = new MaterialDialog.Builder(SecurityLeaveActivity.this)
                        .title(R.string.select_works)
                        .items(novelNames)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Choosing a work refetches its figures; the button state then
                                // depends only on that response.
                                selectedNovel = novelList.get(position);
                                novelNameTextView.setText( selectedNovel.getTitle());  // 显示选中的作品名称
                               updateExchangeInfo(selectedNovel.getNovelId());
                            }
                        })
                        .build();

                // Height is capped only when there are more than four works: five works give a
                // 300dp window, converted to pixels by DensityUtils, while four or fewer wrap
                // their content.
                if(novelList.size()>4){  // 大于4条时限制对话框高度
                    int height = DensityUtils.dp2px(SecurityLeaveActivity.this, 300.0F);
                    materialDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
                }
                if (SecurityLeaveActivity.this != null) {
                    materialDialog.show();
                }
            }
        });

        // 点击立即兑换
        exchangeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no work selected a tap is ignored and no dialog opens.
                if(selectedNovel==null){
                    return;
                }
                // 弹出dialog 显示是否兑换dialog
                final Dialog exchangeDialog = new Dialog(SecurityLeaveActivity.this, R.style.MyDialog1);
                exchangeDialog.setContentView(R.layout.dialog_exchange_info);
                TextView exchangeNameTextView = (TextView) exchangeDialog.findViewById(R.id.tv_exchange_name);
                exchangeNameTextView.setText(selectedNovel.getTitle());
                TextView exchangeNeedTextView = (TextView) exchangeDialog.findViewById(R.id.tv_exchange_need);
                // Copies the figure currently displayed, so the dialog shows whatever
                // updateExchangeInfo last wrote, which is empty after a failed fetch.
                exchangeNeedTextView.setText(needIntegralTextView.getText().toString());
                TextView exchangeDialogCancelTextView = (TextView) exchangeDialog.findViewById(R.id.tv_exchange_cancel);
                exchangeDialogCancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchangeDialog.cancel();
                    }
                });
                TextView exchangeDialogExchangeTextView = (TextView) exchangeDialog.findViewById(R.id.tv_exchange);
                exchangeDialogExchangeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 调用接口执行 兑换操作
                        exchangeTextView.setClickable(false);
                        exchangeTextView.setText("无法兑换");
                        exchangeTextView.setBackgroundResource(R.drawable.rectangle_not_clickable);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("magicId", "2");
                        params.put("novelId", selectedNovel.getNovelId()+"");
                        dataLoader.postMap(HttpTool.Url.AUTHOR_DO_EXCHANGE.toString(),
                                params, new ApiCallbacks.HttpCallback<Map<String, Object>>() {
                                    @Override
                                    public void onSuccess(Map<String, Object> response) {
                                        // The response must carry a String under "info" and a
                                        // Boolean under "type"; any other type throws
                                        // ClassCastException, and a missing "type" throws
                                        // NullPointerException on unboxing.
                                        String needExp = (String)response.get("info");
                                        boolean exchangeStatus = (Boolean)response.get("type");
                                        ToastHelper.showToast(needExp);
                                        if(exchangeStatus){  // 兑换成功,跳转到积分记录页面
                                            Intent intent = new Intent(SecurityLeaveActivity.this,
                                                    IntegralRecordActivity.class);
                                            // Opens the record page with "current" set to 1, and
                                            // finish removes this page so Back does not return to
                                            // it.
                                            intent.putExtra("current", 1);
                                            startActivity(intent);
                                            finish();
                                        }else{
                                            // A rejected exchange puts the button back to its
                                            // enabled label and background.
                                            exchangeTextView.setClickable(true);
                                            exchangeTextView.setText("立即兑换");
                                            exchangeTextView.setBackgroundResource(R.drawable.login_btn);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        // A request failure restores the button the same way as a
                                        // rejected exchange, after a toast.
                                        ToastHelper.showToast("兑换失败,请稍后重试");
                                        exchangeTextView.setClickable(true);
                                        exchangeTextView.setText("立即兑换");
                                        exchangeTextView.setBackgroundResource(R.drawable.login_btn);
                                    }
                                });
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the result.
                        exchangeDialog.cancel();
                    }
                });

                // The dialog is shown only while the activity is not finishing; a touch outside it
                // cancels it.
                if (!SecurityLeaveActivity.this.isFinishing()) {   // 检测页面是否在销毁
                    exchangeDialog.show();
                    exchangeDialog.setCanceledOnTouchOutside(true);
                }
            }
        });
    }

    /**
     * 更新Exchange 信息,在选择作品后执行
     */
    protected void updateExchangeInfo(long novelId){
        // Fetches the required points ("need") and the count of past exchanges ("amount") for one
        // work. It first resets the button and colours to their enabled defaults, then applies two
        // independent checks, either of which disables the button, so the state left by the
        // previous work never carries over.
        final HashMap<String, String> params = new HashMap<>();
        params.put("magicId", "2");
        params.put("novelId", novelId+"");
        dataLoader.request(HttpTool.Url.AUTHOR_EXCHANGE_REC.toString(),
                params, new ApiCallbacks.HttpCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> response) {
                // "need" must arrive as a Long and "amount" as an Integer, or the casts throw
                // ClassCastException.
                long needExp = (Long) response.get("need");
                int amount = (Integer) response.get("amount");
                needIntegralTextView.setText(needExp+"");
                exchangeFrequencyTextView.setText(amount+"");
                exchangeTextView.setClickable(true);
                exchangeTextView.setText("立即兑换");
                exchangeTextView.setBackgroundResource(R.drawable.login_btn);
                // Restores the captured defaults so grey or red text from an earlier work is
                // cleared.
                needIntegralTextView.setTextColor(needIntegralColors);
                consumeIntegralTextView.setTextColor(consumeIntegralColors);
                exchangeFrequencyTextView.setTextColor(exchangeFrequencyColors);
                exchangedTextView.setTextColor(exchangedColors);
                // Equal points pass: with need 300, 200 points disables the button and greys the
                // need texts, while 300 points keeps it enabled.
                if(needExp > authorInfo.getAuthorintegral()){ // exp 数小于所需的值
                    // 禁止兑换
                    exchangeTextView.setClickable(false);
                    exchangeTextView.setText("无法兑换");
                    exchangeTextView.setBackgroundResource(R.drawable.rectangle_not_clickable);

                    needIntegralTextView.setTextColor(Color.parseColor("#AAAAAA"));
                    consumeIntegralTextView.setTextColor(Color.parseColor("#AAAAAA"));
                }

                // This check is independent of points: an amount of 4 leaves the button as the
                // points check set it, and 5 or more disables it.
                if(amount>= 5){  // 兑换次数达到5次
                    // 禁止兑换
                    exchangeTextView.setClickable(false);
                    exchangeTextView.setText("无法兑换");
                    exchangeTextView.setBackgroundResource(R.drawable.rectangle_not_clickable);

                    exchangeFrequencyTextView.setTextColor(Color.parseColor("#E55555"));
                    exchangeFrequencyTextView.setTextColor(Color.parseColor("#AAAAAA"));
                    exchangedTextView.setTextColor(Color.parseColor("#AAAAAA"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the figures are cleared and the button disabled; the text colours
                // keep their last values.
                needIntegralTextView.setText("");
                exchangeFrequencyTextView.setText("");
                exchangeTextView.setClickable(false);
                exchangeTextView.setText("无法兑换");
                exchangeTextView.setBackgroundResource(R.drawable.rectangle_not_clickable);
            }
        });
    }
}
