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

import io.reactivex.e_2;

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
     * None of the methods in this class check the response code. Each returns the service call as
     * is, so subscribers must test for 2000 themselves.
     */
    public e_2<HttpResponse<Novel>> getNovelList(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelService().getNovelList(params);
    }

    /**
     * params is a single string forwarded unchanged; any encoding is up to the caller.
     */
    public e_2<HttpResponse> updateNovelSetting(String cbid, String params) {
      return RetrofitClient.getInstance().getNovelService().updateNovelSetting(cbid, params);
    }

    public e_2<HttpResponse> saveNovelInfo(String name, String desc, String template, String extension) {
        return RetrofitClient.getInstance()
                .getNovelService()
                .saveNovelInfo(name, desc, template, extension);
    }

    public e_2<HttpResponse<NovelCheckAgreement>> getNovelCheckAgreement(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelService().getNovelCheckAgreement(params);
    }

    public e_2<HttpResponse> deleteNovel(String cbid) {
        return RetrofitClient.getInstance().getNovelService().deleteNovel(cbid);
    }

    public e_2<HttpResponse> getNovelDetail(String cbid) {
        return RetrofitClient.getInstance().getNovelService().getNovelDetail(cbid);
    }

    /**
     * The id list is forwarded unchanged, in the caller's order.
     */
    public e_2<HttpResponse> updateNovelTags(String cbid, List<String> ids) {
        return RetrofitClient.getInstance().getNovelService().updateNovelTags(cbid, ids);
    }

    public e_2<HttpResponse> setNovelSite(String cbid, String sid) {
        return RetrofitClient.getInstance().getNovelService().setNovelSite(cbid, sid);
    }

    public e_2<HttpResponse<List<NovelSite>>> getNovelSites(int categoryId) {
        return RetrofitClient.getInstance().getNovelService().getNovelSites(categoryId);
    }

    public e_2<HttpResponse<List<Category>>> getNovelCategories(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelService().getNovelCategories(params);
    }

    public e_2<HttpResponse> getNovelTemplate() {
        return RetrofitClient.getInstance().getNovelService().getNovelTemplate();
    }

    public e_2<HttpResponse<List<Extension>>> getNovelExtensions(int flag) {
        return RetrofitClient.getInstance().getNovelService().getNovelExtensions(flag);
    }

    public e_2<HttpResponse<List<Competition>>> getNovelCompetitions(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getNovelService().getNovelCompetitions(params);
    }

    public e_2<HttpResponse<List<String>>> getNovelKeywords() {
        return RetrofitClient.getInstance().getNovelService().getNovelKeywords();
    }

    public e_2<HttpResponse<BookEntityBean>> getBookEntity() {
        return RetrofitClient.getInstance().getNovelService().getBookEntity();
    }

    public e_2<HttpResponse<List<NovelSettingBean>>> getNovelSettings(String id) {
        return RetrofitClient.getInstance().getNovelService().getNovelSettings(id);
    }

    public e_2<HttpResponse> clearNovelDraft() {
        return RetrofitClient.getInstance().getNovelService().clearNovelDraft();
    }

    public e_2<HttpResponse<BookLabelListBean>> getBookLabels(String cbid) {
        return RetrofitClient.getInstance().getNovelService().getBookLabels(cbid);
    }

    public e_2<HttpResponse<ShareBookPosterBean>> getShareBookPoster(String bookId) {
        return RetrofitClient.getInstance().getNovelService().getShareBookPoster(bookId);
    }

    public e_2<HttpResponse> getNovelCatalog() {
        return RetrofitClient.getInstance().getNovelService().getNovelCatalog();
    }

    public e_2<HttpResponse> getNovelStatus() {
        return RetrofitClient.getInstance().getNovelService().getNovelStatus();
    }

    public e_2<HttpResponse> updateNovelInfo(String name, String desc, String template, String extension) {
        return RetrofitClient.getInstance().getNovelService().updateNovelInfo(name, desc, template, extension);
    }


    public e_2<HttpResponse> updateNovelRecommend(String cbid, List<String> bookIDList) {
        return RetrofitClient.getInstance().getNovelService().updateNovelRecommend(cbid, bookIDList);
    }

    /**
     * Unlike the other calls here, tags are sent as a UTF-8 JSON body with keys cbid and tags. The
     * body is serialized by the shared Gson instance, so each BookTag is written as a nested
     * object.
     */
    public e_2<HttpResponse<HashMap<String, Object>>> saveBookTags(String cbid, ArrayList<BookTag> tags) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cbid", cbid);
        params.put("tags", tags);
        String data = GsonUtil.getGson().s(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        return RetrofitClient.getInstance().getNovelService().saveBookTags(body);
    }
}
