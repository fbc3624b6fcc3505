/*
 * A Parcelable pair of an info text and a URL, set once by a constructor. It is read through
 * native getters and sent between components as a Parcel.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import shellsuperv.vmppro;

public class PayADItem implements Parcelable {

    private String mInfo;
    private String mUrl;

    static {
        vmppro.init(2428);
        vmppro.init(2427);
        vmppro.init(2426);
        vmppro.init(2425);
    }

    public PayADItem(String info, String url) {
        mInfo = info;
        mUrl = url;
    }

    /**
     * Reads mInfo and then mUrl. The native writeToParcel must write them in that order.
     */
    protected PayADItem(Parcel in) {
        mInfo = in.readString();
        mUrl = in.readString();
    }

    public native String getInfo();

    public native String getUrl();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static final Creator<PayADItem> CREATOR = new Creator<PayADItem>() {

        static {
            vmppro.init(2338);
            vmppro.init(2337);
            vmppro.init(2336);
            vmppro.init(2335);
        }

        @Override
        public native PayADItem createFromParcel(Parcel in);

        @Override
        public native PayADItem[] newArray(int size);
    };
}
