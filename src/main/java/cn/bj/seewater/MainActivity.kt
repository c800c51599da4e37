/*
 * Entry screen with its layout and status bar set by annotations. loadView places a WelcomeFrgment
 * into the page_controller container, and loadData does nothing.
 */
package cn.bj.seewater

import cn.bj.seewater.fragment.WelcomeFrgment

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar

@BindLayout(layout = R.layout.activity_main)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class MainActivity : BKActivity() {
    override fun loadView() {
        setFragment(R.id.page_controller, WelcomeFrgment())
    }

    override fun loadData() {
    }
}
