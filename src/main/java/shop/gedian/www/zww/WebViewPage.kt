/*
 * Hosts one PageWebFragment for the "url" extra and answers its callbacks. A request from the
 * fragment to open a page starts PageActivity for a result under XZ_REQUEST_CODE. When that result
 * comes back, each PageWebFragment's back tag is wrapped in a ReturnedData and posted on the
 * default EventBus. Both back callbacks finish this activity, while a return to the main page
 * starts MainActivity without finishing.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import org.greenrobot.eventbus.EventBus

import shop.gedian.www.BaseActivity
import shop.gedian.www.PermissionGrantListener
import shop.gedian.www.R
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.actpage.PageActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.data.modelBean.ReturnedData
import shop.gedian.www.fragpageweb.PageWebFragment

class WebViewPage : BaseActivity(), PageWebFragment.OnFragmentPageWebListener {
    lateinit var url: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        url = intent.getStringExtra("url")
        d("进入WebViewPage页面")
        val fragmentManager = supportFragmentManager
        // The fragment fills the mainWebView container and gets the url with the given flags and
        // empty string.
        val transaction = fragmentManager?.beginTransaction()   //初始化操作
        transaction?.add(R.id.mainWebView, PageWebFragment.newInstance(url, true, "", true))
            ?.commit()
    }

    /**
     * Map intents, fragment removal and permission requests are accepted here but do nothing.
     */
    override fun onFragmentIntentMap(bundle: Bundle?) {
    }

    override fun onRemoveSpecifiedFragment(pages: Int) {
    }

    override fun onRequestNeedPermission(requestPermissions: Array<out String>?, permissionGrantListener: PermissionGrantListener?) {
    }

    /** Back from the pages this page opened: the page gets a ReturnedData. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored, and resultCode and data are never read. If several
        // PageWebFragments are present, each posts its own ReturnedData.
        if (requestCode == Constant.XZ_REQUEST_CODE)
            supportFragmentManager.fragments.filterIsInstance<PageWebFragment>().forEach { onResponseReturnData(ReturnedData(it.backFragmentTag())) }
    }

    override fun onResponseReturnData(data: ReturnedData?) {
        // This activity does not consume the data itself; only EventBus subscribers receive it.
        EventBus.getDefault().post(data)
    }

    override fun onFragmentPageWeb(xzBundle: Bundle?) {
        val intent = Intent(this@WebViewPage, PageActivity::class.java)
        intent.putExtra(Constant.XZ_PAGE_BUNDLE, xzBundle)
        // Reusing the same request code is what lets onActivityResult catch the return from
        // PageActivity.
        startActivityForResult(intent, Constant.XZ_REQUEST_CODE)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
    }

    /**
     * menuTabIndex is not passed on, so MainActivity gets no tab extra from here.
     */
    override fun onBackMainPage(menuTabIndex: Int) {
        val intent = Intent(this@WebViewPage, MainActivity::class.java)
        startActivity(intent)
    }

    override fun onBackAndRefreshToAct() {
        d("onBackAndRefreshToAct")
    }

    /**
     * delta is only logged, so any value closes just this activity.
     */
    override fun onBackDeltaEvent(delta: Int) {
        d("onBackDeltaEvent,delta:" + delta)
        finish()
    }

    override fun onBackButtonEvent(isGotoBrowser: Boolean) {
        d("onBackButtonEvent,isGotoBrowser:" + isGotoBrowser)
        finish()
    }
}
