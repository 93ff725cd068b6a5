/* Stand-in for the Tencent IM SDK (client): TIMOfflinePushSettings; plain, offline push is not delivered. */
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    public void setEnabled(boolean enabled) {
    }

    public void setC2cMsgRemindSound(Uri sound) {
    }

    public void setGroupMsgRemindSound(Uri sound) {
    }
}
