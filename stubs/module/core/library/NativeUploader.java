/*
 * Stand-in for the native chunk uploader that the question (god talk) screen sends its recorded
 * answer with; no registry serves that library. Only the members the app calls. A key or hash
 * given as hex text becomes its bytes; a chunk of the file is sent with an HTTP POST to the
 * upload server's handler, with the key and the file's SHA-1 as hex headers, and the number of
 * bytes the server took is returned (-1 on failure).
 */
package module.core.library;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeUploader {

    public static byte[] encodeBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static int uploadChunk(byte[] checkKey, byte[] sha1, String url, int fileSize,
                                  RandomAccessFile file, long offset, int length) {
        HttpURLConnection connection = null;
        try {
            byte[] chunk = new byte[length];
            file.seek(offset);
            file.readFully(chunk);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-Check-Key", hex(checkKey));
            connection.setRequestProperty("X-File-Sha1", hex(sha1));
            connection.setRequestProperty("X-File-Size", String.valueOf(fileSize));
            connection.setRequestProperty("X-Offset", String.valueOf(offset));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(chunk);
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300 ? length : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
