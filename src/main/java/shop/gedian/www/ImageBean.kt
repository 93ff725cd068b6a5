/*
 * Immutable data class pairing a string with a boolean flag.
 */
package shop.gedian.www

data class ImageBean(val pic: String,val mpd:Boolean)
