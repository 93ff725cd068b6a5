/*
 * Data classes for a JSON response. Bean wraps a status code, an error message and a list of Data
 * records, each built from account, friend, level, role and status fields.
 */
package shop.gedian.www.zww

class ZT_JD {
    /**
     * Every field is read-only except iscehck, a var that callers can change in place after
     * parsing without copying the record.
     */
    data class Data(      val _id: String,
                          val account: String,
                          val addtime: Int,
                          val contactstatus: Int,
                          val friendname: String,
                          val friendpic: String,
                          val frienduid: String,
                          val level: Int,
                          val mobile: String,
                          val name: String,
                          val roles: List<String>,
                          val status: Int,
                          val userid: String ,var iscehck:Boolean)

    data class Bean(val code: Int, val `data`: List<Data> , val errorMessage: String)
}
