/*
 * Checks that the main screen logs into IM with a stored login and shows no toast, and that it
 * stays logged out when no login is stored.
 */
package shop.gedian.www.start

import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ImLoginTest : StartFlow() {

    @Test
    fun storedLoginLogsTheMainScreenIntoIm() {
        guideSeen()
        val alice = logIn("alice_01")
        startApp()
        imLoggedIn(alice)
        idleFor(100)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutStoredLoginTheMainScreenStaysOutOfIm() {
        guideSeen()
        startApp()
        // happens gives false when 1500 ms pass with no IM login user set.
        assertFalse(happens(1500) { V2TIMManager.getInstance().loginUser != null })
    }
}
