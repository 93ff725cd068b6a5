/*
 * Stand-in for the views that Kotlin Android Extensions generated for layout ban_dialog (the
 * plugin is gone and no Maven build runs it): the two views BanUserActivity reads.
 */
package kotlinx.android.synthetic.main.ban_dialog

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import shop.gedian.www.R

val Activity.rvBan: RecyclerView get() = findViewById(R.id.rvBan)

val Activity.send_btn: View get() = findViewById(R.id.send_btn)
