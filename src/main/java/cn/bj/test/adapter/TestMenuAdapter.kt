/*
 * Row adapter that shows each MenuBean's name in the menu_item_name_tv view of the
 * test_view_menu_item layout; position and id are unused.
 */
package cn.bj.test.adapter

import android.app.Activity
import android.widget.TextView

import cn.bj.seewater.R

import com.obtavio.bkui.supply.recycler.adapter.BKAdapter
import com.obtavio.bkui.supply.recycler.adapter.BKViewHolder

class TestMenuAdapter : BKAdapter<TestMenuAdapter.MenuBean>() {

    override fun getItemLayout(): Any = R.layout.test_view_menu_item

    override fun showData(mContext: Activity?, mHolder: BKViewHolder, position: Int, itemData: MenuBean) {
        mHolder.itemView.findViewById<TextView>(R.id.menu_item_name_tv).text = itemData.name
    }

    /**
     * Both fields are mutable and nullable.
     */
    class MenuBean(var id: String?, var name: String?)
}
