package shop.gedian.www.zww

/**
 * Has no members of its own; it only namespaces the nested Bean.
 */
class HotTag {
	/**
	 *
	 * @property code Int
	 * @property data List<String>
	 * @property errorMessage String
	 * @constructor
	 */
	data class Bean(
			val code: Int,
			val data: List<String>,
			val errorMessage: String
	)
}
