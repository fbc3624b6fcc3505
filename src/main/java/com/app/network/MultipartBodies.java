/*
 * Builds multipart/form-data request bodies from a map of text fields and an optional file.
 * createBody and createBodyFromPath both lead into createBodyFromFile, which adds the file part
 * only when the file exists and then one part per form entry. getMimeType supplies the file part's
 * content type from its extension.
 */
package com.app.network;

import android.webkit.MimeTypeMap;

import com.app.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBodies {

    public static MultipartBody createBody(HashMap<String, String> form, String filePath, String fileParamKey) {
        File file = new File(filePath);
        if (file.exists()) {
            return createBodyFromFile(form, file, fileParamKey);
        } else {
            // A missing file becomes an empty path, which createBodyFromFile treats as no file, so
            // only the form fields are sent.
            return createBodyFromPath(form, "", "");
        }
    }
    public static MultipartBody createBodyFromFile(HashMap<String, String> form, File file, String fileParamKey) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (file.exists()) {
            // unknown extensions yield no MIME type; send the file without a content type then
            String mimeType = getMimeType(file);
            RequestBody fileBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType)
                    , file);
            try {
                // The name is URL-encoded as UTF-8, so "a b.txt" goes out as "a+b.txt"; if
                // encoding fails, the file part is left out.
                String filename = URLEncoder.encode(file.getName(), "UTF-8");
                builder.addFormDataPart(fileParamKey
                        , filename
                        , fileBody
                );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // A null form is allowed; field order follows the HashMap's iteration.
        if (null!=form) {
            for (String key : form.keySet()) {
                builder.addFormDataPart(key, form.get(key));
            }
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody createBodyFromPath(HashMap<String, String> form, String filePath, String fileParamKey){
        File file = new File(filePath);
        return createBodyFromFile(form, file, fileParamKey);
    }

    public static String getMimeType(File file) {

        if (file == null) {
            return "*";
        }
        final String name = file.getName();
        Logger.info("MultipartBody", "name = " + name);

        String mime = "*";

        final int lastIndex = name.lastIndexOf(".");

        // lastIndex > 0 skips names with no dot and names whose only dot is the first character;
        // "IMG.JPG" looks up "jpg", while an unmapped extension returns null.
        if (lastIndex > 0) {

            final String suffixName = name.substring(lastIndex + 1, name.length()).toLowerCase();
            if (suffixName.equals("")) {
                mime = "*";
            } else {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffixName);
                Logger.info("MultipartBody", "mime type = " + mime);
            }
        }
        return mime;
    }

}
