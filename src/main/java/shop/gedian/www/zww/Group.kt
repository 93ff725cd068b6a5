/*
 * Bean holds a code, an error message and a Data holding one id.
 */
package shop.gedian.www.zww

class Group {

    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val id: String
    )

}
