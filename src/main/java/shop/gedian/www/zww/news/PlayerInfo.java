/*
 * Groups a TXVodPlayer with its play URL, pos, reviewstatus, isBegin flag and view.
 */
package shop.gedian.www.zww.news;

import android.view.View;

import com.tencent.rtmp.TXVodPlayer;

public class PlayerInfo {
    public TXVodPlayer vodPlayer;
    public String playURL;
    public int pos;
    public int reviewstatus;
    public boolean isBegin;
    public View playerView;
}
