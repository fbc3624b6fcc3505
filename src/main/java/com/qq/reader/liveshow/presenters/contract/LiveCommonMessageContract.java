/*
 * Pairs a view and a presenter contract for a live room's common message stream. The presenter
 * opens the stream, returning a list of message entities, and closes it. It also takes pooled
 * entries for the VIP-entry and danmaku channels and requests history assist messages. The view is
 * told about new, danmaku and VIP-entry messages and history assist results, and reports how many
 * danmaku and VIP-entry items it can hold.
 */
package com.qq.reader.liveshow.presenters.contract;

import androidx.annotation.Nullable;

import com.qq.reader.liveshow.model.AssistMsg;
import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

import java.util.ArrayList;
import java.util.List;

public interface LiveCommonMessageContract {

    interface LiveCommonMessageView extends LiveUIView {

        void onNewMessage();

        void onShowInputDialog();

        void refreshText(CommonMessageEntity danmakuMsg);

        void vipEnter(CommonMessageEntity vipEnterMsg);

        void receiveDanmaku(CommonMessageEntity danmakuMsg);

        /**
         * The list may be null, as the annotation allows, so implementations must handle a null
         * list.
         */
        void onHistoryAssistMsgBack(@Nullable List<AssistMsg> assists);

        int getMaxDanmakuCount();

        int getMaxVipEnterCount();
    }

    interface LiveCommonMessagePresenter extends IPresenter {

        ArrayList<CommonMessageEntity> open();

        void close();

        void openVipEnterChannel(MessagePool.IMessagePoolEntity vipEnter);

        void openDanmakuChannel(MessagePool.IMessagePoolEntity danmakuEntity);

        void getHistoryAssistMsg();
    }
}
