/*
 * Nested data classes shape a response: Apply carries a code, an error message and Data, which
 * holds a count, page_html and a list of DataX entries.
 */
package shop.gedian.www.zww

class Friend {

    data class Apply(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val count: Int,
        val `data`: List<DataX>,
        val page_html: String
    )

    data class DataX(
        val _id: String,
        val content: String,
        val myname: String,
        val mypic: String,
        val status: Int,
        val account: String? = null

    )
}
