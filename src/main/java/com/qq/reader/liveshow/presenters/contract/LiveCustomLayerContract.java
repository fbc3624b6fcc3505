/*
 * Declares the two sides of a live room's overlay layer. The view refreshes thumb-ups, charges
 * gifts and danmaku, shows toasts, enables host sharing, reports gift purchases and starts login.
 * The presenter sends admires and checks the balance.
 */
package com.qq.reader.liveshow.presenters.contract;

import androidx.annotation.NonNull;

import com.qq.reader.liveshow.inject.FillDataCallback;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

public interface LiveCustomLayerContract {

    interface LiveCustomLayerView extends LiveUIView{

        void refreshThumbUp();

        void chargeDanmaku(GiftItem item, int num);

        void chargeGift(GiftItem item, int num);

        void showToast(int giftId);

        void showToast(String msg);

        void enableHostShare();

        void giftBuySuccess(int num);

        void doLogin();

    }

    interface LiveCustomLayerPresenter extends IPresenter{
        void admires();

        /**
         * The result comes back through the non-null callback rather than a return value.
         */
        void judgeBalance(int payType, @NonNull FillDataCallback<Integer> callback);
    }
}
