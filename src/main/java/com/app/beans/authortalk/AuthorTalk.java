/*
 * Models one author post (a "talk") that is shown in the app and cached locally with ORMLite. Only
 * id, guid, databaseId, jsonString and createTimeStamp map to columns; the other fields are kept
 * inside jsonString, which Gson builds from the whole object. Callers run prepareForDataBase
 * before saving. convertFromJson rebuilds the object from a stored row's JSON. The five-argument
 * constructor builds a new local post from typed text, picked photos and an activity link.
 */
package com.app.beans.authortalk;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.utils.DateUtils;
import com.app.utils.StringUtils;
import com.google.gson.Gson;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "AuthorTalk")
public class AuthorTalk implements Serializable {

    /**
     * The id and guid pair must be unique across rows, and the string key databaseId is built from
     * the same pair.
     */
    @DatabaseField(columnName = "talkId", uniqueCombo = true)
    private long        id;
    @DatabaseField(columnName = "guid", uniqueCombo = true)
    private long        guid;
    /**
     * The fields from here to contentBlock have no column, so they are kept only through
     * jsonString.
     */
    private String      nickname;
    private String      avatar;
    private String      createTime;
    private long        likeCount;
    private long        commentCount;
    private int         delFlag;
    private int         isLiked;
    private ContentBlock contentBlock;

    @DatabaseField(columnName = "databaseId", id = true)
    private String  databaseId;
    @DatabaseField(columnName = "jsonString")
    private String  jsonString;
    @DatabaseField(columnName = "createTimeStamp")
    private long    createTimeStamp;
    /**
     * Starts true for every new object, including ones Gson builds through the no-arg constructor
     * when the JSON lacks this field.
     */
    private boolean isLatestInDay = true;


    public AuthorTalk() {
    }

    public AuthorTalk(long id, String inputText, List<File> mPhotoList, AuthorTalkActivity activity) {
        this.id = id;
        // The current user's id is parsed as a number, so a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        this.guid = Long.valueOf(UserInfo.getYwguid(App.getInstance()));
        ContentBlock contentBlock = new ContentBlock();
        contentBlock.setLiveText(inputText);
        ContentBlock.Act act = new ContentBlock.Act(activity.getActTitle(),
                activity.getActUrl(), activity.getActIcon());
        contentBlock.setAct(act);
        // The image fields stay unset for a null or empty photo list. Otherwise each file adds its
        // absolute path, so three photos give three paths and imgCount 3.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            List<String> imgList = new ArrayList<>();
            for (File image : mPhotoList) {
                imgList.add(image.getAbsolutePath());
            }
            contentBlock.setImgs(imgList);
            contentBlock.setImgCount(mPhotoList.size());
        }
        this.contentBlock = contentBlock;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public long getGuid() {
        return guid;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        // A negative count is ignored and the old value kept, so setting 0 - 1 = -1 leaves the
        // count at 0.
        if (likeCount < 0) {
            return;
        }
        this.likeCount = likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        // Uses the same guard as likeCount: a negative value leaves the count unchanged.
        if (commentCount < 0) {
            return;
        }
        this.commentCount = commentCount;
    }

    public ContentBlock getContentBlock() {
        return contentBlock;
    }

    public void setContentBlock(ContentBlock contentBlock) {
        this.contentBlock = contentBlock;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isLatestInDay() {
        return isLatestInDay;
    }

    public void setIsLatestInDay(boolean latestInDay) {
        isLatestInDay = latestInDay;
    }

    public boolean isSameDay(AuthorTalk otherTalk){
        // A null or empty time on either post counts as not the same day.
        if (StringUtils.isEmpty(otherTalk.getCreateTime()) || StringUtils.isEmpty(getCreateTime())) return false;
        // The day is the text before the first space, so two times with the same prefix match
        // whatever their time parts are.
        String otherDate = otherTalk.getCreateTime().split(" ")[0];
        String date = this.getCreateTime().split(" ")[0];
        if (date.equals(otherDate)) {
            return true;
        } else {
            return false;
        }
    }

    public void prepareForDataBase(){
        // Order matters: the key and timestamp are set first, so the JSON made last already holds
        // them.
        generateDBId();
        setCreateTimeStamp(DateUtils.toTimeStamp(getCreateTime()));
        generateJsonString();
    }

    public void generateDBId() {
        // The decimal digits are joined with an underscore, e.g. id 12 and guid 345 give "12_345".
        this.databaseId = "" + id + "_" + guid;
    }

    public void generateJsonString() {
        Gson gson = new Gson();
        // Gson writes every non-transient field, including whatever jsonString held before this
        // call.
        this.setJsonString(gson.toJson(this));
    }

    public static AuthorTalk convertFromJson(String jsonString) {
        Gson gson = new Gson();
        // Fields missing from the JSON keep their defaults.
        return gson.fromJson(jsonString, AuthorTalk.class);
    }
}
