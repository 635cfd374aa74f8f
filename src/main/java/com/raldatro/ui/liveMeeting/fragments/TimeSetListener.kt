/*
 * Last step of the date-then-time chain: combines the date from DateSetListener with the picked
 * time and writes the formatted result into the owning dialog's date field.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.TimePickerDialog
import android.widget.TimePicker
import com.raldatro.R
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat

class TimeSetListener(val owner: DateSetListener, private val year: Int, private val monthOfYear: Int, private val dayOfMonth: Int) :
    TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Seconds and milliseconds keep their earlier values; only the five given fields change.
        owner.owner.fragment.cal.set(year, monthOfYear, dayOfMonth, hourOfDay, minute)
        // HH is the 24-hour clock, so 14:30 displays as 14:30.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
        owner.owner.dialog.findViewById<TextInputEditText>(R.id.edtDate).setText(sdf.format(owner.owner.fragment.cal.time))
    }

}
