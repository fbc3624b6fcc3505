// Stand-in for the video cache of the QQ reader video-play library (a repackaged AndroidVideoCache
// that no registry serves): the request headers to send when an address is fetched.
package com.qq.reader.qrvideoplaylib.androidvideocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
