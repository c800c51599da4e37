/*
 * Maps positions between the outer list and the wrapped adapter. Position 0 is the header when one
 * is set, the inner items follow shifted by one, and the footer, if any, comes last. Header and
 * footer use view types at the bottom of the Int range, away from the inner adapter's types, and
 * each gets a plain holder that is never bound.
 */
package com.obtavio.bkui.supply.recycler.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a BKAdapter with an optional header view before its items and a footer view after them.
 * The owner forwards the inner adapter's changes, shifted by getheaderViewCount().
 */
class BKParentAdapter(context: Context, private val mInner: BKAdapter<*>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mHeaderView: View? = null
    private var mFootView: View? = null

    fun setHeaderView(headerView: View?) {
        mHeaderView = headerView
        // Does a full refresh because the row count and every position shift.
        notifyDataSetChanged()
    }

    fun setFootView(footView: View?) {
        mFootView = footView
        notifyDataSetChanged()
    }

    fun getheaderViewCount(): Int = if (mHeaderView == null) 0 else 1

    /**
     * For example, a header, a footer and 10 inner items give 12 rows.
     */
    override fun getItemCount(): Int =
        getheaderViewCount() + mInner.itemCount + (if (mFootView == null) 0 else 1)

    override fun getItemViewType(position: Int): Int {
        // With a header and 10 inner items, position 0 is the header, 1 maps to inner 0, and 11 is
        // the footer.
        val pos = position - getheaderViewCount()
        return when {
            pos < 0 -> TYPE_HEADER
            pos >= mInner.itemCount -> TYPE_FOOT
            else -> mInner.getItemViewType(pos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // The !! holds because these types are returned only while the matching view is set.
            TYPE_HEADER -> FixedHolder(mHeaderView!!)
            TYPE_FOOT -> FixedHolder(mFootView!!)
            else -> mInner.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer rows are FixedHolder instances, so they fall through unbound.
        if (holder is BKViewHolder) mInner.onBindViewHolder(holder, position - getheaderViewCount())
    }

    private class FixedHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_HEADER = Int.MIN_VALUE
        private const val TYPE_FOOT = Int.MIN_VALUE + 1
    }
}
