/* Stand-in for the Tencent IM SDK (client): V2TIMSDKConfig; nothing to configure. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
