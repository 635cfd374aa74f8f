/*
 * Shows the signed-in patient's appointments in a list and runs the server calls that act on them:
 * loading, instant start, cancel, refund, downloads, invitations and messages. onAttach stores the
 * host activity, and onViewCreated keeps the root view, attaches the adapter and then loads the
 * list. modelArrayList is the one list the adapter draws from, so every change happens in place
 * and is followed by a notify call. Each request goes through Network.request with a success
 * handler, an error handler and two lambdas that show and hide the activity's progress indicator.
 * Row clicks go through a string tag to a meeting screen, an instant-appointment call or a popup
 * menu.
 */
package com.galrizo.ui.bookappointment.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.liveMeeting.activity.MainActivity
import com.galrizo.ui.bookappointment.model.request.CancelAppointmentRequest
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.InvitationRequest
import com.galrizo.ui.bookappointment.model.request.MyAppointmentRequest
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.ui.liveMeeting.model.sendMessage.SendMessageRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import java.lang.reflect.Field
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import unnamed.ApiProvider
import unnamed.Network

/**
 * The layout is passed to the Fragment constructor, so onViewCreated receives an already inflated
 * view.
 */
class MyAppointmentFragment : Fragment(R.layout.fragment_my_appointment) {
    /**
     * Set in onAttach and read with !! throughout, so every method here must run while the
     * fragment is attached.
     */
    var patientActivity: PatientDashboardActivity? = null
    /**
     * Returns the same reference as patientActivity.
     */
    val dashboardActivity get() = patientActivity
    /**
     * Assigned in onViewCreated; the row-update methods and the load callback read it, so calling
     * them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * The adapter holds this exact instance, so it is only cleared and refilled, never reassigned;
     * a new list object would leave the adapter drawing the old one.
     */
    private var modelArrayList = ArrayList<Appointment>()
    var cal = Calendar.getInstance()

    companion object {
        val TAG = "MyAppointmentFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a PatientDashboardActivity; any other context type makes this cast
        // throw ClassCastException.
        patientActivity = context as PatientDashboardActivity?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before the load starts, so the load callback's
        // notifyDataSetChanged has an adapter to reach; any exception is only printed and leaves
        // the screen partly set up.
        try {
            rootView = view
            setAdapter()
            setListener()
            callMyAppointments()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setListener() {
        rootView.findViewById<LinearLayout>(R.id.llMenu).setOnClickListener {
            patientActivity!!.openDrawer()
        }
    }

    /**
     * Hands out the live list, not a copy, so outside edits show up in the adapter after the next
     * notify.
     */
    val appointmentData: ArrayList<Appointment>
        get() = modelArrayList

    /**
     * position must index modelArrayList, or this throws IndexOutOfBoundsException;
     * notifyItemChanged rebinds just that one row.
     */
    fun blinkLiveAppointment(position: Int, isBlink: Boolean) {
        modelArrayList[position].isBlink = isBlink
        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyItemChanged(position)
    }

    /**
     * Passing false also ends the appointment locally: for example statusChangedAppointment(2,
     * false) sets row 2 to "Completed" with go-live off, which later makes its popup show
     * summaries and prescription and hide the pre-consultation and guest items.
     */
    fun statusChangedAppointment(position: Int, isBlink: Boolean) {
        modelArrayList[position].isBlink = isBlink
        if (!isBlink) {
            modelArrayList[position].appointmentStatus = "Completed"
            modelArrayList[position].isGoliveEnable = false
        }
        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyItemChanged(position)
    }

    /**
     * Only flips the row's busy flag and rebinds it; the row layout decides what that looks like.
     */
    fun busyDoctor(position: Int, isShow: Boolean) {
        modelArrayList[position].isBusyDoctor = isShow
        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyItemChanged(position)
    }

    /**
     * Loads the appointment list; on a non-empty success it also stores the session token and asks
     * the activity to connect to that session.
     */
    fun callMyAppointments() {
        try {
            val request = MyAppointmentRequest()
            // Every request in this fragment carries this stored uniquekey.
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.search = ""

            val tz: TimeZone = TimeZone.getDefault()
            // daylight=false gives the standard-time name all year, for example "Eastern Standard
            // Time" for America/New_York even in summer.
            request.timezone = tz.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
            // Logs the daylight-time name in the default locale, which can differ from the value
            // sent.
            Log.e("zone", "; " + tz.getDisplayName(true, TimeZone.LONG))
            Network.request(patientActivity!!, ApiProvider.provideApi().getAppointmentAsync(request = request), {
                // Progress is hidden here and again by the finish lambda.
                patientActivity!!.hideProgress()
                // The match on "Success" is exact and case-sensitive; any other message shows the
                // empty state.
                if (it.message == "Success") {
                    if (!it.response.appointments.isEmpty()) {
                        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                        // Clear-then-addAll keeps the adapter's list instance.
                        if (!modelArrayList.isEmpty()) {
                            modelArrayList.clear()
                        }

                        modelArrayList.addAll(it.response.appointments)
                        // Rebinds every row, since the whole list may have changed.
                        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyDataSetChanged()
                        // The token is kept under "token", where onResume reads it to reconnect.
                        patientActivity!!.savePreferences("", it.response.sessionID)
                        patientActivity!!.savePreferences("token", it.response.SessionToken)
                        // The token is read back from preferences just after being saved, while
                        // the session ID comes straight from the response; no connect happens when
                        // the list is empty or the call fails.
                        patientActivity!!.connectSession(
                            patientActivity!!.loadPreferences("token"),
                            it.response.sessionID
                        )
                    } else {
                        // Only visibility changes here; modelArrayList keeps whatever rows it had
                        // before.
                        rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                    }
                } else {
                    rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                }

            }, MyAppointmentsErrorHandler(this), { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setAdapter() {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvMyAppointment)
                .apply {
                    layoutManager = LinearLayoutManager(patientActivity!!, LinearLayoutManager.VERTICAL, false)
                    // The string tag picks the action; a tag not listed below does nothing.
                    adapter = RecyclerAdapter(patientActivity!!, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int, data: BaseData, string: String) {
                            // The adapter is built on modelArrayList, so every item it reports is
                            // an Appointment.
                            val data = data as Appointment
                            when (string) {
                                "popUp" -> popUpOptions(view, data)
                                "goToMeeting" -> {
                                    // Opens the meeting screen with the appointment ID passed as a
                                    // String extra under "appointmentId".
                                    val intent = Intent(patientActivity!!, MainActivity::class.java)
                                    intent.putExtra("appointmentId", data.id.toString())
                                    startActivity(intent)
                                }
                                "instant" -> {
                                    callInstantAppointment(data.specialistId.toString(), data.id.toString())
                                }
                            }
                        }
                    })

                    // Tells the RecyclerView that item changes do not change its own size, so it
                    // can skip a full relayout on updates.
                    setHasFixedSize(true)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One dialog serves both flows: isRefund picks the label text and whether the typed reason
     * goes to the refund or the cancel call.
     */
    fun showInstantReasonDialog(data: Appointment, isRefund: Boolean) {
        val dialog = Dialog(activity!!, R.style.Widget_Easy_AlertDialog)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_cancel_appointment_reason)
        if (isRefund) {
            dialog.findViewById<TextView>(R.id.txt_payment_refund).setText(getString(R.string.str_payment_refund))
        } else {
            dialog.findViewById<TextView>(R.id.txt_payment_refund).setText(getString(R.string.str_reason_for_cancellation))
        }
        dialog.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dialog.cancel()
        }

        dialog.findViewById<MaterialButton>(R.id.btnSendEmail).setOnClickListener {
            // Only an empty field is refused; a reason of spaces alone passes.
            if (dialog.findViewById<TextInputEditText>(R.id.edtEmail).text!!.length > 0) {
                // The dialog closes before the request starts, so the typed text is read from the
                // view after cancel().
                dialog.cancel()
                if (isRefund) {
                    callRefundAppointment(data.id.toString(), dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString())
                } else {
                    callCancelAppointment(data.id.toString(), dialog.findViewById<TextInputEditText>(R.id.edtEmail).text.toString())
                }
            } else {
                patientActivity!!.toast(getString(R.string.str_enter_reason))
            }
        }

        dialog.show()
    }

    /**
     * Success only hides progress, with nothing in the list refreshed; failure shows the error's
     * toString() as a toast.
     */
    fun callInstantAppointment(doctorID: String, appointmentID: String) {
        try {
            val request = InstantAppointment()
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.specialistId = doctorID
            request.appointmentId = appointmentID
            Network.request(patientActivity!!, ApiProvider.provideApi().instantAppointmentAsync(request = request), {
                patientActivity!!.hideProgress()
            }, { error ->
                patientActivity!!.toast(error.toString())
                patientActivity!!.hideProgress()
            }, { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the row's action menu: icons are forced on through reflection, and items are shown or
     * hidden from the appointment's flags and status.
     */
    private fun popUpOptions(v: View, data: Appointment) {
        try {
            val popup = PopupMenu(patientActivity!!, v)
            popup.setOnMenuItemClickListener(PopUpMenuItemListener(this, data))
            popup.inflate(R.menu.menu_my_appointment)
            //force Icons to show
            try {
                // Reaches PopupMenu's private mPopup helper so setForceShowIcon(true) can be
                // called; if any step throws, the catch prints it and finally still shows the
                // menu.
                val mPopup: Field = PopupMenu::class.java.getDeclaredField("mPopup")
                mPopup.setAccessible(true)
                val menuPopupHelper = mPopup.get(popup)
                // These two visibility changes sit inside the reflection try, so if
                // getDeclaredField throws, the cancel and refund items keep their XML visibility.
                if (data.RefundType) {
                    popup.getMenu().findItem(R.id.menu_cancel_appointment).setVisible(true)
                }
                // The comparison ignores case, so "COMPLETED" or "unattended" also shows the
                // refund item.
                if (data.appointmentStatus.equals("completed", true) || data.appointmentStatus
                        .equals("Unattended", true)
                ) {
                    popup.getMenu().findItem(R.id.menu_refund_appointment).setVisible(true)
                }
                val classPopupHelper = menuPopupHelper.javaClass
                val setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                setForceIcons.invoke(menuPopupHelper, true)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Showing in finally makes the menu appear even when forcing icons fails.
                popup.show()
            }

            // These items are set after show(), on the menu already open; only a case-insensitive
            // "Completed" status shows summaries and prescription.
            if (data.appointmentStatus.equals("Completed", true)) {
                popup.getMenu().findItem(R.id.menu_consultation_summaries).setVisible(true)
                popup.getMenu().findItem(R.id.menu_prescription).setVisible(true)
            } else {
                popup.getMenu().findItem(R.id.menu_consultation_summaries).setVisible(false)
                popup.getMenu().findItem(R.id.menu_prescription).setVisible(false)
            }
            // Both items follow isGoliveEnable, which statusChangedAppointment clears when a row
            // completes.
            popup.getMenu().findItem(R.id.menu_pre_consulation).setVisible(data.isGoliveEnable)
            popup.getMenu().findItem(R.id.menu_patient_guest).setVisible(data.isGoliveEnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * reason defaults to empty; success goes to cancelResponseHandler, and failure shows a toast
     * and hides progress.
     */
    fun callCancelAppointment(appointmentID: String, resion: String = "") {
        try {
            val request = CancelAppointmentRequest()
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.appointmentId = appointmentID
            request.reason = resion

            Network.request(patientActivity!!, ApiProvider.provideApi().cancelAppointmentAsync(request = request), cancelResponseHandler(this), { error ->
                patientActivity!!.toast(error.toString())
                patientActivity!!.hideProgress()
            }, { patientActivity!!.showProgress() }, {
                patientActivity!!.hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reached only from the reason dialog when isRefund is true.
     */
    private fun callRefundAppointment(appointmentID: String, resion: String = "") {
        try {
            val request = CancelAppointmentRequest()
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.appointmentId = appointmentID
            request.reason = resion

            // Refund uses the cancel request body and sends it to a different endpoint.
            Network.request(patientActivity!!, ApiProvider.provideApi().refundAppointmentAsync(request = request), RefundResponseHandler(this), { error ->
                patientActivity!!.toast(error.toString())
                patientActivity!!.hideProgress()
            }, { patientActivity!!.showProgress() }, {
                patientActivity!!.hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the InstantAppointment request with only uniquekey and appointmentId set;
     * specialistId stays unset.
     */
    fun callDownloadSummary(appointmentID: String) {
        try {
            val request = InstantAppointment()
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.appointmentId = appointmentID
            // The error handler also receives appointmentID, while the success handler gets only
            // this fragment.
            Network.request(patientActivity!!, ApiProvider.provideApi().DownloadSummaryAsync(request = request), CallDownloadSummarySuccessHandler(this),
                DownloadSummaryErrorHandler(this, appointmentID), { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built the same way as the summary call, but on the prescription endpoint with its own
     * handlers.
     */
    fun callDownloadPrescription(appointmentID: String) {
        try {
            val request = InstantAppointment()
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.appointmentId = appointmentID
            Network.request(patientActivity!!, ApiProvider.provideApi().DownloadPrescriptionAsync(request = request), prescriptionResponseHandler(this),
                CallDownloadPrescriptionErrorHandler(this, appointmentID), { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * type is sent as invitationType, and extentionNo, email, mobile and date go into their
     * matching request fields.
     */
    fun callInvitaionLinkSMS(appointmentID: String, extentionNo: String, email: String, mobile: String, date: String, type: String) {
        try {
            val request = InvitationRequest()
            request.uniquekey = patientActivity!!.loadPreferences("uniquekey")
            request.appointmentId = appointmentID
            request.extentionNo = extentionNo
            request.invitationType = type
            request.mobileNo = mobile
            request.date = date
            request.emailid = email
            // The error handler is given every original argument along with this fragment.
            Network.request(patientActivity!!, ApiProvider.provideApi().sendInvitationLinkAsync(request = request), InvitationLinkSmsResponseHandler(this),
                InvitationLinkSmsErrorHandler(this, appointmentID, extentionNo, email, mobile, date, type), { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * id is sent as specialistId, so the message goes to that specialist; the error handler
     * receives both message and id.
     */
    fun sendMessage(message: String, id: String) {
        try {
            val request = SendMessageRequest()
            request.uniqueKey = patientActivity!!.loadPreferences("uniquekey")
            request.textMessage = message
            request.specialistId = id
            Network.request(patientActivity!!, ApiProvider.provideApi().sendTextMessageAsync(request = request), SendMessageResponseHandler(this),
                SendMessageErrorHandler(this, message, id), { patientActivity!!.showProgress() }, { patientActivity!!.hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
