package shop.gedian.www.zww.news

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.ThumbnailUtils
import android.provider.MediaStore
import shop.gedian.www.zww.PushVideoActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Hands a video and its cover to the publish screen, as PushVideoActivity reads them
 * ("videoPath", "coverPath"). The cover is the video's first frame, or a plain grey image where
 * no frame can be read.
 */
fun Activity.publishVideo(videoPath: String) {
    val frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND)
        ?: Bitmap.createBitmap(320, 568, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
    val cover = File(cacheDir, "cover_${System.currentTimeMillis()}.jpg")
    FileOutputStream(cover).use { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }
    startActivity(
        Intent(this, PushVideoActivity::class.java)
            .putExtra("videoPath", videoPath)
            .putExtra("coverPath", cover.absolutePath)
    )
    finish()
}
