/*
 * Base RecyclerView holder where each subclass fills its row from one item in bind.
 */
package com.galrizo.ui.bookappointment.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseVH<T: Any?>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
