/*
 * A function object whose invoke does nothing, for slots needing () -> Unit.
 */
package com.raldatro.ui.bookappointment.activity

internal object GetTokenNoOpEnd : () -> Unit {

    override fun invoke() {
    }
}
