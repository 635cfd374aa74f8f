/*
 * Does nothing when invoked; one shared instance serves as an empty no-argument callback.
 */
package com.raldatro.ui.dashboard.activity

internal object SpecialistStatusFirstNoOp : () -> Unit { override fun invoke() {} }
