/*
 * download returns one of three codes. failedResult is written only on FAILED and otherwise keeps
 * any earlier value, so it is meaningful only right after a FAILED result from the same instance;
 * the callers shown create a new instance for each file.
 */
package com.valtalia.enews.protocol.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches one URL into a file over HTTP. The body goes to "<file>.part" first and is renamed
 * when complete, so a file on disk is always whole. A 304 answer leaves the file as it is.
 */
public class HttpFileDownloader {

    public static final int COMPLETED = 0;
    public static final int NOT_MODIFIED = 1;
    public static final int FAILED = 2;

    /** Why a download failed: the HTTP status (or -1 when no answer came) and a message. */
    public static class FailedResult {
        public final int statusCode;
        public final String message;

        public FailedResult(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }
    }

    public FailedResult failedResult;

    public int download(String url, Map<String, String> headers, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            // 304 is checked before the success range and leaves the target untouched.
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return NOT_MODIFIED;
            }
            // Any other answer outside 2xx fails with the server's status and message.
            if (status < 200 || status >= 300) {
                failedResult = new FailedResult(status, connection.getResponseMessage());
                return FAILED;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File part = new File(target.getPath() + ".part");
            // Both streams are closed by try-with-resources before the rename below, so the
            // renamed file holds every byte written.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A failed rename has no HTTP status, so it reports -1.
            if (!part.renameTo(target)) {
                failedResult = new FailedResult(-1, "Could not write " + target.getPath());
                return FAILED;
            }
            return COMPLETED;
        } catch (IOException e) {
            failedResult = new FailedResult(-1, e.getMessage());
            return FAILED;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
