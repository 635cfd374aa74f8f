/*
 * Singleton () -> Unit whose invoke is empty, so calling it has no effect.
 */
package com.raldatro.ui.bookappointment.activity

internal object GetTokenNoOpStart : () -> Unit {

    override fun invoke() {
    }
}
