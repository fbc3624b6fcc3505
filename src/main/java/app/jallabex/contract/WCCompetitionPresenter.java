/*
 * Competition presenter contract: push quota counts and room settings for a room id, and open a
 * room's page from an Activity.
 */
package app.jallabex.contract;

import android.app.Activity;

import com.app.base.BasePresenter;

public interface WCCompetitionPresenter extends BasePresenter {
    void updateQuota(int roomId, int todayCount, int remainCount, int purchaseRemain, int maxRoomCount);

    void updateRoomConfig(int roomId, int maxUserCount, int minUserCount, int voteSeconds, int roundCount);

    void openRoomPage(Activity activity, int room_id);
}
