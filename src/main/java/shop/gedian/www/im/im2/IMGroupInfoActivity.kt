/*
 * Shows one chat group's details and lets the current user change them, depending on their role.
 * onResume calls loadData, which fetches the group and passes it to setDataToView. setDataToView
 * fills the rows and sets the role flags, and the listeners from initListener check those flags.
 * Switches and edits send requests through update2 or updateDownData, and each of these calls
 * loadData again when it succeeds. A new avatar is picked with Matisse (request code 2), then goes
 * through onActivityResult, getQNUploadToken, uploadFile and uploadQiNiu, and finally reaches
 * update2(pic).
 */
package shop.gedian.www.im.im2

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter

import io.reactivex.functions.Consumer

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

import me.shaohui.advancedluban.Luban

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import shop.gedian.www.IMGroupSetting
import shop.gedian.www.R
import shop.gedian.www.api.XzRetrofitClient
import shop.gedian.www.data.Constant
import shop.gedian.www.fragpageweb.GifSizeFilter
import shop.gedian.www.im.AddGroupPersonActivity
import shop.gedian.www.im.IMUserInfoActivity2
import shop.gedian.www.imbase.component.LineControllerView
import shop.gedian.www.utils.CommonUtils
import shop.gedian.www.utils.FileUtil
import shop.gedian.www.utils.ToastUtils
import shop.gedian.www.zww.BaseRe
import shop.gedian.www.zww.GroupData
import shop.gedian.www.zww.GroupManberListAdapter
import shop.gedian.www.zww.GroupManberListAdapter4
import shop.gedian.www.zww.IncludeActionbarView
import shop.gedian.www.zww.QNToken
import shop.gedian.www.zww.WebViewPage
import shop.gedian.www.zww.addTopChatConversionId
import shop.gedian.www.zww.d
import shop.gedian.www.zww.getHeads
import shop.gedian.www.zww.isTopChat
import shop.gedian.www.zww.loadImage
import shop.gedian.www.zww.log
import shop.gedian.www.zww.removeTopChatConversionId
import shop.gedian.www.zww.toast

class IMGroupInfoActivity : AppCompatActivity() {
    /**
     * Read from the "group_id" extra in initData. It goes into every request, and into the local
     * pin key "group_<id>".
     */
    lateinit var groupId:String
    lateinit var actionbae:IncludeActionbarView
    lateinit var group_name:LineControllerView
    lateinit var group_icon:LineControllerView
    lateinit var group_member_bar:LineControllerView
    lateinit var group_members:RecyclerView
    lateinit var group_ewm:LineControllerView
    lateinit var group_notice:LineControllerView
    lateinit var group_man:LineControllerView
    lateinit var group_man_members:RecyclerView
    lateinit var join_type_bar:LineControllerView
    lateinit var group_ban:LineControllerView
    lateinit var self_nickname_bar:LineControllerView
    lateinit var chat_no_notific:LineControllerView
    lateinit var chat_to_top_switch:LineControllerView
    lateinit var group_setting:LineControllerView
    lateinit var group_type4:LineControllerView
    lateinit var group_dissolve_button:Button
    lateinit var group_shuton:LineControllerView
    lateinit var mGroupManberListAdapter:GroupManberListAdapter
    lateinit var mGroupManberListAdapter2:GroupManberListAdapter4
    /**
     * Raw authority value from the group detail, forwarded unchanged to IMGroupSetting.
     */
    var authority:String? = null
    /**
     * Group type from the server; the value 4 switches setDataToView into the restricted layout.
     */
    var groupType = 0
    /**
     * Set to true while setDataToView pushes server values into the switches. Every check listener
     * returns at once while it is set, so loaded values are not sent back as edits.
     */
    var isupdate = false
    /**
     * True when the detail's ismaster is 1; this is the user the dissolve text, manager editing
     * and the mute toggle are tied to.
     */
    var isGroupMaster = false
    /**
     * True when myinfo.idtype is 2; together with isGroupMaster it grants the name, icon, ban and
     * settings rows.
     */
    var isGroupMaster2 = false
    /**
     * Set by uploadFile just before uploadQiNiu reads it as the storage key.
     */
    var uploadFileName:String? = null
    /**
     * Local file that uploadQiNiu sends: the raw file for "video", otherwise the compressed copy.
     */
    var uploadFilePath:String? = null
    /**
     * Built on the first upload and kept for later uploads from this screen.
     */
    var uploadManager:UploadManager? = null
    var groupFaceUrl:String = ""

    /**
     * Authority prefix that onActivityResult uses to recognise picker URIs served by this app's
     * own file provider.
     */
    private val fileProviderPath = Constant.commonPackageName + ".fileprovider"
    /**
     * One shared wait dialog for the avatar upload chain. getQNUploadToken shows it, and the
     * token, compression and upload steps dismiss it when they fail or finish.
     */
    val dialog: TipDialog = WaitDialog.build(this)
            .setMessage("图片上传中，请稍后...")
            .setCancelable(false)
    /**
     * The order matters: initData sets groupId, initView creates the lateinit views and adapters,
     * and only then can initListener attach to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imgroupinfo)
        initData()
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again each time the screen returns to the front, so edits made
        // in child screens such as member or settings pages show up.
        loadData()
    }
    /**
     * Every request in this class uses the same envelope: an empty requestSystem, the API path in
     * requestUri, and requestData as a JSON string made by Gson, here {"id": groupId}.
     */
    private fun loadData() {
        val map = mapOf(
                "requestSystem"  to "",
                "requestUri" to "/tximapi/getGroupDetail",
                "requestData" to Gson().toJson(mapOf("id" to groupId))
        )
        XzRetrofitClient.zsGetRequestClient().getGroupInfo(getHeads(),map).enqueue(object : Callback<GroupData.Bean> {
            override fun onFailure(call: Call<GroupData.Bean>, t: Throwable) {
                toast(this@IMGroupInfoActivity,"请求失败")
            }

            override fun onResponse(call: Call<GroupData.Bean>, response: Response<GroupData.Bean>) {
                if (response.isSuccessful){
                    val item2 = response.body()!!
                    // A body code of 0 means success; any other code shows the server's
                    // errorMessage and leaves the screen as it was.
                    if (item2.code == 0){//请求成功
                        setDataToView(item2.data)
                    } else {
                        toast(this@IMGroupInfoActivity,item2.errorMessage)
                    }
                } else {
                    // An HTTP error status closes the whole screen instead of showing stale data.
                    toast(this@IMGroupInfoActivity,"网络异常，请稍后再试")
                    finish()
                }
            }

        })
    }

    /**
     * Sets the role flags, then shows, hides or locks rows by role. Owner: button reads "解散群聊" and
     * managers can be edited. Admin who is not owner: button reads "退出群聊"; the name, icon, join,
     * ban and settings rows stay; manager and mute rows are hidden. Plain member: name and icon
     * cannot be opened, and the join, ban and settings rows are hidden too.
     */
    private fun setDataToView(data: GroupData.Data) {
        //解析权限
        authority = data.authority
        //获取群类型
        groupType = data.type
        //获取群主权限
        isGroupMaster = data.ismaster == 1
        //是否是管理员
        isGroupMaster2 = data.myinfo.idtype == 2

        d("开始加载VIew，当前用户是否具有群管理权限:$isGroupMaster")
        if (!isGroupMaster){//若不是群主
            if (!isGroupMaster2){//并且不是管理员
                group_name.setCanNav(false)
                group_icon.setCanNav(false)
                join_type_bar.visibility = View.GONE//是否需要管理员批准
            }
            group_dissolve_button.text = "退出群聊"
        } else {
            group_dissolve_button.text = "解散群聊"
        }
        //设置群名字
        group_name.setContent(data.name)
        //设置群头像

        groupFaceUrl = data.pic
        group_icon.getNice_face().loadImage(data.pic)

        //设置群成员
        mGroupManberListAdapter.data.clear()
        for (item in data.memberlist.data){
            mGroupManberListAdapter.addData(item)
            mGroupManberListAdapter.notifyDataSetChanged()
        }
        //判断用户是否需要有成员删除功能 九宫格最后一个
        if (isGroupMaster || isGroupMaster2){
            // Entries whose first field is "-" or "+" are placeholders. Owners and admins get "-"
            // and then "+" after the real members; everyone else gets only "+". Example: three
            // members seen by an admin give five cells: the three members, "-", "+".
            mGroupManberListAdapter.addData(GroupData.DataX("-","","",""))
        }
        //加成员功能
        mGroupManberListAdapter.addData(GroupData.DataX("+","","",""))
        //设置群管理员
        mGroupManberListAdapter2.data.clear()
        // Non-owners never see the manager rows, although the manager adapter below is still
        // filled.
        if (!isGroupMaster){
            group_man_members.visibility = View.GONE
            group_man.visibility = View.GONE
        }
        for (item in data.managerlist.data) {
            mGroupManberListAdapter2.addData(item)
            mGroupManberListAdapter2.notifyDataSetChanged()
        }
        //群主能看到加减，其他只能看管理员
        if (isGroupMaster){//显示加减

            // Only the owner gets the "+" cell, and the "-" cell only when at least one manager
            // exists. Example: no managers gives just "+"; two managers give the two managers,
            // "+", "-". The manager item listener sends "+" to pageIndex 0 and "-" to pageIndex 2.
            mGroupManberListAdapter2.addData(GroupData.DataX("+","","",""))
            //如果有管理员才显示减
            if (data.managerlist.data.isNotEmpty()){
                mGroupManberListAdapter2.addData(GroupData.DataX("-","","",""))
            }
        }
        //设置群公告
        var text = ""
        // Any exception while reading the notice leaves the row empty, so a missing notice does
        // not stop the rest of the view from loading.
        try {
            text = data.notice.content
        } catch (e: Exception){
        }
        group_notice.setContent(text)
        //加载加群是否需要审核
        isupdate = true
        join_type_bar.setChecked(data.joinverfiry == 1)
        if (!isGroupMaster){
            group_shuton.visibility = View.GONE
        }
        group_shuton.setChecked(data.shutup == 1)
        //加载昵称
        self_nickname_bar.setContent(data.myinfo.username)
        //是否显示禁言
        if (!isGroupMaster && !isGroupMaster2){
            group_ban.visibility = View.GONE
        }
        chat_no_notific.setChecked(data.myinfo.closemsg == 1)
        // Pinning is read from local storage by the "group_<id>" key, not from the group detail.
        chat_to_top_switch.setChecked(isTopChat(groupId))
        isupdate = false
        //设置群成员查看按钮
        group_member_bar.setContent("点击查看所有成员")
        group_member_bar.setTitle("群成员(${data.memberlist.count}人)")
        //生成群二维码
        group_ewm.setContent("点击生成群二维码")
        //是否允许修改
        group_setting.visibility = if (isGroupMaster || isGroupMaster2){
            View.VISIBLE
        } else {
            View.GONE
        }
        //设置退出
        if (groupType == 4){
            group_dissolve_button.visibility = View.GONE
            group_ewm.visibility = View.GONE
            group_type4.visibility = View.VISIBLE
            join_type_bar.visibility = View.GONE
            group_name.setEnabled(false)
            group_icon.setEnabled(false)
        }

    }

    private fun initListener() {
        actionbae.setOnLeftIconClickListener(View.OnClickListener {
            // Result code 3 is also set by onKeyDown for the hardware back key, so the caller sees
            // the same result either way.
            setResult(3)
            finish()
        })

        group_name.setOnClickListener(GroupNameEditClickListener(this))
        group_notice.setOnClickListener(GroupNoticeClickListener(this))
        self_nickname_bar.setOnClickListener(NickNameEditClickListener(this))

        // Only owners and admins can open the picker: one image, no camera, GIFs limited by
        // GifSizeFilter. The result comes back to onActivityResult with request code 2.
        group_icon.setOnClickListener {
            if (isGroupMaster || isGroupMaster2){
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula)
                        .capture(false)
                        .countable(false)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .originalEnable(true)
                        .addFilter(GifSizeFilter(320,320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .forResult(2)
            }
        }

        // The member bar and the member grid open the same list with index 0; the manager rows
        // below use index 1.
        group_member_bar.setOnClickListener {
            startActivity(Intent(this@IMGroupInfoActivity,GroupPersonListActivity::class.java)
                    .apply {
                        putExtra("index",0)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isGroupMaster)
                        putExtra("groupType",groupType)
                    }
            )
        }
        group_members.setOnClickListener {
            startActivity(Intent(this@IMGroupInfoActivity,GroupPersonListActivity::class.java)
                    .apply {
                        putExtra("index",0)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isGroupMaster)
                        putExtra("groupType",groupType)
                    }
            )
        }
        group_ewm.setOnClickListener(GroupQrCodeClickListener(this))
        group_man.setOnClickListener {
            startActivity(Intent(this@IMGroupInfoActivity,GroupPersonListActivity::class.java)
                    .apply {
                        putExtra("index",1)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isGroupMaster)
                        putExtra("groupType",groupType)
                    }
            )
        }
        group_man_members.setOnClickListener {
            startActivity(Intent(this@IMGroupInfoActivity,GroupPersonListActivity::class.java)
                    .apply {
                        putExtra("index",1)
                        putExtra("groupId",groupId)
                        putExtra("isMast",isGroupMaster)
                        putExtra("groupType",groupType)
                    }
            )
        }
        group_ban.setOnClickListener {
            // Checked again here even though setDataToView already hides the row for these users.
            if (!isGroupMaster && !isGroupMaster2){//判断当前用户是否有权限编辑
                return@setOnClickListener
            }
            startActivity(Intent(this@IMGroupInfoActivity,EditGroupMerberActivity::class.java)
                    .apply {
                        putExtra("pageIndex",3)
                        putExtra("isMast",isGroupMaster)
                        putExtra("groupId",groupId)
                    }
            )
        }

        group_dissolve_button.setOnClickListener(DissolveOrExitClickListener(this))
        // Only the owner's changes are sent: checked sends joinverfiry 1 and unchecked sends 2,
        // through update2, which reloads the group when it succeeds.
        join_type_bar.setCheckListener { button, b ->
            if (!isGroupMaster){//若不是群主
                return@setCheckListener
            }
            if (isupdate) return@setCheckListener
            update2(joinverfiry = if (b){
                1
            } else 2
            )
        }
        chat_no_notific.setCheckListener { button, b ->
            if (isupdate) return@setCheckListener
            // Per-user mute setting, sent through updateDownData as closemsg.
            updateDownData(isMdr = b)
        }
        group_shuton.setCheckListener { button, b ->
            if (isupdate) return@setCheckListener
            // Group-wide mute, sent through update2 as shutup 1 or 0.
            update2(isShutOn = b)
        }
        chat_to_top_switch.setCheckListener { button, b ->
            if (isupdate) return@setCheckListener
            // Pinning changes only the local list under "group_<id>"; no request is made.
            if (b){
                addTopChatConversionId("group_$groupId")
            } else {
                removeTopChatConversionId("group_$groupId")
            }
        }
        group_setting.setOnClickListener {
            // Request code 1. onActivityResult closes this screen when the settings page returns
            // the "finish" extra.
            startActivityForResult(Intent(this@IMGroupInfoActivity,IMGroupSetting::class.java).apply {
                putExtra("authority",authority)
                putExtra("groupId",groupId)

            },1)
        }
        group_type4.setOnClickListener {
            startActivity(Intent(this,WebViewPage::class.java).apply {
                // The URL is a relative page path with the group id as a query parameter;
                // WebViewPage gets no other data.
                putExtra("url","/pages/manage/groupDataStatics/groupDataStatics?id=$groupId")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
        // The manager grid tells its cells apart by _id. "+" opens editing at pageIndex 0, "-"
        // opens it at pageIndex 2, and any other cell opens the user profile when it has an
        // account.
        mGroupManberListAdapter2.setOnItemClickListener { adapter, view, position ->
            if (mGroupManberListAdapter2.data[position]._id == "+"){//点击加号
                startActivity(Intent(this@IMGroupInfoActivity, EditGroupMerberActivity::class.java).apply {
                    putExtra("pageIndex",0)
                    putExtra("groupId",groupId)
                    putExtra("isMast",isGroupMaster)
                })
            } else if (mGroupManberListAdapter2.data[position]._id == "-"){//点击减号
                startActivity(Intent(this@IMGroupInfoActivity, EditGroupMerberActivity::class.java).apply {
                    putExtra("pageIndex",2)
                    putExtra("groupId",groupId)
                    putExtra("isMast",isGroupMaster)
                })
            } else {//点击头像事件
                val account = mGroupManberListAdapter2.data[position].account
                // Entries without an account do not open a profile.
                if (account == null || account.isEmpty()) return@setOnItemClickListener
                startActivity(Intent(this@IMGroupInfoActivity, IMUserInfoActivity2::class.java).apply {
                    putExtra("account",account)
                })
            }
        }
        // The member grid reacts through child views: R.id.add opens the add-member screen, and
        // R.id.del opens editing at pageIndex 1.
        mGroupManberListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                (R.id.add) -> {
                    startActivity(Intent(this@IMGroupInfoActivity, AddGroupPersonActivity::class.java).apply {
                        putExtra(AddGroupPersonActivity.Key.groupId, groupId)
                    })
                }

                (R.id.del) -> {
                    startActivity(Intent(this@IMGroupInfoActivity, EditGroupMerberActivity::class.java).apply {
                        putExtra("pageIndex",1)
                        putExtra("isMast",isGroupMaster)
                        putExtra("groupId",groupId)
                    })
                }
            }
        }
        mGroupManberListAdapter.setOnItemClickListener { adapter, view, position ->
            val account = mGroupManberListAdapter.data[position].account
            if (account == null || account.isEmpty()) return@setOnItemClickListener
            startActivity(Intent(this@IMGroupInfoActivity, IMUserInfoActivity2::class.java).apply {
                putExtra("account",account)
            })
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only sets the result; the super call still does the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setResult(3)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Writes the bitmap to "gedian/groupQRFile.jpg" on external storage, replacing any earlier
     * file, and then adds it to the media store and asks the scanner to index it. The caller's
     * dialog is dismissed on every return. A write failure stops early. A media-store failure is
     * only logged, and the scan and success toast still run.
     */
    fun saveBitmap(bm: Bitmap, dialog: CustomDialog) {
        val sdcard = Environment.getExternalStorageDirectory()
        val path = File(sdcard, "gedian")
        if (!path.exists()) { //创建文件夹
            path.mkdir()
        }
        //创建文件
        val file = File(path, "groupQRFile.jpg")
        if (file.exists()) {
            file.delete()
        }

        try {
            val out = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.flush()
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            dialog.doDismiss()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            dialog.doDismiss()
            return
        }
        try {
            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, "groupQRFile.jpg", null)
        } catch (e: Exception) {
            e.printStackTrace()
            dialog.doDismiss()
        }
        //刷新相册 使用Intent.ACTION_MEDIA_SCANNER_SCAN_FILE广播来刷新多媒体的数据
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        sendBroadcast(intent)
        toast(this,"保存成功")
        dialog.doDismiss()
    }

    /**
     * type 0 calls cancelGroup to dissolve the group; any other value calls rebackGroup to leave
     * it. ExitGroupCallback gets the wait dialog so it can dismiss it.
     */
    fun exitGroup(type:Int) {//0为解散，1为退出
        d("退出/解散的群ID："+groupId)
        val dialog = WaitDialog.show(this,"请稍后...")
        val map = mapOf("requestSystem" to "",
                "requestUri" to if (type == 0)  "/tximapi/cancelGroup" else "/tximapi/rebackGroup",
                "requestData" to Gson().toJson(mapOf("groupid" to groupId))
                )
        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(),map).enqueue(ExitGroupCallback(this, dialog))
    }

    /**
     * Posts the notice text with an empty title and pic. Success only shows a toast; loadData is
     * not called here.
     */
    fun updataNotice(content: String) {//群公告
        val dialog = WaitDialog.build(this)
                .setMessage("请稍后...")
                .setCancelable(false)
        val map = mapOf("requestSystem" to "",
                "requestUri" to "/tximapi/addGroupNotice",
                "requestData" to Gson().toJson(mapOf("groupid" to groupId,
                        "groupid" to groupId,"title" to "","content" to content,"pic" to ""))
        )
        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(),map).enqueue(object : Callback<BaseRe>{
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                dialog.doDismiss()
                toast(this@IMGroupInfoActivity,"请求失败")
            }

            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful){
                    val chuckup = response.body()!!
                    if (chuckup.code == 0){//修改成功
                        toast(this@IMGroupInfoActivity,"修改成功")
                    } else {
                        toast(this@IMGroupInfoActivity,chuckup.errorMessage ?: "")
                        dialog.doDismiss()
                    }
                } else {
                    dialog.doDismiss()
                    toast(this@IMGroupInfoActivity,"网络异常，请稍后再试")
                }
            }
        })
    }
    //更新群
    fun update2(name:String? = null, pic:String? = null, joinverfiry:Int? = null, isShutOn:Boolean? = null) {
        val map = if (joinverfiry != null)
            mapOf("requestSystem" to "",
                "requestUri" to "/tximapi/updateGroupInfo",
                "requestData" to Gson().toJson(mapOf("groupid" to groupId,"name" to name,"pic" to pic,"joinverfiry" to joinverfiry))
        ) else if (isShutOn != null){
            mapOf("requestSystem" to "",
                    "requestUri" to "/tximapi/updateGroupInfo",
                    "requestData" to Gson().toJson(mapOf("groupid" to groupId,"name" to name,"pic" to pic,"shutup" to if(isShutOn == true)  1 else 0))
            )
        } else {
            mapOf("requestSystem" to "",
                    "requestUri" to "/tximapi/updateGroupInfo",
                    "requestData" to Gson().toJson(mapOf("groupid" to groupId,"name" to name,"pic" to pic))
            )
        }
        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(),map).enqueue(object : Callback<BaseRe>{
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@IMGroupInfoActivity,"请求失败")
            }

            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful){
                    val chuckup = response.body()!!
                    if (chuckup.code == 0){//更新成功
                        loadData()
                    } else {
                        toast(this@IMGroupInfoActivity,chuckup.errorMessage ?: "")
                    }
                } else {
                    toast(this@IMGroupInfoActivity,"网络异常，请稍后再试")
                    // As in loadData, an HTTP error status closes the screen.
                    finish()
                }
            }

        })
    }

    /**
     * Changes the current member's own group settings. Each Boolean becomes "" when null, 1 when
     * true and 2 when false. Example: updateDownData(isMdr = false) sends closemsg 2 and istop "".
     * The nickname is sent as given.
     */
    fun updateDownData(group_nicname:String? = null,isMdr:Boolean? = null,isTop:Boolean? = null) {
        val map = mapOf("requestSystem" to "",
                "requestUri" to "/tximapi/updateMyGroupSetup",
                "requestData" to Gson().toJson(mapOf("groupid" to groupId,"username" to group_nicname,"closemsg" to if (isMdr==null) "" else if (isMdr==true)  1 else 2,
                "istop" to if (isTop==null) "" else if (isTop==true)  1 else 2))
        )
        XzRetrofitClient.zsGetRequestClient().sendRequest(getHeads(),map).enqueue(object : Callback<BaseRe>{
            override fun onFailure(call: Call<BaseRe>, t: Throwable) {
                toast(this@IMGroupInfoActivity,"请求失败")
            }

            override fun onResponse(call: Call<BaseRe>, response: Response<BaseRe>) {
                if (response.isSuccessful){
                    val chuckup = response.body()!!
                    if (chuckup.code == 0){//请求成功
                        loadData()
                    } else {
                        toast(this@IMGroupInfoActivity,chuckup.errorMessage ?: "")
                    }
                } else {
                    toast(this@IMGroupInfoActivity,"网络异常，请稍后再试")
                    finish()
                }
            }

        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var selected: List<Uri?>
        if (requestCode == 2 && data != null) {
            try {
                // A failed parse of the picker result ends handling quietly, as does an empty
                // selection.
                selected = Matisse.obtainResult(data)
            } catch (e: Exception) {
                return
            }
            if (selected.isNullOrEmpty()) return
            val uri = selected[0]
            if (uri == null) {
                ToastUtils.showShort(this,"请重试")
                return
            }
            var sourceStr: String = ""
            // A URI from this app's provider is turned into a storage path with my_images swapped
            // for Pictures. Example: the path "/my_images/a.jpg" becomes "<external
            // storage>/Pictures/a.jpg". Any other URI is resolved by FileUtil.getFileByUri.
            if (uri.toString().startsWith("content://$fileProviderPath/my_images/")) {
                sourceStr = Environment.getExternalStorageDirectory().toString() + uri.path!!.replace("my_images", "Pictures")
            } else {
                val file = FileUtil.getFileByUri(uri, this)!!
                sourceStr = file.absolutePath
            }
            getQNUploadToken(sourceStr)
        }
        // When IMGroupSetting returns "finish" = true, this screen passes result 3 with "isJunp" =
        // true to its own caller and closes.
        if (requestCode == 1 && data != null){
            if (data.getBooleanExtra("finish",false)){
                val intent = Intent().apply {
                    putExtra("isJunp",true)
                }
                setResult(3,intent)
                finish()
            }
        }
    }
    //获取七牛token
    private fun getQNUploadToken(sourceStr:String) {
        dialog.show()
        val map = mapOf("requestSystem" to "",
                "requestUri" to "/upload/uptoken",
                "requestData" to Gson().toJson(mapOf("" to ""))
        )
        XzRetrofitClient.zsGetRequestClient().getQNToken(getHeads(),map).enqueue(object : Callback<QNToken>{
            override fun onFailure(call: Call<QNToken>, t: Throwable) {
                dialog.doDismiss()
                toast(this@IMGroupInfoActivity,"请求失败")
            }

            override fun onResponse(call: Call<QNToken>, response: Response<QNToken>) {
                if (response.isSuccessful){
                    val body = response.body()!!
                    if (body.code == 0){//申请成功
                        uploadFile(body.data,sourceStr,"images")
                    } else {
                        toast(this@IMGroupInfoActivity,body.errorMessage ?: "")
                        dialog.doDismiss()
                    }
                } else {
                    dialog.doDismiss()
                    toast(this@IMGroupInfoActivity,"网络异常，请稍后再试")
                }
            }

        })
    }

    //上传头像
    private fun uploadFile(uploadToken: String, srcFilePath: String, mimeType: String) {
        if (TextUtils.isEmpty(srcFilePath)) {
            dialog.doDismiss()
            ToastUtils.showShort(this,"空地址，上传失败")
            return
        }
        val localFile = File(srcFilePath)
        //文件大小上限30M
        if (localFile.length() > 30 * 1024 * 1024) {
            dialog.doDismiss()
            ToastUtils.showShort(this,"文件过大，请选择较小文件")
            return
        }
        if (!TextUtils.isEmpty(mimeType) && mimeType == "video") {
            uploadFilePath = srcFilePath
            uploadQiNiu(uploadToken)
        } else {
            Luban.compress(this, File(srcFilePath))
                    .setMaxSize(6144)
                    .putGear(4)
                    .asObservable()
                    .subscribe(Consumer<File> { file ->
                        uploadFilePath = Environment.getExternalStorageDirectory().toString() + "/tempimg.jpg"
                        if (localFile.exists()) {
                            uploadFilePath = file.absolutePath
                        }
                        // nextInt(11111) gives 0..11110, so the suffix is 99999..111109. For
                        // "photo.png" the split gives ["photo", "png"], so the key is current
                        // millis + suffix + ".png". With no dot the key ends in ".jpg".
                        val random = Random().nextInt(11111) + 99999
                        val parts = localFile.name.split(Regex("\\.")).toTypedArray()
                        uploadFileName = if (parts.size > 1) {
                            System.currentTimeMillis().toString() + random + "." + parts[1]
                        } else {
                            System.currentTimeMillis().toString() + random + ".jpg"
                        }
                        uploadQiNiu(uploadToken)
                    }, Consumer<Throwable> {
                        it.printStackTrace()
                        dialog.doDismiss()
                        ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
                    })
        }
    }

    //上传到七牛
    private fun uploadQiNiu(uploadToken: String) {
        try {
            val options = UploadOptions(null, null, true,
                    UpProgressHandler { key, percent -> },
                    UpCancellationSignal { false })
            if (uploadManager == null) {
                val configuration = Configuration.Builder()
                        .chunkSize(512 * 1024)
                        .putThreshhold(1024 * 1024)
                        .connectTimeout(10)
                        .responseTimeout(60)
                        .build()
                uploadManager = UploadManager(configuration)
            }
            uploadManager!!.put(uploadFilePath, uploadFileName, uploadToken, UpCompletionHandler { key, info, res ->
                dialog.doDismiss()
                // A null or failed ResponseInfo fails the upload, as does a missing key together
                // with no response body.
                if (info == null || !info.isOK || (TextUtils.isEmpty(key) && res == null)) {
                    ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
                    return@UpCompletionHandler
                }
                log("uploadFile complete key = $key res: $res")
                log("uploadFile ResponseInfo = ${info.error}")
                try {
                    // The stored key comes from the callback, or else from the response JSON's
                    // "key" field. It is saved as the group's pic through update2, whose success
                    // reloads the screen.
                    val pic = if (TextUtils.isEmpty(key)) res.getString("key") else key
                    update2(pic = pic)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
                }
            }, options)
        } catch (e: Exception) {
            // Synchronous errors while setting up the upload also dismiss the shared dialog.
            dialog.doDismiss()
            ToastUtils.showShort(CommonUtils.getContext(),"上传失败")
        }
    }
    private fun initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init()
        actionbae = findViewById(R.id.actionbae)
        group_name = findViewById(R.id.group_name)
        group_icon = findViewById(R.id.group_icon)
        group_member_bar = findViewById(R.id.group_member_bar)
        group_members = findViewById(R.id.group_members)
        group_ewm = findViewById(R.id.group_ewm)
        group_notice = findViewById(R.id.group_notice)
        group_man = findViewById(R.id.group_man)
        group_man_members = findViewById(R.id.group_man_members)
        join_type_bar = findViewById(R.id.join_type_bar)
        group_ban = findViewById(R.id.group_ban)
        self_nickname_bar = findViewById(R.id.self_nickname_bar)
        chat_no_notific = findViewById(R.id.chat_no_notific)
        chat_to_top_switch = findViewById(R.id.chat_to_top_switch)
        group_setting = findViewById(R.id.group_setting)
        group_type4 = findViewById(R.id.group_type4)
        group_dissolve_button = findViewById(R.id.group_dissolve_button)
        // Both grids show five cells per row, including the trailing "+"/"-" cells.
        group_members.layoutManager = GridLayoutManager(this,5)
        group_man_members.layoutManager = GridLayoutManager(this,5)
        mGroupManberListAdapter = GroupManberListAdapter()
        mGroupManberListAdapter2 = GroupManberListAdapter4()
        group_members.adapter = mGroupManberListAdapter
        group_man_members.adapter = mGroupManberListAdapter2
        group_shuton = findViewById(R.id.group_shuton)
    }

    private fun initData() {
        // The activity expects the "group_id" extra; groupId is lateinit and every request reads
        // it.
        groupId = intent.getStringExtra("group_id")
    }

    private fun showDialog1(type:Int) {
    }
}
