package shop.gedian.www.zww

/**
 * EventBus event for the video pages: play (true) or pause (false, as the main screen posts it
 * when it goes to the background).
 */
class VideoPlayEvent(val canPlay: Boolean = false)
