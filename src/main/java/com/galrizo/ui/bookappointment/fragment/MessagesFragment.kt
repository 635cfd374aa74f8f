/*
 * Shows a vertical list of messages fetched for the key stored under "uniquekey" and lets the user
 * delete one after confirming. When the view is created, the fragment wires the title icon, binds
 * a RecyclerAdapter to modelArrayList and then requests the messages. A successful fetch refills
 * that list in place, and a successful delete removes one entry from it; both then call
 * notifyDataSetChanged on the adapter built over it. Network failures in either request open a
 * dialog whose OK button sends the same request again. The host activity is captured in onAttach
 * and dereferenced with !! throughout.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.BaseResponseModel
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.DeleteMessageRequest
import com.galrizo.ui.bookappointment.model.request.MessagesRequest
import com.galrizo.ui.bookappointment.model.response.message.MessagesData
import com.galrizo.ui.bookappointment.model.response.message.MessagesResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import okhttp3.ResponseBody
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.TimeZone

/**
 * The Fragment constructor inflates fragment_my_messages, so onViewCreated receives a view that
 * already contains rvMyMessages, tvMyMsgNoData and ivMsgTitle.
 */
class MessagesFragment : Fragment(R.layout.fragment_my_messages) {

    /**
     * Set in onAttach. The cast there throws ClassCastException if the fragment is attached to any
     * host other than PatientDashboardActivity.
     */
    var activity: PatientDashboardActivity? = null
    /**
     * Stored in onViewCreated so later network callbacks can look views up; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * The list given to the adapter. callMyMessages replaces its contents and callDeleteMessage
     * removes from it, each changing it in place and then notifying that adapter.
     */
    private var modelArrayList = ArrayList<MessagesData>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // The adapter is set before the fetch starts because the success callback calls adapter!!.
        // If setAdapter failed, that call would throw.
        setListener()
        setAdapter()
        callMyMessages()
    }

    /**
     * Any exception while building the layout manager or adapter is only printed, which leaves the
     * RecyclerView without an adapter.
     */
    private fun setAdapter() {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvMyMessages).apply {
                layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
                adapter = RecyclerAdapter(
                    activity!!, modelArrayList,
                    object : RecyclerAdapter.OnItemClickListener {
                        // The adapter reports clicks with a tag string. Only "delete" is acted on;
                        // every other tag is ignored.
                        override fun onItemClick(view: View, position: Int, data: BaseData, string: String) {
                            val messageData = data as MessagesData
                            if (string.equals("delete")) {
                                // The request is sent only from the Yes button; No just closes the
                                // dialog and leaves the list as it is.
                                MaterialAlertDialogBuilder(activity!!)
                                    .setTitle("Delete Message")
                                    .setMessage("Are you sure you want to delete?")
                                    .setPositiveButton("Yes") { dialog, which ->
                                        dialog.dismiss()
                                        // The id is sent as a string, together with the row
                                        // position used later to remove the row locally.
                                        callDeleteMessage(messageData.id.toString(), position)
                                    }
                                    .setNegativeButton("No") { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .show()
                            }
                        }
                    }
                )
                // Tells the RecyclerView that its own size does not depend on how many items the
                // adapter holds.
                setHasFixedSize(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Deletes one message on the server. On "Success" it shows the server's response text as a
     * toast and removes the row locally without fetching the list again. Progress is shown on
     * subscribe and hidden on terminate, and hideProgress is also called at the start of both
     * callbacks.
     */
    fun callDeleteMessage(id: String, position: Int) {
        try {
            val deleteMessagesRequest = DeleteMessageRequest()
            // The same stored key is sent with both the delete request and the fetch request.
            deleteMessagesRequest.uniquekey = loadPreferences(activity!!, "uniquekey")
            deleteMessagesRequest.id = id
            Network.request(
                activity!!,
                ApiProvider.provideApi().deleteMessagesAsync(request = deleteMessagesRequest),
                success = { response: BaseResponseModel ->
                    hideProgress(activity!!)
                    if (response.message == "Success") {
                        // Success is judged only by an exact match of message against "Success";
                        // response holds the text shown to the user.
                        toast(activity!!, response.response)
                        if (modelArrayList.isNotEmpty()) {
                            // position is the adapter position captured when the dialog was shown. If
                            // the list was reloaded or shrank in the meantime, this removes a
                            // different row or throws IndexOutOfBoundsException. The exception
                            // would be thrown inside the callback, not inside the try here.
                            modelArrayList.removeAt(position)
                            // Redraws the whole list instead of animating the single removal.
                            rootView.findViewById<RecyclerView>(R.id.rvMyMessages).adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // Any message other than "Success" shows the server's text in a cancelable
                        // dialog whose OK only closes it, so the local list stays unchanged.
                        activity!!.showDialog {
                            setCancelable(true)
                            setMessage(response.response)
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                    }
                },
                error = { th: Throwable ->
                    hideProgress(activity!!)
                    try {
                        // Timeouts show str_timeout; unknown-host and connect failures both show
                        // str_connection; any other error shows str_fail. Every OK button calls
                        // callDeleteMessage again with the original id and position.
                        when {
                            th is SocketTimeoutException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDeleteMessage(id, position)
                                    }
                                }
                            }
                            th is UnknownHostException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDeleteMessage(id, position)
                                    }
                                }
                            }
                            th is ConnectException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDeleteMessage(id, position)
                                    }
                                }
                            }
                            else -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callDeleteMessage(id, position)
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // An exception while building the error dialog, for example reading
                        // resources after the fragment has detached, is only printed.
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = { showProgress(activity!!) },
                doOnTerminate = { hideProgress(activity!!) }
            )
        } catch (e: Exception) {
            // This catch covers only exceptions thrown while building and submitting the request,
            // not those raised later inside the callbacks.
            e.printStackTrace()
        }
    }

    private fun setListener() {
        // The title icon opens the dashboard's drawer rather than navigating back.
        rootView.findViewById<ImageView>(R.id.ivMsgTitle).setOnClickListener {
            activity!!.openDrawer()
        }
    }


    /**
     * Fetches all messages as a raw ResponseBody and switches between the list and the no-data
     * text according to the result.
     */
    fun callMyMessages() {
        try {
            val myMessagesRequest = MessagesRequest()
            myMessagesRequest.uniquekey = loadPreferences(activity!!, "uniquekey")
            // The zone is read on every call, so a retry sends the zone that is current at that
            // moment.
            val timeZone: TimeZone = TimeZone.getDefault()
            // The zone goes as its long English display name in standard time, e.g.
            // "Central European Standard Time", not as an ID such as "Europe/Berlin".
            myMessagesRequest.timezone = timeZone.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
            Network.request(
                activity!!,
                ApiProvider.provideApi().getMessagesAsync(request = myMessagesRequest),
                success = { response: ResponseBody ->
                    hideProgress(activity!!)
                    val resultResponse = returnJsonObject(response)
                    if (resultResponse.getString("Message") == "Success") {
                        // The JSON object is turned back into a string so that Gson can map it
                        // onto MessagesResponse, whose response list holds the rows.
                        val jsonObjectString: String = resultResponse.toString()
                        val messageDetailModel: MessagesResponse = Gson().fromJson(jsonObjectString, MessagesResponse::class.java)
                        // A "Success" reply with an empty response list is shown the same way as
                        // "No records found.".
                        if (messageDetailModel.response.isNotEmpty()) {
                            rootView.findViewById<RecyclerView>(R.id.rvMyMessages).visibility = View.VISIBLE
                            rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility = View.GONE
                            // Clearing before addAll means a repeated fetch, such as one from a
                            // retry dialog, replaces the rows instead of adding a second copy
                            // after them.
                            if (modelArrayList.isNotEmpty()) {
                                modelArrayList.clear()
                            }
                            modelArrayList.addAll(messageDetailModel.response)
                            rootView.findViewById<RecyclerView>(R.id.rvMyMessages).adapter!!.notifyDataSetChanged()
                        } else {
                            // On this path the old rows stay in modelArrayList and are only
                            // hidden.
                            rootView.findViewById<RecyclerView>(R.id.rvMyMessages).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility = View.VISIBLE
                        }
                    } else if (resultResponse.getString("Message") == "Failed") {
                        // Only this exact text counts as the empty state. Any other "Failed" text
                        // is shown to the user in a dialog.
                        if (resultResponse.getString("Response") == "No records found.") {
                            rootView.findViewById<RecyclerView>(R.id.rvMyMessages).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility = View.VISIBLE
                        } else
                            activity!!.showDialog {
                                setCancelable(true)
                                setMessage(resultResponse.getString("Response"))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                    }
                },
                error = { th: Throwable ->
                    hideProgress(activity!!)
                    try {
                        // Uses the same error-to-message mapping as callDeleteMessage. Here OK
                        // runs the whole fetch again, reading the key and time zone afresh.
                        when {
                            th is SocketTimeoutException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callMyMessages()
                                    }
                                }
                            }
                            th is UnknownHostException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callMyMessages()
                                    }
                                }
                            }
                            th is ConnectException -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callMyMessages()
                                    }
                                }
                            }
                            else -> {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callMyMessages()
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // A failure while building the retry dialog is only printed, so no retry
                        // is offered.
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = { showProgress(activity!!) },
                doOnTerminate = { hideProgress(activity!!) }
            )
        } catch (e: Exception) {
            // Exceptions thrown while setting up the request end here; those thrown later inside
            // success are not caught by this try.
            e.printStackTrace()
        }
    }

}
