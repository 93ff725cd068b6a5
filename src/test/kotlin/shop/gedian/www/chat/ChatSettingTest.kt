package shop.gedian.www.chat

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.R
import shop.gedian.www.im.im2.ChatSettingActivity
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil

class ChatSettingTest : ChatTestBase() {

    private fun openSettings(account: String, other: String): ChatSettingActivity {
        imLogin(account)
        val chat = openChat(other, false, other)
        started()
        chat.mchatLayout.titleBar.findViewById<View>(R.id.imbase_title_right).performClick()
        return Robolectric.buildActivity(ChatSettingActivity::class.java, awaitStart(ChatSettingActivity::class.java)).setup().get()
    }

    @Test
    fun pinningAndBlacklistingTheOtherUser() {
        val settings = openSettings("carol_01", "alice_01")
        waitUntil { settings.tvName.text.isNotEmpty() && settings.lcv2.visibility == View.VISIBLE }
        settings.lcv1.getmSwitchView().isChecked = true
        assertTrue(SharedPreferencesUtil.getString(CommonUtils.getContext(), "topChatsKey").contains("c2c_alice_01"))
        settings.lcv2.getmSwitchView().isChecked = true
        dialogOk()
        waitUntil { settings.isFinishing }
        assertEquals(2, shadowOf(settings).resultCode)
        assertTrue(shadowOf(settings).resultIntent.getBooleanExtra("isJunp", false))
        assertTrue(server.store().userByAccount("carol_01").getAsJsonArray("black").any { it.asString == "u1" })
    }

    @Test
    fun reportingTheOtherUserIsStored() {
        val settings = openSettings("dave_01", "bob_01")
        waitUntil { settings.tvName.text.isNotEmpty() }
        settings.lcv3.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.tvSubmit).performClick()
        waitUntil { server.store().list("reports").any { it.asJsonObject.get("userid")?.asString == "u4" && it.asJsonObject.get("type")?.asString == "user" } && settings.isFinishing }
    }
}
