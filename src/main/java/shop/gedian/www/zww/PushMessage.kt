/*
 * A push message held as five non-null strings, with ring and vibrate also stored as text.
 */
package shop.gedian.www.zww

data class PushMessage(
        val type: String,
        val action: String,
        val ring: String,
        val vibrate: String,
        val url: String
)
