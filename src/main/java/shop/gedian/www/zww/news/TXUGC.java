/*
 * Subclass of UGCKit's AbsVideoRecordUI whose three constructors pass their arguments straight to
 * the parent and whose overridden methods all have empty bodies. Configuration, listeners, music
 * info, the edit flag and start, stop and release calls are accepted and ignored.
 */
package shop.gedian.www.zww.news;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.ugckit.module.record.AbsVideoRecordUI;
import com.tencent.qcloud.ugckit.module.record.MusicInfo;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.interfaces.IVideoRecordKit;

public class TXUGC extends AbsVideoRecordUI {
    public TXUGC(Context context) {
        super(context);
    }

    public TXUGC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXUGC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void screenOrientationChange() {

    }

    /**
     * The config is not stored, so nothing here reacts to it.
     */
    @Override
    public void setConfig(UGCKitRecordConfig config) {

    }

    @Override
    public void start() {

    }

    @Override
    public void backPressed() {

    }

    @Override
    public void setOnRecordListener(IVideoRecordKit.OnRecordListener listener) {

    }

    @Override
    public void setOnMusicChooseListener(IVideoRecordKit.OnMusicChooseListener listener) {

    }

    @Override
    public void setEditVideoFlag(boolean canEditGotoEditorVideoFlag) {

    }

    @Override
    public void setRecordMusicInfo(MusicInfo musicInfo) {

    }

    @Override
    public void stop() {

    }

    /**
     * Does not call super, so no release work runs from this override.
     */
    @Override
    public void release() {

    }
}
