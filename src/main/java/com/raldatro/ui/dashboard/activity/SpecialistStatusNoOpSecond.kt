/*
 * A second no-argument callback that, like SpecialistStatusNoOpFirst, does nothing.
 */
package com.raldatro.ui.dashboard.activity

internal object SpecialistStatusNoOpSecond : () -> Unit {
    override fun invoke() = Unit
}
