/* Stand-in for LiteAV's TXLivePlayConfig (com.tencent.rtmp): the app sets nothing on it. */
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
