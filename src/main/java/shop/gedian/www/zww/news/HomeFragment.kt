/*
 * Builds a home screen that shows three VideoF pages in a ViewPager under a sliding tab strip, and
 * wires buttons to open a publish dialog, close the host activity or open a search web page.
 * onCreateView runs initView before initData, because initData reads the lateinit vp and sltab
 * that initView assigns. The fragment list and titles are created with the fragment itself, so the
 * same page instances are reused for as long as this HomeFragment lives.
 */
package shop.gedian.www.zww.news

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.ShareDialog
import shop.gedian.www.R
import shop.gedian.www.data.XzConfig
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.log

class HomeFragment : Fragment() {
    /**
     * Position in this list is also the index into titles, so VideoF(0) is shown under titles[0];
     * both lists must keep the same length.
     */
    val fragments = arrayListOf<Fragment>(VideoF(0), VideoF(1), VideoF(2))
    val titles = arrayListOf("好友", "关注", "推荐")
    lateinit var sltab: SlidingTabLayout
    lateinit var syzb: ImageView
    lateinit var syss: ImageView
    lateinit var vp: ViewPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing null as the parent means layout params on the root of R.layout.home are ignored.
        val view = inflater.inflate(R.layout.home, null)
        initView(view)
        initData()
        return view
    }

    private fun initData() {
        // childFragmentManager is used because the pages are nested inside this fragment rather
        // than attached to the activity.
        vp.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

            // Pages are never destroyed so the video fragments stay alive
            override fun destroyItem(container: View, position: Int, `object`: Any) {
            }

            // The ViewGroup overload is left empty as well, so neither destroyItem path removes a
            // page.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

            }
        }
        sltab.setViewPager(vp)
        // Opens on index 2, which is VideoF(2) under the third title.
        vp.currentItem = 2
    }

    private fun initView(view: View) {
        ImmersionBar.with(this)
            .titleBar(R.id.statebar)
            .init()
        syzb = view.findViewById(R.id.syzb)
        sltab = view.findViewById(R.id.sltab)
        syss = view.findViewById(R.id.syss)
        vp = view.findViewById(R.id.vp)
        view.findViewById<Button>(R.id.btTest).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The nullable cast followed by !! throws if the click arrives while the fragment
                // has no activity.
                val activity = activity as AppCompatActivity?
                ShareDialog.show(activity!!, listOf(
                        ShareDialog.Item(
                            this@HomeFragment.activity,
                            R.mipmap.logo,
                            "发布视频"
                        ),
                        ShareDialog.Item(
                            this@HomeFragment.activity,
                            R.mipmap.logo,
                            "编辑视频"
                        )
                    ), object : ShareDialog.OnItemClickListener {
                        override fun onClick(
                            shareDialog: ShareDialog?,
                            index: Int,
                            item: ShareDialog.Item?
                        ): Boolean {
                            shareDialog?.doDismiss()
                            // Routing depends on the item label and ignores index, so only the
                            // item whose text matches the first label opens the recorder, and
                            // every other item opens the picker.
                            if (item != null && item.text == "发布视频") {
                                startActivity(
                                    Intent(
                                        this@HomeFragment.activity,
                                        TCVideoRecordActivity::class.java
                                    )
                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this@HomeFragment.activity,
                                        TCVideoPickerActivity::class.java
                                    )
                                )
                            }
                            return true
                        }
                    }).setTitle("发布视频")
            }

        })
        syzb.setOnClickListener {
            // This closes the whole host activity, not just this fragment.
            activity?.finish()
        }
        syss.setOnClickListener {
            //                主页搜索
            val intent = Intent(activity, WebViewPage::class.java)
            intent.putExtra("url", XzConfig.BASE_URL + "/p/manage/search/search")
            // FLAG_ACTIVITY_NEW_TASK starts the search page as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        }

    }

    /**
     * The pager's adapter calls this when a page's visibility changes, and here it only logs.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        log("首页是否可见" + isVisibleToUser)
    }
}
