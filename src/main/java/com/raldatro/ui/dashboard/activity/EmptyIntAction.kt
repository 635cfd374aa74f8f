/*
 * A shared Int callback that does nothing with the value it receives.
 */
package com.raldatro.ui.dashboard.activity

object EmptyIntAction : (Int) -> Unit {
    override fun invoke(value: Int) {

    }
}
