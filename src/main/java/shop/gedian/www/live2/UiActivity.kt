package shop.gedian.www.live2

/**
 * A screen that can open a shop's page; GldpAdapter's rows call it on the activity that hosts them.
 */
interface UiActivity {
    fun startShopActivity(shopId: String)
}
