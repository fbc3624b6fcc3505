/*
 * Warms the proxy cache by reading and discarding the first maxSize bytes of each video through
 * the HttpProxyCacheServer, on a pool of three threads. filter runs on the caller's thread and
 * records each cache file name in loadingNames, so the same video is not queued twice. The worker
 * removes the name when it finishes or fails. release shuts the pool down and drops the singleton,
 * so the next getInstance builds a fresh manager.
 */
package com.zhihu.matisse.internal.utils.videocache;

import com.qq.reader.qrvideoplaylib.androidvideocache.HttpProxyCacheServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPreLoadManager {
    private static volatile VideoPreLoadManager mInstance = null;
    ExecutorService executorService;
    /**
     * Static, so setMaxSize affects every instance and even running loops, which re-read it on
     * each pass. The default is 1,048,576 bytes.
     */
    private static long maxSize = 1 * 1024 * 1024;
    private final static int DEFAULT_MAX_TASKS = 3;

    private Set<String> loadingNames = null;

    private VideoPreLoadManager(){
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (loadingNames == null){
            loadingNames = new HashSet<>();
        }
        executorService = Executors.newFixedThreadPool(DEFAULT_MAX_TASKS);
    }

    public static VideoPreLoadManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoPreLoadManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoPreLoadManager();
                }
            }
        }
        return mInstance;
    }

    public static void setMaxSize(long maxSize) {
        VideoPreLoadManager.maxSize = maxSize;
    }

    private String filter(String url){
        String name = FileCacheManager.getInstance().generate(url);
        // Skips a URL that is already queued, or whose partial (.download) or complete cache file
        // already holds at least maxSize bytes.
        if (loadingNames.contains(name)){
            return null;
        }
        File downloadFile = new File(FileCacheManager.getInstance().getCacheRoot(), name + ".download");
        if (downloadFile.exists() && downloadFile.length() >= maxSize){
            return null;
        }
        File cacheFile = new File(FileCacheManager.getInstance().getCacheRoot(), name);
        if (cacheFile.exists() && cacheFile.length() >= maxSize){
            return null;
        }
        // The name stays reserved until the worker's finally block removes it.
        loadingNames.add(name);
        return name;
    }

    public void preLoad(HttpProxyCacheServer server, String url) {
        String cacheName = filter(url);
        if (cacheName == null){
            return;
        }
        if (executorService == null){
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                InputStream input = null;
                try {
                    String newUrl = server.getProxyUrl(url);
                    if (!newUrl.contains("")){
                        if (loadingNames != null){
                            loadingNames.remove(cacheName);
                        }
                        return;
                    }
                    // Reading the proxy URL makes the proxy fetch the data and store it in its
                    // cache; the bytes read here are thrown away.
                    input = new URL(newUrl).openStream();
                    byte[] data = new byte[1024];//每次读取的byte[]大小

                    // 读取并丢弃数据，最多读取 maxSize 字节
                    int total = 0;
                    int count = 0;
                    // Reads 1 KB at a time until end of stream or until total reaches maxSize.
                    // total can overshoot by up to 1023 bytes; with maxSize 1500, two full reads
                    // stop at 2048.
                    do {
                        count = input.read(data);
                        if (count == -1) break;
                        total += count;
                    }while (total < maxSize);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, so a failed preload can be retried. The
                    // null check covers release having cleared the set.
                    if (loadingNames != null){
                        loadingNames.remove(cacheName);
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void release(){
        if (executorService != null) {
            // shutdownNow interrupts running preloads and discards queued ones.
            executorService.shutdownNow();
            executorService = null;
        }
        if (loadingNames != null){
            loadingNames.clear();
            loadingNames = null;
        }
        mInstance = null;
    }
}
