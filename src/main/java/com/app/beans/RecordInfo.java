/*
 * Holds a titled record whose four counts are kept as strings, and builds a list of these records
 * from a JSON response. getRecordInfo walks the "result" array, reading the title and three counts
 * from each element and newTake from a nested "takelog" object. Each count is normalised to "0"
 * when it is the text "null" or negative.
 */
package com.app.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordInfo {
	public static final String TAG = RecordInfo.class.getSimpleName();

	private String title;
	private String monthDayNum;// 全勤天数
	private String awardDayNum;
	private String commentDayNum;// 天赞-评论天数
	private String newTake;// 报名新人砖

	public RecordInfo() {
		super();
	}

	public RecordInfo(String title, String monthDayNum, String awardDayNum,
			String commentDayNum, String newTake) {
		super();
		this.title = title;
		this.monthDayNum = monthDayNum;
		this.awardDayNum = awardDayNum;
		this.commentDayNum = commentDayNum;
		this.newTake = newTake;
	}

	public String getNewTake() {
		return newTake;
	}

	public void setNewTake(String newTake) {
		this.newTake = newTake;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMonthDayNum() {
		return monthDayNum;
	}

	public void setMonthDayNum(String monthDayNum) {
		this.monthDayNum = monthDayNum;
	}

	public String getAwardDayNum() {
		return awardDayNum;
	}

	public void setAwardDayNum(String awardDayNum) {
		this.awardDayNum = awardDayNum;
	}

	public String getCommentDayNum() {
		return commentDayNum;
	}

	public void setCommentDayNum(String commentDayNum) {
		this.commentDayNum = commentDayNum;
	}

	@Override
	public String toString() {
		return "RecordInfo [title=" + title + ", monthDayNum=" + monthDayNum
				+ ", awardDayNum=" + awardDayNum + ", commentDayNum="
				+ commentDayNum + ", newTake=" + newTake + "]";
	}

	/**
	 * Parses records in array order and stops at the first element that fails, returning the
	 * records completed up to that point.
	 */
	public static List<RecordInfo> getRecordInfo(String json) {
		// The returned list is never null; it is empty if the top-level object or the "result"
		// array cannot be read.
		List<RecordInfo> list = new ArrayList<RecordInfo>();
		RecordInfo info = null;
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("result");
			JSONObject jsonObject = null;
			for (int i = 0; i < array.length(); i++) {
				info = new RecordInfo();
				jsonObject = array.getJSONObject(i);
				info.setTitle(jsonObject.getString("title"));

				// org.json's getString renders a JSON null as the text "null", so that literal is
				// matched; a missing key throws JSONException instead.
				if ("null".equals(jsonObject.getString("awardDayNum"))) {
					info.setAwardDayNum("0");
				} else {
					// Negative counts become "0", so "-2" turns into "0" while "15" is kept as
					// "15". Non-integer text such as "1.5" throws NumberFormatException.
					if (Long.parseLong(jsonObject.getString("awardDayNum")) < 0) {
						info.setAwardDayNum("0");
					} else {
						info.setAwardDayNum(jsonObject
								.getString("awardDayNum"));
					}
				}

				if ("null".equals(jsonObject.getString("commentDayNum"))) {
					info.setCommentDayNum("0");
				} else {
					if (Long.parseLong(jsonObject.getString("commentDayNum")) < 0) {
						info.setCommentDayNum("0");
					} else {
						info.setCommentDayNum(jsonObject
								.getString("commentDayNum"));
					}
				}

				if ("null".equals(jsonObject.getString("monthDayNum"))) {
					info.setMonthDayNum("0");
				} else {
					if (Long.parseLong(jsonObject.getString("monthDayNum")) < 0) {
						info.setMonthDayNum("0");
					} else {
						info.setMonthDayNum(jsonObject.getString("monthDayNum"));
					}
				}

				// newTake comes from the nested "takelog" object, and an element without that
				// object throws JSONException.
				if ("null".equals(jsonObject.getJSONObject("takelog")
						.getString("newTake"))) {
					info.setNewTake("0");
				} else {
					if (Long.parseLong(jsonObject.getJSONObject("takelog")
							.getString("newTake")) < 0) {
						info.setNewTake("0");
					} else {
						info.setNewTake(jsonObject.getJSONObject("takelog")
								.getString("newTake"));
					}
				}

				// A record is added only after all four counts are read, so an element that fails
				// partway through is left out.
				list.add(info);
			}
		} catch (JSONException e) {
			// malformed data: return the records parsed so far
		} catch (NumberFormatException e) {
			// non-numeric count: return the records parsed so far
		}
		return list;
	}

}
