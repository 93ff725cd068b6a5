package shop.gedian.www

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import shop.gedian.www.actguide.GuideActivity
import shop.gedian.www.actmain.MainActivity
import java.io.File
import java.time.Duration

/**
 * Starts the program: the stand-in server on loopback (AppTest), the app from the manifest's
 * launcher activity through the splash (and on this first start the guide, paged through and its
 * last page tapped) to the main screen; prints the screen's visible texts and
 * saves a screenshot to target/start-main.png. With -Dgedian.login=<seeded account> the main
 * screen's page logs in first, as the login page does (the bridge's userLogin).
 * Run: mvn -q test -Dtest=StartApp [-Dgedian.login=alice_01]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        println("stand-in server: ${server.baseUrl()} (gedian.server)")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            println("screen: ${screen.javaClass.name}")
            var next = shadowOf(screen).nextStartedActivity
            if (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                println("  asks for ${next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.toList()}: allowed")
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
                screen.onRequestPermissionsResult(100, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
                next = shadowOf(screen).nextStartedActivity
            }
            if (screen is MainActivity) break
            if (screen is GuideActivity) tapThroughGuide(screen)
            run(3100)
            intent = next ?: shadowOf(screen).nextStartedActivity ?: error("${screen.javaClass.simpleName} opened nothing")
        }
        val account = System.getProperty("gedian.login")
        if (!account.isNullOrEmpty()) {
            loginThroughPage(screen as MainActivity, account)
            println("logged in as $account (userLogin)")
            run(3000)
            println("IM user: ${com.tencent.imsdk.v2.V2TIMManager.getInstance().loginUser}")
        }
        run(3000)
        println("main screen texts: ${texts(screen.window.decorView)}")
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        if (dialog != null) println("dialog texts: ${texts(dialog.window!!.decorView)}")

        val decor = screen.window.decorView
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        decor.draw(canvas)
        dialog?.window?.decorView?.let {
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/start-main.png").absoluteFile
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    /** Shows each page of the first-run guide, then taps the last one, as a new user does. */
    private fun tapThroughGuide(guide: Activity) {
        val pager = guide.findViewById<ViewPager>(R.id.viewpager_guideAct)
        val pages = pager.adapter!!.count
        for (page in 0 until pages) {
            pager.setCurrentItem(page, false)
            run(300)
            println("  guide page ${page + 1} of $pages")
        }
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
    }

    /** Lets the main Looper and the server's answers run for the given time. */
    private fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }
}
