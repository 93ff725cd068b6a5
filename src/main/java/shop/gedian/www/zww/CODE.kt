/*
 * Nests envelope A, whose Data holds one pic string; unlike BaseRe, its errorMessage is non-null.
 */
package shop.gedian.www.zww

class CODE {
    data class Data(
        val pic: String
    )

    data class A(
        val code: Int,
        val data: Data,
        val errorMessage: String
    )
}
