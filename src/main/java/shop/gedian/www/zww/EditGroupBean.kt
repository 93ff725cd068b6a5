/*
 * Mutable row whose isChecked flag defaults to false when not passed.
 */
package shop.gedian.www.zww

data class EditGroupBean(
    var id: String,
    var isChecked:Boolean=false,
    var faceUrl: String,
    var name: String,
    var isBanMsg: Boolean,
    var userType: Int,
    var account: String)
