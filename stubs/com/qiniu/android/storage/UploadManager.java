/*
 * Stand-in for Qiniu's UploadManager (com.qiniu.android.storage): uploads to the stand-in server,
 * never to the vendor. put() sends the bytes on a background thread in one request,
 *   POST <gedian.server>/qiniu/upload?key=<key>&token=<token>   (body: the raw bytes)
 * (gedian.server is a system property, default http://127.0.0.1:8765), then reports progress and
 * the result (key, ResponseInfo, the server's JSON answer) on the main Looper.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * put() wraps a file path or a byte array in a Source that start() opens on a new thread. The data
 * is streamed in blocks, and the cancellation signal is checked and progress posted after each
 * block; the status and body then become a ResponseInfo and a JSON object, which are posted to the
 * handler.
 */
public final class UploadManager {
    private final Configuration config;
    private final Handler main = new Handler(Looper.getMainLooper());

    private interface Source {
        InputStream open() throws IOException;
    }

    private static final class Cancelled extends IOException {
    }

    public UploadManager(Configuration config) {
        this.config = config != null ? config : new Configuration.Builder().build();
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        File file = new File(filePath);
        start(file.length(), () -> new FileInputStream(file), key, token, handler, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        start(data.length, () -> new ByteArrayInputStream(data), key, token, handler, options);
    }

    private void start(long size, Source source, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        UploadOptions o = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(() -> {
            JSONObject response = new JSONObject();
            ResponseInfo info;
            HttpURLConnection c = null;
            try (InputStream in = source.open()) {
                String base = System.getProperty("gedian.server", "http://127.0.0.1:8765").replaceAll("/+$", "");
                String query = (key != null ? "key=" + encode(key) + "&" : "") + "token=" + encode(token);
                c = (HttpURLConnection) new URL(base + "/qiniu/upload?" + query).openConnection();
                c.setConnectTimeout(config.connectTimeout * 1000);
                c.setReadTimeout(config.responseTimeout * 1000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", o.mimeType != null ? o.mimeType : "application/octet-stream");
                // The block size is the configured chunk size clamped to between 4 KiB and 256
                // KiB, so the 2 MiB default gives 256 KiB blocks and a 1 MiB file gets four
                // progress reports.
                byte[] block = new byte[Math.max(4096, Math.min(config.chunkSize, 256 * 1024))];
                long sent = 0;
                try (OutputStream out = c.getOutputStream()) {
                    for (int n; (n = in.read(block)) > 0; ) {
                        if (o.cancellationSignal != null && o.cancellationSignal.isCancelled()) {
                            throw new Cancelled();
                        }
                        out.write(block, 0, n);
                        sent += n;
                        if (o.progressHandler != null) {
                            double percent = (double) sent / size;
                            main.post(() -> o.progressHandler.progress(key, percent));
                        }
                    }
                }
                int code = c.getResponseCode();
                InputStream body = code < 400 ? c.getInputStream() : c.getErrorStream();
                String text = body != null ? read(body) : "";
                if (text.trim().startsWith("{")) {
                    response = new JSONObject(text);
                }
                info = new ResponseInfo(code, code / 100 == 2 ? null : response.optString("error", "HTTP " + code));
            } catch (Cancelled e) {
                info = new ResponseInfo(-2, "cancelled by user");
            } catch (Exception e) {
                info = new ResponseInfo(-1, String.valueOf(e));
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
            ResponseInfo result = info;
            JSONObject answer = response;
            main.post(() -> handler.complete(key, result, answer));
        }, "qiniu-upload").start();
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s != null ? s : "", "UTF-8").replace("+", "%20");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
