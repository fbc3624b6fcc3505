/*
 * Splits gift display between a view and a presenter. The view plays multi-click and whole-screen
 * gift messages and reports an enabled channel count for each kind. The presenter is handed pooled
 * gift messages through a release method per channel kind.
 */
package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

public interface LiveGiftContract {

    interface LiveGiftView extends LiveUIView {

        void receiveMultiClickGift(GiftMessageEntity giftMessageEntity);

        void receiveWholeScreenGift(GiftMessageEntity giftMessageEntity);

        int getMultiGiftChannelEnableCount();

        int getBigGiftChannelEnableCount();

        void  presetBigGift();


    }

    interface LiveGiftPresenter extends IPresenter {

        void releaseMultiChannel(MessagePool.IMessagePoolEntity multiGiftMsg);

        void releaseBigGiftChannel(MessagePool.IMessagePoolEntity wholeScreenGiftMsg);

    }

}
