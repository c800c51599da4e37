/*
 * Reuses the main activity layout to host a DescFragment in its page_controller container.
 * Annotations set the layout and status bar, and loadData loads nothing.
 */
package cn.bj.seewater.activity

import cn.bj.seewater.R
import cn.bj.seewater.fragment.DescFragment

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar

@BindLayout(layout = R.layout.activity_main)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DescActivity:BKActivity(){
    override fun loadView() {
        setFragment(R.id.page_controller, DescFragment())
    }

    override fun loadData() {
    }

}
