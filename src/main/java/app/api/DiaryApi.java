/*
 * Sends diary requests through the diary interface of RetrofitClient and reduces each reply to one
 * value. Delete emits the server's info text, save emits the results text or an empty string, and
 * the two readers emit their beans. Delete and save post a JSON body built from a string map with
 * a new Gson. The readers pass their ids and paging values as call arguments. Any code other than
 * 2000 ends the stream with a ServerException holding the server's code and info.
 */
package app.api;

import com.app.beans.diary.DiaryInfoBean;
import com.app.beans.diary.DiaryListBean;
import com.app.network.ServerException;
import com.app.network.RetrofitClient;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 日记Api
 */

public class DiaryApi {
    // 删除用户日记
    public Flowable<String> deleteDiary(String diaryId) {
        // The body holds only the diaryId entry, e.g. a single key named diaryId with the given
        // id.
        HashMap<String,String> params=new HashMap<>();
        params.put("diaryId",diaryId);
        String json =new Gson().toJson(params);
        RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json);
        return RetrofitClient.getInstance().getDiaryApi().deleteDiary(body)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    // On success the server's info text is emitted, not the results.
                    return response.getInfo();
                });

    }
    // 保存/修改用户日记
    public Flowable<String> saveDiary(String diaryId,String cardId,String title,String content){
        // All four fields go into one map, so saving and editing share the same body shape and the
        // same editDiary call.
        HashMap<String,String> params=new HashMap<>();
        params.put("diaryId",diaryId);
        params.put("cardId",cardId);
        params.put("title",title);
        params.put("content",content);
        String json =new Gson().toJson(params);
        RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json);
        return RetrofitClient.getInstance().getDiaryApi()
                .editDiary(body)
                .map(response -> {
                    if (response.getCode()!=2000)
                        throw new ServerException(response.getCode(),response.getInfo());
                    else {
                        // An empty string stands in for null results because RxJava 2's map cannot
                        // emit null. This keeps a successful save from ending in an error.
                        if (response.getResults() != null) {
                            return response.getResults();
                        }else{
                            return "";
                        }
                    }
                });
    }
    // 获取日记信息
    public Flowable<DiaryInfoBean>getDiaryInfo(long diaryId,long cardId){
        return RetrofitClient.getInstance().getDiaryApi()
                .getCalendar(diaryId,cardId)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    } else {
                        return response.getResults();
                    }
                });
    }
    // 获取日记信息列表
    public Flowable<DiaryListBean>getDiaryList(long cardId,long startId,int pageSize){
        // cardId, startId and pageSize are passed to getDiariesByTime unchanged. Only the
        // DiaryListBean inside the results is emitted.
        return RetrofitClient.getInstance().getDiaryApi()
                .getDiariesByTime(cardId,startId,pageSize)
                .map(response -> {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }else {
                        return response.getResults();
                    }});
    }


}
