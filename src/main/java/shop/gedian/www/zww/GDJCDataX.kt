/*
 * Pairs an item's _id with its title, both non-null strings.
 */
package shop.gedian.www.zww

data class GDJCDataX(
        val _id: String,
        val title: String
)
