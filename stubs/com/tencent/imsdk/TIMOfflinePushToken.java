/* Stand-in for the Tencent IM SDK (client): TIMOfflinePushToken (business id + vendor token); plain. */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    public TIMOfflinePushToken(long businessId, String token) {
    }
}
