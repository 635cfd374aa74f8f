/*
 * Lets the user choose a from date and a to date, fetches the specialist's free slots in that
 * range, shows them grouped by date under header rows, and books a chosen slot. Date picks write
 * into the shared cal field and into two text fields. The search card checks that both fields are
 * filled, then callFreeSlot turns the reply into itemList for the adapter. Tapping book on a slot
 * opens the payment screen with the slot details when payment is enabled for the specialist, and
 * otherwise creates the appointment directly. Every network failure shows a dialog whose OK button
 * repeats the same request.
 */
package com.raldatro.ui.bookappointment.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.raldatro.R
import com.raldatro.ui.bookappointment.widget.StickHeaderItemDecoration
import com.galrizo.ui.bookappointment.adapter.FreeSlotAdapter
import com.galrizo.ui.bookappointment.model.request.CreateAppointment
import com.galrizo.ui.bookappointment.model.request.FreeSlotRequest
import com.galrizo.ui.bookappointment.model.response.create.CreateAppointmentResponse
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlot
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlotResponse
import com.galrizo.ui.dashboard.model.profile.response.SpecialistProfile
import com.galrizo.utils.getFormattedDateToSend
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_free_slot_list.*
import kotlinx.coroutines.Deferred

import unnamed.ApiProvider
import unnamed.Network

class FreeSlotListActivity : AppCompatActivity() {
    /**
     * Shared by the date pickers and updateDateInView: the picker listener writes the chosen day
     * here, the label is formatted from it, and it sets the earliest day the next picker offers.
     */
    var cal = Calendar.getInstance()
    var adapter: FreeSlotAdapter? = null
    /**
     * Handed to the adapter in setAdapter; callFreeSlot clears and refills this same list in place
     * before calling notifyDataSetChanged.
     */
    var itemList: ArrayList<FreeSlot> = ArrayList()
    /**
     * Forwarded unchanged to the payment screen and to the booking request.
     */
    var serviceId: String = ""
    var specialistProfile: SpecialistProfile? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_slot_list)
        // The screen needs a specialistProfile extra; the cast to a non-null type throws if it is
        // absent.
        specialistProfile =
            intent.getSerializableExtra("specialistProfile") as SpecialistProfile
        // The waiting room sends no "serviceId" extra. Read as nullable, toString() turns the
        // missing extra into the text "null" instead of throwing.
        serviceId = (intent.getStringExtra("serviceId") as String?).toString()
        // The adapter is attached here, before any search can fill itemList.
        setListener()
        setAdapter()
    }

    /**
     * Wires the back button, both date fields and the search card.
     */
    private fun setListener() {
        ivFamilyDocBack.setOnClickListener {
            finish()
        }
        edtFromDate.setOnClickListener {
            // Resetting to now makes today the earliest day the from picker offers, and clearing
            // the to date forces it to be chosen again after the new from date.
            cal = Calendar.getInstance()
            if (edtToDate.text.toString() != "") {
                edtToDate.setText("")
            }
            setDatePicker("from")
        }
        edtToDate.setOnClickListener {
            // cal is not reset here, so it still holds the last picked day, normally the from
            // date, which becomes the earliest selectable to date.
            setDatePicker("to")
        }

        cvSearch.setOnClickListener {
            try {
                // An empty field only shows a toast; the search runs only once both dates are set.
                if (edtFromDate.text.toString() == "") {
                    toast("Please select from date.")
                } else if (edtToDate.text.toString() == "") {
                    toast("Please select to date.")
                } else {
                    callFreeSlot()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun setDatePicker(type: String) {
        val datePicker =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                view.minDate = cal.timeInMillis - 1000

                updateDateInView(type)
            }
        val dialog = DatePickerDialog(
            this, datePicker, cal
                [Calendar.YEAR], cal
                [Calendar.MONTH], cal
                [Calendar.DAY_OF_MONTH]
        )
        // Subtracting one second keeps the day held in cal selectable while blocking earlier days;
        // if cal is today at 10:00:00, minDate is 09:59:59 today.
        dialog.datePicker.minDate = cal.timeInMillis - 1000
        dialog.show()
    }

    private fun updateDateInView(type: String) {
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat)
        // Any type other than "to" writes the from field.
        if (type == "to") {
            edtToDate.setText(sdf.format(cal.time))
        } else {
            edtFromDate.setText(sdf.format(cal.time))
        }
    }

    private fun setAdapter() {
        adapter =
            FreeSlotAdapter(
                this,
                itemList,
                object : FreeSlotAdapter.OnItemClickListener {
                    override fun onItemClick(
                        view: View,
                        position: Int,
                        data: FreeSlot,
                        action: String
                    ) {
                        // Only the "book" action is handled; any other action from the adapter
                        // does nothing.
                        if (action == "book") {
                            // The non-null assertion throws if specialistProfile or its
                            // enablePayment flag is null.
                            if (specialistProfile?.enablePayment!!) {
                                // data.start and data.end are split at "T" into a date part and a
                                // time part, so each must contain a "T" or reading index 1 throws.
                                val start = data.start.split("T")
                                val startTime = start[1]
                                val end = data.end.split("T")
                                val endTime = end[1]
                                val startedDate = getFormattedDateToSend(
                                    this@FreeSlotListActivity,
                                    "yyyy-mm-dd",
                                    "dd/mm/yyyy",
                                    start[0]
                                )
                                // Dropping the last three characters removes the seconds: a start
                                // of "09:30:00" and an end of "10:00:00" give "09:30 to 10:00".
                                val displayTime =
                                    startTime.substring(
                                        0,
                                        startTime.length - 3
                                    ) + " to " + endTime.substring(0, endTime.length - 3)
                                val int = Intent(
                                    this@FreeSlotListActivity,
                                    PaymentBookAppointmentActivity::class.java
                                )
                                int.putExtra("time", displayTime)
                                int.putExtra("date", data.date)
                                int.putExtra("serviceId", serviceId)
                                int.putExtra("AppointmentType", "Scheduled Appointment")
                                int.putExtra("freeSlot", data.freeSlotsId.toString())
                                int.putExtra("specialistProfile", specialistProfile)
                                startActivity(int)
                            } else {
                                // Without payment, the slot is booked right away.
                                callBookAppointment(data)
                            }
                        }
                    }
                })
        rvFreeSlot.adapter = adapter
        // The sticky header decoration gets the same adapter instance, whose list holds the header
        // rows built in callFreeSlot.
        rvFreeSlot.addItemDecoration(StickHeaderItemDecoration(adapter!!))
    }

    private fun callBookAppointment(data: FreeSlot) {
        try {
            var request = CreateAppointment()
            // The request carries the slot id as text, the stored uniquekey preference and the
            // serviceId read in onCreate.
            request.freeSlots = data.freeSlotsId.toString()
            request.uniquekey = loadPreferences(this, "uniquekey")
            request.serviceId = serviceId
            var call: Deferred<CreateAppointmentResponse> =
                ApiProvider.provideApi().createAppointmentAsync(request = request)
            // Network.request takes four callbacks: the reply handler, the error handler, one that
            // shows the progress indicator and one that hides it.
            Network.request(this, call, {
                hideProgress()
                // Only the exact message "Success" counts as booked; any other message from the
                // server is shown as is, in a dialog whose OK button only closes it.
                if (it.message == "Success") {
                    toast("Thank you for booking your appointment.")
                    // When the screen was started with from set to "waiting", it just closes after
                    // booking. Otherwise it opens the pre-consultation form with the new
                    // appointment id, which requires response to be non-null.
                    if (intent.hasExtra("from") && intent.getStringExtra("from") == "waiting") {
                        finish()
                    } else {
                        val intNew = Intent(
                            this@FreeSlotListActivity,
                            PreConsultationFormActivity::class.java
                        )
                        intNew.putExtra("appointmentId", it.response!!.appointmentID.toString())
                        startActivity(intNew)
                    }
                } else {
                    showDialog {
                        setMessage(
                            it.message
                        )
                        positiveButton(getString(R.string.str_ok))
                        { }
                    }
                }
            }, {
                // A timeout shows the timeout text, an unknown host or a refused connection shows
                // the connection text, and anything else shows the fail text; in every case OK
                // tries to book the same slot again.
                hideProgress()
                try {
                    if (it is SocketTimeoutException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok))
                            { callBookAppointment(data) }
                        }
                    } else if (it is UnknownHostException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok))
                            { callBookAppointment(data) }
                        }
                    } else if (it is ConnectException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok))
                            { callBookAppointment(data) }
                        }
                    } else {
                        showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok))
                            { callBookAppointment(data) }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callFreeSlot() {
        try {
            var request = FreeSlotRequest()
            // As with serviceId, toString() turns a missing specialistID extra into the text
            // "null".
            request.specialistId = intent.getStringExtra("specialistID").toString()
            // The timezone is sent as its long English display name, not as a zone ID.
            val timezone: String = TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
            request.timezone = timezone
            // Both bounds are the dd/MM/yyyy field text with " 0:00" appended, so the range is
            // sent as the midnights of the picked days.
            request.end = edtToDate.text.toString() + " 0:00"
            request.start = edtFromDate.text.toString() + " 0:00"
            var call: Deferred<FreeSlotResponse> =
                ApiProvider.provideApi().freeSlotsAsync(request = request)
            Network.request(this, call, {
                hideProgress()
                if (it.message == "Success") {
                    if (it.response.freeSlots.isNotEmpty()) {
                        tvNoData.visibility = View.GONE
                        rvFreeSlot.visibility = View.VISIBLE
                        // Group slots by date, each group preceded by a header item
                        val resultMap = it.response.freeSlots.groupBy { it.date }
                        val resultList: MutableList<FreeSlot> = mutableListOf()
                        // groupBy keeps dates in the order they first appear, so slots dated A, A,
                        // B become header A, slot, slot, header B, slot. The inner loop matches
                        // only the entry whose key is i, so each date's slots are added once.
                        for (i in resultMap.keys) {
                            // The header row is a FreeSlot built from empty text, zero, empty
                            // text, "header" and the date key.
                            resultList.add(FreeSlot("", 0, "", "header", i))
                            for (j in resultMap) {
                                if (i == j.key) {
                                    resultList.addAll(resultMap[i]!!.toList())
                                }
                            }
                        }

                        // The list is refilled in place, then notifyDataSetChanged redraws every
                        // row, headers included.
                        itemList.clear()
                        itemList.addAll(resultList)
                        adapter!!.notifyDataSetChanged()
                    } else {
                        tvNoData.visibility = View.VISIBLE
                        rvFreeSlot.visibility = View.GONE
                    }
                } else {
                    // On a non-success reply the old list stays on screen, unless the reply has no
                    // slots; then the empty-state text replaces it.
                    if (it.response.freeSlots.isEmpty()) {
                        tvNoData.visibility = View.VISIBLE
                        rvFreeSlot.visibility = View.GONE
                    }
                }
            }, {
                hideProgress()
                try {
                    // The error mapping is the same as in callBookAppointment. OK runs the search
                    // again and rereads the current field values.
                    if (it is SocketTimeoutException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok))
                            { callFreeSlot() }
                        }
                    } else if (it is UnknownHostException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok))
                            { callFreeSlot() }
                        }
                    } else if (it is ConnectException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok))
                            { callFreeSlot() }
                        }
                    } else {
                        showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok))
                            { callFreeSlot() }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only touch-down events are checked; isShouldHideKeyboard decides from the focused view
        // and the event whether to hide the keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // v!! is reached only after isShouldHideKeyboard returned true; any exception
                    // here, a null focus included, is caught and printed.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }
}
