/*
 * Runs the anchor's broadcast in a fixed order: onCreate reads the extras and calls initView, then
 * loadRoom; the gateway reply fills the push fields and calls startPublish; a successful room
 * creation starts a one-second timer and posts a notice. A failure at any stage goes to
 * showErrorAndQuit, which stops publishing and shows a dialog whose only button finishes.
 * mPublishing is the shared switch: startPublish sets it, stopPublish clears it and also stops the
 * timer and leaves the room, and room callbacks arriving once it is false are ignored. initView
 * looks views up by id, so the content view must be set before it runs.
 */
package shop.gedian.www.actlive.anchor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shop.gedian.www.R;
import shop.gedian.www.actlive.IMLVBLiveRoomListener;
import shop.gedian.www.actlive.MLVBLiveRoom;
import shop.gedian.www.actlive.common.msg.TCChatEntity;
import shop.gedian.www.actlive.common.msg.TCSimpleUserInfo;
import shop.gedian.www.actlive.common.widget.TCSwipeAnimationController;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.Live;

/**
 * The anchor screen's base: reads the room from the extras (room_id, room_title, user_id,
 * user_nick, user_headpic, cover_pic), loads the live's push data from the gateway (push URL,
 * push type "0x%02x" of its pushType, the view URL as mPlayUrl), opens the room, counts the
 * broadcast time and the viewers, lists the room chat over the picture, and asks before leaving.
 */
public abstract class TCBaseAnchorActivity extends AppCompatActivity implements View.OnClickListener, IMLVBLiveRoomListener {
    /**
     * Each id found in the layout gets this activity as click listener; ids the layout lacks are
     * skipped.
     */
    private static final int[] BUTTONS = {R.id.btn_close, R.id.switch_cam, R.id.beauty_btn, R.id.btn_audio_ctrl,
            R.id.btn_audio_close, R.id.btn_audio_effect, R.id.btn_log, R.id.anchor_btn_flash, R.id.btn_share, R.id.btn_goos_list};
    /**
     * Chat rows kept at most; at 500, notifyMsg drops the oldest before adding.
     */
    private static final int MAX_CHAT = 500;

    protected MLVBLiveRoom mLiveRoom;
    protected Handler mMainHandler;
    protected String mRoomId;
    /**
     * Stays "0x00", the camera-push case, until the gateway reply replaces it.
     */
    protected String mPushType = "0x00";
    protected String mPlayUrl;
    protected String mCoverPicUrl;
    protected String mTitle;
    /**
     * Counted from viewer enter and leave events only, starting at 0 and never going below 0.
     */
    protected long mCurrentMemberCount;
    protected TCSwipeAnimationController mTCSwipeAnimationController;

    private String mPushUrl;
    private long mSecond;
    private boolean mPublishing;
    private ArrayAdapter<TCChatEntity> mChatAdapter;
    private AlertDialog mExitDialog;

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            // Pre-increment, so the first tick, one second after start, reports 1; the runnable
            // reposts itself until stopPublish or onCreateRoomSuccess removes it.
            onBroadcasterTimeUpdate(++mSecond);
            mMainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        mRoomId = intent.getStringExtra("room_id");
        mTitle = intent.getStringExtra("room_title");
        mCoverPicUrl = intent.getStringExtra("cover_pic");
        mMainHandler = new Handler(Looper.getMainLooper());
        // Created before initView and loadRoom, since the gateway callback ends in createRoom on
        // it.
        mLiveRoom = new MLVBLiveRoom(this);
        mLiveRoom.setListener(this);
        initView();
        loadRoom();
    }

    protected void initView() {
        View layer = findViewById(R.id.anchor_rl_controllLayer);
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(layer);
        for (int id : BUTTONS) {
            View v = findViewById(id);
            if (v != null) v.setOnClickListener(this);
        }
        // Resource id 0 because getView builds each row itself; a recycled row is reused only when
        // it is a TextView.
        mChatAdapter = new ArrayAdapter<TCChatEntity>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView line = convertView instanceof TextView ? (TextView) convertView : chatLine();
                line.setText(chatText(getItem(position)));
                return line;
            }
        };
        // The chat list is added only when the control layer is a ViewGroup; otherwise notices and
        // messages still fill the adapter but are not shown.
        if (layer instanceof ViewGroup) {
            float dp = getResources().getDisplayMetrics().density;
            ListView chat = new ListView(this);
            chat.setDivider(null);
            chat.setSelector(android.R.color.transparent);
            // Stacked from the bottom with always-scroll transcript mode, so new lines appear at
            // the bottom and the list follows them.
            chat.setStackFromBottom(true);
            chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            chat.setAdapter(mChatAdapter);
            // 260×180 dp converted with the density, e.g. 780×540 px at density 3.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (260 * dp), (int) (180 * dp));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.leftMargin = (int) (8 * dp);
            lp.bottomMargin = (int) (56 * dp);
            // Below the controls, so that the panels shown over it keep their touches.
            ((ViewGroup) layer).addView(chat, 0, lp);
        }
    }

    private TextView chatLine() {
        TextView line = new TextView(this);
        line.setTextColor(0xFFFFFFFF);
        line.setShadowLayer(2, 1, 1, 0xFF000000);
        line.setPadding(0, 4, 0, 4);
        return line;
    }

    private static String chatText(TCChatEntity entity) {
        String sender = entity.getSenderName() == null ? "" : entity.getSenderName();
        // Type 4 is a goods message whose content is goods JSON; only its name is shown, e.g.
        // sender "张三:" with {"name":"Tea"} gives "张三:[商品] Tea", and unreadable JSON gives an empty
        // name.
        if (entity.getType() != 4) return sender + entity.getContent();
        String name = "";
        try {
            name = new JSONObject(entity.getContent()).optString("name");
        } catch (JSONException ignored) {
        }
        return sender + "[商品] " + name;
    }

    private void loadRoom() {
        // Without a room id nothing is loaded and the screen goes straight to the error dialog.
        if (TextUtils.isEmpty(mRoomId)) {
            showErrorAndQuit(-1, "直播间不存在");
            return;
        }
        KtKt.getPlayerUrl(mRoomId).enqueue(new Callback<Live.Bean>() {
            @Override
            public void onResponse(Call<Live.Bean> call, Response<Live.Bean> response) {
                // The reply may come after the user left; nothing is started for a finishing
                // activity.
                if (isFinishing()) return;
                Live.Bean body = response.body();
                // An HTTP failure, an empty body, a non-zero code or missing data is an error; the
                // code shown is the body's code when there is a body, else the HTTP status.
                if (!response.isSuccessful() || body == null || body.getCode() != 0 || body.getData() == null) {
                    showErrorAndQuit(body == null ? response.code() : body.getCode(),
                            body == null || body.getErrorMessage() == null ? "获取直播信息失败" : body.getErrorMessage());
                    return;
                }
                Live.Data data = body.getData();
                mPushUrl = data.getPushurl();
                // Two lowercase hex digits, e.g. pushType 0 gives "0x00" and 16 gives "0x10"; only
                // "0x00" makes startPublish push the camera.
                mPushType = String.format(Locale.US, "0x%02x", data.getPushType());
                if (data.getViewurl() != null) mPlayUrl = data.getViewurl().getFlv();
                // The title from the extras wins; the gateway's title fills it only when empty.
                if (TextUtils.isEmpty(mTitle)) mTitle = data.getTitle();
                startPublish();
            }

            @Override
            public void onFailure(Call<Live.Bean> call, Throwable t) {
                if (!isFinishing()) showErrorAndQuit(-1, "获取直播信息失败：" + t.getMessage());
            }
        });
    }

    /** Opens the room; the camera is pushed only for push type "0x00", other streams come from outside. */
    protected void startPublish() {
        // Stops a second createRoom while one is open or still pending.
        if (mPublishing) return;
        mPublishing = true;
        mLiveRoom.createRoom(mRoomId, mTitle, "0x00".equals(mPushType) ? mPushUrl : null, new CreateRoomCallback() {
            @Override
            public void onSuccess(String roomID) {
                // Checked because stopPublish may have run before the IM callback came back.
                if (mPublishing) onCreateRoomSuccess();
            }

            @Override
            public void onError(int errCode, String errInfo) {
                if (mPublishing) showErrorAndQuit(errCode, errInfo);
            }
        });
    }

    protected void stopPublish() {
        mPublishing = false;
        // Removing the timer here stops the broadcast clock at once, before the room is left.
        mMainHandler.removeCallbacks(mTimer);
        mLiveRoom.exitRoom();
    }

    protected void onCreateRoomSuccess() {
        mSecond = 0;
        // Removed before posting, so a repeated success never runs two timers; the clock restarts
        // from 0.
        mMainHandler.removeCallbacks(mTimer);
        mMainHandler.postDelayed(mTimer, 1000);
        notice("恭喜您开播成功");
    }

    /** Called every second of the broadcast with the seconds since it started. */
    protected void onBroadcasterTimeUpdate(long second) {
    }

    @Override
    public void onClick(View v) {
    }

    protected void showErrorAndQuit(int errorCode, String errorMsg) {
        stopPublish();
        // The code goes in brackets after the text, e.g. "直播间不存在[-1]".
        showExitInfoDialog(errorMsg + "[" + errorCode + "]", true);
    }

    /** Asks before leaving (isError false), or tells why the broadcast ended and leaves (true). */
    protected void showExitInfoDialog(String msg, boolean isError) {
        // No dialog is shown while finishing, so onDestroy's dismiss and a late error do not open
        // a new one.
        if (isFinishing()) return;
        // Only one exit dialog at a time; an earlier one is dismissed first.
        if (mExitDialog != null) mExitDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming always stops publishing and finishes, whether the dialog
                        // asked or informed.
                        stopPublish();
                        finish();
                    }
                });
        // Only the question form can be declined; with setCancelable(false) the error form has
        // just the confirm button and back does not close it.
        if (!isError) builder.setNegativeButton("取消", null);
        mExitDialog = builder.show();
    }

    @Override
    public void onBackPressed() {
        showExitInfoDialog("当前正在直播，是否退出直播？", false);
    }

    protected void notifyMsg(TCChatEntity entity) {
        if (mChatAdapter == null) return;
        // Item 0 is the oldest row, since rows are appended at the end.
        if (mChatAdapter.getCount() >= MAX_CHAT) mChatAdapter.remove(mChatAdapter.getItem(0));
        mChatAdapter.add(entity);
    }

    private void notice(String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知：");
        entity.setContent(text);
        notifyMsg(entity);
    }

    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo, String name) {
        mCurrentMemberCount++;
        notice(name + " 加入直播");
    }

    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo, String name) {
        // Guard keeps the count at 0 when a leave arrives without a matching enter.
        if (mCurrentMemberCount > 0) mCurrentMemberCount--;
        notice(name + " 退出直播");
    }

    @Override
    public void onAudienceEnter(TCSimpleUserInfo userInfo) {
        // The nickname, already filled from the userID when empty, is the name shown in the
        // notice.
        handleMemberJoinMsg(userInfo, userInfo.nickname);
    }

    @Override
    public void onAudienceExit(TCSimpleUserInfo userInfo) {
        handleMemberQuitMsg(userInfo, userInfo.nickname);
    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        TCChatEntity entity = new TCChatEntity();
        // A colon follows the name so chatText can put the content straight after it.
        entity.setSenderName(userName + ":");
        entity.setAvatar(userAvatar);
        try {
            // A non-numeric cmd leaves the entity's type as it was and the message is still
            // listed.
            entity.setType(Integer.parseInt(cmd));
        } catch (NumberFormatException ignored) {
        }
        // A text starting with "#" is a viewer's danmaku; the list shows it without the mark.
        entity.setContent(entity.getType() == 1 && message.startsWith("#") ? message.substring(1) : message);
        notifyMsg(entity);
    }

    @Override
    public void onRoomDestroy(String roomID) {
        // Publishing stops before the dialog, so the broadcast ends even if the dialog is never
        // confirmed.
        stopPublish();
        showExitInfoDialog("直播间已解散", true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the swipe controller before normal dispatch, so it sees swipes even
        // when a child view consumes them.
        if (mTCSwipeAnimationController != null) mTCSwipeAnimationController.processEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Covers leaving without the dialog; clearing the listener keeps late IM events from
        // reaching this activity, and dismissing the dialog keeps its window from outliving it.
        stopPublish();
        mLiveRoom.setListener(null);
        if (mExitDialog != null) mExitDialog.dismiss();
        super.onDestroy();
    }
}
