/*
 * Same envelope as BaseRe, with data typed AtyBean and non-null.
 */
package shop.gedian.www.zww

data class BaseRe2(val code: Int, val data: AtyBean, val errorMessage: String?)
