package jp.wasabeef.richeditor.bridge;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.util.StringUtil;

/**
 * Scheme例子：weread://browse?url=...&userinfo=0
 * 多个key－value之间用&分隔
 */

public class WRScheme {
    /**
     * parse removes only the first occurrence of this prefix, which is the leading one because it
     * has already checked startsWith.
     */
    public static final String WEREAD_SCHEME_PREFIX = "weread://";
    public static final String ACTION_ACCOUNT = "account"; //我的账号页面
    public static final String ACTION_BOOK_DETAIL = "bDetail";//进入某本书的详情
    public static final String ACTION_BOOK_MARKET = "bMarket"; //书城
    public static final String ACTION_HOME = "home";//首页
    public static final String ACTION_BOOK_INVENTORY = "booklist";//书单
    public static final String ACTION_BROWSE = "browse";//跳转到webview
    public static final String ACTION_REVIEW = "review";//进入某本书的书评列表
    public static final String ACTION_MESSAGE = "myMessage";//我的消息页
    public static final String ACTION_BOOK_GIFT = "gift";//进入书籍赠送页面
    public static final String ACTION_BOOK_GIFT_DETAIL = "giftDetail";//跳转到一组赠送详情
    public static final String ACTION_SEARCH = "search";//搜索页面
    public static final String ACTION_READING = "reading";//阅读某本书
    public static final String ACTION_USER_PROFILE = "uProfile";//进入用户的个人主页
    public static final String ACTION_REVIEW_DETAIL = "reviewDetail";//进入某篇书评的详情页面
    public static final String ACTION_EXCHANGE = "exchange";//进入阅读时长兑换页面
    public static final String ACTION_FOLLOW = "myFollow";//进入我的关注页面
    public static final String ACTION_FEED_BACK = "feedback";//进入意见反馈页面
    public static final String ACTION_READ_RANK = "fRank"; //进入阅读排行
    public static final String ACTION_MY_LIKE = "myLike";

    public static final String ACTION_REQUEST_URL = "cgiUrl";
    public static final String ACTION_REQUEST_PARAMS = "cgiParams";
    public static final String ACTION_REQUEST_METHOD = "cgiPost";
    public static final String ACTION_REQUEST_TIPS_STR = "cgiTipsContent";
    public static final String ACTION_MEDIA_PLATFORM = "mp";
    public static final String ACTION_REQUEST_RESULT_MOBILE_SYNC = "doMobileSync";
    public static final String ACTION_TOPIC = "topic";
    public static final String ACTION_ZYDY = "zydy";
    public static final String ACTION_IS_INSTALL = "isInstall";
    public static final String ACTION_HOT_AUDIO = "hotAudios";
    public static final String ACTION_ARTICLE = "article"; //文章
    public static final String ACTION_CHAT = "chat";
    public static final String ACTION_SHARE = "share";


    /**
     * Raw, undecoded values keyed by name; null when the scheme's query part was empty.
     */
    private Map<String, String> mQueryParameters;
    private String mAction;

    public String getAction() {
        return mAction;
    }

    /**
     * Parses the raw value as a decimal int and returns defValue when the map is null, the key is
     * absent or empty, or parsing fails. "3" gives 3, while "1.5" or "abc" gives defValue.
     */
    public int getIntQueryParameter(String key, int defValue) {
        if (mQueryParameters != null) {
            String queryParameterStr = mQueryParameters.get(key);
            if (!StringUtil.isEmpty(queryParameterStr)) {
                try {
                    return Integer.parseInt(queryParameterStr);
                } catch (Exception e) {
                }
            }
        }
        return defValue;
    }

    /**
     * Returns null only when there are no parameters at all, "" for an absent or empty key, and
     * otherwise the Uri-decoded value, so "a%20b" becomes "a b".
     */
    public String getQueryParameter(String key) {
        if (mQueryParameters == null) {
            return null;
        }
        if (StringUtil.isEmpty(mQueryParameters.get(key))) {
            return "";
        }
        return Uri.decode(mQueryParameters.get(key));
    }

    /**
     * Works like the one-argument form but returns def for an absent or empty key; with no
     * parameters at all it returns null even when def is set.
     */
    public String getQueryParameter(String key, String def) {
        if (mQueryParameters == null) {
            return null;
        }
        if (!StringUtil.isEmpty(mQueryParameters.get(key))) {
            return Uri.decode(mQueryParameters.get(key));
        }

        return def;
    }

    public static WRScheme parse(String scheme) {
        // 手动拆分出 action 和参数
        if (!StringUtil.isEmpty(scheme) && scheme.startsWith("weread://")) {
            String dataStr = scheme.replaceFirst(WEREAD_SCHEME_PREFIX, "");
            String[] parts = dataStr.split("\\?", 2);
            if (parts.length < 2) {
                throw new SchemeNotSupportException("Invalid scheme parameters");
            }
            try {
                String action = parseAction(parts[0]);
                Map<String, String> queryParameters = parseParameters(parts[1]);
                return new WRScheme(action, queryParameters);
            } catch (Exception e) {
                // Any failure while parsing is rethrown as SchemeNotSupportException with the same
                // message.
                throw new SchemeNotSupportException("Invalid scheme parameters");
            }
        }
        return null;
    }

    private WRScheme(String action, Map<String, String> queryParameters) {
        this.mAction = action;
        this.mQueryParameters = queryParameters;
    }

    private static String parseAction(String actionStr) {
        if (StringUtil.isEmpty(actionStr)) {
            return "";
        }

        return actionStr;
    }

    public static Map<String, String> parseParameters(String queryParameterStr) {
        if (StringUtil.isEmpty(queryParameterStr)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        char divide = '&', equalSign = '=';
        int startIndex = 0, endIndex = 0;
        // Each pass takes the segment up to the next '&' (or the end) and splits it at its first
        // '='. For "a=1&c=x=y" this gives a→1 and c→x=y. A later duplicate key overwrites the
        // earlier one. A trailing '&' adds no entry, because the loop stops once startIndex
        // reaches the length.
        while (startIndex < queryParameterStr.length()) {
            endIndex = queryParameterStr.indexOf(divide, startIndex);

            if (endIndex == -1) {
                endIndex = queryParameterStr.length();
            }

            int equalSignIndex = queryParameterStr.indexOf(equalSign, startIndex);
            if (equalSignIndex > endIndex || equalSignIndex == -1) {
                equalSignIndex = endIndex;
            }

            String key = queryParameterStr.substring(startIndex, equalSignIndex);
            String value = queryParameterStr.substring(equalSignIndex + 1, endIndex);
            params.put(key, value);
            startIndex = endIndex + 1;
        }
        return params;
    }

    /**
     * Unchecked, so callers of parse need not declare it; SchemeHandler.handleScheme catches it in
     * its general catch.
     */
    public static class SchemeNotSupportException extends RuntimeException {
        public SchemeNotSupportException(String message) {
            super(message);
        }
    }
}
