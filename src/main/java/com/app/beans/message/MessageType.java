/*
 * Holds one message entry as a flat bag of fields, mostly strings. The fields are filled through
 * the setters or by Gson from a JSON object whose keys match the field names, with qty and from
 * remapped by annotation. Nothing here computes or validates, and each getter returns the field as
 * last stored. A nested list of MessageTypeArray items can hang off datalist, and the one-argument
 * constructor presets only temptype.
 */
package com.app.beans.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 消息type类
 */
public class MessageType implements Serializable  {

	/**
	 * Reads -1 until setId runs or parsed JSON supplies an id, so an unset bean does not look like
	 * one with id 0.
	 */
	private  int id=-1;
	/**
	 * IDX is a long kept apart from the int id; the two are stored and read independently.
	 */
	private  long IDX;

	/**
	 * Gson fills this from the JSON key qty, so the quantity arrives as text here; getQty does not
	 * read this field.
	 */
	@SerializedName("qty")
	private  String qty_str;
	/**
	 * Only setQty writes this, so after JSON parsing alone getQty returns 0 unless the payload
	 * carries a key named qty_int. No code here converts qty_str into this field.
	 */
	private  int qty_int;
	private  String date;
	private  String title;
	private  String type;
	/**
	 * Same split as qty: the JSON key from lands in this string, while getFrom reads from_int.
	 */
	@SerializedName("from")
	private  String from_str;
	/**
	 * Written only by setFrom or a JSON key named from_int; a plain from key leaves it at 0.
	 */
	private int from_int;
	private  String content;
	private String unit;
	private String nickname;
	private String userid;
	private String messid;	
	private String formattime;
	private String showdesc;
	private String headurl;
	private String temptype;
	private String createtime;	
	private String iconimg="";//书籍封面
	/**
	 * Fields given an empty-string start, like this one and the others declared with = "", return
	 * "" instead of null when never assigned; the remaining String fields start out null.
	 */
	private String ruleType="";
	private String dataId;
	private String dataName;
	/**
	 * Parsed form of a nested array; dataListString sits alongside as a separate string, and
	 * nothing here keeps the two in step.
	 */
	private List<MessageTypeArray> datalist;
	private String liveMsgId;
	private String authorId;
	private String action;
	private String acttext;
	private String avatar1="";
	private String avatar2="";
	private String liveContent="";
	private String pic = "";
	private String commentId = "";
	private String comment = "";
	private String parentComment = "";
	private String operate = "";
	private String userAction = "";
	private String price = "";
	private String questionId = "";	// 作者问题 Id
	private String rightid = "";
	private String rightText = "";
	private String contentLine = "";
	private String quoteLine = "";
	private String parentCommentId = "";

	private String bid;
	private String booktitle;

	private String status = "";	// 提问状态
	private String askqq = "";	// 是否允许公布QQ
	private String showclick = "";
	private String dataListString;
	private String statusText = "";	// 提问状态描述
	
	public String getAction() {
		return action;
	}
	public String getActtext() {
		return acttext;
	}
	public String getAskqq() {
		return askqq;
	}
	public String getAuthorId() {
		return authorId;
	}
	public String getAvatar1() {
		return avatar1;
	}
	public String getAvatar2() {
		return avatar2;
	}
	public String getBid() {
		return bid;
	}
	public String getBooktitle() {
		return booktitle;
	}
	public String getComment() {
		return comment;
	}
	public String getCommentId() {
		return commentId;
	}
	public String getContent() {
		return content;
	}
	public String getContentLine() {
		return contentLine;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getDataId() {
		return dataId;
	}
	public String getDataListString() {
		return dataListString;
	}
	public String getDataName() {
		return dataName;
	}
	public List<MessageTypeArray> getDatalist() {
		return datalist;
	}
	public String getDate() {
		return date;
	}
	public String getFormattime() {
		return formattime;
	}
	/**
	 * Returns the int field, not the JSON from value held in from_str.
	 */
	public int getFrom() {
		return from_int;
	}
	public String getFrom_str() {
		return from_str;
	}
	public String getHeadurl() {
		return headurl;
	}
	public long getIDX() {
		return IDX;
	}
	public String getIconimg() {
		return iconimg;
	}
	public int getId() {
		return id;
	}
	public String getLiveContent() {
		return liveContent;
	}
	public String getLiveMsgId() {
		return liveMsgId;
	}
	public String getMessid() {
		return messid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getOperate() {
		return operate;
	}
	public String getParentComment() {
		return parentComment;
	}
	public String getParentCommentId() {
		return parentCommentId;
	}
	public String getPic() {
		return pic;
	}
	public String getPrice() {
		return price;
	}
	/**
	 * Returns the int field, not the JSON qty value held in qty_str.
	 */
	public int getQty() {
		return qty_int;
	}
	public String getQty_str() {
		return qty_str;
	}
	public String getQuestionId() {
		return questionId;
	}
	public String getQuoteLine() {
		return quoteLine;
	}
	public String getRightText() {
		return rightText;
	}
	public String getRightid() {
		return rightid;
	}
	public String getRuleType() {
		return ruleType;
	}
	public String getShowclick() {
		return showclick;
	}
	public String getShowdesc() {
		return showdesc;
	}
	public String getStatus() {
		return status;
	}
	public String getStatusText() {
		return statusText;
	}
	public String getTemptype() {
		return temptype;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getUnit() {
		return unit;
	}
	public String getUserAction() {
		return userAction;
	}
	public String getUserid() {
		return userid;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setActtext(String acttext) {
		this.acttext = acttext;
	}
	public void setAskqq(String askqq) {
		this.askqq = askqq;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public void setAvatar1(String avatar1) {
		this.avatar1 = avatar1;
	}
	public void setAvatar2(String avatar2) {
		this.avatar2 = avatar2;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContentLine(String contentLine) {
		this.contentLine = contentLine;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public void setDataListString(String dataListString) {
		this.dataListString = dataListString;
	}
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	public void setDatalist(List<MessageTypeArray> datalist) {
		this.datalist = datalist;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setFormattime(String formattime) {
		this.formattime = formattime;
	}
	/**
	 * Writes from_int only; from_str is untouched, so the two can disagree.
	 */
	public void setFrom(int from_int) {
		this.from_int = from_int;
	}
	public void setFrom_str(String from_str) {
		this.from_str = from_str;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment writes the field
	 * IDX.
	 */
	public void setIDX(long iDX) {
		IDX = iDX;
	}
	public void setIconimg(String iconimg) {
		this.iconimg = iconimg;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLiveContent(String liveContent) {
		this.liveContent = liveContent;
	}
	public void setLiveMsgId(String liveMsgId) {
		this.liveMsgId = liveMsgId;
	}
	public void setMessid(String messid) {
		this.messid = messid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public void setParentComment(String parentComment) {
		this.parentComment = parentComment;
	}
	public void setParentCommentId(String parentCommentId) {
		this.parentCommentId = parentCommentId;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Writes qty_int only; qty_str keeps whatever it held.
	 */
	public void setQty(int qty_int) {
		this.qty_int = qty_int;
	}

	public void setQty_str(String qty_str) {
		this.qty_str = qty_str;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setQuoteLine(String quoteLine) {
		this.quoteLine = quoteLine;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public void setRightid(String rightid) {
		this.rightid = rightid;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public void setShowclick(String showclick) {
		this.showclick = showclick;
	}

	public void setShowdesc(String showdesc) {
		this.showdesc = showdesc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setTemptype(String temptype) {
		this.temptype = temptype;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Gson can build instances through this no-argument constructor, so the field initialisers
	 * take effect before JSON values are copied in. These initialisers are -1 for id and "" for
	 * the string defaults.
	 */
	public MessageType(){
				
	}
	
	/**
	 * Sets temptype only; every other field keeps its initial value.
	 */
	public MessageType(String temptype) {
		this.temptype = temptype;	
	}
}
