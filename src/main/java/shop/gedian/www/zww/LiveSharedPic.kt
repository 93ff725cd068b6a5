/*
 * Holds an immutable integer code together with a data string and an error message string.
 */
package shop.gedian.www.zww

data class LiveSharedPic(val code: Int,
                         val data: String,
                         val errorMessage: String)
