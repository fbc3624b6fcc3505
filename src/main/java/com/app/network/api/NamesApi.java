/*
 * Retrofit endpoints for the names search: its configuration, a search driven by a query map, and
 * a form-encoded report.
 */
package com.app.network.api;

import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.network.HttpResponse;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NamesApi {

    /**
     * Each map entry becomes one form field; Retrofit does not care in which order the two
     * annotations appear.
     */
    @POST("/ccauthorweb/app/authornovel/nameReport")
    @FormUrlEncoded
    Observable<HttpResponse> nameReport(@FieldMap HashMap<String, String> map);

    /**
     * Takes no parameters; the reply decodes into NamesSearchConfBean.
     */
    @GET("/ccauthorweb/app/authornovel/getNamesSearchConf")
    Observable<HttpResponse<NamesSearchConfBean>> getNamesSearchConf();

    /**
     * Each map entry becomes one query parameter of the search, and the reply decodes into
     * NamesSearchResultBean.
     */
    @GET("/ccauthorweb/app/authornovel/getNames")
    Observable<HttpResponse<NamesSearchResultBean>> getNames(@QueryMap HashMap<String, String> map);
}
