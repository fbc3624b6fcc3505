/*
 * Wraps three novel endpoints on BaseApi.sendRequest: a generic call that returns the result
 * string, a novel-detail fetch that also merges the reply into the local novel table, and a
 * chapter deletion. getNovelDetail is the one with side effects. It writes the downloaded novel
 * through the novel DAO and posts an EventBus event when the cover address changed. On a network
 * error it falls back to the novel stored locally.
 */
package app.write.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.write.Novel;
import com.app.commponent.HttpTool.Url;
import com.app.utils.GsonUtil;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class NovelApi extends BaseApi {

	public NovelApi(Context context) {
		super(context);
	}

	/**
	 * 请求并返回 result 字符串
	 * 
	 * @param params
	 * @param resultCallback
	 */
	public void requestString(String url, HashMap<String, String> params, final ResultCallback<String> resultCallback) {
		sendRequest(Request.Method.GET, url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result")) {
						// The result section is returned as text whatever its JSON type, so an
						// object or array arrives as its JSON string.
						resultCallback.onSuccess(json.getString("result"));
					} else {
						resultCallback.onFail(new Exception(json.getString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * 获得作品详细信息
	 * 
	 * @param params
	 * @param resultCallback
	 */
	public void getNovelDetail(final HashMap<String, String> params, final ResultCallback<Novel> resultCallback) {
		sendRequest(Request.Method.GET, Url.GET_NOVEL_DETAILS.toString(), params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result")) {
						Novel novel = GsonUtil.getGson().fromJson(json.getString("result"), Novel.class);
						// 保存到数据库
						Novel temp = Novel.queryNovelByNovelId(novel.getNovelId(), App.getComponent().getNovelDao());
						if (temp != null) {
							novel.setId(temp.getId());
							novel.setIsInArtcle(temp.getIsInArtcle());
							novel.setUserId(Long.parseLong(UserInfo.getAuthorid(App.getInstance())));
						}
						// The website field is filled from site before saving.
						novel.setWebsite(novel.getSite());
						novel.saveOrUpdate(App.getComponent().getNovelDao(), novel);
						// 封面地址变化时，更新本地作品并发送通知
						if (temp != null && !TextUtils.equals(temp.getCoverUrl(), novel.getCoverUrl())) {
							temp.setCoverUrl(novel.getCoverUrl());
							temp.setCanDesignCover(novel.getCanDesignCover());
							EventBus.getDefault().post(new EventBusType<>(90119, temp));
						}
						
						resultCallback.onSuccess(novel);
					} else {
						resultCallback.onFail(new Exception(json.getString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// Offline fallback: the stored novel for params' novelId is delivered through
				// onSuccess, then onFail runs as well, so callers receive both calls. The
				// delivered value is null when the novel was never stored. This path needs params
				// to hold novelId as a number.
				Novel temp = Novel.queryNovelByNovelId(Long.valueOf(params.get("novelId")),
						App.getComponent().getNovelDao());
				resultCallback.onSuccess(temp);
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * 删除章节
	 * 
	 * @param params
	 * @param resultCallback
	 */
	public void deleteChapter(HashMap<String, String> params, final ResultCallback<ApiResponse> resultCallback) {
		sendRequest(Request.Method.GET, Url.SURE_DELETE_CHAPTER.toString(), params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Any reply holding both code and info goes to onSuccess whatever the code, so
					// the caller must check the code.
					if (json.has("code") && json.has("info")) {
						resultCallback.onSuccess(new ApiResponse(json.getInt("code"), json
								.getString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}
}
