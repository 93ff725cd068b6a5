/*
 * Shows a group described by a JSON string from the launching intent and lets the user apply to
 * join it with a verification message. onCreate binds views, then attaches listeners, then parses
 * the JSON, so the lateinit views are set before anything uses them. The parsed QROtherData fills
 * in the face image and title, and later supplies the group id for the IM SDK's joinGroup call.
 */
package shop.gedian.www.im.im2

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.MessageDialog
import com.shehuan.niv.NiceImageView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

import shop.gedian.www.R
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.QROtherData
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.toast

class AddGroupActivity : AppCompatActivity() {
    lateinit var data: String
    lateinit var abv: IncludeActionbarView
    lateinit var groupface:NiceImageView
    lateinit var tvvv:TextView
    lateinit var group_dissolve_button2:Button
    lateinit var mQROtherData:QROtherData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        data = intent.getStringExtra("data_")
        setContentView(R.layout.addgroup)
        initView()
        initListener()
        initData()
    }

    private fun initData() {
        try {
            // Any Gson parse failure closes the screen before the views are filled.
            mQROtherData = Gson().fromJson(data, QROtherData::class.java)
        } catch (e: Exception) {
            finish()
            return
        }
        if (mQROtherData == null) {
            finish()
        }
        groupface.loadImage(mQROtherData.groupFaceUrl)
        tvvv.text=mQROtherData.groupTitle
    }

    private fun initListener() {
        abv.setOnLeftIconClickListener(View.OnClickListener { finish() })
        // Opens a custom dialog whose title view gets the verification caption; the text typed
        // into etdailgo becomes the application message.
        group_dissolve_button2.setOnClickListener {
            CustomDialog.show(
                this@AddGroupActivity,
                R.layout.layout_custom_dialog,
                CustomDialog.OnBindView { dialog, view ->
                    val etdailgo: EditText =
                        view.findViewById(R.id.etdailgo)
                    val tvvv2: TextView =
                        view.findViewById(R.id.tvvv2)
                    tvvv2.text="入群验证"
                    // The view with id tvCancel is the one that dismisses the dialog and sends the
                    // request; tvSubmit below only dismisses it.
                    view.findViewById<View>(R.id.tvCancel)

                        .setOnClickListener { v ->
                            dialog.doDismiss()
                            addGroup(mQROtherData.groupId,etdailgo.text.toString())
                        }
                    view.findViewById<View>(R.id.tvSubmit)
                        .setOnClickListener { v -> dialog.doDismiss() }
                })
        }
    }

    /**
     * Results come back in SDK callbacks. On success a dialog says the request awaits the group
     * owner's approval. On failure the SDK's error text is shown, or a generic failure message
     * when that text is null.
     */
    fun addGroup(groupid: String, content: String) {
        V2TIMManager.getInstance().joinGroup(groupid, content, object : V2TIMCallback {
            override fun onSuccess() {
                MessageDialog.show(this@AddGroupActivity, "提示", "申请成功，请耐心等待群主审核", "确定")
            }

            override fun onError(i: Int, s: String?) {
                toast(this@AddGroupActivity, s ?: "申请失败")
            }
        })
    }

    private fun initView() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        // These lookups must finish before initListener and initData, which use the fields
        // directly.
        abv = findViewById(R.id.abv)
        groupface= findViewById(R.id.groupface)
        tvvv = findViewById(R.id.tvvv)
        group_dissolve_button2 = findViewById(R.id.group_dissolve_button2)
    }
}
