/*
 * Reads and writes small text files in the app's private files directory, plus a helper for asset
 * text. readFileOrEmpty and the two Async methods first call ensureFileExists, which creates an
 * empty file when one is missing, so reading a never-written name yields an empty string rather
 * than an error. readFileText and writeFileText do the blocking I/O in UTF-8. The Async variants
 * run them on the RxJava io scheduler and deliver the result to a callback on the Android main
 * thread. Apart from readStream, failures are printed and turned into "" or false instead of being
 * thrown.
 */
package com.app.utils.file;

import android.content.Context;

import com.app.application.App;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件操作
 */

public class FileUtils {
    /**
     * Copies the stream in chunks of bufferSize bytes until read returns -1, then decodes all
     * bytes at once with the named charset, so a multi-byte character split across two chunks
     * still decodes correctly. bufferSize must be positive, and the stream is left open for the
     * caller to close.
     */
    public static String readStream(InputStream inStream, String encode, int bufferSize) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int len = -1;
        while ((len = inStream.read(buffer, 0, bufferSize)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toString(encode);
    }


    /**
     * Resolves name under the app's files directory and creates an empty file if none exists; a
     * creation failure is only printed, and the final exists() check reports whether the file is
     * there afterwards.
     */
    public static boolean ensureFileExists(String name) {
        File file = null;

        File fileDir = App.getInstance().getFilesDir();
        file = new File(fileDir, name);
        if (!file.exists()) {
            try {

                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return file.exists();
    }

    public static void readFileAsync(String name, StringCallback callback) {
        // Emits at most one value: if the file cannot be created, nothing is emitted and the
        // callback is never called.
        Observable.<String>create(e -> {

            boolean isExist = ensureFileExists(name);

            if (isExist) {
                String ret = readFileText(name);
                e.onNext(ret);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(r -> {
            if (callback != null)
                callback.onResult(r);
        });
    }

    /**
     * Synchronous counterpart of readFileAsync; returns "" both when the file cannot be created
     * and when it was just created empty.
     */
    public static String readFileOrEmpty(String name) {
        String ret = "";

        boolean isExist = ensureFileExists(name);
        if (isExist) {
            ret = readFileText(name);
        }

        return ret;
    }


    /**
     * Reads an asset line by line and rejoins the lines with \n, so "a\r\nb" becomes "a\nb\n":
     * CRLF becomes LF and non-empty text always ends with a newline. The reader uses the default
     * charset, and any error leaves the result as "".
     */
    public static String readAssetText(String name) {
        String Result = "";
        try (InputStream is = App.getInstance().getAssets().open(name)) {

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(isr);
            String line = "";

            StringBuffer readstr = new StringBuffer("");
            line = bufReader.readLine();
            while (line != null) {
                readstr.append(line);
                readstr.append("\n");
                line = bufReader.readLine();
            }

            Result = readstr.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Opens name from the app's private files and decodes it as UTF-8 in 4096-byte chunks; a
     * missing file or a read error returns "" after printing the trace, and the finally block
     * closes the stream on both paths.
     */
    public static String readFileText(String name) {
        String Result = "";

        InputStream inFile = null;
        try {
            inFile = App.getInstance().openFileInput(name);
            Result = FileUtils.readStream(inFile, "UTF-8", 4096);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (inFile != null) {
                    inFile.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Result;
    }


    public static void writeFileAsync(String name, String body, BooleanCallback callback) {
        // Same shape as readFileAsync: a file that cannot be created produces no emission and no
        // callback; otherwise the callback gets writeFileText's result on the main thread.
        Observable.<Boolean>create(e -> {

            boolean isExist = ensureFileExists(name);

            if (isExist) {
                boolean ret = writeFileText(name, body);
                e.onNext(ret);

            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(r -> {

            if (callback != null)
                callback.onResult(r);

        });
    }

    public static boolean writeFileText(String name, String body) {
        boolean isSucceed = false;
        FileOutputStream fos = null;
        try {
            //Context.MODE_PRIVATE：为默认操作模式，代表该文件是私有数据，只能被应用本身访问，在该模式下，写入的内容会覆盖原文件的内容
            //Context.MODE_APPEND：模式会检查文件是否存在，存在就往文件追加内容，否则就创建新文件
            //Context.MODE_WORLD_READABLE：表示当前文件可以被其他应用读取；
            //Context.MODE_WORLD_WRITEABLE：表示当前文件可以被其他应用写入
            fos = App.getInstance().openFileOutput(name, Context.MODE_PRIVATE);
            // UTF-8 here matches the decoding in readFileText, so writing and then reading returns
            // the same text.
            fos.write(body.getBytes("utf-8"));
            // Set only once write returns; a later failure in close does not reset it.
            isSucceed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return isSucceed;
    }


}
