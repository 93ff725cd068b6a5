/*
 * Static helper that sends messages to java.util.logging, mapping Android INFO to INFO and every
 * other level to WARNING.
 */
package shop.gedian.www.interceptors

import android.util.Log

open class I protected constructor() {//protected 子类可以继承
    init {
        // The constructor always throws, so instances are never made; callers use the companion.
        throw UnsupportedOperationException()
    }

    companion object {
        fun log(
            type: Int,
            tag: String,
            msg: String?,
            isLogHackEnable: Boolean
        ) {
            val finalTag = getFinalTag(tag, isLogHackEnable)
            val logger =
                java.util.logging.Logger.getLogger(if (isLogHackEnable) finalTag else tag)
            if (type != Log.INFO) {
                logger.log(java.util.logging.Level.WARNING, msg)
            } else {
                logger.log(java.util.logging.Level.INFO, msg)
            }
        }

        private val prefix = arrayOf(".\u0020", "\u0020.")
        /**
         * This is shared state across all calls and is toggled between 0 and 1.
         */
        private var index = 0

        //启用时交替给tag加前缀
        private fun getFinalTag(tag: String, isLogHackEnable: Boolean): String {
            var tag = tag
            if (isLogHackEnable) {
                // XOR with 1 flips index 0→1→0 on each call, so consecutive tags alternate between
                // the two prefixes.
                index = index xor 1
                tag = prefix[index] + tag
            }
            return tag
        }
    }
}
