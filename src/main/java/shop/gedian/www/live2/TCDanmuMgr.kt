package shop.gedian.www.live2

import android.content.Context
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Sends the live room's chat to a danmaku view as "name: content" lines (the avatar is not shown).
 */
class TCDanmuMgr(context: Context) {

    private var danmakuView: DanmakuView? = null

    fun setDanmakuView(view: DanmakuView) {
        danmakuView = view
    }

    fun addDanmu(avatar: String, name: String, content: String) {
        danmakuView?.addDanmaku("$name: $content")
    }
}
