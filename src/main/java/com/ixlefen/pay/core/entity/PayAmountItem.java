/*
 * One purchasable amount option parsed from a JSON object: display price, yuanbao count, promotion
 * text, default flag, product id and product type. It is built from JSON or rebuilt from a Parcel.
 * All getters and the price formatting are native.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlefen.pay.core.utils.StringUtil;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class PayAmountItem implements Parcelable {

    private String mAmount;
    private long mYWAmount; // 元宝数
    private String mPromotion;
    private boolean mIsDefaultSelected;
    private String productId;
    private int productType;

    static {
        vmppro.init(2372);
        vmppro.init(2371);
        vmppro.init(2370);
        vmppro.init(2369);
        vmppro.init(2368);
        vmppro.init(2367);
        vmppro.init(2366);
        vmppro.init(2365);
        vmppro.init(2364);
    }

    public PayAmountItem(JSONObject object) {
        // A null object leaves every field at its default: null strings, 0 and false.
        if (object == null)
            return;
        // The raw amount text is passed through the native generateAmount, and only its result is
        // stored, so the stored amount may differ from the JSON string.
        mAmount = generateAmount(StringUtil.optString(object.optString("amount"))); // 实际价格
        mYWAmount = object.optLong("ywAmount"); // 元宝数
        mPromotion = StringUtil.optString(object.optString("activityText"));    // 优惠活动
        // Only the value 1 means selected. A missing key gives optInt 0, and values such as 2 also
        // yield false.
        mIsDefaultSelected = (object.optInt("isSelected") == 1);
        productId = StringUtil.optString(object.optString("productId"));
        // productType is read as an int here, while PayMonthGearItem reads its productType as a
        // long.
        productType = object.optInt("productType");
    }

    private native String generateAmount(String amount);

    /**
     * The field order here is the Parcel layout: amount, yuanbao count, promotion, selected flag
     * as a byte (nonzero means true), product id, product type. writeToParcel must match it.
     */
    protected PayAmountItem(Parcel in) {
        mAmount = in.readString();
        mYWAmount = in.readLong();
        mPromotion = in.readString();
        mIsDefaultSelected = in.readByte() != 0;
        productId = in.readString();
        productType = in.readInt();
    }

    public native String getAmount();

    public native long getYWAmount();

    public native boolean isDefaultSelected();

    public native String getPromotion();

    public native String getProductId();

    public native int getProductType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static final Creator<PayAmountItem> CREATOR = new Creator<PayAmountItem>() {

        static {
            vmppro.init(2312);
            vmppro.init(2311);
            vmppro.init(2310);
            vmppro.init(2309);
        }

        @Override
        public native PayAmountItem createFromParcel(Parcel in);

        @Override
        public native PayAmountItem[] newArray(int size);
    };
}
