package shop.gedian.www.utils.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Sends a WeChat pay request (the order's partnerid, prepayid, noncestr, package, timestamp and
 * sign) to the WeChat app, where one that supports paying is installed.
 */
public class WXPayUtil {

    /** The app's WeChat id, as the mini-program launch uses it. */
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /** The first WeChat version that pays (Build.PAY_SUPPORTED_SDK_INT). */
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private final IWXAPI api;

    public WXPayUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    public boolean getIsSurpport() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
    }

    public void sendPayReq(Map<String, String> order) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = order.get("partnerid");
        req.prepayId = order.get("prepayid");
        req.nonceStr = order.get("noncestr");
        req.packageValue = order.get("package");
        req.timeStamp = order.get("timestamp");
        req.sign = order.get("sign");
        api.sendReq(req);
    }
}
