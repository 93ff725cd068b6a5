/*
 * Declares the Retrofit calls of the app; Retrofit generates the implementation from the
 * annotations. Most methods post to the same relative path, ajax/getResult, and differ only in the
 * class Gson fills from the reply. The envelope in the body selects the backend operation, so a
 * caller must pick the method whose return type fits that operation's reply. Relative paths
 * resolve against the client's base URL, which ends in a slash. The @Url methods instead take an
 * absolute URL that replaces that base. Each method returns an unstarted Call that runs only when
 * executed or enqueued.
 */
package shop.gedian.www.api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import shop.gedian.www.data.modelBean.StoreModelBean;
import shop.gedian.www.zww.*;

/**
 * The backend's HTTP API. The gateway methods post the envelope {requestSystem, requestUri,
 * requestData (a JSON string)} as JSON with the login headers (zww getHeads()) to
 * {commentHttp}/ajax/getResult; the URL-style methods take the full URL.
 */
public interface XzRequestClient {

    /**
     * Header entries are sent as given, and the Gson converter turns the body map into JSON. A
     * null body, or a null value in the header map, keeps Retrofit from building the request.
     */
    @POST("ajax/getResult")
    Call<BaseRe> sendRequest(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Live.Bean> sendRequest3(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /**
     * sendRequest, sendRequest5 and sendRequest6 share path and body shape and differ only in the
     * reply class. Gson skips reply fields the class lacks and leaves class fields the reply lacks
     * at null or zero. A value whose JSON type clashes with its field fails the call.
     */
    @POST("ajax/getResult")
    Call<BaseRe5> sendRequest5(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<BaseRe6> sendRequest6(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<shop.gedian.www.CommResultBaseBean> sendComm(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Comm.CommBean> getCommList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<HomeTip> getHomeTip(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /** The project guide flag (isagent) of the logged-in user; the body carries no requestUri. */
    @POST("ajax/projectGuide")
    Call<ProjectGuide> ckProject(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<AlwasBean> getCommonlyTips(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<MyVBean> getMyVideoList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<JLGGG.JLGG> jlg(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<YSJSP.A> hqjlglb(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<SucaiB.Bean> getMaterialList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<GDJC> getJC(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<ShopMannageBean> getManagerShop(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<DP.Bean> getDpList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<DataSHop> getshoplist(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<VideoForward> zhuanfa(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<UserProfile.Bean> info(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<FriendList.FriendBean> getFriends(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<DPXX.Bean> dpxx(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<UpBean> checkUpdate(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<VideoList.Bean> getHomeVideoList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<AplyGroup.Data> getGroupAply(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<GroupApply.Bean> getGroupApply(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Gr.Bean> getGroupme(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<LiveSharedPic> getLivePic(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<BaseRe2> getaty(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<CODE.A> getGDM(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<YHLB.Bean> getHYLBList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<QNToken> getQNToken(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Group.Bean> createGroup(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Group2.Bean> getGroupList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<GFQData> genServ(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Friend.Apply> getFriendsAply(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<AddFriendBean> addFriend(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<SearchUserList> searchUserList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<IMUserDetail.Bean> IMUserDetail(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<IMUser.User> getIMUserInfo(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<GroupData.Bean> getGroupInfo(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<ZT_JD.Bean> getZT_JDList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<ShopDetail.Bean> getShopDetails(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<AtcDetail.Bean> getAtcDetails(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<MyXH.XHBean> getMyXh(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<Act.Data> getAtcList(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<FL.FLBean> getMyFL(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<AtcData.title> getAtcTitles(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<JLG.A> getAlredyShops(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<HotTag.Bean> getHotSay(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /**
     * This is the only gateway call whose body map is typed String to String, so every envelope
     * value, requestData included, must already be text.
     */
    @POST("ajax/getResult")
    Call<Sign.A> getVideoSignStr(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /**
     * doLike and myLikeNumber parse into the same LikeBean class; only the requestUri in the body
     * tells the two operations apart.
     */
    @POST("ajax/getResult")
    Call<shop.gedian.www.LikeBean> doLike(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<shop.gedian.www.LikeBean> myLikeNumber(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /**
     * The four home-data calls each parse into their own fully qualified reply class from
     * shop.gedian.www rather than the wildcard-imported zww types.
     */
    @POST("ajax/getResult")
    Call<shop.gedian.www.HomeTopBaseData> getHomeData(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<shop.gedian.www.HomeTopData2BaseBean> getHomeData2(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<shop.gedian.www.BottomBaseDataBean> getHomeData3(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST("ajax/getResult")
    Call<shop.gedian.www.MyLikeBaseBean> getHomeData4(@HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /**
     * Sends a GET to an absolute URL. Retrofit appends each params entry as an encoded query
     * parameter. The raw ResponseBody comes back unparsed, and the caller must read and close it.
     */
    @GET
    Call<ResponseBody> getHtmlData(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * Form post to an absolute URL: each params entry becomes a URL-encoded name=value field. A
     * null value in the map makes Retrofit reject the request, and the raw body must be closed by
     * the caller.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> generalRequestUrl(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Unlike the form variant, this sends the body map as JSON. It accepts header values of any
     * type, which Retrofit writes as text through their toString().
     */
    @POST
    Call<ResponseBody> generalRequestUrlRequest(@Url String url, @HeaderMap Map<String, Object> headers, @Body Map<String, Object> body);

    /**
     * Makes the same form post as generalRequestUrl, but Gson parses the reply straight into
     * StoreModelBean instead of returning the raw body.
     */
    @FormUrlEncoded
    @POST
    Call<StoreModelBean> getStoreModelBeanData(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
