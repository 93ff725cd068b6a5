package shop.gedian.www.zww.news

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import java.io.File

/**
 * The record screen. A camera is a device that is not here: this stand-in "records" by writing an
 * empty clip file when "拍摄" is pressed, then hands it to the publish screen like a real take.
 */
class TCVideoRecordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        val shoot = Button(this).apply { text = "拍摄" }
        root.addView(shoot, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        setContentView(root)
        shoot.setOnClickListener {
            val clip = File(cacheDir, "record_${System.currentTimeMillis()}.mp4")
            clip.createNewFile()
            publishVideo(clip.absolutePath)
        }
    }
}
