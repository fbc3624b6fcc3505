/*
 * Sends chapter operations to the server and mirrors each successful result into the local chapter
 * table. Every server operation first requests a submit token; if none comes back, the method
 * returns null without sending anything. publishChapter uploads the chapter and saves the returned
 * copy. If the upload gets no reply, it looks for a matching chapter in the server's draft list
 * instead. syncChapterState sends an operate request carrying reqCode and then deletes or updates
 * the local row. updateChapter only deletes locally, and saveChapter just calls publishChapter.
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

public class ChapterPublisher extends BaseApi implements ChapterApi{

	public ChapterPublisher(App applicationContext) {
		super(applicationContext);
	}

	@Override
	public JSONObject syncChapterState(Chapter chapter, int reqCode) {

		String token = null;
		JSONObject tokenObj = null;
		try {
			// A thrown exception or any code other than 2000 leaves token null. Either way the
			// method ends at the next check.
			tokenObj = requestJson(0, Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(), null);
			if (tokenObj != null && tokenObj.getInt("code") == 2000) {
				token = tokenObj.getString("result");
			}
		} catch (Exception e) {
		}
		// A missing or empty token ends the call here, so the caller gets null rather than a
		// server reply.
		if (token == null || token.length() == 0) {return null;}
		
		JSONObject result = null;
		try {
			result = requestJson(1, Url.OPERATE_CHAPTER.toString(),chapter.publishChapterParams(token, reqCode),null);
			// If requestJson returns null, getInt throws. The catch below then swallows it and
			// null is returned.
			if(result.getInt("code") == 2000){
				// Only a 2000 reply changes local data. For reqCode 2 the local row is deleted.
				// For reqCode 5 the server's chapter id is adopted, status becomes 5 and state
				// becomes 0.
				if(reqCode==2){
					chapter.delete(App.component.getChapterDao());
				}else if(reqCode==5){
					Chapter c = Chapter.parsePublishedChapter(result);
					chapter.setChapterId(c.getChapterId());
					chapter.setStatus(5);
					chapter.setChapterState(0);
					if (c.getChapterContent() != null && c.getChapterContent().length() > 0) {
						// The baseline hash is taken after toFullWidthPunctuation. publishChapter
						// applies the same normalisation before it compares local content with
						// server chapters.
						chapter.setOldVersionContentMD5(MiscUtils.md5Hex(MiscUtils.toFullWidthPunctuation(c.getChapterContent())));
					}
					chapter.setOldVersionExtra(c.getChapterExtra());
					chapter.setOldVersionTitle(c.getChapterTitle());
					chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
				}
			}
		} catch (Exception e) {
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

		JSONObject upResult = requestJson(1, url, params, null);
		if (upResult != null) {
			// The parsed server copy takes the local id, volume id and volume sort. It is then
			// saved in place of the local chapter.
			Chapter resChapter = Chapter.parseUploadChapter(upResult);
			if (resChapter != null) {
				resChapter.setVolumeId(chapter.getVolumeId());
				resChapter.setId(chapter.getId());
				resChapter.setChapterState(0);
				resChapter.setVolumeSort(chapter.getVolumeSort());
				// Each old-version field is set to the server copy's own hash, extra and title.
				// This records the saved chapter as matching what the server holds.
				resChapter.setOldVersionContentMD5(resChapter.getChapterContentMD5());
				resChapter.setOldVersionExtra(resChapter.getChapterExtra());
				resChapter.setOldVersionTitle(resChapter.getChapterTitle());
				resChapter.saveOrUpdate(App.component.getChapterDao(), resChapter);
			}
		} else {
			// With no upload reply, the server's draft list for this novel is searched for a
			// chapter equal to the local one.
			JSONObject getLists = null;
			try {
				// Because count starts at 1, the loop runs at most once: one 100 ms pause, then
				// one list request.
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
						// A clone is normalised for the comparison, so the local chapter's content
						// changes only when a match is found.
						Chapter checkChapter = (Chapter) chapter.clone();
						checkChapter.setChapterContent(MiscUtils.toFullWidthPunctuation(checkChapter.getChapterContent()));
						if (checkChapter.isEqualsServerChapter(c)) {
							// On the first match, the local chapter takes the server id, type, VIP
							// flag, status and the normalised content. It is saved and a synthetic
							// code 2000 reply is returned.
							chapter.setChapterId(c.getChapterId());
							chapter.setChapterType(c.getChapterType());
							chapter.setVipFlag(c.getVipFlag());
							chapter.setStatus(c.getStatus());
							chapter.setChapterContent(checkChapter.getChapterContent());
							chapter.setChapterState(0);
							chapter.setOldVersionContentMD5(c.getChapterContentMD5());
							chapter.setOldVersionExtra(c.getChapterExtra());
							chapter.setOldVersionTitle(c.getChapterTitle());
							chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
							Map<String, String> map = new HashMap<String, String>();
							map.put("code", "2000");
							map.put("info", "章节提交成功");
							return new JSONObject(map);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// If nothing matched, or the list request failed, this returns the upload reply, which is
		// null on that path.
		return upResult;
	}

	@Override
	public JSONObject updateChapter(Chapter chapter) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", "1");
		map.put("info", "删除未提交版本章节失败");
		// The default code "1" stays when the chapter is null or its id is -1. If the delete
		// throws, the code is also "1", with a ":1" suffix on the info text.
		if (chapter != null && chapter.getId() != -1) {
			try {
				chapter.delete(App.component.getChapterDao());
				map.put("code", "2000");
				map.put("info", "删除未提交版本章节成功");
			} catch (Exception e) {
				map.put("code", "1");
				map.put("info", "删除未提交版本章节失败：1");
			}
		}
		return new JSONObject(map);
	}

	@Override
	public JSONObject saveChapter(Chapter chapter) {
		return publishChapter(chapter);
	}
}
