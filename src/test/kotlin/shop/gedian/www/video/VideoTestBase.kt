package shop.gedian.www.video

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import fr.castorflex.android.verticalviewpager.VerticalViewPager
import org.robolectric.Robolectric
import shop.gedian.www.AppTest
import shop.gedian.www.R
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.v5.VideoDetailActivity

/** Short-video tests: log in as the page's userLogin stores it, open a video, find views by text. */
abstract class VideoTestBase : AppTest() {

    fun logout() = SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", "")

    /** VideoDetailActivity as the page's openVideoDetail starts it. */
    fun openDetail(id: String): VideoDetailActivity =
        Robolectric.buildActivity(VideoDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()

    /** The first page of the feed once it is bound. */
    fun firstPage(aty: android.app.Activity): View {
        var page: View? = null
        waitUntil { page = aty.findViewById<VerticalViewPager>(R.id.vertical_view_pager)?.findViewById(0); page != null }
        return page!!
    }

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        if (root is TextView && root.isShown) out.add(root.text.toString())
        if (root is ViewGroup) for (i in 0 until root.childCount) out.addAll(texts(root.getChildAt(i)))
        return out
    }

    fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the view showing `text`, or its nearest clickable parent. */
    fun clickText(root: View, text: String) {
        var v: View? = findText(root, text) ?: error("no \"$text\" on screen")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** The window of the newest dialog once one other than `old` shows. */
    fun dialogAfter(old: android.app.Dialog? = null): View {
        waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog().let { it != null && it !== old && it.isShowing } }
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
    }

    fun video(id: String): JsonObject = server.store().byId("videos", id)

    fun JsonObject.holds(key: String, value: String) =
        has(key) && getAsJsonArray(key).contains(JsonPrimitive(value))
}
