/*
 * Writes the picked date into the fragment's shared calendar, then opens a 12-hour time picker
 * seeded from that calendar's hour and minute.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import java.util.Calendar

class DateSetListener(val owner: DatePickerClickListener) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Calendar.MONTH is zero-based, as DatePicker reports it, so monthOfYear passes through
        // unchanged.
        owner.fragment.cal.set(Calendar.YEAR, year)
        owner.fragment.cal.set(Calendar.MONTH, monthOfYear)
        owner.fragment.cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        datePicker.minDate = owner.fragment.cal.timeInMillis - 1000
        // The chosen date is also handed to TimeSetListener so it can set date and time together.
        val timePicker = TimePickerDialog(
            owner.fragment.mainActivity!!, TimeSetListener(this, year, monthOfYear, dayOfMonth),
            owner.fragment.cal.get(Calendar.HOUR_OF_DAY), owner.fragment.cal.get(Calendar.MINUTE), false
        )
        timePicker.show()
    }

}
