/*
 * A callback that gets a string result through onSucc or a failure message through onError.
 */
package shop.gedian.www.zww

interface onGetGroupCustomData {
    fun onSucc(data: String)
    fun onError(msg: String)
}
