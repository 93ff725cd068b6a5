/*
 * Wraps a status code, a DataGFQ payload and an error message.
 */
package shop.gedian.www.zww

data class GFQData(
        val code: Int,
        val `data`: DataGFQ,
        val errorMessage: String
)
