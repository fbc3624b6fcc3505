/*
 * Converts data to and from gzip, in memory for byte arrays and strings and on disk for whole
 * files. The in-memory methods wrap java.util.zip streams around array streams and return the full
 * result, while the file methods stream through fixed-size buffers. Two file methods also pass the
 * data through EasyEncrypt, one on the whole file at once and one block by block into a temporary
 * file. forceDeleteFile is the cleanup step unZipEncrptedFile uses for its temporary and input
 * files. No state is kept between calls.
 */
package com.ixlefen.compresslib;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.lingala.zip4j.exception.ZipException;

public class GzipUtil {
    /**
     * Inflates a whole gzip byte array in memory, reading 256 bytes at a time until read returns
     * -1. Null or empty input gives null rather than an empty array, unlike compress. Input that
     * is not gzip fails in the GZIPInputStream constructor or on read, and the catch closes the
     * array streams and rethrows the original error.
     */
    public static byte[] unCompress(byte[] data) throws IOException {
        GZIPInputStream gzipInput;
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        try {
            gzipInput = new GZIPInputStream(input);
            byte[] buffer = new byte[256];
            while (true) {
                int read = gzipInput.read(buffer);
                if (read < 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            gzipInput.close();
            output.close();
            input.close();
            return output.toByteArray();
        } catch (Throwable th) {
            output.close();
            input.close();
            throw th;
        }
    }

    /**
     * The string holds the gzip bytes one char per byte, so it is read back through ISO-8859-1,
     * the one charset that maps every byte to a char and back unchanged.
     */
    public static byte[] unCompress(String text) throws IOException {
        GZIPInputStream gzipInput;
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so both give null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(text.getBytes("ISO-8859-1"));
        try {
            gzipInput = new GZIPInputStream(input);
            byte[] buffer = new byte[256];
            while (true) {
                int read = gzipInput.read(buffer);
                if (read < 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            gzipInput.close();
            output.close();
            input.close();
            return output.toByteArray();
        } catch (Throwable th) {
            output.close();
            input.close();
            throw th;
        }
    }

    /**
     * Deflates a byte array in memory. Null or empty input yields a zero-length array, not a gzip
     * stream, so passing that result to unCompress returns null.
     */
    public static byte[] compress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
        try {
            gzipOutput.write(data);
            // Closing the gzip stream here writes the remaining deflated data and the gzip
            // trailer; calling toByteArray before this would return a truncated stream.
            gzipOutput.close();
        } finally {
            // The finally block runs on success too; closing a ByteArrayOutputStream has no effect
            // and a second close of the gzip stream does nothing, so the bytes are still readable
            // at the return.
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                gzipOutput.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return output.toByteArray();
    }

    public static byte[] compress(String text) throws IOException {
        if (text == null || text.length() == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
        try {
            // getBytes() encodes with the platform default charset, so callers must decode the
            // result of unCompress with that same charset to get the text back.
            gzipOutput.write(text.getBytes());
            gzipOutput.close();
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                gzipOutput.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return output.toByteArray();
    }

    // Decrypts and unzips the source file, then writes the result re-encrypted to the destination file.
    public static void onlineEncrptedUnZip(String srcPath, String destPath) throws IOException {
        File srcFile = null;
        File destFile = null;
        DataInputStream dataInput = null;
        GZIPInputStream gzipInput = null;
        FileOutputStream fileOutput = null;
        BufferedOutputStream bufferedOutput = null;
        try {
            try {
                srcFile = new File(srcPath);
                destFile = new File(destPath);
                // An existing destination with no source is left untouched and the method returns;
                // with a source present, the destination is deleted and rebuilt. When the
                // destination is absent, a missing source fails at the FileInputStream below.
                if (destFile.exists()) {
                    if (!srcFile.exists()) {
                        return;
                    }
                    destFile.delete();
                }
                // The whole encrypted file is read into one array sized from its length and passed
                // to Decrypt in a single call, and the gzip stream then reads from the decrypted
                // array.
                byte[] encrypted = new byte[(int) srcFile.length()];
                dataInput = new DataInputStream(new FileInputStream(srcFile));
                dataInput.readFully(encrypted);
                gzipInput = new GZIPInputStream(new ByteArrayInputStream(EasyEncrypt.Decrypt(encrypted)));
                // The unzipped bytes are gathered in memory so that Encrypt is called once on the
                // whole result before anything is written to the destination.
                ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
                fileOutput = new FileOutputStream(destFile);
                bufferedOutput = new BufferedOutputStream(fileOutput);
                byte[] buffer = new byte[1050];
                while (true) {
                    int read = gzipInput.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    unzipped.write(buffer, 0, read);
                }
                bufferedOutput.write(EasyEncrypt.Encrypt(unzipped.toByteArray()));
            } catch (Exception e) {
                // Any exception deletes both the source and the partly written destination, then
                // is rethrown as an IOException that carries only the original message; the outer
                // catch closes whatever streams were opened.
                if (srcFile != null && srcFile.exists()) {
                    srcFile.delete();
                }
                if (destFile != null && destFile.exists()) {
                    destFile.delete();
                }
                Log.e("Utility", "onlineUnZip failed " + e.getMessage());
                throw new IOException("onlineUnZip failed " + e.getMessage());
            }
        } catch (Throwable th) {
            try {
                if (dataInput != null) {
                    dataInput.close();
                }
                if (bufferedOutput != null) {
                    bufferedOutput.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (gzipInput != null) {
                    gzipInput.close();
                }
            } catch (Exception e) {
            }
            throw th;
        }
        // Reached only after a complete write; closing bufferedOutput flushes the encrypted bytes
        // to the file, and errors from these closes are ignored.
        try {
            dataInput.close();
            bufferedOutput.close();
            fileOutput.close();
            gzipInput.close();
        } catch (Exception e) {
        }
    }

    // Unzips the source file into the destination file, decrypting it into a ".tmp" file first when encrypted.
    // The file that was unzipped is deleted afterwards.
    public static void unZipEncrptedFile(String srcPath, String destPath, boolean encrypted) throws IOException {
        byte[] buffer = new byte[1050];
        File inputFile = null;
        BufferedInputStream input = null;
        FileOutputStream fileOutput = null;
        DataOutputStream dataOutput = null;
        GZIPInputStream gzipInput = null;
        try {
            File srcFile = new File(srcPath);
            // In encrypted mode the source is copied into the .tmp file in 1050-byte blocks, each
            // block passed to Decrypt and only its first read bytes written; the gzip step below
            // then reads the .tmp file instead of the source.
            if (encrypted) {
                File tmpFile = new File(srcPath + ".tmp");
                inputFile = tmpFile;
                // A leftover .tmp from an earlier call is removed before a fresh empty one is
                // created.
                forceDeleteFile(tmpFile);
                tmpFile.createNewFile();
                input = new BufferedInputStream(new FileInputStream(srcFile));
                fileOutput = new FileOutputStream(tmpFile);
                dataOutput = new DataOutputStream(fileOutput);
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    dataOutput.write(EasyEncrypt.Decrypt(buffer), 0, read);
                }
                // These streams are closed before the .tmp file is reopened for reading, so every
                // decrypted byte is on disk first; input is then reused for the new reader.
                dataOutput.close();
                fileOutput.close();
                input.close();
            } else {
                inputFile = srcFile;
            }
            File destFile = new File(destPath);
            input = new BufferedInputStream(new FileInputStream(inputFile));
            gzipInput = new GZIPInputStream(input);
            fileOutput = new FileOutputStream(destFile);
            dataOutput = new DataOutputStream(fileOutput);
            byte[] unzipBuffer = new byte[1024];
            while (true) {
                int read = gzipInput.read(unzipBuffer);
                if (read <= 0) {
                    break;
                }
                dataOutput.write(unzipBuffer, 0, read);
            }
        } catch (Throwable th) {
            // On failure the streams opened so far are closed and the input file is deleted, which
            // is the .tmp copy when encrypted and the source file itself otherwise; the original
            // error is then rethrown.
            if (input != null) {
                input.close();
            }
            if (dataOutput != null) {
                dataOutput.close();
            }
            if (fileOutput != null) {
                fileOutput.close();
            }
            if (gzipInput != null) {
                gzipInput.close();
            }
            if (inputFile != null) {
                forceDeleteFile(inputFile);
            }
            throw th;
        }
        input.close();
        dataOutput.close();
        fileOutput.close();
        gzipInput.close();
        forceDeleteFile(inputFile);
    }

    // Tries up to 10 times to delete the file, waiting 200 ms between attempts.
    public static boolean forceDeleteFile(File file) {
        // A missing file counts as deleted and returns true at once. Otherwise every failed
        // attempt sleeps before the next, the tenth included, so a file that never goes away costs
        // about 2 seconds before false is returned.
        if (file.exists()) {
            int attempts = 0;
            boolean deleted = false;
            while (!deleted) {
                int nextAttempts = attempts + 1;
                if (attempts >= 10) {
                    break;
                }
                deleted = file.delete();
                if (!deleted) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                attempts = nextAttempts;
            }
            return deleted;
        }
        return true;
    }

    /**
     * Gzips a file to the destination path in 4096-byte chunks. Null or empty paths throw before
     * anything is opened. The destination is opened before the source, so a missing source still
     * leaves a destination file created.
     */
    public static void CompressFile(String srcPath, String destPath, boolean reserved) throws IOException {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            throw new ZipException("path is not vilid");
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[4096];
            output = new GZIPOutputStream(new FileOutputStream(destPath));
            input = new BufferedInputStream(new FileInputStream(new File(srcPath)));
            int read = input.read(buffer);
            while (read > 0) {
                output.write(buffer, 0, read);
                read = input.read(buffer);
            }
            input.close();
            // Closing the gzip stream writes its trailer; the closes after the catch block repeat
            // this on streams that are already closed and only print any errors.
            output.close();
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            output.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
