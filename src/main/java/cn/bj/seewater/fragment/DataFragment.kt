/*
 * Shows the server's data list in home_list, a paging list view that calls back onRefreshDate and
 * onLoadMoreDate. Both callbacks end in getDataList, which reads the page number from
 * home_list.mCurrentPage and hands the returned list to home_list.setDataList. initData must wire
 * the listeners and the adapter before the first fetch. Tapping an item opens DataDetailActivity
 * with that item, and the map button opens DataMapActivity.
 */
package cn.bj.seewater.fragment

import android.view.View

import cn.bj.seewater.R
import cn.bj.seewater.activity.DataDetailActivity
import cn.bj.seewater.activity.DataMapActivity
import cn.bj.seewater.adapter.DataListAdapter
import cn.bj.seewater.api.MineApiClient
import cn.bj.seewater.dto.DataListDto
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.entity.DataListResult
import cn.bj.seewater.utils.UiGoto

import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener
import com.obtavio.bkui.supply.recycler.interf.OnLoadDataListener

import kotlinx.android.synthetic.main.fragment_data.*

@BindLayout(layout = R.layout.fragment_data)
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DataFragment : BKFragment(), OnItemClickListener, OnLoadDataListener {

    private var mIndex = 1

    private lateinit var mAdapter: DataListAdapter

    override fun initView(view: View) {

    }

    override fun initData() {
        data_map.setOnClickListener(this)
        home_list.setCanLoadMore(true)
        home_list.setCanRefresh(true)
        home_list.setOnItemClickListener(this)
        home_list.setOnLoadDataListener(this)
        mAdapter = DataListAdapter()
        // The adapter is created and attached before getDataList runs, so the first response lands
        // in a list that already has its adapter.
        home_list.setAdapter(mAdapter)

        getDataList()
    }

    /**
     * 获取首页列表数据
     */
    private fun getDataList() {
        val dto = DataListDto()
        dto.apply {
            this.size = BKConfig.PAGESIZE.toString()
            // The page number comes from home_list.mCurrentPage, so the list view controls paging;
            // each request asks for BKConfig.PAGESIZE items, and both values are sent as strings.
            this.index = home_list.mCurrentPage.toString()
        }
        MineApiClient.getDataList(this, dto, object : CallBack<DataListResult>() {
            override fun onSuccess(result: DataListResult) {
                hideLoadingDialog()
                // When data is null, the list is left as it was. Only the list field of data is
                // passed on.
                if (result.data != null) {
                    home_list.setDataList(result.data!!.list)
                }
            }
        })
    }

    /** A finished upload on the photo tab asks for page 1 again. */
    override fun dataRefresh(event: DataRefreshEvent) {
        // Setting the list view's page to 1 first makes the next request ask for the first page,
        // whatever page load-more had reached.
        home_list.mCurrentPage = 1
        onRefreshDate()
    }

    override fun onLoadMoreDate() {
        mIndex++
        getDataList()
    }

    override fun onRefreshDate() {
        mIndex = 1
        getDataList()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            data_map -> UiGoto.activity(activity as BKActivity, DataMapActivity::class.java)

        }
    }

    override fun onItemClick(position: Int, view: View?, data: Any?) {
        // The cast assumes every row the list reports is a DataItemBean. Any other type throws
        // ClassCastException here.
        val bean = data as DataItemBean
        UiGoto.activity(activity as BKActivity, DataDetailActivity::class.java, bean)
    }
}
