/* Stand-in for LiteAV's TXVodPlayConfig (com.tencent.rtmp): cache settings; the stand-in player caches nothing. */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int count) {
    }
}
