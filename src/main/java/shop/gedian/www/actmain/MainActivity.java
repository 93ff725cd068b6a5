/*
 * Runs the app's main tabbed screen and ties the IM, push, update and navigation flows to it.
 * onCreate registers this activity on EventBus, adds the payment receiver and IM message
 * listeners, and handles any pushed URL. onStart then creates the MainPresenter with the five tab
 * views, and the presenter calls back through the MainContract.View methods to add, show and hide
 * fragments inside page_mainAct. Incoming IM messages are reposted on EventBus, turned into system
 * notifications and used to retry the IM login, which also rebuilds the unread badge from
 * conversation counts plus a group-application count. onResume subscribes the presenter and
 * onPause unsubscribes it, and onDestroy releases everything onCreate registered.
 */
package shop.gedian.www.actmain;

import android.Manifest;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.socialize.UMShareAPI;
import com.wenming.library.NotifyUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.UiConfig;
import model.UpdateConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shop.gedian.www.BaseActivity;
import shop.gedian.www.HomeFragment2;
import shop.gedian.www.LocalBroadcast;
import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.R;
import shop.gedian.www.actmap.MapActivity;
import shop.gedian.www.actpage.PageActivity;
import shop.gedian.www.actsplash.SplashActivity;
import shop.gedian.www.alertdialog.MyAlertDialog;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.modelBean.AccessToken;
import shop.gedian.www.data.modelBean.ReturnedData;
import shop.gedian.www.fragpageweb.PageWebFragment;
import shop.gedian.www.im.ChatActivity;
import shop.gedian.www.im.MsgFragment;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.NotificationUtil;
import shop.gedian.www.utils.PermissionUtils;
import shop.gedian.www.utils.SharedPreferencesUtil;
import shop.gedian.www.utils.ToastUtils;
import shop.gedian.www.v5.VideoDetailActivity;
import shop.gedian.www.view.TabMenuView;
import shop.gedian.www.zww.AplyGroup;
import shop.gedian.www.zww.H5LoginData;
import shop.gedian.www.zww.HomeTip;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.UpBean;
import shop.gedian.www.zww.UpdateBean;
import shop.gedian.www.zww.VideoPlayEvent;
import shop.gedian.www.zww.WebViewPage;

import update.UpdateAppUtils;

/**
 * Acts as the view half of the main MVP pair and as the host listener for PageWebFragment, so web
 * pages route navigation, permission requests and returned data through this activity.
 */
public class MainActivity extends BaseActivity implements MainContract.View, PageWebFragment.OnFragmentPageWebListener {

    private static final String TAG = "MainActivityLog";

    /**
     * Left empty because the presenter is built directly in onStart with this activity passed in
     * as its view, not injected here.
     */
    @Override
    public void setPresenter(MainContract.Presenter presenter) {

    }

    /**
     * Raised image drawn over the tab bar; setSpecialBulgeImage hides it when no image URL is
     * configured.
     */
    public ImageView specialTab;
    /**
     * Static, so it is shared by every instance in the process and readable without a reference to
     * the activity.
     */
    public static int curMainPage;// 当前页码
    public LinearLayout tabLayout;
    private TabMenuView indexTab;
    private TabMenuView secondTab;
    private TabMenuView thirdTab;
    private TabMenuView fourTab;
    private TabMenuView userTab;

    /**
     * Holds the tabs in index, second, third, four, user order; it is filled in initViews from
     * onCreate, which runs before onStart hands this array to the presenter.
     */
    private TabMenuView[] tabMenuViews;

    /**
     * Badge view for the unread total; setUnReadCount hides it at zero and caps the shown number
     * at 99.
     */
    private TextView tvNot;    //消息未读
    /**
     * Running total built across two asynchronous callbacks in setUnreadMsgNum; it is reset to
     * zero at the start of each query so counts do not pile up between refreshes.
     */
    int unreadCount = 0;
    /**
     * Set to true only inside a successful IM login callback; once true, later checkLogin calls
     * return at once.
     */
    private boolean isLoginIM = false;

    /**
     * Registered in onCreate for the ACTION_PAY_CALLBACK broadcast and unregistered in onDestroy,
     * so both calls must stay paired.
     */
    private LocalBroadcast myreceiver;

    /**
     * Kept as a field so onDestroy can remove this exact listener instance from TIMManager.
     */
    private TIMMessageListener timMessageListener;
    /**
     * Stored for the same reason as timMessageListener: the V2 message manager removes listeners
     * by instance.
     */
    private V2TIMAdvancedMsgListener v2MsgListener;

    //--------------------------------------通用化方案
    private FragmentManager xzFragmentManager;
    /**
     * Reused slot for the current transaction; each fragment method begins a fresh transaction,
     * stores it here and commits it before returning.
     */
    private FragmentTransaction xzFragmentTran;
    private MainPresenter mPresenter;
    /**
     * Updated only by showMenuFragment, so it names the last fragment made visible through the
     * presenter.
     */
    public Fragment showFragment;//当前展示的fragment

    public HomeFragment2 homeFragment;
    public MsgFragment conversationFragment;

    private NotificationUtil notificationUtil;
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * lets the activity finish.
     */
    private long exitTime = 0;  // 按下后退键的时间

    /**
     * Created once on the first check that finds location off, then reused and shown again on
     * later checks.
     */
    private MyAlertDialog dialogGps;
    private LocationManager lm;

    /**
     * Callback supplied by a page through onRequestNeedPermission and run after the requested
     * permissions are granted.
     */
    private PermissionGrantListener permissionGrantListener;
    /**
     * Shared grant handler for checkGps, getNeedPermission and onRequestPermissionsResult. Only
     * request code 100 is acted on, and only when the request came from onRequestNeedPermission;
     * the flag is then cleared and PermissionUtils defaults restored, so a later grant from
     * another path does not rerun the page's listener.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100: {
                    if (isInterfaceData) {
                        permissionGrantListener.onGrantHandle();
                        PermissionUtils.setDefaultPermissions();
                        isInterfaceData = false;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * True between onRequestNeedPermission and the matching grant; it keeps location requests from
     * checkGps from firing the page listener.
     */
    private boolean isInterfaceData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered first so the subscriber methods here can receive events posted by the IM
        // listeners added later in this method.
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The first child of the content frame is watched, and possiblyResizeChildOfContent runs
        // on every global layout pass so the content can adjust whenever the window layout
        // changes.
        final View activityRootView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        //注册支付回调广播
        myreceiver = new LocalBroadcast();
        // Only ACTION_PAY_CALLBACK broadcasts reach the receiver; other actions are filtered out.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PAY_CALLBACK");//通过addAction添加Action
        MainActivity.this.registerReceiver(myreceiver, filter);

        // Must run before onStart, because the presenter is built from the tab views that this
        // method looks up.
        initViews();
        Log.d("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());

        // Fetches the home popup; it is shown only when both the response body and its data are
        // present, and a network failure is ignored so startup is not interrupted.
        KtKt.getHomeTips().enqueue(new Callback<HomeTip>() {
            @Override
            public void onResponse(Call<HomeTip> call, Response<HomeTip> response) {
                KtKt.log("首页弹窗:" + response.body());
                HomeTip.Data data = response.body() == null ? null : response.body().getData();
                //弹窗
                if (data != null) {
                    KtKt.showHomeTip(MainActivity.this, data.getButtomtext(), data.getContent(), data.getButtomlink());
                }
            }

            @Override
            public void onFailure(Call<HomeTip> call, Throwable t) {

            }
        });
        // Handles a URL carried by the launch intent; onNewIntent covers intents delivered while
        // the activity is already running.
        jumpPushUrl(getIntent());

        /**
         * 注册消息监听器，收到新消息时，通过此监听器回调。
         */
        timMessageListener = new TIMMessageListener() {//消息监听器
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {//消息的内容为：收到会话消息
                // Each message is posted to EventBus on its own so that onEventPageRefresh, which
                // runs on the main thread, handles them one at a time.
                for (TIMMessage msg : msgs) EventBus.getDefault().post(msg);
                return false;//返回true将终止回调链，不再调用下一个新消息监听器
            }
        };
        // Added after the listener is built; onDestroy removes the same instance to stop callbacks
        // into a destroyed activity.
        TIMManager.getInstance().addMessageListener(timMessageListener);
        v2MsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                // Reposts V2 messages as V2TIMMessage events for any EventBus subscriber of that
                // type.
                EventBus.getDefault().post(msg);
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2MsgListener);
    }

    /**
     * When the intent carries a jump_url extra, opens WebViewPage with that value under the url
     * key; intents without the extra, or a null intent, do nothing.
     */
    private void jumpPushUrl(Intent intent) {
        //检测推送进来的 url
        if (intent != null && intent.hasExtra("jump_url")) {
            String jump_url = intent.getStringExtra("jump_url");
            Intent intent1 = new Intent(this, WebViewPage.class);
            intent1.putExtra("url", jump_url);
            startActivity(intent1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes pushed URLs that arrive while this activity is already on the back stack, since
        // onCreate does not run again in that case.
        jumpPushUrl(intent);
    }

    /**
     * Returns true only when the current pid appears in the running process list under the
     * application's main process name, so work guarded by it runs in the main process and not in
     * any secondary process of the app.
     */
    private boolean shouldInit() {
        //是否运行在主进程
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs into IM with the account and signature stored as h5LoginData JSON. When nothing is
     * stored Gson yields null and the method returns; a failed login leaves isLoginIM false, so
     * the next call from onResume or a new message tries again.
     */
    public void checkLogin() {
        if (isLoginIM) {
            return;
        }

        Gson gson = new Gson();
        H5LoginData h5LoginDate = gson.fromJson(SharedPreferencesUtil.getString(CommonUtils.getContext(), "h5LoginData"), H5LoginData.class);
        if (h5LoginDate == null) {
            return;
        }
        V2TIMManager.getInstance().login(h5LoginDate.getImData().getAccount(), h5LoginDate.getImData().getUsersign(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                KtKt.log("自动登陆到IM平台成功");
                // Marked before the follow-up steps so a checkLogin triggered during them returns
                // early.
                isLoginIM = true;

                // Safe to use the presenter here because the login callback arrives after onStart
                // has created it.
                changeToIndex3();

                //离线推送开关
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                //开启 TIM 离线推送（此处只表示离线推送开关，消息接收选项请参考 setC2CReceiveMessageOpt() 和 setGroupReceiveMessageOpt()）
                settings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(settings);

                //小米推送
                if (shouldInit()) {
                    MiPushClient.registerPush(CommonUtils.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    initHuaWeiPush();
                    KtKt.log("小米推送注册代码执行完毕");
                }

                //查询未读消息
                setUnreadMsgNum();
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    /**
     * 设置会话未读数目
     */
    public void setUnreadMsgNum() {
        // Computes the badge in two stages: sums unread counts over all conversations from offset
        // 0, then adds the group-application count from the server. For example, conversations
        // with 3 and 2 unread plus a group count of 4 give a badge of 9.
        unreadCount = 0;
        V2TIMManager.getConversationManager()
                .getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {

                    @Override
                    public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                        KtKt.d("获取会话列表成功,开始查询未读条数");
                        // The conversation list is read again on every pass; an empty list leaves
                        // the total at zero.
                        for (int i = 0; i < v2TIMConversationResult.getConversationList().size(); i++) {
                            unreadCount += v2TIMConversationResult.getConversationList().get(i).getUnreadCount();
                        }

                        KtKt.d("查询到消息未读条数 " + unreadCount + ",开始查询群聊未读条数");
                        KtKt.getGroupAplyCount(new Callback<AplyGroup.Data>() {
                            @Override
                            public void onResponse(Call<AplyGroup.Data> call, Response<AplyGroup.Data> response) {
                                // Stays null when the body or its nested data is missing; the
                                // exception is caught, and only the conversation total is shown.
                                Integer count = null;
                                try {
                                    //群聊邀请未读条数
                                    count = response.body().getData().getCount();
                                    unreadCount += count;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                KtKt.d("群聊未读条数 " + count + ",总计未读 " + unreadCount + "条");
                                setUnReadCount(unreadCount);
                            }

                            @Override
                            public void onFailure(Call<AplyGroup.Data> call, Throwable t) {
                                // On network failure the group part is treated as zero and the
                                // badge shows the conversation total alone.
                                KtKt.d("群聊未读条数 " + 0 + ",总计未读 " + unreadCount + "条");
                                setUnReadCount(unreadCount);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
    }

    /**
     * Gets the AAID first and only then starts a plain background thread for the token, so the
     * blocking getToken call stays off the main thread. A null or empty token skips registration
     * with the IM server.
     */
    private void initHuaWeiPush() {
        //华为推送
        HmsInstanceId.getInstance(this).getAAID().addOnSuccessListener(aaidResult -> {
            // 获取AAID成功
            KtKt.log("华为 -> AAID获取成功：" + aaidResult.getId() + ",开始获取token");

            new Thread() {
                @Override
                public void run() {
                    // 从agconnect-services.json文件中读取appId
                    String appId = AGConnectServicesConfig.fromContext(CommonUtils.getContext()).getString("client/app_id");

                    // Returns the token as a plain string; the log prints it masked as *** and
                    // never in full.
                    String token = HmsInstanceId.getInstance(CommonUtils.getContext()).getToken();
                    KtKt.log("华为 -> appId:" + appId + ",token:" + (token == null ? "null" : "***"));
                    if (token != null && !token.isEmpty()) {
                        KtKt.log("华为推送 -> 开始注册到腾讯IM平台");
                        // Hands the push token to TIMManager so offline messages can be delivered
                        // through this push channel.
                        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(102457851L, token), new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                LogUtils.e("注册到华为推送失败" + s);
                            }

                            @Override
                            public void onSuccess() {
                                KtKt.log("注册到华为推送成功");

                                // This intent is only turned into its URI form and logged; nothing
                                // here starts it.
                                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                                Uri uri = Uri.parse("pushscheme://com.tencent.qcloud.tim/detail");
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                KtKt.log("华为:"+intent.toUri(Intent.URI_INTENT_SCHEME));
                            }
                        });
                    }
                }
            }.start();
        }).addOnFailureListener(e -> {
            // 获取AAID失败
            LogUtils.e("华为 -> AAID获取抛出异常 ->" + String.valueOf(e));
        });
    }

    /**
     * Switches to main page 3 only when the splash screen set ISJUMP, then clears the flag so the
     * switch happens once per request.
     */
    public void changeToIndex3() {
        if (SplashActivity.ISJUMP) {
            mPresenter.xzAction_showSpecifiedMainPage(3);
            SplashActivity.ISJUMP = false;
        }

    }

    /**
     * Posts a system notification for each new IM message except those from the chat that is open
     * now. A null open-chat id is treated as an empty string so the peer comparison cannot fail;
     * any exception is caught so one bad message cannot break EventBus delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //订阅新消息事件
    public void onEventPageRefresh(TIMMessage msg) {
        try {
            String chatId = ChatActivity.St.INSTANCE.getChatId();
            if (chatId == null) {
                chatId = "";
            }

            KtKt.log("收到通知,chatId = " + chatId + ",getPeer = " + msg.getConversation().getPeer());
            // Messages from the peer whose chat is on screen skip both the notification and the
            // login retry below.
            if (!chatId.equals(msg.getConversation().getPeer())) {
                TIMConversationType conversationType = msg.getConversation().getType();
                // Only the first element decides the wording, so a mixed message is described by
                // its first part alone.
                TIMElem el = msg.getElement(0);
                TIMElemType elemType = el.getType();
                // 过滤调直播群的通知
                if (conversationType == TIMConversationType.Group && msg.getConversation().getGroupName().length() == 24) {
                    LogUtils.e("过滤调直播群的通知");
                    return;
                }

                // Group and C2C messages use different titles; element types other than the four
                // listed raise no notification.
                if (conversationType == TIMConversationType.Group) {
                    switch (elemType) {
                        case Text: {
                            notify_mailbox("群消息通知", "用户" + msg.getConversation().getLastMsg().getSenderNickname() + "在" + msg.getConversation().getGroupName() + "中发送了一条消息");
                            break;
                        }
                        case Image: {
                            notify_mailbox("群消息通知", "用户" + msg.getConversation().getLastMsg().getSenderNickname() + "在" + msg.getConversation().getGroupName() + "中发送了一张图片消息");
                            break;
                        }
                        case Custom: {
                            notify_mailbox("群消息通知", "用户" + msg.getConversation().getLastMsg().getSenderNickname() + "在" + msg.getConversation().getGroupName() + "中发送了一条自定义消息");
                            break;
                        }
                        case Video: {
                            notify_mailbox("群消息通知", "用户" + msg.getConversation().getLastMsg().getSenderNickname() + "在" + msg.getConversation().getGroupName() + "中发送了一条视频消息");
                            break;
                        }
                    }

                } else if (msg.getConversation().getType() == TIMConversationType.C2C) {

                    switch (elemType) {
                        case Text: {
                            notify_mailbox("新消息通知", msg.getConversation().getLastMsg().getSenderNickname() + "给您发送了一条消息");
                            break;
                        }
                        case Image: {
                            notify_mailbox("新消息通知", msg.getConversation().getLastMsg().getSenderNickname() + "给您发送了一张图片消息");
                            break;
                        }
                        case Custom: {
                            notify_mailbox("新消息通知", msg.getConversation().getLastMsg().getSenderNickname() + "给您发送了一条自定义消息");
                            break;
                        }
                        case Video: {
                            notify_mailbox("新消息通知", msg.getConversation().getLastMsg().getSenderNickname() + "给您发送了一条视频消息");
                            break;
                        }
                    }

                }
                // Each notified message also retries the IM login; this returns at once when
                // already logged in.
                checkLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one notification that opens SplashActivity with isJump set. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every notification share a single PendingIntent whose extras are
     * refreshed, and id 3 is the same one onResume clears.
     */
    private void notify_mailbox(String title, String msg) {

        Intent intent = new Intent(CommonUtils.getContext(), SplashActivity.class);
        // SINGLE_TOP reuses a SplashActivity already at the top of the stack instead of stacking
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isJump", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(CommonUtils.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        ArrayList<String> list = new ArrayList<>();
        list.add(msg);

        new NotifyUtil(CommonUtils.getContext(), 3)
                .notify_mailbox(
                        pendingIntent,//点击跳转
                        R.drawable.default_icon,//小图标
                        R.mipmap.logo,//大图标
                        list,//消息内容
                        "您有一条新通知",//通知概要
                        title,//信息title标题
                        msg,//信息msg信息内容
                        true, true, false);
    }

    /**
     * Creates the presenter only once, because onStart runs again each time the activity comes
     * back into view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter == null) {
            mPresenter = new MainPresenter(this, this, tabMenuViews);
        }
    }

    /**
     * Looks up the tab bar views and stores the support fragment manager used by all fragment
     * methods below.
     */
    public void initViews() {
        specialTab = (ImageView) findViewById(R.id.special_mainAct);  //大图标
        tabLayout = (LinearLayout) findViewById(R.id.tabLay_mainAct);
        indexTab = (TabMenuView) findViewById(R.id.index_mainAct);
        secondTab = (TabMenuView) findViewById(R.id.second_mainAct);
        thirdTab = (TabMenuView) findViewById(R.id.third_mainAct);
        fourTab = (TabMenuView) findViewById(R.id.four_mainAct);
        userTab = (TabMenuView) findViewById(R.id.user_mainAct);
        tabMenuViews = new TabMenuView[]{indexTab, secondTab, thirdTab, fourTab, userTab};

        tvNot = findViewById(R.id.tvNot);//未读消息

        xzFragmentManager = getSupportFragmentManager();
    }


    /**
     * Hides the badge at zero and otherwise shows the count capped at 99; for example, 150 unread
     * shows as 99.
     */
    public void setUnReadCount(int count) {
        KtKt.d("设置消息未读条数" + count);

        if (count == 0) {
            tvNot.setVisibility(View.GONE);
        } else {
            tvNot.setVisibility(View.VISIBLE);
            tvNot.setText(String.valueOf(count > 99 ? 99 : count));
        }
    }

    @Override
    protected void onResume() {  //显示
        super.onResume();

        KtKt.log("MainActivity onResume");

        // mPresenter is already set here because onStart always runs before onResume; it is
        // unsubscribed again in onPause.
        mPresenter.subscribe();
        checkLogin();

        // Clears notifications under id 3, the id that notify_mailbox posts with, once the user is
        // back in the app.
        NotifyUtil notifyUtil = new NotifyUtil(CommonUtils.getContext(), 3);
        notifyUtil.clear();         //清除残留的通知

        // ISJUMP2 comes from the splash screen; after a one-second timer on the main thread,
        // VideoDetailActivity opens with KtKt.videoDetailId, and the flag is cleared only when the
        // timer fires.
        if (SplashActivity.ISJUMP2) {
            KtKt.log("需要跳转到视频详情页面");

            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long l) throws Exception {
                    Intent intent = new Intent(MainActivity.this, VideoDetailActivity.class);
                    intent.putExtra("id", KtKt.videoDetailId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(intent);
                    SplashActivity.ISJUMP2 = false;
                }
            });
        }
    }

    /**
     * Treats location as on when either the GPS or the network provider is enabled. When it is on,
     * it asks for fine and coarse location on Android M and later if fine location is missing, and
     * closes a GPS dialog shown earlier while switching the presenter to tab 0. When it is off, it
     * shows the dialog that opens the location settings.
     */
    private void checkGps() {
        //gps开关检测
        if (lm == null) {
            //获取地理位置管理器
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        boolean isGpsEnable;
        //获取所有可用的位置提供器
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        isGpsEnable = (gps || network);

        if (isGpsEnable) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //注意这里需将提示内容取消
                    PermissionUtils.isShowPermissionTips = false;
                    PermissionUtils.setNeedMultiPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                    PermissionUtils.requestMultiPermissions(MainActivity.this, mPermissionGrant);
                }
            }

            if (dialogGps != null) {
                dialogGps.dismiss();
                mPresenter.onMenuTabClickListener(0);
            }
        } else {
            if (dialogGps == null) {
                dialogGps = new MyAlertDialog(this);
                dialogGps.setTitle("系统检测到未开启GPS定位服务, 请选择高精度定位");
                dialogGps.setSubmitText("开启定位");
                dialogGps.hideCancel();

                dialogGps.setDialogCallback(new MyAlertDialog.DialogCallBack() {
                    @Override
                    public void dialogDo() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings screen returns with request code 1315, which
                        // onActivityResult passes on through its final else branch.
                        startActivityForResult(intent, 1315);
                    }
                });
            }
            dialogGps.show();
        }
    }

    @Override
    protected void onPause() {  //隐藏页面
        super.onPause();
        // Paired with subscribe in onResume so the presenter does no work while the screen is
        // hidden.
        mPresenter.unSubscribe();
        // A VideoPlayEvent is posted on every pause for subscribers that react to this screen
        // leaving view.
        EventBus.getDefault().post(new VideoPlayEvent());
    }

    @Override
    protected void onDestroy() {  //页面销毁
        // Checked first so unregistering does not fail if registration did not happen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Removes the same listener instances added in onCreate so the IM SDK stops holding this
        // activity.
        TIMManager.getInstance().removeMessageListener(timMessageListener);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2MsgListener);

        UMShareAPI.get(this).release();
        PgyUpdateManager.unRegister();
        // Pairs with registerReceiver in onCreate; it must run once per instance, which the single
        // onCreate call ensures.
        unregisterReceiver(myreceiver);
        PgyCrashManager.unregister();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // First press shows a hint and records the time; for example, a press at 1000 ms followed
        // by another at 2500 ms is 1500 ms apart and exits, while one at 3500 ms only shows the
        // hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    //--------------------------------------------权限回调----------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtils, which calls mPermissionGrant for granted requests.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    //-------------------------------Activity回调--------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning activity first resets the presenter's current page with -1, before the
        // request-specific handling below.
        mPresenter.xzAction_currentPage(-1);
        // For pages opened through xzIntentFragment, each visible PageWebFragment is told it is
        // active again by posting ReturnedData with its tag, then the result code picks refresh,
        // return to a main tab, or no action.
        if (requestCode == Constant.XZ_REQUEST_CODE) {
            // back on the page that opened the page screen
            for (Fragment page : xzFragmentManager.getFragments())
                if (page instanceof PageWebFragment && !page.isHidden())
                    onResponseReturnData(new ReturnedData(page.getTag()));
            if (resultCode == Constant.XZ_RESULT_CODE_REFRESH) {
                mPresenter.xzAction_backAndRefresh();
            } else if (resultCode == Constant.XZ_RESULT_CODE_BACK_MAIN) {
                if (data != null && data.hasExtra("menuTabIndex")) {
                    // -2 is the missing-value marker here and in onBackMainPage, so a result
                    // without a valid tab index changes nothing.
                    int menuIndex = data.getIntExtra("menuTabIndex", -2);
                    if (menuIndex != -2) {
                        mPresenter.xzAction_showSpecifiedMainPage(menuIndex);
                    }
                }
            } else if (resultCode == Constant.XZ_RESULT_CODE_BACK_CURRENT_PAGE) {
                //不管
                //一般情况下这里不执行逻辑操作，因为可能会影响后面可能存在的逻辑操作。
            }
        } else if (requestCode == Constant.REQUEST_INSTALL_APK) {  //判断请求码

        } else {
            // Request codes not handled above, including the location settings result, go to the
            // share SDK so its login and share callbacks complete.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);  //友盟分享回调
        }

        // The message fragment receives every result, whatever the request code, whenever it has
        // been created.
        if (conversationFragment != null) {
            conversationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //--------------------------------------------MVP回调----------------------------------------
    @Override
    public void initMenuTab(int tabNumber, String bgColor) {
        tabLayout.setWeightSum(tabNumber);
        if (!TextUtils.isEmpty(bgColor)) {
            tabLayout.setBackgroundColor(Color.parseColor(bgColor));
        }

    }

    @Override
    public void checkUpdate() {
        // Starts the check 1200 ms after the call, posted on the tab bar so it runs on the main
        // thread once the view is attached.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                KtKt.checkUpdateNew().enqueue(new Callback<UpBean>() {
                    @Override
                    public void onResponse(Call<UpBean> call, Response<UpBean> response) {
                        // Moves on only for a successful response with code 0 and an app set
                        // present; any other reply is ignored silently.
                        if (response != null && response.isSuccessful() && response.body() != null && response.body().getCode() == 0 && response.body().getData() != null && response.body().getData().getAppSet() != null) {
                            int version = 0;
                            UpdateBean updateBean = response.body().getData().getAppSet();
                            Log.i("wangxing", "updateBean:" + updateBean.toString());
                            try {
                                // A non-numeric version code leaves version at 0, which never
                                // beats the installed code, so no prompt is shown.
                                version = Integer.valueOf(updateBean.getVersionCode());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Log.i("wangxing", "version:" + version + "--getAppVersionCode:" + AppUtils.getAppVersionCode());
                            // Prompts only when the server code is higher; for example, server 105
                            // against installed 104 prompts, while 104 against 104 does not.
                            if (version > AppUtils.getAppVersionCode()) {
                                //检查版本更新
                                UiConfig uiConfig = new UiConfig();
                                uiConfig.setUiType("PLENTIFUL");//PLENTIFUL:加强版  CUSTOM：自定义
                                uiConfig.setCancelBtnText("下次再说");

                                UpdateConfig updateConfig = new UpdateConfig();
                                //设置强制更新的效果
                                updateConfig.setForce(updateBean.isForce().equals("true"));
                                updateConfig.setCheckWifi(true);
                                updateConfig.setShowNotification(true);
                                UpdateAppUtils.getInstance()
                                        .apkUrl("https://" + updateBean.getApkUrl())
                                        .uiConfig(uiConfig)
                                        .updateConfig(updateConfig).
                                        updateTitle(updateBean.isForce().equals("false") ? "发现最新版本(v" + updateBean.getVersionName() + ")，是否更新" : "新版本(v" + updateBean.getVersionName() + ")发布，请更新后再使用")
                                        .updateContent(updateBean.getUpdateContent()).update();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpBean> call, Throwable t) {
                        // Only a network failure shows the toast; a reply that fails the check
                        // above stays silent.
                        ToastUtil.toastShortMessage("版本更新检测失败，网络异常");
                    }
                });
            }
        }, 1200);
    }

    //底部导航栏的大图标
    @Override
    public void setSpecialBulgeImage(String url) {

        // With no URL the raised image is hidden; otherwise Glide loads it as a bitmap and clicks
        // are passed to the presenter.
        if (TextUtils.isEmpty(url)) {
            specialTab.setVisibility(View.GONE);
        } else {
            Glide.with(this).asBitmap().load(url).into(specialTab);
            specialTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onBulgeImageClickListener();
                }
            });
        }
    }

    //大图标的跳转
    @Override
    public void executeBulgeClick(String pageUrl) { //大图标跳转
        // Adds a new web fragment on every click, with a slide-up animation and a tag taken from
        // the current time in milliseconds, so repeated clicks stack pages instead of replacing
        // one.
        PageWebFragment pageWebFragment = PageWebFragment.newInstance(pageUrl, false, "", false);
        xzFragmentTran = xzFragmentManager.beginTransaction();
        String fId = String.valueOf(System.currentTimeMillis());
        xzFragmentTran.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
        //知识点：
        // 1.R.id.header_main会影响显示位置，因为addMenuFragment调用两次，header显示两次，frameLayout显示两次
        // 2.R.id.header_main会影响页面堆叠关系
        xzFragmentTran.add(R.id.page_mainAct, pageWebFragment, fId);
        xzFragmentTran.commit();
    }

    @Override
    public void addMenuFragment(String pageUrl, String fragId) {
        //首页沉浸式设置
        if (pageUrl.equals("/pages/union/index/index")) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .barColor(R.color.cf4f4f4)
                    .autoDarkModeEnable(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .barColor(R.color.white_color)
                    .autoDarkModeEnable(true)
                    .init();

        }

        PageWebFragment pageWebFragment = PageWebFragment.newInstance(pageUrl, false, "", false);
        xzFragmentTran = xzFragmentManager.beginTransaction();
        // Records the tag of the last added tab fragment in shared Constant state before
        // committing.
        Constant.menuTag = fragId;

        xzFragmentTran.add(R.id.page_mainAct, pageWebFragment, fragId);
        xzFragmentTran.commit();
    }

    @Override
    public void addMenuFragment(int type, String fragId) {
        //消息页面
        conversationFragment = new MsgFragment();
        xzFragmentTran = xzFragmentManager.beginTransaction();
        Constant.menuTag = fragId;
        xzFragmentTran.add(R.id.page_mainAct, conversationFragment, fragId);
        xzFragmentTran.commit();
    }

    @Override
    public void addHomeFragment(int type, String fragId) {
        // The type argument is not used; homeFragment is replaced by a new instance and added
        // under fragId.
        homeFragment = new HomeFragment2();
        xzFragmentTran = xzFragmentManager.beginTransaction();
        Constant.menuTag = fragId;
        xzFragmentTran.add(R.id.page_mainAct, homeFragment, fragId);
        xzFragmentTran.commit();
    }

    @Override
    public void showMenuFragment(Fragment mFrag) {

        //工会页面沉浸式设置
        if (mFrag instanceof PageWebFragment) {
            if (((PageWebFragment) mFrag).pageUrl.equals("/pages/union/index/index")) {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)    //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色
                        .barColor(R.color.cf4f4f4)                  //状态栏和导航栏颜色，注意：状态栏、导航栏颜色需要在fitsSystemWindows(boolean)或者statusBarDarkFont(boolean)后设置
                        .autoDarkModeEnable(true)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)    //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色
                        .barColor(R.color.white_color)                  //状态栏和导航栏颜色，注意：状态栏、导航栏颜色需要在fitsSystemWindows(boolean)或者statusBarDarkFont(boolean)后设置
                        .autoDarkModeEnable(true)
                        .init();
            }
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)    //解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()，不然状态栏为透明色
                    .barColor(R.color.white_color)                  //状态栏和导航栏颜色，注意：状态栏、导航栏颜色需要在fitsSystemWindows(boolean)或者statusBarDarkFont(boolean)后设置
                    .autoDarkModeEnable(true)
                    .init();
        }

            // Only makes mFrag visible and records it; hiding the others takes separate
            // hideMenuFragment calls.
            showFragment = mFrag;
            xzFragmentTran = xzFragmentManager.beginTransaction();
            xzFragmentTran.show(mFrag);
            xzFragmentTran.commit();

    }

    @Override
    public void hideMenuFragment(Fragment mFrag) {
        xzFragmentTran = xzFragmentManager.beginTransaction();
        xzFragmentTran.hide(mFrag);
        xzFragmentTran.commit();
    }

    @Override
    public Fragment findFragmentByTag(String tag) {  //fragment通过tag判断是否存在

        // FragmentManager returns null when no fragment holds the tag, which lets the caller tell
        // whether a tab still has to be added.
        return xzFragmentManager.findFragmentByTag(tag);

    }

    //------------------------------------跳转方法---------------------------------------------------
    @Override
    public void xzIntentFragment(Bundle bundle) {
        // Opens a PageActivity with the bundle under XZ_PAGE_BUNDLE; its result comes back to
        // onActivityResult under XZ_REQUEST_CODE.
        Intent intent = new Intent(this, PageActivity.class);
        intent.putExtra(Constant.XZ_PAGE_BUNDLE, bundle);
        startActivityForResult(intent, Constant.XZ_REQUEST_CODE);

        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onFragmentPageWeb(Bundle bundle) {
        // Web pages ask for a new page through here, so they share the request code and handling
        // in onActivityResult.
        xzIntentFragment(bundle);
    }

    @Override
    public void onFragmentIntentMap(Bundle bundle) {  //地图
        // Started without a result code, so closing the map leaves the presenter's page state
        // untouched.
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra(Constant.XZ_MAP_BUNDLE, bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onRemoveSpecifiedFragment(int menuIndex) {

    }

    @Override
    public void onBackMainPage(int menuIndex) {
        // -2 means no tab was chosen, the same marker onActivityResult uses.
        if (menuIndex != -2) {
            mPresenter.xzAction_showSpecifiedMainPage(menuIndex);
        }
    }

    @Override
    public void onRequestNeedPermission(String[] permissions, PermissionGrantListener permissionGrantListener) {
        // Sets the flag before requesting so the grant callback knows to run this listener.
        isInterfaceData = true;
        this.permissionGrantListener = permissionGrantListener;

        getNeedPermission(permissions);
    }

    /**
     * Marker event with no fields; posting it makes onEventSignInOrOutRefresh ask the presenter
     * for the unread count.
     */
    public static class RefreshMessageNum {
    }

    @Override
    public void onResponseReturnData(ReturnedData returnedData) {
        // Goes out through EventBus so the fragments subscribed to ReturnedData receive it.
        EventBus.getDefault().post(returnedData);
    }

    @Override
    public void onBackAndRefreshToAct() {

    }

    public void getNeedPermission(String[] permissions) {
        // Stores the permission list in PermissionUtils and requests it; grants come back through
        // mPermissionGrant.
        PermissionUtils.setNeedMultiPermission(permissions);
        PermissionUtils.requestMultiPermissions(MainActivity.this, mPermissionGrant);
    }

    @Override
    public void onBackButtonEvent(boolean status) {

    }

    @Override
    public void onBackDeltaEvent(int delta) {

    }

    //--------------------------------------------升级功能----------------------------------------------
    private void upDateApp() {
        // Builds and registers the update check; a newer version downloads as soon as it is found,
        // and the downloaded file is handed to the installer.
        new PgyUpdateManager.Builder()
                //是否系统强行更新
                .setForced(true)
                //设置是否显示对话框
                .setUserCanRetry(false)
                //设置是否删除以前的apk
                .setDeleteHistroyApk(false)
                //注册版本检测监听
                .setUpdateManagerListener(new UpdateManagerListener() {
                    //暂无更新回调
                    @Override
                    public void onNoUpdateAvailable() {
                        KtKt.log("there is no new version");
                    }

                    //版本检测成功回调
                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        KtKt.log("there is new version can updatenew versionCode is " + appBean.getVersionCode());
                        //发现新版本
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //版本检测失败回调，注意，这是在非ui线程完成的，如需更新ui，请使用runOnUiThread
                        LogUtils.e("pgyer", "check update failed " + e);
                    }
                })
                //注册下载apk监听，监听下载过程
                .setDownloadFileListener(new DownloadFileListener() {
                    //下载失败
                    @Override
                    public void downloadFailed() {
                        LogUtils.e("pgyer", "download apk failed");
                    }

                    //下载完成
                    @Override
                    public void downloadSuccessful(File file) {
                        LogUtils.e("pgyer", "download apk failed");
                        PgyUpdateManager.installApk(file);
                    }

                    //下载中进行进度更新
                    @Override
                    public void onProgressUpdate(Integer... integers) {
                        LogUtils.e("pgyer", "update download apk progress" + integers[0]);
                    }
                })
                .register();
    }

    private void startInstallPermissionSettingActivity() {
        // Opens this package's unknown-sources setting; the result returns with
        // REQUEST_INSTALL_APK, which onActivityResult leaves alone.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, Constant.REQUEST_INSTALL_APK);
    }

    /**
     * On Android O and later without install permission, shows a dialog that leads to the setting
     * and returns without installing, so the install must be started again afterwards. Android N
     * and later use a FileProvider content URI with a read grant, and earlier versions use a plain
     * file URI.
     */
    private void installApkFile(File file) {

        // Android 8.0安装未知来源应用权限检测
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT &&
                !getPackageManager().canRequestPackageInstalls()) {
            MyAlertDialog dialog = new MyAlertDialog(this);
            dialog.setTitle("系统检测到未开启安装权限, 请选择开启");
            dialog.setSubmitText("开启权限");
            dialog.hideCancel();

            dialog.setDialogCallback(new MyAlertDialog.DialogCallBack() {
                @Override
                public void dialogDo() {
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        startInstallPermissionSettingActivity();
                    }
                }
            });
            dialog.show();
            return;
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0以上需通过FileProvider提供安装包的Uri
            Uri contentUri = FileProvider.getUriForFile(this, Constant.commonPackageName + ".com.pgyer.provider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(installIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSignInOrOutRefresh(RefreshMessageNum e) {
        KtKt.log("xzAction_queryUnreadMsg");
        mPresenter.xzAction_queryUnreadMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTestEvent(AccessToken event) {
    }


}
