/*
 * Holds one record with an integer type, three text fields and a float price; only _id is a var
 * and may be reassigned after construction, which also changes equals and hashCode.
 */
package shop.gedian.www.zww

data class LiveShopData(val type: Int,
                        val name: String,
                        val shortid: String,
                        val pic: String,
                        val price: Float,
                        var _id: String)
