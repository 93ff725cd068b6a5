/*
 * Upload progress handler that logs each percent; it ignores the key despite the wording of the
 * log message.
 */
package shop.gedian.www.im.im2

import com.qiniu.android.storage.UpProgressHandler

import shop.gedian.www.zww.log

object UploadProgressLogger : UpProgressHandler {
    override fun progress(key: String, percent: Double) {
        log("uploadFile complete key = $percent")
    }
}
