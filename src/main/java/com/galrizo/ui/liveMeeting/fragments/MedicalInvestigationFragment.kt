/*
 * Shows a vertical list of medical investigations for one appointment, fetched from the server
 * each time the view is created. The appointment id travels through the fragment arguments set by
 * newInstance, is read in onCreateView, and is sent with a stored unique key in a CommonRequest.
 * The success callback parses the JSON with Gson and refills the list the RecyclerAdapter already
 * holds, so setAdapter must run before data arrives. Request failures show a dialog whose OK
 * button repeats the whole request.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation.MedicalInvestigationResponse
import com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation.MedicalInvestigations
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_medical_investigations.view.*
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MedicalInvestigationFragment : Fragment() {
    lateinit var rootView: View
    /**
     * This one list instance is handed to the adapter in setAdapter and changed in place by
     * setData; assigning a new list here would leave the adapter showing the old one.
     */
    private val arrayList_investigation: ArrayList<MedicalInvestigations> = ArrayList()
    private var appointmentId:String?=null

    companion object {
        /**
         * Stores the id under "appointmentId", the same key onCreateView reads back.
         */
        fun newInstance(appointmentId: String): MedicalInvestigationFragment {
            val fragment = MedicalInvestigationFragment()
            val args = Bundle()
            args.putString("appointmentId",appointmentId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_medical_investigations, container, false)
        // If the fragment was built without newInstance, this is null and toString in
        // getInvestigations sends the text "null" as the id.
        appointmentId = arguments?.getString("appointmentId")
        // The adapter is attached first so that setData's notifyDataSetChanged always finds one
        // when the asynchronous response comes back.
        setAdapter()
        getInvestigations()
        return rootView
    }

    fun getInvestigations() {
        try {
            val commonRequest = CommonRequest()
            commonRequest.uniqueKey = activity!!.loadPreferences("uniquekey")
            commonRequest.appointmentId = appointmentId.toString()
            // The lambdas after the call are, in order, the success handler, the error handler,
            // one that shows progress and one that hides it.
            Network.request(activity!!,ApiProvider.provideApi().getInvestigationAsync(request = commonRequest),{
                activity?.hideProgress()
                val jsonObject = it.returnJsonObject()
                // A "Message" of "Success" parses the whole object, "Failed" shows the no-data
                // text, and any other value leaves the views as they were.
                if (jsonObject.getString("Message") == "Success") {
                    val response = Gson().fromJson(jsonObject.toString(), MedicalInvestigationResponse::class.java)
                    setData(response)

                } else if (jsonObject.getString("Message") == "Failed") {
                    rootView.tvmiNoDataFound.visibility = View.VISIBLE
                    rootView.lvMedicalInvestigation.visibility = View.GONE

                }
            },
            {
                activity?.hideProgress()
                try {
                    // Every branch shows a dialog whose OK button calls getInvestigations again,
                    // so the user can retry as often as the request keeps failing. Unknown host
                    // and refused connection share the same connection message; only timeouts and
                    // all other errors get their own text.
                    when (it) {
                        is SocketTimeoutException -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    getInvestigations()
                                }
                            }
                        }
                        is UnknownHostException -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    getInvestigations()
                                }
                            }
                        }
                        is ConnectException -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    getInvestigations()
                                }
                            }
                        }
                        else -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    getInvestigations()
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },{
                activity?.showProgress()
            },{
                activity?.hideProgress()
            })

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun setData(response: MedicalInvestigationResponse) {
        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_investigation.clear()
            arrayList_investigation.addAll(response.response)
            // An empty successful response ends up looking the same as a "Failed" one.
            if (!arrayList_investigation.isEmpty()) {
                rootView.tvmiNoDataFound.visibility = View.GONE
                rootView.lvMedicalInvestigation.visibility = View.VISIBLE
            } else {
                rootView.tvmiNoDataFound.visibility = View.VISIBLE
                rootView.lvMedicalInvestigation.visibility = View.GONE
            }
            // Any exception thrown in this block is discarded without logging, leaving the earlier
            // visibility and list state in place.
            rootView.lvMedicalInvestigation.adapter!!.notifyDataSetChanged()

        } catch (e: Exception) {
        }

    }

    private fun setAdapter() {
        try {
            with(rootView.lvMedicalInvestigation) {
                // Rows are laid out top to bottom in normal order.
                layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                adapter = RecyclerAdapter(activity!!, arrayList_investigation, object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, data: BaseData, string: String) {
                        // items are display-only
                    }
                })
                // Tells RecyclerView that changes to the rows do not change the list's own size,
                // so it can skip re-measuring itself on each notify.
                setHasFixedSize(true)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
