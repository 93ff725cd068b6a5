package shop.gedian.www.zww

/**
 * Same envelope as BaseRe, but data is typed AACEf and non-null.
 */
data class BaseRe5(val code: Int, val data: AACEf, val errorMessage: String?)
