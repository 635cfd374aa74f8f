/*
 * Callback receiving a field's position and its text after an edit.
 */
package com.raldatro.base

interface TextChangeListener {
    fun  onAfterTextChanged(position: Int=0, data: String)
}
