/*
 * Holds the state of the live room being shown in static fields, so the whole process shares one
 * copy through static getters and setters. Room, host, counter, stream link and gift catalogue
 * values stay here until clearAll resets them for the next room, while clearTemp drops only the
 * gift catalogue. Gifts are kept twice, as a SparseArray keyed by GiftItem.mId for lookups and as
 * a List in arrival order, and setGiftItems, clearAll and clearTemp always change both together.
 * Only setMembers and addAdmires take the class lock.
 */
package com.qq.reader.liveshow.model;

import android.util.SparseArray;

import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.ArrayList;
import java.util.List;

public class CurLiveInfo {
    /**
     * Viewer count, written by setMembers under the class lock and set to 0 by clearAll.
     */
    private static int members;
    /**
     * 点赞数
     */
    private static int admires;
    /**
     * 直播的title
     */
    private static String title;
    /**
     * 直播地点纬度
     */
    private static double lat1;
    /**
     * 直播地点经度
     */
    private static double long1;
    /**
     * 直播地点
     */
    private static String address = "";
    /**
     * 直播封面地址
     */
    private static String coverurl = "";
    /**
     * 直播间ID
     */
    private static int roomNum;
    /**
     * 主播id
     */
    private static String hostID;
    /**
     * 主播昵称
     */
    private static String hostName;
    /**
     * 主播头像地址
     */
    private static String hostAvator;
    /**
     * 主播时长
     */
    private static long hostTimeSpan;
    /**
     * 主播收入
     */
    private static long totalIncom;
    /**
     * Plain stored counter with no logic of its own here; clearAll sets it back to 0.
     */
    private static int currentRequestCount;
    private static int indexView;
    /**
     * 直播间状态
     */
    private static int sRoomState;
    /**
     * Kept apart from hostID; both start as null but clearAll sets both to the empty string.
     */
    private static String authorID;

    private static int authorLevel;
    /**
     * Lookup table by GiftItem.mId, always filled and cleared in step with sGiftItemList.
     */
    private static SparseArray<GiftItem> sGiftItems = new SparseArray<>();
    /**
     * The same gifts in the order setGiftItems received them, for callers that need the sequence
     * rather than lookup by id.
     */
    private static List<GiftItem> sGiftItemList = new ArrayList<>();
    private static GiftItem mDanmukuGift; //弹幕礼物
    /**
     * Replaced in place by setRankItems; clearAll leaves it untouched, so rankings outlive a room
     * reset.
     */
    private static List<RankItem> sRankItems = new ArrayList<>();

    /**
     * 显示vip/贵族等级
     */
    private static int showVipLevel = Integer.MAX_VALUE;

    /**
     * Both stream links start as empty strings rather than null, and clearAll restores that.
     */
    private static String hlsLink = "";
    private static String rtmpLink = "";

    /**
     * rtmp 和 livePauser是否本地开启
     */
    private static boolean isLocalStartLive = false;

    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static int getIndexView() {
        return indexView;
    }

    public static void setIndexView(int indexView) {
        CurLiveInfo.indexView = indexView;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static String getAuthorID() {
        return authorID;
    }

    public static void setAuthorID(String authorID) {
        CurLiveInfo.authorID = authorID;
    }

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static int getMembers() {
        return members;
    }

    /**
     * Takes the CurLiveInfo class lock, the same lock addAdmires uses.
     */
    public static synchronized void setMembers(int members) {
        CurLiveInfo.members = members;
    }

    public static int getAdmires() {
        return admires;
    }

    public static void setAdmires(int admires) {
        CurLiveInfo.admires = admires;
    }

    /**
     * Adds a delta instead of replacing: with admires at 10, addAdmires(5) leaves 15, and the
     * class lock keeps two concurrent increments from overwriting each other; setAdmires replaces
     * the value without the lock.
     */
    public static synchronized void addAdmires(int admires) {
        CurLiveInfo.admires += admires;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static double getLat1() {
        return lat1;
    }

    public static void setLat1(double lat1) {
        CurLiveInfo.lat1 = lat1;
    }

    public static double getLong1() {
        return long1;
    }

    public static void setLong1(double long1) {
        CurLiveInfo.long1 = long1;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CurLiveInfo.address = address;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
        // Every room change is logged at error level under tag "MINFO", the tag
        // MySelfInfo.setMyRoomNum also uses.
        SxbLog.e("MINFO", "set currliveinfo room num " + roomNum);
    }

    public static String getCoverurl() {
        return coverurl;
    }

    public static void setCoverurl(String coverurl) {
        CurLiveInfo.coverurl = coverurl;
    }

    public static String getChatRoomId() {
        // The chat room id is just the room number as text: roomNum 1024 gives "1024", and after
        // clearAll it gives "0".
        return "" + roomNum;
    }

    public static long getHostTimeSpan() {
        return hostTimeSpan;
    }

    public static void setHostTimeSpan(long hostTimeSpan) {
        CurLiveInfo.hostTimeSpan = hostTimeSpan;
    }

    public static long getTotalIncom() {
        return totalIncom;
    }

    public static void setTotalIncom(long totalIncom) {
        CurLiveInfo.totalIncom = totalIncom;
    }

    public static SparseArray<GiftItem> getGiftItems() {
        // Returns the shared SparseArray itself, so a change made through it is seen by every
        // other caller.
        return sGiftItems;
    }

    public static GiftItem getGiftItemById(int id) {
        // Gives null when no gift with that id is loaded, including after clearAll or clearTemp.
        return sGiftItems.get(id);
    }

    public static void setGiftItems(List<GiftItem> giftItems) {
        // A null list is ignored and the previous catalogue stays in place.
        if (giftItems == null) {
            return;
        }
        // Both collections are emptied first so a shorter new list leaves no stale gifts behind.
        sGiftItemList.clear();
        sGiftItems.clear();
        for (GiftItem item : giftItems) {
            // With duplicate ids the later item wins in the SparseArray while the list keeps both:
            // items with mId 3 and 3 give one map entry but two list entries.
            sGiftItems.put(item.mId, item);
            sGiftItemList.add(item);
        }
    }

    public static List<GiftItem> getGiftItemList() {
        // Returns the shared list, so callers see later setGiftItems results without asking again.
        return sGiftItemList;
    }

    public static List<RankItem> getRankItems() {
        return sRankItems;
    }

    public static void setRankItems(List<RankItem> rankItems) {
        // Unlike setGiftItems there is no null check, so the caller must pass a list; the existing
        // list object is refilled, so anyone holding it from getRankItems sees the new contents.
        sRankItems.clear();
        sRankItems.addAll(rankItems);
    }

    public static void setRoomState(int state) {
        sRoomState = state;
    }

    public static int getRoomState() {
        return sRoomState;
    }

    public static int getAuthorLevel() {
        return authorLevel;
    }

    public static void setAuthorLevel(int authorLevel) {
        CurLiveInfo.authorLevel = authorLevel;
    }

    public static int getShowVipLevel() {
        return showVipLevel;
    }

    /**
     * Defaults to Integer.MAX_VALUE, which clearAll restores.
     */
    public static void setShowVipLevel(int showVipLevel) {
        CurLiveInfo.showVipLevel = showVipLevel;
    }

    public static void setHlsLink(String hlsLink) {
        CurLiveInfo.hlsLink = hlsLink;
    }

    public static String getHlsLink() {
        return hlsLink;
    }

    public static void setRtmpLink(String rtmpLink) {
        CurLiveInfo.rtmpLink = rtmpLink;
    }

    public static String getRtmpLink() {
        return rtmpLink;
    }

    public static void setIsLocalStartLive(boolean localStartLive) {
        isLocalStartLive = localStartLive;
    }

    public static boolean isLocalStartLive() {
        return isLocalStartLive;
    }

    /**
     * Not touched by clearAll, so the caller sets it again for each room.
     */
    private static boolean endByHost = false;

    public static void setEndByHost(boolean endByHost) {
        CurLiveInfo.endByHost = endByHost;
    }

    public static boolean isEndByHost() {
        return endByHost;
    }

    public static GiftItem getDanmukuGift() {
        return mDanmukuGift;
    }

    /**
     * clearAll sets the danmaku gift back to null, so getDanmukuGift may return null.
     */
    public static void setmDanmukuGift(GiftItem danmukuGift) {
        CurLiveInfo.mDanmukuGift = danmukuGift;
    }

    /**
     * Resets room state for a new room: strings become empty rather than their starting null,
     * numbers become 0, gift collections are emptied and showVipLevel returns to
     * Integer.MAX_VALUE. Rank items, authorLevel and endByHost are left as they were.
     */
    public static void clearAll() {
        members = 0;
        admires = 0;
        title = "";
        lat1 = 0;
        long1 = 0;
        address = "";
        coverurl = "";
        roomNum = 0;
        hostID = "";
        hostName = "";
        hostAvator = "";
        hostTimeSpan = 0;
        totalIncom = 0;
        currentRequestCount = 0;
        indexView = 0;
        sRoomState = 0;
        authorID = "";
        sGiftItemList.clear();
        sGiftItems.clear();
        rtmpLink = "";
        hlsLink = "";
        isLocalStartLive = false;
        mDanmukuGift = null;
        showVipLevel = Integer.MAX_VALUE;
    }

    public static void clearTemp() {
        // Drops only the gift catalogue and keeps every other room value, unlike clearAll.
        sGiftItemList.clear();
        sGiftItems.clear();
    }
}
