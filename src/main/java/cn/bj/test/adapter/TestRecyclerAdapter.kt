/*
 * Row adapter that puts each String item, unchanged, into the recycler_item_name_tv view of the
 * test_view_recycler_item layout, ignoring position and context.
 */
package cn.bj.test.adapter

import android.app.Activity
import android.widget.TextView

import cn.bj.seewater.R

import com.obtavio.bkui.supply.recycler.adapter.BKAdapter
import com.obtavio.bkui.supply.recycler.adapter.BKViewHolder

class TestRecyclerAdapter : BKAdapter<String>() {

    override fun getItemLayout(): Any = R.layout.test_view_recycler_item


    override fun showData(mContext: Activity?, mHolder: BKViewHolder, position: Int, itemData: String) {
        mHolder.itemView.findViewById<TextView>(R.id.recycler_item_name_tv).text = itemData
    }
}
