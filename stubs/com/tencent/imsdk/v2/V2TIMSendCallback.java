/* Stand-in for the Tencent IM SDK (client): V2TIMSendCallback (onProgress(100) comes before onSuccess). */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
