/*
 * Logs whether updating the roomStatus group attribute succeeded or failed, and changes no other
 * state.
 */
package shop.gedian.www.live2

import shop.gedian.www.zww.log
import shop.gedian.www.zww.onGetGroupCustomData

internal class RoomStateCallback : onGetGroupCustomData {
    override fun onSucc(data: String) {
        log("群属性-roomStatus-" + data + ",修改成功")
    }

    override fun onError(msg: String) {
        log("群属性-roomStatus 修改失败,$msg")
    }
}
