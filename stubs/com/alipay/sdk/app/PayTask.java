/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing service that answers
 * unpaid. No Alipay app or cashier is here, so every order ends with resultStatus 4000 (payment
 * failed), in the "resultStatus={…};memo={…};result={…}" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String STATUS = "4000";
    private static final String MEMO = "支付宝不可用";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS + "};memo={" + MEMO + "};result={}";
    }
}
