/*
 * Declares what the me screen must display for its MeEventListener presenter: author details,
 * growth, real-name and avatar refreshes, the sign-in flag, the write plan, certification stats,
 * banners and short messages.
 */
package com.app.fragment.main.me;

import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BaseView;
import com.app.beans.me.AuthorInfo;
import com.app.beans.message.MessageBanner;

import java.util.HashMap;
import java.util.List;

public interface MeView extends BaseView<MeEventListener> {
    //展示作者信息
    void updateAuthorInfo(AuthorInfo authorInfo);

    //刷新成长信息
    void refreshGrowthInfo();

    //更新是否设置过签到提醒
    void setSignedFlag(boolean isSet);

    //刷新个人实名信息
    void refreshRealNameInfo(AuthorInfo authorInfo);

    void refreshAvatar(AuthorInfo authorInfo);

    //重新加载首页数据
    void reloadHomeData();

    //展示写作计划
    void showWritePlan(WritePlanListBean writePlanListBean);

    //展示认证统计
    void showCertStats(HashMap<String, String> stats);

    /**
     * MePresenter passes an empty list, not null, when the banner request fails with a server
     * error.
     */
    void showHomeBanners(List<MessageBanner> bannerList);

    void showFooterBanners(List<MessageBanner> bannerList);

    //提示信息
    void showMessage(String message);
}
