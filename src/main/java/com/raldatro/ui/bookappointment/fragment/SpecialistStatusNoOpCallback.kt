/*
 * A shared callback that does nothing, for any slot that needs a () -> Unit.
 */
package com.raldatro.ui.bookappointment.fragment

object SpecialistStatusNoOpCallback : () -> Unit {
    override fun invoke(): Unit {
        // Intentionally empty
    }
}
