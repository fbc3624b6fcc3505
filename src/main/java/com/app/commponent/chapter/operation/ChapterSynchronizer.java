/*
 * Runs chapter operations against the server while keeping the local table in step with the
 * server's view. syncChapterState reads the server's draft detail before it operates. That earlier
 * copy is later used to flag a conflict in the reply. updateChapter checks the chapter's status on
 * the server to choose between a local-only delete and a server delete followed by a local one.
 * saveChapter marks the local chapter with state 1 before sending an update and sets state 0 only
 * once a server copy is confirmed. If the update gets no reply, it re-reads the draft detail to
 * confirm. publishChapter follows the same upload-then-draft-list recovery as a plain publish.
 */
package com.app.commponent.chapter.operation;

import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.commponent.HttpTool.Url;
import com.app.commponent.chapter.operation.api.ChapterApi;
import com.app.utils.MiscUtils;

import app.login.params.BaseApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChapterSynchronizer extends BaseApi implements ChapterApi{

	public ChapterSynchronizer(App applicationContext) {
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
		// Without a submit token nothing is sent and the caller receives null.
		if (token == null || token.length() == 0) {return null;}
		
		JSONObject result = null;
		try {
			
			// The detail is fetched before the operate request, so c holds the server state from
			// before this change. It is compared with the local chapter further down.
			JSONObject getDraftResult=requestJson(0, Url.GET_DRAFT_DETAIL.toString(), chapter.getServerChapterDetailParams(chapter.getNovelId(), chapter.getChapterId()), null);//拉取最新数据
			Chapter c = Chapter.parseChapterDetail(getDraftResult);
			result = requestJson(1, Url.OPERATE_CHAPTER.toString(),chapter.publishChapterParams(token, reqCode),null);
			if(result.getInt("code") == 2000){
				if(reqCode==2){
					
					com.j256.ormlite.dao.Dao<Chapter, Integer> Dao = App.component.getChapterDao();
					// For reqCode 2, every local row matching this novel id and chapter id is
					// deleted, not only the object passed in.
					List<Chapter> chapters = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), Dao);
					
					for(Chapter cp:chapters){
						cp.delete(Dao);
					}
					
				}else if(reqCode==5){
					// For reqCode 5 the local chapter id is left unchanged. Only status 5, state 0
					// and the baseline hash, extra and title are updated from the reply.
					Chapter cpt = Chapter.parsePublishedChapter(result);
					chapter.setStatus(5);
					chapter.setChapterState(0);
					if (cpt.getChapterContent() != null && cpt.getChapterContent().length() > 0) {
						chapter.setOldVersionContentMD5(MiscUtils.md5Hex(MiscUtils.toFullWidthPunctuation(cpt.getChapterContent())));
					}
					chapter.setOldVersionExtra(cpt.getChapterExtra());
					chapter.setOldVersionTitle(cpt.getChapterTitle());
					chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
				}
				
				// When the pre-operation server copy conflicts with the local chapter, the reply's
				// info text is replaced. The code stays 2000.
				if(c!=null && chapter.isConflicted(c)){
					result.put("info","同步更新成功，历史数据可在章节历史版本中找回");
				}
			}
		} catch (Exception e) {
			// The stack trace is printed and result is returned as it stands. That is null if the
			// operate request itself failed.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public JSONObject publishChapter(Chapter chapter) {
		String token = null;
		JSONObject tokenObj = null;
		try {
			tokenObj = requestJson(0, Url.GET_SUBMIT_TOKEN
					.toString().toString(), new HashMap<String, String>(), null);
			if (tokenObj != null && tokenObj.getInt("code") == 2000) {
				token = tokenObj.getString("result");
			}
		} catch (Exception e) {
		}
		if (token == null || token.length() == 0) {
			return null;
		}

		String url = Url.OPERATE_CHAPTER.toString();
		HashMap<String, String> params = chapter.uploadChapter(token);

		// On success the parsed copy keeps the local id and volume id, but not the volume sort.
		JSONObject upResult = requestJson(1, url, params, null);
		if (upResult != null) {
			Chapter resChapter = Chapter.parseUploadChapter(upResult);
			if (resChapter != null) {
				resChapter.setVolumeId(chapter.getVolumeId());
				resChapter.setId(chapter.getId());
				resChapter.setChapterState(0);
				
				resChapter.setOldVersionContentMD5(resChapter.getChapterContentMD5());
				resChapter.setOldVersionExtra(resChapter.getChapterExtra());
				resChapter.setOldVersionTitle(resChapter.getChapterTitle());
				resChapter.saveOrUpdate(App.component.getChapterDao(), resChapter);
			}
		} else {
			JSONObject getLists = null;
			try {
				// count starts at 1, so the draft list is requested once after a 100 ms pause.
				int count = 1;
				while (getLists == null && count > 0) {
					Thread.sleep(100);
					getLists = requestJson(0, Url.MY_NOVEL_DRAFT.toString(),
							Chapter.getServerChaptersListParams(chapter.getNovelId()),
							null);
					count--;
				}
				if (getLists == null) {
					return null;
				}
				if (getLists.getInt("code") == 2000) {
					List<Chapter> chapters = Chapter
							.parseChaptersLists(getLists);
					for (Chapter c : chapters) {
						// The clone gets full-width punctuation for the comparison. The original
						// is overwritten with that content only on a match.
						Chapter checkChapter = (Chapter) chapter.clone();
						checkChapter.setChapterContent(MiscUtils
								.toFullWidthPunctuation(checkChapter
										.getChapterContent()));
						if (checkChapter.isEqualsServerChapter(c)) {
							chapter.setChapterId(c.getChapterId());
							chapter.setChapterType(c.getChapterType());
							chapter.setVipFlag(c.getVipFlag());
							chapter.setStatus(c.getStatus());
							chapter.setChapterContent(checkChapter
									.getChapterContent());
							chapter.setChapterState(0);
							chapter.setOldVersionContentMD5(c.getChapterContentMD5());
							chapter.setOldVersionExtra(c.getChapterExtra());
							chapter.setOldVersionTitle(c.getChapterTitle());
							chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
							Map<String, String> map = new HashMap<String, String>();
							map.put("code", "2000");
							map.put("info", "章节提交成功");
							// A synthetic 2000 reply stands in for the missing upload reply once a
							// matching server chapter has been adopted.
							return new JSONObject(map);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return upResult;
	}

	@Override
	public JSONObject updateChapter(Chapter chapter) {

		// resultObj is the reply for every path that deletes only the local row. dobj carries the
		// server's reply when a server delete is attempted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "2000");
		map.put("info", "删除本地章节成功");

		JSONObject resultObj = new JSONObject(map);

		JSONObject dobj = null;
		try {
			JSONObject getDraftResult = requestJson(0, Url.GET_DRAFT_DETAIL.toString(), chapter.getServerChapterDetailParams(chapter.getNovelId(), chapter.getChapterId()), null);
			if (getDraftResult.getInt("code") == 2000) {
				// The chapter's server copy decides the action. A chapterId of -1 deletes locally.
				// Status 0 or 2 also deletes locally and returns resultObj. Status 1 or 5 sends a
				// server delete first.
				Chapter c = Chapter.parseChapterDetail(getDraftResult);// 从服务器拉取章节数据
				// A detail that cannot be parsed ends the call with null before anything is
				// deleted.
				if (c == null) {return null;}
				if (c.getChapterId() == -1) {// 服务器不存在
					chapter.delete(App.component.getChapterDao());
					return resultObj;
				} else {
					if (c.getStatus() == 0 || c.getStatus() == 2) {
						chapter.delete(App.component.getChapterDao());
						return resultObj;
					} else if (c.getStatus() == 1 || c.getStatus() == 5) {
						dobj = requestJson(1,
								Url.OPERATE_CHAPTER.toString(),
								chapter.deleteParams(), null);
						// The local row is removed only after the server confirms its delete with
						// 2000. Otherwise the row is kept and the server reply is returned at the
						// end.
						if (dobj.getInt("code") == 2000) {
							chapter.delete(App.component.getChapterDao());
							return dobj;
						}
					} else {
						// Any other status deletes nothing and returns dobj, which is still null
						// here.
						return dobj;
					}
				}
			} else if (getDraftResult.getInt("code") == 3000){
				chapter.delete(App.component.getChapterDao());
				return resultObj;
			}
		} catch (Exception e) {
		}
		return dobj;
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
		Chapter resultChapter = null;
		try {
			// State 1 is saved before the request. If the update fails or throws, the local record
			// stays marked 1, because state 0 is set only once a server copy is in hand.
			chapter.setChapterState(1);
			chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
			result = requestJson(1, Url.OPERATE_CHAPTER.toString(),chapter.updateChapterParams(token),null);
			// No reply to the update: after one 100 ms pause the draft detail is fetched once. If
			// the server copy equals the local chapter, the update is treated as successful.
			if(result==null){
    			int count = 1;
    			JSONObject chapterResult = null;
    			while (chapterResult==null && count>0) {
    				Thread.sleep(100);
    				chapterResult=requestJson(0, Url.GET_DRAFT_DETAIL.toString(), chapter.getServerChapterDetailParams(chapter.getNovelId(),chapter.getChapterId()), null);
    				count--;
				}
    			// If the detail request also fails, result is still null and is returned as such.
    			if(chapterResult==null){return result;}
    			if(chapterResult.getInt("code") == 2000){
    				Chapter serverChapter = Chapter.parseChapterDetail(chapterResult);
    				if(chapter.isEqualsServerChapter(serverChapter)){
    					Map<String, String> map = new HashMap<String, String>();
    			   		map.put("code", "2000");
    			   		map.put("info", "修改章节成功");
    			   		result = new JSONObject(map);
    			   		resultChapter = serverChapter;
    			   	}
    			}
    		}else{
    			if(result.getInt("code") == 2000){
    				resultChapter = Chapter.parseUpdatedChapter(result);
    			}
    		}

	    	// Whichever path produced a server copy, its type, status, content and word count are
	    	// copied over. The baseline becomes the server copy's hash, extra and title, and the
	    	// state goes back to 0.
	    	if (resultChapter != null) {
	    		chapter.setChapterType(resultChapter.getChapterType());
	        	chapter.setStatus(resultChapter.getStatus());
	        	chapter.setChapterContent(resultChapter.getChapterContent());
	        	chapter.setChapterState(0);
	        	chapter.setActualWords(resultChapter.getActualWords());
	        	chapter.setOldVersionContentMD5(resultChapter.getChapterContentMD5());
	        	chapter.setOldVersionExtra(resultChapter.getChapterExtra());
	        	chapter.setOldVersionTitle(resultChapter.getChapterTitle());
	        	chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
	    	}
		} catch (Exception e) {
		}
		
		return result;
	}
}
