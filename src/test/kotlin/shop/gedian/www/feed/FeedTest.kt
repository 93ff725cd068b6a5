package shop.gedian.www.feed

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shop.gedian.www.AppTest
import shop.gedian.www.HomeContentFragment
import shop.gedian.www.HomeFragment2
import shop.gedian.www.R
import shop.gedian.www.actmain.MainActivity

/**
 * Base of the community tests: logs in by storing what the bridge's userLogin stores, opens the
 * main screen's 社区 tab and reaches the feed rows the way a finger does.
 */
abstract class FeedTest : AppTest() {
    lateinit var main: MainActivity
    lateinit var mainController: ActivityController<MainActivity>
    lateinit var home: HomeFragment2

    /** Starts the main screen, taps the 社区 tab and waits for the tabs the location fix builds. */
    fun openCommunity() {
        mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = mainController.get()
        main.findViewById<View>(R.id.third_mainAct).performClick()
        waitUntil { main.homeFragment?.fmts?.isNotEmpty() == true }
        home = main.homeFragment!!
    }

    /** Selects the feed tab with this title and waits for its first page. */
    fun tab(title: String): HomeContentFragment {
        val i = home.fmts.indexOfFirst { it.title == title }
        home.mViewPager.currentItem = i
        val f = home.fmts[i]
        waitUntil { f.initView && f.bottomAdapter.data.isNotEmpty() }
        return f
    }

    /** The item view at this position, after laying the list out on a tall screen. */
    fun holder(rv: RecyclerView, position: Int): View {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The row of the dynamic with this id. */
    fun row(f: HomeContentFragment, id: String): View = holder(f.rvBottom, f.bottomAdapter.data.indexOfFirst { it._id == id })

    fun click(f: HomeContentFragment, id: String, viewId: Int) {
        row(f, id).findViewById<View>(viewId).performClick()
        waitUntil { true }
    }

    fun text(f: HomeContentFragment, id: String, viewId: Int): String = row(f, id).findViewById<TextView>(viewId).text.toString()

    /** Taps the view that shows exactly this text under root. */
    fun clickText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
        waitUntil { true }
    }

    fun started(): Intent? = shadowOf(main).nextStartedActivity

    fun startedUrl(): String? = started()?.getStringExtra("url")

    /** Empties the list of activities started so far. */
    fun drainStarted(): List<Intent> = generateSequence { started() }.toList()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun dynamic(id: String): JsonObject? = server.store().byId("dynamics", id)

    fun user(account: String): JsonObject = server.store().userByAccount(account)

    fun strings(o: JsonObject, key: String): List<String> = o.getAsJsonArray(key)?.map { it.asString } ?: emptyList()
}
