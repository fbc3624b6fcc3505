/*
 * A Parcelable record of one contract's status: channel, product id, contract code, status and
 * expiry time. Its fields are public and set directly. The default constructor leaves them at 0 or
 * null.
 */
package com.ixlefen.pay.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import shellsuperv.vmppro;

public class ContractStatusResultItem implements Parcelable {
    public int channelId;
    public String productId;
    public long contractCode;
    public int contractStatus;
    public long expiredTime;

    static {
        vmppro.init(2434);
        vmppro.init(2433);
    }

    public ContractStatusResultItem() {
    }

    /**
     * Reads the fields in the order channelId, productId, contractCode, contractStatus,
     * expiredTime. The native writeToParcel must write them in that same order, or every later
     * field is misread.
     */
    protected ContractStatusResultItem(Parcel in) {
        channelId = in.readInt();
        productId = in.readString();
        contractCode = in.readLong();
        contractStatus = in.readInt();
        expiredTime = in.readLong();
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static final Parcelable.Creator<ContractStatusResultItem> CREATOR = new Parcelable.Creator<ContractStatusResultItem>() {

        static {
            vmppro.init(2363);
            vmppro.init(2362);
            vmppro.init(2361);
            vmppro.init(2360);
        }

        @Override
        public native ContractStatusResultItem createFromParcel(Parcel source);

        @Override
        public native ContractStatusResultItem[] newArray(int size);
    };
}
