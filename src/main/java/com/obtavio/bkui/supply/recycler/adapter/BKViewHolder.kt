/*
 * Wraps a RecyclerView item view and binds this holder's ButterKnife-annotated fields to views
 * inside it.
 */
package com.obtavio.bkui.supply.recycler.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

/**
 * 通用viewholder
 */
class BKViewHolder: RecyclerView.ViewHolder {

    constructor(itemView:View):super(itemView){
        ButterKnife.bind(this,itemView)
    }
}
