/*
 * Shows BKRecyclerView paging with generated string items, plus a custom header and footer, a
 * divider and a title-bar action. loadView builds the two TextViews and wires up the listeners and
 * the adapter. loadData, pull-to-refresh and load-more all call getData, which works out the item
 * range from the list's mCurrentPage and mPageSize and passes it to setDataList. Item taps and the
 * right title button each show a toast.
 */
package cn.bj.test.activity

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.bj.seewater.R
import cn.bj.test.adapter.TestRecyclerAdapter
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.bklib.utils.ToastUtils
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener
import com.obtavio.bkui.supply.recycler.interf.OnLoadDataListener
import com.obtavio.bkui.view.BKRecyclerView

@BindTitle(title = "测试列表功能", rightRes = com.obtavio.bkui.R.drawable.bklib_icon_titlebar_more)
@StatusBar(blackFont = false, color = com.obtavio.bkui.R.color.bklib_statusbar)
@BindLayout(layout = R.layout.test_activity_testrecycler)
class TestRecyclerActivity : BKActivity(), OnLoadDataListener, OnItemClickListener {


    override fun loadView() {
        //设置顶部自定义item
        val paddingSize = (PxTransUtils.auto2px(30f)).toInt()
        val headView = TextView(this)
        // Plain LayoutParams are set first so that MarginLayoutParams can copy their width and
        // height; the margin version replaces them below.
        headView.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, PxTransUtils.auto2px(300f).toInt())
        val headParams = MarginLayoutParams(headView.layoutParams)
        headParams.setMargins(
            paddingSize,
            paddingSize,
            paddingSize,
            paddingSize
        )
        headView.layoutParams = headParams
        headView.text = "我是头布局"
        // COMPLEX_UNIT_PX is needed because auto2px already gives pixels; the one-argument
        // setTextSize would treat the value as sp and scale it again.
        headView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, PxTransUtils.auto2px(42f)
        )
        // Centred both horizontally and vertically, the same as Gravity.CENTER.
        headView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        headView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.bklib_white
            )
        )
        headView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                com.obtavio.bkui.R.color.bklib_green
            )
        )
        findViewById<BKRecyclerView>(R.id.text_recycler_list).setHeaderView(headView)


        //设置底部自定义item
        val footView = TextView(this)
        footView.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, PxTransUtils.auto2px(200f).toInt())
        val footParams = MarginLayoutParams(footView.layoutParams)
        footParams.setMargins(
            paddingSize,
            paddingSize,
            paddingSize,
            paddingSize
        )
        footView.layoutParams = footParams
        footView.text = "我是底布局"
        footView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, PxTransUtils.auto2px(42f)
        )
        footView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        footView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.bklib_white
            )
        )
        footView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                com.obtavio.bkui.R.color.bklib_green
            )
        )
        findViewById<BKRecyclerView>(R.id.text_recycler_list).setFootView(footView)

        //分割线
        findViewById<BKRecyclerView>(R.id.text_recycler_list).setDivider(0, 1, com.obtavio.bkui.R.color.bklib_gray_e5)

        // Both the refresh and load-more callbacks below just call getData.
        findViewById<BKRecyclerView>(R.id.text_recycler_list).setOnLoadDataListener(this)

        findViewById<BKRecyclerView>(R.id.text_recycler_list).setOnItemClickListener(this)

        findViewById<BKRecyclerView>(R.id.text_recycler_list).setAdapter(TestRecyclerAdapter())
    }

    override fun loadData() {
        getData()
    }

    fun getData() {
        val list = ArrayList<String>()
        // Worked example: with mCurrentPage 2 and mPageSize 10, index is 10 and maxIndex is 19, so
        // items 10 to 19 are made; page 1 gives 0 to 9. The range is inclusive, so exactly
        // mPageSize items are produced, and none when mPageSize is 0.
        val index = (findViewById<BKRecyclerView>(R.id.text_recycler_list).mCurrentPage - 1) *
                findViewById<BKRecyclerView>(R.id.text_recycler_list).mPageSize
        val maxIndex = index + findViewById<BKRecyclerView>(R.id.text_recycler_list).mPageSize - 1
        for (i in index..maxIndex) {
            list.add("这是item——${i}")
        }
        // Only the current page's items are passed here.
        findViewById<BKRecyclerView>(R.id.text_recycler_list).setDataList(list)
    }

    override fun onRightMenuClick(v: View?) {
        // The base handling runs before the toast.
        super.onRightMenuClick(v)
        ToastUtils.showDef(this, "更多")
    }

    override fun onItemClick(position: Int, view: View?, data: Any?) {
        // data is one of the strings built in getData; if data is null, toString gives the text
        // "null" rather than throwing.
        val item = data.toString()
        ToastUtils.showDef(this, item)
    }

    /**
     * Load-more uses the same getData path, so the page to build comes from the list's current
     * mCurrentPage.
     */
    override fun onLoadMoreDate() {
        getData()
    }

    /**
     * Refresh also goes through getData, so it rebuilds the page given by the list's mCurrentPage.
     */
    override fun onRefreshDate() {
        getData()
    }

}
