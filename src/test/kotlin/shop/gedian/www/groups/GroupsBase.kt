package shop.gedian.www.groups

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import java.time.Duration
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.AppTest
import shop.gedian.www.utils.CommonUtils

/** Contacts and groups: log in as the login page does, drive screens, read both sides of the stand-in server. */
abstract class GroupsBase : AppTest() {

    val store get() = server.store()

    /** waitUntil that also lets the main Looper's clock run (for timers posted with a delay). */
    fun waitTimed(timeoutMs: Long = 8000, done: () -> Boolean) =
        waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** Waits for the next activity `a` starts. */
    fun started(a: Activity): Intent {
        var i: Intent? = null
        waitTimed { i = next(a) ?: shadowOf(a.application).nextStartedActivity; i != null }
        return i!!
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(CommonUtils.getContext(), cls)).setup().get()

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    fun texts(root: View): List<String> = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun withText(root: View, text: String): View =
        views(root).firstOrNull { it is TextView && it.text.toString() == text } ?: error("no '$text' in ${texts(root)}")

    /** The list's bound row that shows `text`. */
    fun row(rv: RecyclerView, text: String): View {
        laidOut(rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { r -> views(r).any { it is TextView && it.text.toString() == text } } ?: error("no row '$text'")
    }

    /** Lays the list out tall enough to bind every row. */
    fun laidOut(rv: RecyclerView): RecyclerView {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv
    }

    /** Clicks the button of the latest dialog that reads `text` (a kongzue dialog's OK or cancel). */
    fun clickDialog(text: String) {
        val d = ShadowDialog.getLatestDialog() ?: error("no dialog")
        withText(d.window!!.decorView, text).performClick()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    fun doc(coll: String, id: String): JsonObject = store.byId(coll, id) ?: error("no $coll $id")

    fun docs(coll: String, test: (JsonObject) -> Boolean): List<JsonObject> = store.where(coll) { test(it) }

    fun JsonObject.s(k: String): String = if (has(k) && !get(k).isJsonNull) get(k).asString else ""

    /** The C2C history with `peer` as the IM side holds it for the logged-in user. */
    fun imHistory(peer: String): List<V2TIMMessage> {
        var out: List<V2TIMMessage>? = null
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 50, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>?) { out = t ?: emptyList() }
            override fun onError(code: Int, desc: String?) { out = emptyList() }
        })
        waitUntil { out != null }
        return out!!
    }

    /** The IM side's members of a group (empty when the group is gone). */
    fun imMembers(groupId: String): List<V2TIMGroupMemberFullInfo> {
        var out: List<V2TIMGroupMemberFullInfo>? = null
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onSuccess(t: V2TIMGroupMemberInfoResult?) { out = t?.memberInfoList ?: emptyList() }
            override fun onError(code: Int, desc: String?) { out = emptyList() }
        })
        waitUntil { out != null }
        return out!!
    }

    /** A fresh user (no friends, no groups) for tests that change a user's relations. */
    fun newUser(account: String, isauth: Int = 0, parent: String = ""): String {
        val u = store.add("users", Gson().fromJson("""{"account":"$account","username":"${account.replaceFirstChar { it.uppercase() }}",
            "headpic":"img/user/$account.png","usersign":"","isauth":$isauth,"isfounder":0,"parentId":"$parent","roles":[],"imstatus":1,
            "status":1,"tips":[],"focusShops":[],"cart":[]}""", JsonObject::class.java))
        server.im().ensureUser(account, u.s("username"), "")
        return u.s("_id")
    }

    /** A fresh group owned by `owner` (user ids) in the store and on the IM side. */
    fun newGroup(owner: String, name: String, members: List<String>, managers: List<String> = emptyList()): String {
        val gid = store.newId()
        store.add("groups", Gson().fromJson("""{"_id":"$gid","name":"$name","pic":"","type":1,"userid":"$owner","joinverfiry":0,"shutup":0,
            "notice":{"_id":"n$gid","content":""},"authority":"","status":1,"office":0}""", JsonObject::class.java))
        for (u in listOf(owner) + members) {
            val idtype = if (u == owner) 1 else if (u in managers) 2 else 3
            store.add("members", Gson().fromJson("""{"groupid":"$gid","userid":"$u","idtype":$idtype,"status":1,"shutup":0,"applycontent":"",
                "username":"${store.user(u).s("username")}","closemsg":2,"istop":2}""", JsonObject::class.java))
        }
        val acc = { u: String -> store.user(u).s("account") }
        server.im().createGroup(gid, "Public", name, "", acc(owner), members.map(acc))
        for (m in managers) server.im().setRole(gid, acc(m), 300)
        return gid
    }
}
