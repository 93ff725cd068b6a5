/* Stand-in for LiteAV's TXVodPlayer (com.tencent.rtmp): a renderer; plays the clip's timeline (see Playback) and reports its events to the ITXVodPlayListener on the main Looper. */
package com.tencent.rtmp;

import android.content.Context;


public class TXVodPlayer {
    private final Playback playback;
    private ITXVodPlayListener listener;

    public TXVodPlayer(Context context) {
        playback = new Playback((event, param) -> {
            if (listener != null) listener.onPlayEvent(this, event, param);
        });
        playback.timed = true;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
        playback.autoPlay = autoPlay;
    }

    /**
     * Ignored, so nothing is drawn; LiteAV's player renders the video into this view.
     */
    public void setPlayerView(android.view.View view) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /**
     * Ignored; LiteAV's player mutes its sound.
     */
    public void setMute(boolean mute) {
    }

    public int startPlay(String url) {
        return playback.start(url);
    }

    public int stopPlay(boolean clearLastFrame) {
        playback.stop();
        return 0;
    }

    public void pause() {
        playback.pause();
    }

    public void resume() {
        playback.resume();
    }

    public void seek(int seconds) {
        playback.seek(seconds);
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }
}
