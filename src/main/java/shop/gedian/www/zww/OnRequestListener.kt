/*
 * Generic callback: onSucc receives a result of type T, while onError receives only a message
 * string.
 */
package shop.gedian.www.zww

interface OnRequestListener<T> {
    fun onSucc(data: T)
    fun onError(err: String)
}
