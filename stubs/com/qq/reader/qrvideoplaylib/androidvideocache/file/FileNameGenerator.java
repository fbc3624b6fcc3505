// Stand-in for the video cache of the QQ reader video-play library (a repackaged AndroidVideoCache
// that no registry serves): names the cache file of an address.
package com.qq.reader.qrvideoplaylib.androidvideocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
