/*
 * Same envelope as BaseRe, with data typed AACE and non-null.
 */
package shop.gedian.www.zww

data class BaseRe4(val code: Int, val data: AACE, val errorMessage: String?)
