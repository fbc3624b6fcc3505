/*
 * Wraps the endpoints of the service returned by RetrofitClient's getJallaBexApi() as RxJava
 * Flowables. Each method fetches that shared client on every call, invokes one endpoint and maps
 * the HttpResponse envelope. A code of 2000 emits the payload (or, in submitRoomAnswer, a fresh
 * ApiResult), and any other code throws a ServerException carrying the server's code and info. The
 * class keeps no state, so its methods can be called in any order and from separate instances.
 * Methods that post a body build JSON text with String.format and send it as a UTF-8 JSON
 * RequestBody.
 */
package app.api;

import com.app.beans.writecompetition.WCCreateRoomBean;
import com.app.beans.writecompetition.WCHistorySplingListBean;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.app.beans.writecompetition.WCRoomConfigBean;
import com.app.beans.writecompetition.WCRoomListBean;
import com.app.beans.writecompetition.WCRoomMessageListBean;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.beans.writecompetition.WCRoomUserListBean;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JallaBexApi {

    /**
     * Nothing to initialise: every method looks up the RetrofitClient singleton on each call.
     */
    public JallaBexApi(){
    }

    /**
     * This returns a raw Flowable, so callers receive the results untyped and must cast them.
     * getRoomInfo does the same.
     */
    public Flowable getRoomHistory(int offset, int size) {
        // Offset and size go to readyStart unchanged; they are not range-checked here.
        return RetrofitClient.getInstance().getJallaBexApi().readyStart(offset, size)
                .map(response ->  {
                    // Only 2000 counts as success. Any other value, say 4001, throws inside map,
                    // and RxJava turns that into an onError carrying the ServerException,
                    // cancelling the upstream request.
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        // The payload is emitted as-is; in RxJava 2 a null payload makes map fail
                        // with a NullPointerException instead of emitting null.
                        return response.getResults();
                    }
                });
    }


    public Flowable getRoomInfo(String roomCode, String nickname, String studentId) {
        // Forwards roomCode, nickname and studentId to reportWordNum in that order.
        return RetrofitClient.getInstance().getJallaBexApi().reportWordNum(roomCode, nickname, studentId)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<HashMap> createRoom(int titleId, int topicId, int roomType, int maxParticipants, int timeLimit) {
        // titleId fills homeId, topicId fills homeType, roomType fills numbersLimit,
        // maxParticipants fills worldLimit, and timeLimit fills timeLimit. numbersLimit sits
        // inside quotes, so roomType 4 is sent as "numbersLimit": "4", a JSON string, while the
        // other values are bare numbers. All values are ints, so nothing needs escaping.
        String jsonStr = String.format("{\"homeId\": %d,\"homeType\": %d,\"numbersLimit\": \"%d\",\"worldLimit\": %d,\"timeLimit\": %d}",
                titleId, topicId, roomType, maxParticipants, timeLimit);
        // The charset in the media type tells OkHttp to encode jsonStr as UTF-8.
        RequestBody params = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
        // updateHomeSetting returns an untyped map, which is emitted on a 2000 code.
        return RetrofitClient.getInstance().getJallaBexApi().updateHomeSetting(params)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    /**
     * Fields map as id to homeId, avatarUrl to cauthorId and nickname to messageContent.
     */
    public Flowable<HashMap> sendRoomMessage(int id, String avatarUrl, String nickname) {
        // String values are quoted and escaped so that they cannot break the JSON body
        String jsonStr = String.format("{\"homeId\": %d,\"cauthorId\": %s,\"messageContent\": %s}",
                id, JSONObject.quote(avatarUrl), JSONObject.quote(nickname));
        RequestBody params = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
        // Posted to addHomeMessage; the payload map is emitted on success.
        return RetrofitClient.getInstance().getJallaBexApi().addHomeMessage(params)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }


    public Flowable<WCCreateRoomBean> createCompetitionRoom(int topicId, int roomType, int maxParticipants, int timeLimit, int msgSync) {
        // Uses the same body scheme as createRoom without homeId: topicId fills homeType, roomType
        // fills the quoted numbersLimit and maxParticipants fills worldLimit, and msgSync is
        // appended as syncLiveMsg.
        String jsonStr = String.format("{\"homeType\": %d,\"numbersLimit\": \"%d\",\"worldLimit\": %d,\"timeLimit\": %d,\"syncLiveMsg\": %d}",
                topicId, roomType, maxParticipants, timeLimit, msgSync);
        RequestBody params = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
        // createHome's payload arrives typed as WCCreateRoomBean, so no cast is needed downstream.
        return RetrofitClient.getInstance().getJallaBexApi().createHome(params)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<HashMap> getRoomDetail(int id) {
        // Calls quitHome with id and emits the resulting map.
        return RetrofitClient.getInstance().getJallaBexApi().quitHome(id)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<WCResultSpllingFinishedDetailBean> getResultDetail(int id) {
        // The result comes from getHisSpellingDetailList for the given id.
        return RetrofitClient.getInstance().getJallaBexApi().getHisSpellingDetailList(id)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    public Flowable<WCHistorySplingListBean> getHistoryList(int offset, int size) {
        // Paged like getRoomHistory, but the payload is typed as WCHistorySplingListBean.
        return RetrofitClient.getInstance().getJallaBexApi().getHisSpellingHomeList(offset, size)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<WCRoomMessageListBean> getRoomMessages(int id, int since, String dur) {
        // id, since and dur pass unchanged to getHomeMessageList; dur is sent as text rather than
        // a number.
        return RetrofitClient.getInstance().getJallaBexApi().getHomeMessageList(id, since, dur)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<List<String>> getRoomTopics() {
        // getMessageDesTags returns a string list; an empty list is still emitted as a normal
        // value.
        return RetrofitClient.getInstance().getJallaBexApi().getMessageDesTags()
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<WCRoomConfigBean> getRoomConfig() {
        // Takes no arguments; the WCRoomConfigBean comes from getPatternLimitConstent.
        return RetrofitClient.getInstance().getJallaBexApi().getPatternLimitConstent()
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<WCRoomListBean> getRoomList(int offset, int size, int roomStatus) {
        // roomStatus goes to getHomeList after offset and size.
        return RetrofitClient.getInstance().getJallaBexApi().getHomeList(offset, size, roomStatus)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    public Flowable<WCRoomStatusBean> getRoomStatus() {
        // getCauthorHomeid needs no parameters; its payload is typed as WCRoomStatusBean.
        return RetrofitClient.getInstance().getJallaBexApi().getCauthorHomeid()
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    public Flowable<WCRoomUserListBean> getRoomUsers(int id) {
        // Fetches getHomeUserList for id.
        return RetrofitClient.getInstance().getJallaBexApi().getHomeUserList(id)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    public Flowable<HashMap> getCompetitionConfig() {
        // getSpellingCommonSetting's payload is an untyped map.
        return RetrofitClient.getInstance().getJallaBexApi().getSpellingCommonSetting()
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    public Flowable<WCResultSplingDetailBean> getSpellingResult(int id) {
        // Emits the payload of getSpellingHomeDetailPage for id, typed as
        // WCResultSplingDetailBean.
        return RetrofitClient.getInstance().getJallaBexApi().getSpellingHomeDetailPage(id)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });

    }

    public Flowable<String> getRandomWord() {
        // Emits the single String payload of getSpellingVersion.
        return RetrofitClient.getInstance().getJallaBexApi().getSpellingVersion()
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }


    public Flowable<HashMap> getRoomByCode(String code) {
        // code is forwarded to joinHome and the payload map is emitted.
        return RetrofitClient.getInstance().getJallaBexApi().joinHome(code)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }

    public Flowable<ApiResult> submitRoomAnswer(int id, String content) {
        // Sends id and content to kickOutMember.
        return RetrofitClient.getInstance().getJallaBexApi().kickOutMember(id, content)
                .map(response ->  {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    // Any payload is dropped; subscribers get a new ApiResult with code 2000 and
                    // the server's info. A failed call never reaches here because of the throw
                    // above.
                    return new ApiResult(2000, response.getInfo());
                });
    }
}
