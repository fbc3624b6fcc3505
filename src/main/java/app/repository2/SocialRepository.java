/*
 * Calls the author-social and discover APIs through the RetrofitClient singleton for book
 * grouping, following and profile pages, returning each as a Flowable. Write calls either send a
 * parameter map as given or build a JSON RequestBody from a map or bean. Most of them accept only
 * code 2000 and otherwise emit a ServerException with the server's code and info. Read calls
 * unwrap the results from the HttpResponse without looking at the code. The class holds no state;
 * each call fetches the API from RetrofitClient anew.
 */
package app.repository2;

import com.app.beans.discover.RecommendFollowModel;
import com.app.beans.discover.RecommendGuidList;
import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.FollowModel;
import com.app.beans.me.ListModel;
import com.app.beans.me.PackGroupBean;
import com.app.beans.me.UserHomepageInfo;
import com.app.beans.me.ViewPointModel;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SocialRepository {
    //移动分组流程
    public io.reactivex.Flowable<ApiResult> submitGroupBooks(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getAuthorSocialApi().addDelFollow(params)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        // The parameter map is passed to addDelFollow as it is; only code 2000
                        // counts as success.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

    //重命名分组名称
    public io.reactivex.Flowable<ApiResult> renameBookGroup(String groupName, String groupId) {
        // A fresh Gson serializes the two-key map into one JSON object, such as
        // {"groupName":"Drafts","groupId":"7"}; key order follows the HashMap and is not fixed.
        Gson gson = new Gson();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("groupName", groupName);
        maps.put("groupId", groupId);
        String strEntity = gson.toJson(maps);
        //把String转成RequestBody类型
        RequestBody dataType = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);

        // The JSON body is sent with the UTF-8 charset named in its media type; only a 2000 code
        // counts as renamed.
        return RetrofitClient.getInstance().getAuthorSocialApi().addSaveGroup(dataType).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                return new ApiResult(2000, response.getInfo());
            }
        });
    }

    //一键关注推荐用户
    public io.reactivex.Flowable<ApiResult> followRecommendedUsers(List<RecommendFollowModel> recommendFollowModelList) {
        // This loop and the serialization run when the method is called, not on subscription. An
        // empty input list sends an empty guids array.
        List<Long> guids = new ArrayList<>();
        for (RecommendFollowModel model : recommendFollowModelList){
            // Long.valueOf converts each guid; any exception it throws comes out of this method
            // directly, not through the Flowable.
            guids.add(Long.valueOf(model.getGuid()));
        }

        RecommendGuidList recommendGuidList = new RecommendGuidList();
        recommendGuidList.setGuids(guids);
        String reqBody = GsonUtil.getGson().toJson(recommendGuidList);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                reqBody);

        // The discover API's Flowable is returned unchanged, with no code check here, so the
        // caller inspects the ApiResult it emits.
        return RetrofitClient.getInstance().getDiscoverApi().batchAddFollow(body);
    }

    //获取带分组列表接口
    public io.reactivex.Flowable<BookListWithGroupBean> getBookListWithGroup(String guid) {
        // No code check here: whatever results the response carries are emitted, so a failed reply
        // reaches the caller as a value rather than an error. In RxJava 2 a null result becomes a
        // NullPointerException error instead.
        return RetrofitClient.getInstance().getAuthorSocialApi().getAuthorBookListWithGroup(guid).map(new Function<HttpResponse<BookListWithGroupBean>, BookListWithGroupBean>() {
            @Override
            public BookListWithGroupBean apply(HttpResponse<BookListWithGroupBean> response) throws Exception {
                return response.getResults();
            }
        });
    }


    //获取个人页面文章列表
    public io.reactivex.Flowable<ListModel<EditorArticleModel>> getEditorArticles(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getAuthorSocialApi().getHomePageArticleList(params).map(new Function<HttpResponse<ListModel<EditorArticleModel>>, ListModel<EditorArticleModel>>() {
            @Override
            public ListModel<EditorArticleModel> apply(HttpResponse<ListModel<EditorArticleModel>> response) throws Exception {
                // Same unchecked unwrapping as getBookListWithGroup; params are sent unchanged.
                return response.getResults();
            }
        });
    }

    //获取用户关注列表接口
    public io.reactivex.Flowable<ListModel<FollowModel>> getFollowList(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getAuthorSocialApi().getFollowingList(params).map(new Function<HttpResponse<ListModel<FollowModel>>, ListModel<FollowModel>>() {
            @Override
            public ListModel<FollowModel> apply(HttpResponse<ListModel<FollowModel>> response) throws Exception {
                // Same unchecked unwrapping; this list and getFanList's share the
                // ListModel<FollowModel> type.
                return response.getResults();
            }
        });
    }


    //获取用户粉丝列表接口
    public io.reactivex.Flowable<ListModel<FollowModel>> getFanList(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getAuthorSocialApi().getFansList(params).map(new Function<HttpResponse<ListModel<FollowModel>>, ListModel<FollowModel>>() {
            @Override
            public ListModel<FollowModel> apply(HttpResponse<ListModel<FollowModel>> response) throws Exception {
                return response.getResults();
            }
        });
    }


    //获取用户主页接口
    public io.reactivex.Flowable<UserHomepageInfo> getUserHomepage(String guid) {
        return RetrofitClient.getInstance().getAuthorSocialApi()
                .getHomePageAuthorInfo(guid)
                .map(new Function<HttpResponse<UserHomepageInfo>, UserHomepageInfo>() {
                    @Override
                    public UserHomepageInfo apply(HttpResponse<UserHomepageInfo> response) throws Exception {
                        // Returns the results without checking the code, like the other read
                        // calls.
                        return response.getResults();
                    }
                });
    }

    //获取作家观点列表
    public io.reactivex.Flowable<ListModel<ViewPointModel>> getViewPoints(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getAuthorSocialApi().getHomePageViewList(params).map(new Function<HttpResponse<ListModel<ViewPointModel>>, ListModel<ViewPointModel>>() {
            @Override
            public ListModel<ViewPointModel> apply(HttpResponse<ListModel<ViewPointModel>> response) throws Exception {
                return response.getResults();
            }
        });
    }

    //分组书籍
    public io.reactivex.Flowable<ApiResult> packBooksIntoGroup(List<String> sid, String groupId) {
        // The sid list and group id are wrapped in a PackGroupBean and serialized with the shared
        // GsonUtil instance, so the JSON field names come from that bean.
        PackGroupBean packGroupBean = new PackGroupBean(sid, groupId);
        String reqBody = GsonUtil.getGson().toJson(packGroupBean);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                reqBody);

        // Accepted only on code 2000; the reply's payload is not read.
        return RetrofitClient.getInstance().getAuthorSocialApi().packGroup(body).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                return new ApiResult(2000, response.getInfo());
            }
        });
    }

    // 删除分组名称
    public io.reactivex.Flowable<ApiResult> deleteBookGroup(String groupId) {
        // The body holds only the group id, such as {"groupId":"7"}, serialized with a fresh Gson
        // as in renameBookGroup.
        Gson gson = new Gson();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("groupId", groupId);
        String strEntity = gson.toJson(maps);
        //把String转成RequestBody类型
        RequestBody dataType = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);

        return RetrofitClient.getInstance().getAuthorSocialApi().unpackGroup(dataType).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                return new ApiResult(2000, response.getInfo());
            }
        });
    }
}
