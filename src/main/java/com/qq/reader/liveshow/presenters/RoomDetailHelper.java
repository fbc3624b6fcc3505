/*
 * Fetches one room's details over HTTP and, on a valid reply, copies them into the static
 * CurLiveInfo before notifying the RoomDetailView. getRoomDetail attaches the common header from
 * IMoa when one is injected. It passes an anonymous RequestListener<RoomDetail>, whose callbacks
 * arrive on the main thread. Failed, error and rejected replies all report null to the view. A
 * success also pulls the danmaku gift out of the gift list and starts loading gift images into
 * GlobalCache. onDestroy clears the view and context, and the callbacks check the view before each
 * use.
 */
package com.qq.reader.liveshow.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.IMoa;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.GlobalCache;
import com.qq.reader.liveshow.model.RoomDetail;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.viewinface.RoomDetailView;
import com.qq.reader.liveshow.utils.CenterImageSpan;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 主要完成礼物数据更新、主播信息更新，信息封装为JavaBean传递回调用者
 */
public class RoomDetailHelper implements IPresenter {
    public static final String TAG = "RoomDetailHelper";
    private Context mContext;
    private RoomDetailView mRoomDetailView;


    public RoomDetailHelper(RoomDetailView view, Context context) {
        this.mRoomDetailView = view;
        mContext = context;
    }

    public void getRoomDetail(int roomID) {
        try {
            // header stays null when no IMoa is injected, and getAsync then receives null.
            Map header = null;
            IMoa moa = QavsdkInitializer.getInitalizer().getIMoa();
            if(moa !=null){
                header = moa.getCommonRequestHeader();
            }
            // This anonymous subclass is what lets RequestListener resolve RoomDetail as its parse
            // type.
            OKhttpHelper.getInstance().getAsync(ServerUrl.getRoomInfoUrl(roomID), new RequestListener<RoomDetail>() {
                @Override
                public void onFailure(Exception err) {
                    if (mRoomDetailView != null) {
                        mRoomDetailView.onRoomDetailUpdate(null);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (mRoomDetailView != null) {
                        mRoomDetailView.onRoomDetailUpdate(null);
                    }
                }

                @Override
                public void onSuccess(int httpCode, @Nullable RoomDetail roomResult) {
                    handleRoomDetail(httpCode, roomResult);
                }

                public void handleRoomDetail(int httpCode, @Nullable RoomDetail roomList) {
                    try {
                        // A reply is accepted only for HTTP 200, a parsed body and an mCode of 0.
                        // Anything else, a null view, or an exception thrown below falls through
                        // to the null update at the end.
                        if (httpCode == 200 && roomList != null && roomList.mCode == 0) {
                            if (mRoomDetailView != null) {
                                GiftItem mDanmukuGift = null;
                                // The loop scans the whole list, so the last gift with mType 0
                                // wins; for example, types [1, 0, 2] pick the middle item, and
                                // after removal the list holds [1, 2]. A null gift list throws
                                // here and ends in the null update.
                                for (int i = 0; i < roomList.gift.size(); i++) {
                                    if (roomList.gift.get(i).mType == 0) {
                                        mDanmukuGift = roomList.gift.get(i);
                                    }
                                }
                                if (mDanmukuGift != null) {
                                    roomList.gift.remove(mDanmukuGift);
                                    CurLiveInfo.setmDanmukuGift(mDanmukuGift);
                                }
                                // Because the danmaku gift is removed first, it stays out of both
                                // the stored gift list and the image preload.
                                CurLiveInfo.setGiftItems(roomList.gift);
                                //预加载礼物图片
                                preLoadGiftDrawable(roomList.gift);
                                CurLiveInfo.setRankItems(roomList.rank);

                                // Without roomInfo, the room fields of CurLiveInfo keep their
                                // earlier values, yet the view still gets the detail.
                                if (roomList.roomInfo != null) {
                                    CurLiveInfo.setRoomNum(roomList.roomInfo.mRoomId);
                                    CurLiveInfo.setHostID(roomList.roomInfo.mHostUid);
                                    CurLiveInfo.setTitle(roomList.roomInfo.mTitle);
                                    CurLiveInfo.setCoverurl(roomList.roomInfo.mCover);
                                    if (!TextUtils.isEmpty(roomList.roomInfo.mHostAvatar)) {
                                        CurLiveInfo.setHostAvator(roomList.roomInfo.mHostAvatar);
                                    } else {
                                        // An empty avatar URL is replaced by the injected default
                                        // host icon URL.
                                        CurLiveInfo.setHostAvator(QavsdkInitializer.getInitalizer().getInjectConfig().getHostDefaultIconUrl());
                                    }
                                    CurLiveInfo.setHostName(roomList.roomInfo.mHostUserName);
                                    CurLiveInfo.setAdmires(roomList.roomInfo.mAdmireCount);
                                    CurLiveInfo.setMembers(roomList.roomInfo.mTotalWatchCount);
                                    CurLiveInfo.setHostTimeSpan(roomList.roomInfo.mTimeSpan);
                                    CurLiveInfo.setRoomState(roomList.roomInfo.mState);
                                    CurLiveInfo.setAuthorID(roomList.roomInfo.mAuthorId);
                                    CurLiveInfo.setShowVipLevel(roomList.roomInfo.showVipLevel);
                                    CurLiveInfo.setAuthorLevel(roomList.roomInfo.authorLevel);
                                    CurLiveInfo.setRtmpLink(roomList.roomInfo.mRtmpLink);
                                    CurLiveInfo.setHlsLink(roomList.roomInfo.mHlsLink);
                                }
                                // Returning here skips the trailing null update for this success.
                                mRoomDetailView.onRoomDetailUpdate(roomList);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        SxbLog.e(TAG, e.getMessage());
                    }
                    if (mRoomDetailView != null) {
                        mRoomDetailView.onRoomDetailUpdate(null);
                    }
                }
            }, header);

        } catch (IOException e) {
            // If getAsync throws, the view is not notified at all.
            e.printStackTrace();
        }
    }

    /**
     * 礼物图片预加载为CenterImageSpan缓存到内存中
     *
     * @param gifts
     */
    private void preLoadGiftDrawable(final List<GiftItem> gifts) {
        // A null list skips the loop. Each image is centre-cropped to a square sized by the
        // chat_list_gift_height dimension, and the cache may fill after this method returns.
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            // index is copied into a final local so the callback can read the same gift later.
            final int index = i;
            Glide.with(mContext)
                    .asBitmap()
                    .load(gifts.get(i).mImgUrl)
                    .apply(new RequestOptions().centerCrop()
                            .override(mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height)
                                    , mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            SxbLog.i("gift", gifts.get(index).mImgUrl);
                            if (resource != null) {
                                CenterImageSpan span = new CenterImageSpan(mContext, resource);
                                // Spans are keyed by gift mId, so a later load for the same id
                                // replaces the earlier span. mContext is read when the load
                                // completes, not when it starts.
                                GlobalCache.getImageSpanCache().put(gifts.get(index).mId, span);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Pending request callbacks check mRoomDetailView for null, so after this they skip view
        // updates.
        mRoomDetailView = null;
        mContext = null;
    }
}
