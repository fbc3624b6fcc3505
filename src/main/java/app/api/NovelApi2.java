/*
 * Exposes RetrofitClient's novel service calls as Flowables buffered with
 * BackpressureStrategy.BUFFER. Every method returns the raw HttpResponse without looking at its
 * code, so the subscriber decides what a non-2000 code means and unwraps the results itself. Most
 * arguments are forwarded as given. Only saveBookTags assembles a request body, serializing the
 * cbid and the tag list into one JSON object.
 */
package app.api;

import com.app.beans.createbook.BookEntityBean;
import com.app.beans.main.BookLabelListBean;
import com.app.beans.main.BookTag;
import com.app.beans.write.Category;
import com.app.beans.write.Competition;
import com.app.beans.write.Extension;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelSettingBean;
import com.app.beans.write.NovelSite;
import com.app.beans.write.ShareBookPosterBean;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.utils.GsonUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Description : 作品相关接口类
 */

public class NovelApi2 {

    /**
     * The params map is sent to the service's addNovel call, and the response is typed to a single
     * Novel.
     */
    public Flowable<HttpResponse<Novel>> getNovelList(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelApi().addNovel(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * cbid and the params string are forwarded to addSet as two separate arguments.
     */
    public Flowable<HttpResponse> updateNovelSetting(String cbid, String params) {
      return RetrofitClient.getInstance().getNovelApi().addSet(cbid, params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * The four strings go to editSet in this order: name, desc, template, extension.
     * updateNovelInfo sends the same four to addSubSet.
     */
    public Flowable<HttpResponse> saveNovelInfo(String name, String desc, String template, String extension) {
        return RetrofitClient.getInstance()
                .getNovelApi()
                .editSet(name, desc, template, extension).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * The caller-built params map is forwarded to checkAgreement, and the results are typed as a
     * NovelCheckAgreement.
     */
    public Flowable<HttpResponse<NovelCheckAgreement>> getNovelCheckAgreement(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelApi().checkAgreement(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * cbid picks the novel passed to delNovel.
     */
    public Flowable<HttpResponse> deleteNovel(String cbid) {
        return RetrofitClient.getInstance().getNovelApi().delNovel(cbid).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * The untyped response leaves the subscriber to read the detail fields from its results.
     */
    public Flowable<HttpResponse> getNovelDetail(String cbid) {
        return RetrofitClient.getInstance().getNovelApi().getNovelDetail(cbid).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * The tag ids are handed over as a List; they are not joined into one string here.
     */
    public Flowable<HttpResponse> updateNovelTags(String cbid, List<String> ids) {
        return RetrofitClient.getInstance().getNovelApi().updateNovelTags(cbid, ids).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * cbid and sid go to the delSubSet call.
     */
    public Flowable<HttpResponse> setNovelSite(String cbid, String sid) {
        return RetrofitClient.getInstance().getNovelApi().delSubSet(cbid, sid).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * categoryId is an int and is forwarded as is.
     */
    public Flowable<HttpResponse<List<NovelSite>>> getNovelSites(int categoryId) {
        return RetrofitClient.getInstance().getNovelApi().getAllSites(categoryId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * novelId is forwarded to getNovelStations, and the results are typed as a list of station
     * beans.
     */
    public Flowable<HttpResponse<List<com.app.beans.NovelStationNewBean>>> getNovelStations(String novelId) {
        return RetrofitClient.getInstance().getNovelApi().getNovelStations(novelId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * The caller-built params map selects the categories returned by getCategoryList.
     */
    public Flowable<HttpResponse<List<Category>>> getNovelCategories(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelApi().getCategoryList(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * getChapterConf takes no arguments, and its response is untyped.
     */
    public Flowable<HttpResponse> getNovelTemplate() {
        return RetrofitClient.getInstance().getNovelApi().getChapterConf().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * flag is forwarded to getEssayExt unchanged.
     */
    public Flowable<HttpResponse<List<Extension>>> getNovelExtensions(int flag) {
        return RetrofitClient.getInstance().getNovelApi().getEssayExt(flag).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * The params map is forwarded to getEssayList, and the results are typed as a list of
     * competitions.
     */
    public Flowable<HttpResponse<List<Competition>>> getNovelCompetitions(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelApi().getEssayList(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Takes no input. The response types its results as a list of strings from getNovelAttrConf.
     */
    public Flowable<HttpResponse<List<String>>> getNovelKeywords() {
        return RetrofitClient.getInstance().getNovelApi().getNovelAttrConf().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * getNovelsV2 takes no arguments, and its results are typed as a BookEntityBean.
     */
    public Flowable<HttpResponse<BookEntityBean>> getBookEntity() {
        return RetrofitClient.getInstance().getNovelApi().getNovelsV2().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * id is forwarded to getSetList, and the results are typed as a list of setting beans.
     */
    public Flowable<HttpResponse<List<NovelSettingBean>>> getNovelSettings(String id) {
        return RetrofitClient.getInstance().getNovelApi().getSetList(id).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Sends getInputLimit with no arguments and returns its raw response.
     */
    public Flowable<HttpResponse> clearNovelDraft() {
        return RetrofitClient.getInstance().getNovelApi().getInputLimit().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * cbid is forwarded to getNovelTagList, and the results are typed as a BookLabelListBean.
     */
    public Flowable<HttpResponse<BookLabelListBean>> getBookLabels(String cbid) {
        return RetrofitClient.getInstance().getNovelApi().getNovelTagList(cbid).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * bookId is forwarded to getPosters.
     */
    public Flowable<HttpResponse<ShareBookPosterBean>> getShareBookPoster(String bookId) {
        return RetrofitClient.getInstance().getNovelApi().getPosters(bookId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * getRandomPageMess takes no arguments.
     */
    public Flowable<HttpResponse> getNovelCatalog() {
        return RetrofitClient.getInstance().getNovelApi().getRandomPageMess().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * getVoiceUseTk takes no arguments.
     */
    public Flowable<HttpResponse> getNovelStatus() {
        return RetrofitClient.getInstance().getNovelApi().getVoiceUseTk().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    public Flowable<HttpResponse> updateNovelInfo(String name, String desc, String template, String extension) {
        return RetrofitClient.getInstance().getNovelApi().addSubSet(name, desc, template, extension).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }


    /**
     * cbid and the list of book ids go to updateNovelRecommend unchanged.
     */
    public Flowable<HttpResponse> updateNovelRecommend(String cbid, List<String> bookIDList) {
        return RetrofitClient.getInstance().getNovelApi().updateNovelRecommend(cbid, bookIDList).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    public Flowable<HttpResponse<HashMap<String, Object>>> saveBookTags(String cbid, ArrayList<BookTag> tags) {
        // Object values are needed because the map mixes the cbid string with the list of BookTag
        // objects.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cbid", cbid);
        params.put("tags", tags);
        // Gson writes one object holding "cbid" and "tags" keys. An empty tags list becomes an
        // empty JSON array.
        String data = GsonUtil.getGson().toJson(params);
        // The body is labelled as JSON in UTF-8, and OkHttp encodes the string in that charset.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        // The response results come back as a HashMap of string keys to plain objects.
        return RetrofitClient.getInstance().getNovelApi().saveTags(body).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }
}
