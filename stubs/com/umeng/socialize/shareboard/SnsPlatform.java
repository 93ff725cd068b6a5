/* Stand-in for UMeng share's SnsPlatform (com.umeng.socialize.shareboard): an entry of the share board. */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
