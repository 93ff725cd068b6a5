/* Stand-in for LiteAV's TXLivePushConfig (com.tencent.rtmp): audio settings and the pause image; the stand-in pusher encodes nothing. */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public void setAudioSampleRate(int rate) {
    }

    public void setAudioChannels(int channels) {
    }

    public void setPauseImg(Bitmap img) {
    }
}
