/* Stand-in for the Tencent IM SDK (client): TIMValueCallBack of the old API (main thread). */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
