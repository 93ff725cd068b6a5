/*
 * Nests reply types: Data wraps DataX, which pairs a count with a list of GRR entries.
 */
package shop.gedian.www.zww

class AplyGroup {



    data class Data(val code:Int,val data:DataX,val errorMessage:String)

    data class DataX (val count: Int,val data: ArrayList<GRR>)


    /**
     * Each GRR entry holds user, group and status fields, with group name and picture in
     * Groupdata.
     */
    data class GRR(val _id:String,val account:String, val applycontent:String, val groupdata:Groupdata, val groupid:String, val headpic:String, val idtype:Int, val shutup:Int, val status:Int, val userid:String, val username:String)

    data class Groupdata(val name:String, val pic:String)



}
