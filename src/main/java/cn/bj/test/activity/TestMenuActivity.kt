/*
 * Menu screen that lists three test entries in a BKRecyclerView; tapping one opens the matching
 * test activity. loadView sets up the list's divider, item-click listener and adapter, and turns
 * off refresh and load-more. loadData fills the list with MenuBean items. onItemClick maps each
 * bean's id string to an activity class.
 */
package cn.bj.test.activity

import android.content.Intent
import android.view.View
import cn.bj.seewater.R
import cn.bj.test.adapter.TestMenuAdapter
import cn.bj.test.adapter.TestMenuAdapter.MenuBean
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener
import com.obtavio.bkui.view.BKRecyclerView

@BindTitle(title = "测试菜单", rightRes = 0)
@StatusBar(blackFont = false, color = com.obtavio.bkui.R.color.bklib_statusbar)
@BindLayout(layout = R.layout.test_activity_menu)
class TestMenuActivity : BKActivity(), OnItemClickListener {

    override fun loadView() {
        //分割线
        findViewById<BKRecyclerView>(R.id.text_menu_list).setDivider(0, 1, com.obtavio.bkui.R.color.bklib_gray_99)
        // This activity receives item taps through onItemClick.
        findViewById<BKRecyclerView>(R.id.text_menu_list).setOnItemClickListener(this)
        findViewById<BKRecyclerView>(R.id.text_menu_list).setAdapter(TestMenuAdapter())
        // Refresh and load-more are turned off because the list is a fixed set built in loadData
        // with no paging.
        findViewById<BKRecyclerView>(R.id.text_menu_list).setCanRefresh(false)
        findViewById<BKRecyclerView>(R.id.text_menu_list).setCanLoadMore(false)
    }

    override fun loadData() {
        val list = ArrayList<MenuBean>()
        // Each id string here must match a branch in onItemClick, or tapping that entry does
        // nothing.
        list.add(MenuBean("test_http", "网络POST请求"))
        list.add(MenuBean("test_fragment", "内嵌Fragment"))
        list.add(MenuBean("test_recycler", "多种RecyclerView效果"))
        findViewById<BKRecyclerView>(R.id.text_menu_list).setDataList(list)
    }

    override fun onItemClick(position: Int, view: View?, data: Any?) {
        (data as MenuBean)

        // The cast above throws if data is null or not a MenuBean; an id with no matching branch
        // is ignored.
        when (data.id) {
            "test_http" -> {
                startActivity(Intent(this, TestHttpActivity::class.java))
            }
            "test_fragment" -> {
                startActivity(Intent(this, TestFragmentActivity::class.java))
            }
            "test_recycler" -> {
                startActivity(Intent(this, TestRecyclerActivity::class.java))
            }
        }
    }
}
