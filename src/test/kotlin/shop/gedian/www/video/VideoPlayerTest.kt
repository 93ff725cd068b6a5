/*
 * Starts VideoPlayerActivity with a url for a file on the test server and waits for mTXLivePlayer
 * to play. Tapping ivClode must stop playback at once and finish the activity.
 */
package shop.gedian.www.video

import android.content.Intent
import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import shop.gedian.www.R
import shop.gedian.www.zww.VideoPlayerActivity

class VideoPlayerTest : VideoTestBase() {

    @Test
    fun urlPlaysFullScreenAndCloseStops() {
        val url = server.fileUrl("media/v1.mp4")
        val aty = Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent().putExtra("url", url)).setup().get()
        waitUntil { aty.mTXLivePlayer.isPlaying }
        aty.findViewById<View>(R.id.ivClode).performClick()
        assertFalse(aty.mTXLivePlayer.isPlaying)
        assertTrue(aty.isFinishing)
    }
}
