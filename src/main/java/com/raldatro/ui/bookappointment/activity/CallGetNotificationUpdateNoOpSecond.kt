package com.raldatro.ui.bookappointment.activity

/** Second empty callback used by `callGetNotificationUpdate`. */
object CallGetNotificationUpdateNoOpSecond : () -> Unit {
    /**
     * Returns Unit and does nothing, so it fits any slot typed () -> Unit.
     */
    override fun invoke() = Unit
}
