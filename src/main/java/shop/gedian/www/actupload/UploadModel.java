/*
 * Turns the launching intent's extras into a list of UploadBeen items, one per selected media
 * path, and hands bundle values to the presenter. uploadFileToXZ sends one request per uploadMap
 * entry on an IO thread. Server file details are written into each entry and collected in
 * resultList. Only when every entry succeeds is resultList's JSON passed to XzConfig.myJsCallBack
 * and true emitted; failed or unparsable responses emit false. Results reach the observer on the
 * Android main thread, with onComplete after the loop when nothing throws.
 */
package shop.gedian.www.actupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import shop.gedian.www.api.XzRetrofitClient;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.XzAccessToken;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.SharedPreferencesUtil;
import shop.gedian.www.utils.ToastUtils;

public class UploadModel implements UploadContract.Model {

    private UploadPresenter xzPresenter;
    private Context xzAppContext;
    public List resultList;
    private Bundle bundle;
    private List<UploadBeen> uploadBeenList;

    /**
     * The intent must carry extras. getExtras() returns null when there are none, and
     * parsingIntentData then fails on its first bundle read.
     */
    UploadModel(UploadPresenter xzPresenter, Intent intent) {
        this.xzPresenter = xzPresenter;
        this.xzAppContext = CommonUtils.getContext();

        this.bundle = intent.getExtras();

        // 解析Intent
        parsingIntentData();
    }

    // 获取第一个页面的intent
    @Override
    public void parsingIntentData() {
        String mediaType = bundle.getString("mediaType");
        // Defaults to false when "iscompress" is absent; count is kept as a string.
        boolean isCompress = bundle.getBoolean("iscompress", false);
        String count = bundle.getString("count");

        // The array under Constant.XZ_BUNDLE_IMAGE must be present, or the loop throws a
        // NullPointerException.
        String[] selectMedias = bundle.getStringArray(Constant.XZ_BUNDLE_IMAGE);
        uploadBeenList = new ArrayList<>();
        for (String media : selectMedias) {
            // "/a/photo.jpg" yields "photo". A name with no '.' is taken whole.
            int dotIndex = media.lastIndexOf(".");
            // A dot before the last slash is ignored. For "/a.b/file", the dot is at 2 and the
            // slash at 4; since 2 > 4 is false, the end is the full length and the name is "file".
            String name = media.substring(media.lastIndexOf("/") + 1, dotIndex > media.lastIndexOf("/") ? dotIndex : media.length());
            UploadBeen uploadBeen = new UploadBeen(name, media, isCompress, 0, mediaType, count);
            uploadBeenList.add(uploadBeen);
        }
    }

    // 获取当前用户的信息，便于后台获取该上传文件所对应的用户信息
    @Override
    public String backUserId() {
        return bundle.getString("userId");
    }

    // 需要处理的图片集合
    @Override
    public List<UploadBeen> backUploadBeenList() {
        return uploadBeenList;
    }

    @Override
    public Bundle backUploadBeenBundle() {
        return bundle;
    }

    // 判断是否是拍照成功后，点进来的编辑页，如果是，则返回true
    @Override
    public Boolean backIsCropActivity() {
        // getBoolean returns false when the key is absent, and the result is autoboxed to Boolean.
        return bundle.getBoolean("IsCropActivity");
    }

    // 记录该页面的所有内容，用于想七牛云，小象服务请求的入参
    @Override
    public void uploadFileToXZ(Observer<Boolean> observer, final Map<String, Map> uploadMap) {
        // resultList is replaced on each call, so it holds only the entries from the latest
        // upload.
        resultList = new ArrayList();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Counts successful entries. Reaching uploadMap.size() means every entry
                // succeeded; for example, 3 entries need 3 successes before true is emitted.
                int duplicate = 0;

                for (String keyStr1 : uploadMap.keySet()) {
                    // map2 is the same Map object that is stored in uploadMap, so the server
                    // values written into it below also appear in the caller's map.
                    Map map2 = uploadMap.get(keyStr1);
                    JSONObject mJsonObject = new JSONObject();
                    try {
                        mJsonObject.put("type", bundle.getString("type"));
                        mJsonObject.put("size", map2.get("size"));
                        mJsonObject.put("key", map2.get("file"));
                        mJsonObject.put("name", "" + map2.get("name"));
                        mJsonObject.put("watermark", bundle.getString("watermark"));
                        mJsonObject.put("appId", bundle.getString("appId"));
                        mJsonObject.put("folderId", "");
                        // A stored login uid takes priority over the bundle's userId. The same
                        // choice is made again for the form parameters below.
                        if (SharedPreferencesUtil.getString(xzAppContext, Constant.LOGIN_WEBSITE_UID) == null) {
                            mJsonObject.put("userid", bundle.getString("userId"));
                        } else {
                            mJsonObject.put("userid", SharedPreferencesUtil.getString(xzAppContext, Constant.LOGIN_WEBSITE_UID));
                        }

                        Map<String, String> mParams = new HashMap<>();

                        if (SharedPreferencesUtil.getString(xzAppContext, Constant.LOGIN_WEBSITE_UID) == null) {
                            mParams.put("userid", backUserId());
                        } else {
                            mParams.put("userid", SharedPreferencesUtil.getString(xzAppContext, Constant.LOGIN_WEBSITE_UID));
                        }
                        mParams.put("userToken", "");
                        mParams.put("data", mJsonObject.toString());

                        // When zsTokenIsExpire() returns false, a new token is requested before
                        // the header reads it.
                        if (!XzAccessToken.getInstance().zsTokenIsExpire()) {
                            XzAccessToken.getInstance().zsRequestAccessToken();
                        }

                        Map<String, String> mHeaderMap = new HashMap<>();
                        mHeaderMap.put("AUTHORIZATION", XzAccessToken.getInstance().zsReturnAccessToken());
                        mHeaderMap.put("from", Constant.deviceType);

                        LogUtils.e("mParams: " + mParams.toString());
                        // execute() runs synchronously on this IO thread. An IOException it throws
                        // is not caught by the JSONException handler, so it leaves subscribe and
                        // reaches the observer's onError.
                        Response<ResponseBody> response = XzRetrofitClient.zsGetRequestClient()
                                .generalRequestUrl("https://" + XzConfig.HOST + "/upload/index", mHeaderMap, mParams).execute();

                        // A non-2xx response emits false for this entry, so the count never
                        // reaches the size and true is never sent.
                        if (response.isSuccessful()) {
                            String responseData = response.body().string();
                            LogUtils.e("response: " + response);
                            try {
                                JSONObject jsonResponse = new JSONObject(responseData);
                                String code = jsonResponse.getString("code"); // 0 代表成功
                                if (code.equals("0")) {
                                    // The server's fileId, src, file and thumb overwrite the
                                    // entry's values before the entry is added to resultList.
                                    map2.put("fileId", jsonResponse.getJSONObject("data").getString("fileId"));
                                    map2.put("src", jsonResponse.getJSONObject("data").getString("src"));
                                    map2.put("file", jsonResponse.getJSONObject("data").getString("file"));
                                    map2.put("thumb", jsonResponse.getJSONObject("data").getString("thumb"));
                                    resultList.add(map2);

                                    duplicate ++;
                                    if (duplicate == uploadMap.size()) {
                                        LogUtils.e("new Gson().toJson(resultList)):  " + (new Gson()).toJson(resultList));
                                        // The JSON array of all updated entries goes to the JS
                                        // callback before true is emitted.
                                        XzConfig.myJsCallBack((new Gson()).toJson(resultList));

                                        e.onNext(true);
                                    }
                                } else {
                                    e.onNext(false);
                                    // After false is emitted, the server's errorMessage is shown
                                    // as a toast.
                                    ToastUtils.showShort(xzAppContext, "" + jsonResponse.getString("errorMessage"));
                                }
                            } catch (Exception ee) {
                                // A response that cannot be parsed is logged, and false is
                                // emitted for that entry.
                                ee.printStackTrace();
                                e.onNext(false);
                            }
                        } else {
                            e.onNext(false);
                        }
                    } catch (JSONException ee) {
                        // A JSONException while building the body skips this entry without
                        // emitting anything, so duplicate cannot reach the size.
                        ee.printStackTrace();
                    }
                }
                // Runs once every entry has been tried, whether or not true was emitted.
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())    //订阅于非UI线程
                .observeOn(AndroidSchedulers.mainThread())   //  事件消费在UI线程
                .subscribe(observer);
    }
}
