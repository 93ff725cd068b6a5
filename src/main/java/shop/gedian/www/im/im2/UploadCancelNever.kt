/*
 * Upload cancellation signal that always reports not cancelled, so no upload is cancelled through
 * it.
 */
package shop.gedian.www.im.im2

import com.qiniu.android.storage.UpCancellationSignal

object UploadCancelNever : UpCancellationSignal {
    override fun isCancelled(): Boolean {
        return false
    }
}
