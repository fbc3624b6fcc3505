package jp.wasabeef.richeditor.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.util.StringExtention;
import jp.wasabeef.richeditor.util.StringUtil;

public abstract class SchemeHandler {
    private static final String TAG = "SchemeHandler";
    /**
     * Time in milliseconds of the last call that handleScheme reported as handled; it starts at 0,
     * so the first scheme is far outside the one-second window.
     */
    private long mLastHandledTime = 0;
    /**
     * String of that last handled call, which shouldBlockScheme compares with the incoming one.
     */
    private String mLastHandledScheme;
    /**
     * 同一个Scheme在多长时间内不被重复执行
     */
    private static final int ANTI_TREMBLE_INTERVAL = 1000;
    /**
     * Context given at construction; handlePackageIsInstall uses it to reach the package manager,
     * and getContext exposes it to subclasses.
     */
    protected Context mContext;
    /**
     * Sentinel -1 meaning that no sign id matched; it is also the preReqFrom that the one-argument
     * handleScheme passes on.
     */
    protected static final int UNDEFINE_TYPE = -1;

    /**
     * Query keys read by the handle methods. Several names share one key: BOOK_ID and
     * BOOK_INVENTORY_ID both read "bId", MSG and HOME_IS_MSG both read "msg", and SUCCESS and
     * HOME_IS_SUC both read "b". One parameter therefore feeds every handler that uses either
     * name.
     */
    public static final String SCHEME_KEY_DESCRIPTION = "desc";
    public static final String SCHEME_KEY_BOOK_ID = "bId";
    public static final String SCHEME_KEY_USER_ID = "uId";
    public static final String SCHEME_KEY_IMAGE_URL = "imgurl";
    public static final String SCHEME_KEY_URL = "url";
    public static final String SCHEME_KEY_USERINFO = "userinfo";
    public static final String SCHEME_KEY_TITLE = "title";
    public static final String SCHEME_KEY_TAB = "tab";
    public static final String SCHEME_KEY_TO = "to";
    public static final String SCHEME_KEY_HOME_SUB_TAB = "subtab";
    public static final String SCHEME_KEY_CP_NAME = "cpName";
    public static final String SCHEME_KEY_PROMOTE_ID = "promoteId";
    public static final String SCHEME_KEY_REVIEW_ID = "reviewId";
    public static final String SCHEME_KEY_COMMENT_ID = "commentId";
    public static final String SCHEME_KEY_IS_LIKE = "isLike";
    public static final String SCHEME_KEY_IS_FROM_WEEKLY = "isFromWeekly";
    public static final String SCHEME_KEY_DOCOMMENT = "doComment";
    public static final String SCHEME_KEY_BOOK_INVENTORY_ID = "bId";
    public static final String SCHEME_KEY_WX_SCAN = "wxScan";
    public static final String SCHEME_KEY_GIFT_ID = "giftId";
    public static final String SCHEME_KEY_SEARCH_KEY = "key";
    public static final String SCHEME_KEY_ACCOUNT_SELECTCELL = "selectCell";
    public static final String SCHEME_KEY_SCHEME_SOURCE = "s";
    public static final String SCHEME_KEY_MSG = "msg";
    public static final String SCHEME_KEY_HOME_IS_MSG = "msg";
    public static final String SCHEME_KEY_HOME_IS_SUC = "b";
    public static final String SCHEME_KEY_SUCCESS = "b";
    public static final String SCHEME_KEY_TOPIC = "topic";
    public static final String SCHEME_KEY_TRANSITION_STYLE = "style";
    public static final String SCHEME_KEY_CREATE = "create";

    /**
     * Transition type of the target page
     */
    public enum TransitionType {
        Scale,
        Slide,
        ;

        /**
         * Maps the style query value to a transition. Only 1 gives Slide; every other value gives
         * Scale, including the default 0 used when style is absent or not numeric. For example,
         * style=2 yields Scale.
         */
        public static TransitionType from(int style) {
            return style == 1 ? Slide : Scale;
        }
    }

    public SchemeHandler(Context context) {
        this.mContext = context;
    }

    /**
     * 返回一个默认Handler，不做任何操作
     *
     * @param context
     * @return
     */
    public static SchemeHandler defaultHandler(Context context) {
        return new DefaultHandler(context);
    }

    /**
     * Looks the action up in four tables in turn and keeps the first result that is not the
     * sentinel. Each action constant appears in just one table, so the order affects only how many
     * switches run. An action that none of them matches stays UNDEFINE_TYPE, which handleFunction
     * routes to handleFreeUrl. For example, "myFollow" gives 15 here, while "reading" misses the
     * first three tables and gets 7 from getSignIdPortion2.
     */
    private int getSignId(String schemeAction) {
        int signId = UNDEFINE_TYPE;
        switch (schemeAction) {
            case WRScheme.ACTION_REVIEW:
                signId = 0;
                break;
            case WRScheme.ACTION_ACCOUNT:
                signId = 3;
                break;
            case WRScheme.ACTION_MY_LIKE:
                signId = 5;
                break;
            case WRScheme.ACTION_BOOK_DETAIL:
                signId = 1;
                break;
            case WRScheme.ACTION_BROWSE:
                signId = 13;
                break;
            case WRScheme.ACTION_REVIEW_DETAIL:
                signId = 14;
                break;
            case WRScheme.ACTION_FOLLOW:
                signId = 15;
                break;
            case WRScheme.ACTION_HOT_AUDIO:
                signId = 26;
                break;
            default:
                break;
        }
        if (signId == UNDEFINE_TYPE) {
            signId = getSignIdPortion(schemeAction);
        }
        if (signId == UNDEFINE_TYPE) {
            signId = getSignIdPortionWith(schemeAction);
        }

        if (signId == UNDEFINE_TYPE) {
            signId = getSignIdPortion2(schemeAction);
        }

        return signId;

    }

    /**
     * Second lookup table; returns UNDEFINE_TYPE for any action it does not list.
     */
    private int getSignIdPortion(String schemeAction) {
        int signId = UNDEFINE_TYPE;
        switch (schemeAction) {
            case WRScheme.ACTION_ARTICLE:
                signId = 24;
                break;
            case WRScheme.ACTION_BOOK_MARKET:
                signId = 2;
                break;
            case WRScheme.ACTION_SEARCH:
                signId = 11;
                break;
            case WRScheme.ACTION_MESSAGE:
                signId = 16;
                break;
            case WRScheme.ACTION_USER_PROFILE:
                signId = 8;
                break;
        }
        return signId;
    }

    private int getSignIdPortionWith(String schemeAction) {
        int signId = UNDEFINE_TYPE;
        switch (schemeAction) {
            case WRScheme.ACTION_BOOK_GIFT_DETAIL:
                signId = 17;
                break;
            case WRScheme.ACTION_CHAT:
                signId = 19;
                break;
            case WRScheme.ACTION_FEED_BACK:
                signId = 9;
                break;
            case WRScheme.ACTION_BOOK_GIFT:
                signId = 10;
                break;
            case WRScheme.ACTION_MEDIA_PLATFORM:
                signId = 25;
                break;
            default:
                break;
        }
        return signId;
    }

    /**
     * Last lookup table; its result is final, so an action missing here and in the earlier tables
     * ends as UNDEFINE_TYPE.
     */
    private int getSignIdPortion2(String schemeAction) {
        int signId = UNDEFINE_TYPE;
        switch (schemeAction) {
            case WRScheme.ACTION_BOOK_INVENTORY:
                signId = 23;
                break;
            case WRScheme.ACTION_EXCHANGE:
                signId = 18;
                break;
            case WRScheme.ACTION_TOPIC:
                signId = 20;
                break;
            case WRScheme.ACTION_ZYDY:
                signId = 21;
                break;
            case WRScheme.ACTION_IS_INSTALL:
                signId = 22;
                break;
            case WRScheme.ACTION_HOME:
                signId = 4;
                break;
            case WRScheme.ACTION_SHARE:
                signId = 12;
                break;
            case WRScheme.ACTION_READ_RANK:
                signId = 6;
                break;
            case WRScheme.ACTION_READING:
                signId = 7;
                break;
        }
        return signId;
    }

    /**
     * 根据signId分发处理，无法识别的交给handleFreeUrl
     *
     * @param signId
     * @param transitionType
     * @param wrScheme
     * @param scheme
     * @param preReqFrom
     */
    private void handleFunction(int signId, TransitionType transitionType, WRScheme wrScheme, String scheme, int preReqFrom) {
        // Chain over the sign ids from getSignId. Ids 4, 12, 18 and 21 reach a branch that does
        // nothing. Any id not listed, in practice UNDEFINE_TYPE, goes to handleFreeUrl with the
        // raw string, and its boolean result is not passed back to handleScheme.
        if (signId == 0) {
            handleReview(wrScheme, transitionType);
        } else if (signId == 1) {
            handleBookDetail(wrScheme, transitionType);
        } else if (signId == 2) {
            gotoBookMarket(transitionType);
        } else if (signId == 3) {
            handleMyAccount(wrScheme, transitionType);
        } else if (signId == 4) {
            //NOTE 暂时跳转为没有实现，没有考虑
        } else if (signId == 5) {
            gotoMyLike(transitionType);
        } else if (signId == 6) {
            gotoReadRank(transitionType);
        } else if (signId == 7) {
            handleReadBook(wrScheme, transitionType);
        } else if (signId == 8) {
            handleUserProfile(wrScheme, transitionType);
        } else if (signId == 9) {
            gotoFeedback(transitionType);
        } else if (signId == 10) {
            handleBuyBookGift(wrScheme, transitionType);
        } else if (signId == 11) {
            handleSearchBook(wrScheme, transitionType);
        } else if (signId == 12) {

        } else if (signId == 13) {
            handleBrowse(wrScheme, transitionType);
        } else if (signId == 14) {
            handleReviewDetail(wrScheme, transitionType);
        } else if (signId == 15) {
            handleMyFollow(wrScheme, transitionType);
        } else if (signId == 16) {
            gotoMyMessage(transitionType);
        } else if (signId == 17) {
            handleGiftDetail(wrScheme, transitionType);
        } else if (signId == 18) {

        } else if (signId == 19) {
            gotoChat(transitionType);
        } else if (signId == 20) {
            // Reads the topic key directly rather than through a handle method. An absent topic
            // arrives as "", or as null when the scheme's query part was empty.
            gotoTopic(transitionType, wrScheme.getQueryParameter("topic"));
        } else if (signId == 21) {

        } else if (signId == 22) {
            //判断多个应用是否安装
            handlePackageIsInstall(wrScheme);
        } else if (signId == 23) {
            handleBookInventory(wrScheme);
        } else if (signId == 24) {
            handleArticle(transitionType);
        } else if (signId == 25) {
            handleOfficialArticle(wrScheme, transitionType);
        } else if (signId == 26) {
            gotoHotAudios(transitionType);
        } else {
            handleFreeUrl(scheme, preReqFrom);
        }
    }

    private void handleArticle(TransitionType transitionType) {
        gotoArticle(transitionType);
    }

    private void handleBookInventory(WRScheme wrScheme) {
        // The inventory id uses the same "bId" key as the book id. Title and description arrive as
        // "" when absent. create is true only for a positive integer, so create=1 gives true while
        // create=0 or create=yes gives false.
        String id = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_BOOK_INVENTORY_ID);
        String titlt = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_TITLE);
        String detail = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_DESCRIPTION);
        boolean create = wrScheme.getIntQueryParameter(SchemeHandler.SCHEME_KEY_CREATE, 0) > 0;
        gotoBookInventory(id, create, titlt, detail);
    }

    private void handlePackageIsInstall(final WRScheme wrScheme) {
        // Builds a cold Observable, so nothing in subscribe runs until something subscribes to it.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String pkgs = wrScheme.getQueryParameter("pkgs");

                if (!StringUtil.isEmpty(pkgs)) {
                    // Each entry has the form pkg$name@ver$version! and the lazy groups stop at
                    // the first @ver$ and the next '!'. For example,
                    // "pkg$a.b@ver$!pkg$c.d@ver$2.0!" yields (a.b, empty) and (c.d, 2.0).
                    Pattern p = Pattern.compile("pkg\\$(.*?)@ver\\$(.*?)!");
                    // A trailing ':' is dropped and a final '!' is added, so the last entry still
                    // matches even without its terminator; "pkg$a.b@ver$1.0" becomes
                    // "pkg$a.b@ver$1.0!".
                    if (pkgs.endsWith(":")) {
                        pkgs = pkgs.substring(0, pkgs.length() - 1);
                    }
                    if (!pkgs.endsWith("!")) {
                        pkgs = pkgs + "!";
                    }
                    Matcher m = p.matcher(pkgs);

                    // The installed package list is read once per subscription and scanned for
                    // every requested entry.
                    List<PackageInfo> pkgInfos = mContext.getPackageManager().getInstalledPackages(0);

                    //Error!
                    if (pkgInfos == null) {
                        // Returns without emitting or completing when the package list is null.
                        return;
                    } else {
                        while (m.find()) {
                            String pkgName = m.group(1);
                            String pkgVerName = m.group(2);
                            boolean installed = false;
                            for (int i = 0; i < pkgInfos.size(); i++) {
                                // A package counts as installed when its name matches and either
                                // no version was requested or its versionName is exactly equal.
                                // (a.b, empty) matches any installed a.b, while (c.d, 2.0) does
                                // not match c.d at version 2.0.1.
                                if (pkgName.equals(pkgInfos.get(i).packageName) && (StringUtil.isEmpty(pkgVerName) ||
                                        pkgVerName.equals(pkgInfos.get(i).versionName))) {
                                    installed = true;
                                    break;
                                }
                            }
                            // Emits one result per entry, in request order, as the name plus ":1"
                            // or ":0", for example "a.b:1". An entry requested twice is emitted
                            // twice.
                            e.onNext(pkgName + (installed ? ":1" : ":0"));
                        }
                        // Completion is signalled only after every entry has been checked, and
                        // only on this branch; an empty pkgs value neither emits nor completes.
                        e.onComplete();
                    }
                }

            }
        });


    }

    private void handleGiftDetail(WRScheme wrScheme, TransitionType transitionType) {
        gotoGiftDetail(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_GIFT_ID), transitionType);
    }

    private void handleMyFollow(WRScheme wrScheme, TransitionType transitionType) {
        gotoMyFollow(wrScheme.getIntQueryParameter(SchemeHandler.SCHEME_KEY_TAB, 0), transitionType);
    }

    private void handleReviewDetail(WRScheme wrScheme, TransitionType transitionType) {
        String reviewId = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_REVIEW_ID);
        // The two-argument getter yields null rather than "" for absent keys, so the hook can tell
        // a missing optional parameter from a present one. reviewId uses the one-argument form and
        // arrives as "" when absent.
        String commentId = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_COMMENT_ID, null);
        String isLike = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_IS_LIKE, null);
        String doComment = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_DOCOMMENT, null);
        String isFromWeekly = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_IS_FROM_WEEKLY, null);
        StringBuilder info = new StringBuilder();
        info.append("commentId:").append(commentId).append(",")
                .append("isLike:").append(isLike).append(",")
                .append("doComment:").append(doComment).append(",")
                .append("isFromWeekly:").append(isFromWeekly);
        gotoReviewDetail(reviewId, commentId, isLike, doComment, isFromWeekly, transitionType);
    }

    private void handleBrowse(WRScheme wrScheme, TransitionType transitionType) {
        String url = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_URL);
        // userinfo is true only for the exact string "1"; an absent key yields "" and therefore
        // false.
        boolean userinfo = wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_USERINFO).equals("1");
        gotoBrowse(url, userinfo, transitionType);
    }


    private void handleMyAccount(WRScheme wrScheme, TransitionType transitionType) {
        // selectCell and msg arrive as "" when absent. success reads key "b" and is true only for
        // a positive integer.
        gotoMyAccount(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_ACCOUNT_SELECTCELL),
                wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_MSG),
                wrScheme.getIntQueryParameter(SchemeHandler.SCHEME_KEY_SUCCESS, 0) > 0, transitionType);
    }


    private void handleReadBook(WRScheme wrScheme, TransitionType transitionType) {
        gotoReadBook(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_BOOK_ID), transitionType);
    }

    private void handleSearchBook(WRScheme wrScheme, TransitionType transitionType) {
        gotoSearchBook(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_SEARCH_KEY), transitionType);
    }

    private void handleBookDetail(WRScheme wrScheme, TransitionType transitionType) {
        // isWxScan is true only when wxScan parses to 2 or more, so wxScan=1 passes false. The
        // value of key "s" is passed as scrreenShot.
        gotoBookDetail(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_BOOK_ID),
                wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_CP_NAME),
                wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_PROMOTE_ID),
                wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_SCHEME_SOURCE),
                wrScheme.getIntQueryParameter(SchemeHandler.SCHEME_KEY_WX_SCAN, 0) > 1,
                transitionType);
    }

    private void handleReview(WRScheme wrScheme, TransitionType transitionType) {
        // tab defaults to 0 when it is absent or not numeric.
        gotoReviewList(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_BOOK_ID),
                wrScheme.getIntQueryParameter(SchemeHandler.SCHEME_KEY_TAB, 0), transitionType);
    }

    private void handleUserProfile(WRScheme wrScheme, TransitionType transitionType) {
        gotoUserProfile(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_USER_ID), transitionType);
    }

    private void handleBuyBookGift(WRScheme wrScheme, TransitionType transitionType) {
        gotoBuyBookGift(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_BOOK_ID), transitionType);
    }

    private void handleOfficialArticle(WRScheme wrScheme, TransitionType transitionType) {
        gotoOfficialArticle(wrScheme.getQueryParameter(SchemeHandler.SCHEME_KEY_URL), transitionType);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 处理Scheme
     *
     * @param scheme
     * @return 是否成功拦截处理
     */
    public boolean handleScheme(String scheme) {
        // Delegates with UNDEFINE_TYPE as preReqFrom, a value that only reaches handleFreeUrl.
        return handleScheme(scheme, UNDEFINE_TYPE);
    }

    /**
     * 判断一个scheme是否在极短时间内被连续执行了2次以上
     *
     * @param scheme
     * @param currentHandlingTime
     * @return
     */
    protected boolean shouldBlockScheme(String scheme, long currentHandlingTime) {
        // True when StringExtention.equals finds the string equal to the last handled one and it
        // arrives less than ANTI_TREMBLE_INTERVAL (1000 ms) later. If the last call was handled at
        // t=5000, a repeat at 5600 is blocked (600 < 1000) and a repeat at 6000 is not (1000 is
        // not < 1000). Blocked calls do not update the stored time, so the window always runs from
        // the last handled call.
        return ((currentHandlingTime - mLastHandledTime < ANTI_TREMBLE_INTERVAL) &&
                StringExtention.equals(scheme, mLastHandledScheme));
    }

    public boolean handleScheme(String scheme, int preReqFrom) {
        try {
            // Empty input is rejected before any state changes.
            if (StringUtil.isEmpty(scheme)) {
                return false;
            }
            final long currentTime = System.currentTimeMillis();
            if (shouldBlockScheme(scheme, currentTime)) {
                // A blocked repeat reports true, as if handled, without dispatching again or
                // refreshing the stored time.
                return true;
            }
            boolean handled = true;
            WRScheme wrScheme = WRScheme.parse(scheme);

            if (wrScheme == null) {
                // A non-weread string counts as handled only if the subclass says so;
                // DefaultHandler answers false here.
                handled = handleFreeUrl(scheme, preReqFrom);
            } else {
                String schemeAction = wrScheme.getAction();
                // An absent or non-numeric style gives 0 and therefore Scale.
                TransitionType transitionType = TransitionType.from(wrScheme.getIntQueryParameter(SCHEME_KEY_TRANSITION_STYLE, 0));
                int signId = getSignId(schemeAction);
                handleFunction(signId, transitionType, wrScheme, scheme, preReqFrom);
                handleCommon(wrScheme);
            }

            // Only handled calls update the repeat filter. On the parsed branch handled stays true
            // whatever handleFunction did, so even an unknown action starts the one-second window.
            if (handled) {
                mLastHandledTime = currentTime;
                mLastHandledScheme = scheme;
            }

            return handled;
        } catch (Exception e) {
            // Any exception from parsing or from a subclass hook is logged and reported as not
            // handled.
            Log.e(TAG, "handleScheme error", e);
        }
        return false;
    }


    /**
     * 处理Scheme中的通用参数
     *
     * @param scheme
     */
    private void handleCommon(WRScheme scheme) {

    }

    protected abstract boolean handleFreeUrl(String scheme, int preReqFrom);

    /**
     * 跳转到书单
     *
     * @param path
     * @param create
     * @param title
     * @param music_url
     */
    protected abstract void gotoBookInventory(String path, boolean create, String title, String music_url);

    /**
     * 进入某本书的详情
     *
     * @param bookid
     * @param cpname
     * @param promoteId
     * @param scrreenShot
     * @param isWxScan
     * @param transitionType
     */
    protected abstract void gotoBookDetail(String bookid, String cpname, String promoteId, String scrreenShot, boolean isWxScan, TransitionType transitionType);

    /**
     * 跳转文章
     *
     * @param trasntionstyle 过渡动画类型
     */
    protected abstract void gotoArticle(TransitionType trasntionstyle);

    /**
     * 跳转到书城
     *
     * @param trasntionstyle 过渡动画类型
     */
    protected abstract void gotoBookMarket(TransitionType trasntionstyle);

    /**
     * 阅读某本书
     *
     * @param bookId         这本书的ID
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoReadBook(String bookId, TransitionType transitionType);

    /**
     * 进入某本书的书评列表
     *
     * @param bookId         这本书的ID
     * @param tab
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoReviewList(String bookId, int tab, TransitionType transitionType);

    /**
     * 进入用户的个人主页
     *
     * @param userId         用户id
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoUserProfile(String userId, TransitionType transitionType);

    /**
     * 进入搜索页
     *
     * @param keyStr
     * @param transitionType
     */
    protected abstract void gotoSearchBook(String keyStr, TransitionType transitionType);

    /**
     * 跳转到我的消息页面
     *
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoMyMessage(TransitionType transitionType);

    /**
     * 跳转Web浏览页
     *
     * @param url
     * @param userInfo
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoBrowse(String url, boolean userInfo, TransitionType transitionType);

    /**
     * 跳转书籍赠送页面
     *
     * @param giftId
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoBuyBookGift(String giftId, TransitionType transitionType);

    /**
     * 跳转一组书籍赠送详情页
     *
     * @param giftid
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoGiftDetail(String giftid, TransitionType transitionType);

    /**
     * 跳转到某篇书评的详情页
     *
     * @param reviewId
     * @param commentId
     * @param isLike
     * @param doComment
     * @param isFromWeekly
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoReviewDetail(String reviewId, String commentId, String isLike, String doComment, String isFromWeekly, TransitionType transitionType);

    /**
     * 跳转到我的帐号页面
     *
     * @param selectCell
     * @param msg
     * @param success
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoMyAccount(String selectCell, String msg, boolean success, TransitionType transitionType);

    /**
     * 跳转到阅读时长兑换页面
     *
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoReadTimeExchange(TransitionType transitionType);

    /**
     * 跳转到我的关注页面
     *
     * @param tab
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoMyFollow(int tab, TransitionType transitionType);

    /**
     * 跳转到意见反馈页面
     *
     * @param transitionType 过渡动画类型
     */
    protected abstract void gotoFeedback(TransitionType transitionType);

    /**
     * 跳转公众号文章
     *
     * @param url
     */
    protected abstract void gotoOfficialArticle(String url, TransitionType transitionType);

    /**
     * 跳转阅读排行
     *
     * @param transitionType
     */
    protected abstract void gotoReadRank(TransitionType transitionType);

    /**
     * 跳转到聊天
     *
     * @param transitionType
     */
    protected abstract void gotoChat(TransitionType transitionType);

    /**
     * 跳转我喜欢的书页面
     *
     * @param transitionType
     */
    protected abstract void gotoMyLike(TransitionType transitionType);

    /**
     * topic
     *
     * @param transitionType
     * @param topic
     */
    protected abstract void gotoTopic(TransitionType transitionType, String topic);

    /**
     * 跳转热门音频
     *
     * @param transitionType
     */
    protected abstract void gotoHotAudios(TransitionType transitionType);

    /**
     * Concrete handler whose every hook does nothing and whose handleFreeUrl returns false.
     */
    public static class DefaultHandler extends SchemeHandler {

        public DefaultHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean handleFreeUrl(String scheme, int preReqFrom) {
            return false;
        }

        @Override
        protected void gotoBookInventory(String path, boolean create, String title, String music_url) {

        }

        @Override
        protected void gotoBookDetail(String bookid, String cpname, String promoteId, String scrreenShot, boolean isWxScan, TransitionType transitionType) {

        }

        @Override
        protected void gotoArticle(TransitionType trasntionstyle) {

        }

        @Override
        protected void gotoBookMarket(TransitionType transitionType) {

        }


        @Override
        protected void gotoReadBook(String bookId, TransitionType transitionType) {

        }

        @Override
        protected void gotoReviewList(String bookId, int tab, TransitionType transitionType) {

        }

        @Override
        protected void gotoUserProfile(String userId, TransitionType transitionType) {

        }

        @Override
        protected void gotoSearchBook(String keyStr, TransitionType transitionType) {

        }

        @Override
        protected void gotoMyMessage(TransitionType transitionType) {

        }

        @Override
        protected void gotoBrowse(String url, boolean userInfo, TransitionType transitionType) {

        }

        @Override
        protected void gotoBuyBookGift(String giftId, TransitionType transitionType) {

        }

        @Override
        protected void gotoGiftDetail(String giftid, TransitionType transitionType) {

        }

        @Override
        protected void gotoReviewDetail(String reviewId, String commentId, String isLike, String doComment, String isFromWeekly, TransitionType transitionType) {

        }

        @Override
        protected void gotoMyAccount(String selectCell, String msg, boolean success, TransitionType transitionType) {

        }

        @Override
        protected void gotoReadTimeExchange(TransitionType transitionType) {

        }

        @Override
        protected void gotoMyFollow(int tab, TransitionType transitionType) {

        }

        @Override
        protected void gotoFeedback(TransitionType transitionType) {

        }

        @Override
        protected void gotoOfficialArticle(String url, TransitionType transitionType) {

        }

        @Override
        protected void gotoReadRank(TransitionType transitionType) {

        }

        @Override
        protected void gotoChat(TransitionType transitionType) {

        }

        @Override
        protected void gotoTopic(TransitionType transitionType, String topic) {

        }

        @Override
        protected void gotoMyLike(TransitionType transitionType) {

        }

        @Override
        protected void gotoHotAudios(TransitionType transitionType) {

        }
    }
}
