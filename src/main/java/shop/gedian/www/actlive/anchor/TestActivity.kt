/*
 * Plays a live RTMP stream inside this activity's video view: onCreate builds a TXLivePlayer,
 * binds it to the view and starts playback, and onDestroy stops the player before releasing the
 * view.
 */
package shop.gedian.www.actlive.anchor

import android.os.Bundle
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class TestActivity : BaseActivity() {
    lateinit var anchor_video_view: TXCloudVideoView
    private var player: TXLivePlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.testact)
        anchor_video_view = findViewById(R.id.anchor_video_view)
        var play = TXLivePlayer(this)
        player = play
        play.setPlayerView(anchor_video_view)
        play.setVideoRawDataListener(object: TXLivePlayer.ITXVideoRawDataListener{
            override fun onVideoRawDataAvailable(
                data: ByteArray?,
                width: Int,
                height: Int,
                timestamp: Int
            ) {

            }

        });
        // The 0 play type tells the player that the URL is an RTMP live stream.
        play.startPlay(
            "rtmp://stream.example/live/STREAM_ID?txSecret=TX_SECRET_PLACEHOLDER&txTime=5F041336",
            0
        )
    }

    override fun onDestroy() {
        // Playback stops, clearing the last frame, before the view it renders into is destroyed.
        player?.stopPlay(true)
        player = null
        anchor_video_view.onDestroy()
        super.onDestroy()
    }
}
