/*
 * Checks QRDataSplit, whose result type depends on the scanned text: shop links become app page
 * paths, JSON with qrType 1 becomes a friend bean, qrType 0 a group bean, and anything else gives
 * null.
 */
package shop.gedian.www.chat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import shop.gedian.www.zww.AddFriendQRBean
import shop.gedian.www.zww.QRDataSplit
import shop.gedian.www.zww.QROtherData

class QRCodeRulesTest : ChatTestBase() {

    @Test
    fun shopLinksBecomePagePaths() {
        // Links on both hosts map the same way, and the id query is kept.
        assertEquals("/pages/shop/index/index?id=s1", QRDataSplit("https://links.example/p/shop/index/index?id=s1"))
        assertEquals("/pages/shop/index/index?id=s2", QRDataSplit("https://portal.example/p/shop/index/index?id=s2"))
    }

    @Test
    fun friendAndGroupCodesAreReadFromTheirJson() {
        val friend = QRDataSplit("{\"qrType\":1,\"data\":{\"userId\":\"u2\",\"account\":\"bob_01\"}}") as AddFriendQRBean
        assertEquals("bob_01", friend.account)
        val group = QRDataSplit("{\"qrType\":0,\"data\":{\"groupId\":\"grp2\",\"groupTitle\":\"数码互销群\",\"groupFaceUrl\":\"\"}}") as QROtherData
        assertEquals("grp2", group.groupId)
        assertEquals("数码互销群", group.groupTitle)
    }

    @Test
    fun otherCodesAreInvalid() {
        assertNull(QRDataSplit("{\"qrType\":2,\"data\":{}}"))
        assertNull(QRDataSplit("{\"data\":{}}"))
        // A link on any other host gives null.
        assertNull(QRDataSplit("https://elsewhere.example/p/shop"))
    }
}
