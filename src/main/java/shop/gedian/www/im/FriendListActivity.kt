/*
 * Shows the user's friends in an indexed list with pinned headers, in one of three modes set by
 * the "index" extra: 0 browses, 1 picks members for a new group chat, and 2 passes share fields to
 * the adapter. Each init replaces mDatas, and the adapter, the IndexBar and the
 * SuspensionDecoration must all be handed the new list together. Group creation is a chain:
 * creatGroup builds a composite avatar, compressImage turns a Bitmap into a file, and
 * getQNUploadToken fetches a token. uploadQiNiu then stores the file on Qiniu, and createGroup
 * registers the group with the stored key before opening the chat. The shared dialog stays up from
 * the start of that chain until a step fails or createGroup swaps it for its own wait dialog. The
 * toolbar popup and onActivityResult route QR scans to a profile, a group join page or a web page.
 */
package shop.gedian.www.im

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.zhouwei.library.CustomPopWindow
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.BaseActivity
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.im.im2.AddGroupActivity
import shop.gedian.www.imbase.modules.chat.base.ChatInfo
import shop.gedian.www.scanner.CaptureActivity
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.ToastUtils
import shop.gedian.www.zww.AddFriendQRBean
import shop.gedian.www.zww.FriendB
import shop.gedian.www.zww.FriendList
import shop.gedian.www.zww.FriendsAdapter2
import shop.gedian.www.zww.Group
import shop.gedian.www.zww.IndexBar.widget.IndexBar
import shop.gedian.www.zww.QNToken
import shop.gedian.www.zww.QROtherData
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.d
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.log
import shop.gedian.www.zww.QRDataSplit
import shop.gedian.www.zww.toast
import shop.gedian.www.zww.suspension.SuspensionDecoration

/**
 * Screen class whose behaviour is fixed by the mode read once in onCreate, which picks the header
 * rows, the buttons shown and the arguments passed to each new adapter.
 */
class FriendListActivity : BaseActivity() {

    lateinit var mRv: RecyclerView

    private val TAG = "zxt"
    /**
     * Index tag shared by every pinned header row built in init and initDa, marked with
     * setTop(true), so the index bar treats them as one group apart from the friend entries.
     */
    private val INDEX_STRING_TOP = "↑"
    /**
     * Built at construction with the activity as context; the same instance is set on the
     * RecyclerView and passed to the IndexBar, so both work on one layout.
     */
    private var mManager: LinearLayoutManager = LinearLayoutManager(this)
    lateinit var mAdapter: FriendsAdapter2
    private var mDecoration: SuspensionDecoration? = null
    lateinit var mIndexBar: IndexBar
    private var mTvSideBarHint: TextView? = null
    /**
     * Screen mode from the intent: 0 is the plain list, 1 is member selection for a group, 2 is
     * the list with the shared title, image and jump URL given to the adapter.
     */
    var index: Int = 0
    var disposable: Disposable? = null
    private var jumpUrl: String? = null
    private var sharedTitle: String? = null
    private var sharedImageUrl: String? = null
    /**
     * Rows shown by the adapter, index bar and decoration. init and initDa assign a new list
     * rather than clearing this one, so every consumer must be given the new reference each time.
     */
    private var mDatas: ArrayList<FriendB> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_friendlist)

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white).init()
        mRv = findViewById<View>(R.id.rv) as RecyclerView
        mRv.layoutManager = mManager//设置RecyclerView管理器

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // The add icon opens a dimmed dropdown with four actions: start a group, add a friend,
        // scan a QR code, or show the user's own code page.
        findViewById<ImageView>(R.id.ivAddFriend).setOnClickListener {
            //创建并显示popWindow
            val contentView = LayoutInflater.from(this).inflate(R.layout.item_more, LinearLayout(this))
            val popWindow: CustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .enableBackgroundDark(true)
                    .setBgDarkAlpha(0.7f) // 控制亮度
                    .create()
            // Anchored under the add icon, offset 20 pixels down.
            popWindow.showAsDropDown(it, 0, 20)

            //操作处理
            contentView.findViewById<LinearLayout>(R.id.ll1).setOnClickListener {
                popWindow.dissmiss()

                // Reopens this same screen in mode 1, so the user can choose members for a new
                // group chat.
                val intent = Intent(this, FriendListActivity::class.java).apply {
                    putExtra("index",1)
                }
                this.startActivity(intent)
            }
            contentView.findViewById<LinearLayout>(R.id.ll2).setOnClickListener {

                popWindow.dissmiss()
                val intent = Intent(this, AddFriendActivity::class.java)
                startActivity(intent)
            }
            contentView.findViewById<LinearLayout>(R.id.ll3).setOnClickListener {
                popWindow.dissmiss()
                val intent = Intent(this, CaptureActivity::class.java)
                // Request code 0x01; onActivityResult reacts to the scanner's result code, not to
                // this request code.
                startActivityForResult(intent, 0x01)
            }
            contentView.findViewById<LinearLayout>(R.id.ll4).setOnClickListener {
                popWindow.dissmiss()
                val intent = Intent(this, WebViewPage::class.java).apply {
                    putExtra("url", "/pages/user/myCode/myCode")
                }
                this.startActivity(intent)
            }

        }

        // Falls back to 0, the plain list mode, when the extra is absent.
        index = intent.getIntExtra("index", 0)
        if (index == 2) {
            // Only mode 2 reads the share extras. Any of them may be null, and init turns a null
            // into an empty string before building the adapter.
            try {
                sharedTitle = intent.getStringExtra("sharedTitle")
                sharedImageUrl = intent.getStringExtra("sharedImageUrl")
                jumpUrl = intent.getStringExtra("jumpUrl")
            } catch (e: Exception) {
                toast(this, "传入参数有误")
                finish()
            }

        }
        // The browsing and sharing modes show the add icon and hide the bottom button, which is
        // used only for group creation.
        if (index == 0 || index == 2) {
            findViewById<ImageView>(R.id.ivAddFriend).visibility = View.VISIBLE
            val bt = findViewById<Button>(R.id.btBottom)
            bt.visibility = View.GONE
        }
        // In mode 1 the bottom button starts group creation, but only if the adapter holds a
        // non-empty group name and at least two selected friends. For example, a single selection
        // is rejected with a toast.
        if (index == 1) {
            findViewById<Button>(R.id.btBottom).setOnClickListener {
                if (this.mAdapter is FriendsAdapter2) {
                    if(this.mAdapter.groupName == null || this.mAdapter.groupName!!.isEmpty()){
                        toast(this,"群聊名称不能为空")
                        return@setOnClickListener
                    }
                    if(this.mAdapter.getSelectedBean().size <2){
                        toast(this,"至少选择两位用户发起群聊")
                        return@setOnClickListener
                    }
                    val groupName = this.mAdapter.groupName ?: ""
                    val friends = ArrayList<String>()
                    val facese = ArrayList<String>()
                    // Ids and avatar URLs are collected in the same order: the ids go to the
                    // server as members, and the URLs build the group avatar.
                    this.mAdapter.getSelectedBean().forEach {
                        friends.add(it.frienduid)
                        facese.add(it.friendpic)
                    }
                    creatGroup(groupName, mAdapter.isOpenVer, friends, facese)
                }
            }
        }
    }

    override fun onResume() {
        // In member selection mode this runs only on the first resume, so the selection is kept.
        // Otherwise the adapter is rebuilt and the friend list fetched again each time the screen returns.
        super.onResume()
        /**
         * 初始化
         */
        if (index != 1 || isFirstLoad) init()
    }


    /**
     * Created lazily on the first upload and reused for every later one.
     */
    var uploadManager: UploadManager? = null
    /**
     * One wait dialog shared by the avatar, token and upload steps. Each failure path dismisses
     * it, and createGroup dismisses it before showing its own.
     */
    val dialog: TipDialog = WaitDialog.build(this).setMessage("图片上传中，请稍后...").setCancelable(false)

    /**
     * Stays true until init has attached the decoration once. It also lets onResume skip
     * re-initialising in mode 1 after the first load, so the selection survives.
     */
    var isFirstLoad: Boolean = true

    /**
     * Uploads the avatar file to Qiniu under the file's name and passes the stored key to
     * createGroup. Any failure dismisses the shared dialog and shows a toast.
     */
    private fun uploadQiNiu(token: String, file: File, groupName: String, groupVer: Boolean, friends: ArrayList<String>) {
        try {
        // 设置上传的要选项
        var uploadOptions = UploadOptions(null, null, true,
                UpProgressHandler { key, percent ->
                    // 上传进度
                    log("uploadFile complete key = $percent")
                },
                UpCancellationSignal {
                    // 上传的过程中是否取消，根据状态返回是否，return true，取消
                    false
                })

        if(uploadManager == null) {
            // Files above the 1 MB put threshold are sent in 512 KB chunks. The timeouts are 10
            // seconds to connect and 60 seconds for a response.
            val config = Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .build()
            uploadManager = UploadManager(config)
        }

        // The upload key is the local file name, the timestamp-based name from compressImage when
        // the avatar came back as a Bitmap.
        uploadManager!!.put(file.absolutePath,  file.name, token, UpCompletionHandler { key, info, res ->
            log("uploadFile complete key = $key res: $res")
            log("uploadFile ResponseInfo = " + info.error)
            if (!info.isOK) {
                dialog.doDismiss()
                ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
                return@UpCompletionHandler
            }
            try {
                var keys = key
                // key 为空时从返回值里面获取
                if (TextUtils.isEmpty(keys)) {
                    keys = res.getString("key")
                }
                // The resolved key becomes the group's pic value on the server.
                createGroup(groupName, groupVer, friends, keys)
            } catch (e: JSONException) {
                e.printStackTrace()
                ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
            }



        }, uploadOptions)
        } catch (e: Exception){
            dialog.doDismiss()
            ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
        }
    }

    /**
     * Asks the backend for a Qiniu upload token. Like the other requests here, the target path
     * goes in requestUri and a one-entry JSON object in requestData.
     */
    internal fun getQNUploadToken(file: File,groupName: String, groupVer: Boolean, friends: ArrayList<String>) {
        val map: MutableMap<String, Any> = mutableMapOf(
            "requestSystem" to "",
            "requestUri" to "/upload/uptoken",
            "requestData" to Gson().toJson(
                mapOf("" to "")
            )
        )
        val loginCall = XzRetrofitClient.zsGetRequestClient().getQNToken(getHeads(), map)
        loginCall.enqueue(object : Callback<QNToken> {
            override fun onFailure(call: Call<QNToken>, t: Throwable) {
                dialog.doDismiss()
                toast(this@FriendListActivity, "请求失败")
            }

            override fun onResponse(call: Call<QNToken>, response: Response<QNToken>) {
                // A code of 0 means data holds the token, and the upload starts with it. Any other
                // code shows the server's message and dismisses the dialog.
                if (response.isSuccessful) {
                    val responseBody = response.body()!!
                    if(responseBody.code == 0)
                        uploadQiNiu(responseBody.data, file,groupName, groupVer, friends)
                    else {
                        toast(this@FriendListActivity, responseBody.errorMessage ?: "")
                        dialog.doDismiss()
                    }
                } else {
                    dialog.doDismiss()
                    toast(this@FriendListActivity, "网络异常，请稍后再试")
                }

            }
        })
    }

    /**
     * Re-encodes the bitmap as JPEG, starting at quality 100 and lowering it by 10 until the
     * output is at most 20 KB. It then writes the bytes to a file in external storage named after
     * the current second.
     */
    fun compressImage(bitmap: Bitmap): File {
        val baos = ByteArrayOutputStream()

        var options = 100

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)//压缩

        // Sizes use integer kilobytes. For example, 30,000 bytes counts as 29 KB, so the image is
        // re-encoded at quality 90; 21,000 bytes counts as 20 KB and stops the loop.
        while (baos.toByteArray().size / 1024 > 20) {
            baos.reset()
            options -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)//压缩
        }

        // The name is a timestamp to the second, so two calls within the same second write to the
        // same file.
        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val time = Date(System.currentTimeMillis())
        val fileName = format.format(time)
        val file = File(Environment.getExternalStorageDirectory(), "$fileName.png")

        // Write errors are printed and the file is removed, so a failed write leaves no file behind.
        try {
            val fos = FileOutputStream(file)
            try {
                fos.write(baos.toByteArray())
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
                file.delete()
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Builds a grid avatar from the members' pictures on an IO thread, then hands the result to
     * the token and upload steps. The emitter is never signalled, so the observer only reacts to
     * errors thrown while building.
     */
    private fun creatGroup(groupName: String, groupVer: Boolean, friends: ArrayList<String>, facese: ArrayList<String>) {
        dialog.show()
        Observable.create<Bitmap> { e ->
            val bitMapCreator =
                BitMapCreator(this@FriendListActivity, ImageView(this@FriendListActivity),
                    object : BitMapCreator.Callback {
                        override fun onCall(returnBitmap: Any?, data: String?, jz:Boolean) {
                            // The creator returns either a ready File or a Bitmap; a Bitmap is
                            // first compressed into a file.
                            var file: File? = null
                            when(returnBitmap){
                                is File -> file = returnBitmap
                                is Bitmap -> file = compressImage(returnBitmap)
                            }
                            // A file that does not exist ends the flow, and the dialog and toast
                            // are posted to the UI thread with runOnUiThread.
                            if (file != null && !file.exists()) {
                                runOnUiThread {
                                    dialog.doDismiss()
                                    ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
                                }
                                return
                            }
                            getQNUploadToken(file!!,groupName, groupVer, friends)
                        }

                    })
            // The composite is at most 100 by 100, uses a grey background and a gap of 6 between
            // tiles, and has default_icon set as its default image.
            bitMapCreator.setMaxWidthHeight(100, 100)
            bitMapCreator.setDefaultImage(R.drawable.default_icon)
            bitMapCreator.setBgColor(Color.parseColor("#cfd3d8"))
            bitMapCreator.setGap(6)
            val multiImageData = bitMapCreator.multiImageData
            multiImageData.setImageUrls(facese)
            bitMapCreator.load()
        }.subscribeOn(Schedulers.io())//订阅者所在的线程
                .observeOn(AndroidSchedulers.mainThread())//回调者所在的线程
                .subscribe(object : io.reactivex.Observer<Bitmap> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Bitmap) {
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Registers the group with the backend, sending the member ids, the uploaded key as pic, and
     * joinverfiry as 1 when groupVer is true or 0 when it is false.
     */
    fun createGroup(groupName: String, groupVer: Boolean, friends: ArrayList<String>,pic: String) {
        val map: MutableMap<String, Any> = mutableMapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/addImGroup",
            "requestData" to Gson().toJson(
                mapOf(
                    "name" to groupName,
                    "joinverfiry" to if(groupVer) 1 else 0,
                    "friends" to friends,
                    "pic" to pic
                )
            )
        )
        val loginCall = XzRetrofitClient.zsGetRequestClient().createGroup(getHeads(), map)

        // The upload dialog is replaced here by a separate wait dialog, which every response path
        // dismisses.
        dialog.doDismiss()
        val loadingDialog = WaitDialog.show(this, "请稍后")
        d("创建群聊上送请求头：${getHeads()},参数：${map}")
        loginCall.enqueue(object : Callback<Group.Bean> {
            override fun onFailure(call: Call<Group.Bean>, t: Throwable) {
                println(t)
                toast(this@FriendListActivity, "请求失败,t -> $t")
                loadingDialog.doDismiss()
            }

            override fun onResponse(call: Call<Group.Bean>, response: Response<Group.Bean>) {
                if (response.isSuccessful) {
                    val groupBean = response.body()!!
                    if (groupBean.code == 0) {
                        // On success a ChatInfo of type 2 with the new group id opens ChatActivity
                        // and this screen closes. An empty id is handled like an error code and
                        // shows a toast.
                        if (groupBean.data.id.isNotEmpty()) {
                            loadingDialog.doDismiss()
                            val info = ChatInfo()
                            info.type = 2
                            info.id = groupBean.data.id
                            info.chatName = groupName
                            val intent2 = Intent(CommonUtils.getContext(), ChatActivity::class.java)
                            intent2.putExtra(Constant.CHAT_INFO, info)
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent2)
                            finish()
                        }else {
                            loadingDialog.doDismiss()
                            toast(
                                this@FriendListActivity,
                                groupBean.errorMessage ?: "session过期"
                            )
                        }
                    } else {
                        loadingDialog.doDismiss()
                        toast(
                            this@FriendListActivity,
                            groupBean.errorMessage ?: "session过期"
                        )
                    }
                } else {

                    loadingDialog.doDismiss()
                    toast(this@FriendListActivity, "请求失败")
                }

            }
        })
    }

    /**
     * 初始化
     */
    fun init() {
        // A new adapter is built on every call, carrying the mode and the share fields with nulls
        // replaced by empty strings.
        mAdapter = FriendsAdapter2(index, sharedTitle ?: "", sharedImageUrl ?: "", jumpUrl ?: "", this)
        mRv.adapter = mAdapter
        // The decoration is added only once. Adding it on every resume would stack another
        // decoration on the RecyclerView each time.
        if (isFirstLoad) {
            mDecoration = SuspensionDecoration(this, mDatas)
            //如果add两个，那么按照先后顺序，依次渲染。
            mRv.addItemDecoration(mDecoration!!)
            isFirstLoad = false
        }
        // The hint view shows the pressed letter, and the IndexBar is tied to the same layout
        // manager so a pressed index can position the list.
        mTvSideBarHint = findViewById<View>(R.id.tvSideBarHint) as TextView
        mIndexBar = findViewById<View>(R.id.indexBar) as IndexBar

        /**
         * 代码中设置IndexBar
         */
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
            .setNeedRealIndex(true)//设置需要真实的索引
            .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
        // Requests the user's friends. Both failure paths fall back to initDa(0), which shows
        // header rows only.
        val map: MutableMap<String, Any> = mutableMapOf(
            "requestSystem" to "",
            "requestUri" to "/tximapi/getMyFriends",
            "requestData" to Gson().toJson(
                mapOf("" to "")
            )
        )
        val loginCall = XzRetrofitClient.zsGetRequestClient().getFriends(getHeads(), map)
        d("获取好友列表上送请求头：${getHeads()},参数：${map}")
        loginCall.enqueue(object : Callback<FriendList.FriendBean> {
            override fun onFailure(call: Call<FriendList.FriendBean>, t: Throwable) {
                toast(this@FriendListActivity, "请求失败")
                initDa(0)
            }

            override fun onResponse(
                call: Call<FriendList.FriendBean>,
                response: Response<FriendList.FriendBean>
            ) {
                d("获取消息成功" + response.body())
                //正常返回

                if (response.isSuccessful) {
                    val newFriendsBean: FriendList.FriendBean = response.body()!!

                    // Starts a new list of header rows that depends on the mode: mode 0 gets four
                    // rows, the first carrying the new-friend count; mode 2 gets three; mode 1
                    // gets the group-name and join-review rows.
                    mDatas = arrayListOf()

                    if (index == 0) {


                        //如果有朋友请求
                        var newFR: Int;
                        // Any exception while reading the count, such as an absent data block,
                        // leaves the count at 0.
                        try {
                            newFR = newFriendsBean.data.newfriends
                        } catch (e: Exception) {
                            newFR = 0
                        }
                        mDatas.add(FriendB("新的朋友", "0x00", "", "", newFR,"")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                        mDatas.add(FriendB("群聊", "0x01", "" ,"","")
                                .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)

                        mDatas.add(FriendB("我的推荐", "0x04", "" ,"","")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)

                        mDatas.add(FriendB("我的教导", "0x05", "" ,"","")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                    }else if(index == 2) {
                        mDatas.add(FriendB("群聊", "0x01", "" ,"","")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                        mDatas.add(FriendB("我的推荐", "0x04", "" ,"","")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)

                        mDatas.add(FriendB("我的教导", "0x05", "" ,"","")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                    }else {
                        mDatas.add(FriendB("群聊名称", "0x02", "" ,"","")
                            .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                        mDatas.add(FriendB("入群审核", "0x03", "" ,"","")
                                .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                    }
                    // A non-zero code or an empty friend list shows only the header rows.
                    // Otherwise each friend is appended after the headers and initDa(2) pushes the
                    // combined list.
                    if (newFriendsBean.code != 0 || newFriendsBean.data == null || newFriendsBean.data.data.isNullOrEmpty()) {
                        mAdapter.setNewData(mDatas)
                        mAdapter.notifyDataSetChanged()
                        mIndexBar.setmSourceDatas(mDatas)//设置数据
                            .invalidate()
                        mDecoration!!.setmDatas(mDatas)
                        mRv.scrollToPosition(0)
                    } else {
                        for(x in newFriendsBean.data.data) {
                            // Friend rows have no top flag or index tag set here, unlike the
                            // pinned headers above.
                            mDatas.add(FriendB(x.friendname, x._id, x.friendpic, x.frienduid, x.account))
                        }
                        initDa(2)
                    }
                } else {
                    toast(this@FriendListActivity, "请求失败")
                    initDa(0)
                }
            }
        })

    }

    /**
     * Pushes mDatas to the adapter, index bar and decoration, then scrolls to the top. With
     * alterType 0 it first rebuilds the header rows alone: mode 0 gets two rows with no count, and
     * any other mode gets the group-name and join-review rows. Any other value keeps the list
     * built in init.
     */
    fun initDa(alterType: Int){
        if (alterType == 0) {
            mDatas = arrayListOf()

            if (index == 0) {
                mDatas.add(FriendB("新的朋友", "0x00", "", "", "")
                    .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                mDatas.add(FriendB("群聊", "0x01", "" ,"", "")
                    .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)

            }else {
                mDatas.add(FriendB("群聊名称", "0x02", "" ,"", "")
                    .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
                mDatas.add(FriendB("入群审核", "0x03", "" ,"", "")
                    .setTop(true).setBaseIndexTag(INDEX_STRING_TOP) as FriendB)
            }
                    mAdapter.setNewData(mDatas)
                    mAdapter.notifyDataSetChanged()
            mIndexBar.setmSourceDatas(mDatas)//设置数据
                    .invalidate()
                    // The decoration keeps its own list reference from construction, so it must be
                    // given the new list whenever mDatas is replaced.
                    mDecoration!!.setmDatas(mDatas)
                    mRv.scrollToPosition(0)

        } else {
            mAdapter.setNewData(mDatas)
            mAdapter.notifyDataSetChanged()
            mIndexBar.setmSourceDatas(mDatas)//设置数据
                    .invalidate()
            mDecoration!!.setmDatas(mDatas)
            mRv.scrollToPosition(0)

        }
    }
    /**
     * Only the scanner's result code is checked. QRDataSplit parses the scanned text, and its type
     * picks the target: a friend code opens the profile page, other structured data is serialised
     * with Gson for AddGroupActivity, a plain string opens the web page, and null shows an
     * invalid-code toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Constant.SCAN_QR_RESULT) {
            val hrefStr = data!!.getStringExtra(CaptureActivity.Action_Str)
            d("二维码扫描结果回传 - >$hrefStr")
            val qrData = QRDataSplit(hrefStr)
            if (qrData == null) {
                ToastUtils.showLong(this, "无效的二维码")
                return
            }
            if (qrData is AddFriendQRBean) {
                //打开用户资料页
                val intent = Intent(this, IMUserInfoActivity2::class.java).apply {
                    putExtra("account", qrData.account)
                }
                this.startActivity(intent)
            } else if (qrData is QROtherData) {
                val intent = Intent(this, AddGroupActivity::class.java).apply {
                    putExtra("data_", Gson().toJson(qrData))
                }
                this.startActivity(intent)
            } else if (qrData is String) {
                val intent = Intent(this, WebViewPage::class.java).apply {
                    putExtra("url", qrData)
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)
            }
        }
    }


}
