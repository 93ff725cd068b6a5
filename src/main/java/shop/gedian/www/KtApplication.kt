package shop.gedian.www

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

class KtApplication {
    companion object {
        /**
         * Call this once at startup, because each call adds another adapter and every log line
         * would then print once per call.
         */
        fun init(application: Application) {
            Logger.addLogAdapter(
                AndroidLogAdapter(
                    PrettyFormatStrategy.newBuilder()
                        .showThreadInfo(true)  // Whether to show thread info or not
                        .methodCount(1)         // How many method lines to show
                        .methodOffset(1)        // Hides internal method calls up to offset
                        .tag("重构版本日志输出")   // Global tag for every log
                        .build()
                )
            )
            ktLog("日志框架初始化完成")
        }
    }
}
