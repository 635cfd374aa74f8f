/*
 * Callback for an item click, carrying its view, position, untyped data and type string.
 */
package com.raldatro.base

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int,data :Any?,type :String)
}
