/* Stand-in for LiteAV's TXBeautyManager (com.tencent.liteav.beauty): the stand-in camera applies no beauty filter. */
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(float level) {
    }

    public void setWhitenessLevel(float level) {
    }

    public void setRuddyLevel(float level) {
    }

    public void setFaceSlimLevel(float level) {
    }

    public void setEyeScaleLevel(float level) {
    }
}
