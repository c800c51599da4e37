/*
 * Shows a TestFrgment inside the link_fragment container of this screen and pops a short toast
 * when loadData runs. The title bar, status bar colour and layout are given by the class
 * annotations.
 */
package cn.bj.test.activity

import android.widget.Toast
import cn.bj.seewater.R
import cn.bj.test.fragment.TestFrgment
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar

@BindTitle(title = "测试", rightRes = R.mipmap.ic_launcher)
@StatusBar(blackFont = true, color = com.obtavio.bkui.R.color.bklib_red)
@BindLayout(layout = R.layout.test_activity_testfragment)
class TestFragmentActivity : BKActivity() {


    override fun loadView() {
        // A new TestFrgment instance is created on each call.
        setFragment(R.id.link_fragment,TestFrgment());

    }

    override fun loadData() {
        Toast.makeText(this, "加载数据", Toast.LENGTH_SHORT).show()
    }

    fun sendEvent(event: DataRefreshEvent) {

    }

}
