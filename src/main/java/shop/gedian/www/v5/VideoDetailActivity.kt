/*
 * Opens a full-screen video detail page for the "id" passed in the intent, with a back button that
 * closes it. It publishes that id in the shared videoDetailId while open and resets it to an empty
 * string when destroyed.
 */
package shop.gedian.www.v5

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar

import shop.gedian.www.R
import shop.gedian.www.zww.videoDetailId

class VideoDetailActivity : AppCompatActivity() {
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // The id is set before the layout is inflated, so anything created by the layout can
         // already read it.
         videoDetailId = intent.getStringExtra("id")
          setContentView(R.layout.vda)
         ImmersionBar.with(this).fullScreen(true)
         findViewById<ImageView>(R.id.back).setOnClickListener {
             finish()
         }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoDetailId=""
    }
}
