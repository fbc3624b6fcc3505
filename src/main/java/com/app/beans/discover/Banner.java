package com.app.beans.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One banner of a discover tab: its image and the address that a tap opens. Tabs pass their
 * banners to their pages in a Bundle, so it is Parcelable; CREATOR reads what writeToParcel writes.
 */
public class Banner implements Serializable, Parcelable {
    private String id;
    private String bannerUrl;
    private String redictUrl;

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    public Banner() {
    }

    protected Banner(Parcel in) {
        id = in.readString();
        bannerUrl = in.readString();
        redictUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(bannerUrl);
        out.writeString(redictUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getRedictUrl() {
        return redictUrl;
    }
}
