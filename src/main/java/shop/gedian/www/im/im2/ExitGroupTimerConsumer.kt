/*
 * After the one-second delay, closes the TipDialog and finishes the activity with result code 3
 * and the extra isJunp set to true.
 */
package shop.gedian.www.im.im2

import android.content.Intent

import io.reactivex.functions.Consumer

class ExitGroupTimerConsumer(private val callback: ExitGroupCallback) : Consumer<Long> {
    override fun accept(l: Long) {
        callback.dialog.doDismiss()
        val intent = Intent()
        intent.putExtra("isJunp", true)
        callback.activity.setResult(3, intent)
        callback.activity.finish()
    }
}
