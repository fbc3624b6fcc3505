package com.zhihu.matisse.internal.utils.videocache;

import android.content.Context;

import com.qq.reader.qrvideoplaylib.androidvideocache.f_2;
import com.qq.reader.qrvideoplaylib.androidvideocache.r.b_2;

import java.util.HashMap;

public class HttpProxyCacheServerManager {
    private static final String REF_HEADER = "https://www.novel.example/";
    private static f_2 instance = null;

    private HttpProxyCacheServerManager() {
    }

    private static void build(Context context){
        // 为每个请求注入 Referer 头
        b_2 headersInjector = url -> getHttpHeader();
        f_2.b_2 builder = new f_2.b_2(context);
        builder.d(FileCacheManager.getInstance());
        builder.c(FileCacheManager.getInstance().getCacheRoot());
        builder.e(headersInjector);
        builder.f(500 * 1024 * 1024);//500M
        instance = builder.a();
    }

    //设置header
    public static HashMap getHttpHeader(){
        HashMap headers = new HashMap();
        headers.put("Referer",REF_HEADER);
        return headers;
    }

    public static f_2 getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpProxyCacheServerManager.class) {
                if (instance == null) {
                    build(context);
                }
            }
        }
        return instance;
    }

}
