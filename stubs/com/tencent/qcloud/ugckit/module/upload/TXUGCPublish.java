/*
 * Stand-in for UGCKit's TXUGCPublish (com.tencent.qcloud.ugckit.module.upload): uploads the video
 * and then the cover to the stand-in server (POST <gedian.server>/vod/upload?name=<file name>,
 * raw bytes; answer {"url": ...}) on a background thread, and reports progress and the result
 * (videoURL, coverURL; retCode 0, or 1 when the video upload failed, 2 when the cover's did) to
 * the listener on the main Looper. The signature is not checked. publishVideo returns -1 while
 * a publish runs, -2 for a missing video file, -3 for a missing cover file.
 */
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TXUGCPublish {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean busy;
    private long uploaded, total;

    /**
     * The context and customKey are ignored in this stub, unlike UGCKit, which keeps them for its
     * upload to the cloud service.
     */
    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (busy) return -1;
        File video = param == null || param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.isFile()) return -2;
        File cover = param.coverPath == null || param.coverPath.isEmpty() ? null : new File(param.coverPath);
        if (cover != null && !cover.isFile()) return -3;
        busy = true;
        uploaded = 0;
        total = video.length() + (cover == null ? 0 : cover.length());
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            try {
                result.retCode = 1;
                result.videoURL = upload(video);
                result.retCode = 2;
                result.coverURL = cover == null ? "" : upload(cover);
                result.retCode = 0;
                result.descMsg = "publish success";
            } catch (IOException | RuntimeException | org.json.JSONException e) {
                result.descMsg = e.toString();
            }
            busy = false;
            main.post(() -> {
                if (listener != null) listener.onPublishComplete(result);
            });
        }, "TXUGCPublish").start();
        return 0;
    }

    private String upload(File file) throws IOException, org.json.JSONException {
        String base = System.getProperty("gedian.server", "http://127.0.0.1:8765");
        URL url = new URL(base + "/vod/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(file.length());
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    uploaded += n;
                    long done = uploaded, all = total;
                    main.post(() -> {
                        if (listener != null) listener.onPublishProgress(done, all);
                    });
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) throw new IOException("upload of " + file.getName() + ": HTTP " + code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            return new JSONObject(body.toString("UTF-8")).getString("url");
        } finally {
            conn.disconnect();
        }
    }
}
