package shop.gedian.www.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import shop.gedian.www.actadvert.AdvertActivity
import shop.gedian.www.actguide.GuideActivity
import shop.gedian.www.actmain.MainActivity
import shop.gedian.www.data.Constant
import shop.gedian.www.utils.SharedPreferencesUtil

class GuideTest : StartFlow() {

    private fun guide() = open(next(open(launcherIntent().also { grantPhoneState() }))!!).also {
        assertTrue(it is GuideActivity)
    }

    @Test
    fun firstRunGuideIsRecordedAndTheNextStartGoesToMain() {
        versionCode(4)
        val guide = guide()
        assertEquals(MainActivity::class.java.name, next(guide)!!.component!!.className)
        assertTrue(guide.isFinishing)
        assertTrue(SharedPreferencesUtil.getBoolean(app, Constant.INSTALL_NOT_FIRST, false))
        assertEquals(4, SharedPreferencesUtil.getInt(app, Constant.APP_VERSION_CODE, 0))
        assertEquals(MainActivity::class.java.name, next(open(launcherIntent()))!!.component!!.className)
    }

    @Test
    fun guideHandsTheAdvertOn() {
        advert(server.baseUrl() + "/files/ad.png", "/pages/manage/my/my")
        val next = next(guide())!!
        assertEquals(AdvertActivity::class.java.name, next.component!!.className)
        assertEquals("/pages/manage/my/my", next.getBundleExtra(Constant.XZ_BUNDLE)!!.getString("adLink"))
    }
}
