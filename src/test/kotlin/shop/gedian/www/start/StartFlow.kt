package shop.gedian.www.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.AppTest
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.actsplash.SplashActivity
import shop.gedian.www.actsplash.ToolBarAndMenuTabUtils
import shop.gedian.www.data.Constant
import shop.gedian.www.im.ChatActivity
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.H5LoginData
import java.io.File
import java.time.Duration

/** The app's start as the launcher runs it: the splash, the guide or the advert, the main screen. */
abstract class StartFlow : AppTest() {

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshStart() {
        SplashActivity.ISJUMP = false
        SplashActivity.ISJUMP2 = false
        ToolBarAndMenuTabUtils.setMenuObj(null)
        ChatActivity.St.chatId = null
    }

    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    fun grantPhoneState() = shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    /** The installed version code this case needs. */
    fun versionCode(code: Int) {
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = code
    }

    /** What the guide stores once seen (by default at the installed version). */
    @Suppress("DEPRECATION")
    fun guideSeen(version: Int = app.packageManager.getPackageInfo(app.packageName, 0).versionCode) {
        SharedPreferencesUtil.putBoolean(app, Constant.INSTALL_NOT_FIRST, true)
        SharedPreferencesUtil.putInt(app, Constant.APP_VERSION_CODE, version)
    }

    /** The app config file the splash reads its advert from. */
    fun advert(page: String, link: String) =
        File(app.filesDir, "appInfo.txt").writeText(JSONObject().put("adPage", page).put("adLink", link).toString())

    /** Stores the login the page hands to userLogin, as the bridge stores it; returns the IM account. */
    fun logIn(account: String): String {
        return storeLogin(account).imData!!.account
    }

    fun imAccount(account: String): String =
        Gson().fromJson(loginPayload(account), H5LoginData::class.java).imData!!.account

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun next(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    fun answerPhoneState(splash: Activity, granted: Boolean) {
        if (granted) grantPhoneState()
        splash.onRequestPermissionsResult(100, arrayOf(Manifest.permission.READ_PHONE_STATE),
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    /** From the given launch through the splash (and a guide or advert) to the main screen. */
    fun startApp(intent: Intent = launcherIntent()): MainActivity {
        grantPhoneState()
        var screen = open(intent)
        while (screen !is MainActivity) {
            idleFor(3100)
            screen = open(next(screen) ?: error("${screen.javaClass.simpleName} opened nothing"))
        }
        return screen
    }

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** Lets the IM login and its answers arrive. */
    fun imLoggedIn(account: String) = waitUntil { V2TIMManager.getInstance().loginUser == account }

    /** Whether the condition comes to hold within the time (network answers included). */
    fun happens(ms: Long, done: () -> Boolean) = try {
        waitUntil(ms, done)
        true
    } catch (timedOut: IllegalStateException) {
        false
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
