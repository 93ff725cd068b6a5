/*
 * Holds one user's instant-messaging profile: id, account, avatar, status code, name and
 * signature.
 */
package shop.gedian.www.zww

data class ImData(val _id: String,
                  val account: String,
                  val headpic: String,
                  val imstatus: Int,
                  val username: String,
                  val usersign: String)
