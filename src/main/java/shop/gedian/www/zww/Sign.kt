/*
 * Nests data class A, which holds an integer code, a data string and an error message.
 */
package shop.gedian.www.zww

class Sign {
    data class A(
        val code: Int,
        val `data`: String,
        val errorMessage: String
    )
}
