/*
 * Sends chapter requests to the server and returns the raw replies without touching the local
 * table. syncChapterState and saveChapter each fetch a submit token and then send the same update
 * request. updateChapter sends a delete request without a token, and publishChapter does nothing.
 * A request that throws makes any of these methods return null.
 */
package com.app.commponent.chapter.operation;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.HttpTool.Url;
import com.app.commponent.chapter.operation.api.ChapterApi;

import app.login.params.BaseApi;

import java.util.HashMap;

import org.json.JSONObject;

public class ChapterUpdater extends BaseApi implements ChapterApi{

	public ChapterUpdater(App applicationContext) {
		super(applicationContext);
	}

	@Override
	public JSONObject syncChapterState(Chapter chapter, int reqCode) {

		String token = null;
		JSONObject tokenObj = null;
		try {
			tokenObj = requestJson(0, Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(), null);
			if (tokenObj != null && tokenObj.getInt("code") == 2000) {
				token = tokenObj.getString("result");
			}
		} catch (Exception e) {
		}
		// Without a token, nothing is sent and null is returned.
		if (token == null || token.length() == 0) {return null;}
		
		JSONObject result = null;
		try {
			// reqCode is not used. The request is the same update that saveChapter sends.
			result = requestJson(1, Url.OPERATE_CHAPTER.toString(),chapter.updateChapterParams(token),null);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public JSONObject publishChapter(Chapter chapter) {
		// Always returns null; no request is made.
		return null;
	}

	@Override
	public JSONObject updateChapter(Chapter chapter) {
		JSONObject result = null;
		try {
			// No submit token is fetched before this delete request.
			result = requestJson(1, Url.OPERATE_CHAPTER.toString(),chapter.deleteParams(),null);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public JSONObject saveChapter(Chapter chapter) {
		String token = null;
		JSONObject tokenObj = null;
		try {
			tokenObj = requestJson(0, Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(), null);
			if (tokenObj != null && tokenObj.getInt("code") == 2000) {
				token = tokenObj.getString("result");
			}
		} catch (Exception e) {
		}
		if (token == null || token.length() == 0) {return null;}
		
		JSONObject result = null;
		try {
			result = requestJson(1, Url.OPERATE_CHAPTER.toString(),chapter.updateChapterParams(token),null);
		} catch (Exception e) {
		}
		return result;
	}
}
