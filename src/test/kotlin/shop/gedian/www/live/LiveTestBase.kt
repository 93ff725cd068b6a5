package shop.gedian.www.live

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlin.concurrent.thread
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import shop.gedian.www.AppTest
import shop.gedian.www.live2.LiveActivity
import shop.gedian.www.live2.LiveType
import shop.gedian.www.utils.CommonUtils

/** Live-room tests: the seeded room live1 (anchor alice) as a fresh AVChatRoom; log in as the login page does. */
abstract class LiveTestBase : AppTest() {
    val room = "live1"
    val im get() = server.im()

    @Before
    fun freshRoom() {
        im.dismissGroup(room)
        im.createGroup(room, "AVChatRoom", room, null, "alice_01", emptyList())
    }

    /** LiveActivity as PageWebPresenter starts it. */
    fun open(type: LiveType, account: String? = null): ActivityController<LiveActivity> {
        account?.let { imLogin(it) }
        val intent = Intent(CommonUtils.getContext(), LiveActivity::class.java)
            .putExtra("liveType", type).putExtra("roomId", room)
        return Robolectric.buildActivity(LiveActivity::class.java, intent).setup()
    }

    fun LiveActivity.chat(): List<String> = adapter.data.map { it.content }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** The row at `at` of a list, laid out on a tall enough area. */
    fun row(list: RecyclerView, at: Int): View {
        list.scrollToPosition(at)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /** The latest dialog's words, and a tap on its button. */
    fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    fun tapDialog(button: String) {
        find(ShadowDialog.getLatestDialog().window!!.decorView, button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun doubleTap(v: View) {
        val t = SystemClock.uptimeMillis()
        for (d in listOf(0L, 100L)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + d + 10, MotionEvent.ACTION_UP, 10f, 10f, 0))
        }
    }

    /** A room member's own IM session (beside the app's): its token, and the room messages it receives, as their data. */
    fun member(account: String): Pair<String, List<String>> {
        im.addMembers(room, listOf(account))
        val token = imPost("login", """{"account":"$account","sig":"${im.userSig(account)}","device":"test"}""")
            .getAsJsonObject("data")["token"].asString
        val got = Collections.synchronizedList(mutableListOf<String>())
        thread(isDaemon = true) {
            while (true) imPost("events", """{"token":"$token"}""").getAsJsonArray("data")?.map { it.asJsonObject }
                ?.filter { it["type"].asString == "msg" }?.mapNotNull { it["msg"].asJsonObject["customElem"]?.asJsonObject?.get("data")?.asString }?.forEach { got += it }
                ?: break
        }
        return token to got
    }

    fun imPost(op: String, body: String): JsonObject {
        val c = URL(server.baseUrl() + "/im/" + op).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.use { JsonParser().parse(it.readBytes().toString(Charsets.UTF_8)).asJsonObject }
    }

    /** A chat line from another user in the room, as the app sends it (group custom message). */
    fun say(account: String, content: String, msgType: Int = 1) = im.sendCustom(account, room, true,
        """{"data":{"content":${Gson().toJson(content)},"headpic":"","msgType":$msgType,"userid":"","username":"$account","account":"$account"}}""")
}
