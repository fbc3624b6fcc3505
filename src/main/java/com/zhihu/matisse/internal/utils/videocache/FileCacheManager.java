/*
 * Names and locates video cache files for the proxy cache, kept under a fixed folder in external
 * storage. Each file name is the MD5 of the URL's host, port and path, plus a short extension when
 * there is one. One lazily created instance is shared as the naming strategy.
 */
package com.zhihu.matisse.internal.utils.videocache;

import android.os.Environment;
import android.text.TextUtils;

import com.qq.reader.qrvideoplaylib.androidvideocache.ProxyCacheUtils;
import com.qq.reader.qrvideoplaylib.androidvideocache.file.FileNameGenerator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FileCacheManager implements FileNameGenerator {
    private final static int MAX_EXTENSION_LENGTH = 4;
    private static FileCacheManager instance = null;

    public static FileCacheManager getInstance() {
        if (instance == null) {
            synchronized (FileCacheManager.class) {
                if (instance == null) {
                    instance = new FileCacheManager();
                }
            }
        }
        return instance;
    }

    public static String getPath() {
        String absolutePath = Environment.getExternalStorageDirectory() + "/AuthorApp/video/";
        File file = new File(absolutePath);
        // mkdirs also returns false when the folder already exists, so its result is ignored and
        // the path is returned either way.
        if (!file.mkdirs()){
        }
        return absolutePath;
    }


    @Override
    public String generate(String url) {
        url = toCacheKey(url);
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    public File getCacheRoot() {
        String absolutePath = getPath();
        return new File(absolutePath);
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // Keeps the text after the last dot only if that dot follows the last slash and the
        // extension is at most 4 characters, since dotIndex + 6 > length. v.mp4 gives mp4, while
        // v.webm4x gives none.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ? url.substring(dotIndex + 1, url.length()) : "";
    }


    private String toCacheKey(String url){
        URL urlObject = null;
        try {
            urlObject = new URL(url);
            // Scheme and query are dropped, so URLs that differ only in their query share one
            // file. Host h, path /a/v.mp4 and query x=1 become h-1/a/v.mp4, because getPort is -1
            // without an explicit port. A malformed URL is used unchanged.
            url = urlObject.getHost() + urlObject.getPort() + urlObject.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
}
