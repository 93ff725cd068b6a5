/*
 * Wraps a status code, a GDJCData payload and an error message.
 */
package shop.gedian.www.zww

data class GDJC(
        val code: Int,
        val `data`: GDJCData,
        val errorMessage: String
)
