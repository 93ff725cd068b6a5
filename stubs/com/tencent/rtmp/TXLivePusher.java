/* Stand-in for LiteAV's TXLivePusher (com.tencent.rtmp): a camera and encoder device; keeps the preview and push state and reports the connect/begin/camera events to the ITXLivePushListener on the main Looper. Nothing is captured or sent. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private ITXLivePushListener listener;
    private boolean previewing, pushing;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        beautyManager.setBeautyStyle(style);
        beautyManager.setBeautyLevel(beautyLevel);
        beautyManager.setWhitenessLevel(whitenessLevel);
        beautyManager.setRuddyLevel(ruddinessLevel);
        return true;
    }

    /**
     * The view is ignored and no camera opens, yet OPEN_CAMERA_SUCC is still reported; LiteAV's
     * pusher shows the camera preview in this view.
     */
    public void startCameraPreview(TXCloudVideoView view) {
        previewing = true;
        post(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "camera opened");
        if (pushing) post(TXLiveConstants.PUSH_EVT_FIRST_FRAME_AVAILABLE, "first frame");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewing = false;
    }

    /**
     * Empty here; LiteAV's pusher switches between the front and rear cameras.
     */
    public void switchCamera() {
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) return -1;
        pushing = true;
        post(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected to " + url);
        post(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begins");
        post(TXLiveConstants.PUSH_EVT_START_VIDEO_ENCODER, "video encoder started");
        if (previewing) post(TXLiveConstants.PUSH_EVT_FIRST_FRAME_AVAILABLE, "first frame");
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPushing() {
        return pushing;
    }

    private void post(int event, String msg) {
        handler.post(() -> {
            if (listener == null) return;
            Bundle param = Playback.bundle(null);
            param.putString(TXLiveConstants.EVT_MSG, msg);
            listener.onPushEvent(event, param);
        });
    }
}
