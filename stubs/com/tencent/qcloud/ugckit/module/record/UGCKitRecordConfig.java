/* Stand-in for UGCKit's UGCKitRecordConfig (com.tencent.qcloud.ugckit.module.record): the recorder's settings; the app only names the type. */
package com.tencent.qcloud.ugckit.module.record;

public class UGCKitRecordConfig {
}
