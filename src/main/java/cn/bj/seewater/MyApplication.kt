package cn.bj.seewater

import cn.bj.seewater.tools.UnCatchHandler

import com.obtavio.bklib.BKApplication
import com.obtavio.bklib.BKConfig

class MyApplication: BKApplication(){
    override fun onCreate() {
        super.onCreate()

        BKConfig.newBuilder()
                .setPattern(BKConfig.PATTERN_DEBUG)
                // The debug host is a setting (system property seewater.host); the fixed test address is its fallback.
                .setHost(System.getProperty("seewater.host", "http://203.0.113.10:8880"),"http://service.example")
                .setApiPath("/v1")

        // Installed with the application context, so the handler never holds on to an activity.
        UnCatchHandler.getInstance().init(applicationContext)
    }
}
