// Stand-in for the Matisse picker's MatisseActivity (com.zhihu.matisse, a locally modified library
// that no registry serves). Instead of its own gallery grid it hands the choice to the system's
// document picker, copies what was chosen into the app's cache, checks the video limits of the
// request and returns paths, media type and duration under the keys that Matisse.obtain* read.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.ixlefen.authorapp.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_TYPE = "extra_result_type";
    public static final String EXTRA_RESULT_COMPRESS_PATH = "extra_result_compress_path";
    public static final String EXTRA_RESULT_DURATION = "extra_result_duration";
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private static final int REQUEST_CODE_PICK = 24;

    private SelectionSpec mSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpec = SelectionSpec.getInstance();
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(mSpec.onlyShowVideos() ? "video/*" : "image/*");
        if (mSpec.mimeTypeSet != null && !mSpec.mimeTypeSet.isEmpty()) {
            String[] types = new String[mSpec.mimeTypeSet.size()];
            int i = 0;
            for (MimeType type : mSpec.mimeTypeSet) {
                types[i++] = type.toString();
            }
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSpec.maxSelectable > 1);
        startActivityForResult(pick, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Matisse stops the user at maxSelectable in its grid and says why, but the system picker
        // may hand back more. Here the items past maxSelectable are dropped without notice and the
        // first ones are kept.
        int max = mSpec.maxSelectable > 0 ? mSpec.maxSelectable : uris.size();
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(() -> {
            Intent result = buildResult(uris);
            runOnUiThread(() -> {
                setResult(result == null ? RESULT_CANCELED : RESULT_OK, result == null ? null : deliver(result));
                finish();
            });
        }).start();
    }

    /** What goes back to the caller; a picker with other result keys adds them here. */
    protected Intent deliver(Intent result) {
        return result;
    }

    /** Copies the chosen items to files, or returns null (after telling why) when one is unusable. */
    private Intent buildResult(List<Uri> uris) {
        ArrayList<String> paths = new ArrayList<>();
        int type = TYPE_IMAGE;
        String duration = null;
        for (Uri uri : uris) {
            File file = copyToCache(uri);
            if (file == null) {
                toast(getString(R.string.matisse_error_file));
                return null;
            }
            String mime = getContentResolver().getType(uri);
            // This stub does not check mediaTypeExclusive, unlike Matisse, which refuses to mix
            // pictures and videos in one selection. A mixed choice here comes back as TYPE_VIDEO
            // for the whole result, with the duration of the last video.
            if ((mime != null && mime.startsWith("video/")) || (mime == null && mSpec.onlyShowVideos())) {
                type = TYPE_VIDEO;
                long seconds = videoSeconds(file);
                if (mSpec.vedioLimitSto > 0 && file.length() > mSpec.vedioLimitSto * 1024L * 1024L) {
                    toast(getString(R.string.matisse_error_over_size, mSpec.vedioLimitSto));
                    file.delete();
                    return null;
                }
                List<Integer> limit = mSpec.vedioLimitTime;
                if (limit != null && limit.size() >= 2 && (seconds < limit.get(0) || seconds > limit.get(1))) {
                    toast(getString(R.string.matisse_error_duration, limit.get(0), limit.get(1)));
                    file.delete();
                    return null;
                }
                duration = DateUtils.formatElapsedTime(seconds);
            }
            paths.add(file.getAbsolutePath());
        }
        // Unlike Matisse, the result carries no list of content URIs and no original-size flag. It
        // holds only the cache paths, the type and the duration.
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        result.putExtra(EXTRA_RESULT_TYPE, type);
        result.putExtra(EXTRA_RESULT_DURATION, duration);
        return result;
    }

    private File copyToCache(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // a provider without a display name
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }

    private static long videoSeconds(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    private void toast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }
}
