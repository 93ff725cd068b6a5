/*
 * Pairs a required title string with a required id string; both are immutable.
 */
package shop.gedian.www.zww

data class MessageSelectTitleBean(val title: String,
                             val id: String)
