package com.galrizo.ui.bookappointment.fragment

import android.app.Dialog
import android.app.TimePickerDialog
import android.widget.TimePicker
import com.raldatro.R
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat

/*
* Attach listener for time set in time picker dialog
* @param dialog Date selection dialog
* @param year Selected year
* @param monthOfYear Selected month
* @param dayOfMonth Selected day of month
* */

class AppointmentTimeSetListener(private val fragment: MyAppointmentFragment, private val dialog: Dialog, private val year: Int, private val monthOfYear: Int, private val dayOfMonth: Int) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // monthOfYear is zero based as Calendar expects, so 0 is January.
        fragment.cal.set(year,monthOfYear,dayOfMonth,hourOfDay,minute)

        // hh is the 12 hour clock with no AM/PM marker, so 14:30 shows as 02:30; the format
        // follows the default locale.
        val format = SimpleDateFormat("dd/MM/yyyy hh:mm")
        // The calendar is shared with the fragment, so the shown text and the stored time stay in
        // step.
        dialog.findViewById<TextInputEditText>(R.id.edtDate).setText(format.format(fragment.cal.time))
    }
}
