/*
 * Shows a patient's blood pressure readings for one appointment in a vertical list. newInstance
 * stores the appointment id in the arguments bundle, and onCreateView reads it back. setAdapter
 * then binds a RecyclerAdapter to bloodPressureList and starts the request. getBloodPressureData
 * posts the stored unique key and appointment id. On a "Success" message it maps the whole JSON
 * onto PatientBloodPressureResponse and passes it to setData, which refills the shared list and
 * switches between the list and the no-data text. On a network or other error it shows a dialog
 * whose OK button repeats the request.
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
import com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure.BloodPressure
import com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure.PatientBloodPressureResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.fragment_blood_pressure.view.*

import org.json.JSONException

import unnamed.ApiProvider
import unnamed.Network

class BloodPressureFragment : Fragment() {

    companion object {

        /**
         * The id has to arrive through this factory, because onCreateView reads it with
         * arguments!! and throws when the bundle is absent.
         */
        fun newInstance(appointmentId: String): BloodPressureFragment {
            val fragment = BloodPressureFragment()
            val bundle = Bundle()
            bundle.putString("appointmentId", appointmentId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * If the bundle has no such key this stays null, and toString in getBloodPressureData then
     * sends the text "null" as the appointment id.
     */
    private var appointmentId: String? = null
    lateinit var rootView: View;
    internal var tvBPD: TextView? = null
    /**
     * The adapter is given this same list object, so setData changes it in place and only has to
     * notify the adapter instead of creating a new one.
     */
    private val bloodPressureList = ArrayList<BloodPressure>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_blood_pressure, container, false)
        // Read before setAdapter, because setAdapter starts the request that sends this id.
        appointmentId = arguments!!.getString("appointmentId")
        setAdapter()
        return rootView
    }

    private fun setAdapter() {

        // activity!! throws if the fragment is not attached when the view is created.
        rootView.lvBloodPressure.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)

        rootView.lvBloodPressure.adapter = RecyclerAdapter(
            activity!!,
            bloodPressureList,
            object : RecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, pos: Int, obj: BaseData, type: String) {

                }
            })
        rootView.lvBloodPressure.setHasFixedSize(true)

        // Started only after the adapter is assigned, since setData later calls
        // notifyDataSetChanged through adapter!!.
        getBloodPressureData()
    }

    internal fun getBloodPressureData() {
        try {
            // call api
            val commonRequest = CommonRequest()
            // The key is read from preferences on every call, including each retry from the error
            // dialog.
            commonRequest.uniqueKey = activity!!.loadPreferences("uniquekey")
            commonRequest.appointmentId = appointmentId.toString()
            val api = ApiProvider.provideApi().getPatientBloodPressureAsync(request = commonRequest)

            // The first lambda handles a response and the second an error. The last two show and
            // hide the progress indicator.
            Network.request(activity!!, api,
                {
                    activity?.hideProgress()
                    run {
                        val responseObjPatientHistory = returnJsonObject(it)

                        // Only the exact strings "Success" and "Failed" change the screen; any
                        // other message leaves the views as they were. getString throws
                        // JSONException when the Message key is absent.
                        if (responseObjPatientHistory.getString("Message") == "Success") {         //Check main node
                            val patientResponse = responseObjPatientHistory.toString()
                            // The JSON object is turned back into a string so Gson can map every
                            // field onto the response class.
                            val patientData = Gson().fromJson(patientResponse, PatientBloodPressureResponse::class.java)
                            setData(patientData)
                        } else if (responseObjPatientHistory.getString("Message") == "Failed") {
                            // Failed hides the list and shows the no-data text, the same as an
                            // empty Success response.
                            rootView.tvbpNoDataFound.visibility = View.VISIBLE
                            rootView.lvBloodPressure.visibility = View.GONE

                        }
                    }
                },
                {
                    activity?.hideProgress()
                    try {
                        // The branches differ only in their message. A timeout gets str_timeout,
                        // an unknown host or refused connection both get str_connection, and
                        // anything else gets str_fail. OK calls this method again, so retrying is
                        // left to the user with no limit on the count.
                        when (it) {
                            is SocketTimeoutException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getBloodPressureData()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getBloodPressureData()
                                    }
                                }
                            }
                            is ConnectException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getBloodPressureData()
                                    }
                                }
                            }
                            else -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getBloodPressureData()
                                    }
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                },
                { activity?.showProgress() },
                { activity?.hideProgress() })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setData(data: PatientBloodPressureResponse) {
        try {

            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            bloodPressureList.clear()
            bloodPressureList.addAll(data.response)
            // For example, a response with three readings shows the list and hides the no-data
            // text, while zero readings does the reverse.
            if (!bloodPressureList.isEmpty()) {
                rootView.tvbpNoDataFound.visibility = View.GONE
                rootView.lvBloodPressure.visibility = View.VISIBLE
            }
            else {
                rootView.tvbpNoDataFound.visibility = View.VISIBLE
                rootView.lvBloodPressure.visibility = View.GONE

            }
            // The adapter redraws from the refilled list only after this call.
            rootView.lvBloodPressure.adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }
}
