/* Stand-in for LiteAV's TXLivePlayer (com.tencent.rtmp): a renderer; plays a live stream (or, for the VOD play types, a clip's timeline; see Playback) and reports its events to the ITXLivePlayListener on the main Looper. No frames are decoded, so the raw-data listener is never called. */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    public interface ITXVideoRawDataListener {
        void onVideoRawDataAvailable(byte[] data, int width, int height, int timestamp);
    }

    private final Playback playback;
    private ITXLivePlayListener listener;

    public TXLivePlayer(Context context) {
        playback = new Playback((event, param) -> {
            if (listener != null) listener.onPlayEvent(event, param);
        });
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int mode) {
    }

    public void setVideoRawDataListener(ITXVideoRawDataListener listener) {
    }

    public int startPlay(String url, int playType) {
        playback.timed = playType == PLAY_TYPE_VOD_FLV || playType == PLAY_TYPE_VOD_HLS
                || playType == PLAY_TYPE_VOD_MP4 || playType == PLAY_TYPE_LOCAL_VIDEO;
        return playback.start(url);
    }

    public int stopPlay(boolean clearLastFrame) {
        playback.stop();
        return 0;
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }
}
