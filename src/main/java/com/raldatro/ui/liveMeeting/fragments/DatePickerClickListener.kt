/*
 * Opens a date picker seeded from the fragment's shared calendar. DateSetListener then chains a
 * time picker that fills this dialog's date field.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.view.View
import java.util.Calendar

class DatePickerClickListener(val fragment: HomeFragment, val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        val datePicker = DatePickerDialog(
            fragment.mainActivity!!, DateSetListener(this), fragment.cal.get(Calendar.YEAR),
            fragment.cal.get(Calendar.MONTH), fragment.cal.get(Calendar.DAY_OF_MONTH)
        )
        // The one-second margin keeps the current day selectable.
        datePicker.datePicker.minDate = fragment.cal.timeInMillis - 1000
        datePicker.show()
    }

}
