package shop.gedian.www

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.tencent.imsdk.v2.ImClient
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.fragpageweb.PageWebFragment
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.H5LoginData
import standin.server.StandInServer
import java.net.HttpURLConnection
import java.lang.reflect.Proxy
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: one stand-in server per test JVM (the build runs each test class in a
 * JVM of its own) on a free loopback port, the app pointed at it by the gedian.server setting;
 * helpers to log in as a seeded user and to let the main Looper and the server's answers run.
 * After each test, what it opened is closed (see closeWhatTheTestOpened), so that nothing of it
 * runs in the next test of the same JVM.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: StandInServer by lazy {
            StandInServer.start(0).also { System.setProperty("gedian.server", it.baseUrl()) }
        }
    }

    init {
        server
    }

    /** The screens this test opened and have not been destroyed, with the last lifecycle step each took. */
    private val screens = LinkedHashMap<Activity, String>()

    @Before
    fun followScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { screens[activity] = "created" }
            override fun onActivityStarted(activity: Activity) { screens[activity] = "started" }
            override fun onActivityResumed(activity: Activity) { screens[activity] = "resumed" }
            override fun onActivityPaused(activity: Activity) { screens[activity] = "paused" }
            override fun onActivityStopped(activity: Activity) { screens[activity] = "stopped" }
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { screens.remove(activity) }
        })
    }

    /**
     * As when the process ends: the answers still on their way land while their screens live, the
     * screens are paused, stopped and destroyed, every window goes, and the IM session and the
     * listeners and subscribers that the app keeps in statics (IM, EventBus) are dropped.
     */
    @After
    fun closeWhatTheTestOpened() {
        settle()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        for ((screen, step) in screens.entries.reversed()) {
            if (step == "resumed") instrumentation.callActivityOnPause(screen)
            if (step == "resumed" || step == "started" || step == "paused") instrumentation.callActivityOnStop(screen)
            instrumentation.callActivityOnDestroy(screen)
        }
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.mapNotNull { windows.getRootView(it) }.forEach { windows.removeView(it, true) }
        settle()
        if (V2TIMManager.getInstance().loginUser != null) V2TIMManager.getInstance().logout(null)
        settle()
        ImClient.TIM_LISTENERS.clear()
        for (name in listOf("SIMPLE", "ADVANCED")) (staticField(ImClient::class.java, name) as MutableList<*>).clear()
        for (name in listOf("sdkListener", "groupListener"))
            ImClient::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    private fun staticField(owner: Class<*>, name: String): Any? = owner.getDeclaredField(name).apply { isAccessible = true }.get(null)

    /** The app's API calls in flight (the one OkHttp client behind XzRetrofitClient, once it is made). */
    private fun apiCallsRunning(): Int {
        val client = staticField(XzRetrofitClient::class.java, "client") ?: return 0
        val handler = Proxy.getInvocationHandler(client)
        val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as Retrofit
        return (retrofit.callFactory() as OkHttpClient).dispatcher.runningCallsCount()
    }

    /** Runs the main Looper until no API call or IM request is on its way and nothing is left to run now. */
    fun settle() {
        val imRequests = staticField(ImClient::class.java, "WORK") as ExecutorService
        waitUntil(10_000) {
            imRequests.submit {}.get(10, TimeUnit.SECONDS) // the IM requests run one after another: all before it are answered
            apiCallsRunning() == 0 && shadowOf(Looper.getMainLooper()).isIdle
        }
    }

    /** What the login page hands to the bridge's userLogin for this seeded account. */
    fun loginPayload(account: String): String {
        val connection = URL(server.baseUrl() + "/standin/login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("content-type", "application/json")
        connection.outputStream.use { it.write("{\"account\":\"$account\"}".toByteArray()) }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Logs in on the main screen as the login page does: its visible page's bridge gets userLogin for this account. */
    fun loginThroughPage(main: MainActivity, account: String) {
        val page = main.supportFragmentManager.fragments.filterIsInstance<PageWebFragment>().first { it.isVisible }
        val msg = JSONObject().put("action", "userLogin").put("data", JSONObject(loginPayload(account)))
        page.presenter.bridge.send(JSONObject().put("handlerName", "xzBridge").put("data", msg.toString()).put("callbackId", "login").toString())
    }

    /** Stores the h5LoginData that the login page's userLogin leaves behind for this seeded account. */
    fun storeLogin(account: String): H5LoginData {
        val data = Gson().fromJson(loginPayload(account), H5LoginData::class.java)
        SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", Gson().toJson(data))
        return data
    }

    /** storeLogin, then the IM login with its imData that the app makes after it (MainActivity.checkLogin, the page's userLogin). */
    fun imLogin(account: String): H5LoginData {
        val data = storeLogin(account)
        var done = false
        V2TIMManager.getInstance().login(data.imData!!.account, data.imData!!.usersign, object : V2TIMCallback {
            override fun onSuccess() { done = true }
            override fun onError(code: Int, desc: String?) = error("IM login $code $desc")
        })
        waitUntil { done }
        return data
    }

    /** Runs the main Looper until `done` holds (network answers arrive from other threads). */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
