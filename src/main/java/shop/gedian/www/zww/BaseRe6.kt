package shop.gedian.www.zww

/**
 * Same envelope as BaseRe, but data is typed GroupAuthority and non-null.
 */
data class BaseRe6(val code: Int, val data: GroupAuthority, val errorMessage: String?)
