/*
 * Lazily builds one shared HttpProxyCacheServer that names and stores files through
 * FileCacheManager, caps the cache at 500 MB and adds a Referer header to every request.
 */
package com.zhihu.matisse.internal.utils.videocache;

import android.content.Context;

import com.qq.reader.qrvideoplaylib.androidvideocache.HttpProxyCacheServer;
import com.qq.reader.qrvideoplaylib.androidvideocache.headers.HeaderInjector;

import java.util.HashMap;

public class HttpProxyCacheServerManager {
    private static final String REF_HEADER = "https://www.novel.example/";
    private static HttpProxyCacheServer instance = null;

    private HttpProxyCacheServerManager() {
    }

    private static void build(Context context){
        // 为每个请求注入 Referer 头
        HeaderInjector headersInjector = url -> getHttpHeader();
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.fileNameGenerator(FileCacheManager.getInstance());
        builder.cacheDirectory(FileCacheManager.getInstance().getCacheRoot());
        builder.headerInjection(headersInjector);
        // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
        builder.maxCacheSize(500 * 1024 * 1024);//500M
        instance = builder.build();
    }

    //设置header
    public static HashMap getHttpHeader(){
        // A new map is built on each call, so one caller's changes never reach another request.
        HashMap headers = new HashMap();
        headers.put("Referer",REF_HEADER);
        return headers;
    }

    public static HttpProxyCacheServer getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpProxyCacheServerManager.class) {
                if (instance == null) {
                    // Only the first caller's Context is used; later calls get the existing server
                    // whatever Context they pass.
                    build(context);
                }
            }
        }
        return instance;
    }

}
