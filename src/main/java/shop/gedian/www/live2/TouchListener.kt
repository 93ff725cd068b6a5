package shop.gedian.www.live2

import android.view.MotionEvent
import android.view.View
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TouchListener(var activity: LiveActivity): View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Any event other than UP or CANCEL cancels a pending timer. A new touch then keeps
        // scrolling off.
        if (event?.action !=MotionEvent.ACTION_UP && event?.action !=MotionEvent.ACTION_CANCEL){
            activity.touch?.dispose()
            activity.setCanScroll(false)
        }else{
            // scrolling is allowed again two seconds after the finger is lifted
            activity.touch = Observable.timer(2, TimeUnit.SECONDS).subscribe(
                ScrollResumeConsumer(this)
            )
        }

        // False lets the view still handle the touch itself.
        return false
    }
}
