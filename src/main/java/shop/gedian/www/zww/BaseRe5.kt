package shop.gedian.www.zww

/**
 * Same envelope as BaseRe, but data is typed InviteRank and non-null.
 */
data class BaseRe5(val code: Int, val data: InviteRank, val errorMessage: String?)
