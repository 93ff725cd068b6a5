package shop.gedian.www

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.ugckit.UGCKitImpl
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import shop.gedian.www.utils.CommonUtils

/**
 * The application: the logger, Koin with the Context and Gson that Kt.kt injects, the context the
 * utilities and UGCKit hand out, and the pull-to-refresh header and load-more footer of every
 * SmartRefreshLayout.
 */
class XzApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        KtApplication.init(this)
        CommonUtils.init(this)
        UGCKitImpl.init(this)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        stopKoin()
        startKoin {
            modules(module {
                single<Context> { this@XzApplication }
                single { Gson() }
            })
        }
    }
}
