/*
 * Forwards edits from text fields to a single TextChangeListener, reporting a caller-chosen
 * position together with the trimmed text. Call setCallback before any registered field is edited.
 * textChangeListener is lateinit, so an edit that arrives before the callback is set throws
 * UninitializedPropertyAccessException. The callback setter and both register methods return this,
 * so they can be chained on one instance.
 */
package com.raldatro.base

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.google.android.material.textfield.TextInputEditText

class CommonTextChange{
    private var position: Int? = 0
    private lateinit var textChangeListener : TextChangeListener

    fun setCallback(callback: TextChangeListener): CommonTextChange {
        this.textChangeListener = callback
        return this
    }

    /**
     * The position is handed back unchanged with every change, so one listener can tell several
     * fields apart; it defaults to 0.
     */
    fun registerTextInputEditText(editText: TextInputEditText,position: Int = 0)  :CommonTextChange{
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(txt: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(txt: Editable?) {
                // Only edits made while this field has focus are forwarded, so a setText on an
                // unfocused field does not reach the listener.
                if (editText.hasFocus()){
                    Log.e("data chnage", txt.toString())
                    // Surrounding whitespace is trimmed before it is reported: typing " 42 "
                    // reports "42", and a field holding only spaces reports an empty string.
                    textChangeListener.onAfterTextChanged(position, txt.toString().trim())
                }
            }

            override fun beforeTextChanged(txt: CharSequence, start: Int, count: Int, after: Int) {


            }

        })
        return this
    }

    fun registerEditText(editText: EditText,position: Int = 0): CommonTextChange {
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(txt: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Unlike the TextInputEditText variant, this one does not check focus, so every change
            // is forwarded, including programmatic ones.
            override fun afterTextChanged(txt: Editable?) {
                Log.e("data chnage", txt.toString())
                textChangeListener.onAfterTextChanged(position, txt.toString().trim())
            }

            override fun beforeTextChanged(txt: CharSequence, start: Int, count: Int, after: Int) {


            }

        })
        return this
    }
}
