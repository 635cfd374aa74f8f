package com.raldatro.ui.bookappointment.activity

/**
 * A second no-op callback; invoking it does nothing.
 */
internal object GetTokenEmptyAction2 : () -> Unit {

    override fun invoke() {
    }
}
