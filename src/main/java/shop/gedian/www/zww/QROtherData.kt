/*
 * Immutable value holder for a group's id, title and face URL.
 */
package shop.gedian.www.zww

data class QROtherData(val groupId: String, val groupTitle: String, val groupFaceUrl: String)
