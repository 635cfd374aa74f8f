/*
 * Shows the history records saved for one form of an appointment in a vertical list, or a no-data
 * text when there are none. newInstance packs the session, appointment and form values into the
 * arguments bundle, and onCreateView reads them back. onCreateView then binds the list to an
 * adapter and sends the request. A "Success" reply is parsed with Gson, and setData refills the
 * shared list and switches between the list and the no-data text. A network error opens a dialog
 * whose OK button sends the same request again.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.HistoryResponse
import com.galrizo.ui.liveMeeting.model.history.response.ViewBasicHistory
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

class ViewHistoryFragment : Fragment() {

    private lateinit var rootView: View

    /**
     * These fields are filled from the arguments in onCreateView and stay null if the fragment was
     * built without arguments.
     */
    private var mSessionId: String? = null
    private var appointmentId: String? = null
    private var formId: String? = null
    private var formName: String? = null

    companion object {
        /**
         * The bundle keys here must match the ones read in onCreateView, including the
         * all-lowercase "formname".
         */
        fun newInstance(sessionId: String, appointmentId: String, formId: String, name: String): ViewHistoryFragment {

            var fragment = ViewHistoryFragment()
            val args = Bundle()
            args.putString("sessionId", sessionId)
            args.putString("appointmentId", appointmentId)
            args.putString("formId", formId)
            args.putString("formname", name)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_viewbasic_history, container, false)

        // The arguments must be read before GetPhysicalRecord runs, because the request is built
        // from appointmentId and formId.
        arguments?.let {
            mSessionId = it.getString("sessionId")
            appointmentId = it.getString("appointmentId")
            formId = it.getString("formId")
            formName = it.getString("formname")
        }

        // The adapter is set before the request is sent, so setData always finds an adapter when
        // it calls notifyDataSetChanged on the non-null asserted adapter.
        setAdapter()

        GetPhysicalRecord()

        return rootView
    }

    /**
     * The adapter is given this same list instance. setData changes the list in place, so the
     * adapter sees the new rows without being replaced.
     */
    private val arrayList_viewHistory: ArrayList<ViewBasicHistory> = ArrayList()

    private fun setAdapter() {
        // If the layout or the activity is missing, the exception is printed and the list is left
        // without an adapter.
        try {
            val lvViewBasicHistory = rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory)
            lvViewBasicHistory.layoutManager =
                LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            lvViewBasicHistory.adapter =
                RecyclerAdapter(
                    activity!!,
                    arrayList_viewHistory,
                    object : RecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(
                            view: View,
                            position: Int,
                            data: BaseData,
                            string: String
                        ) {

                        }

                    })
            lvViewBasicHistory.setHasFixedSize(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the request from the stored "uniquekey" preference and the two ids. It is also called
     * again from every error dialog to retry.
     */
    fun GetPhysicalRecord() {
        try {

            val request: CommonRequest = CommonRequest()
            request.uniqueKey = loadPreferences(activity!!, "uniquekey")
            request.appointmentId = appointmentId.toString()
            request.formId = formId.toString()

            val apiCall = ApiProvider.provideApi().getPhysicalRecordAsync(request = request)

            // The success and error callbacks come first. The last two lambdas show and hide the
            // progress indicator around the call.
            Network.request(activity!!, apiCall,
                { response: ResponseBody ->

                    hideProgress(activity!!)
                    val jsonObject: JSONObject = returnJsonObject(response)

                    // Only the exact texts "Success" and "Failed" change the screen. Any other
                    // Message leaves the current list and visibility as they were.
                    if (jsonObject.getString("Message") == "Success") {

                        // The whole reply object is turned back into a string, so Gson maps it
                        // onto HistoryResponse, whose response field holds the rows.
                        val jsonResponse: String = jsonObject.toString()
                        val gson: Gson = Gson()
                        val listRecord: HistoryResponse =
                            gson.fromJson(jsonResponse, HistoryResponse::class.java)

                        // The heading is set to the form name passed in through newInstance.
                        view!!.findViewById<TextView>(R.id.tvvbhH1).setText(formName)
                        setData(listRecord)
                    } else if (jsonObject.getString("Message") == "Failed") {

                        rootView.findViewById<TextView>(R.id.tvvbhNoDataFound).visibility =
                            View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory).visibility =
                            View.GONE
                    }
                },
                { error: Throwable ->
                    hideProgress(activity!!)
                    try {
                        // Each branch picks a message from the exception type.
                        // UnknownHostException and ConnectException share str_connection. In every
                        // branch, OK calls GetPhysicalRecord again, so the user can retry as often
                        // as they like.
                        when {
                            error is SocketTimeoutException -> {
                                activity!!.showDialog {
                                    this.setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        GetPhysicalRecord()
                                    }
                                }
                            }
                            error is UnknownHostException -> {
                                activity!!.showDialog {
                                    this.setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        GetPhysicalRecord()
                                    }
                                }
                            }
                            error is ConnectException -> {
                                activity!!.showDialog {
                                    this.setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        GetPhysicalRecord()
                                    }
                                }
                            }
                            else -> {
                                activity!!.showDialog {
                                    this.setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        GetPhysicalRecord()
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                },
                { showProgress(activity!!) },
                { hideProgress(activity!!) })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setData(listRecord: HistoryResponse) {
        try {

            // Clearing before adding replaces the rows, so a retried or repeated success does not
            // add the same records twice.
            arrayList_viewHistory.clear()
            arrayList_viewHistory.addAll(listRecord.response)
            // For example, a reply with 3 records shows the list and hides the text, while a reply
            // with 0 records hides the list and shows "no data found".
            if (!arrayList_viewHistory.isNullOrEmpty()) {
                rootView.findViewById<TextView>(R.id.tvvbhNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory).visibility =
                    View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tvvbhNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory).visibility =
                    View.GONE
            }

            // The adapter is notified after the list is refilled. Any exception in this method is
            // swallowed without output, which leaves the previous view state in place.
            rootView.findViewById<RecyclerView>(R.id.lvViewBasicHistory).adapter!!.notifyDataSetChanged()
        } catch (ex: Exception) {

        }
    }
}
