/*
 * Pairs a video's download address with its cover image, both as strings.
 */
package shop.gedian.www

data class VideoFileBean(
    /**
     * 视频下载地址
     */
    val file:String,
    /**
     * 视频封面
     */
    val pic:String
)
