/*
 * Holds one intermediate page's id, text, media and image fields, the owning cbid and ccid, an
 * optional reward object, and vote and activity ids. Each method reads or writes one field; the
 * data field takes a MidPageBean.ListBean from another package rather than the ListBean nested
 * here.
 */
package com.app.beans.write;

import com.app.beans.midpage.MidPageBean;
import java.io.Serializable;

public class IntermediatePageBean implements Serializable {
    private String imgOriginUrl;
    private String id;
    private int mediaType;
    private String mediaId;
    private String text;
    private String cbid;
    /**
     * imgHeight and imgWidth are 0 when unset, so any integer division by either needs a zero
     * check to avoid ArithmeticException.
     */
    private int imgHeight;
    private int imgWidth;
    /**
     * A boxed Integer, unlike the int fields, so it can be null; unboxing a null getInteraction()
     * into an int throws NullPointerException.
     */
    private Integer interaction;
    private int syncLiveMsg;
    private String ccid;
    /**
     * Serialized together with this bean, so its type must be Serializable whenever the field is
     * set.
     */
    private BraveLinReward braveLinReward;
    private String voteId;
    /**
     * A long, unlike the String ids beside it, and 0 when unset.
     */
    private long activityId;
    private MidPageBean.ListBean data;

    public String getImgOriginUrl() {
        return imgOriginUrl;
    }

    public void setImgOriginUrl(String imgOriginUrl) {
        this.imgOriginUrl = imgOriginUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCbid() {
        return cbid;
    }

    public void setCbid(String cbid) {
        this.cbid = cbid;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public Integer getInteraction() {
        return interaction;
    }

    public void setInteraction(Integer interaction) {
        this.interaction = interaction;
    }

    public void setSyncLiveMsg(int syncLiveMsg) {
        this.syncLiveMsg = syncLiveMsg;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public BraveLinReward getBraveLinReward() {
        return braveLinReward;
    }

    public void setBraveLinReward(BraveLinReward braveLinReward) {
        this.braveLinReward = braveLinReward;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setData(MidPageBean.ListBean data) {
        this.data = data;
    }

    /**
     * Declares no fields, so an instance carries nothing beyond its type.
     */
    public static class ListBean implements Serializable {
    }
}
