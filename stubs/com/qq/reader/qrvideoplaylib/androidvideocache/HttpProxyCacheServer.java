// Stand-in for the video cache of the QQ reader video-play library (a repackaged AndroidVideoCache
// that no registry serves). It runs no local proxy: getProxyUrl answers with the cached file once an
// address has been fetched whole, and otherwise with the address itself while it fetches the file
// into the cache folder in the background (with the injected headers), keeping the folder under its
// size limit by dropping the oldest files.
package com.qq.reader.qrvideoplaylib.androidvideocache;

import android.content.Context;
import android.net.Uri;

import com.qq.reader.qrvideoplaylib.androidvideocache.file.FileNameGenerator;
import com.qq.reader.qrvideoplaylib.androidvideocache.headers.HeaderInjector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final HeaderInjector headerInjector;
    private final long maxCacheSize;
    private final Set<String> fetching = new HashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        headerInjector = builder.headerInjector;
        maxCacheSize = builder.maxCacheSize;
    }

    /**
     * Unlike AndroidVideoCache, no local proxy address is ever returned. Until the download
     * completes, the player streams the original address while the background fetch downloads the
     * same data again.
     */
    public String getProxyUrl(String url) {
        File cached = new File(cacheRoot, fileNameGenerator.generate(url));
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        synchronized (fetching) {
            // The set holds each address at most once, so repeated calls before the file is cached
            // start one download per address.
            if (fetching.add(url)) {
                executor.execute(() -> fetch(url, cached));
            }
        }
        return url;
    }

    private void fetch(String url, File target) {
        File partial = new File(target.getPath() + ".download");
        try {
            cacheRoot.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Map<String, String> headers = headerInjector.addHeaders(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (partial.renameTo(target)) {
                trim();
            }
        } catch (IOException e) {
            partial.delete();
        } finally {
            synchronized (fetching) {
                fetching.remove(url);
            }
        }
    }

    private void trim() {
        File[] files = cacheRoot.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator = ProxyCacheUtils::computeMD5;
        private HeaderInjector headerInjector = url -> null;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder headerInjection(HeaderInjector injector) {
            headerInjector = injector;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
