/*
 * Generic reply wrapper holding a status code, an error message and a typed payload.
 */
package shop.gedian.www

data class BaseResult<T>(val code:Int,val errorMessage:String,val data:T)
