/*
 * Shows a list of material items loaded through getMaterialList and lets the user send one back to
 * the calling screen. onCreate builds the list, wires the filter buttons and makes the first load.
 * Each button calls getData with a type string and a flag, and a good response replaces the
 * adapter's rows. Tapping a row opens a confirmation dialog. Confirming it sets result code 241
 * with the item's pic, name and id, then closes the screen.
 */
package shop.gedian.www.zww

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class SucaiActivity : BaseActivity() {

    lateinit var mRecyclerView: RecyclerView

    /**
     * Built when the activity object is created, before onCreate runs. For each SucaiB.DataX it
     * fills an item_sucai row. It shows only one of the row's image, article or video sections and
     * hides the other two.
     */
    val adapter =
        object : BaseQuickAdapter<SucaiB.DataX, BaseViewHolder>(R.layout.item_sucai) {
            override fun convert(
                helper: BaseViewHolder?,
                item: SucaiB.DataX
            ) {
                val llImg =
                    helper?.getView<LinearLayout>(R.id.l_image)
                val llVideo =
                    helper?.getView<LinearLayout>(R.id.l_video)
                val l_atc = helper?.getView<LinearLayout>(R.id.l_atc)
                // Type 1 is shown as an image with its copytxt caption. Type 2 is shown as an
                // article with a title and an abstract. Type 3 is shown as a video cover with its
                // copytxt caption.
                if (item.type == 1) {
                    llImg?.visibility = View.VISIBLE
                    l_atc?.visibility = View.GONE
                    llVideo?.visibility = View.GONE
                    // The view is passed to loadImage as an ImageView, which fills it from
                    // item.pic.
                    helper?.getView<NiceImageView>(R.id.nice_img)?.apply {
                        loadImage(
                            this as ImageView,
                            item.pic
                        )
                    }
                    helper?.setText(R.id.tvTitleImg, item.copytxt)
                } else if (item.type == 2) {
                    l_atc?.visibility = View.VISIBLE
                    llImg?.visibility = View.GONE
                    llVideo?.visibility = View.GONE
                    helper?.setText(R.id.tvContent, item.abstract)
                        ?.setText(R.id.tvtitle, item.title)
                } else if (item.type == 3) {
                    llVideo?.visibility = View.VISIBLE
                    l_atc?.visibility = View.GONE
                    llImg?.visibility = View.GONE
                    helper?.getView<NiceImageView>(R.id.nice_video)
                        ?.apply {
                            loadImage(
                                this as ImageView,
                                item.pic
                            )
                        }
                    helper?.setText(R.id.tvTitleVideo, item.copytxt)
                }
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_sucai)
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_bg_color)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        // The adapter shows emptyView whenever it holds no rows.
        adapter.setEmptyView(
            emptyView
        )
        // i is the tapped adapter position. It is read again only when OK is pressed, so the
        // extras come from whatever row sits at that position at that moment.
        adapter.setOnItemClickListener { _, _, i ->
            var dialog =
                MessageDialog.build(this)
            dialog.setTitle("提示")
            dialog.setMessage(
                "是否分享该素材"
            )
            dialog.setOkButton(
                "分享"
            )
            dialog.setCancelButton(
                "取消"
            )
            dialog.setOkButton { baseDialog, v ->
                // Hand the chosen material back to the caller
                setResult(
                    241, Intent().apply {
                        putExtra(
                            "pic",
                            adapter.data[i].pic
                        )
                        // The name is the title for articles (type 2) and copytxt otherwise. For
                        // example, a type 3 video returns its copytxt.
                        putExtra(
                            "name",
                            if (adapter.data[i].type != 2) adapter.data[i].copytxt else adapter.data[i].title
                        )
                        putExtra("id", adapter.data[i]._id)
                    }
                )
                finish()
                true
            }
            dialog.show()
        }
        // The three tabs pass "1", "3" and "2" as the type. These are the same numbers that
        // convert tests on item.type.
        findViewById<TextView>(R.id.tvLeft).apply {
            setOnClickListener {
                getData(
                    "1",
                    false
                )
            }
        }
        findViewById<TextView>(R.id.tvCenter).apply {
            setOnClickListener {
                getData(
                    "3",
                    false
                )
            }
        }
        findViewById<TextView>(R.id.tvRight).apply {
            setOnClickListener {
                getData(
                    "2",
                    false
                )
            }
        }
        // This button requests the user's own materials with no type filter, because isMy is true.
        findViewById<TextView>(R.id.tvBottom).apply {
            setOnClickListener {
                getData(
                    null,
                    true
                )
            }
        }
        // This button requests the unfiltered list with isMy false, the same request that is made
        // on startup.
        findViewById<TextView>(R.id.tvBottom2).apply {
            setOnClickListener {
                getData(
                    null,
                    false
                )
            }
        }
        getData(
            null,
            false
        )
    }

    /**
     * Sends the request without waiting for it. Each reply replaces the whole list. If requests
     * overlap, the one that answers last decides what is shown.
     */
    fun getData(
        type: String?,
        isMy: Boolean
    ) {
        getMaterialList(
            type,
            isMy
        ).enqueue(object :
            Callback<SucaiB.Bean> {
            override fun onResponse(
                call: Call<SucaiB.Bean>,
                response: Response<SucaiB.Bean>
            ) {
                // Rows are replaced only when HTTP succeeded and the body's code is 0; the nested
                // data.data is the row list. For example, an HTTP 200 reply with code 1 keeps the
                // old rows and shows a toast with that reply's errorMessage.
                if (response.isSuccessful
                    && response.body()?.code == 0
                ) adapter.setNewData(
                    response.body()
                        ?.data
                        ?.data
                ) else toast(
                    this@SucaiActivity,
                    "素材获取失败，${response.body()?.errorMessage}"
                )
            }

            // Network or parsing failures keep the current rows and show the Throwable's text in a
            // toast.
            override fun onFailure(
                call: Call<SucaiB.Bean>,
                t: Throwable
            ) {
                toast(
                    this@SucaiActivity,
                    "素材获取失败,$t"
                )
            }
        })
    }
}
