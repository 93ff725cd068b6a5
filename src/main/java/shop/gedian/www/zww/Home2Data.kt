package shop.gedian.www.zww

/**
 *
 * @property picUrl String
 * @property title String
 * @property subTitle String?
 * @property time String?
 * @property id String
 * @property count Int
 * @constructor
 */
data class Home2Data(
		val picUrl: String,
		val title: String,
		val subTitle: String?,
		val time: String?,
		val id: String,
		val count: Int
)
