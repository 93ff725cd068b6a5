package shop.gedian.www

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * Response carrying a status code and error message; the community feed's calls also read the
 * message text and the changed item (praise count, or the stored reply).
 */
data class LikeBean(
    val code: Int,
    val errorMessage: String,
    val msg: String? = null,
    @field:JsonAdapter(ObjectOnly::class) val data: Data? = null
) {
    /** Some answers (checkFocus) carry a plain number as data; only an object is read. */
    class ObjectOnly : JsonDeserializer<Data> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Data? =
            if (json.isJsonObject) context.deserialize(json, type) else null
    }

    data class Data(
        val count: String?,
        val reply: String?,
        val _id: String?,
        val headpic: String?,
        val nickname: String?
    )
}
