/*
 * Shows the computed results for one record. loadView reads the DataItemBean passed under the
 * "PARAM" extra, and loadData sends that record's recordId to MineApiClient.getDataDetail while a
 * loading dialog is shown. The success callback fills nine title/value TextView pairs from the
 * first returned item, plus the location taken from the passed-in record.
 */
package cn.bj.seewater.activity

import android.widget.TextView

import cn.bj.seewater.R
import cn.bj.seewater.api.MineApiClient
import cn.bj.seewater.dto.DataDetailDto
import cn.bj.seewater.entity.DataDetailResult
import cn.bj.seewater.entity.DataItemBean

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack

import java.text.SimpleDateFormat
import java.util.Date

@BindLayout(layout = R.layout.activity_data_detail)
@BindTitle(title = "计算结果")
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DataDetailActivity : BKActivity(){
    /**
     * Record handed in by the starting intent. Its recordId keys the request, and its
     * recordMapLocation fills the location row.
     */
    private var mBean:DataItemBean? = null

    override fun loadView() {
        mBean = intent.getSerializableExtra("PARAM") as DataItemBean
    }

    override fun loadData() {
        // The request relies on loadView having set mBean first. With no record, nothing is
        // fetched and the rows keep their layout defaults.
        if(mBean != null)
            getDataDetail()
    }

    private fun getDataDetail(){
        var dto = DataDetailDto()
        dto.recordId = mBean!!.recordId
        // The dialog opened here is closed in onSuccess.
        showDialogLoading()
        MineApiClient.getDataDetail(this,dto,object :CallBack<DataDetailResult>(){
            override fun onSuccess(result: DataDetailResult) {
                hideDialogLoading()
                // A null or empty data list leaves every row untouched. When several items come
                // back, only the first is shown.
                if(result.data != null && result.data.size > 0){
                    val  bean = result.data[0]

                    findViewById<TextView>(R.id.detail_title1).text = "拍摄日期"
                    // The date row and the time row format the same createTime as epoch
                    // milliseconds in the device's default time zone. For example, 0 in UTC gives
                    // 1970-01-01 and 00:00:00.
                    findViewById<TextView>(R.id.detail_value1).text =
                            SimpleDateFormat("yyyy-MM-dd").format(Date(bean.createTime))

                    findViewById<TextView>(R.id.detail_title2).text = "拍摄时间"
                    findViewById<TextView>(R.id.detail_value2).text =
                            SimpleDateFormat("HH:mm:ss").format(Date(bean.createTime))

                    findViewById<TextView>(R.id.detail_title3).text = "拍摄地点"
                    // The location comes from the record passed in through the intent, not from
                    // the fetched detail item.
                    findViewById<TextView>(R.id.detail_value3).text = mBean!!.recordMapLocation

                    findViewById<TextView>(R.id.detail_title4).text = "水色指数(FUI)"
                    findViewById<TextView>(R.id.detail_value4).text = bean.fui

                    findViewById<TextView>(R.id.detail_title5).text = "水体透明度(m)"
                    findViewById<TextView>(R.id.detail_value5).text = bean.sd

                    findViewById<TextView>(R.id.detail_title6).text = "营养状态等级"
                    findViewById<TextView>(R.id.detail_value6).text = bean.tsiStr

                    findViewById<TextView>(R.id.detail_title7).text = "蓝藻水华"
                    findViewById<TextView>(R.id.detail_value7).text = bean.bloomStr

                    findViewById<TextView>(R.id.detail_title8).text = "黑臭水体"
                    findViewById<TextView>(R.id.detail_value8).text = bean.boStr

                    findViewById<TextView>(R.id.detail_title9).text = "水质综合评价"
                    findViewById<TextView>(R.id.detail_value9).text = bean.waterQualityStr
                }
            }
        })
    }
}
