package shop.gedian.www.zww.news

import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

/**
 * Lists the device's videos (MediaStore), newest first; the one tapped goes to the publish screen.
 */
class TCVideoPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paths = ArrayList<String>()
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA),
            null, null, MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use { while (it.moveToNext()) it.getString(0)?.let(paths::add) }
        if (paths.isEmpty()) {
            setContentView(TextView(this).apply { text = "没有可选的视频" })
            return
        }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, paths)
        list.setOnItemClickListener { _, _, position, _ -> publishVideo(paths[position]) }
        setContentView(list)
    }
}
