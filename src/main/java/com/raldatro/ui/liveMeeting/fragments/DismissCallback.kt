package com.raldatro.ui.liveMeeting.fragments

/**
 * A single shared button action whose `which` argument is ignored.
 */
object DismissCallback : (Int) -> Unit {
    override fun invoke(which: Int) {
        // Nothing to do; the dialog just closes.
    }
}
