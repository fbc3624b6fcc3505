/*
 * Turns a content or file Uri picked by the user into a filesystem path string by reading the
 * MediaStore DATA column. getPath branches on API level. From KitKat, getDocumentPath handles
 * document Uris from the media and downloads providers, plain content Uris and file Uris; before
 * that the Uri is queried directly. Every query goes through queryDataColumn, which returns the
 * first row's DATA value or null. The result is null when nothing matches, a query throws, or the
 * Uri is of a kind not handled.
 */
package com.app.videouploader;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class MediaPathResolver {
    /**
     * Requests only the DATA column and reads the first row; any exception, including a missing
     * column from getColumnIndexOrThrow, is printed and yields null, and the finally block closes
     * the cursor on every path.
     */
    private static String queryDataColumn(Context context, Uri url, String selection, String[] args) {
        Cursor cursor = null;
        String projection[] = {MediaStore.Video.Media.DATA};
        String path=null;
        try {
            cursor = context.getContentResolver().query(url, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                path= cursor.getString(columnIndex);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static String getPath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getDocumentPath(context, uri);
        } else {
            return getLegacyPath(context, uri);
        }
    }

    @SuppressLint("NewApi")
    private static String getDocumentPath(Context context, Uri uri) {
        String path=null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId;
            docId= DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {

                // Media document ids are split on colons and the second part is the row id, e.g.
                // "video:42" gives "42"; the lookup always targets the external video table,
                // whatever the prefix.
                final String id = docId.split(":")[1];
                final String selection = MediaStore.Video.Media._ID + "=?";
                final String[] selectionArgs = new String[]{
                        id
                };
                path = queryDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            }else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    // The downloads document id is parsed as a long row id; a non-numeric id
                    // leaves the path null.
                    path = queryDataColumn(context,contentUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content Uris that are not document Uris are queried as they are.
            path = queryDataColumn(context, uri, null, null);
        }else if ("file".equals(uri.getScheme())) {
            // File Uris already carry the path, so no query is needed.
            path = uri.getPath();
        }
        return path;
    }





    /**
     * Before KitKat every Uri, including file Uris, is sent to the content resolver.
     */
    private static String getLegacyPath(Context context, Uri uri) {return queryDataColumn(context,uri,null,null);
    }

    /**
     * Matched by authority, so only Uris from the system downloads provider take the downloads
     * branch.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
