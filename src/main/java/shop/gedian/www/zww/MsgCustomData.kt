/*
 * Holds a jump URL, an integer message type and a title; id is nullable but gets a non-null
 * default when omitted.
 */
package shop.gedian.www.zww

data class MsgCustomData(val jumpUrl: String,
                         val msgType: Int,
                         val title: String,
                         val id: String? = "")
