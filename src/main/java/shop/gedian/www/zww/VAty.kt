/*
 * Activity whose only work on creation is to show the aaaaa layout after BaseActivity's setup.
 */
package shop.gedian.www.zww

import android.os.Bundle
import shop.gedian.www.BaseActivity
import shop.gedian.www.R

class VAty : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aaaaa)
    }
}
