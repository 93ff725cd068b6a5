/*
 * Shows a screen of three Fragment_Activities tabs, each given a "type" argument of 0, 1 or 2 in a
 * Bundle. onCreate sets the layout and the white status bar, then must call initView before
 * initListener and initTab, since both use the lateinit views it finds.
 */
package shop.gedian.www

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar

class ActivitysList : BaseActivity() {
    lateinit var backIcon: ImageView
    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var mViewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvitis)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white_color)
            .autoDarkModeEnable(true)
            .init()

        // Order matters here: reading a lateinit view before initView assigns it throws
        // UninitializedPropertyAccessException.
        initView()
        initListener()
        initTab()
    }

    private fun initTab() {
        // Titles match fragments by index, so the first title labels the type 0 fragment.
        val titles = arrayOf("全部", "我参加的", "我发起的")

        val fragments: MutableList<Fragment> = ArrayList()
        val activities1 = Fragment_Activities()
        val bundle1 = Bundle()
        bundle1.putInt("type", 0)
        activities1.arguments = bundle1
        fragments.add(activities1)

        val activities2 = Fragment_Activities()
        val bundle2 = Bundle()
        bundle2.putInt("type", 1)
        activities2.arguments = bundle2
        fragments.add(activities2)

        val activities3 = Fragment_Activities()
        val bundle3 = Bundle()
        bundle3.putInt("type", 2)
        activities3.arguments = bundle3
        fragments.add(activities3)

        // The cast holds only because fragments was created as an ArrayList. Titles and fragments
        // must have the same count.
        mSlidingTabLayout.setViewPager(mViewPager, titles, this, fragments as ArrayList<Fragment>?)
    }

    private fun initListener() {
        backIcon.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        backIcon = findViewById(R.id.backIcon)
        mSlidingTabLayout = findViewById(R.id.mSlidingTabLayout)
        mViewPager = findViewById(R.id.mViewPager)
    }
}
