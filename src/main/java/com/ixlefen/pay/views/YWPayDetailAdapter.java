/*
 * Builds the payment-detail list for one chosen payment channel: an optional ad header, content
 * rows for channel info, preset or custom amounts and channel-specific inputs (card number and
 * password, phone number and verification code), and a footer with the agreement checkbox and pay
 * button. bindData must run first; it picks the channel and the initial amount, and every row
 * count and view type is then derived from mChannelItem's id, amounts and custom flag. Clicks,
 * touches, grid picks and text watchers write shared fields (selected index, custom amounts, typed
 * inputs, paying flag) and then refresh the affected rows and the footer. The footer bind
 * recomputes the pay label and whether the button is enabled. The pay button either starts a new
 * order through YWPayCore.startPay or, for channel 20, confirms the order placed when the
 * verification code was requested.
 */
package com.ixlefen.pay.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPayBrowserActivity;
import com.ixlefen.pay.YWPayChannelsActivity;
import com.ixlefen.pay.YWPayDetailActivity;
import com.ixlefen.pay.core.PayResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;
import com.ixlefen.pay.widget.YWCheckBox;
import com.ixlefen.pay.widget.YWSimpleTextWatcher;
import com.ixlefen.pay.widget.YWToast;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;
import com.ixlefen.pay.widget.listview.RecyclerViewAdapter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The adapter is its own listener for the checkbox, clicks, edit-text touches and grid picks;
 * onClick tells sources apart by view id.
 */
public class YWPayDetailAdapter extends RecyclerViewAdapter implements YWCheckBox.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * View type ids for content rows, produced by getContentItemViewType and consumed by
     * onCreateContentItemViewHolder.
     */
    private static final int CONTENT_TYPE_CHANNEL_INFO = 0;
    private static final int CONTENT_TYPE_AMOUNT = 1;
    private static final int CONTENT_TYPE_AMOUNT_CUSTOM = 2;
    private static final int CONTENT_TYPE_AMOUNT_SIMPLE = 3;
    private static final int CONTENT_TYPE_PHONE_CARD = 4;
    private static final int CONTENT_TYPE_PHONE_AMOUNT = 5;
    private static final int CONTENT_TYPE_PHONE_NUM = 6;
    private static final int CONTENT_TYPE_PHONE_VER_CODE = 7;

    private PayChannelItem mChannelItem;
    private PayInfoRespItem mPayInfo;
    private String mYWKey, mYWGuid;

    /**
     * Agreement checkbox state; it starts checked, and the pay button can be enabled only while it
     * is true.
     */
    private boolean mIsCheckPact = true;
    /**
     * Set before an order request and cleared by payEnd, an error callback or a failed placeOrder;
     * it blocks repeated pay clicks and drives the button's loading state.
     */
    private boolean mIsPaying;//是否正在支付中
    /**
     * Index of the chosen preset amount, -1 when the custom amount row is chosen, and -999 until
     * bindData has picked an initial value.
     */
    private int mSelectedAmount = -999;
    /**
     * Custom amount multiplied by the channel exchange rate and rounded to two decimals; 0 means
     * nothing usable has been typed.
     */
    private double mCustomYWAmount;
    /**
     * Raw text last accepted from the custom amount field; used for the pay label and as the order
     * amount.
     */
    private String mCustomAmount = "";
    /**
     * Set when the user leaves the custom row for a preset; the next bind of the custom row with
     * it selected again empties the field and resets this flag.
     */
    private boolean mClearCustom;

    /**
     * Color state list applied to amount texts so their selected state changes color; null when
     * loading it failed.
     */
    private ColorStateList mAmountTextColor;

    private boolean mIsInit;
    /**
     * Countdown for re-requesting the verification code; cancelled when the code row is rebound
     * and in onDestroy.
     */
    private CountDownTimer mTimer;

    /**
     * Loads the amount text color and creates the handler used to post work after binding; any
     * failure is only logged, leaving those fields null.
     */
    public YWPayDetailAdapter(Context context) {
        super(context);
        try {
            mAmountTextColor = DrawResUtil.getAmountTextColor(ctx);
            mHandler = new Handler();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Runs focus, selection and field-clearing work after the current bind has returned.
     */
    private Handler mHandler;

    /**
     * 绑定数据
     */
    public void bindData(int channelID, String yWKey, String yWGuid, PayInfoRespItem payInfo) {
        // Must be called before the list shows content, since every count and view type reads
        // mChannelItem.
        this.mPayInfo = payInfo;
        this.mYWKey = yWKey;
        this.mYWGuid = yWGuid;
        // With null pay info the channel and the selection are left as they were.
        if (payInfo != null) {
            //根据 Channel ID 找到对应的渠道
            for (PayChannelItem item : payInfo.getChannels()) {
                // The first channel with a matching id wins; if none matches, mChannelItem keeps
                // its earlier value, which is null on the first call.
                if (item.getID() == channelID) {
                    mChannelItem = item;
                    break;
                }
            }

            // The default is taken only while the index is still -999, so a later bindData keeps
            // the user's choice. The loop does not break, so with several default-flagged amounts
            // the last one wins, e.g. flags at indexes 1 and 3 give 3.
            if (mSelectedAmount == -999 && mChannelItem != null
                    && mChannelItem.getAmounts() != null) {
                for (int i = 0; i < mChannelItem.getAmounts().size(); i++) {
                    if (mChannelItem.getAmounts().get(i).isDefaultSelected()) {
                        mSelectedAmount = i;
                    }
                }

            }
            // Without any default-flagged amount the first amount is chosen.
            if (mSelectedAmount == -999) {
                mSelectedAmount = 0;
            }
        }
    }

    @Override
    protected int getHeaderItemCount() {
        // One header row exactly when the pay info carries ad data.
        return (mPayInfo != null && mPayInfo.getAD() != null) ? 1 : 0;
    }

    @Override
    protected int getFooterItemCount() {//内容是按钮
        // The footer with the pay button exists only once both pay info and a matched channel are
        // present.
        return (mPayInfo != null && mChannelItem != null) ? 1 : 0;
    }

    @Override
    protected int getContentItemCount() {
        // Without a matched channel there are no content rows and no footer.
        if (mChannelItem == null) {
            return 0;
        }

        // Channel 12 always has three rows: channel info, the amount grid and the card inputs.
        if (mChannelItem.getID() == 12) {
            return 3;
        } else {
            ArrayList<PayAmountItem> amounts = mChannelItem.getAmounts();

            // One row for channel info, plus one per preset amount, one for a custom field and two
            // for channel 20's phone number and verification code. Example: 4 amounts with custom
            // gives 1 + 4 + 1 = 6 rows; channel 20 with 3 amounts and no custom gives 1 + 3 + 2 =
            // 6.
            int count = 1;
            if (amounts != null) {
                count += amounts.size();
            }

            if (mChannelItem.isCustom()) {
                count += 1;
            }

            if (mChannelItem.getID() == 20) {
                count += 2;
            }

            return count;
        }
    }

    @Override
    protected int getContentItemViewType(int position) {//第一个是 头部
        // Positions here are content-relative, so 0 is the channel info row.
        if (position == 0) {
            return CONTENT_TYPE_CHANNEL_INFO;
        } else if (position == 1 && isSimpleAmount()) {
            return CONTENT_TYPE_AMOUNT_SIMPLE;
        } else {
            // Channel 20 ends with the phone number row followed by the code row; otherwise the
            // last row is the card row for channel 12 or the custom row. Example: channel 20 with
            // 3 amounts has 6 rows, so position 4 is the phone number and 5 the code row.
            if (position == getContentItemCount() - 2 && mChannelItem.getID() == 20) {
                return CONTENT_TYPE_PHONE_NUM;
            } else if (position == getContentItemCount() - 1) {
                if (mChannelItem.getID() == 20) {
                    return CONTENT_TYPE_PHONE_VER_CODE;
                } else if (mChannelItem.getID() == 12) {
                    return CONTENT_TYPE_PHONE_CARD;
                } else if (mChannelItem.isCustom()) {
                    return CONTENT_TYPE_AMOUNT_CUSTOM;
                }
            }
        }

        // Every remaining position is a preset amount row.
        return CONTENT_TYPE_AMOUNT;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // The header is an ad view built in code rather than inflated.
        return new BaseRecyclerViewHolder(new YWPayAdView(ctx));
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
        YWPayAdView adView = (YWPayAdView) viewHolder.getView();
        adView.setADData(mPayInfo.getAD());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view;
        // Each view type inflates its own layout into a matching holder; a type not listed leaves
        // the holder null.
        switch (viewType) {
            case CONTENT_TYPE_CHANNEL_INFO:
                view = inflater.inflate(R.layout.yw_pay_detail_info_item_layout, parent, false);
                holder = new PayChannelItemViewHolder(view);
                break;
            case CONTENT_TYPE_AMOUNT:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_layout, parent, false);
                holder = new PayDetailAmountViewHolder(view);
                break;
            case CONTENT_TYPE_AMOUNT_SIMPLE:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_simple, parent, false);
                holder = new PayDetailAmountSimpleViewHolder(view);
                break;
            case CONTENT_TYPE_AMOUNT_CUSTOM:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_custom_layout, parent, false);
                holder = new PayDetailAmountCustomViewHolder(view);
                break;
            case CONTENT_TYPE_PHONE_CARD:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_card_layout, parent, false);
                holder = new PayDetailAmountCardViewHolder(view);
                break;
            case CONTENT_TYPE_PHONE_AMOUNT:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_type_layout, parent, false);
                holder = new PayDetailAmountPhoneTypeViewHolder(view);
                break;
            case CONTENT_TYPE_PHONE_NUM:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_num_layout, parent, false);
                holder = new PayDetailAmountPhoneNumViewHolder(view);
                break;
            case CONTENT_TYPE_PHONE_VER_CODE:
                view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_ver_code_layout, parent, false);
                holder = new PayDetailAmountPhoneVerCodeViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so it matches
        // what onCreateContentItemViewHolder was given for that position.
        final int contentItemViewType = getContentItemViewType(position);
        switch (contentItemViewType) {
            case CONTENT_TYPE_CHANNEL_INFO:
                final PayChannelItemViewHolder channelInfoViewHolder = (PayChannelItemViewHolder) holder;
                // The icon is chosen by channel id; ids not listed get the default icon.
                switch (mChannelItem.getID()) {
                    case 10:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_paypal);
                        break;
                    case 1:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_alipay);
                        break;
                    case 3:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_tenpay);
                        break;
                    case 2:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_wx);
                        break;
                    case 4:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_qpay);
                        break;
                    case 20:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_sms);
                        break;
                    case 12:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_card);
                        break;
                    case 11:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_unionpay);
                        break;
                    default:
                        channelInfoViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_default);
                        break;
                }

                // Grouped channels show the group name, single channels their own name.
                if (!mChannelItem.isSingleChannel()) {
                    channelInfoViewHolder.name.setText(mChannelItem.getGroupName());
                } else {
                    channelInfoViewHolder.name.setText(mChannelItem.getName());
                }

                // Promotion texts are set only for single channels; for grouped channels those
                // views keep the visibility their layout or an earlier bind left.
                if (mChannelItem.isSingleChannel()) {
                    if (!TextUtils.isEmpty(mChannelItem.getPromotion())) {
                        channelInfoViewHolder.promotion.setVisibility(View.VISIBLE);
                        channelInfoViewHolder.promotion.setText(mChannelItem.getPromotion());
                    } else {
                        channelInfoViewHolder.promotion.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(mChannelItem.getYWPromotion())) {
                        channelInfoViewHolder.ywPromotion.setVisibility(View.VISIBLE);
                        channelInfoViewHolder.ywPromotion.setText(mChannelItem.getYWPromotion());
                    } else {
                        channelInfoViewHolder.ywPromotion.setVisibility(View.GONE);
                    }
                }

                // Tapping the row opens the channel list through onClick.
                channelInfoViewHolder.getView().setOnClickListener(this);
                break;
            case CONTENT_TYPE_AMOUNT:
                if (mChannelItem.getAmounts() == null) {
                    return;
                }
                final PayDetailAmountViewHolder amountViewHolder = (PayDetailAmountViewHolder) holder;
                // Converts the content position to an amount index by removing the channel info
                // row; e.g. content position 3 shows amounts[2].
                position -= getContentItemPositionOffset();
                ArrayList<PayAmountItem> amounts = mChannelItem.getAmounts();
                // Positions outside the amount list leave the row as it is.
                if (amounts.size() <= 0 || position < 0 || (position >= amounts.size())) {
                    return;
                }
                PayAmountItem item = amounts.get(position);

                if (mAmountTextColor != null) {
                    amountViewHolder.ywAmount.setTextColor(mAmountTextColor);
                }
                // Both texts take the selected state so the color state list highlights the chosen
                // amount.
                amountViewHolder.ywAmount.setText(getYWAmountWithCurrency(item.getYWAmount()));
                amountViewHolder.ywAmount.setSelected(mSelectedAmount == position);
                if (mChannelItem.isSingleChannel() && !TextUtils.isEmpty(item.getPromotion())) {
                    amountViewHolder.promotion.setVisibility(View.VISIBLE);
                    amountViewHolder.promotion.setText(item.getPromotion());
                } else {
                    // INVISIBLE rather than GONE keeps the row height the same whether or not a
                    // promotion is shown.
                    amountViewHolder.promotion.setVisibility(View.INVISIBLE);
                }
                if (mAmountTextColor != null) {
                    amountViewHolder.amount.setTextColor(mAmountTextColor);
                }
                amountViewHolder.amount.setText(getAmountWithCurrency(item.getAmount()));
                amountViewHolder.amount.setSelected(mSelectedAmount == position);

                amountViewHolder.selected.setVisibility(mSelectedAmount == position ? View.VISIBLE : View.INVISIBLE);

                // The tag carries the amount index that onClick reads back as the new selection.
                amountViewHolder.getView().setTag(position);
                amountViewHolder.getView().setOnClickListener(this);
                break;
            case CONTENT_TYPE_AMOUNT_CUSTOM:
                final PayDetailAmountCustomViewHolder customViewHolder = (PayDetailAmountCustomViewHolder) holder;

                // While a preset is chosen the converted custom amount is dropped, so the footer's
                // enable check does not count it.
                if (mSelectedAmount != -1 || mCustomYWAmount < 0) {
                    mCustomYWAmount = 0;
                }
                if (mAmountTextColor != null) {
                    customViewHolder.ywAmount.setTextColor(mAmountTextColor);
                }
                customViewHolder.ywAmount.setText(getYWAmountWithCurrency(mCustomYWAmount));
                customViewHolder.ywAmount.setSelected(mSelectedAmount == -1);

                // One watcher instance is reused; it is pointed at the current holder so it
                // updates that holder's label.
                if (mTextWatcher == null) {
                    mTextWatcher = new CustomTextWatcher();
                }
                // Only while the custom row is chosen does the field listen to typing, take focus
                // and show the keyboard; otherwise the listener is removed, focus moves to the row
                // and the keyboard is hidden.
                if (mSelectedAmount == -1) {
                    mTextWatcher.bindViewHolder(customViewHolder);
                    customViewHolder.editCustom.addTextChangedListener(mTextWatcher);
                    customViewHolder.editCustom.requestFocus();
                    if (mClearCustom) {
                        customViewHolder.editCustom.getText().clear();
                        mClearCustom = false;
                    }
                    openKeyboard(customViewHolder.editCustom, ctx);
                } else {
                    customViewHolder.editCustom.removeTextChangedListener(mTextWatcher);
                    customViewHolder.getView().requestFocus();
                    closeKeyboard(ctx);
                }
                // Tapping the field switches the selection to the custom row through onTouch.
                customViewHolder.editCustom.setOnTouchListener(this);
                break;
            case CONTENT_TYPE_AMOUNT_SIMPLE:
                final PayDetailAmountSimpleViewHolder simpleViewHolder = (PayDetailAmountSimpleViewHolder) holder;
                // A fresh grid adapter is built on every bind from the channel's amounts and
                // currency.
                PayDetailSimpleAmountAdapter payDetailSimpleAmountAdapter = new PayDetailSimpleAmountAdapter(ctx);
                payDetailSimpleAmountAdapter.bindData(mChannelItem.getAmounts(),mChannelItem.getCurrencyId());
                simpleViewHolder.gridView.setAdapter(payDetailSimpleAmountAdapter);
                // Grid taps go to onItemClick, which stores the grid position as the amount index.
                simpleViewHolder.gridView.setOnItemClickListener(this);
                // Posted so it runs after the grid has its adapter; the grid position and the
                // amount index are the same number.
                mHandler.post(new Runnable() {//稍后设置焦点和选中项
                    @Override
                    public void run() {
                        simpleViewHolder.gridView.requestFocusFromTouch();
                        simpleViewHolder.gridView.setSelection(mSelectedAmount);
                    }
                });

                break;
            case CONTENT_TYPE_PHONE_CARD:
                final PayDetailAmountCardViewHolder cardViewHolder = (PayDetailAmountCardViewHolder) holder;
                // Watchers are created once and keyed by the field's view id, which tells
                // GeneralTextWatcher which input to store.
                if (mCardSnWatcher == null) {
                    mCardSnWatcher = new GeneralTextWatcher(cardViewHolder.numEdit.getId());
                }
                if (mCardPasswordWatcher == null) {
                    mCardPasswordWatcher = new GeneralTextWatcher(cardViewHolder.passwordEdit.getId());
                }
                cardViewHolder.numEdit.addTextChangedListener(mCardSnWatcher);
                cardViewHolder.passwordEdit.addTextChangedListener(mCardPasswordWatcher);
                break;
            case CONTENT_TYPE_PHONE_AMOUNT:
                final PayDetailAmountPhoneTypeViewHolder phoneViewHolder = (PayDetailAmountPhoneTypeViewHolder) holder;
                // Each carrier layout routes to onClick; the one matching channel id 15, 13 or 14
                // is shown as selected.
                phoneViewHolder.layoutYidong.setOnClickListener(this);
                phoneViewHolder.layoutLiantong.setOnClickListener(this);
                phoneViewHolder.layoutDianxin.setOnClickListener(this);
                phoneViewHolder.layoutDianxin.setSelected(mChannelItem.getID() == 15);
                phoneViewHolder.layoutLiantong.setSelected(mChannelItem.getID() == 13);
                phoneViewHolder.layoutYidong.setSelected(mChannelItem.getID() == 14);
                break;
            case CONTENT_TYPE_PHONE_NUM:
                final PayDetailAmountPhoneNumViewHolder phoneNumViewHolder = (PayDetailAmountPhoneNumViewHolder) holder;
                if (mPhoneNumWatcher == null) {
                    mPhoneNumWatcher = new PhoneNumWatcher();
                }
                phoneNumViewHolder.editNum.addTextChangedListener(mPhoneNumWatcher);
                // Rebinding this row discards any stored number; clearing the field is posted so
                // the clear, and the watcher's refresh calls it triggers, run after this bind
                // returns.
                if (!TextUtils.isEmpty(mInputPhoneNum)) {
                    mInputPhoneNum = "";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            phoneNumViewHolder.editNum.getText().clear();
                        }
                    });
                }
                break;
            case CONTENT_TYPE_PHONE_VER_CODE:
                final PayDetailAmountPhoneVerCodeViewHolder verCodeViewHolder = (PayDetailAmountPhoneVerCodeViewHolder) holder;
                verCodeViewHolder.txvVerCode.setOnClickListener(this);
                verCodeViewHolder.txvVerCode.setTextColor(DrawResUtil.getVerCodeTextColor(ctx));
                // Rebinding the code row stops a running countdown and restores the request-code
                // text; PhoneNumWatcher triggers such a rebind when a full number is typed.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                    verCodeViewHolder.txvVerCode.setText(R.string.ywpay_mobile_ver_code_get);
                }
                // A code can be requested only once an 11-character number is stored.
                verCodeViewHolder.txvVerCode.setEnabled(!TextUtils.isEmpty(mInputPhoneNum));
                if (mVerCodeWatcher == null) {
                    mVerCodeWatcher = new GeneralTextWatcher(verCodeViewHolder.editVerCode.getId());
                }
                verCodeViewHolder.editVerCode.addTextChangedListener(mVerCodeWatcher);
                // As with the phone number, a stored code is dropped and the field cleared after
                // the bind.
                if (!TextUtils.isEmpty(mInputVerCode)) {
                    mInputVerCode = "";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            verCodeViewHolder.editVerCode.getText().clear();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.yw_pay_detail_footer_layout, parent, false);
        return new PayDetailFooterViewHolder(view);
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PayDetailFooterViewHolder footerViewHolder = (PayDetailFooterViewHolder) holder;
        // The agreement text doubles as a link handled in onClick.
        footerViewHolder.txvPact.setText(mPayInfo.getPactInfo());
        footerViewHolder.txvPact.setOnClickListener(this);
        footerViewHolder.cboxPact.setCheck(mIsCheckPact);
        footerViewHolder.cboxPact.setOnCheckedChangeListener(this);
        // The label uses the preset amount when the index points into the list, otherwise the
        // custom text; e.g. index -1 with custom text "25" formats getAmountWithCurrency("25").
        // Empty or non-positive text gives an empty amount, hence the trim below.
        String payText;
        if (mChannelItem.getAmounts() == null || mChannelItem.getAmounts().size() <= 0
                || mSelectedAmount < 0 || mSelectedAmount >= mChannelItem.getAmounts().size()) {
            payText = String.format(ctx.getResources().getString(R.string.ywpay_start_pay),
                    getAmountWithCurrency(mCustomAmount) + "");
        } else {
            payText = String.format(ctx.getResources().getString(R.string.ywpay_start_pay),
                    getAmountWithCurrency(mChannelItem.getAmounts().get(mSelectedAmount).getAmount()));
        }
        footerViewHolder.btnPay.setText(payText.trim());
        footerViewHolder.btnPay.setOnClickListener(this);
        // Enabling needs the agreement checked and either a valid preset or a custom amount above
        // zero; channel 20 also needs phone number and code, channel 12 the card number and
        // password.
        boolean hasPreset = mChannelItem.getAmounts() != null && mSelectedAmount >= 0
                && mSelectedAmount < mChannelItem.getAmounts().size();
        boolean bEnable = mIsCheckPact && (hasPreset || mCustomYWAmount > 0);
        if (mChannelItem.getID() == 20) {
            bEnable = bEnable & !TextUtils.isEmpty(mInputPhoneNum) & !TextUtils.isEmpty(mInputVerCode);
        }
        if (mChannelItem.getID() == 12) {
            bEnable = bEnable & !TextUtils.isEmpty(mInputCardSn) & !TextUtils.isEmpty(mInputCardPassword);
        }
        footerViewHolder.btnPay.setEnabled(bEnable);
        // Shows the loading state while an order request is in progress.
        footerViewHolder.btnPay.setLoading(mIsPaying);

        // Extra channel info is shown only when non-empty.
        if (!TextUtils.isEmpty(mChannelItem.getExtraInfo())) {
            footerViewHolder.txvExtraInfo.setText(mChannelItem.getExtraInfo());
            footerViewHolder.txvExtraInfo.setVisibility(View.VISIBLE);
        } else {
           footerViewHolder.txvExtraInfo.setVisibility(View.GONE);
        }
        // The user info is wrapped in a colored font tag and rendered with Html.fromHtml; it is
        // hidden when absent and for every other channel.
        if (mChannelItem.getID() == 10) {//当前渠道是paypal
            if (!TextUtils.isEmpty(mPayInfo.getPaypalUserInfo())) {
                String info = String.format(ctx.getString(R.string.ywpay_paypal_userinfo), "<font color=\"#2e9de7\">" + mPayInfo.getPaypalUserInfo() + "</font>");
                footerViewHolder.txvPaypalUserInfo.setText(Html.fromHtml(info));
                footerViewHolder.txvPaypalUserInfo.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.txvPaypalUserInfo.setVisibility(View.GONE);
            }
        } else {
            footerViewHolder.txvPaypalUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a payment flow finishes; it only clears the paying state and refreshes the
     * footer when paying was set and a footer exists.
     */
    public void payEnd() {
        if (mIsPaying && mPayInfo != null && mChannelItem != null && getItemCount() > 0) {
            mIsPaying = false;
            notifyFooterItemChanged(0);
        }
    }

    @Override
    public void onCheckedChanged(YWCheckBox checkBox, boolean isChecked) {
        // The footer rebind recomputes whether the pay button is enabled.
        mIsCheckPact = isChecked;
        notifyFooterItemChanged(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layoutDetailInfo) {
            // Passes the same key, guid and pay info so the channel list can be shown for this
            // order.
            Intent intent = new Intent(ctx, YWPayChannelsActivity.class);
            intent.putExtra("ywKey", this.mYWKey);
            intent.putExtra("ywGuid", this.mYWGuid);
            intent.putExtra("payInfo", mPayInfo);
            ctx.startActivity(intent);
        } else if (id == R.id.layoutDetailAmount) {
            // Leaving the custom row resets its amounts and marks the field to be emptied the next
            // time it is chosen.
            int lastSelected = mSelectedAmount;
            if (mSelectedAmount == -1) {
                mClearCustom = true;
                mCustomAmount = "";
                mCustomYWAmount = 0;
            }
            mSelectedAmount = (int) view.getTag();
             // Refreshes the footer label and state, then the old and new amount rows; -1 maps to
             // the last content row through getContentItemPosition.
             notifyFooterItemChanged(0);
            notifyContentItemChanged(getContentItemPosition(lastSelected));
            notifyContentItemChanged(getContentItemPosition(mSelectedAmount));
        } else if (id == R.id.btnPay) {
            // A pay click while a request is running is ignored.
            if (mIsPaying) {//正在付款
                return;
            }
            // With the agreement unchecked a pay click does nothing.
            if (mIsCheckPact) {
                // Channel 20 confirms the order placed when the code was requested, using the
                // typed code.
                if (mChannelItem.getID() != 20) {// 除了手机短信是 直接支付
                    placeOrder();
                } else {
                    confirmPay();
                }
            }
        } else if (id == R.id.txvPact) {
            // Opens the agreement page in the in-app browser.
            Intent intent = new Intent(ctx, YWPayBrowserActivity.class);
            intent.putExtra("Url", mPayInfo.getPactUrl());
            ctx.startActivity(intent);
        } else if (id == R.id.txvMobileVerCode) {
            // The button is disabled for 60 seconds and shows the seconds left on each one-second
            // tick, e.g. 42 when 42 seconds remain; the order request is sent at the same time.
            view.setEnabled(false);
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ((TextView) view).setText(String.format(ctx.getString(R.string.ywpay_mobile_ver_code_reget), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    ((TextView) view).setText(R.string.ywpay_mobile_ver_code_get);
                    view.setEnabled(true);
                    // When the countdown ends, a code can be requested again and the footer is
                    // refreshed.
                    notifyFooterItemChanged(0);
                }
            };
            mTimer.start();
            placeOrder();
        }
    }

    private void confirmPay() {
        // Paying is set first so repeat clicks are ignored and the button shows loading.
        this.mIsPaying = true;
        notifyFooterItemChanged(0);
        // The context must be a YWPayDetailActivity; the order id comes from it and the code from
        // the code field.
        YWPayDetailActivity activity = (YWPayDetailActivity) ctx;
        YWPayCore.confirmPay(activity, mYWKey, mYWGuid, mChannelItem.getID(), activity.getOrderId(), mInputVerCode, new PayResultCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                mIsPaying = false;
                notifyFooterItemChanged(0);
                YWToast.Show(ctx, errMsg, 1);
            }

            // On success the activity queries the order; mIsPaying stays set until payEnd.
            @Override
            public void onSuccess(int result, PayResultItem data) {
                ((YWPayDetailActivity) ctx).queryOrder();
            }
        });
    }

    private void placeOrder() {
        try {
            // Channel 20 uses this call to request the code, so the pay button is not put into its
            // loading state.
            if(mChannelItem.getID()!=20){
                mIsPaying = true;
                notifyFooterItemChanged(0);
            }

            long yWAmount;
            String amount;
            String productId = "";
            // A non-negative index takes value, amount and product id from that preset; otherwise
            // the custom values are used and the keyboard is hidden.
            if (mSelectedAmount >= 0) {
                yWAmount = mChannelItem.getAmounts().get(mSelectedAmount).getYWAmount();
                amount = mChannelItem.getAmounts().get(mSelectedAmount).getAmount();
                productId = mChannelItem.getAmounts().get(mSelectedAmount).getProductId();
            } else {
                yWAmount = (long) mCustomYWAmount;
                amount = mCustomAmount + "";
                closeKeyboard(ctx);
            }
            // The amount is rounded half-up to two decimals, e.g. "12.345" becomes 12.35; empty or
            // non-numeric text throws here and lands in the catch.
            BigDecimal b = new BigDecimal(amount);
            float amountF = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            PayParamItem paramItem = new PayParamItem(mYWKey, mYWGuid, mChannelItem.getID(), 2, yWAmount, amountF);
            // Phone number and card info are set on every order and hold whatever the watchers
            // stored, possibly null or empty, for other channels.
            paramItem.setPhoneNum(mInputPhoneNum);//移动短信支付流程传的是电话号码
            paramItem.setCardInfo(mInputCardSn, mInputCardPassword);
            paramItem.setProductId(productId);
            YWPayCore.startPay(ctx, paramItem);
        } catch (Exception e) {
            LogUtil.exception(e);
            mIsPaying = false;
            notifyFooterItemChanged(0);
        }
    }

    /**
     * Cancels the countdown so it stops updating the view after the screen goes away.
     */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Channel 12 shows its amounts as a grid.
     */
    private boolean isSimpleAmount() {
        return mChannelItem != null && mChannelItem.getID() == 12;
    }
    /**
     * True only for channel 20.
     */
    private boolean isPhoneSMS() {
        return mChannelItem != null && mChannelItem.getID() == 20;
    }

    /**
     * Keeps mCustomAmount and the converted mCustomYWAmount in step with the custom field, updates
     * the holder's label and refreshes the footer.
     */
    private class CustomTextWatcher implements TextWatcher {

        /**
         * Holder whose label shows the converted amount; set by bindViewHolder before the watcher
         * is added.
         */
        PayDetailAmountCustomViewHolder mViewHolder;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any decimal point is removed where it was typed, so only whole amounts can be
            // entered.
            if (s.toString().contains(".")) {
                // Deleting the dot edits the Editable again, which calls this method anew with the
                // cleaned text; returning skips the outdated value.
                int dot = s.toString().indexOf('.');
                s.delete(dot, dot + 1);
                return;
            }
            // A leading zero before another digit is dropped, e.g. "05" becomes "5"; the edit
            // again triggers a new call.
            if (s.toString().trim().length() > 1) {
                String str = s.toString().trim();
                if (str.length() > 1 && str.startsWith("0")) {//第一个首位是0
                    if (!str.substring(1, 2).equals(".")) {//第二位不是小数点
                        s.delete(0, 1);
                        return;
                    }
                }
            }
            // Text arriving while the field is unfocused is wiped, which also triggers a fresh
            // call with empty text.
            if (!mViewHolder.editCustom.isFocused()) {//不在编辑状态, 初始化
                s.clear();
            }

            String newStr = s.toString();
            // Unchanged text needs no work.
            if (newStr.equals(mCustomAmount)) {
                return;
            }
            //如果以前输入数据为空,现在输入0, 不再继续执行
            if (mCustomYWAmount == 0 && newStr.trim().length() > 0 && Double.valueOf(newStr) == 0) {
                // A typed 0 therefore stays in the field without changing the stored amount or the
                // footer.
                return;
            }
            mCustomAmount = newStr;
            if (!TextUtils.isEmpty(mCustomAmount)) {
                // Converts with BigDecimal: text times exchange rate, rounded half-up to two
                // decimals, e.g. "10" at rate 0.5 gives 5.00, stored as 5.0.
                try {
                    BigDecimal a = new BigDecimal(mCustomAmount);
                    BigDecimal b = new BigDecimal(Double.toString(mChannelItem.getExchangeRate()));
                    BigDecimal c = a.multiply(b);
                    c = c.setScale(2, BigDecimal.ROUND_HALF_UP);
                    mCustomYWAmount = c.doubleValue();
                } catch (Exception e) {
                    // The fallback uses double math and formats to two decimals; if parsing still
                    // fails the amount becomes 0.
                    try {
                        double amount = Double.parseDouble(mCustomAmount.trim()) * mChannelItem.getExchangeRate();
                        String str = String.format("%.2f", amount);
                        mCustomYWAmount = Double.parseDouble(str);
                    } catch (Exception e1) {
                        mCustomYWAmount = 0;
                    }
                }
            } else {
                mCustomYWAmount = 0;
            }
            // The label and the footer reflect the new amount at once.
            mViewHolder.ywAmount.setText(getYWAmountWithCurrency(mCustomYWAmount));
            notifyFooterItemChanged(0);
        }

        void bindViewHolder(PayDetailAmountCustomViewHolder viewHolder) {
            this.mViewHolder = viewHolder;
        }
    }

    /**
     * Prefixes the channel currency id and a space; zero, negative, null or unparsable text gives
     * an empty string. Example: "1234.5" gives "1,234.5" after the prefix in a locale that groups
     * with commas.
     */
    private String getAmountWithCurrency(String amount) {
        double amountDouble = 0;
        try {
            amountDouble = Double.valueOf(amount);
        } catch (Exception e) {
        }
        if (amountDouble <= 0) {
            return "";
        } else {
            return mChannelItem.getCurrencyId() + " " + NumberFormat.getInstance().format(amountDouble);
        }
    }

    private String getYWAmountWithCurrency(double ywAmount) {
        // Whole values are printed without a fraction, e.g. 1000.0 becomes "1000" plus the
        // currency name, while 12.5 stays "12.5".
        if (ywAmount % 1 == 0) {//是整数, 直接转换为 long型
            return getYWAmountWithCurrency((long)ywAmount);
        }
        return ywAmount + " " + mPayInfo.getYWCurrencyName();
    }

    private String getYWAmountWithCurrency(long ywAmount) {
        return ywAmount + " " + mPayInfo.getYWCurrencyName();
    }

    /**
     * 关闭软键盘
     *
     * @param context 用于获取输入法服务
     */
    private void closeKeyboard(Context context) {
        // Hides the keyboard through the activity window's token, so ctx must be an Activity.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(((Activity) ctx).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     *
     * @param editText editText对象
     * @param context  用于获取输入法服务
     */
    private void openKeyboard(EditText editText, Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Requests the keyboard for the field and also forces a toggle so it appears.
            inputManager.showSoftInput(editText, 0);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only finger-up on the custom field switches to the custom row; the previous row, the
        // custom row and the footer are then refreshed.
        if (v.getId() == R.id.editCustom && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int lastSelected = mSelectedAmount;
            if (mSelectedAmount != -1) {
                mSelectedAmount = -1;
                notifyContentItemChanged(getContentItemPosition(lastSelected));
                notifyContentItemChanged(getContentItemPosition(mSelectedAmount));
                notifyFooterItemChanged(0);
            }
        }
        // Returning false lets the field still handle the touch for focus and cursor.
        return false;
    }

    /**
     * Created on the first bind of the custom row.
     */
    private CustomTextWatcher mTextWatcher;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is the amount index; only the footer is refreshed because the grid
        // keeps its own selection.
        view.setSelected(true);
        mSelectedAmount = position;
        notifyFooterItemChanged(0);
    }

    /**
     * Inputs written by the watchers and read by the footer's enable check and by placeOrder.
     */
    private String mInputCardSn;
    private String mInputCardPassword;
    private GeneralTextWatcher mCardSnWatcher;
    private GeneralTextWatcher mCardPasswordWatcher;

    private String mInputPhoneNum;
    private GeneralTextWatcher mVerCodeWatcher;
    private PhoneNumWatcher mPhoneNumWatcher;
    private String mInputVerCode;

    /**
     * Content position of the first amount row: 1 after the channel info row, 0 with no channel.
     */
    private int getContentItemPositionOffset() {
        if (mChannelItem == null) {
            return 0;
        }
        return 1;
    }

    /**
     * Stores the phone number for channel 20 and refreshes the rows that depend on it.
     */
    private class PhoneNumWatcher extends YWSimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String newStr = s.toString();
            // Only exactly 11 characters count as a number; anything else clears the stored value.
            if (newStr.length() == 11) {
                mInputPhoneNum = newStr;
            } else {
                mInputPhoneNum = "";
            }
            // For channel 20 the last content row is the code row; rebinding it enables the
            // request-code button and also stops a running countdown.
            if(mChannelItem.getID()==20 && !TextUtils.isEmpty(mInputPhoneNum)){
                notifyContentItemChanged(getContentItemCount()-1);//通知获取验证码文字可以点击
            }
            notifyFooterItemChanged(0);//通知支付按钮可以点击
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * One watcher class shared by the card number, card password and verification code fields.
     */
    private class GeneralTextWatcher extends YWSimpleTextWatcher {
        /**
         * View id fixed at construction; it decides which input field value is stored.
         */
        private int TextViewID;

        GeneralTextWatcher(int resId) {
            this.TextViewID = resId;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Ids not listed store nothing but still refresh the footer.
            if (this.TextViewID == R.id.editMobileVerCode) {
                mInputVerCode = s.toString();
            } else if (this.TextViewID == R.id.editCardNum) {
                mInputCardSn = s.toString();
            } else if (this.TextViewID == R.id.editCardPassword) {
                mInputCardPassword = s.toString();
            }
            notifyFooterItemChanged(0);//通知支付按钮可以点击
        }
    }

    /**
     * Maps an amount index to a content position: -1 (custom) is the last row, others shift past
     * the info row, e.g. index 2 becomes 3.
     */
    private int getContentItemPosition(int position) {
        if (position == -1) {
            return getContentItemCount() - 1;
        }
        position += getContentItemPositionOffset();
        return position;
    }
}
