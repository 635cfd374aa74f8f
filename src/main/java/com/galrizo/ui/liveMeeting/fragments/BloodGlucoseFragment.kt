/*
 * Shows one appointment's blood glucose readings in a vertical list. The appointment id goes from
 * newInstance through the fragment arguments into onCreateView, which inflates the layout and
 * calls setAdapter. setAdapter attaches an adapter over arrayList_bloodGlucose and then starts
 * getBloodGlucoseData. A "Success" reply is parsed and handed to setData, which refills that
 * shared list and switches between the list and the no-data text. Each network error opens a
 * dialog whose OK button sends the request again.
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
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose.BloodGlucose
import com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose.PatientBloodGlucoseResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import unnamed.ApiProvider
import unnamed.Network

class BloodGlucoseFragment : Fragment() {

    /**
     * Read from the arguments in onCreateView. If the argument is missing it stays null, and
     * toString() at the request turns it into the text "null".
     */
    private var appointmentId: String? = null
    /**
     * Assigned in onCreateView; every other method finds its views through it, so none of them may
     * run before the view exists.
     */
    lateinit var rootView: View
    /**
     * The adapter holds this exact instance from setAdapter onward, so setData changes it in place
     * instead of replacing it.
     */
    private val arrayList_bloodGlucose = ArrayList<BloodGlucose>()

    companion object {
        // The id is put in a Bundle so it is still there when the system recreates the fragment
        // through its no-argument constructor.
        fun newInstance(appointmentId: String): BloodGlucoseFragment {
            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            val fragment = BloodGlucoseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(com.raldatro.R.layout.fragment_blood_glucose, container, false)

        appointmentId = arguments?.getString("appointmentId")

        setAdapter()

        return rootView
    }


    private fun setAdapter() {

        try {

            // The adapter is attached before any data is requested, so setData always has an
            // adapter to notify; item clicks are ignored.
            rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).adapter =
                RecyclerAdapter(activity!!, arrayList_bloodGlucose, object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, model: BaseData, tag: String) {

                    }
                })

            rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).setHasFixedSize(true)

            // The first load starts only after the list and its adapter are wired up.
            getBloodGlucoseData()

        } catch (e: Exception) {

        }

    }


    internal fun getBloodGlucoseData() {

        try {

            val commonRequest = CommonRequest()
            // Each request, including every retry, reads the key from preferences under
            // "uniquekey" and sends the current appointment id.
            commonRequest.uniqueKey = loadPreferences(activity!!, "uniquekey")
            commonRequest.appointmentId = appointmentId.toString()

            val call = ApiProvider.provideApi().getPatientBloodGlucoseAsync(commonRequest)
            // The four callbacks are, in order: the response handler, the error handler, one that
            // shows the progress indicator and one that hides it. When each one runs is decided by
            // Network.request.
            Network.request(activity!!,
                call,
                {

                    activity?.hideProgress()

                    val jsonObj = returnJsonObject(it)
                    // Only the exact Message values "Success" and "Failed" change the screen; any
                    // other value leaves the views as they are. org.json's getString throws
                    // JSONException when the key is missing.
                    if (jsonObj.getString("Message") == "Success") {

                        // The parsed object is turned back into text and then read by Gson into
                        // the typed response.
                        val response = Gson().fromJson(jsonObj.toString(), PatientBloodGlucoseResponse::class.java)
                        setData(response)

                    } else if (jsonObj.getString("Message") == "Failed") {

                        // A "Failed" reply shows the no-data text in place of the list and leaves
                        // the rows already held unchanged.
                        rootView.findViewById<TextView>(com.raldatro.R.id.tvbgNoDataFound).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).visibility = View.GONE

                    }

                },
                {

                    activity?.hideProgress()

                    try {

                        // Timeouts, unknown hosts and refused connections each get a message, and
                        // the last two share one text; any other error gets the generic failure
                        // text. Every OK button calls getBloodGlucoseData again, so a retry
                        // repeats the whole request.
                        when (it) {

                            is SocketTimeoutException -> {
                                activity?.showDialog {
                                    setMessage(this@BloodGlucoseFragment.resources.getString(com.raldatro.R.string.str_timeout))
                                    positiveButton(getString(com.raldatro.R.string.str_ok)) {
                                        getBloodGlucoseData()
                                    }
                                }
                            }

                            is UnknownHostException -> {
                                activity?.showDialog {
                                    setMessage(this@BloodGlucoseFragment.resources.getString(com.raldatro.R.string.str_connection))
                                    positiveButton(getString(com.raldatro.R.string.str_ok)) {
                                        getBloodGlucoseData()
                                    }
                                }
                            }

                            is ConnectException -> {
                                activity?.showDialog {
                                    setMessage(this@BloodGlucoseFragment.resources.getString(com.raldatro.R.string.str_connection))
                                    positiveButton(getString(com.raldatro.R.string.str_ok)) {
                                        getBloodGlucoseData()
                                    }
                                }

                            }

                            else -> {
                                activity?.showDialog {
                                    setMessage(this@BloodGlucoseFragment.resources.getString(com.raldatro.R.string.str_fail))
                                    positiveButton(getString(com.raldatro.R.string.str_ok)) {
                                        getBloodGlucoseData()
                                    }
                                }
                            }

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                },
                {
                    activity?.showProgress()
                },
                {
                    activity?.hideProgress()
                })

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun setData(it: PatientBloodGlucoseResponse) {

        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_bloodGlucose.clear()
            // filterNotNull drops null entries, so a response of three items with one null gives
            // two rows. Whether the list or the no-data text shows depends on what remains.
            arrayList_bloodGlucose.addAll(it.response.filterNotNull())
            if (!arrayList_bloodGlucose.isEmpty()) {
                rootView.findViewById<TextView>(com.raldatro.R.id.tvbgNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(com.raldatro.R.id.tvbgNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).visibility = View.GONE
            }
            // Every row is redrawn because the whole content was replaced. This relies on the
            // adapter that setAdapter attached.
            rootView.findViewById<RecyclerView>(com.raldatro.R.id.lvBloodGlucose).adapter!!.notifyDataSetChanged()

        } catch (e: Exception) {

        }

    }


}
