/*
 * A stateless callback that does nothing when invoked.
 */
package com.raldatro.ui.bookappointment.fragment

internal object SpecialistStatusListFirstNoOp : () -> Unit {
    override fun invoke() {
    }
}
