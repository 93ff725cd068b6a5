/*
 * Immutable data classes nested as Bean, then Data, then My, describing one response shape: a
 * status code, an error message and a two-list payload.
 */
package shop.gedian.www.zww

class DP {


    data class Bean(

            val code: Int,
            val data: Data,
            val errorMessage: String
    )


    data class Data(

            val manage: List<My>,
            val my: List<My>
    )

    /**
     * Element type shared by both the manage and my lists of Data.
     */
    data class My(
            val _id: String,
            val identity: Int,
            val paystatus: Int,
            val paytime: Int,
            val shopendtime: String,
            val shopid: String,
            val shoplogo: String,
            val shopname: String,
            val shortid: Int,
            val status: Int
    )

}
