/*
 * Holds one record's values in a data class; comments, infoData, isfocus, pics and videoFile may
 * be null.
 */
package shop.gedian.www

import java.util.ArrayList

/**
 * Reassigning a var field changes what equals and hashCode return.
 */
data class BottomDataX(
    val _id: String,
    val addtime: String,
    val shopshortid: String,
    var comments: ArrayList<BottomComment>?,
    val content: String,
    val headpic: String,
    val shopid:String,
    var infoData: BottomInfoData?,
    val infoid: String,
    val ismy: Int,
    var ispraise:Int,
    var isfocus:Int?,
    val pics:List<String>?,
    var praisenum:Int,
    val type: String,
    val username: String,
    val videoFile: VideoFileBean?

)
