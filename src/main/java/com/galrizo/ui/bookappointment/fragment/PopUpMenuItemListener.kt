/*
 * Dispatches clicks on one appointment's popup menu to actions on the owning MyAppointmentFragment
 * and its dashboardActivity: loading the upload screen, inviting a guest, downloading a summary or
 * prescription, cancelling or refunding, messaging the specialist, or opening the pre-consultation
 * form. Each listener instance is bound to one fragment and one appointment. Most branches pass
 * the appointment id as a string, while messaging passes the specialist id. The guest-invite
 * dialog chains a date picker into a time picker, and both read and write the fragment's shared
 * cal. Every branch dereferences dashboardActivity with !!, so it throws if the fragment has no
 * activity set.
 */
package com.galrizo.ui.bookappointment.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PreConsultationFormActivity
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.utils.hideKeyboard
import com.galrizo.utils.negativeButton
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast
import com.galrizo.utils.validEmail
import com.galrizo.utils.validate
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class PopUpMenuItemListener
constructor(private val fragment: MyAppointmentFragment, private val appointment: Appointment) :
    PopupMenu.OnMenuItemClickListener {
    // Returns true for any of the handled item ids, including cancel or refund on devices below
    // API 23 where nothing is shown, and returns false for any other id.
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_upload -> {
                // The documents are uploaded for this appointment ("0" from the drawer means none).
                fragment.dashboardActivity!!.loadFragment(UploadFragment.newInstance(appointment.id.toString()))
                return true
            }
            R.id.menu_patient_guest -> {
                val dialog = Dialog(fragment.dashboardActivity!!, R.style.Widget_Easy_AlertDialog)
                // requestWindowFeature must run before setContentView, since Android rejects
                // window features once content has been added. setContentView in turn must come
                // before the findViewById calls below, or they find no views.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_patient_guest)

                // Tapping the date field opens a date picker that starts on the date currently
                // held in fragment.cal.
                val edtDate = dialog.findViewById<TextInputEditText>(R.id.edtDate)
                edtDate.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val datePickerDialog =
                            DatePickerDialog(
                                fragment.dashboardActivity!!, object :
                                    DatePickerDialog.OnDateSetListener {
                                    override fun onDateSet(
                                        view: DatePicker,
                                        year: Int,
                                        monthOfYear: Int,
                                        dayOfMonth: Int
                                    ) {
                                        // Calendar.MONTH and DatePicker months are both
                                        // zero-based, so monthOfYear goes in unchanged: a picked
                                        // January arrives as 0 and is stored as 0. Writing into
                                        // fragment.cal makes the next date picker and this time
                                        // picker open on the latest choice.
                                        fragment.cal.set(Calendar.YEAR, year)
                                        fragment.cal.set(Calendar.MONTH, monthOfYear)
                                        fragment.cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                                        view.minDate = fragment.cal.timeInMillis - 1000

                                        // The time picker opens at cal's hour and minute in
                                        // 12-hour mode. AppointmentTimeSetListener receives the
                                        // guest dialog and the picked year, month and day, which
                                        // it needs to handle the chosen time.
                                        val timePickerDialog =
                                            TimePickerDialog(
                                                fragment.dashboardActivity!!, AppointmentTimeSetListener(
                                                    fragment, dialog,
                                                    year,
                                                    monthOfYear,
                                                    dayOfMonth
                                                ), fragment.cal.get(Calendar.HOUR_OF_DAY),
                                                fragment.cal.get(Calendar.MINUTE), false
                                            )
                                        timePickerDialog.show()
                                    }
                                }, fragment.cal.get(Calendar.YEAR), fragment.cal.get(Calendar.MONTH),
                                fragment.cal.get(Calendar.DAY_OF_MONTH)
                            )

                        // Dates before today cannot be picked, whatever date was chosen last.
                        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
                        datePickerDialog.show()
                    }
                })

                // The SMS path checks the country code first and then the mobile number. A toast
                // names the first empty field and the dialog stays open. The date and email are
                // not checked here.
                val btnSendSms = dialog.findViewById<MaterialButton>(R.id.btnSendSms)
                btnSendSms.setOnClickListener {
                    val edtCountryCode =
                        dialog.findViewById<TextInputEditText>(R.id.edtCountryCode)
                    if (edtCountryCode.text.toString() == "")
                        fragment.dashboardActivity!!.toast("Please enter country code.")
                    else {
                        val edtMobile =
                            dialog.findViewById<TextInputEditText>(R.id.edtMobile)
                        if (edtMobile.text.toString() == "")
                            fragment.dashboardActivity!!.toast("Please enter mobile number.")
                        else {
                            // The dialog is dismissed before the call, but its views are still
                            // read for the arguments. Every field is passed as it stands, so an
                            // empty email is sent as an empty string.
                            dialog.dismiss()

                            // The final argument is "2" here and "1" in the email branch. That
                            // value is the only difference in how the two buttons call
                            // callInvitaionLinkSMS.
                            fragment.callInvitaionLinkSMS(
                                appointment.id.toString(), dialog.findViewById<TextInputEditText>(R.id.edtCountryCode)
                                    .text.toString(),
                                dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString(),
                                dialog.findViewById<TextInputEditText>(R.id.edtMobile).text.toString(),
                                dialog.findViewById<TextInputEditText>(R.id.edtDate).text.toString(), "2"
                            )
                        }
                    }
                }

                val btnSendEmail = dialog.findViewById<MaterialButton>(R.id.btnSendEmail)
                // The email path requires a non-empty email, then one that passes validEmail, then
                // a non-empty date, in that order. The country code and mobile number are not
                // required and are passed even if empty.
                btnSendEmail.setOnClickListener {
                    val edtEmail =
                        dialog.findViewById<TextInputEditText>(R.id.edtEmail)
                    if (edtEmail.text.toString() == "")
                        fragment.dashboardActivity!!.toast("Please enter email.")
                    else
                        if (!dialog.findViewById<TextInputEditText>(R.id.edtEmail)
                                .validEmail(dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString())
                        )
                            fragment.dashboardActivity!!.toast("Please enter valid email.")
                        else {
                            val edtDate =
                                dialog.findViewById<TextInputEditText>(R.id.edtDate)
                            if (edtDate.text.toString() == "")
                                fragment.dashboardActivity!!.toast("Please enter date.")
                            else {
                                dialog.dismiss()

                                fragment.callInvitaionLinkSMS(
                                    appointment.id.toString(),
                                    dialog.findViewById<TextInputEditText>(R.id.edtCountryCode).text.toString(),
                                    dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString(),
                                    dialog.findViewById<TextInputEditText>(R.id.edtMobile).text.toString(),
                                    dialog.findViewById<TextInputEditText>(R.id.edtDate).text.toString(), "1"
                                )
                            }
                        }
                }

                // Cancel only closes the dialog and sends nothing.
                val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
                tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
                return true
            }
            R.id.menu_consultation_summaries -> {
                // The summary download is keyed by the appointment id.
                fragment.callDownloadSummary(appointment.id.toString())
                return true
            }
            R.id.menu_cancel_appointment -> {
                // The appointment type is compared to "Instant Appointment" ignoring case. Instant
                // appointments get the reason dialog with isRefund false, but only on API 23 or
                // later. On older devices nothing appears, yet the click still counts as handled.
                if (appointment.appointmentType.equals("Instant Appointment", true)) {
                    if (SDK_INT >= Build.VERSION_CODES.M)
                        fragment.showInstantReasonDialog(appointment, isRefund = false)
                } else {
                    // Non-instant appointments get a yes/no confirmation. Only Yes triggers the
                    // cancel call, and No just closes the dialog.
                    fragment.dashboardActivity!!.showDialog(builderFunction = object : (AlertDialog.Builder) -> Unit {
                        override fun invoke(builder: AlertDialog.Builder) {
                            builder.setMessage(fragment.resources!!.getString(R.string.msg_cancel))
                            builder.positiveButton(fragment.getString(R.string.text_yes)) {
                                // The cancel call sends the appointment id, with no reason.
                                fragment.callCancelAppointment(appointment.id.toString())
                            }
                            builder.negativeButton(fragment.getString(R.string.text_no)) {}
                        }
                    })
                }
                return true
            }
            R.id.menu_refund_appointment -> {
                // Refunds reuse the instant reason dialog with isRefund true and follow the same
                // API 23 check as cancelling.
                if (SDK_INT >= Build.VERSION_CODES.M)
                    fragment.showInstantReasonDialog(appointment, isRefund = true)
                return true
            }
            R.id.menu_message -> {
                // The message dialog is set up in the same order as the guest dialog: title
                // feature, then content view, then view lookups.
                val dialog = Dialog(fragment.dashboardActivity!!, R.style.Widget_Easy_AlertDialog)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_send_message)

                val btnSend = dialog.findViewById<MaterialButton>(R.id.btnSend)
                btnSend.setOnClickListener {
                    // The keyboard is hidden from the tapped button before validating, so any
                    // error shown by validate is not covered by the keyboard.
                    it.hideKeyboard()
                    // The dialog closes and the message is sent only when validate returns true
                    // for the message field. Otherwise the dialog stays open.
                    if (dialog.findViewById<EditText>(R.id.edtMessage).validate(
                            R.string.msg_input_empty,
                            R.id.edtMessage
                        )
                    ) {
                        dialog.dismiss()
                        // Messages are addressed by the appointment's specialistId, not by the
                        // appointment id.
                        fragment.sendMessage(dialog.findViewById<EditText>(R.id.edtMessage).text.toString(), appointment.specialistId.toString())
                    }
                }

                val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvSendCancel)
                tvCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
                return true
            }
            R.id.menu_prescription -> {
                fragment.callDownloadPrescription(appointment.id.toString())
                return true
            }
            R.id.menu_pre_consulation -> {
                val intent = Intent(
                    fragment.dashboardActivity!!,
                    PreConsultationFormActivity::class.java
                )
                // PreConsultationFormActivity is started from the dashboard activity with two
                // string extras: the appointment id and "myappointment" under "from".
                intent.putExtra("appointmentId", appointment.id.toString())
                intent.putExtra("from", "myappointment")
                fragment.dashboardActivity!!.startActivity(intent)
                return true
            }
        }
        // Any item id not matched above is reported as not handled.
        return false
    }
}
