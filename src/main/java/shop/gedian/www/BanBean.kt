/*
 * Holds a title and a check flag, both mutable after creation.
 */
package shop.gedian.www

data class BanBean(var title: String, var isCheck: Boolean)
