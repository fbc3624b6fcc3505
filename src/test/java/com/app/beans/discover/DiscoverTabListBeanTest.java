/*
 * Parses a discover tab list with the app's Gson, writes it to a Parcel, and reads it back through
 * CREATOR. It checks that section ids, names, the url and an empty banner list survive the round
 * trip.
 */
package com.app.beans.discover;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.app.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverTabListBeanTest {

    @Test
    public void theSectionsSurviveAParcel() {
        DiscoverTabListBean tabs = GsonUtil.getGson().fromJson("{\"defalutSecId\":\"2\",\"followdSecId\":\"1\",\"recommendSecId\":\"2\","
                + "\"secList\":[{\"secId\":\"1\",\"secName\":\"关注\",\"banner\":[]},"
                + "{\"secId\":\"2\",\"secName\":\"推荐\",\"url\":\"https://example.test/r\"}]}", DiscoverTabListBean.class);

        Parcel parcel = Parcel.obtain();
        tabs.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written value instead of past the end.
        parcel.setDataPosition(0);
        DiscoverTabListBean back = DiscoverTabListBean.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been read from it.
        parcel.recycle();

        assertEquals("1", back.getFollowdSecId());
        assertEquals("2", back.getRecommendSecId());
        assertEquals(2, back.getSecList().size());
        assertEquals("推荐", back.getSecList().get(1).getSecName());
        assertEquals("https://example.test/r", back.getSecList().get(1).getUrl());
        // An empty banner array comes back as an empty list; a null list would throw here.
        assertEquals(0, back.getSecList().get(0).getBanner().size());
    }
}
