/*
 * Plays the stream named by the "url" intent extra full screen in a TXLivePlayer bound to the
 * videoPlayer view. onCreate sets the system UI flags before inflating the layout, then creates
 * the player, attaches its view and starts it. The close button, onPause and onDestroy each stop
 * the player only while it reports playing.
 */
package shop.gedian.www.zww

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class VideoPlayerActivity : BaseActivity() {
    lateinit var mTXLivePlayer: TXLivePlayer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and up, the bars are hidden in sticky immersive mode. On 16 to 20, only the
        // status bar is hidden. Below 16, no flags are set.
        if (Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 21) {
                // 沉浸式全屏，隐藏导航栏
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                // 普通全屏
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
        setContentView(R.layout.video_player)
        var url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
        }
        // This assigns the lateinit field that the close button, onPause and onDestroy all read.
        mTXLivePlayer = TXLivePlayer(this)
        mTXLivePlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoPlayer));
        mTXLivePlayer.setRenderMode(1)
        mTXLivePlayer.startPlay(url, 4);
        // Closing stops playback, releases the video view, then finishes. onDestroy later runs the
        // same stop check and view release again.
        findViewById<ImageView>(R.id.ivClode).setOnClickListener {
            if (mTXLivePlayer.isPlaying) {
                mTXLivePlayer.stopPlay(true)
            }
            findViewById<TXCloudVideoView>(R.id.videoPlayer).onDestroy();
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mTXLivePlayer.isPlaying) {
            mTXLivePlayer.stopPlay(true)
        }
        findViewById<TXCloudVideoView>(R.id.videoPlayer).onDestroy();
    }

    /**
     * Leaving the screen stops the stream, and nothing in this class restarts it on resume.
     */
    override fun onPause() {
        super.onPause()
        if (mTXLivePlayer.isPlaying) {
            mTXLivePlayer.stopPlay(true)
        }
    }
}
