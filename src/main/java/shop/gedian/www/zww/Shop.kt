/*
 * Describes the shape of a shop reply: Bean wraps a status code, an error message and one Data
 * record of shop fields, several of them typed Any.
 */
package shop.gedian.www.zww

class Shop {

    data class Bean(
        val code: Int,
        val data: Data,
        val errorMessage: String
    )

    data class Data(
        val _id: String,
        val content: String,
        val cover: Any,
        val customdomain: Any,
        val customertel: Any,
        val customerwx: Any,
        val logo: String,
        val name: String,
        val shortid: Int,
        val takeaddress: Any
    )
}
