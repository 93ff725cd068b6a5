/*
 * Logging contract with Android-level defaults, where DEFAULT forwards only the message to
 * OkHttp's platform logger and ignores the tag.
 */
package shop.gedian.www.interceptors

import android.util.Log

import okhttp3.internal.platform.Platform

interface Logger {
    fun log(level: Int = Log.INFO, tag: String? = null, msg: String? = null)

    companion object {
        val DEFAULT: Logger = object : Logger {
            override fun log(level: Int, tag: String?,  msg: String?    ) {
                // A null msg is printed as the text "null".
                Platform.get().log(
                    msg.toString(),
                    level,
                    null
                )
            }
        }
    }
}
