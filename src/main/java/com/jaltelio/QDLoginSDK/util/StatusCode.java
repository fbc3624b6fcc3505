/*
 * Defines the integer result codes the login SDK reports and a lookup table from each code to a
 * Chinese message for display. Codes are compile-time int constants: zero for success, one
 * positive code, and negative values for every failure, grouped by numeric range. The ranges are
 * -11000xx for SDK state, -11001xx for network, -11002xx for login challenges, -11003xx for local
 * registration checks, -1011xxx for request parameters, -1012xxx for server login errors, -1013xxx
 * for registration results and -1090xxx for sdo interface errors. A static block fills MAP_CODE
 * once at class initialization, and callers then read a code's message with MAP_CODE.get.
 */
package com.jaltelio.QDLoginSDK.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码定义类
 *
 */
public class StatusCode {
    /**
     * Only this code and CODE_LOGIN_GET_PHONE_CHECK_CODE are non-negative, so a test such as code
     * < 0 is true for every failure constant declared here and false for these two.
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * The only positive code, and the only constant with no put in the static block, so
     * MAP_CODE.get(1) returns null; callers that display MAP_CODE text must handle a null message
     * for it.
     */
    public static final int CODE_LOGIN_GET_PHONE_CHECK_CODE = 1;

    /**
     * The -11000xx range reports SDK-side conditions raised before or around a request: not
     * initialized, another task already running, a generic failure, and an invalid parameter.
     */
    public static final int CODE_SDK_NOT_INIT = -1100001;//sdk没有初始化

    public static final int CODE_SDK_EXIST_SERVICE_RUNNING = -1100002;//已经有其他任务在执行

    public static final int CODE_SDK_FAILED = -1100003;//处理失败

    public static final int CODE_SDK_PARAMETER_INVALD = -1100004;//参数无效

    /**
     * The -11001xx range covers network conditions on the device, from no connection through HTTP
     * failures to wifi trouble and airplane mode.
     */
    public static final int CODE_NET_NO_NET = -1100101;//手机没有联网

    /**
     * This code and the three after it (-1100102 to -1100105) all map to the same generic
     * connection message, so the displayed text alone cannot show which HTTP step failed; only the
     * code can.
     */
    public static final int CODE_NET_HTTP_SOCKET_FAIL = -1100102;//网络连接异常，请检测您的网络是否连接正常

    public static final int CODE_NET_HTTP_CODE_ERROR = -1100103;//网络连接异常，请检测您的网络是否连接正常

    public static final int CODE_NET_HTTP_RESPONSE_ERROR = -1100104;//网络连接异常，请检测您的网络是否连接正常

    public static final int CODE_NET_HTTP_EXCEPTION = -1100105;//网络连接异常，请检测您的网络是否连接正常

    public static final int CODE_NET_HTTP_RESPONSE_ERROR_WIFI = -1100106;//wifi连接异常,请检测您的网络

    public static final int CODE_NET_HTTP_AIRPLANE_MODE = -1100107;//您设置了飞行模式

    /**
     * The -11002xx range signals that login needs an extra verification step or cannot continue
     * automatically, for example an image code, an SMS code, an e-key or a security card.
     */
    public static final int CODE_LOGIN_NEED_IMAGE_CHECK_CODE = -1100201;//登录需要图像验证码验证

    public static final int CODE_LOGIN_NEED_PHONE_CHECK_CODE = -1100202;//登录需要手机验证码验证

    public static final int CODE_LOGIN_NEED_EKEY = -1100203;//登录需要密宝验证

    public static final int CODE_LOGIN_NEED_ECARD = -1100204;//登录需要安全卡验证

    public static final int CODE_LOGIN_NEED_AUTO_LOGIN_SESSION_KEY = -1100205;//自动登录失败,请手动登录

    public static final int CODE_LOGIN_PHONE_CHECK_NEED_SESSION_KEY = -1100206;//验证失败，请重新验证登录

    /**
     * -1100207 and -1100208 each name a specific e-key model, while -1100209 reports an e-key
     * device type that is not supported; all three have their own map entries.
     */
    public static final int CODE_LOGIN_NEED_EKEY_A8 = -1100207;//登录需要A8密宝验证

    public static final int CODE_LOGIN_NEED_EKEY_A6 = -1100208;//登录需要A6密宝验证

    public static final int CODE_LOGIN_NEED_EKEY_UNSUPPORT_DEV = -1100209;//暂不支持该类密宝设备



    /**
     * The -1013xxx range holds registration and binding results. The values are not declared in
     * numeric order (-1013009 comes second), so find a code by its name rather than by its
     * position in the list.
     */
    public static final int CODE_REGISTER_PHONE_NUM_EXIST = -1013001;//手机注册已存在,请换一个号码

    public static final int CODE_REGISTER_SEND_EMAIL_FAILED = -1013009;//邮箱注册发送验证邮件失败

    public static final int CODE_REGISTER_EMAIL_EXIST = -1013002;//邮箱已经注册过了

    public static final int CODE_REGISTER_USERNAME_EXIST = -1013003;//该个性账号已经注册过了

    public static final int CODE_REGISTER_PIC_CHECK_CODE_ERROR = -1013004;//图片验证码输入错误

    public static final int CODE_REGISTER_PHONE_CHECK_CODE_ERROR = -1013005;//手机验证码输入错误

    public static final int CODE_REGISTER_SMS_MORE_TIME = -1013006;//手机短信发送过于频繁，稍后再试

    public static final int CODE_REGISTER_CREATE_ACOUNT_FAILED = -1013007;//注册创建本地用户失败

    public static final int CODE_REGISTER_USERKEY_EXIST = -1013008;//该UserKey已经注册使用过，请直接通过密码登录

    public static final int CODE_REGISTER_EMAIL_BIND_FAILED = -1013010;//处理绑定登录邮箱请求失败，请稍后重试

    public static final int CODE_REGISTER_EMAIL_BIND_CODE_USED = -1013011;//绑定登录邮箱请求code已经使用过

    public static final int CODE_REGISTER_EMAIL_BIND_CODE_EXPIRED = -1013012;//绑定登录邮箱请求code已过期

    /**
     * -1013013 to -1013017 cover binding, checking and adjusting a dynamic password, separate from
     * the login-time e-key codes in the -11002xx range.
     */
    public static final int CODE_REGISTER_DYNAMIC_PWD_BIND_FAILED = -1013013;//绑定动态密保失败

    public static final int CODE_REGISTER_DYNAMIC_PWD_EXIST = -1013014;//动态密保已经绑定过

    public static final int CODE_REGISTER_DYNAMIC_PWD_ERROR = -1013015;//动态密码错误

    public static final int CODE_REGISTER_DYNAMIC_PWD_UNUSED = -1013016;//当前账号未绑定动态密码

    public static final int CODE_REGISTER_DYNAMIC_PWD_ADJUST_FAILED = -1013017;//动态密码校正失败


    /**
     * The -11003xx range holds registration checks made before a request. Its value -1100303 is
     * used by CODE_SMSUP_FAILE, declared near the end of the constants, so check that constant
     * before assigning a new value here.
     */
    public static final int CODE_REGISTER_NEED_VERIFY_CODE_SESSION_KEY = -1100302;//请在验证是否需要验证码后，再进行注册

    public static final int CODE_REGISTER_ACOUNT_IN_NUMBER = -1100301;//手机账号请使用手机一键登录

    public static final int CODE_REGISTER_ACOUNT_CHARSET_ERROR = -1100304;//账号支持数字、字母（不区分大小写）

    public static final int CODE_REGISTER_PASSWORD_CHARSET_ERROR = -1100305;//密码可使用数字、字母（不区分大小写）

    /**
     * The 4 to 16 and 6 to 20 character limits appear only in these codes' message text; no code
     * in this class checks any length.
     */
    public static final int CODE_REGISTER_ACOUNT_LENGTH_ERROR = -1100306;//账号长度限制为4~16位

    public static final int CODE_REGISTER_PASSWORD_LENGTH_ERROR = -1100307;//密码长度限制为6~20位

    public static final int CODE_REGISTER_ACOUNT_START_WITH_NUM = -1100308;//账号首位不得为数字

    public static final int CODE_REGISTER_ACOUNT_EQUAL_PASSWORD = -1100309;//密码不可与账号相同

    /**
     * The -1011xxx range reports invalid or missing request parameters. No constant here uses
     * -1011010, -1011020 or -1011031 to -1011034.
     */
    public static final int CODE_PARAM_INVALID = -1011001;//登录请求参数无效

    public static final int CODE_PARAM_APPID_INVALID = -1011002;//appId无效

    public static final int CODE_PARAM_AREAID_INVALID = -1011003;//areaId无效

    public static final int CODE_PARAM_SERVICE_URL_INVALID = -1011004;//serviceUrl不可信任

    public static final int CODE_PARAM_FRAME_TYPE_ERROR = -1011005;//frameType参数错误

    public static final int CODE_PARAM_END_POINT_OS_ERROR = -1011006;//endpointOS参数错误

    public static final int CODE_PARAM_FORMAT_ERROR = -1011007;//format参数错误

    public static final int CODE_PARAM_AUTO_LOGIN_FLAG_ERROR = -1011008;//autoLoginFlag参数错误

    public static final int CODE_PARAM_AUTO_LOGIN_KEEPTIME_ERROR = -1011009;//autoLoginKeepTime参数错误

    public static final int CODE_PARAM_PASSWORD_NULL = -1011011;//password不能为空

    public static final int CODE_PARAM_AUTO_LOGIN_SESSION_KEY_NULL = -1011012;//autoLoginSessionKey不能为空

    public static final int CODE_PARAM_GUID_NULL = -1011013;//guid不能为空

    public static final int CODE_PARAM_PASSWORD_NULL_OR_ERROR = -1011014;//password不能为空或格式错误

    public static final int CODE_PARAM_LOGIN_TYPE_ERROR = -1011015;//loginType参数错误

    public static final int CODE_PARAM_CHECK_CODE_SESSION_KEY_NULL = -1011016;//checkCodeSessionKey不能为空

    public static final int CODE_PARAM_CHECK_CODE_NULL = -1011017;//checkCode不能为空

    public static final int CODE_PARAM_TGT_NULL = -1011018;//tgt不能为空

    /**
     * Shares the value -1011019 with CODE_PARAM_TYPE_ERROR, so an equality check cannot tell the
     * two apart, and a lookup of either returns the same single message.
     */
    public static final int CODE_PARAM_INPUT_USERID_NULL = -1011019;//inputUserId不能为空

    /**
     * Equal to CODE_PARAM_INPUT_USERID_NULL, so a switch statement cannot use both as case labels;
     * Java rejects duplicate case constants at compile time.
     */
    public static final int CODE_PARAM_TYPE_ERROR = -1011019;//type参数错误

    public static final int CODE_PARAM_TICKET_NULL = -1011021;//ticket不能为空

    public static final int CODE_PARAM_CUSTOM_SECURITY_LEVEL_ERROR = -1011022;//customSecurityLevel参数错误

    public static final int CODE_PARAM_USER_NULL = -1011023;//user不能为空

    public static final int CODE_PARAM_SIGNATURE_METHOD_NULL = -1011024;//signature_method不能为空

    public static final int CODE_PARAM_TIMESTAMP_ERROR = -1011025;//timestamp参数错误

    public static final int CODE_PARAM_SIGNATURE_NULL = -1011026;//signature不能为空

    public static final int CODE_PARAM_SIGNATURE_VALIDATE_ERROR = -1011027;//signature验证出错

    public static final int CODE_PARAM_SNDAID_ERROR = -1011028;//sndaid参数错误

    public static final int CODE_PARAM_ACOUNT_NAME_ERROR = -1011029;//acountName参数错误

    public static final int CODE_PARAM_ACOUNT_TYPE_ERROR = -1011030;//acountType参数错误

    public static final int CODE_PARAM_PHONE_NUM_NULL = -1011035;//手机号码参数为空

    public static final int CODE_PARAM_USER_TYPE_ERROR = -1011036;//UserType参数错误

    public static final int CODE_PARAM_USER_SESSION_KEY_NULL = -1011037;//sessionKey参数为空

    public static final int CODE_PARAM_PHONE_CODE_NULL = -1011038;//PhoneCode参数为空

    public static final int CODE_PARAM_PHONE_REGISTER_REQUESTID_NULL =
            -1011039;//手机注册RequestId为空[对不起，操作失败，请联系客服]

    public static final int CODE_PARAM_PHONE_NUM_FORMAT_ERROR = -1011040;//手机号格式不正确

    public static final int CODE_PARAM_EMAIL_FORMAT_ERROR = -1011041;//邮箱格式不正确

    public static final int CODE_PARAM_REG_TYPE_NULL = -1011042;//RegType参数为空

    public static final int CODE_PARAM_NAME_ERROR = -1011043;//真实姓名填写错误

    public static final int CODE_PARAM_ID_CARD_ERROR = -1011044;//身份证号码填写错误

    public static final int CODE_PARAM_TTP_CALLBACK_PARAM_NULL = -1011045;//第三方回调请求无返回参数

    public static final int CODE_PARAM_CHANGE_PWD_PARAM_INVALID = -1011046;//修改密码请求参数对象无效

    public static final int CODE_PARAM_WAY_ERROR = -1011047;//Way参数错误

    public static final int CODE_PARAM_ACOUNT_VALIDATE_TIME_OUT = -1011048;//账号验证失败次数超过限制

    public static final int CODE_PARAM_ORIGINAL_PASSWORD_NULL = -1011049;//OriginalPassword不能为空

    public static final int CODE_PARAM_TTP_LOGIN_CALLBACK_URL_ERROR = -1011050;//外站登陆回调url不正确

    public static final int CODE_PARAM_CLIENT_LOGIN_ACCESS_TOKEN_NULL = -1011051;//客户端登陆access_toeken为空

    public static final int CODE_PARAM_TTP_LOGIN_ACCESS_GRANT_NULL =
            -1011052;//外站登陆提供的用于交换Token的AccessGrant(code)为空

    public static final int CODE_PARAM_ORIGINAL_PASSWORD_ERROR = -1011053;//原始密码不匹配

    /**
     * Shares -1011054 with CODE_PARAM_COMMENT_NULL. Its put runs just before the COMMENT_NULL put,
     * so after the static block MAP_CODE.get(-1011054) returns the Comment message, not this
     * one's.
     */
    public static final int CODE_PARAM_PRERENDER_ACCOUNT_ERROR = -1011054;//非预生成账号，无法查询初始密码
    /**
     * Same int value as the constant above, so code comparisons and switch cases treat the two as
     * one.
     */
    public static final int CODE_PARAM_COMMENT_NULL = -1011054;//Comment参数为空

    public static final int CODE_PARAM_USERKEY_NULL = -1011055;//UserKey参数为空

    public static final int CODE_PARAM_EMAIL_BIND_CODE_NULL = -1011056;//绑定登录邮箱请求code不能为空

    public static final int CODE_PARAM_NEW_PASSWORD_ERROR = -1011057;//新密码不能与原始密码一样

    public static final int CODE_PARAM_FORMAT_UNSUPPORTED = -1011058;//当前接口暂不支持该格式

    public static final int CODE_PARAM_QDCODE_NULL = -1011059;//二维码不能为空

    public static final int CODE_PARAM_USER_SEQ_NULL = -1011060;//用户唯一序列号不能为空

    public static final int CODE_PARAM_DYNAMIC_PASSWORD_ERROR = -1011061;//动态密码类型参数错误

    public static final int CODE_PARAM_DYNAMIC_PASSWORD_NULL = -1011062;//动态密码不能为空

    public static final int CODE_PARAM_CLIENT_TIME_NULL = -1011063;//客户端时间不能为空



    /**
     * The -1012xxx range carries errors the login server returns; each of their map texts ends in
     * a semicolon, matching the declaration comments here.
     */
    public static final int CODE_LOGIN_SAFEDEVICE_SERIAL_NO_ERROR = -1012001;//safeDeviceSerialNo密宝/安全卡序列号错误;

    public static final int CODE_LOGIN_SAFEDEVICE_CREATE_SESSION_FAILED = -1012002;//创建安全卡密宝登录会话失败;

    public static final int CODE_LOGIN_CREATE_TGT_FAILED = -1012003;//创建登录认证票据失败;

    public static final int CODE_LOGIN_AUTO_LOGIN_STATUS_INVALID = -1012004;//自动登录状态已经失效;

    public static final int CODE_LOGIN_STATUS_INVALID = -1012005;//登录状态已经失效;

    public static final int CODE_LOGIN_TGT_INVALID = -1012006;//登录认证票据已失效;

    public static final int CODE_LOGIN_APPID_ERROR = -1012007;//登录认证appId对应错误;

    public static final int CODE_LOGIN_SESSION_NOT_EXIST = -1012008;//认证会话不存在;

    public static final int CODE_LOGIN_SESSION_TIMEOUT_OR_INVALID = -1012009;//认证会话超时或已失效;

    public static final int CODE_LOGIN_ACOUNT_NOT_EXIST = -1012010;//该账号不存在;

    public static final int CODE_LOGIN_ACOUNT_NOT_BIND_PHONE = -1012011;//该账号未绑定手机号码;

    public static final int CODE_LOGIN_PHONE_CHECK_CODE_CREATE_SESSION_FAILED = -1012012;//创建手机验证码会话失败;

    public static final int CODE_LOGIN_PIC_CHECK_CODE_CREATE_SESSION_FAILED = -1012013;//创建图片验证码会话失败;

    public static final int CODE_LOGIN_CHECK_CODE_ERROR = -1012014;//验证码错误，请重新输入;

    public static final int CODE_LOGIN_SMS_MORE_TIME = -1012015;//手机短信发送过于频繁，稍后再试;

    public static final int CODE_LOGIN_TTP_LOGIN_CREATE_FAILED = -1012016;//外站登录起点本地账户创建失败;

    public static final int CODE_LOGIN_TTP_LOGIN_RELATE_FAILED = -1012017;//外站登录本地账号关联失败;

    public static final int CODE_LOGIN_TTP_LOGIN_FAILED = -1012018;//外站账号登陆失败;

    /**
     * -1012019 to -1012022 each describe a state of a Bnbwan account: already bound, barred from
     * login, not yet approved, or missing.
     */
    public static final int CODE_LOGIN_BNBWAN_ACOUNT_BIND_FAILED = -1012019;//Bnbwan账号已绑定盛大通行证;

    public static final int CODE_LOGIN_BNBWAN_LOGIN_FAILED = -1012020;//Bnbwan被禁止登录;

    public static final int CODE_LOGIN_BNBWAN_VALIDATE_FAILED = -1012021;//Bnbwan未审核通过;

    public static final int CODE_LOGIN_BNBWAN_ACCOUNT_NOT_EXIST = -1012022;//Bnbwan账号不存在;

    public static final int CODE_LOGIN_IP_INVALID = -1012023;//当前ip已被禁止登录,请稍后重试!;

    public static final int CODE_LOGIN_ACCOUNT_INVALID = -1012024;//当前用户已被禁止登录,请稍后重试!;

    /**
     * The range jumps from -1012024 to -1012030; no constant here uses -1012025 to -1012029.
     */
    public static final int CODE_LOGIN_ACCOUNT_PWD_ERROR = -1012030;//账号或密码错误!;

    /**
     * The -1090xxx range reports failures when calling the sdo interface and its sdo.hps requests:
     * bad or empty returns, bad format, exceptions and failed validation.
     */
    public static final int CODE_SDO_RETURN_ERROR = -1090001;//sdo登录接口返回数据错误

    public static final int CODE_SDO_HPS_ERROR = -1090002;//sdo.hps请求出错

    public static final int CODE_SDO_CALL_INTERFACE_ERROR = -1090003;//调用sdo接口发生异常

    public static final int CODE_SDO_HPS_RETURN_NULL = -1090004;//sdo.hps请求返回值为空

    public static final int CODE_SDO_HPS_RETURN_FORMAT_ERROR = -1090005;//sdo.hps请求返回数据格式错误

    public static final int CODE_SDO_HPS_VALIDATE_RETURN_ERROR = -1090006;//sdo.hps.validate.signature返回值缺少sndaid或者ptid


    public static final int CODE_SDO_HPS_VALIDATE_FAILED = -1090007;//sdo.hps请求参数验证不通过

    /**
     * By value this belongs to the -11003xx registration group even though it is declared last,
     * and its map entry is placed among those registration entries.
     */
    public static final int CODE_SMSUP_FAILE = -1100303;//发送短信登录失败

    /**
     * The static block below is the only code shown that fills this map. It runs once, at class
     * initialization, before any read of MAP_CODE completes. Reading a CODE_ constant alone does
     * not start that initialization, because compile-time constants are inlined. The initial
     * capacity of 0 means the table grows as entries are added. A code with no entry yields null
     * from get.
     */
    public static final Map<Integer, String> MAP_CODE = new HashMap<Integer, String>(0);

    static {

        //统一返回码
        MAP_CODE.put(CODE_SUCCESS, "登录成功");
        // Entries are put group by group. HashMap.put replaces any value already stored under the
        // same key, so the order of puts only matters for the two shared values, -1011019 and
        // -1011054.
        MAP_CODE.put(CODE_SDK_NOT_INIT, "SDK没有初始化");
        MAP_CODE.put(CODE_SDK_EXIST_SERVICE_RUNNING, "已经有其他任务在执行,请稍候再试");
        MAP_CODE.put(CODE_SDK_FAILED, "处理失败");
        MAP_CODE.put(CODE_SDK_PARAMETER_INVALD, "参数无效");
        MAP_CODE.put(CODE_NET_NO_NET, "手机没有联网");

        // Four distinct codes get identical text here, so the mapping is not one-to-one and a
        // message cannot be turned back into a single code.
        MAP_CODE.put(CODE_NET_HTTP_SOCKET_FAIL, "网络连接异常，请检测您的网络是否连接正常");
        MAP_CODE.put(CODE_NET_HTTP_CODE_ERROR, "网络连接异常，请检测您的网络是否连接正常");
        MAP_CODE.put(CODE_NET_HTTP_RESPONSE_ERROR, "网络连接异常，请检测您的网络是否连接正常");
        MAP_CODE.put(CODE_NET_HTTP_EXCEPTION, "网络连接异常，请检测您的网络是否连接正常");
        MAP_CODE.put(CODE_NET_HTTP_RESPONSE_ERROR_WIFI, "wifi连接异常,请检测您的网络");
        MAP_CODE.put(CODE_NET_HTTP_AIRPLANE_MODE, "您设置了飞行模式");


        //登录返回码
        MAP_CODE.put(CODE_LOGIN_NEED_IMAGE_CHECK_CODE, "登录需要图像验证码验证");
        // These challenge messages match the declaration comments, apart from punctuation in the
        // auto-login text.
        MAP_CODE.put(CODE_LOGIN_NEED_PHONE_CHECK_CODE, "登录需要手机验证码验证");
        MAP_CODE.put(CODE_LOGIN_NEED_EKEY, "登录需要密宝验证");
        MAP_CODE.put(CODE_LOGIN_NEED_ECARD, "登录需要安全卡验证");
        MAP_CODE.put(CODE_LOGIN_NEED_AUTO_LOGIN_SESSION_KEY, "自动登录失败，请手动登录");
        MAP_CODE.put(CODE_LOGIN_PHONE_CHECK_NEED_SESSION_KEY, "验证失败，请重新验证登录");
        MAP_CODE.put(CODE_LOGIN_NEED_EKEY_A8, "登录需要A8密宝验证");
        MAP_CODE.put(CODE_LOGIN_NEED_EKEY_A6, "登录需要A6密宝验证");
        MAP_CODE.put(CODE_LOGIN_NEED_EKEY_UNSUPPORT_DEV, "暂不支持该类密宝设备");



        // Unlike the SDK, network and -11003xx entries, the -1013xxx texts end with a semicolon.
        // For example, CODE_REGISTER_EMAIL_EXIST returns its message with a trailing ';'.
        MAP_CODE.put(CODE_REGISTER_PHONE_NUM_EXIST, "该手机号已经注册过了;");
        MAP_CODE.put(CODE_REGISTER_SEND_EMAIL_FAILED, "发送验证邮件失败;");
        MAP_CODE.put(CODE_REGISTER_EMAIL_EXIST, "该邮箱已经注册过了;");
        MAP_CODE.put(CODE_REGISTER_USERNAME_EXIST, "该个性账号已经注册过了;");
        MAP_CODE.put(CODE_REGISTER_PIC_CHECK_CODE_ERROR, "图片验证码输入错误;");
        MAP_CODE.put(CODE_REGISTER_PHONE_CHECK_CODE_ERROR, "手机验证码输入错误;");
        MAP_CODE.put(CODE_REGISTER_SMS_MORE_TIME, "手机短信发送过于频繁，稍后再试;");
        MAP_CODE.put(CODE_REGISTER_CREATE_ACOUNT_FAILED, "注册创建本地用户失败;");

        MAP_CODE.put(CODE_REGISTER_USERKEY_EXIST, "该UserKey已经注册使用过，请直接通过密码登录;");
        MAP_CODE.put(CODE_REGISTER_EMAIL_BIND_FAILED, "处理绑定登录邮箱请求失败，请稍后重试;");
        MAP_CODE.put(CODE_REGISTER_EMAIL_BIND_CODE_USED, "绑定登录邮箱请求code已经使用过;");
        MAP_CODE.put(CODE_REGISTER_EMAIL_BIND_CODE_EXPIRED, "绑定登录邮箱请求code已过期;");

        MAP_CODE.put(CODE_REGISTER_DYNAMIC_PWD_BIND_FAILED, "绑定动态密保失败;");
        MAP_CODE.put(CODE_REGISTER_DYNAMIC_PWD_EXIST, "动态密保已经绑定过;");
        MAP_CODE.put(CODE_REGISTER_DYNAMIC_PWD_ERROR, "动态密码错误;");
        MAP_CODE.put(CODE_REGISTER_DYNAMIC_PWD_UNUSED, "当前账号未绑定动态密码;");
        MAP_CODE.put(CODE_REGISTER_DYNAMIC_PWD_ADJUST_FAILED, "动态密码校正失败;");


        // The only entry for -1100302. Per its text, the check for whether a verification code is
        // needed must come before registration.
        MAP_CODE.put(CODE_REGISTER_NEED_VERIFY_CODE_SESSION_KEY, "请在验证是否需要验证码后，再进行注册");


        MAP_CODE.put(CODE_REGISTER_ACOUNT_IN_NUMBER, "手机账号请使用手机一键登录");

        // Put here among the registration checks, which matches its -1100303 value, rather than
        // next to its declaration at the end of the constants.
        MAP_CODE.put(CODE_SMSUP_FAILE, "发送短信登录失败");

        MAP_CODE.put(CODE_REGISTER_ACOUNT_CHARSET_ERROR, "账号支持数字、字母（不区分大小写）");
        MAP_CODE.put(CODE_REGISTER_PASSWORD_CHARSET_ERROR, "密码可使用数字、字母（不区分大小写）");

        MAP_CODE.put(CODE_REGISTER_ACOUNT_LENGTH_ERROR, "账号长度限制为4~16位");

        // Like the account-length entry above, these rule texts state limits for display only;
        // nothing in this map applies them to input.
        MAP_CODE.put(CODE_REGISTER_PASSWORD_LENGTH_ERROR, "密码长度限制为6~20位");

        MAP_CODE.put(CODE_REGISTER_ACOUNT_START_WITH_NUM, "账号首位不得为数字");

        MAP_CODE.put(CODE_REGISTER_ACOUNT_EQUAL_PASSWORD, "密码不可与账号相同");



        // The sdo entries have no trailing semicolon, unlike the server-side -1012xxx and -1013xxx
        // texts.
        MAP_CODE.put(CODE_SDO_RETURN_ERROR, "sdo登录接口返回数据错误");

        MAP_CODE.put(CODE_SDO_HPS_ERROR, "sdo.hps请求出错");

        MAP_CODE.put(CODE_SDO_CALL_INTERFACE_ERROR, "调用sdo接口发生异常");

        MAP_CODE.put(CODE_SDO_HPS_RETURN_NULL, "sdo.hps请求返回值为空");

        MAP_CODE.put(CODE_SDO_HPS_RETURN_FORMAT_ERROR, "sdo.hps请求返回数据格式错误");

        MAP_CODE.put(CODE_SDO_HPS_VALIDATE_RETURN_ERROR, "sdo.hps.validate.signature返回值缺少sndaid或者ptid");

        MAP_CODE.put(CODE_SDO_HPS_VALIDATE_FAILED, "sdo.hps请求参数验证不通过");




        // Lookups return this map text, which is worded differently from the declaration comment
        // for -1011001; where the two differ, callers see the map version.
        MAP_CODE.put(CODE_PARAM_INVALID, "认证登录参数对象无效");

        MAP_CODE.put(CODE_PARAM_APPID_INVALID, "appId无效");

        MAP_CODE.put(CODE_PARAM_AREAID_INVALID, "areaId无效");

        MAP_CODE.put(CODE_PARAM_SERVICE_URL_INVALID, "serviceUrl为不信任host");

        MAP_CODE.put(CODE_PARAM_FRAME_TYPE_ERROR, "frameType参数错误");

        MAP_CODE.put(CODE_PARAM_END_POINT_OS_ERROR, "endpointOS参数错误");

        MAP_CODE.put(CODE_PARAM_FORMAT_ERROR, "format参数错误");

        MAP_CODE.put(CODE_PARAM_AUTO_LOGIN_FLAG_ERROR, "autoLoginFlag参数错误");

        MAP_CODE.put(CODE_PARAM_AUTO_LOGIN_KEEPTIME_ERROR, "autoLoginKeepTime参数错误");

        // Stored under key -1011019, which the later CODE_PARAM_TYPE_ERROR put replaces. Once the
        // static block finishes, this inputUserId text is no longer in the map.
        MAP_CODE.put(CODE_PARAM_INPUT_USERID_NULL, "inputUserId不能为空");

        MAP_CODE.put(CODE_PARAM_PASSWORD_NULL, "password不能为空");

        MAP_CODE.put(CODE_PARAM_AUTO_LOGIN_SESSION_KEY_NULL, "autoLoginSessionKey不能为空");

        MAP_CODE.put(CODE_PARAM_GUID_NULL, "guid不能为空");

        MAP_CODE.put(CODE_PARAM_PASSWORD_NULL_OR_ERROR, "password不能为空或格式错误");

        MAP_CODE.put(CODE_PARAM_LOGIN_TYPE_ERROR, "loginType参数错误");

        MAP_CODE.put(CODE_PARAM_CHECK_CODE_SESSION_KEY_NULL, "checkCodeSessionKey不能为空");

        MAP_CODE.put(CODE_PARAM_CHECK_CODE_NULL, "checkCode不能为空");

        MAP_CODE.put(CODE_PARAM_TGT_NULL, "tgt不能为空");

        // Replaces the inputUserId message put earlier for key -1011019. Swapping these two puts
        // would swap which of the two texts survives.
        MAP_CODE.put(CODE_PARAM_TYPE_ERROR, "type参数错误");

        MAP_CODE.put(CODE_PARAM_TICKET_NULL, "ticket不能为空");

        MAP_CODE.put(CODE_PARAM_CUSTOM_SECURITY_LEVEL_ERROR, "customSecurityLevel参数错误");

        MAP_CODE.put(CODE_PARAM_USER_NULL, "user不能为空");

        MAP_CODE.put(CODE_PARAM_SIGNATURE_METHOD_NULL, "signature_method不能为空");

        MAP_CODE.put(CODE_PARAM_TIMESTAMP_ERROR, "timestamp参数错误");

        MAP_CODE.put(CODE_PARAM_SIGNATURE_NULL, "signature不能为空");

        MAP_CODE.put(CODE_PARAM_SIGNATURE_VALIDATE_ERROR, "signature验证出错");

        MAP_CODE.put(CODE_PARAM_SNDAID_ERROR, "sndaid参数错误");

        MAP_CODE.put(CODE_PARAM_ACOUNT_NAME_ERROR, "acountName参数错误");

        MAP_CODE.put(CODE_PARAM_ACOUNT_TYPE_ERROR, "acountType参数错误");

        MAP_CODE.put(CODE_PARAM_PHONE_NUM_NULL, "手机号码参数为空");

        MAP_CODE.put(CODE_PARAM_USER_TYPE_ERROR, "UserType参数错误");

        MAP_CODE.put(CODE_PARAM_USER_SESSION_KEY_NULL, "sessionKey参数为空");

        MAP_CODE.put(CODE_PARAM_PHONE_CODE_NULL, "PhoneCode参数为空");

        MAP_CODE.put(CODE_PARAM_PHONE_REGISTER_REQUESTID_NULL, "手机注册RequestId为空[对不起，操作失败，请联系客服00000000]");

        MAP_CODE.put(CODE_PARAM_PHONE_NUM_FORMAT_ERROR, "手机号格式不正确");

        MAP_CODE.put(CODE_PARAM_EMAIL_FORMAT_ERROR, "邮箱格式不正确");

        MAP_CODE.put(CODE_PARAM_REG_TYPE_NULL, "RegType参数为空");

        // The text adds a rule of 2 to 5 Chinese characters for real names, which the declaration
        // comment does not state.
        MAP_CODE.put(CODE_PARAM_NAME_ERROR, "真实姓名填写错误，为2~5个汉字");

        MAP_CODE.put(CODE_PARAM_ID_CARD_ERROR, "身份证号码填写错误");

        MAP_CODE.put(CODE_PARAM_TTP_CALLBACK_PARAM_NULL, "第三方回调请求无返回参数");

        MAP_CODE.put(CODE_PARAM_CHANGE_PWD_PARAM_INVALID, "修改密码请求参数对象无效");

        MAP_CODE.put(CODE_PARAM_WAY_ERROR, "Way参数错误");

        MAP_CODE.put(CODE_PARAM_ACOUNT_VALIDATE_TIME_OUT, "账号验证失败次数超过限制");

        MAP_CODE.put(CODE_PARAM_ORIGINAL_PASSWORD_NULL, "OriginalPassword不能为空");

        MAP_CODE.put(CODE_PARAM_TTP_LOGIN_CALLBACK_URL_ERROR, "外站登陆回调url不正确");

        MAP_CODE.put(CODE_PARAM_CLIENT_LOGIN_ACCESS_TOKEN_NULL, "客户端登陆access_toekn为空");

        MAP_CODE.put(CODE_PARAM_TTP_LOGIN_ACCESS_GRANT_NULL, "外站登陆提供的用于交换Token的AccessGrant(code)为空");

        MAP_CODE.put(CODE_PARAM_ORIGINAL_PASSWORD_ERROR, "原始密码不匹配");

        // Key -1011054 is overwritten by the very next put, so this text is not returned for any
        // code after initialization.
        MAP_CODE.put(CODE_PARAM_PRERENDER_ACCOUNT_ERROR, "非预生成账号，无法查询初始密码");

        // The final value for key -1011054, shared with CODE_PARAM_PRERENDER_ACCOUNT_ERROR.
        MAP_CODE.put(CODE_PARAM_COMMENT_NULL, "Comment参数为空");

        MAP_CODE.put(CODE_PARAM_USERKEY_NULL, "UserKey参数为空");

        MAP_CODE.put(CODE_PARAM_EMAIL_BIND_CODE_NULL, "绑定登录邮箱请求code不能为空");

        MAP_CODE.put(CODE_PARAM_NEW_PASSWORD_ERROR, "新密码不能与原始密码一样");

        MAP_CODE.put(CODE_PARAM_FORMAT_UNSUPPORTED, "当前接口暂不支持该格式");

        MAP_CODE.put(CODE_PARAM_QDCODE_NULL, "二维码不能为空");

        MAP_CODE.put(CODE_PARAM_USER_SEQ_NULL, "用户唯一序列号不能为空");

        MAP_CODE.put(CODE_PARAM_DYNAMIC_PASSWORD_ERROR, "动态密码类型参数错误");

        MAP_CODE.put(CODE_PARAM_DYNAMIC_PASSWORD_NULL, "动态密码不能为空");

        // Last of the -1011xxx entries; every parameter constant declared above has a put, though
        // the two shared values keep only one text each.
        MAP_CODE.put(CODE_PARAM_CLIENT_TIME_NULL, "客户端时间不能为空");

        //服务器返回错误码
        MAP_CODE.put(CODE_LOGIN_SAFEDEVICE_SERIAL_NO_ERROR, "safeDeviceSerialNo密宝/安全卡序列号错误;");
        // The server-side entries keep the trailing semicolon from their declaration comments, so
        // these messages display with it unless callers strip it.
        MAP_CODE.put(CODE_LOGIN_SAFEDEVICE_CREATE_SESSION_FAILED, "创建安全卡密宝登录会话失败;");
        MAP_CODE.put(CODE_LOGIN_CREATE_TGT_FAILED, "创建登录认证票据失败;");
        MAP_CODE.put(CODE_LOGIN_AUTO_LOGIN_STATUS_INVALID, "自动登录状态已经失效;");
        MAP_CODE.put(CODE_LOGIN_STATUS_INVALID, "登录状态已经失效;");
        MAP_CODE.put(CODE_LOGIN_TGT_INVALID, "登录认证票据已失效;");
        MAP_CODE.put(CODE_LOGIN_APPID_ERROR, "登录认证appId对应错误;");
        MAP_CODE.put(CODE_LOGIN_SESSION_NOT_EXIST, "认证会话不存在;");
        MAP_CODE.put(CODE_LOGIN_SESSION_TIMEOUT_OR_INVALID, "认证会话超时或已失效;");
        MAP_CODE.put(CODE_LOGIN_ACOUNT_NOT_EXIST, "该账号不存在;");
        MAP_CODE.put(CODE_LOGIN_ACOUNT_NOT_BIND_PHONE, "该账号未绑定手机号码;");
        MAP_CODE.put(CODE_LOGIN_PHONE_CHECK_CODE_CREATE_SESSION_FAILED, "创建手机验证码会话失败;");
        MAP_CODE.put(CODE_LOGIN_PIC_CHECK_CODE_CREATE_SESSION_FAILED, "创建图片验证码会话失败;");
        MAP_CODE.put(CODE_LOGIN_CHECK_CODE_ERROR, "验证码错误，请重新输入;");
        MAP_CODE.put(CODE_LOGIN_SMS_MORE_TIME, "手机短信发送过于频繁，稍后再试;");
        MAP_CODE.put(CODE_LOGIN_TTP_LOGIN_CREATE_FAILED, "外站登录起点本地账户创建失败;");
        MAP_CODE.put(CODE_LOGIN_TTP_LOGIN_RELATE_FAILED, "外站登录本地账号关联失败;");
        MAP_CODE.put(CODE_LOGIN_TTP_LOGIN_FAILED, "外站账号登陆失败;");
        MAP_CODE.put(CODE_LOGIN_BNBWAN_ACOUNT_BIND_FAILED, "Bnbwan账号已绑定盛大通行证;");
        MAP_CODE.put(CODE_LOGIN_BNBWAN_LOGIN_FAILED, "Bnbwan被禁止登录;");
        MAP_CODE.put(CODE_LOGIN_BNBWAN_VALIDATE_FAILED, "Bnbwan未审核通过;");
        MAP_CODE.put(CODE_LOGIN_BNBWAN_ACCOUNT_NOT_EXIST, "Bnbwan账号不存在;");
        MAP_CODE.put(CODE_LOGIN_IP_INVALID, "当前ip已被禁止登录,请稍后重试!;");
        MAP_CODE.put(CODE_LOGIN_ACCOUNT_INVALID, "当前用户已被禁止登录,请稍后重试!;");
        // Last put. When the static block exits, the map holds one message per distinct code
        // value, and CODE_LOGIN_GET_PHONE_CHECK_CODE is the only declared code with no entry.
        MAP_CODE.put(CODE_LOGIN_ACCOUNT_PWD_ERROR, "账号或密码错误!;");
    }

}
