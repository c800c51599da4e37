/*
 * Fragment declared through annotations for its layout, status bar style (black font, transparent
 * color) and title; its initData and initView hooks are left empty.
 */
package cn.bj.test.fragment

import android.view.View

import cn.bj.seewater.R

import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar

@BindLayout(layout = R.layout.fragment_main)
@StatusBar(blackFont = true, color = com.obtavio.bkui.R.color.bklib_transparent)
@BindTitle(
    title = "这是Fragment的头",
    rightRes = 0
)
class TestFrgment : BKFragment() {
    override fun initData() {
    }

    override fun initView(view: View) {
    }
}
