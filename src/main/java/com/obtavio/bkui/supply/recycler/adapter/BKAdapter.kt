/*
 * A generic RecyclerView adapter that keeps items in a list, has subclasses supply the item layout
 * and fill each row through showData, and passes row clicks to an optional listener. Creating a
 * view holder records the host Activity from the parent's context, so getContext returns null
 * until the first holder exists. Binding stores the item and its position as view tags, and the
 * click handler reads them back. Every method that changes the list refreshes the whole view with
 * notifyDataSetChanged.
 */
package com.obtavio.bkui.supply.recycler.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtavio.bkui.R
import com.obtavio.bkui.supply.recycler.interf.OnItemClickListener

abstract class BKAdapter<ItemDataType> :
    RecyclerView.Adapter<BKViewHolder>() {
    /**
     * Set only in createView, so it stays null until the first holder is created.
     */
    private var mContext: Activity? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    var mItemDataList: ArrayList<ItemDataType> = ArrayList()

    /**
     * Return either a layout resource id (Int), which is inflated for each holder, or a View that
     * is used as is.
     */
    abstract fun getItemLayout(): Any

    fun getContext(): Context? {
        return mContext
    }

    /**
     * 追加一条数据
     */
    fun append(itemDataType: ItemDataType?) {
        if (itemDataType == null) return
        mItemDataList.add(itemDataType)
        notifyDataSetChanged()
    }

    /**
     * pos must lie in 0..size or ArrayList.add throws; for example, pos 0 on [a,b] gives [x,a,b].
     */
    fun append(pos: Int, itemDataType: ItemDataType?) {
        if (itemDataType == null) return
        mItemDataList.add(pos, itemDataType)
        notifyDataSetChanged()
    }

    abstract fun showData(
        mContext: Activity?,
        mHolder: BKViewHolder,
        position: Int,
        itemData: ItemDataType
    )

    /**
     * 追加数据
     *
     * @param itemDataTypes
     */
    fun append(itemDataTypes: List<ItemDataType>) {
        if (itemDataTypes.size > 0) {
            for (itemDataType in itemDataTypes) {
                mItemDataList.add(itemDataType)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 替换数据
     *
     * @param itemDataTypes
     */
    fun replace(itemDataTypes: List<ItemDataType>) {
        mItemDataList.clear()
        if (itemDataTypes.size > 0) {
            mItemDataList.addAll(itemDataTypes)
        }
        notifyDataSetChanged()
    }

    /**
     * 替换数据
     *
     * @param itemData 替换的数据
     * @param position 替换位置
     */
    fun replace(position: Int, itemData: ItemDataType?) {
        // Out-of-range positions are ignored. A null itemData removes the entry without inserting
        // anything, so (1, null) on [a,b,c] leaves [a,c].
        if (mItemDataList.size <= position) return
        mItemDataList.removeAt(position)
        if (itemData != null) {
            mItemDataList.add(position, itemData)
        }
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        // There is no bounds check here, so an out-of-range position throws.
        mItemDataList.removeAt(position)
        notifyDataSetChanged()
    }

    fun remove(itemData: ItemDataType) {
        // Removes only the first equal element; when nothing matches, the list is unchanged but
        // the view is still refreshed.
        mItemDataList.remove(itemData)
        notifyDataSetChanged()
    }

    fun removeAll() {
        mItemDataList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mItemDataList.size
    }

    override fun onBindViewHolder(viewHolder: BKViewHolder, i: Int) {
        showData(mContext, viewHolder, i, mItemDataList[i])
        val itemData = mItemDataList[i]
        // Tags are rewritten on every bind, so a recycled view reports its current item and
        // position when clicked.
        viewHolder.itemView.setTag(R.id.bkui_recycle_item, itemData)
        viewHolder.itemView.setTag(R.id.bkui_recycle_pos, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BKViewHolder {
        val itemView = createView(viewGroup, viewType)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnItemClickListener != null) {
                    val itemData = view.getTag(R.id.bkui_recycle_item)
                    // The position comes from the tag set at bind time, not from the holder's
                    // adapter position.
                    val pos = view.getTag(R.id.bkui_recycle_pos) as Int
                    mOnItemClickListener!!.onItemClick(pos, view, itemData)
                }
            }
        })
        return BKViewHolder(itemView)
    }

    fun createView(viewGroup: ViewGroup, viewType: Int): View {
        // The parent's context must be an Activity, or this cast throws.
        mContext = viewGroup.context as Activity
        val layout: View
        // The item layout is either a layout resource id or a ready-made View
        var itemObj: Any = getItemLayout()
        if (itemObj is Int) {
            layout = LayoutInflater.from(mContext!!).inflate(itemObj, viewGroup, false)
        } else {
            layout = itemObj as View
        }
        return layout
    }

    /**
     * Returns the backing list itself, so changes made through it skip notifyDataSetChanged.
     */
    fun getDataList(): List<ItemDataType> {
        return mItemDataList
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }
}
