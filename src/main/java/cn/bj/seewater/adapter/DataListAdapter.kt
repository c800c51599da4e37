/*
 * Binds each DataItemBean into a list row showing its location, creation time, a remark that
 * collapses to two lines behind a toggle, and up to three image thumbnails. showData estimates the
 * remark's height with countLines and stores that estimate as the remark view's tag, so the toggle
 * can restore the full height later. Each thumbnail carries the record's whole image list under a
 * keyed tag. The adapter handles thumbnail taps itself in onClick, turning that list into full
 * URLs and opening the image viewer at the tapped position.
 */
package cn.bj.seewater.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.bj.seewater.R
import cn.bj.seewater.entity.DataItemBean
import cn.bj.seewater.utils.UiGoto
import com.obtavio.bklib.BKConfig
import com.obtavio.bklib.utils.GlideUtils
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.bkui.supply.recycler.adapter.BKAdapter
import com.obtavio.bkui.supply.recycler.adapter.BKViewHolder
import kotlinx.android.synthetic.main.view_data_item.view.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class DataListAdapter : BKAdapter<DataItemBean>(),View.OnClickListener {
    override fun getItemLayout(): Any {
        return R.layout.view_data_item
    }

    override fun showData(mContext: Activity?, mHolder: BKViewHolder, position: Int, itemData: DataItemBean) {

        itemData.let {item->
            mHolder.itemView.dynamic_item_address_tv.setText(item.recordMapLocation)
            // Date(createTime) reads the value as epoch milliseconds, and the pattern formats it
            // in the device's default time zone.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val timeStr = format.format(Date(item.createTime))
            mHolder.itemView.dynamic_item_data_date_tv.setText(timeStr)
            mHolder.itemView.dynamic_item_mood_remark_tv.setText(item.recordRemark)
            // the tag keeps the full line count for expanding later
            mHolder.itemView.dynamic_item_mood_remark_tv.setTag(countLines(item.recordRemark.orEmpty()))
            mHolder.itemView.dynamic_item_mood_open.setText("全文")

            // A remark estimated at more than two lines is clamped to two and gets the toggle.
            // Otherwise the view takes exactly the estimated height, and an empty remark (estimate
            // 0) is hidden entirely.
            if (countLines(item.recordRemark.orEmpty()) > 2) {
                mHolder.itemView.dynamic_item_mood_remark_tv.setLines(2)
                mHolder.itemView.dynamic_item_mood_open.visibility = View.VISIBLE
            }else{
                mHolder.itemView.dynamic_item_mood_remark_tv.setLines(mHolder.itemView.dynamic_item_mood_remark_tv.getTag() as Int)
                mHolder.itemView.dynamic_item_mood_open.visibility =  View.GONE
                if (TextUtils.isEmpty(item.recordRemark)) mHolder.itemView.dynamic_item_mood_remark_tv.visibility = View.GONE
                else mHolder.itemView.dynamic_item_mood_remark_tv.visibility = View.VISIBLE
            }
            // Rows are recycled, so the listener is replaced on every bind. The toggle reads the
            // view's current line count: exactly 2 means collapsed, so it expands to the tagged
            // estimate; any other count collapses back to two.
            mHolder.itemView.dynamic_item_mood_open.setOnClickListener(object :View.OnClickListener{ override fun onClick(view: View?) {
                if (mHolder.itemView.dynamic_item_mood_remark_tv.getLineCount() == 2) {//只显示两行时
                    mHolder.itemView.dynamic_item_mood_open.setText("收起")
                    mHolder.itemView.dynamic_item_mood_remark_tv.setLines(mHolder.itemView.dynamic_item_mood_remark_tv.getTag() as Int)
                } else {//显示全部
                    mHolder.itemView.dynamic_item_mood_open.setText("全文")
                    mHolder.itemView.dynamic_item_mood_remark_tv.setLines(2)
                }
            } })

            if (item.imageList==null || item.imageList!!.size == 0){
                mHolder.itemView.dynamic_item_mood_img_layout.visibility = View.GONE
            }else{
                mHolder.itemView.dynamic_item_mood_img_layout.visibility = View.VISIBLE
            }

            mHolder.itemView.dynamic_item_mood_img1_iv.setOnClickListener(this)
            mHolder.itemView.dynamic_item_mood_img2_iv.setOnClickListener(this)
            mHolder.itemView.dynamic_item_mood_img3_iv.setOnClickListener(this)
            // onClick reads the list back from this key, so all three thumbnails carry the full
            // list, including images beyond the third that the row never displays.
            mHolder.itemView.dynamic_item_mood_img1_iv.setTag(R.id.images_id,item.imageList)
            mHolder.itemView.dynamic_item_mood_img2_iv.setTag(R.id.images_id,item.imageList)
            mHolder.itemView.dynamic_item_mood_img3_iv.setTag(R.id.images_id,item.imageList)

            val imgIvList = ArrayList<ImageView>()
            imgIvList.add(mHolder.itemView.dynamic_item_mood_img1_iv)
            imgIvList.add(mHolder.itemView.dynamic_item_mood_img2_iv)
            imgIvList.add(mHolder.itemView.dynamic_item_mood_img3_iv)

            // Slot i is shown only when the list has more than i entries. For example, two images
            // show slots 0 and 1 and hide slot 2.
            for (i in imgIvList.indices){
                val imgUrls = item.imageList
                if (imgUrls== null || imgUrls.size <= i) {
                    imgIvList.get(i).visibility = View.GONE
                }else {
                    imgIvList.get(i).visibility = View.VISIBLE
                    GlideUtils.loadImage(getContext(),imgUrls.get(i).imageUrl,imgIvList.get(i))
                }
            }

        }

    }

    /**
     * Assumes the tag holds a non-null list. The row hides the thumbnails when the list is null,
     * so a hidden thumbnail cannot be tapped.
     */
    override fun onClick(v: View) {
        val dataList = v.getTag(R.id.images_id) as List<DataItemBean.ImageListBean>
        val imgUrlList = ArrayList<String>()
        for (item in dataList) {
            var itemImgUrl = item.imageUrl
            // URLs that do not start with "http" (which also covers https) are treated as relative
            // and prefixed with the configured host.
            if (!itemImgUrl.startsWith("http")) {
                itemImgUrl = BKConfig.GetHost() + itemImgUrl
            }
            imgUrlList.add(itemImgUrl)
        }
        // The tapped thumbnail's id picks the viewer's starting index within the full URL list.
        when(v.id) {
            R.id.dynamic_item_mood_img1_iv-> UiGoto.gotoImageShow(v.context,imgUrlList,0)
            R.id.dynamic_item_mood_img2_iv-> UiGoto.gotoImageShow(v.context,imgUrlList,1)
            R.id.dynamic_item_mood_img3_iv-> UiGoto.gotoImageShow(v.context,imgUrlList,2)
        }

    }

    /**
     * Approximates wrapped lines by dividing the line width (982) by the text size (44), both
     * converted with auto2px, to get the characters per line. With a ratio near 22, a 50-character
     * paragraph gives 50 / 22 = 2 with a remainder, so 3 lines.
     */
    fun countLines( text :String ):Int{
        val textSize = PxTransUtils.auto2px(44f)
        val width = PxTransUtils.auto2px(982f) / textSize
        val textLength = text.length
        var line = 0
        if (text.contains("\n")) {
            // Trailing empty pieces are dropped, and an empty paragraph in the middle adds 0
            // lines, so blank lines do not raise the estimate.
            val texts = text.split("\n".toRegex()).dropLastWhile{ it.isEmpty() }.toTypedArray()
            for (s in texts) {
                var mLine = (s.length / width).toInt()
                if (s.length % width > 0)
                    mLine = mLine + 1
                line = line + mLine
            }
        } else {
            line = (textLength / width).toInt()
            // Without a newline the whole text is one paragraph, rounded up the same way.
            if (textLength % width > 0) {
                line = line + 1
            }
        }
        return line
    }
}
