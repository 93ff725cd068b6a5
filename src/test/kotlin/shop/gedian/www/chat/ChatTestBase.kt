package shop.gedian.www.chat

import com.google.gson.Gson
import org.robolectric.Robolectric
import shop.gedian.www.AppTest
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.actsplash.SplashActivity
import shop.gedian.www.im.MsgDataBean
import shop.gedian.www.im.MsgFragment
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil
import shop.gedian.www.zww.H5LoginData

/** The chat area's tests: logged in as the login page leaves the app, the messages tab opened. */
abstract class ChatTestBase : AppTest() {

    /** Stores the h5LoginData that the login page's userLogin leaves behind. */
    fun loginAs(account: String) {
        val data = Gson().fromJson(loginPayload(account), H5LoginData::class.java)
        SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", Gson().toJson(data))
    }

    /** MainActivity as a message notification opens it (isJump): IM login, then the messages tab. */
    fun openMessages(): MsgFragment {
        SplashActivity.ISJUMP = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.conversationFragment?.view != null }
        return main.conversationFragment!!
    }

    fun MsgFragment.row(name: String): MsgDataBean? = adapter.data.firstOrNull { it.showName == name }
}
