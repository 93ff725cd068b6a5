/*
 * Runs when the timer that TouchListener starts fires, and lets the activity scroll again; the
 * emitted value is ignored.
 */
package shop.gedian.www.live2

import io.reactivex.functions.Consumer

class ScrollResumeConsumer(var listener: TouchListener):Consumer<Long> {
    override fun accept(it: Long?) {
        listener.activity.setCanScroll(true)
    }
}
