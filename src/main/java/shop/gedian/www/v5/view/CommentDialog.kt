/*
 * Shows a video's comment sheet and keeps it in step with the server. load() fetches comments and
 * rebuilds the flat rows list that RowAdapter binds. send() posts the input and reloads on
 * success. like() flips one row's like state locally once the server accepts. replyTo is set by
 * tapping a row and cleared after a successful post; it decides whether send() posts a top-level
 * comment or a reply. A server code of 1001 in any response opens the login dialog instead of
 * updating the sheet.
 */
package shop.gedian.www.v5.view

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shop.gedian.www.R
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.Comm
import shop.gedian.www.zww.getRs
import shop.gedian.www.zww.likeComm
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.sendReComm
import shop.gedian.www.zww.showLoginDialog
import shop.gedian.www.zww.toast

/**
 * A video's comments: the shop header, every comment with its replies under it, a like toggle per
 * comment, and an input that posts a comment, or a reply to the comment tapped last.
 */
class CommentDialog() : BottomSheetDialogFragment() {
    /**
     * Stores every value in arguments. The no-argument constructor stays so the system can
     * recreate the fragment.
     */
    constructor(videoId: String, logo: String?, name: String?, price: String, salecount: String, commentnum: String) : this() {
        arguments = Bundle().apply {
            putString("videoId", videoId)
            putString("logo", logo)
            putString("name", name)
            putString("price", price)
            putString("salecount", salecount)
            putString("commentnum", commentnum)
        }
    }

    // Read from the arguments, so that a sheet the system recreates shows the same video.
    private val videoId: String get() = arguments!!.getString("videoId")
    private val logo: String? get() = arguments!!.getString("logo")
    private val name: String? get() = arguments!!.getString("name")
    private val price: String get() = arguments!!.getString("price")
    private val salecount: String get() = arguments!!.getString("salecount")
    private val commentnum: String get() = arguments!!.getString("commentnum")

    /** A row: a comment, or a reply (with the comment it belongs to). */
    class Row(val comment: Comm.DataX, val parent: Comm.DataX?)

    /**
     * Flat list the adapter shows: each comment directly followed by its replies, so indentation
     * alone marks a reply.
     */
    private val rows = ArrayList<Row>()
    /**
     * The row last tapped. Null means the next post is a top-level comment.
     */
    private var replyTo: Row? = null
    private lateinit var input: EditText
    private lateinit var count: TextView
    private lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_video_comment, container, false)
        view.findViewById<ImageView>(R.id.comment_logo).loadImage(logo)
        view.findViewById<TextView>(R.id.comment_name).text = name
        view.findViewById<TextView>(R.id.comment_price).text = "¥$price  已售$salecount"
        count = view.findViewById(R.id.comment_count)
        count.text = "${commentnum}条评论"
        input = view.findViewById(R.id.comment_input)
        list = view.findViewById(R.id.comment_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = RowAdapter()
        view.findViewById<View>(R.id.comment_send).setOnClickListener { send() }
        // Loads once the views are found. The header count from the arguments is then replaced by
        // the number of loaded comments.
        load()
        return view
    }

    private fun load() {
        getRs(videoId).enqueue(object : Callback<Comm.CommBean> {
            override fun onResponse(call: Call<Comm.CommBean>, response: Response<Comm.CommBean>) {
                // A response without a body is ignored, and the current rows stay.
                val body = response.body() ?: return
                if (body.code == 1001) return loginFirst()
                // Rows are rebuilt from scratch, so the reload after posting replaces the list
                // instead of appending duplicates.
                rows.clear()
                for (comment in body.data.data) {
                    rows.add(Row(comment, null))
                    // A comment with two replies yields three rows: the comment with parent null,
                    // then each reply with that comment as parent. A null reply list adds none.
                    comment.commentlist?.data?.forEach { rows.add(Row(it, comment)) }
                }
                // Counts top-level comments only: 3 comments carrying 5 replies shows 3.
                count.text = "${body.data.data.size}条评论"
                list.adapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<Comm.CommBean>, t: Throwable) {
                toast("网络异常")
            }
        })
    }

    private fun loginFirst() {
        (activity as? AppCompatActivity)?.let { showLoginDialog(it) }
    }

    private fun send() {
        val text = input.text.toString()
        // Blank or whitespace-only input is not sent.
        if (text.isBlank()) {
            toast("内容不能为空")
            return
        }
        // Replies always attach to a top-level comment. Tapping a reply targets its parent;
        // tapping a comment targets itself.
        val target = replyTo?.let { it.parent ?: it.comment }
        // The first argument is true only for replies. The user id is the tapped row's own author,
        // so replying to a reply passes that reply's author with the parent comment's id.
        sendReComm(target != null, videoId, text, replyTo?.comment?.userid, target?._id)
            .enqueue(object : Callback<BaseRe> {
                override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                    when (response.body()?.code) {
                        0 -> {
                            input.setText("")
                            input.hint = "说点什么"
                            // Clearing replyTo together with the hint returns the input to
                            // top-level posting.
                            replyTo = null
                            load()
                        }
                        1001 -> loginFirst()
                        else -> toast(response.body()?.errorMessage ?: "评论失败")
                    }
                }

                override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                    toast("评论失败，网络异常")
                }
            })
    }

    private fun like(row: Row, position: Int) {
        likeComm(row.comment._id).enqueue(object : Callback<BaseRe> {
            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                when (response.body()?.code) {
                    0 -> {
                        // The local state flips only after code 0. Liked (1) with 7 likes becomes
                        // 0 with 6; unliked (0) with 7 becomes 1 with 8.
                        val liked = row.comment.mypraise == 1
                        row.comment.mypraise = if (liked) 0 else 1
                        row.comment.praisenum += if (liked) -1 else 1
                        // Only the tapped row is redrawn, at the position read when it was
                        // clicked.
                        list.adapter?.notifyItemChanged(position)
                    }
                    1001 -> loginFirst()
                }
            }

            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast("网络异常")
            }
        })
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_comment, parent, false)) {}

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val view = holder.itemView
            // Replies are indented 48 pixels and comments get 0. This is set on every bind because
            // holders are reused between both kinds.
            view.setPadding(if (row.parent == null) 0 else 48, view.paddingTop, 0, view.paddingBottom)
            view.findViewById<ImageView>(R.id.comment_item_head).loadImage(row.comment.headpic)
            view.findViewById<TextView>(R.id.comment_item_user).text = "${row.comment.username}  ${row.comment.times}"
            view.findViewById<TextView>(R.id.comment_item_content).text = row.comment.content
            val likeView = view.findViewById<TextView>(R.id.comment_item_like)
            likeView.text = (if (row.comment.mypraise == 1) "♥ " else "♡ ") + row.comment.praisenum
            // holder.adapterPosition is read when clicked, not when bound.
            likeView.setOnClickListener { like(row, holder.adapterPosition) }
            // Tapping anywhere on a row picks it as the reply target and focuses the input.
            view.setOnClickListener {
                replyTo = row
                input.hint = "回复 ${row.comment.username}"
                input.requestFocus()
            }
        }
    }
}
