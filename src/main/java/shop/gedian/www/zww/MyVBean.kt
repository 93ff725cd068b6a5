/*
 * Wraps a response: a numeric code, its payload and an error message.
 */
package shop.gedian.www.zww

data class MyVBean(
        val code: Int,
        val `data`: MyVBeanData,
        val errorMessage: String
)
