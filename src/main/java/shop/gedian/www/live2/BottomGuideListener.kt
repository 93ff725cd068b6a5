/*
 * Runs when an earlier guide overlay closes, and chains two more overlays. The first highlights
 * the input field with rounded corners; closing it opens the second, which highlights the share
 * icon with square corners. Each overlay has auto-dismiss off and closes only when its component's
 * text view is clicked, so each step waits for the user. When the last overlay appears, the
 * "showGuide_live" preference is set to false.
 */
package shop.gedian.www.live2

import com.binioter.guideview.GuideBuilder
import shop.gedian.www.Glide_Live_Bottom
import shop.gedian.www.Glide_Live_shae
import shop.gedian.www.R
import shop.gedian.www.utils.SharedPreferencesUtil

internal class BottomGuideListener(private val activity: LiveActivity) :
    GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {
    }

    override fun onDismiss() {
        // “下一步”引导
        val nextguideBuilder = GuideBuilder()
        // The target is looked up on the activity at the moment the previous overlay closes, so
        // the input view must already be in the layout.
        nextguideBuilder.setTargetView(activity.findViewById(R.id.et_input))
            .setAlpha(195)
            .setHighTargetCorner(80)
            .setHighTargetPadding(0)
        nextguideBuilder.setOnVisibilityChangedListener(object :
            GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                // “下一步”引导
                val nexReturn = GuideBuilder()
                nexReturn.setTargetView(activity.findViewById(R.id.ivShared))
                    .setAlpha(195)
                    .setHighTargetCorner(0)
                    .setHighTargetPadding(0)
                nexReturn.setOnVisibilityChangedListener(object :
                    GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {
                        //设置不再显示引导
                        SharedPreferencesUtil.putBoolean(activity, "showGuide_live", false)
                    }

                    override fun onDismiss() {
                    }
                })
                val shae = Glide_Live_shae()
                nexReturn.addComponent(shae)
                // Without this, a tap anywhere would close the overlay and move on without the
                // user pressing the component's text.
                nexReturn.setAutoDismiss(false)
                val guide = nexReturn.createGuide()
                guide.show(activity)
                // The listener is attached after createGuide because the Guide to dismiss exists
                // only once it has been built.
                shae.textView.setOnClickListener(GuideDismissClickListener(guide))
            }
        })
        val goNext = Glide_Live_Bottom()
        nextguideBuilder.addComponent(goNext)
        nextguideBuilder.setAutoDismiss(false)
        val guide = nextguideBuilder.createGuide()
        guide.show(activity)
        goNext.textView.setOnClickListener(GuideDismissClickListener(guide))

    }
}
