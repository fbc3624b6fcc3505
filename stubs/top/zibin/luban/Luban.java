/*
 * Stand-in for the Luban image-compression library (top.zibin.luban), which no registry serves.
 * Only the members the app calls. An image at or under ignoreBy KB, or one the filter turns down,
 * is handed back as it is; any other is decoded with BitmapFactory, scaled down and re-encoded
 * as JPEG until it is under that size, into the target directory. The work runs on a background
 * thread and the listener is called on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private final Context context;
    private final String path;
    private final int ignoreSize;
    private final String targetDir;
    private final CompressionPredicate predicate;
    private final OnCompressListener compressListener;
    private final OnRenameListener renameListener;

    private Luban(Builder builder) {
        context = builder.context;
        path = builder.path;
        ignoreSize = builder.ignoreSize;
        targetDir = builder.targetDir;
        predicate = builder.predicate;
        compressListener = builder.compressListener;
        renameListener = builder.renameListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (compressListener != null) {
            compressListener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (compressListener != null) {
                                compressListener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (compressListener != null) {
                                compressListener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        if (path == null) {
            throw new IOException("no image to compress");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("image not found: " + path);
        }
        long limit = ignoreSize * 1024L;
        if ((predicate != null && !predicate.apply(path)) || source.length() <= limit) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sampleSize = 1;
        // The image is decoded at a power-of-two sample so that its long side is at most 2048. For
        // example, 5000 pixels gives a sample of 4 and a side of 1250. The library works out its
        // own sample size.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 2048) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // No EXIF rotation is applied, whereas the library turns JPEG images upright by their
        // orientation tag.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The library encodes once at quality 60 and keeps whatever size results. Here quality
        // steps down from 90 to 50, and then the bitmap shrinks to three quarters each round until
        // the JPEG fits within ignoreBy KB or a side reaches 1 pixel.
        while (out.size() > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            if (quality > 50) {
                quality -= 10;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, bitmap.getWidth() * 3 / 4), Math.max(1, bitmap.getHeight() * 3 / 4), true);
                bitmap.recycle();
                bitmap = smaller;
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File target = targetFile();
        OutputStream file = new FileOutputStream(target);
        try {
            out.writeTo(file);
        } finally {
            file.close();
        }
        return target;
    }

    private File targetFile() throws IOException {
        File dir = targetDir != null ? new File(targetDir)
                : new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = renameListener != null ? renameListener.rename(path) : null;
        if (name == null || name.isEmpty()) {
            name = System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg";
        }
        return new File(dir, name);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreSize = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener compressListener;
        private OnRenameListener renameListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /** Images at or under this size in KB are not compressed. */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.compressListener = listener;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            this.renameListener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
