/*
 * Callback reporting an updated value at a position with a type string.
 */
package com.raldatro.base

interface UpdateInvoiceFilter {
    fun onUpdate(position: Int = 0, data: Any?,type :String)
}
