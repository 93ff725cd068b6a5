package shop.gedian.www.zww

/**
 *
 * @property code Int
 * @property data Data
 * @property errorMessage String?
 * @constructor
 */
data class HomeTip(
		val code: Int,
		val data: Data,
		val errorMessage: String?
) {
	/**
	 *
	 * @property content String
	 * @property buttomtext String
	 * @property buttomlink String
	 * @constructor
	 */
	data class Data(
			val content: String,
			val buttomtext: String,
			val buttomlink: String,
	)
}
