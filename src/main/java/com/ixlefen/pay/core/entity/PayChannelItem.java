/*
 * A payment channel parsed from a JSON object of a pay-info response. It holds the channel's id,
 * name, type, currency, fee and exchange rates, promotion texts, flags and its list of
 * PayAmountItem options. PayInfoRespItem builds one per entry of channelList. The object then
 * travels as a Parcel, with the amount list written through PayAmountItem.CREATOR. Getters,
 * including isSingleChannel, are native.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import shellsuperv.vmppro;

public class PayChannelItem implements Parcelable {

    /**
     * 1:支付宝
     */
    public static final int PAY_ALIPAY = 1;
    /**
     * 2:微信
     */
    public static final int PAY_WECHAT = 2;
    /**
     * 3:财富通
     */
    public static final int PAY_TENPAY = 3;
    /**
     * 4:Qpay
     */
    public static final int PAY_QPAY = 4;

    /**
     * 10:Paypal
     */
    public static final int PAY_PAYPAL = 10;

    /**
     * 11:Union
     */
    public static final int PAY_UNIONPAY = 11;

    /**
     * 12:SBN
     */
    public static final int PAY_PHONE_CARD = 12;

    /**
     * 13:中国联通
     */
    public static final int PAY_PHONE_SMS_LIANTONG = 13;

    /**
     * 14:中国移动
     */
    public static final int PAY_PHONE_SMS_YIDONG = 14;

    /**
     * 15:中国电信
     */
    public static final int PAY_PHONE_SMS_DIANXIN = 15;

    /**
     * 20：腾讯手机话费
     */
    public static final int PAY_PHONE_SMS_TENCENT = 20;

    /**
     * mID comes from the JSON key channelId and mType from channelType, so the two are separate
     * values.
     */
    private int mID;
    private String mName;
    private int mType;
    private ArrayList<PayAmountItem> mAmounts;

    @Nullable
    private String mPromotion;
    @Nullable
    private String mYWPromotion;
    private String mCurrencyId;
    private String mCurrencyName;
    private double mFeeRate;
    private double mExchangeRate;
    @Nullable
    private String mExtraInfo;
    private boolean mIsCustom;
    private boolean mIsDefaultSelected;

    /**
     * The group fields come from groupChannelId and groupChannelName and link this channel to a
     * channel group.
     */
    private int mGroupID;
    private String mGroupName;

    static {
        vmppro.init(2330);
        vmppro.init(2329);
        vmppro.init(2328);
        vmppro.init(2327);
        vmppro.init(2326);
        vmppro.init(2325);
        vmppro.init(2324);
        vmppro.init(2323);
        vmppro.init(2322);
        vmppro.init(2321);
        vmppro.init(2320);
        vmppro.init(2319);
        vmppro.init(2318);
        vmppro.init(2317);
        vmppro.init(2316);
        vmppro.init(2315);
        vmppro.init(2314);
        vmppro.init(2313);
    }

    public PayChannelItem(JSONObject object) {
        // A null object returns at once. Every field keeps its default, and mAmounts stays null
        // instead of empty.
        if (object == null)
            return;
        // Any exception is logged by LogUtil.exception and swallowed. Fields assigned before it
        // keep their values, and later ones stay at defaults.
        try {
            mID = object.optInt("channelId");
            mName = StringUtil.optString(object.optString("channelName"));
            mType = object.optInt("channelType");
            mCurrencyId = StringUtil.optString(object.optString("clientCuryId"));
            mCurrencyName = StringUtil.optString(object.optString("clientCuryName"));
            mExtraInfo = StringUtil.optString(object.optString("channelMemo"));
            // org.json optDouble returns NaN for a missing or non-numeric key. Absent handFee or
            // rate therefore leaves NaN, not 0.
            mFeeRate = object.optDouble("handFee");
            mExchangeRate = object.optDouble("rate");
            mYWPromotion = StringUtil.optString(object.optString("activitySubTitle"));
            mPromotion = StringUtil.optString(object.optString("activityTitle"));
            mIsCustom = (object.optInt("isCustom") == 1);
            mIsDefaultSelected = (object.optInt("isSelected") == 1);

            // The list is created before amountList is read, so a missing amountList yields an
            // empty list rather than null.
            mAmounts = new ArrayList<PayAmountItem>();
            JSONArray amountArray = object.optJSONArray("amountList");
            if (amountArray != null) {
                for (int i = 0; i < amountArray.length(); ++i) {
                    // optJSONObject returns null for an element that is not an object.
                    // PayAmountItem(null) then keeps its defaults, and that empty item is still
                    // added. For example, [{...}, 5] gives two items, the second empty.
                    PayAmountItem item = new PayAmountItem(amountArray.optJSONObject(i));
                    mAmounts.add(item);
                }
            }
            mGroupID = object.optInt("groupChannelId");
            // Read with plain optString, without the StringUtil.optString step used for the other
            // strings.
            mGroupName = object.optString("groupChannelName");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Sets the Parcel layout: id, name, type, amount list, promotion, yuanbao promotion, currency
     * id and name, fee rate, exchange rate, extra info, the two flags as bytes, group id, group
     * name. writeToParcel must write in this exact order.
     */
    protected PayChannelItem(Parcel in) {
        mID = in.readInt();
        mName = in.readString();
        mType = in.readInt();
        // Rebuilds each amount with PayAmountItem.CREATOR, so the writer must have used
        // writeTypedList with items of that type.
        mAmounts = in.createTypedArrayList(PayAmountItem.CREATOR);
        mPromotion = in.readString();
        mYWPromotion = in.readString();
        mCurrencyId = in.readString();
        mCurrencyName = in.readString();
        mFeeRate = in.readDouble();
        mExchangeRate = in.readDouble();
        mExtraInfo = in.readString();
        mIsCustom = in.readByte() != 0;
        mIsDefaultSelected = in.readByte() != 0;
        mGroupID = in.readInt();
        mGroupName = in.readString();
    }

    public native int getID();

    public native String getName();

    public native int getType();

    public native ArrayList<PayAmountItem> getAmounts();

    @Nullable
    public native String getPromotion();

    @Nullable
    public native String getYWPromotion();

    public native double getFeeRate();

    public native String getCurrencyId();

    public native String getCurrencyName();

    public native double getExchangeRate();

    @Nullable
    public native String getExtraInfo();

    public native boolean isCustom();

    public native boolean isDefaultSelected();

    public native int getGroupID();

    public native boolean isSingleChannel();

    public native String getGroupName();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static final Creator<PayChannelItem> CREATOR = new Creator<PayChannelItem>() {
        static {
            vmppro.init(2432);
            vmppro.init(2431);
            vmppro.init(2430);
            vmppro.init(2429);
        }

        @Override
        public native PayChannelItem createFromParcel(Parcel in);

        @Override
        public native PayChannelItem[] newArray(int size);
    };

}
