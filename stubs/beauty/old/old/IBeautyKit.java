/* Stand-in for the BeautySettingKit panel's proxy (beauty.old.old): what BeautyPanel drives; the app's LiveRoomBeautyKit implements it. Levels are 0..9. */
package beauty.old.old;

public interface IBeautyKit {
    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);

    void setRuddyLevel(float level);
}
