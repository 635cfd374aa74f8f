/*
 * A second empty no-argument callback, a separate object that behaves identically to the first.
 */
package com.raldatro.ui.dashboard.activity

internal object SpecialistStatusSecondNoOp : () -> Unit { override fun invoke() {} }
