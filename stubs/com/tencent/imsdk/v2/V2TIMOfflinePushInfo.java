/* Stand-in for the Tencent IM SDK (client): V2TIMOfflinePushInfo; offline push is not delivered. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
