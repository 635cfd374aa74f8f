/*
 * A shared action that does nothing, for any slot that needs a () -> Unit.
 */
package com.raldatro.ui.bookappointment.fragment

object SpecialistStatusNoOpAction : () -> Unit {
    override fun invoke(): Unit {
        // Intentionally empty
    }
}
