/* Stand-in for the Tencent IM SDK (client): TIMConversationType of the old API. */
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
