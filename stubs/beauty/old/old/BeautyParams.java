/* Stand-in for the BeautySettingKit's BeautyParams (beauty.old.old): the default beauty settings (style, then levels 0..9). */
package beauty.old.old;

public class BeautyParams {
    public int mBeautyStyle = 0;
    public int mBeautyLevel = 4;
    public int mWhiteLevel = 2;
    public int mRuddyLevel = 1;
    public int mFaceSlimLevel = 0;
    public int mBigEyeLevel = 0;
}
