package com.qq.reader.liveshow.custom.usercard;

/**
 * NULL means no action applies; getAuthorityCmd returns it when no level pair matches.
 */
public enum AuthorityCmd {
    REPORT,//举报
    SHOTUP,//禁言
    UNSHOTUP,//解禁
    BLACKLIST,//拉黑
    SHOTUP_BLACK,//禁言和拉黑
    UNSHOTUP_BLACK,//解禁和拉黑
    NULL;
}
