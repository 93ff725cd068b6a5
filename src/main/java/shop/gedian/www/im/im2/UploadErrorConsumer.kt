/*
 * Rx error handler that only prints the stack trace.
 */
package shop.gedian.www.im.im2

import io.reactivex.functions.Consumer

object UploadErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
