/* Stand-in for UGCKit's IVideoRecordKit (com.tencent.qcloud.ugckit.module.record.interfaces): the record kit's listener types; the app only names them. */
package com.tencent.qcloud.ugckit.module.record.interfaces;

public interface IVideoRecordKit {
    interface OnRecordListener {
    }

    interface OnMusicChooseListener {
    }
}
