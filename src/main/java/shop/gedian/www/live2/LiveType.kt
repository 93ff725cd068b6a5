package shop.gedian.www.live2

import java.io.Serializable

/**
 * Serializable lets a value travel in an Intent extra or Bundle.
 */
enum class LiveType : Serializable {
    PUSH_BY_CARMER,  //摄像头推流
    PUSH_BY_RTMP,   //RTMP 推流
    PLAYER,         //播放
}
