/*
 * Two mid-page calls on the portal path, with service and action fixed in the URL: a list of the
 * user's pages by int page number, and a delete by pageId that is sent as a GET.
 */
package com.app.network.api;

import com.app.beans.midpage.MidPageBean;
import com.app.network.HttpResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyBraveLinApi {

    /**
     * 我的中间页
     */
    @GET("/portal/m/authorappsite?service=midpageservice&action=getMyMidPages")
    Observable<HttpResponse<MidPageBean>> getMyMidPages(@Query("page") int  page);

    /**
     * 删除中间页
     */
    @GET("/portal/m/authorappsite?service=midpageservice&action=deleteBraveLin")
    Observable<HttpResponse> deleteBraveLin(@Query("pageId") String  pageId);
}
