/*
 * A shared no-argument callback whose invoke does nothing and returns Unit.
 */
package com.raldatro.ui.dashboard.activity

internal object SpecialistStatusNoOpFirst : () -> Unit {
    override fun invoke() = Unit
}
