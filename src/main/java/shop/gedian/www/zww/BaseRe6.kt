package shop.gedian.www.zww

/**
 * Same envelope as BaseRe, but data is typed DSDS and non-null.
 */
data class BaseRe6(val code: Int, val data: DSDS, val errorMessage: String?)
