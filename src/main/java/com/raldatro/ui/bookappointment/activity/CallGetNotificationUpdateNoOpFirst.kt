package com.raldatro.ui.bookappointment.activity

/** Empty callback used by `callGetNotificationUpdate`. */
object CallGetNotificationUpdateNoOpFirst : () -> Unit {
    /**
     * Returns Unit and does nothing, so it fits any slot typed () -> Unit.
     */
    override fun invoke() = Unit
}
