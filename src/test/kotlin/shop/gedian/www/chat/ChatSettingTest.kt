/*
 * Opens chat settings the way the chat's title-bar button does, and checks pinning, blacklisting
 * and reporting against shared preferences and the fake server's store.
 */
package shop.gedian.www.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.gson.JsonObject
import com.zhihu.matisse.Matisse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.R
import shop.gedian.www.im.im2.ChatSettingActivity
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import java.io.File

class ChatSettingTest : ChatTestBase() {

    private fun openSettings(account: String, other: String): ChatSettingActivity {
        imLogin(account)
        val chat = openChat(other, false, other)
        started()
        chat.mchatLayout.titleBar.findViewById<View>(R.id.imbase_title_right).performClick()
        // The settings screen is built from the intent the button started, since Robolectric only
        // records the start.
        return Robolectric.buildActivity(ChatSettingActivity::class.java, awaitStart(ChatSettingActivity::class.java)).setup().get()
    }

    @Test
    fun pinningAndBlacklistingTheOtherUser() {
        val settings = openSettings("carol_01", "alice_01")
        waitUntil { settings.tvName.text.isNotEmpty() && settings.lcv2.visibility == View.VISIBLE }
        settings.lcv1.getmSwitchView().isChecked = true
        // Turning the lcv1 switch on must store the c2c_ conversation id under topChatsKey.
        assertTrue(SharedPreferencesUtil.getString(CommonUtils.getContext(), "topChatsKey").contains("c2c_alice_01"))
        settings.lcv2.getmSwitchView().isChecked = true
        // The blacklist switch asks for confirmation. After OK the screen must finish with
        // resultCode 2 and isJunp true, and carol_01's black array on the server must hold u1.
        dialogOk()
        waitUntil { settings.isFinishing }
        assertEquals(2, shadowOf(settings).resultCode)
        assertTrue(shadowOf(settings).resultIntent.getBooleanExtra("isJunp", false))
        assertTrue(server.store().userByAccount("carol_01").getAsJsonArray("black").any { it.asString == "u1" })
    }

    @Test
    fun reportingTheOtherUserIsStoredWithItsUploadedPictures() {
        val settings = openSettings("dave_01", "bob_01")
        waitUntil { settings.tvName.text.isNotEmpty() }
        settings.lcv3.performClick()
        recycler(dialogView()).rowAt(0).performClick()
        // The report dialog's first row starts a picture picker for result; its intent is captured
        // so it can be answered.
        val picker = shadowOf(settings).nextStartedActivityForResult
        // Two files of 100 and 200 bytes are returned as a Matisse selection with RESULT_OK.
        val pictures = (1..2).map { File(settings.cacheDir, "report$it.jpg").apply { writeBytes(ByteArray(100 * it)) } }
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, ArrayList(pictures.map { Uri.fromFile(it) })))
        dialogView().findViewById<View>(R.id.tvSubmit).performClick()
        var report: JsonObject? = null
        waitUntil {
            report = server.store().list("reports").map { it.asJsonObject }.lastOrNull { it["userid"]?.asString == "u4" && it["type"]?.asString == "user" }
            report != null && settings.isFinishing
        }
        // pics holds comma-separated file keys. Looking each key up in the server's files and
        // comparing sizes shows that both pictures were uploaded, in order.
        assertEquals(listOf(100, 200), report!!["pics"].asString.split(",").map { server.store().files[it]?.size })
    }
}
