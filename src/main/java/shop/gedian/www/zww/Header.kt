/*
 * Holds string header values; Gson maps the JSON key "content-type" onto content_type.
 */
package shop.gedian.www.zww

import com.google.gson.annotations.SerializedName

data class Header(
    @SerializedName("content-type")
    val content_type: String,
    val isWeixin: String,
    val isWeixinMini: String,
    val session: String,
    val xzAppId: String
)
