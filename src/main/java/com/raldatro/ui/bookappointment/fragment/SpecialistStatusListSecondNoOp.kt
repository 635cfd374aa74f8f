/*
 * A second stateless callback that likewise does nothing.
 */
package com.raldatro.ui.bookappointment.fragment

internal object SpecialistStatusListSecondNoOp : () -> Unit {
    override fun invoke() {
    }
}
