/*
 * Shows a vertically swiped feed of short videos, one page per video, and each page owns its own
 * VOD player. The adapter creates that player when the pager builds the page and stops it when the
 * pager destroys it. lazyLoad fetches the list for the feed type chosen by pageIndex. The first
 * successful response, or one that arrives during pull-to-refresh, stores the list and calls
 * initViews, which wires the pager, its page transformer and the refresh gesture. The transformer
 * makes the settled page's player and cover the current ones, and player events, EventBus
 * play/stop messages, phone-state callbacks and stopLoad all act on that current player.
 */
package shop.gedian.www.zww.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.qcloud.ugckit.utils.LogReport;
import com.tencent.qcloud.ugckit.utils.TelephonyUtil;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shop.gedian.www.R;
import shop.gedian.www.api.XzRetrofitClient;
import de.hdodenhof.circleimageview.CircleImageView;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.v5.SharedDialog;
import shop.gedian.www.v5.view.CommentDialog;
import shop.gedian.www.zww.CurrentVideoPage;
import shop.gedian.www.zww.BaseRe;
import shop.gedian.www.zww.KtKt;
import shop.gedian.www.zww.VideoList;
import shop.gedian.www.zww.VideoPlayEvent;
import shop.gedian.www.zww.WebViewPage;

/**
 * The fragment is the listener for every page's player and for phone-state changes, so one
 * instance receives callbacks from many players. Callbacks compare the reporting player with
 * mTXVodPlayer to tell the on-screen page from off-screen ones.
 */
public class VideoF extends LazyLoadFragment implements ITXVodPlayListener, TelephonyUtil.OnTelephoneListener {
    private static final String TAG = "TCVodPlayerActivity";

    private ImageButton       mImgBtnFollowShot;

    /**
     * Feed from the last accepted response. The adapter reads count, URLs and item data from it by
     * position, and likeOrDisLike writes the new praise state back into its entries.
     */
    private List<VideoList.DataX> mTCLiveInfoList;
    private MyPagerAdapter mPagerAdapter;

    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Player of the page settled on screen, as picked by transformPage. It is null until the first
     * page is transformed, and it is the target of pause, resume, mute and end-of-play restart.
     */
    private TXVodPlayer      mTXVodPlayer;
    private VerticalViewPager mVerticalViewPager;

    /**
     * Cover of the current page, set together with mTXVodPlayer and hidden once the current player
     * renders its first I-frame.
     */
    private ImageView        mIvCover;
    private TextView          mTvBack;

    /**
     * Index of the selected page, written in onPageSelected and used by transformPage to find that
     * page's PlayerInfo.
     */
    private int  mCurrentPosition;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Without an argument the index is 100, which matches none of 0, 1 or 2 in lazyLoad, so the
     * feed request goes out with an empty type.
     */
    public VideoF() {
        this.pageIndex=100;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPageRefresh(VideoPlayEvent msg){
        if(msg.getCanPlay()){
            if(CurrentVideoPage.INSTANCE.getThisPageIndex()==this.pageIndex){
                KtKt.log("开始播放");

                if(mTXCloudVideoView!=null){
                    mTXCloudVideoView.onResume();
                }

                if(mTXVodPlayer!=null){
                    mTXVodPlayer.resume();
                }
            }
        }else {
            KtKt.log("停止播放");
            if(mTXCloudVideoView!=null){
                mTXCloudVideoView.onPause();
            }

            if(mTXVodPlayer!=null && mTXVodPlayer.isPlaying()){
                mTXVodPlayer.pause();
            }
        }
    }


    /**
     * Feed selector: 0, 1 and 2 map to the friend, focuson and recommend types in lazyLoad. The
     * same value is written to CurrentVideoPage whenever this fragment claims playback.
     */
    private int pageIndex;
    public VideoF(int pageIndex) {
        this.pageIndex=pageIndex;
    }

    @Override
    protected int setContentView() {
        // The isRegistered check keeps repeated calls from registering twice, which EventBus
        // refuses with an exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.home_video;
    }

    @Override
    protected void lazyLoad() {

        String type="";
        // Any pageIndex other than 0, 1 or 2 leaves the type empty.
        if(pageIndex==0) {
            type="friend";
        }else if(pageIndex==1) {
            type="focuson";
        }else if(pageIndex==2) {
            type="recommend";
        }

      KtKt.getVl(1,Integer.MAX_VALUE,"",type).enqueue(new Callback<VideoList.Bean>() {
            @Override
            public void onResponse(Call<VideoList.Bean> call, Response<VideoList.Bean> response) {
                if(response.isSuccessful()){
                    // Code 1001 opens the login page in WebViewPage, and nothing from this
                    // response is shown.
                    if(response.body().getCode()==1001){
                        Intent intent = new Intent(getContext(), WebViewPage.class);
                        intent.putExtra("url", "/pages/user/login/login");
                        intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }else {

                        KtKt.log("返回视频："+response.body().getData().getData());
                        List<VideoList.DataX> list = response.body().getData().getData();

                        // An empty or null list shows the empty-state view and ends any refresh
                        // spinner; the previous list and pager are kept.
                        if(list==null || list.size()==0){
                            findViewById(R.id.emtv).setVisibility(View.VISIBLE);
                            if(mSwipeRefreshLayout!=null){
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }else {
                            findViewById(R.id.emtv).setVisibility(View.GONE);
                            // The pager is rebuilt only on first load (no adapter yet) or while a
                            // pull-to-refresh is running. Any other reload only claims playback
                            // and resumes the current player: after a later reload with the
                            // adapter already built and no refresh running, the old pages stay and
                            // the video continues.
                            if(mPagerAdapter==null || (mSwipeRefreshLayout!=null && mSwipeRefreshLayout.isRefreshing())){
                                KtKt.log("--------视频播放："+pageIndex);
                                mTCLiveInfoList = list;
                                // initViews builds a new adapter over the new list, so a refresh
                                // replaces every page and its player.
                                initViews();
                                // The phone listener is set up after each rebuild so calls mute or
                                // unmute whichever player is current.
                                TelephonyUtil.getInstance().setOnTelephoneListener(VideoF.this);
                                TelephonyUtil.getInstance().initPhoneListener();

                                if(mSwipeRefreshLayout!=null){
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }else {
                                CurrentVideoPage.INSTANCE.setThisPageIndex(pageIndex);

                                if(mTXCloudVideoView!=null){
                                    mTXCloudVideoView.onResume();
                                }

                                if(mTXVodPlayer!=null){
                                    mTXVodPlayer.resume();
                                }
                            }
                        }

                    }
                }
            }
            @Override
            public void onFailure(Call<VideoList.Bean> call, Throwable t) {
                if(mSwipeRefreshLayout!=null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                ToastUtil.toastLongMessage("数据解析失败");
                LogUtils.e("111"+t.toString());
            }
        });
    }

    /**
     * Sends the item id to the follow endpoint inside the generic request map. Code 0 hides the
     * follow button in the given page view, 1001 opens the login dialog, and any other code toasts
     * the server's message.
     */
    private void forkShop(String id,View aaa) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestSystem", "");
        map.put("requestUri", "/videoapi/addFoucson");
        Map<String, Object> rr = new HashMap<>();
        rr.put("id",id);
        // requestData travels as a JSON string nested inside the outer map, not as a nested
        // object.
        map.put("requestData", new Gson().toJson(rr));
        XzRetrofitClient.zsGetRequestClient().sendRequest(KtKt.getHeads(),map).enqueue(new  Callback<BaseRe>(){
            @Override
            public void onResponse(Call<BaseRe> call, Response<BaseRe> response) {
                if(response.isSuccessful()){
                    KtKt.log("返回收藏结果："+response.body());
                    if(response.body().getCode()==0){
                        aaa.findViewById(R.id.addOrDisfork).setVisibility(View.GONE);
                    }else if(response.body().getCode()==1001){
                        KtKt.showLoginDialog((AppCompatActivity) getActivity());
                    }else {
                        ToastUtils.showShort(response.body().getErrorMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseRe> call, Throwable t) {
                ToastUtil.toastLongMessage("网络异常");
            }
        });
    }

    /**
     * Toggles praise on the server, then mirrors the result locally. isLikeed is the state at
     * click time, with 0 meaning not liked. On code 0 the method swaps the icon, stores the new
     * ispraise in the list entry and adjusts the counter text, where the placeholder label stands
     * for zero.
     */
    private void likeOrDisLike(String id,View view,int isLikeed,int position,TextView txx) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestSystem", "");
        map.put("requestUri", "/videoapi/doVideoPraise");
        Map<String, Object> rr = new HashMap<>();
        rr.put("id",id);
        map.put("requestData", new Gson().toJson(rr));
        XzRetrofitClient.zsGetRequestClient().sendRequest(KtKt.getHeads(),map).enqueue(new  Callback<BaseRe>(){
            @Override
            public void onResponse(Call<BaseRe> call, Response<BaseRe> response) {
                if(response.isSuccessful()){
                    KtKt.log("返回收藏结果："+response.body());
                    if(response.body().getCode()==0){

                        if(isLikeed==0){
                            ((ImageView)(view.findViewById(R.id.ivLikeOrDisLike))).setImageResource(R.mipmap.video_likeed);
                            // The adapter's click handler reads this same entry at click time, so
                            // the next tap sends the opposite state.
                            mTCLiveInfoList.get(position).setIspraise(1);
                            // Liking from the placeholder label shows "1"; otherwise the number
                            // goes up by one, so "7" becomes "8".
                            if(txx.getText().equals("喜欢")) {
                                txx.setText("1");
                            }else {
                                txx.setText(String.valueOf(Integer.valueOf(txx.getText().toString())+1));
                            }
                        }else {
                            ((ImageView)(view.findViewById(R.id.ivLikeOrDisLike))).setImageResource(R.mipmap.video_like_dis);
                            mTCLiveInfoList.get(position).setIspraise(0);
                            // Unliking "1" gives 0, which restores the placeholder label; "8"
                            // becomes "7".
                            int num = (Integer.valueOf(txx.getText().toString()))-1;
                            if(num==0){
                                txx.setText("喜欢");
                            }else {
                                txx.setText(String.valueOf(num));
                            }
                        }
                    }else if(response.body().getCode()==1001){
                        KtKt.showLoginDialog((AppCompatActivity) getActivity());
                    }else {
                        ToastUtils.showShort(response.body().getErrorMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseRe> call, Throwable t) {
                ToastUtil.toastLongMessage("网络异常");
            }
        });
    }

    @Override
    protected void stopLoad() {
        if(mTXCloudVideoView!=null){
            mTXCloudVideoView.onPause();
        }
        if(mTXVodPlayer!=null)
            mTXVodPlayer.pause();
    }

    /**
     * Looks up the layout's views and attaches a fresh adapter. The mTXCloudVideoView taken here
     * is replaced by each page's own view in transformPage.
     */
    private void initViews() {

        mTXCloudVideoView = ((TXCloudVideoView) findViewById(R.id.player_cloud_view));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mVerticalViewPager = ((VerticalViewPager) findViewById(R.id.vertical_view_pager));
        // Keeps up to three pages on each side alive, so up to seven pages, each with its own
        // player, can exist at once.
        mVerticalViewPager.setOffscreenPageLimit(3);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TXLog.d(TAG, "mVerticalViewPager, onPageScrolled position = " + position);
            }

            @Override
            public void onPageSelected(int position) {
                TXLog.d(TAG, "mVerticalViewPager, onPageSelected position = " + position);
                mCurrentPosition = position;
                TXLog.d(TAG, "滑动后，让之前的播放器暂停，mTXVodPlayer = " + mTXVodPlayer);
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                }

                if(position==0){
                    mSwipeRefreshLayout.setEnabled(true);
                }else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        // The spinner is showing when this runs, so lazyLoad's response takes the rebuild branch.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lazyLoad();
            }
        });
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                TXLog.d(TAG, "mVerticalViewPager, transformPage pisition = " + position + " mCurrentPosition" + mCurrentPosition);
                if (position != 0) {
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) page;
                mIvCover = ((ImageView) viewGroup.findViewById(R.id.bg_img));

                mTXCloudVideoView = viewGroup.findViewById(R.id.player_cloud_view);
                // If no record exists for the position, mTXVodPlayer keeps the previous player.
                PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                if (playerInfo != null) {
                    playerInfo.vodPlayer.resume();
                    mTXVodPlayer = playerInfo.vodPlayer;
                }
            }
        });
        mPagerAdapter = new VideoF.MyPagerAdapter();
        mVerticalViewPager.setAdapter(mPagerAdapter);
    }


    /**
     * onPlayEvent calls this when any player reports the end of playback; it resumes only the
     * current player.
     */
    private void restartPlay() {
        if (null != mTXVodPlayer) {
            mTXVodPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mTXCloudVideoView) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }

        KtKt.videoDetailId = null;

        if (null != mPagerAdapter) {
            mPagerAdapter.onDestroy();
            // Runs only when an adapter exists; mTXVodPlayer is one of the adapter's players
            // already stopped just above.
            stopPlay(true);
            mTXVodPlayer = null;
        }
        //电话监听取消
        TelephonyUtil.getInstance().uninitPhoneListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * clearLastState is passed straight to the player's stopPlay.
     */
    protected void stopPlay(boolean clearLastState) {
        if (null != mTXVodPlayer) {
            mTXVodPlayer.stopPlay(clearLastState);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Landscape videos are fitted and others fill the screen: 1280×720 reports width > height
        // and gets adjust-resolution, while 720×1280 and square videos get full-fill.
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            int width = param.getInt(TXLiveConstants.EVT_PARAM1);
            int height = param.getInt(TXLiveConstants.EVT_PARAM2);
            if (width > height) {
                player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            } else {
                player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            restartPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                mIvCover.setVisibility(View.GONE);

                LogReport.getInstance().reportVodPlaySucc(event);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                mTXVodPlayer.resume();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null && playerInfo.isBegin) {
                mIvCover.setVisibility(View.GONE);
                TXCLog.i(TAG, "onPlayEvent, event begin, cover remove");
            }
        } else if (event < 0) {
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                LogReport.getInstance().reportVodPlayFail(event);
            }
            ToastUtil.toastShortMessage("event:" + event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    @Override
    public void onRinging() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(true);
        }
    }

    @Override
    public void onOffhook() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(true);
        }
    }

    @Override
    public void onIdle() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(false);
        }
    }

    /**
     * Builds one page view and one player per position and keeps their records in playerInfoList.
     * The two findPlayerInfo lookups connect pager positions and player callbacks to the same
     * record.
     */
    class MyPagerAdapter extends PagerAdapter {

        public Context context;

        /**
         * Records of the players for pages currently instantiated, added in instantiatePlayerInfo
         * and removed in destroyPlayerInfo or onDestroy.
         */
        ArrayList<PlayerInfo> playerInfoList = new ArrayList<>();

        /**
         * Creates a portrait, full-fill player with the fragment as its listener. The player gets
         * a disk cache under txcache in the app's external files directory, limited to five items,
         * and autoplay off. No cache folder is set when getExternalFilesDir returns null.
         */
        protected PlayerInfo instantiatePlayerInfo(int position) {
            TXCLog.d(TAG, "instantiatePlayerInfo " + position);
            PlayerInfo playerInfo = new PlayerInfo();

            //创建 player
            TXVodPlayer mVodPlayer = new TXVodPlayer(getActivity());
            mVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            mVodPlayer.setVodListener(VideoF.this);
            TXVodPlayConfig mPlayConfig;
            mPlayConfig = new TXVodPlayConfig();

            File sdcardDir = getActivity().getExternalFilesDir(null);
            if (sdcardDir != null) {
                //设置播放器缓存文件夹，保存到应用外部存储目录的 txcache 下
                mPlayConfig.setCacheFolderPath(sdcardDir.getAbsolutePath() + "/txcache");
            }

            //设置缓存个数，避免缓存太多视频，占用太多的存储空间，设置为5个
            mPlayConfig.setMaxCacheItems(5);
            mVodPlayer.setConfig(mPlayConfig);
            // With autoplay off, startPlay in instantiateItem loads the video without playing it;
            // playback begins with a resume from transformPage, the prepared event or a tap.
            mVodPlayer.setAutoPlay(false);

            playerInfo.playURL = mTCLiveInfoList.get(position).getVideo();
            playerInfo.vodPlayer = mVodPlayer;
            playerInfo.pos = position;
            playerInfoList.add(playerInfo);
            return playerInfo;
        }

        protected void destroyPlayerInfo(int position) {
            // Repeats the lookup until no record for the position remains, so every record with
            // that position is stopped and removed, including duplicates.
            while (true) {
                PlayerInfo playerInfo = findPlayerInfo(position);
                if (null == playerInfo) {
                    return;
                }
                playerInfo.vodPlayer.stopPlay(true);
                playerInfoList.remove(playerInfo);
                TXCLog.d(TAG, "destroyPlayerInfo " + position);
            }
        }

        public PlayerInfo findPlayerInfo(int pos) {
            // Linear scan that returns the first record with this position, or null.
            for (int i = 0; i < playerInfoList.size(); i++) {
               PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.pos == pos) {
                    return playerInfo;
                }
            }
            return null;
        }

        public PlayerInfo findPlayerInfo(TXVodPlayer player) {
            // Matches by player identity, which is how onPlayEvent finds the page that sent an
            // event.
            for (int i = 0; i < playerInfoList.size(); i++) {
                PlayerInfo playerInfo = playerInfoList.get(i);
                if (playerInfo.vodPlayer == player) {
                    return playerInfo;
                }
            }
            return null;
        }

        public void onDestroy() {
            // Stops every player and empties the list; page views are left to the pager.
            for (int i = 0; i < playerInfoList.size(); i++) {
                playerInfoList.get(i).vodPlayer.stopPlay(true);
            }
            playerInfoList.clear();
        }

        @Override
        public int getCount() {
            // Reads the feed size; lazyLoad stores the list before it calls initViews, so the list
            // exists whenever the adapter does.
            return mTCLiveInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TXCLog.i(TAG, "MyPagerAdapter instantiateItem, position = " + position);
            final VideoList.DataX liveInfo = mTCLiveInfoList.get(position);

            final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_player_content, null);
            itemView.setId(position);
            ImageView imgCover = (ImageView) itemView.findViewById(R.id.bg_img);


            KtKt.log("封面URL："+liveInfo.getPic());
            KtKt.loadImage(imgCover,liveInfo.getPic());

            CircleImageView aaaaa = itemView.findViewById(R.id.aaaaa);

            // Goods data may be null; the catch keeps a missing goods image from stopping the rest
            // of the page setup.
            try{
                KtKt.loadImage(aaaaa,liveInfo.getGoodsdata().getPic());
            }catch (Exception e){e.printStackTrace(); }

            CircleImageView ivUserLogo = itemView.findViewById(R.id.ivUserLogo);
            ivUserLogo.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), WebViewPage.class);
                intent.putExtra("url", "/pages/shop/index/index?id=" + liveInfo.getShopid());
                intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
            TextView tvLikedNumber = itemView.findViewById(R.id.tvLikedNumber);
            TextView tv_shop2 =  itemView.findViewById(R.id.tv_shop2);
            // A zero count shows a word label instead of 0, which is the text likeOrDisLike tests
            // for before parsing a number.
            tvLikedNumber.setText(liveInfo.getPraisenum() == 0 ? "喜欢" : String.valueOf(liveInfo.getPraisenum()));

            TextView tvCommNumber = itemView.findViewById(R.id.tvCommNumber);
            tvCommNumber.setText(liveInfo.getCommentnum() == 0 ? "评论" : String.valueOf(liveInfo.getCommentnum()));

            //addOrDisfork
            itemView.findViewById(R.id.addOrDisfork).setOnClickListener(v->{
                forkShop(liveInfo.get_id(),itemView);
            });

            ImageView ivzhuanfa = itemView.findViewById(R.id.ivzhuanfa);

            TextView tvvvvvv = itemView.findViewById(R.id.tvvvvvv);
            // Relevancytype 1 shows the goods icon and label; any other value shows the other icon
            // and label and links to the solitaire detail page.
            if(liveInfo.getRelevancytype()==1){
                ivzhuanfa.setImageResource(R.mipmap.sppp);
                tvvvvvv.setText("商品详情");
            }else {
                ivzhuanfa.setImageResource(R.mipmap.jlll);
                tvvvvvv.setText("接龙购详情");
            }

            itemView.findViewById(R.id.ll_shop_detail).setOnClickListener(v -> {
                // Without goods data the tap does nothing, since the detail link needs the goods
                // short id.
                if (liveInfo.getGoodsdata() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewPage.class);
                if(liveInfo.getRelevancytype()==1) {
                    intent.putExtra("url", "/pages/shop/goodsDetail/goodsDetail?id=" + liveInfo.getGoodsdata().getShortid());
                }else {
                    intent.putExtra("url", "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=" + liveInfo.getGoodsdata().getShortid());
                }
                intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });

            //ivLikeOrDisLike
            itemView.findViewById(R.id.ivLikeOrDisLike).setOnClickListener(v->{
                // getIspraise is read when tapped, so it reflects any earlier successful toggle.
                likeOrDisLike(liveInfo.get_id(),itemView,liveInfo.getIspraise(),position,tvLikedNumber);
            });

            itemView.findViewById(R.id.ivComm).setOnClickListener(v->{
                // A video without goods data still opens its comments, with the price and sales left blank.
                boolean noGoods = liveInfo.getGoodsdata() == null;
                new CommentDialog(
                        liveInfo.get_id(),liveInfo.getShopdata().getLogo(),liveInfo.getUsername(),noGoods ? "" : String.valueOf(liveInfo.getGoodsdata().getPrice()),
                        noGoods ? "" : String.valueOf(liveInfo.getGoodsdata().getSalecount()),
                        String.valueOf(liveInfo.getCommentnum())
                ).show(getChildFragmentManager(),"");
            });
            itemView.findViewById(R.id.ivShared).setOnClickListener(v->{
                // The share dialog receives the whole feed item.
                new SharedDialog(liveInfo) .show(getChildFragmentManager(),"SharedDialog");
            });

            // A null shop makes getLogo throw, and the page falls back to the bundled face
            // drawable.
            try{
                KtKt.loadImage(ivUserLogo,liveInfo.getShopdata().getLogo());
            }catch (Exception e){
                e.printStackTrace();
                Glide.with(getActivity()).load(R.drawable.face).error(R.drawable.face).into(ivUserLogo);
            }

            TextView tvUserName = (TextView) itemView.findViewById(R.id.player_tv_publisher_name);
            TextView tv_shop = (TextView) itemView.findViewById(R.id.tv_shop);

            itemView.findViewById(R.id.tvzhuanfa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same target as the detail row above; it also does nothing without goods
                    // data.
                    if (liveInfo.getGoodsdata() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebViewPage.class);
                    if(liveInfo.getRelevancytype()==1) {
                        intent.putExtra("url", "/pages/shop/goodsDetail/goodsDetail?id=" + liveInfo.getGoodsdata().getShortid());
                    }else {
                        intent.putExtra("url", "/pages/shop/solitaireGoodsDetail/solitaireGoodsDetail?id=" + liveInfo.getGoodsdata().getShortid());
                    }
                    intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            try{
                // Null goods data throws here, which lands in the catch: the placeholder name is
                // shown and the price request is never sent.
                tv_shop.setText(liveInfo.getGoodsdata().getName());

                // The code in this response decides the price text; the body is null-checked
                // before use.
                KtKt.likeComm("1").enqueue(new Callback<BaseRe>() {
                    @Override
                    public void onResponse(Call<BaseRe> call, Response<BaseRe> response) {
                        if(response.body()==null){
                            return;
                        }

                        // Code 1001 shows the sale price with the supply price (supplystatus 1) or
                        // the lowest price (otherwise) replaced by a login note.
                        if(response.body().getCode()==1001){
                            if(liveInfo.getGoodsdata().getSupplystatus()==1){
                                tv_shop2.setText("售价："+
                                        liveInfo.getGoodsdata().getPrice()+" 供货价："+"登陆后可见");
                            }else {
                                tv_shop2.setText("售价："+
                                        liveInfo.getGoodsdata().getPrice()+" 最低价："+"登陆后可见");
                            }
                        }else {
                            // Any other code builds the text from relevancytype and supplystatus.
                            // Type 1 with supplystatus 1 shows price and supply price, and type 1
                            // otherwise shows old and current price. Type 2 shows price with the
                            // old price as the lowest price, and any other type sets empty text.
                            String aaa = "";
                            if(liveInfo.getRelevancytype()==1){
                                if(liveInfo.getGoodsdata().getSupplystatus()==1){
                                    aaa = "售价："+liveInfo.getGoodsdata().getPrice()+" 供货价："+
                                            (response.body().getCode()==1001?"登陆后可见":Float.valueOf(liveInfo.getGoodsdata().getSupplyPrice()))+"";
                                }else {
                                    aaa = "原价："+liveInfo.getGoodsdata().getOldPrice()+" 现价："+
                                            (response.body().getCode()==1001?"登陆后可见":Float.valueOf(liveInfo.getGoodsdata().getPrice()))+"";
                                }
                            }else if(liveInfo.getRelevancytype()==2){
                                aaa = "售价："+liveInfo.getGoodsdata().getPrice()+" 最低价："+
                                        (response.body().getCode()==1001?"登陆后可见":Float.valueOf(liveInfo.getGoodsdata().getOldPrice()))+"";
                            }
                            tv_shop2.setText(aaa);
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseRe> call, Throwable t) {

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
                tv_shop.setText("空");
            }

            tvUserName.setText("@" + liveInfo.getUsername());
            TextView tvReviewStatus = (TextView) itemView.findViewById(R.id.tx_video_review_status);

            TextView tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            //是否点过赞
            ImageView ivLikeOrDisLike = itemView.findViewById(R.id.ivLikeOrDisLike);
            ImageView addOrDisfork = itemView.findViewById(R.id.addOrDisfork);
            // Isfocus 1 hides the follow button, and ispraise 1 shows the liked icon; the other
            // values show the add and not-liked icons.
            if(liveInfo.getIsfocus()==1){
                addOrDisfork.setVisibility(View.GONE);
            }else {
                addOrDisfork.setImageResource(R.mipmap.video_add);
            }
            if(liveInfo.getIspraise()==1){
                ivLikeOrDisLike.setImageResource(R.mipmap.video_likeed);
            }else {
                ivLikeOrDisLike.setImageResource(R.mipmap.video_like_dis);
            }

            tvReviewStatus.setVisibility(View.GONE);
            tvContent.setText(liveInfo.getTitle());
            TXCloudVideoView txCloudVideoView = (TXCloudVideoView) itemView.findViewById(R.id.player_cloud_view);


            txCloudVideoView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                    }
                                                });


            // The player is created after the views are set up and renders into this page's video
            // view.
            PlayerInfo playerInfo = instantiatePlayerInfo(position);
            playerInfo.playerView = txCloudVideoView;
            playerInfo.vodPlayer.setPlayerView(playerInfo.playerView);

            // A tap pauses a playing video; otherwise it claims playback for this fragment's
            // pageIndex and resumes, so later play messages go to this fragment.
            playerInfo.playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(playerInfo.vodPlayer.isPlaying()){
                        playerInfo.vodPlayer.pause();
                    }else {
                        CurrentVideoPage.INSTANCE.setThisPageIndex(pageIndex);
                        playerInfo.vodPlayer.resume();
                    }
                }
            });

            // Only when the fragment is visible: it claims playback and loads the URL. Pages built
            // while hidden get a player but no startPlay call here.
            if(getUserVisibleHint()){
                Log.d("视频播放","开始播放("+position+"),"+getUserVisibleHint()+playerInfo.playURL);
                CurrentVideoPage.INSTANCE.setThisPageIndex(pageIndex);
                playerInfo.vodPlayer.startPlay(playerInfo.playURL);
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            TXCLog.i(TAG, "MyPagerAdapter destroyItem, position = " + position);
            destroyPlayerInfo(position);
            container.removeView((View) o);
        }
    }
}
