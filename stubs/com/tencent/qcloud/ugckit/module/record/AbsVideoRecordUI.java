/* Stand-in for UGCKit's AbsVideoRecordUI (com.tencent.qcloud.ugckit.module.record): the abstract record view that app views extend. */
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.qcloud.ugckit.module.record.interfaces.IVideoRecordKit;

public abstract class AbsVideoRecordUI extends RelativeLayout {
    public AbsVideoRecordUI(Context context) {
        super(context);
    }

    public AbsVideoRecordUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVideoRecordUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void screenOrientationChange();

    public abstract void setConfig(UGCKitRecordConfig config);

    public abstract void start();

    public abstract void backPressed();

    public abstract void setOnRecordListener(IVideoRecordKit.OnRecordListener listener);

    public abstract void setOnMusicChooseListener(IVideoRecordKit.OnMusicChooseListener listener);

    public abstract void setEditVideoFlag(boolean flag);

    public abstract void setRecordMusicInfo(MusicInfo musicInfo);

    public abstract void stop();

    public abstract void release();
}
