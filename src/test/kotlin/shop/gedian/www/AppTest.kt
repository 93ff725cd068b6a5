package shop.gedian.www

import android.os.Looper
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.H5LoginData
import standin.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: one stand-in server per test JVM (the build runs each test class in a
 * JVM of its own) on a free loopback port, the app pointed at it by the gedian.server setting;
 * helpers to log in as a seeded user and to let the main Looper and the server's answers run.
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

    /** What the login page hands to the bridge's userLogin for this seeded account. */
    fun loginPayload(account: String): String {
        val connection = URL(server.baseUrl() + "/standin/login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("content-type", "application/json")
        connection.outputStream.use { it.write("{\"account\":\"$account\"}".toByteArray()) }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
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
