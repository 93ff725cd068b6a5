/*
 * Holds data classes for a coded response carrying an error message and a list of friend entries.
 */
package shop.gedian.www.zww

class YHLB {
    data class Bean(
            val code: Int,
            val data: List<Data>,
            val errorMessage: String
    )

    /**
     * iscehck is the only var, so an entry can be toggled in place.
     */
    data class Data(
            val _id: String,
            val account: String,
            val friendname: String,
            val friendpic: String,
            val frienduid: String,
            val userid: String,
            var iscehck: Boolean
    )
}
