package shop.gedian.www;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import shop.gedian.www.data.XzConfig;

/**
 * Receives the WeChat pay result ("ACTION_PAY_CALLBACK", int extra "errCode": 0 = paid) and
 * answers the web page that started the payment, in the same form as the Alipay answer.
 */
public class LocalBroadcast extends BroadcastReceiver {

    public static final String ACTION = "ACTION_PAY_CALLBACK";
    public static final String EXTRA_ERR_CODE = "errCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) return;
        boolean paid = intent.getIntExtra(EXTRA_ERR_CODE, -1) == 0;
        XzConfig.myJsCallBack("{\"data\":{\"payresult\":\"" + (paid ? "success" : "fail") + "\"},\"success\":" + paid
                + ", \"errorMassage\":\"\"}");
    }
}
