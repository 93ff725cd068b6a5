/* Stand-in for UGCKit's MusicInfo (com.tencent.qcloud.ugckit.module.record): background music of a recording; the app only names the type. */
package com.tencent.qcloud.ugckit.module.record;

public class MusicInfo {
}
