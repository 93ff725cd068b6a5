/*
 * Wraps a result code, untyped data and a nullable error message.
 */
package shop.gedian.www.zww

data class BaseRe(val code: Int, val data: Any, val errorMessage: String?)
