/*
 * A single-field data class whose authority string may be null.
 */
package shop.gedian.www.zww

data class GroupAuthority(

        val authority: String?
)
