/*
 * One monthly-subscription gear parsed from a JSON object of monthGearConfList. It holds price,
 * discount, texts, product ids and types, the durations, the display order, the default flag and
 * the auto-deduct setting. It is rebuilt from a Parcel with the same fields. All getters and the
 * two deprecated contract checks are native.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlefen.pay.core.utils.LogUtil;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class PayMonthGearItem implements Parcelable {

    private int gearId;
    private String activityText;//活动文案 （实际金额文案，打 X 折）
    private String activityText2;//活动文案2（赠送 XX 元宝）
    private double amount;//订单金额
    private String channelIds;//档位支持的渠道ID列表（半角分号隔开）只展示支持屏内包月渠道ID的档位数据
    private long createTime;//档位创建时间
    private int days;//代金券的时长，单位：日
    private String description;//描述文案（首月仅 XX 元，续费每月 XXX）
    private int discount;//折扣
    private int isSelected;//是否默认选中的档位 1-默认选中，0-不是默认选中
    private int months;//档位支付后默认使用的第一张代金券的时长，单位：月，此字段仅用于文案展示
    private String productId;//档位支付后默认使用的第一张代金券的计费ID
    private int showNo;//档位展示序号
    private long ywAmount;//档位对应的元宝数
    private long productType;//档位的计费类型 1-普通计费类型 2-包月计费类型
    private int autoDeduct;
    private String fromad;

    static {
        vmppro.init(2359);
        vmppro.init(2358);
        vmppro.init(2357);
        vmppro.init(2356);
        vmppro.init(2355);
        vmppro.init(2354);
        vmppro.init(2353);
        vmppro.init(2352);
        vmppro.init(2351);
        vmppro.init(2350);
        vmppro.init(2349);
        vmppro.init(2348);
        vmppro.init(2347);
        vmppro.init(2346);
        vmppro.init(2345);
        vmppro.init(2344);
        vmppro.init(2343);
        vmppro.init(2342);
        vmppro.init(2341);
        vmppro.init(2340);
        vmppro.init(2339);
    }

    public PayMonthGearItem(JSONObject object) {
        // A null object returns immediately, so strings stay null, numbers stay 0 and amount stays
        // 0.0.
        if (object == null)
            return;
        // Any exception is logged and swallowed. Fields set before it keep their values.
        try {
            gearId = object.optInt("gearId");
            // Plain optString returns an empty string for a missing key, so a parsed gear has ""
            // rather than null in its text fields.
            activityText = object.optString("activityText");
            activityText2 = object.optString("activityText2");
            // A missing or non-numeric amount gives NaN, not 0. Code comparing or formatting the
            // amount must allow for NaN.
            amount = object.optDouble("amount");
            // autoDeduct is read right after amount. This matches the Parcel read order, not the
            // order in which the fields are declared.
            autoDeduct = object.optInt("autoDeduct");
            channelIds = object.optString("channelIds");
            createTime = object.optLong("createTime");
            days = object.optInt("days");
            description = object.optString("description");
            discount = object.optInt("discount");
            isSelected = object.optInt("isSelected");
            months = object.optInt("months");
            productId = object.optString("productId");
            showNo = object.optInt("showNo");
            ywAmount = object.optLong("ywAmount");
            productType = object.optLong("productType");
            fromad = object.optString("fromad");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Parcel layout: gearId, activityText, activityText2, amount, autoDeduct, channelIds,
     * createTime, days, description, discount, isSelected, months, productId, showNo, ywAmount,
     * productType, fromad. The native writeToParcel must use this exact sequence.
     */
    protected PayMonthGearItem(Parcel in) {
        gearId = in.readInt();
        activityText = in.readString();
        activityText2 = in.readString();
        amount = in.readDouble();
        autoDeduct = in.readInt();
        channelIds = in.readString();
        createTime = in.readLong();
        days = in.readInt();
        description = in.readString();
        discount = in.readInt();
        isSelected = in.readInt();
        months = in.readInt();
        productId = in.readString();
        showNo = in.readInt();
        ywAmount = in.readLong();
        productType = in.readLong();
        fromad = in.readString();
    }

    public native int getGearId();

    public native String getActivityText();

    public native String getActivityText2();

    public native double getAmount();

    public native String getChannelIds();

    public native long getCreateTime();

    public native int getDays();

    public native String getDescription();

    public native int getDiscount();

    public native int getIsSelected();

    public native int getMonths();

    public native String getProductId();

    public native int getShowNo();

    public native long getYwAmount();

    public native long getProductType();

    public native int getAutoDeduct();

    public native String getFromad();

    /**
     * Marked deprecated. Its native result is derived from this gear's fields.
     */
    @Deprecated
    public native boolean isContractMonth();

    @Deprecated
    public native boolean isTrailAndContractMonth();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static final Creator<PayMonthGearItem> CREATOR = new Creator<PayMonthGearItem>() {

        static {
            vmppro.init(2441);
            vmppro.init(2440);
            vmppro.init(2439);
            vmppro.init(2438);
        }

        @Override
        public native PayMonthGearItem createFromParcel(Parcel in);

        @Override
        public native PayMonthGearItem[] newArray(int size);
    };

}
