/*
 * Defines view calls for showing host info, admires, members, rank, gift counts and live time,
 * plus a network check; the presenter side adds nothing to the base presenter.
 */
package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * 负责主播信息的展示
 */
public interface LiveHostContract {

	interface LiveHostView extends LiveUIView {
		void changeHostHead(boolean mostView);

		void updateHostInfo();

		void updateAdmires();

		void updateMembers();

		void updateRankItem();

		void updateGiftCounts();

		void updateLiveTime(String timeStr);

		boolean isNetAvailable();
	}

	interface LiveHostPresenter extends IPresenter {

	}

}
