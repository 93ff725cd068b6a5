/*
 * Holds a record of five required strings plus three optional fields describing order state and
 * counts.
 */
package shop.gedian.www.zww

data class LiveShopShowTimeData(val shopid: String,
                                val shortid: String,
                                val name: String,
                                val logo: String,
                                val category: String,
                                val isDofinishedorder: Boolean? = null,
                                val orderused: Int? = null,
                                val subscribers: Int? = null)
