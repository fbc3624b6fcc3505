/*
 * Exposes the discover-section endpoints of RetrofitClient's discover API as Flowables. Action
 * calls map any response to an ApiResult with code 2000 and the server's info, without checking
 * the response code. Query calls check the code, throw ServerException for anything other than
 * 2000 so that the subscriber gets onError, and otherwise emit the results. Several requests send
 * a JSON body that Gson builds from a map, and hasNewDiscover also posts an EventBus event when it
 * succeeds.
 */
package app.repository;

import com.app.beans.discover.DiscoverHasNewModel;
import com.app.beans.discover.DiscoverRecommendInfoBean;
import com.app.beans.discover.DiscoverSearchUserBean;
import com.app.beans.discover.FollowedUser;
import com.app.beans.discover.RelationUsersBean;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.event.EventBusType;
import com.app.main.discover.networkbean.DiscoverDataBean;
import com.app.main.discover.networkbean.ViewPointWallListDataBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DiscoverRepository {

  /**
   * Passes cuid and rpType to addOrDeleteFollow. The ApiResult carries code 2000 whatever code the
   * server returned.
   */
  public Flowable<ApiResult> submitReport(String cuid, String rpType) {
    return RetrofitClient.getInstance().getDiscoverApi().addOrDeleteFollow(cuid, rpType)
        .map(new Function<HttpResponse, ApiResult>() {
          @Override
          public ApiResult apply(HttpResponse httpResponse) throws Exception {
            return new ApiResult(2000, httpResponse.getInfo());
          }
        });
  }

  /**
   * Passes the three arguments, in order, to addViewPointFavor; the code is fixed at 2000 as in
   * submitReport.
   */
  public Flowable<ApiResult> submitFeedback(String feedbackType, String feedbackContent, String sourceId) {
    return RetrofitClient.getInstance().getDiscoverApi().addViewPointFavor(feedbackType, feedbackContent, sourceId)
        .map(new Function<HttpResponse, ApiResult>() {
          @Override
          public ApiResult apply(HttpResponse httpResponse) throws Exception {
            return new ApiResult(2000, httpResponse.getInfo());
          }
        });
  }

  /**
   * Sends a JSON body with guid, authorid and authorname taken from followedUser to notifyAtUser.
   */
  public Flowable<ApiResult> followUser(FollowedUser followedUser) {
    HashMap<String, String> hashMap = new HashMap<String, String>();
    hashMap.put("guid", followedUser.getGuid());
    hashMap.put("authorid", followedUser.getCauthorId());
    hashMap.put("authorname", followedUser.getUserName());
    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(hashMap));
    return RetrofitClient.getInstance().getDiscoverApi().notifyAtUser(body)
        .map(httpResponse ->  new ApiResult(2000, httpResponse.getInfo()));
  }

  /**
   * Passes type, id and authorId unchanged to deleteReplyReview; the server code is not checked.
   */
  public Flowable<ApiResult> deleteDiscoverItem(String type, String id, String authorId) {
    return RetrofitClient.getInstance().getDiscoverApi().deleteReplyReview(type, id, authorId)
        .map(httpResponse ->  new ApiResult(2000, httpResponse.getInfo()));
  }

  /**
   * Sends cuid as reviewId and authorId as sourceId in a JSON body to deleteReview.
   */
  public Flowable<ApiResult> praiseReview(String cuid, String authorId) {
    Gson gson = new Gson();
    HashMap<String, String> hashMap = new HashMap<String, String>();
    hashMap.put("reviewId", cuid);
    hashMap.put("sourceId", authorId);
    String mStr = gson.toJson(hashMap);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), mStr);

    return RetrofitClient.getInstance().getDiscoverApi().deleteReview(body)
        .map(httpResponse -> new ApiResult(2000, httpResponse.getInfo()));
  }

  /**
   * Passes all four strings unchanged to getViewList and emits the results object.
   */
  public Flowable<DiscoverDataBean> getDiscoverList(String actype, String authorId, String maxfid, String limit) {
    return RetrofitClient.getInstance().getDiscoverApi().getViewList(actype, authorId, maxfid, limit)
        .map(httpResponse -> {
          // A non-2000 code becomes a ServerException carrying that code and info, which ends the
          // stream with onError.
          if (httpResponse.getCode() != 2000) {
            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
          }
          return httpResponse.getResults();
        });
  }

  /**
   * Same code check as getDiscoverList, applied to getRecommendInfo for the given source.
   */
  public Flowable<DiscoverRecommendInfoBean> getRecommendUsers(String source) {
    return RetrofitClient.getInstance().getDiscoverApi().getRecommendInfo(source)
        .map(httpResponse -> {
          if (httpResponse.getCode() != 2000) {
            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
          }
          return httpResponse.getResults();
        });
  }

  /**
   * Passes pageIndex unchanged to getRelationUsers, with the same code check.
   */
  public Flowable<RelationUsersBean> getRelationUsers(int pageIndex) {
    return RetrofitClient.getInstance().getDiscoverApi().getRelationUsers(pageIndex)
        .map(httpResponse -> {
          if (httpResponse.getCode() != 2000) {
            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
          }
          return httpResponse.getResults();
        });
  }

  /**
   * Emits the string list from getTurnAdoptDesTags after the same code check.
   */
  public Flowable<List<String>> getSearchHistory() {
    return RetrofitClient.getInstance().getDiscoverApi().getTurnAdoptDesTags()
        .map(stringListHttpResponse -> {
          if (stringListHttpResponse.getCode() != 2000) {
            throw new ServerException(stringListHttpResponse.getCode(), stringListHttpResponse.getInfo());
          }
          return stringListHttpResponse.getResults();
        });
  }

  /**
   * viewId is added only when maxViewId is not empty or null. For example, a maxViewId of "" sends
   * only {dayTime: date}.
   */
  public Flowable<ViewPointWallListDataBean> getViewPointWallList(String date, String maxViewId) {
    HashMap<String, Object> map = new HashMap<>();
    map.put("dayTime", date);
    if (!MiscUtils.isEmptyOrNull(maxViewId)) {
      map.put("viewId", maxViewId);
    }
    return RetrofitClient.getInstance().getDiscoverApi().getWallList(map)
        .map(viewPointWallListDataBeanHttpResponse -> {
          if (viewPointWallListDataBeanHttpResponse.getCode() != 2000) {
            throw new ServerException(viewPointWallListDataBeanHttpResponse.getCode(), viewPointWallListDataBeanHttpResponse.getInfo());
          }
          return viewPointWallListDataBeanHttpResponse.getResults();
        });
  }

  /**
   * Requests getNewCount with an empty string. On code 2000 it posts an EventBusType with id 28690
   * and the hasNew flag, on the thread that runs map, before emitting the results.
   */
  public Flowable<DiscoverHasNewModel> hasNewDiscover() {
    return RetrofitClient.getInstance().getDiscoverApi().getNewCount("")
        .map(new Function<HttpResponse<DiscoverHasNewModel>, DiscoverHasNewModel>() {
          @Override
          public DiscoverHasNewModel apply(HttpResponse<DiscoverHasNewModel> httpResponse) throws Exception {
            if (httpResponse.getCode() != 2000) {
              throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
            } else {

              EventBus.getDefault().post(new EventBusType<>(28690, httpResponse.getResults().isHasNew()));
            }

            return httpResponse.getResults();
          }
        });
  }

  /**
   * Uses the same addViewPointFavor call as submitFeedback, with rpType, sourceId and reason in
   * that order.
   */
  public Flowable<ApiResult> submitAppeal(String rpType, String sourceId, String reason) {
    return RetrofitClient.getInstance().getDiscoverApi().addViewPointFavor(rpType, sourceId, reason)
        .map(new Function<HttpResponse, ApiResult>() {
          @Override
          public ApiResult apply(HttpResponse httpResponse) throws Exception {
            return new ApiResult(2000, httpResponse.getInfo());
          }
        });
  }

  /**
   * Sends the word as searchWord in a JSON body, with the same code check as the other queries.
   */
  public Flowable<DiscoverSearchUserBean> searchUsers(String word) {
    HashMap<String, String> hashMap = new HashMap<String, String>();
    hashMap.put("searchWord", word);
    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(hashMap));
    return RetrofitClient.getInstance().getDiscoverApi().searchUsers(body)
        .map(httpResponse -> {
          if (httpResponse.getCode() != 2000) {
            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
          }
          return httpResponse.getResults();
        });
  }

  public Flowable<ApiResult> adoptViewPointTurn(String viewPointId, String viewPointTurnId,
                                              String type, String desc) {
    // serialized with Gson so that quotes in the values are escaped
    Map<String, String> params = new LinkedHashMap<>();
    // LinkedHashMap writes the keys to the JSON in insertion order; viewPointTurnId is sent under
    // caid.
    params.put("viewPointFeedId", viewPointId);
    params.put("caid", viewPointTurnId);
    params.put("subType", type);
    params.put("turnAdoptDesc", desc);
    String json = new Gson().toJson(params);
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

    return RetrofitClient.getInstance().getDiscoverApi().turnAdopt(requestBody)
            .map(new Function<HttpResponse, ApiResult>() {
              @Override
              public ApiResult apply(HttpResponse httpResponse) throws Exception {
                return new ApiResult(2000, httpResponse.getInfo());
              }
            });
  }

  /**
   * optId is sent as caid and voteId as optId. optType is an int, so Gson writes it as a JSON
   * number.
   */
  public Flowable<VoteInfoBean> voteOption(String optId, String voteId, int optType) {
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put("caid", optId);
    hashMap.put("optId", voteId);
    hashMap.put("optType", optType);
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
            GsonUtil.getGson().toJson(hashMap));
    return RetrofitClient.getInstance().getDiscoverApi().voteOption(requestBody)
            .map(voteInfoBeanHttpResponse -> {
              // Same check as the other queries: any code other than 2000 throws ServerException;
              // otherwise the vote results are emitted.
              if (voteInfoBeanHttpResponse.getCode() != 2000) {
                throw new ServerException(voteInfoBeanHttpResponse.getCode(), voteInfoBeanHttpResponse.getInfo());
              }
              return voteInfoBeanHttpResponse.getResults();
            });
  }
}
