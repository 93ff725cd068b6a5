/* Stand-in for UGCKit's TelephonyUtil (com.tencent.qcloud.ugckit.utils): listens to the phone's call state through TelephonyManager and reports ringing, off-hook and idle. */
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.qcloud.ugckit.UGCKitImpl;

public class TelephonyUtil {
    public interface OnTelephoneListener {
        void onRinging();

        void onOffhook();

        void onIdle();
    }

    private static final TelephonyUtil INSTANCE = new TelephonyUtil();
    private OnTelephoneListener listener;
    private PhoneStateListener phoneListener;

    public static TelephonyUtil getInstance() {
        return INSTANCE;
    }

    public void setOnTelephoneListener(OnTelephoneListener listener) {
        this.listener = listener;
    }

    public void initPhoneListener() {
        TelephonyManager tm = manager();
        if (tm == null || phoneListener != null) return;
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                if (listener == null) return;
                if (state == TelephonyManager.CALL_STATE_RINGING) listener.onRinging();
                else if (state == TelephonyManager.CALL_STATE_OFFHOOK) listener.onOffhook();
                else listener.onIdle();
            }
        };
        try {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            phoneListener = null;
        }
    }

    public void uninitPhoneListener() {
        TelephonyManager tm = manager();
        if (tm != null && phoneListener != null) tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = null;
    }

    private static TelephonyManager manager() {
        Context context = UGCKitImpl.getAppContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
