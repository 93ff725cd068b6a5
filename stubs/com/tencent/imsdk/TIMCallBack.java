/* Stand-in for the Tencent IM SDK (client): TIMCallBack of the old API (main thread). */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
