/*
 * Keeps one mutable page index, shared process-wide through this object; starts at 2.
 */
package shop.gedian.www.zww

object CurrentVideoPage{
    var thisPageIndex = 2
}
