/*
 * Lets the user write a short text, optionally prefilled from the "content" intent extra, and
 * submit it with addCommonlyTips. A live counter shows the input length, and a text watcher cuts
 * anything past 200 characters. The request runs asynchronously, and the screen closes only when
 * the server answers with code 0; otherwise it stays open with a failure message. The back icon
 * closes it without sending.
 */
package shop.gedian.www.v5

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.addCommonlyTips
import shop.gedian.www.zww.toast

class AlwasMsgActivity : BaseActivity() {
    var content: String? = null
    lateinit var tvThisLenth: TextView
    lateinit var et_input: EditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_alwasmsg)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white_color)
                .autoDarkModeEnable(true)
                .init()
        tvThisLenth = findViewById(R.id.tvThisLenth)
        et_input = findViewById(R.id.et_input)
        content = intent.getStringExtra("content")
        // The watcher is attached later in initListener, so this setText does not trigger it: the
        // count is set by hand here, and prefilled text over 200 characters is not cut until the
        // next edit.
        if (content != null) {
            et_input.setText(content)
            tvThisLenth.text = "${content!!.length}"
        }
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            // Empty input sends no request and gives no feedback.
            if (et_input.length() == 0) return@setOnClickListener
            addCommonlyTips(et_input.text.toString()).enqueue(object : Callback<BaseRe> {
                // A failure leaves the screen open and shows a message.
                override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                    toast(this@AlwasMsgActivity, "添加失败")
                }

                override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                    if (response.isSuccessful) {
                        val re = response.body()
                        // Only code 0 counts as success. Any other code or an empty body leaves
                        // the screen open with a message.
                        if (re != null && re.code == 0) {
                            toast(this@AlwasMsgActivity, "添加成功")
                            finish()
                            // Returning skips the failure toast below; a non-2xx HTTP status falls
                            // through to it.
                            return
                        }
                    }
                    toast(this@AlwasMsgActivity, "添加失败")
                }
            })
        }
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshThisLenth()
            }
        })
    }

    private fun refreshThisLenth() {
        tvThisLenth.text = "${et_input.text?.length ?: 0}"
        // Cut the input back to 200 characters once it goes over 200
        if ((et_input.text?.length ?: 0) > 200) {
            val toString = et_input.text.toString()
            val substring = toString.substring(0, 200)
            // setText fires onTextChanged again, so this method runs a second time on the
            // 200-character text: pasting 250 characters shows 250 briefly, then 200, and the
            // second pass cuts nothing.
            et_input.setText(substring)
        }
    }
}
