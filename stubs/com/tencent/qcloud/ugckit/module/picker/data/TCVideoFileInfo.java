/* Stand-in for UGCKit's TCVideoFileInfo (com.tencent.qcloud.ugckit.module.picker.data): a picked media file; the app only names the type. */
package com.tencent.qcloud.ugckit.module.picker.data;

public class TCVideoFileInfo {
}
