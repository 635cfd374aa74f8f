/*
 * Shows the patient's waiting-room entries in a list, loads them from the server when the view is
 * created, and offers actions for each row through a popup menu. A successful load refills
 * modelArrayList in place, refreshes the adapter, stores the returned session values in
 * preferences and asks the hosting PatientDashboardActivity to connect to that session. The
 * send-message action opens SendMessageActivity and remembers the specialist in messageTo. The
 * typed message comes back through onActivityResult and is posted to that specialist.
 * Cancel-waiting calls the server and, on "Success", removes the row by its position.
 */
package com.raldatro.ui.bookappointment.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.BaseResponseModel
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.CancelAppointmentRequest
import com.galrizo.ui.bookappointment.model.request.CancelWaitingRequest
import com.galrizo.ui.bookappointment.model.request.MyAppointmentRequest
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingResponse
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingRoom
import com.galrizo.ui.liveMeeting.SendMessageActivity
import com.galrizo.ui.liveMeeting.model.sendMessage.SendMessageRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import java.util.Locale
import java.util.TimeZone

import unnamed.ApiProvider
import unnamed.Network

/**
 * Reuses the fragment_my_appointment layout; onViewCreated overwrites its title with "Waiting
 * Room".
 */
class WaitingFragment : Fragment(R.layout.fragment_my_appointment) {

    companion object {
        val TAG: String = "WaitingFragment"
    }

    lateinit var rootView: View
    /**
     * Holds the host cast to PatientDashboardActivity. It is set in onAttach and read everywhere
     * with !!, and its name shadows Fragment's own activity property.
     */
    var activity: PatientDashboardActivity? = null
    /**
     * The same list object is handed to the adapter in setAdapter and afterwards is only cleared,
     * refilled or trimmed in place.
     */
    private var modelArrayList = ArrayList<WaitingRoom>()
    /** The specialist of the row whose message is being written in SendMessageActivity. */
    private var messageTo = ""

    /**
     * Returns the live backing list itself, so changes made through it are seen by the adapter's
     * list.
     */
    val waitingList: ArrayList<WaitingRoom>
        get() = modelArrayList

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity type.
        activity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before setAdapter and setListener, which both run their code inside
        // with(rootView).
        rootView = view

        rootView.findViewById<TextView>(R.id.tvTitle).text = "Waiting Room"

        // The adapter is installed before callWaitingList because the success handler dereferences
        // it with !!.
        setAdapter()

        setListener()

        callWaitingList()
    }

    private fun setListener() = with(rootView) {
        findViewById<ImageView>(R.id.ivTitle).setOnClickListener {
            activity!!.openDrawer()
        }
    }

    /*
        API - CALL
     */

    fun callWaitingList() {
        try {

            val request = MyAppointmentRequest()
            // Each request in this fragment identifies the user by the "uniquekey" preference.
            request.uniquekey = activity!!.loadPreferences("uniquekey")
            request.search = ""
            // Sends the zone's long standard-time name, not an ID such as an offset. For example,
            // "Central European Standard Time" in any locale, whether or not daylight time
            // is in effect.
            request.timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)

            // Passes the API call, the success callback and the error handler, with lambdas that
            // show and hide the progress indicator around the request.
            Network.request(
                activity!!,
                ApiProvider.provideApi().getWaitingRoomAsync(request = request),
                ::onWaitingListSuccess,
                CallWaitingListErrorHandler(this),
                { showProgress(activity!!) },
                { hideProgress(activity!!) })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onWaitingListSuccess(response: WaitingResponse) {
        with(rootView) {

            // Progress is hidden here as well as by the hide lambda given to Network.request.
            hideProgress(activity!!)

            // The comparison is exact. Any other message, like an empty list, hides the
            // RecyclerView and shows the no-data text.
            if (response.message == "Success") {

                if (response.response.waitingRoom.isNotEmpty()) {

                    findViewById<RecyclerView>(R.id.rvMyAppointment).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvNoData).visibility = View.GONE

                    // Clear-then-addAll replaces the rows, so repeated loads never duplicate
                    // entries.
                    if (modelArrayList.isNotEmpty()) {
                        modelArrayList.clear()
                    }
                    modelArrayList.addAll(response.response.waitingRoom)
                    findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyDataSetChanged()

                    activity!!.savePreferences("", response.response.sessionID)
                    activity!!.savePreferences("token", response.response.sessionToken)

                    // connectSession gets the token read back from preferences right after it was
                    // saved, together with the session ID from the response.
                    activity!!.connectSession(activity!!.loadPreferences("token"), response.response.sessionID)

                } else {

                    // Only visibility changes here; rows from an earlier load stay in
                    // modelArrayList.
                    findViewById<RecyclerView>(R.id.rvMyAppointment).visibility = View.GONE
                    findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                }
            } else {
                findViewById<RecyclerView>(R.id.rvMyAppointment).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only hides progress and prints the trace; unlike the other error methods it never repeats
     * the request.
     */
    private fun onWaitingListFailure(e: Throwable?) {
        hideProgress(activity!!)
        e?.let { System.err.println(it.stackTraceToString()) }
    }

    /*
        SET ADAPTER
     */

    private fun setAdapter() = with(rootView) {
        try {

            findViewById<RecyclerView>(R.id.rvMyAppointment).layoutManager =
                LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)

            findViewById<RecyclerView>(R.id.rvMyAppointment).adapter =
                RecyclerAdapter(activity!!, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                    // The row's data is cast to WaitingRoom, and only the "popUp" action is
                    // handled; other action strings are ignored.
                    override fun onItemClick(view: View, position: Int, data: BaseData, action: String) {
                        val appointmentModel = data as WaitingRoom
                        when (action) {
                            "popUp" -> popUpOptions(view, appointmentModel, position)
                        }
                    }
                })

            findViewById<RecyclerView>(R.id.rvMyAppointment).setHasFixedSize(true)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
        OPTIONS
     */

    @SuppressLint("RestrictedApi")
    private fun popUpOptions(v: View, data: WaitingRoom, position: Int) {
        try {

            // The menu is anchored to the view that was tapped in the row.
            val popupMenu = PopupMenu(activity!!, v)
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {

                    // Send-message and cancel-waiting are handled here. Any other item is passed
                    // to PopUpMenuItemClickListener with this fragment, the row data and its
                    // position.
                    R.id.menu_send_message -> {
                        context?.run {
                            // Set before launching so onActivityResult knows which specialist the
                            // returned message goes to; only one recipient is remembered at a
                            // time.
                            messageTo = data.specialistId.toString()
                            // Request code 911 identifies this launch when the result is delivered
                            // back to onActivityResult.
                            Intent(this, SendMessageActivity::class.java)
                                .run { startActivityForResult(this, 911) }

                        }
                    }

                    R.id.menu_cancel_waiting -> {
                        context?.run {
                            // Passes the row's adapter position so the success callback can remove
                            // that row.
                            cancelWaiting(data.specialistId.toString(), position)
                        }
                    }
                    else -> PopUpMenuItemClickListener(this, data, position).onMenuItemClick(item)
                }
                // Every click is reported as not consumed.
                false
            }

            popupMenu.inflate(R.menu.menu_waiting)

            // Force the popup to show the menu item icons
            try {
                // Uses reflection to reach PopupMenu's private mPopup and call
                // setForceShowIcon(true). Any failure is only printed.
                val fieldMPopup = PopupMenu::class.java.getDeclaredField("mPopup")
                fieldMPopup.isAccessible = true
                val mPopup = fieldMPopup.get(popupMenu)
                mPopup.javaClass
                    .getDeclaredMethod("setForceShowIcon", Boolean::class.java)
                    .invoke(mPopup, true)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs in finally, so the menu is shown whether or not the icon reflection worked.
                popupMenu.show()
            }
            // The cancel-appointment item is only ever switched on, when refundType is true.
            // Otherwise it keeps the visibility set by R.menu.menu_waiting.
            if (data.refundType) {
                popupMenu.menu.findItem(R.id.menu_cancel_appointment).isVisible = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 911 launch with RESULT_OK sends. A null Intent or a missing "message" extra
        // throws at the !!.
        if (requestCode == 911 && resultCode == android.app.Activity.RESULT_OK) {
            sendMessage(data!!.getStringExtra("message")!!, messageTo)
        }
    }

    /*
        SHOW CANCEL REASON DIALOG
     */

    internal fun showInstantReasonDialog(data: WaitingRoom) {
        // Uses Fragment.getActivity() rather than the cached activity field as the dialog's
        // context.
        Dialog(getActivity()!!, R.style.Widget_Easy_AlertDialog).apply {
            setCancelable(true)
            setContentView(R.layout.dialog_cancel_appointment_reason)
            findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
                cancel()
            }

            findViewById<MaterialButton>(R.id.btnSendEmail).setOnClickListener {

                // The reason is read from the field with id edtEmail. Empty input keeps the dialog
                // open and shows a toast, while whitespace-only text counts as non-empty.
                if (findViewById<TextInputEditText>(R.id.edtEmail).text!!.isNotEmpty()) {
                    cancel()

                    // Cancels with the row's appointmentId and the typed reason.
                    callCancelAppointment(data.appointmentId.toString(), findViewById<TextInputEditText>(R.id.edtEmail).text.toString())

                } else {
                    activity!!.toast(getString(R.string.str_enter_reason))
                }
            }
        }.show()
    }

    /*
        API - CALL
     */

    internal fun callCancelAppointment(appointmentId: String, reason: String = "") {
        try {
            val request = CancelAppointmentRequest()
            request.uniquekey = activity!!.loadPreferences("uniquekey")
            request.appointmentId = appointmentId
            request.reason = reason

            Network.request(
                activity!!,
                ApiProvider.provideApi().cancelAppointmentAsync(request = request),
                CancelAppointmentResponseHandler(this),
                CancelAppointmentErrorHandler(this, appointmentId, reason),
                { showProgress(activity!!) },
                { hideProgress(activity!!) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only hides progress; the response content is not checked.
     */
    private fun onCancelAppointment(response: BaseResponseModel) {

        hideProgress(activity!!)
    }

    private fun onCancelAppointmentError(e: Throwable?, appointmentId: String, reason: String) = e.run {
        this?.let { System.err.println(it.stackTraceToString()) }

        hideProgress(activity!!)

        // A "401" message repeats the request with the same arguments, and nothing counts how many
        // times this happens.
        if (this?.message == "401") {
            callCancelAppointment(appointmentId, reason)
        }
    }

    /*
        API - CALL
     */

    internal fun sendMessage(message: String, id: String) {
        try {
            val request = SendMessageRequest()
            request.uniqueKey = activity!!.loadPreferences("uniquekey")
            request.textMessage = message
            request.specialistId = id

            Network.request(
                activity!!,
                ApiProvider.provideApi().sendTextMessageAsync(request = request),
                ::onSendMessage,
                SendMessageErrorHandler(this, message, id),
                { showProgress(activity!!) },
                { hideProgress(activity!!) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSendMessage(response: BaseResponseModel) {

        hideProgress(activity!!)

        // Both outcomes show the server's response payload as a toast; only the branch taken
        // differs.
        if (response.message == "Success") {

            activity!!.toast(response.response.toString())
        } else {

            // Failure messages from the server are shown the same way as success messages.
            activity!!.toast(response.response.toString())
        }
    }

    /**
     * Keeps the original message and specialist id so a repeated send posts the same text.
     */
    private fun onSendMessageError(e: Throwable?, message: String, id: String) = e.run {
        this?.let { System.err.println(it.stackTraceToString()) }

        hideProgress(activity!!)

        // As with cancelling, each "401" triggers one more identical send with no limit.
        if (this?.message == "401") {
            sendMessage(message, id)
        }
    }

    /*
        API - call
     */

    internal fun cancelWaiting(dId: String, pos: Int) {
        try {
            val request = CancelWaitingRequest()
            request.uniquekey = activity!!.loadPreferences("uniquekey")
            // The waiting entry is identified by the specialist id, not by an appointment id.
            request.specialistId = dId

            Network.request(
                activity!!,
                ApiProvider.provideApi().deleteWaitingAsync(request = request),
                { response: BaseResponseModel ->

                    hideProgress(activity!!)

                    // Only a "Success" message updates the host and the list; any other message
                    // only shows a toast.
                    if (response.message == "Success") {

                        activity!!.toast(response.response.toString())

                        // Tells the host activity which specialist was removed, passing along the
                        // response payload.
                        activity!!.cancelWaiting(dId, response.response)

                        if (modelArrayList.isNotEmpty()) {
                            // Removes the row at the position captured when its menu was opened,
                            // then redraws the whole list.
                            modelArrayList.removeAt(pos)
                            rootView.findViewById<RecyclerView>(R.id.rvMyAppointment).adapter!!.notifyDataSetChanged()
                        }

                    } else {
                        activity!!.toast(response.response.toString())
                    }
                },
                CancelWaitingErrorHandler(this, dId, pos),
                { showProgress(activity!!) },
                { hideProgress(activity!!) })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps dId and pos so a repeated request targets the same specialist and list row.
     */
    private fun onCancelWaitingError(e: Throwable?, dId: String, pos: Int) = e.run {
        this?.let { System.err.println(it.stackTraceToString()) }

        hideProgress(activity!!)

        // A "401" message starts the cancel-waiting request again with unchanged arguments.
        if (this?.message == "401") {
            cancelWaiting(dId, pos)
        }
    }
}
