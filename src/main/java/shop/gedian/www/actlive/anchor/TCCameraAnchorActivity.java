/*
 * Runs the anchor's live-broadcast screen on top of TCBaseAnchorActivity. When mPushType is "0x00"
 * it previews the local camera; otherwise it plays mPlayUrl in a second video view. Co-anchor join
 * requests are answered through a single pending dialog, and accepted co-anchors are tracked in
 * mPusherList alongside views leased from mPlayerVideoViewList, so entry, exit and kick all go
 * through onAnchorEnter and onDoAnchorExit. Audience joins and quits update an avatar strip and a
 * viewer count. Goods, share and viewer pages open in a web dialog fragment whose callbacks send
 * goods messages or store an introduced item in the room group's custom info.
 */
package shop.gedian.www.actlive.anchor;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import beauty.old.old.BeautyPanel;
import beauty.old.old.BeautyParams;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhihu.matisse.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.PermissionGrantListener;
import shop.gedian.www.R;
import shop.gedian.www.actlive.IMLVBLiveRoomListener;
import shop.gedian.www.actlive.anchor.music.TCAudioControl;
import shop.gedian.www.actlive.common.msg.TCChatEntity;
import shop.gedian.www.actlive.common.msg.TCSimpleUserInfo;
import shop.gedian.www.actlive.common.report.TCELKReportMgr;
import shop.gedian.www.actlive.common.utils.TCUtils;
import shop.gedian.www.actlive.common.widget.TCUserAvatarListAdapter;
import shop.gedian.www.actlive.common.widget.beauty.LiveRoomBeautyKit;
import shop.gedian.www.actlive.common.widget.video.TCVideoView;
import shop.gedian.www.actlive.common.widget.video.TCVideoViewMgr;
import shop.gedian.www.actlive.goods.GoodDialogWebFragment;
import shop.gedian.www.actlive.login.TCUserMgr;
import shop.gedian.www.actlive.roomutil.commondef.AnchorInfo;
import shop.gedian.www.data.SlideLayoutFilterType;
import shop.gedian.www.data.modelBean.ReturnedData;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.PermissionUtils;

/**
 * Module:   TCCameraAnchorActivity
 *
 * Function: 摄像头推流主播界面
 *
 */
public class TCCameraAnchorActivity extends TCBaseAnchorActivity implements GoodDialogWebFragment.OnFragmentPageWebListener {

    private static final String TAG = TCCameraAnchorActivity.class.getSimpleName();

    /**
     * Mirrors the torch state; it is flipped only after enableTorch reports success, so it stays
     * in step with the hardware.
     */
    private boolean                  mFlashOn;
    /**
     * True while a join-request dialog is on screen; any other request arriving in that time is
     * refused at once rather than queued.
     */
    private boolean                  mPendingRequest;
    private ImageView                mRecordBall;
    private ImageView                mHeadIcon;
    private TextView                 mMemberCount;
    private TextView                 mBroadcastTime;
    private Button                   mFlashView;
    private ObjectAnimator           mObjAnim;
    /**
     * Only created when mPushType is not "0x00"; it plays mPlayUrl instead of a local camera
     * preview.
     */
    private TXLivePlayer             mLivePlayer;
    private RecyclerView             mUserAvatarList;
    private TCUserAvatarListAdapter  mAvatarListAdapter;

    /**
     * Co-anchors that currently hold a remote video view, one entry per userID compared
     * case-insensitively; its size is what the join-request limit of 3 is checked against.
     */
    private List<AnchorInfo>    mPusherList;

    private TXCloudVideoView mTXCloudVideoView;
    private TCVideoViewMgr           mPlayerVideoViewList;
    private BeautyPanel              mBeautyControl;//美颜界面
    private boolean                  mShowLog;
    private TCAudioControl           mAudioCtrl;
    private LinearLayout             mAudioPluginLayout;
    private LinearLayout            currentGoodsLay;
    private TXCloudVideoView anchor_video_view2;
    private ImageView goodImage;
    private TextView goodIntroduce;
    private TextView goodPrice;
    private GoodDialogWebFragment goodDialogWebFragment;
    /**
     * shareContent, shareUrl, miniOriginalId, pagePath and isMini feed umShared, where isMini
     * picks a mini-program card over a plain web link.
     */
    private String shareContent;
    private String shareUrl = "https://live-shop.example/p/live/index/index";
    private String miniOriginalId = "";
    private String pagePath = "";
    private boolean isMini = false;
    /**
     * Share results of every kind are accepted and ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate inflates any views, or the beauty panel
        // would not pick up its styling.
        setTheme(R.style.BeautyTheme);
        super.onCreate(savedInstanceState);

        /**
         * 上报到 ELK
         */
        TCELKReportMgr.getInstance().reportELK("camera_push", TCUserMgr.getInstance().getUserId(), 0, "摄像头推流", null);

        // The list is created here, after super.onCreate; onKickUser and onRequestJoinAnchor read
        // it without a null check, so no join or kick may be handled before this point.
        mPusherList = new ArrayList<>();

        // mBeautyControl is assigned only in initView, so initView must already have run inside
        // super.onCreate for this call to find the panel.
        LiveRoomBeautyKit beautyKit = new LiveRoomBeautyKit(mLiveRoom);
        mBeautyControl.setProxy(beautyKit);
    }

    /**
     * Hides the navigation and status bars in immersive mode, so they reappear only on an edge
     * swipe and then hide again.
     */
    private void hide() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void initView() {
        // The layout must be in place before hide() and before any findViewById, including the
        // lookups done by the base class in super.initView.
        setContentView(R.layout.activity_camera_anchor);
        hide();
        View viewById = findViewById(R.id.anchor_rl_controllLayer);
        // Pads the control layer by the status bar height so its top controls stay clear of the
        // area the bar returns to when swiped in.
        viewById.setPadding(0, CommonUtils.getStatusBarHeight(CommonUtils.getContext()),0,0);
        super.initView();


        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        anchor_video_view2 = findViewById(R.id.anchor_video_view2);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);
        mUserAvatarList = findViewById(R.id.anchor_rv_avatar);
        // The anchor's own user id goes to the adapter, which lets it tell the anchor apart from
        // audience entries.
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, TCUserMgr.getInstance().getUserId());
        mUserAvatarList.setAdapter(mAvatarListAdapter);


		// A horizontal layout makes the audience avatars scroll as a single row.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mUserAvatarList.setLayoutManager(layoutManager);

        mFlashView = findViewById(R.id.anchor_btn_flash);

        mBroadcastTime = findViewById(R.id.anchor_tv_broadcasting_time);
        mBroadcastTime.setText(String.format(Locale.US, "%s", "00:00:00"));

        mRecordBall = findViewById(R.id.anchor_iv_record_ball);


        mHeadIcon = findViewById(R.id.anchor_iv_head_icon);
        final String avatar = TCUserMgr.getInstance().getAvatar();
        showHeadIcon(mHeadIcon, avatar);


        mMemberCount = findViewById(R.id.anchor_tv_member_counts);
        mMemberCount.setText("0 观看 >");

        findViewById(R.id.layout_live_pusher_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the anchor info block opens the viewer list page for this room inside
                // the web dialog.
                showGoodsDialog("/pages/manage/liveViewer/liveViewer?id=" + mRoomId);
            }
        });

        mAudioCtrl = findViewById(R.id.anchor_audio_control);
        mAudioPluginLayout = findViewById(R.id.anchor_ll_audio_plugin);

        mBeautyControl = findViewById(R.id.beauty_panel);

        // The kick listener first tears down the local view and list entry through onAnchorExit,
        // then asks the room to kick the user. The kick request is sent even when no matching
        // entry is found.
        mPlayerVideoViewList = new TCVideoViewMgr(this, new TCVideoView.OnRoomViewListener() {
            @Override
            public void onKickUser(String userId) {
                if (userId == null) {
                    return;
                }
                for (AnchorInfo pusher : mPusherList) {
                    if (userId.equalsIgnoreCase(pusher.userID)) {
                        onAnchorExit(pusher);
                        break;
                    }
                }
                mLiveRoom.kickoutJoinAnchor(userId);
            }
        });

        currentGoodsLay = findViewById(R.id.current_goods);
        goodImage = findViewById(R.id.anchor_image);
        goodIntroduce = findViewById(R.id.anchor_introduce);
        goodPrice = findViewById(R.id.anchor_price);

    }

    /**
     * Shows the avatar from its URL, with the app logo as the placeholder or fallback image.
     */
    private void showHeadIcon(ImageView view,String headPic) {
        TCUtils.showPicWithUrl(this, view,headPic, R.mipmap.logo);
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, local resources are released. Clearing the main handler drops
        // any queued join-dialog runnable and the 10-second auto-refuse timer, so neither can
        // touch a dialog or mLiveRoom after destroy. stopPlay(true) also clears the last rendered
        // frame.
        super.onDestroy();
        stopRecordAnimation();

        mPlayerVideoViewList.recycleVideoView();
        mPlayerVideoViewList = null;
		if (mMainHandler != null) {
			mMainHandler.removeCallbacksAndMessages(null);
		}
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
    }


    @Override
    protected void startPublish() {

        mAudioCtrl.setPusher(mLiveRoom);
        // "0x00" means the camera: local preview is shown in the main view. Any other value plays
        // a stream URL instead, with the camera-only buttons hidden because flash, camera switch,
        // beauty and audio effects do not apply to it.
        if (mPushType.equals("0x00")) {
            mTXCloudVideoView.setVisibility(View.VISIBLE);
            mLiveRoom.startLocalPreview(true, mTXCloudVideoView);
        } else {
            mFlashView.setVisibility(View.INVISIBLE);
            findViewById(R.id.switch_cam).setVisibility(View.INVISIBLE);
            findViewById(R.id.beauty_btn).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_audio_ctrl).setVisibility(View.INVISIBLE);
            anchor_video_view2.setVisibility(View.VISIBLE);
            LogUtils.d("开始播放流媒体");
            if (mLivePlayer != null) {
                mLivePlayer.stopPlay(true);
            }
            mLivePlayer = new TXLivePlayer(this);
            TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
            mLivePlayer.setConfig(mTXPlayConfig);
            mLivePlayer.enableHardwareDecode(true);
            mLivePlayer.setPlayerView(anchor_video_view2); // 播放画面的 view，sdk 会将视频画面填充到 view 上
            mLivePlayer.setRenderMode(0);
            mLivePlayer.startPlay(mPlayUrl, 1);
        }

        // 设置摄像头美颜效果
        BeautyParams mBeautyParams = new BeautyParams();
        // A fresh BeautyParams carries the default style and levels, so every publish resets
        // beauty to those defaults, whatever the panel showed before.
        mLiveRoom.getBeautyManager().setBeautyStyle(mBeautyParams.mBeautyStyle);
        mLiveRoom.getBeautyManager().setBeautyLevel(mBeautyParams.mBeautyLevel);
        mLiveRoom.getBeautyManager().setWhitenessLevel(mBeautyParams.mWhiteLevel);
        mLiveRoom.getBeautyManager().setRuddyLevel(mBeautyParams.mRuddyLevel);
        mLiveRoom.getBeautyManager().setFaceSlimLevel(mBeautyParams.mFaceSlimLevel);
        mLiveRoom.getBeautyManager().setEyeScaleLevel(mBeautyParams.mBigEyeLevel);

        if (!TCUtils.checkRecordPermission(this)) {
            return;
        }
        super.startPublish();
    }

    @Override
    protected void stopPublish() {
        // Once the base stops pushing, the audio control is unhooked and dropped. Later touch and
        // click handling therefore has to allow for mAudioCtrl being null.
        super.stopPublish();

        if (mAudioCtrl != null) {
            mAudioCtrl.unInit();
            mAudioCtrl.setPusher(null);
            mAudioCtrl = null;
        }
    }

    @Override
    protected void onCreateRoomSuccess() {
        // The blinking record indicator starts only once the room exists, not when publishing
        // begins.
        super.onCreateRoomSuccess();
        startRecordAnimation();
    }


    @Override
    public void onAnchorEnter(final AnchorInfo pusherInfo) {
        if (null == pusherInfo || pusherInfo.userID == null) {
            return;
        }
        final TCVideoView videoView = mPlayerVideoViewList.applyVideoView(pusherInfo.userID);
        if (null == videoView) {
            return;
        }

        // Adds the anchor only if no entry already has the same userID ignoring case, so a
        // repeated enter event neither duplicates the entry nor inflates the count used by the
        // limit.
        if (mPusherList != null) {
            boolean exist = false;
            for (AnchorInfo item: mPusherList) {
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                mPusherList.add(pusherInfo);
            }
        }

        videoView.startLoading();

        mLiveRoom.startRemoteView(pusherInfo, videoView.videoView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                videoView.stopLoading(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                videoView.stopLoading(false);
                onDoAnchorExit(pusherInfo);

            }

            @Override
            public void onEvent(int event, Bundle param) {

            }
        });
    }

    @Override
    public void onAnchorExit(AnchorInfo pusherInfo) {
        onDoAnchorExit(pusherInfo);
    }

    /**
     * Removes at most the first entry whose userID matches ignoring case, stops that remote stream
     * and returns the view to mPlayerVideoViewList. pusherInfo.userID is dereferenced directly, so
     * callers must pass a non-null userID.
     */
    private void onDoAnchorExit(AnchorInfo pusherInfo) {
        if (mPusherList != null) {
            Iterator<AnchorInfo> iterator =  mPusherList.iterator();
            while (iterator.hasNext()) {
                AnchorInfo item = iterator.next();
                if (pusherInfo.userID.equalsIgnoreCase(item.userID)) {
                    iterator.remove();
                    break;
                }
            }
        }


        mLiveRoom.stopRemoteView(pusherInfo);

        mPlayerVideoViewList.recycleVideoView(pusherInfo.userID);
    }

    @Override
    public void onRequestJoinAnchor(final AnchorInfo pusherInfo, String reason) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage(pusherInfo.userName +"向您发起连麦请求")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLiveRoom.responseJoinAnchor(pusherInfo.userID, true, "");
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "主播拒绝了您的连麦请求");
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                });

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only one dialog may be open at a time; the second requester is told to wait.
                if (mPendingRequest) {
                    mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "请稍后，主播正在处理其它人的连麦请求");
                    return;
                }

                // Counts co-anchors already in mPusherList. For example, with 2 present a request
                // is shown; after it is accepted and that anchor's onAnchorEnter adds it, the size
                // is 3 and the next request is refused. An accepted anchor who has not yet entered
                // is not counted.
                if (mPusherList.size() >= 3) {
                    mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "主播端连麦人数超过最大限制");
                    return;
                }

                final AlertDialog dialog = builder.create();
                // Cancel and outside touches are disabled, so the dialog closes only through
                // accept, reject or the timeout, and each of these clears mPendingRequest.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                mPendingRequest = true;
                // After 10 * 1000 = 10000 ms a dialog still open is closed, its requester refused
                // and the flag cleared, so later requests can be shown again.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) {
                            return;
                        }
                        mLiveRoom.responseJoinAnchor(pusherInfo.userID, false, "主播拒绝了您的连麦请求");
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                }, 10 * 1000);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mAudioCtrl != null) {
            if (mAudioCtrl.getVisibility() != View.GONE) {
                if (event.getRawY() < mAudioCtrl.getTop()) {
                    mAudioCtrl.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // 选择背景音乐的返回
            if(requestCode == 1){
                if (data == null) {
                    Log.e(TAG, "null data");
                    return;
                }
                Uri selectedAudio = data.getData();
                if (mAudioCtrl != null) {
                    mAudioCtrl.processActivityResult(selectedAudio);
                } else {
                    Log.e(TAG, "NULL Pointer! Get Music Failed");
                }
            }
        }
    }

    private void startRecordAnimation(){
        // Fades the record dot from opaque to transparent and back each 1000 ms. A repeat count of
        // -1 is ObjectAnimator.INFINITE, so it runs until stopRecordAnimation cancels it.
        mObjAnim  = ObjectAnimator.ofFloat(mRecordBall,"alpha",1f,0f,1f);
        mObjAnim.setDuration(1000);
        mObjAnim.setRepeatCount(-1);
        mObjAnim.start();
    }

    private void stopRecordAnimation(){
        if (mObjAnim != null) {
            mObjAnim.cancel();
        }
    }

    @Override
    protected void onBroadcasterTimeUpdate(long time) {
        super.onBroadcasterTimeUpdate(time);
        // The elapsed-time text is not updated while the swipe animation controller reports
        // movement.
        if (!mTCSwipeAnimationController.isMoving()){
            mBroadcastTime.setText(TCUtils.formattedTime(time));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.switch_cam:
                //切换前后摄像头
                if (mLiveRoom != null) {
                    mLiveRoom.switchCamera();
                }
                break;
            case R.id.btn_audio_ctrl:
                //左下角的控制箭头
                if (mAudioCtrl != null) {
                    mAudioCtrl.setVisibility(mAudioCtrl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.btn_audio_close:
                //关闭音效面板
                mAudioCtrl.stopBGM();
                mAudioPluginLayout.setVisibility(View.GONE);
                mAudioCtrl.setVisibility(View.GONE);
                break;
            case R.id.btn_audio_effect:
                //打开音效按钮
                mAudioCtrl.setVisibility(mAudioCtrl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_log:
                break;
            case R.id.btn_close:
                showExitInfoDialog("当前正在直播，是否退出直播？", false);
                break;
            case R.id.beauty_btn:
                if (mBeautyControl.isShown()) {
                    mBeautyControl.setVisibility(View.GONE);
                } else {
                    mBeautyControl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.anchor_btn_flash:
                //显示闪光灯的按钮
                if (null != mLiveRoom && mLiveRoom.enableTorch(!mFlashOn)) {
                    mFlashOn = !mFlashOn;
                    if (mFlashOn) {
                        mFlashView.setBackground(ContextCompat.getDrawable(TCCameraAnchorActivity.this, R.drawable.flash_on));
                    } else {
                        mFlashView.setBackground(ContextCompat.getDrawable(TCCameraAnchorActivity.this, R.drawable.flash_off));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "打开闪光灯失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share:
                showGoodsDialog("/pages/manage/appShare/appShare?id=" + mRoomId);
                break;
            case R.id.btn_goos_list:
                showGoodsDialog("/pages/manage/liveShopwindow/liveShopwindow?id=" + mRoomId);
                break;
            default:
                // Ids not handled here fall through to the base class's click handling.
                super.onClick(v);
                break;
        }

    }

    /**
     * Opens a share board offering QQ, WeChat and WeChat Moments. Each platform choice starts a
     * second ShareAction, either a web link to shareUrl or, when isMini is set, a mini-program
     * card that also carries pagePath and miniOriginalId. The cover image at mCoverPicUrl is used
     * as the thumbnail in both cases.
     */
    private void umShared() {


        final UMImage image = new UMImage(this, mCoverPicUrl);

        new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ,
                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (!isMini) {
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(mTitle);//标题
                            if (image != null) {
                                web.setThumb(image);  //缩略图
                            }
                            web.setDescription(shareContent);//描述
                            new ShareAction(TCCameraAnchorActivity.this).setPlatform(share_media).setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                        } else {
                            UMMin umMin = new UMMin(shareUrl);
                            if (image != null) {
                                umMin.setThumb(image);  //缩略图
                            }
                            umMin.setTitle(mTitle);
                            umMin.setDescription(shareContent);
                            umMin.setPath(pagePath);
                            umMin.setUserName(miniOriginalId);
                            new ShareAction(TCCameraAnchorActivity.this).withMedia(umMin)
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }).open();
    }

    /**
     * Each call creates a new full-screen web fragment tagged with its URL and keeps it in
     * goodDialogWebFragment, replacing the earlier reference, so onClosePresentWindow dismisses
     * only the latest one.
     */
    private void showGoodsDialog(String url){
        goodDialogWebFragment = GoodDialogWebFragment.newInstance(url, false, "", false);
        goodDialogWebFragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL,
                R.style.Dialog_FullScreen);
        goodDialogWebFragment.show(getSupportFragmentManager(), url);
    }

    @Override
    protected void showErrorAndQuit(int errorCode, String errorMsg) {
        // The animation is cancelled before the base shows the error and leaves.
        stopRecordAnimation();
        super.showErrorAndQuit(errorCode, errorMsg);
    }

    //显示log信息
    private void showLog() {
        // Toggles log display on the main view, on the log button icon and on every co-anchor view
        // together.
        mShowLog = !mShowLog;

        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.showLog(mShowLog);
        }

        ImageView v = findViewById(R.id.btn_log);
        if (mShowLog) {
            if (v != null) {
                v.setBackgroundResource(R.drawable.icon_log_on);
            }
        } else {
            if (v != null) {
                v.setBackgroundResource(R.drawable.icon_log_off);
            }
        }
        mPlayerVideoViewList.showLog(mShowLog);
    }

    @Override
    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo, String name) {
        // The base join handling runs only when the adapter reports it added the user. The count
        // label is rewritten either way from mCurrentMemberCount; for example, 12 gives "12 观看 >".
        if (mAvatarListAdapter.addItem(userInfo)) {
            super.handleMemberJoinMsg(userInfo, name);
        }
        mMemberCount.setText(String.format(Locale.CHINA, "%d 观看 >", mCurrentMemberCount));
    }

    @Override
    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo, String name) {
        // The avatar is removed before the base quit handling, and the label is refreshed
        // afterwards so it shows the count as updated by the base.
        mAvatarListAdapter.removeItem(userInfo.userid);
        super.handleMemberQuitMsg(userInfo, name);
        mMemberCount.setText(String.format(Locale.CHINA, "%d 观看 >", mCurrentMemberCount));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionUtils first, which can invoke mPermissionGrant, and then
        // checked here for request code 100.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);

        switch (requestCode) {
            case 100:
                // A value of 0 is PackageManager.PERMISSION_GRANTED, so any other value aborts
                // with error -1314. An empty grantResults array passes the loop and goes straight
                // on to startPublish.
                for (int ret : grantResults) {
                    if (ret != 0) {
                        showErrorAndQuit(-1314, "获取权限失败");
                        return;
                    }
                }
                startPublish();
                break;
            default:
                break;
        }
    }

    /**
     * Request codes 4 and 100 share one path. Once the permission set for code 4 is held, the
     * listener stored by onRequestNeedPermission runs once, the default permission list is
     * restored and isInterfaceData is cleared, so a later grant cannot fire it again.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                case 100:
                    if (PermissionUtils.isHaveNeedPermission(TCCameraAnchorActivity.this, 4)) {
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
    private PermissionGrantListener permissionGrantListener;
    private boolean isInterfaceData = false;

    @Override
    public void onRequestNeedPermission(String[] permissions, PermissionGrantListener grantListener) {
        // The flag and listener must be stored before the request starts, because the grant
        // callback checks them and may run as a result of that request.
        isInterfaceData = true;
        permissionGrantListener = grantListener;

        getNeedPermission(permissions);
    }

    @Override
    public void onSendGoods(JSONObject goodsJson) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("我:");
        entity.setAvatar(TCUserMgr.getInstance().getUserAvatar());
        entity.setContent(goodsJson.toString());
        entity.setType(4);
        notifyMsg(entity);
        mLiveRoom.sendRoomCustomMsgGoods(String.valueOf(4), goodsJson, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errId, String errInfo) {
                Log.d(TAG, "sendRoomTextMsg error:"+errInfo);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "sendRoomTextMsg success");
            }
        });
    }

    @Override
    public void onSetIntroduce(JSONObject goodsJson) {
        TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(mRoomId);//roomId
        Map<String, byte[]> map = new HashMap<>();
        map.put("introduceGoods", goodsJson.toString().getBytes());
        param.setCustomInfo(map);
        TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {

                //错误码code和错误描述desc，可用于定位请求失败原因

                Log.d(TAG, "modifyGroupInfo error:"+desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "modifyGroupInfo success");
                try {
                    currentGoodsLay.setVisibility(View.VISIBLE);
                    GlideApp.with(TCCameraAnchorActivity.this).asBitmap().load(goodsJson.getString("pic")).into(goodImage);
                    goodIntroduce.setText(goodsJson.getString("name"));
                    goodPrice.setText("¥："  + goodsJson.getDouble("price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });

    }

    @Override
    public void onClosePresentWindow() {
        // When the activity is already finishing, the fragment is left alone and the reference is
        // kept.
        if(isFinishing()){ return; }
        goodDialogWebFragment.dismiss();
        goodDialogWebFragment = null;
    }

    /**
     * These navigation callbacks from the web fragment have no effect on this screen.
     */
    @Override
    public void onBackButtonEvent(boolean isChange) {

    }

    @Override
    public void onResponseReturnData(ReturnedData returnedData) {

    }

    @Override
    public void onRemoveSpecifiedFragment(int removeFragmentCount) {

    }

    @Override
    public void onOpenOrCloseSlideLayout(SlideLayoutFilterType filterType) {

    }

    @Override
    public void onBackMainPage(int position) {

    }

    @Override
    public void onFragmentPageWeb(Bundle bundle) {

    }

    @Override
    public void onFragmentIntentMap(Bundle bundle) {

    }

    @Override
    public void onBackDeltaEvent(int delta) {

    }

    @Override
    public void onBackAndRefreshToAct() {

    }

    /**
     * 权限申请
     */
    @SuppressWarnings("MissingPermission")
    public void getNeedPermission(String[] permissions) {
        // The requested list is stored in PermissionUtils first and then requested as a whole,
        // with mPermissionGrant receiving the outcome.
        PermissionUtils.setNeedMultiPermission(permissions);

        PermissionUtils.requestMultiPermissions(TCCameraAnchorActivity.this, mPermissionGrant);
    }
}
