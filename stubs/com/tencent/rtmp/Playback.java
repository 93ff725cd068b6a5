/*
 * Part of the LiteAV player stand-ins (com.tencent.rtmp): the timeline both players share. No
 * video is decoded; a clip is "played" on the main Looper with the begin/progress/end events
 * the real players send. A local file is probed for size and length; other clips are taken as
 * 720x1280 and 15 s long. Live streams have no end.
 */
package com.tencent.rtmp;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

final class Playback {
    interface Sink {
        void onEvent(int event, Bundle param);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Sink sink;
    private final Runnable tick = this::tick;
    boolean timed;
    boolean autoPlay = true;
    private String url;
    private boolean prepared, playing, begun, wantPlay;
    private long positionMs, durationMs;
    private int width, height, generation;

    Playback(Sink sink) {
        this.sink = sink;
    }

    int start(String url) {
        if (url == null || url.isEmpty()) return -1;
        stop();
        this.url = url;
        wantPlay = autoPlay || !timed;
        File file = url.startsWith("/") ? new File(url) : url.startsWith("file://") ? new File(url.substring(7)) : null;
        if (file != null && !file.isFile()) {
            post(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, null);
            return 0;
        }
        width = 720;
        height = 1280;
        durationMs = 15000;
        if (file != null) probe(file);
        if (!timed) {
            playing = true;
            post(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, null);
            post(TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN, null);
        }
        Bundle size = new Bundle();
        size.putInt(TXLiveConstants.EVT_PARAM1, width);
        size.putInt(TXLiveConstants.EVT_PARAM2, height);
        post(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, size);
        int gen = generation;
        handler.post(() -> {
            if (gen != generation) return;
            prepared = true;
            if (timed) sink.onEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, bundle(null));
            if (wantPlay) {
                playing = false;
                resume();
            }
        });
        return 0;
    }

    private void probe(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), width);
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), height);
            durationMs = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), (int) durationMs);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int number(String value, int fallback) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    void resume() {
        if (url == null) return;
        if (!prepared) {
            wantPlay = true;
            return;
        }
        if (playing) return;
        if (timed && positionMs >= durationMs) {
            positionMs = 0;
            begun = false;
        }
        playing = true;
        if (!begun) {
            begun = true;
            post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, null);
            post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        }
        if (timed) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    void pause() {
        wantPlay = false;
        if (timed) {
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    void seek(int seconds) {
        positionMs = Math.max(0, Math.min(durationMs, seconds * 1000L));
    }

    void stop() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        url = null;
        prepared = playing = begun = wantPlay = false;
        positionMs = 0;
    }

    boolean isPlaying() {
        return playing;
    }

    private void tick() {
        if (!playing) return;
        // Each tick moves the position by a whole second, so progress events carry multiples of
        // 1000 ms (a 2500 ms clip reports 1000, 2000, then 2500 together with the end event). A
        // real player's position instead follows the decoded media.
        positionMs = Math.min(durationMs, positionMs + 1000);
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) positionMs);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle(progress));
        if (positionMs >= durationMs) {
            playing = false;
            sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_END, bundle(null));
        } else if (playing) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void post(int event, Bundle param) {
        int gen = generation;
        handler.post(() -> {
            if (gen == generation) sink.onEvent(event, bundle(param));
        });
    }

    static Bundle bundle(Bundle param) {
        Bundle b = param == null ? new Bundle() : param;
        b.setClassLoader(null); // no loader inside: listeners log the bundle with Gson
        b.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        return b;
    }
}
