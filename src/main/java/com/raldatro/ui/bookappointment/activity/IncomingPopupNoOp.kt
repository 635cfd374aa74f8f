/*
 * A function taking an Int that ignores it and does nothing.
 */
package com.raldatro.ui.bookappointment.activity

internal object IncomingPopupNoOp : (Int) -> Unit {
    override fun invoke(i: Int) {}
}
