/*
 * The root of a pay-info response, parsed from one JSON object. It keeps app, area and guid ids,
 * SDK version, currency name, agreement text and URL, an optional ad, a PayChannelItem per channel
 * and a PayMonthGearItem per month gear. The raw monthGearConfList array is kept as well. The
 * parsed object is passed around as a Parcel. Each nested item is read through that class's own
 * CREATOR.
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

public class PayInfoRespItem implements Parcelable {

    private int mAppID;
    private int mAreaID;
    private long mYWGuid;
    private String mYWCurrencyName;
    private String mPactInfo;
    private String mPactUrl;

    private ArrayList<PayChannelItem> mChannels;
    private ArrayList<PayMonthGearItem> monthGearConfList;
    private String mPaypalUser;
    @Nullable
    private PayADItem mAD;
    private int mSDKVersionCode;
    //包月的json array拿出来存起来
    private JSONArray mMonthGearConfListJsonArray;

    static {
        vmppro.init(2308);
        vmppro.init(2307);
        vmppro.init(2306);
        vmppro.init(2305);
        vmppro.init(2304);
        vmppro.init(2303);
        vmppro.init(2302);
        vmppro.init(2301);
        vmppro.init(2300);
        vmppro.init(2299);
        vmppro.init(2298);
        vmppro.init(2297);
        vmppro.init(2296);
        vmppro.init(2295);
        vmppro.init(2294);
    }

    public PayInfoRespItem(JSONObject object) {
        // A null object returns at once. Both lists then stay null, not empty.
        if (object == null)
            return;
        // Any exception ends parsing at that point and is only logged. For example, a channelList
        // entry that is not an object makes getJSONObject throw. Channels added so far are kept,
        // monthGearConfList stays null, and mPaypalUser is never read.
        try {
            mAppID = object.optInt("appId");
            mAreaID = object.optInt("areaId");
            mYWGuid = object.optLong("guId");
            mSDKVersionCode = object.optInt("verNo");
            mYWCurrencyName = StringUtil.optString(object.optString("curyName"));
            mPactInfo = StringUtil.optString(object.optString("pactText"));
            mPactUrl = StringUtil.optString(object.optString("pactUrl"));
            // The native generateAD receives the whole response object, not a single sub-object,
            // and may return null.
            mAD = generateAD(object);

            mChannels = new ArrayList<PayChannelItem>();
            JSONArray channelArray = object.optJSONArray("channelList");
            if (channelArray != null) {
                for (int i = 0; i < channelArray.length(); ++i) {
                    // Uses getJSONObject, which throws on a non-object element, unlike the
                    // optJSONObject used for amounts in PayChannelItem.
                    PayChannelItem item = new PayChannelItem(channelArray.getJSONObject(i));
                    mChannels.add(item);
                }
            }

            monthGearConfList = new ArrayList<>();
            // The raw array is also kept in a field so it can be returned as JSON later by
            // getMonthGearConfListJsonArray.
            mMonthGearConfListJsonArray = object.optJSONArray("monthGearConfList");
            if (mMonthGearConfListJsonArray != null) {
                for (int i = 0; i < mMonthGearConfListJsonArray.length(); ++i) {
                    PayMonthGearItem item = new PayMonthGearItem(mMonthGearConfListJsonArray.getJSONObject(i));
                    monthGearConfList.add(item);
                }
            }
            mPaypalUser = StringUtil.optString(object.optString("paypalUser"));
        } catch (Exception e) {
            // Logging is the only handling. The caller gets a partly filled object with no sign
            // that parsing stopped.
            LogUtil.exception(e);
        }
    }

    private native PayADItem generateAD(JSONObject object);

    /**
     * Parcel layout: app id, area id, guid, SDK version, currency name, agreement text, agreement
     * URL, channels, month gears, ad, paypal user. The raw month-gear JSON array is not read here,
     * so after unparcelling that field is null.
     */
    protected PayInfoRespItem(Parcel in) {
        mAppID = in.readInt();
        mAreaID = in.readInt();
        mYWGuid = in.readLong();
        mSDKVersionCode = in.readInt();
        mYWCurrencyName = in.readString();
        mPactInfo = in.readString();
        mPactUrl = in.readString();
        mChannels = in.createTypedArrayList(PayChannelItem.CREATOR);
        monthGearConfList = in.createTypedArrayList(PayMonthGearItem.CREATOR);
        // readParcelable returns null when a null ad was written, which matches the @Nullable on
        // mAD.
        mAD = in.readParcelable(PayADItem.class.getClassLoader());
        mPaypalUser = in.readString();
    }

    public native int getAppID();

    public native int getAreaID();

    public native long getYWGuid();

    public native String getYWCurrencyName();

    public native String getPactInfo();

    public native String getPactUrl();

    public native ArrayList<PayChannelItem> getChannels();

    public native ArrayList<PayMonthGearItem> getMonthGearConfList();

    public native JSONArray getMonthGearConfListJsonArray();

    public native String getPaypalUserInfo();

    @Nullable
    public native PayADItem getAD();

    public native int getSDKVersionCide();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static final Creator<PayInfoRespItem> CREATOR = new Creator<PayInfoRespItem>() {

        static {
            vmppro.init(2334);
            vmppro.init(2333);
            vmppro.init(2332);
            vmppro.init(2331);
        }

        @Override
        public native PayInfoRespItem createFromParcel(Parcel in);

        @Override
        public native PayInfoRespItem[] newArray(int size);
    };
}
