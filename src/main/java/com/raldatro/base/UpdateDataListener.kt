/*
 * Callback reporting an updated value of any type at a position.
 */
package com.raldatro.base

interface UpdateDataListener {
    fun onUpdate(position: Int = 0, data: Any?)
}
