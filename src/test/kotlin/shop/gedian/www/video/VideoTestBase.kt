package shop.gedian.www.video

import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import shop.gedian.www.AppTest
import shop.gedian.www.zww.H5LoginData
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.SharedPreferencesUtil

/** Short-video tests: log in as the page's userLogin stores it; find views by text. */
abstract class VideoTestBase : AppTest() {

    fun login(account: String) {
        val data = Gson().toJson(Gson().fromJson(loginPayload(account), H5LoginData::class.java))
        SharedPreferencesUtil.putString(CommonUtils.getContext(), "h5LoginData", data)
    }

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        if (root is android.widget.TextView && root.isShown) out.add(root.text.toString())
        if (root is ViewGroup) for (i in 0 until root.childCount) out.addAll(texts(root.getChildAt(i)))
        return out
    }
}
