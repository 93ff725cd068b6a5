/*
 * Shows application requests split into four status tabs, and each page is an ApplyFragment
 * created with its tab position. The launching intent's "index" extra only chooses the header
 * title. Listeners in both directions keep the pager and the sliding tab strip in step.
 */
package shop.gedian.www.im

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class GroupApplyActivity : BaseActivity(), OnTabSelectListener {

    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var mViewPagerAdapter: MyPagerAdapter
    lateinit var vp: ViewPager
    /**
     * Read from the intent, defaulting to 0. A value of 0 selects the group-application title, and
     * any other value selects the new-friend title.
     */
    var index: Int = 0
    @SuppressLint("WrongViewCast")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_group)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        index = intent.getIntExtra("index", 0)
        vp = findViewById(R.id.vp)
        mSlidingTabLayout = findViewById(R.id.tl_2)

        findViewById<TextView>(R.id.tvTitle).text = if (index == 0) "入群申请列表" else "新的好友"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        initVpAndTab()
    }

    private fun initVpAndTab() {
        // The fragment arguments 0 to 3 must match ss by position, so the second page pairs with
        // the pending tab. Change both lists together.
        val list = listOf(
            ApplyFragment(0),
            ApplyFragment(1),
            ApplyFragment(2),
            ApplyFragment(3)
        )
        val ss = arrayOf("全部", "待验证", "已通过", "已拒绝")
        mViewPagerAdapter = MyPagerAdapter(supportFragmentManager, list, ss)
        vp.adapter = mViewPagerAdapter
        vp.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // A pager swipe moves the tab highlight, and onTabSelect does the reverse.
            override fun onPageSelected(position: Int) {
                mSlidingTabLayout.currentTab = position
            }
        })
        // Runs after the adapter is attached, so the tab strip can build its tabs from the pager's
        // pages.
        mSlidingTabLayout.setViewPager(vp)
        mSlidingTabLayout.setOnTabSelectListener(this)
    }

    override fun onTabSelect(position: Int) {
        vp.currentItem = position
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    override fun onTabReselect(position: Int) {

    }
}
