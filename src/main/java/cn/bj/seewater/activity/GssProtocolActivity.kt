/*
 * Screen showing the protocol layout under its annotated title and status bar colour. Both
 * loadView and loadData are empty, so all content comes from the layout.
 */
package cn.bj.seewater.activity

import cn.bj.seewater.R

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar

@BindLayout(layout = R.layout.activity_data_protocol)
@BindTitle(title = "用户协议与隐私政策")
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class GssProtocolActivity:BKActivity(){
    override fun loadView() {

    }

    override fun loadData() {
    }

}
