package com.qq.reader.liveshow.inject;

import java.util.Map;

/** What the host app lends the live room's requests: the headers that every request carries. */
public interface IMoa {

    Map<String, String> getCommonRequestHeader();
}
