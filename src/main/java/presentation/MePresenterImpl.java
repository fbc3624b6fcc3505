/*
 * Drives the Me tab. Each load method fetches one piece over its API on an io thread, delivers it
 * on the main thread to MeView, and adds its subscription to one CompositeDisposable that
 * disposeRequests clears. onViewClicked routes clicks by view id to other screens, web pages and
 * dialogs, some of which first store a flag or start a request. authorInfo, filled by
 * loadAuthorInfo or an event, gates the feedback entry, and config is read once from stored JSON
 * when the presenter is built.
 */
package presentation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.DecorateCenterActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.editinfo.info.InformationActivity;
import com.app.activity.me.calendar.CalendarActivity;
import com.app.activity.me.setting.Setting2Activity;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.floatwindow.FloatWindowPermission;
import com.app.author.jallabex.activity.JallaBexActivity;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.me.activity.CertSelectActivity;
import com.app.main.me.activity.FansTotalActivity;
import com.app.main.me.activity.FollowListActivity;
import com.app.main.me.activity.SwitchAccountActivity;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.JsonUtils;
import com.app.utils.LoginParamBuilder;
import com.app.utils.NetworkUtils2;
import com.app.utils.WindowUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.NickNameDialog;
import com.ixlefen.authorapp.R;

import app.api.MeApi;
import app.api.MessageApi;
import app.api.WritePlanApi;
import app.calendar.DialogUtil;
import contract.MePresenter;
import contract.MeView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Presenter of the v3 Me tab: loads the author's info, fans statistic, operation entries, banners
 * and red points through the app's APIs, and opens the screens behind the tab's entries.
 */
public class MePresenterImpl implements MePresenter {
    /** The stored home config (nickname control, welfare, QQ and invite entries); null when none. */
    public ConfigNewListBean config;
    /** The info tab the view shows (0 nickname, 1 author). */
    public int currentTab;

    /**
     * Used both to start screens and as the context for dialogs and the screen-size reading.
     */
    private final Activity activity;
    private final MeView view;
    private final MeApi userRepo = new MeApi();
    private final MessageApi messageRepo = new MessageApi();
    private final WritePlanApi writePlanRepo = new WritePlanApi();
    /**
     * Every request is added here; once disposeRequests has run, anything added later is disposed
     * at once, so no new request can reach the view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until loadAuthorInfo succeeds or an author event arrives; the feedback entry does
     * nothing while it is null.
     */
    private AuthorInfo authorInfo;

    public MePresenterImpl(Activity activity, MeView view) {
        this.activity = activity;
        this.view = view;
        // The view gets the presenter before config is read, so config is still null during
        // setPresenter.
        this.view.setPresenter(this);
        // Read from the stored JSON once; later changes to the stored value are not seen by this
        // instance.
        config = JsonUtils.getInstance().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), ""), ConfigNewListBean.class);
    }

    public void loadAuthorInfo() {
        // On success the info is kept for feedback, stored as JSON under ME_INFO for the ll_info
        // entry, and shown; a server error becomes a toast.
        disposables.add(userRepo.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    authorInfo = info;
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(info));
                    view.showAuthorInfo(info);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        view.showToast(exception.getMessage());
                    }
                }));
    }

    /** The works' fans total and unit. */
    public void loadStatistics() {
        disposables.add(RetrofitClient.getInstance().getAuthorAccountApi().getFansDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The results go to JSON and back so total and unit can be read as strings,
                    // with optString giving an empty string for a missing key; server errors are
                    // ignored and the view is not called.
                    JSONObject json = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("total", json.optString("total"));
                    map.put("unit", json.optString("unit"));
                    view.showFansStatistic(map);
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                    }
                }));
    }

    public void loadOperationList() {
        // The same call as loadBanners, but with "30" instead of "40"; the diagonal goes as text,
        // so 6.1 is sent as "6.1".
        disposables.add(messageRepo.getMessageBanners("30", WindowUtils.getScreenDiagonalInches(activity) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showOperationItems, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // On a server error the view is still called, with an empty list.
                        view.showOperationItems(new ArrayList<>());
                    }
                }));
    }

    public void loadBanners() {
        disposables.add(messageRepo.getMessageBanners("40", WindowUtils.getScreenDiagonalInches(activity) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showBanners, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        view.showBanners(new ArrayList<>());
                    }
                }));
    }

    /** A stored true flag means the competition dot was already seen. */
    public void checkCompetitionRedPoint() {
        // Defaults to false when nothing is stored, so the dot shows until the up_competition
        // click stores true.
        boolean shown = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.HAS_SHOW_WRITE_COMPETITION_RED_POINT.toString(), false);
        view.setCompetitionRedPointVisible(!shown);
    }

    /** Signed authors see the follow-wechat entry. */
    public void checkFollowWechat() {
        // Only a result of exactly 1 passes true; any other number passes false, and on an error
        // the view is not called.
        disposables.add(RetrofitClient.getInstance().getAuthorAccountApi().getSignedFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HttpResponse<Integer> response) -> view.showFollowWechat(response.getResults() == 1),
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                            }
                        }));
    }

    public void checkWritePlan() {
        // Only asks the view to refresh its dots; nothing is fetched.
        view.refreshRedPoints();
    }

    public void onViewClicked(View v) {
        // Routed by the clicked view's id; an unknown id does nothing.
        switch (v.getId()) {
            case R.id.iv_switch_account:
                activity.startActivity(new Intent(activity, SwitchAccountActivity.class));
                break;
            case R.id.rl_setting:
                activity.startActivity(new Intent(activity, Setting2Activity.class));
                break;
            case R.id.up_calendar:
                activity.startActivity(new Intent(activity, CalendarActivity.class));
                break;
            case R.id.up_competition:
                // The flag is stored and the dot hidden before the permission check, so both
                // happen even if the user declines.
                PreferenceUtils.putPreference("PERSISTENT_DATA",
                        PerManager.Key.HAS_SHOW_WRITE_COMPETITION_RED_POINT.toString(), true);
                view.setCompetitionRedPointVisible(false);
                // As in v2: without leave to draw over other apps the room's floating status never shows.
                if (!FloatWindowPermission.isGranted(App.getAppContext())) {
                    // The positive button only asks FloatWindowManager for the permission; the
                    // competition screen does not open from this dialog.
                    new MaterialDialog.Builder(activity).title("拼字比赛需要在应用设置中开启悬浮窗权限，是否前往开启权限？")
                            .negativeText(R.string.cancel).positiveText("是的")
                            .onPositive((dialog, which) -> FloatWindowManager.getInstance().applyPermission(false)).show();
                } else {
                    activity.startActivity(new Intent(activity, JallaBexActivity.class));
                }
                break;
            case R.id.up_plan:
                // The plan's dot flag is stored before the list loads; refreshRedPoints below runs
                // at once, not after the answer, and the plan opens only on success.
                PreferenceUtils.putPreference("PERSISTENT_DATA",
                        PerManager.Key.HAS_SHOW_WRITE_PLAN_RED_POINT.toString(), true);
                disposables.add(writePlanRepo.getWritePlanList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(view::openWritePlan, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                view.showToast(exception.getMessage());
                            }
                        }));
                view.refreshRedPoints();
                break;
            case R.id.ci_exchange:
                openWeb(HttpTool.Url.INTEGRAL_HTML.toString());
                break;
            case R.id.ci_collect:
                openWeb(HttpTool.Url.MY_FAVORITE.toString());
                break;
            case R.id.ci_feedback:
                // The feedback page signs in as the author, so it waits for the author's info.
                if (authorInfo != null) {
                    // postParams carries the avatar, name and author id as built by
                    // LoginParamBuilder, and canNewPage is false.
                    Intent intent = new Intent(activity, BaseWebViewActivity.class);
                    intent.putExtra("url", "https://support.qq.com/product/PRODUCT_ID");
                    intent.putExtra("title", activity.getResources().getString(R.string.me_feedback));
                    intent.putExtra("postParams", LoginParamBuilder.buildLoginParams(authorInfo.getAvatar(),
                            authorInfo.getAuthorName(), UserInfo.getAuthorid(App.getInstance())));
                    intent.putExtra("canNewPage", false);
                    activity.startActivity(intent);
                }
                break;
            case R.id.ll_cert:
                // The choice screen offers online certification while attempts are left.
                disposables.add(userRepo.fetchTaskStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Only code 2000 opens the choice screen, with the results cast to
                            // Double as the remaining count.
                            if (response.getCode() == 2000) {
                                activity.startActivity(new Intent(activity, CertSelectActivity.class)
                                        .putExtra("CertSelectActivity.LEFT_TIMES", (Double) response.getResults()));
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                            }
                        }));
                break;
            case R.id.ll_info:
                // Passes the author info as the JSON last stored by loadAuthorInfo, or an empty
                // string when none was stored.
                activity.startActivity(new Intent(activity, InformationActivity.class).putExtra("AUTHOR_INFO",
                        (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "")));
                break;
            case R.id.iv_edit_name:
                NickNameDialog nickNameDialog = new NickNameDialog(activity);
                // After a successful name change the author info is loaded again, so the view gets
                // the new name.
                nickNameDialog.setOnSuccessListener(this::loadAuthorInfo);
                nickNameDialog.show();
                break;
            case R.id.iv_scan:
                // Scanning and sharing use the static helpers of
                // com.app.fragment.main.me.MePresenter; scan messages come back as toasts.
                com.app.fragment.main.me.MePresenter.scanQrCode(activity, view::showToast);
                break;
            case R.id.ci_recommend:
                com.app.fragment.main.me.MePresenter.shareApp(activity);
                break;
            case R.id.up_growth:
                // The growth page shows the caring cards, so opening it online clears their red point.
                HasNewCaringCardBean caringCard = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()),
                        App.getComponent().getHasNewCaringCardDao());
                // The caring-card flag is cleared and saved only when online and a record exists;
                // the growth page opens in every case.
                if (NetworkUtils2.isConnected(activity) && caringCard != null) {
                    caringCard.setHasNewCaringCard(false);
                    caringCard.saveOrUpdate(App.getComponent().getHasNewCaringCardDao(), caringCard);
                    view.refreshRedPoints();
                }
                openWeb(HttpTool.Url.ME_GROWTH.toString());
                break;
            case R.id.rl_header:
                activity.startActivity(new Intent(activity, DecorateCenterActivity.class));
                break;
            default:
                break;
        }
    }

    public void openFriendList() {
        Intent intent = new Intent(activity, FollowListActivity.class);
        // The follow list is keyed by the user's ywguid, not by the author id.
        intent.putExtra("GUID", UserInfo.getYwguid(App.getInstance()));
        activity.startActivity(intent);
    }

    public void showStatisticTip(String title, String tip) {
        // Title and tip go in one message, separated by a newline.
        DialogUtil.showTip(activity, title + "\n" + tip);
    }

    public void showWorksFans() {
        activity.startActivity(new Intent(activity, FansTotalActivity.class));
    }

    public void onEventMainThread(EventBusType<Object> event) {
        // Event 196645 must carry an AuthorInfo, which replaces the kept one and is shown; 28674
        // only refreshes the dots, and others are ignored.
        switch (event.getId()) {
            case 196645:
                authorInfo = (AuthorInfo) event.getData();
                view.showAuthorInfo(authorInfo);
                break;
            case 28674:
                view.refreshRedPoints();
                break;
            default:
                break;
        }
    }

    /** Drops the requests still running, so that no answer reaches the view once it is destroyed. */
    public void disposeRequests() {
        disposables.dispose();
    }

    private void openWeb(String url) {
        // Opens the shared web screen with only a url, unlike feedback, which also sends a title
        // and post params.
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
