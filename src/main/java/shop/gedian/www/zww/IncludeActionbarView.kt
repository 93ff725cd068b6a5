/*
 * Builds a reusable action bar with an optional left icon and text, a title, and an optional right
 * icon and text, all set from XML attributes. The two-argument constructor runs initView. initView
 * reads the ActionBarView styleable into the fields, inflates include_actionbar into a new
 * RelativeLayout, fills each child and shows or hides it by its flag, then adds that layout to
 * this view. The click setters attach listeners to those children, so they work only after
 * initView has run, because until then the lateinit child fields are unset and reading them
 * throws.
 */
package shop.gedian.www.zww

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import shop.gedian.www.R

class IncludeActionbarView : RelativeLayout {

    /**
     * Set by initView to the constructor's context and used for both inflation and attribute
     * lookup.
     */
    lateinit var mContext: Context

    lateinit var attrs: AttributeSet
    lateinit var ivLeft: ImageView
    lateinit var tvTitle: TextView
    lateinit var ivRight: ImageView

    //left
    var leftIcon: Int = R.mipmap.back_icon
    /**
     * Fallback text kept when the XML gives no bar_left_text. rightText and tvTitleStr follow the
     * same pattern.
     */
    var leftText = "返回"
    var bar_show_left_icon: Boolean = true
    var bar_show_left_text: Boolean = false

    //title
    var tvTitleStr: String = ""
    var bar_show_title: Boolean = false

    //right
    var rightIcon: Int = R.drawable.next_icon
    var rightText = "返回"
    var bar_show_right_icon: Boolean = false
    var bar_show_right_text: Boolean = false

    lateinit var tvRight: TextView
    lateinit var tvLeft: TextView

    constructor(context: Context) : super(context) {
        IncludeActionbarView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        // initView requires an attribute set. A null one stops construction with a
        // NullPointerException before anything is inflated.
        if (attrs == null) throw NullPointerException()
        this.attrs = attrs
        val inflater = LayoutInflater.from(mContext)
        // Because a non-null root is passed and attachToRoot is left at its default, inflate
        // attaches the layout to the new RelativeLayout and returns that RelativeLayout. So v is
        // the wrapper later given to addView.
        val v = inflater.inflate(R.layout.include_actionbar, RelativeLayout(mContext))
        val ta = mContext.obtainStyledAttributes(this.attrs, R.styleable.ActionBarView)

        // Each read falls back to the same default as the field's initializer when the attribute
        // is absent.
        leftIcon = ta.getResourceId(R.styleable.ActionBarView_bar_left_icon, R.mipmap.back_icon)
        // getString returns null for a missing attribute, so the elvis operator keeps the current
        // field value.
        leftText = ta.getString(R.styleable.ActionBarView_bar_left_text) ?: leftText

        tvTitleStr = ta.getString(R.styleable.ActionBarView_bar_title) ?: tvTitleStr

        rightIcon = ta.getResourceId(R.styleable.ActionBarView_bar_right_icon, R.drawable.next_icon)
        rightText = ta.getString(R.styleable.ActionBarView_bar_right_text) ?: rightText


        bar_show_left_icon = ta.getBoolean(R.styleable.ActionBarView_bar_show_left_icon, true)
        bar_show_left_text = ta.getBoolean(R.styleable.ActionBarView_bar_show_left_text, false)

        bar_show_title = ta.getBoolean(R.styleable.ActionBarView_bar_show_title, false)

        bar_show_right_icon = ta.getBoolean(R.styleable.ActionBarView_bar_show_right_icon, false)
        bar_show_right_text = ta.getBoolean(R.styleable.ActionBarView_bar_show_right_text, false)
        // Recycled only after the last read, since ta may not be read once recycled.
        ta.recycle()

        // Children are looked up in v rather than in this view, because at this point they live
        // only inside the wrapper.
        ivLeft = v.findViewById(R.id.ivLeft)
        ivLeft.setImageResource(leftIcon)
        ivLeft.visibility = if (bar_show_left_icon) VISIBLE else GONE

        tvLeft = v.findViewById(R.id.tvLeft)
        tvLeft.text = leftText
        tvLeft.visibility = if (bar_show_left_text) VISIBLE else GONE

        tvTitle = v.findViewById(R.id.tvTitle)
        tvTitle.text = tvTitleStr
        tvTitle.visibility = if (bar_show_title) VISIBLE else GONE

        ivRight = v.findViewById(R.id.ivRight)
        ivRight.setImageResource(rightIcon)
        ivRight.visibility = if (bar_show_right_icon) VISIBLE else GONE

        tvRight = v.findViewById(R.id.tvRight)
        tvRight.text = rightText
        tvRight.visibility = if (bar_show_right_text) VISIBLE else GONE

        // The children become part of this bar only once v is added here.
        addView(v)
    }

    /**
     * 左侧图片按钮点击事件
     * @param onClickListener OnClickListener
     */
    fun setOnLeftIconClickListener(onClickListener: View.OnClickListener) {
        ivLeft.setOnClickListener(onClickListener)
    }

    fun setOnLeftTextClickListener(onClickListener: View.OnClickListener) {
        tvLeft.setOnClickListener(onClickListener)
    }

    /**
     * 标题按钮点击事件
     * @param onClickListener OnClickListener
     */
    fun setOnTitleClickListener(onClickListener: View.OnClickListener) {
        tvTitle.setOnClickListener(onClickListener)
    }


    /**
     * 右侧图片按钮点击事件
     * @param onClickListener OnClickListener
     */
    fun setOnRightIconClickListener(onClickListener: View.OnClickListener) {
        ivRight.setOnClickListener(onClickListener)
    }

    fun setOnRightTextClickListener(onClickListener: View.OnClickListener) {
        tvRight.setOnClickListener(onClickListener)
    }
}
