/*
 * Data classes mirroring a response that nests a list of group join applications inside a data
 * object. Each application pairs the applicant's fields with the target group's name and picture.
 */
package shop.gedian.www.zww

class GroupApply {

    data class Bean(
        val code: Int,
        val `data`: Data,
        val errorMessage: String
    )

    data class Data(
        val `data`: List<DataX>
    )

    data class DataX(
        val _id: String,
        val applycontent: String,
        val groupdata: Groupdata,
        val groupid: String,
        val headpic: String,
        val idtype: Int,
        val shutup: Int,
        val status: Int,
        val username: String,
        val account: String
    )

    data class Groupdata(
        val name: String,
        val pic: String
    )

}
