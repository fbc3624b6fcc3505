/*
 * Carries a tab's id, name, address and banners. The strings travel as Parcel strings, while the
 * banner list is sent as one Java-serialized object.
 */
package com.app.beans.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section (tab) of the discover page. It goes into a Parcel inside DiscoverTabListBean, so
 * CREATOR reads exactly what writeToParcel writes, in the same order.
 */
public class DiscoverTabBean implements Serializable, Parcelable {
    private String secId;
    private String secName;
    private String url;
    private List<Banner> banner;

    public static final Creator<DiscoverTabBean> CREATOR = new Creator<DiscoverTabBean>() {
        @Override
        public DiscoverTabBean createFromParcel(Parcel in) {
            return new DiscoverTabBean(in);
        }

        @Override
        public DiscoverTabBean[] newArray(int size) {
            return new DiscoverTabBean[size];
        }
    };

    public DiscoverTabBean() {
    }

    @SuppressWarnings("unchecked")
    protected DiscoverTabBean(Parcel in) {
        secId = in.readString();
        secName = in.readString();
        url = in.readString();
        // Returns the ArrayList written below, or null; the cast is unchecked because
        // readSerializable returns Object.
        banner = (List<Banner>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(secId);
        out.writeString(secName);
        out.writeString(url);
        // Copies the list into an ArrayList because List itself is not Serializable and the held
        // list may be some other implementation. Banner is Serializable, so its elements serialize
        // too. A null list is written as null and read back as null.
        out.writeSerializable(banner == null ? null : new ArrayList<>(banner));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSecId() {
        return secId;
    }

    public String getSecName() {
        return secName;
    }

    public String getUrl() {
        return url;
    }

    public List<Banner> getBanner() {
        return banner;
    }
}
