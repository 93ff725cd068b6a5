/*
 * Builds a black frame in code: the video surface fills it, with a progress spinner in the centre
 * and a close mark in the top-end corner. userId is package-private so TCVideoViewMgr can claim
 * and release the view; a null userId means the view is free. startLoading hides the mark and
 * stopLoading hides the spinner, so these methods never show both at once. A new view starts
 * reset, which means hidden and free.
 */
package shop.gedian.www.actlive.common.widget.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One co-host's picture on the anchor screen: the video, a loading spinner, and a kick button
 * shown once the co-host's stream plays.
 */
public class TCVideoView extends FrameLayout {
    public interface OnRoomViewListener {
        void onKickUser(String userId);
    }

    public final TXCloudVideoView videoView;
    private final ProgressBar loading;
    private final TextView kickButton;
    String userId;

    TCVideoView(Context context, final OnRoomViewListener listener) {
        super(context);
        setBackgroundColor(0xFF000000);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        kickButton = new TextView(context);
        kickButton.setText("✕");
        kickButton.setTextColor(0xFFFFFFFF);
        // Padding is in raw pixels, not dp, so the mark's touch area shrinks on denser screens.
        kickButton.setPadding(12, 4, 12, 4);
        kickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads userId at tap time, so the listener gets the co-host currently using this
                // view.
                if (listener != null) listener.onKickUser(userId);
            }
        });
        addView(kickButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        reset();
    }

    public void startLoading() {
        kickButton.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
    }

    /** Hides the spinner; showKickButton shows the kick button (the stream plays). */
    public void stopLoading(boolean showKickButton) {
        loading.setVisibility(GONE);
        kickButton.setVisibility(showKickButton ? VISIBLE : GONE);
    }

    void reset() {
        userId = null;
        stopLoading(false);
        // Also clears userId above, which marks the view free for the next applyVideoView.
        setVisibility(GONE);
    }
}
