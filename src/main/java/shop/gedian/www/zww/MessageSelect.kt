/*
 * Wraps a list of MessageSelectTitleBean entries, each pairing a title with an id.
 */
package shop.gedian.www.zww

data class MessageSelect(val titles: List<MessageSelectTitleBean>)
