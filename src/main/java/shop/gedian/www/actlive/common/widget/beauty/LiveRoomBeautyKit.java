/*
 * Adapts the IBeautyKit calls by passing each level unchanged to the beauty manager the live room
 * returns. No range check or conversion happens here, so the accepted ranges are that manager's.
 */
package shop.gedian.www.actlive.common.widget.beauty;

import beauty.old.old.IBeautyKit;

import shop.gedian.www.actlive.MLVBLiveRoom;

/**
 * Lets the beauty panel drive the live room's camera filter.
 */
public class LiveRoomBeautyKit implements IBeautyKit {
    private final MLVBLiveRoom liveRoom;

    public LiveRoomBeautyKit(MLVBLiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void setBeautyLevel(float level) {
        liveRoom.getBeautyManager().setBeautyLevel(level);
    }

    @Override
    public void setWhitenessLevel(float level) {
        liveRoom.getBeautyManager().setWhitenessLevel(level);
    }

    @Override
    public void setRuddyLevel(float level) {
        liveRoom.getBeautyManager().setRuddyLevel(level);
    }
}
