/*
 * Holds one shop record, plus a mutable selection flag that defaults to false.
 */
package shop.gedian.www.zww

/**
 * Because isChecked is in the constructor, toggling it changes equals and hashCode.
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
        val status: Int,

        ///是否选中
        var isChecked: Boolean = false)
