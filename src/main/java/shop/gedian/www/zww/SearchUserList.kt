/*
 * Holds a response code, a list of Data3 items and an error message.
 */
package shop.gedian.www.zww

data class SearchUserList(
    val code: Int,
    val `data`: List<Data3>,
    val errorMessage: String
)
