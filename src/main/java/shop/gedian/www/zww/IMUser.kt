package shop.gedian.www.zww

/**
 * Has no members of its own; it only namespaces User, which wraps one Data, and Data, which lists
 * Shop entries. Every field is non-null, so construction needs all values.
 */
class IMUser {
	/**
	 *
	 * @property code Int
	 * @property data Data
	 * @property errorMessage String
	 * @constructor
	 */
	data class User(
			val code: Int,
			val data: Data,
			val errorMessage: String
	)

	/**
	 *
	 * @property _id String
	 * @property content String
	 * @property friendname String
	 * @property friendpic String
	 * @property shops List<Shop>
	 * @property status Int
	 * @property username String
	 * @property account String
	 * @property isdirect Int
	 * @property isfounder Int
	 * @constructor
	 */
	data class Data(
			val _id: String,
			val content: String,
			val friendname: String,
			val friendpic: String,
			val shops: List<Shop>,
			val status: Int,
			val username: String,
			val account: String,
			val isdirect: Int,
			val isfounder: Int
	)

	/**
	 *
	 * @property _id String
	 * @property logo String
	 * @property name String
	 * @property shortid Int
	 * @constructor
	 */
	data class Shop(
			val _id: String,
			val logo: String,
			val name: String,
			val shortid: Int
	)
}
