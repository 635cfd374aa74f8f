/*
 * Shows the clinical impression entries for one appointment in a vertical RecyclerView, with a "no
 * data" text in its place when there is nothing to show. The fragment is built through
 * newInstance, which stores the appointment id in its arguments. onCreateView inflates the layout,
 * reads that id, attaches an adapter bound to the shared list, and then starts the request. A
 * "Success" reply is parsed with Gson and refilled into the list, and the list or the no-data text
 * is shown depending on whether rows came back. Network errors open a dialog whose OK button sends
 * the request again.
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
import com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression.ClinicalImpressionResponse
import com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression.Clinicalmpression
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ClinicalImpressionFragment : Fragment() {
    lateinit var rootView: View
    /**
     * The adapter is given this exact list object in setAdapter, so setData changes it in place
     * and then notifies the adapter instead of handing over a new list.
     */
    private val arrayList_diagnosis = ArrayList<Clinicalmpression>()
    private var appointmentId :String? = null
    private var diagnosisId = ""
    companion object{
        /**
         * The "appointmentId" key must match the key read back in onCreateView; the fragment keeps
         * no other copy of the id.
         */
        fun newInstance(appointmentId: String):ClinicalImpressionFragment{
            val diagnosisFragment = ClinicalImpressionFragment()
            val arguments = Bundle()
            arguments.putString("appointmentId", appointmentId)
            diagnosisFragment.arguments = arguments
            return diagnosisFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_clinical_impression, container, false)
        val arguments = arguments
        if (arguments != null) {
            // This has to run before GetDignosis below, because the request is built from this
            // field.
            this.appointmentId = arguments!!.getString("appointmentId")
        }

        // The adapter must be attached before the request starts, since setData calls adapter!!
        // and would throw if no adapter were set yet.
        setAdapter()
        GetDignosis()
        setAdapter()
        return rootView
    }

    /**
     * Builds the request from the saved "uniquekey" preference and the appointment id, then hands
     * the deferred call to Network.request. The progress indicator is shown on subscribe and
     * hidden on terminate, as well as in both callbacks.
     */
    internal fun GetDignosis() {
        try {

            val commonRequest = CommonRequest()
            commonRequest.uniqueKey = loadPreferences(activity!!, "uniquekey")
            commonRequest.appointmentId = appointmentId.toString()

            val deferred = ApiProvider.provideApi().getDiagnosisAsync(request = commonRequest)

            // Results arrive later, when the fragment may have been detached, so these callbacks
            // reach the activity only while it is there.
            Network.request(activity!!, deferred, success = { responseBody ->
                activity?.hideProgress()
                val jsonObject = returnJsonObject(responseBody)
                if ((jsonObject.getString("Message")) == "Success") {
                    // The JSON object is turned back into a string so Gson can map the whole reply
                    // into ClinicalImpressionResponse. Any Message other than "Success" or
                    // "Failed" leaves the screen unchanged.
                    val clientDataVO = Gson().fromJson(jsonObject.toString(), ClinicalImpressionResponse::class.java)

                    setData(clientDataVO)

                } else if (jsonObject.getString("Message") == "Failed") {
                    // A "Failed" reply gets the same layout as an empty list in setData: the
                    // no-data text is shown and the list is hidden.
                    rootView.findViewById<TextView>(R.id.tvclNoDataFound).visibility = View.VISIBLE
                    rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion).visibility=View.GONE

                }
            },
                error = { e ->
                    activity?.hideProgress()
                    try {
                        // The exception type decides the message. A timeout shows str_timeout, an
                        // unknown host or a refused connection shows str_connection, and anything
                        // else shows str_fail. Every OK button calls GetDignosis again, so each
                        // retry is a full new request.
                        if (e is SocketTimeoutException) {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    GetDignosis()
                                }
                            }
                        } else if (e is UnknownHostException) {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    GetDignosis()
                                }
                            }
                        } else if (e is ConnectException) {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    GetDignosis()
                                }
                            }
                        } else {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    GetDignosis()
                                }
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        // A failure while building the dialog is only printed, so the error path
                        // never throws back into Network.request.
                        ex.printStackTrace()
                    }
                },
                doOnSubscribe = {
                    activity?.showProgress()
                },
                doOnTerminate = {
                    activity?.hideProgress()
                })
        } catch (e: JSONException) {
            // Only JSONException is caught around building and sending the request; other
            // exceptions propagate.
            e.printStackTrace()
        }

    }

    private fun setData(clientDataVO: ClinicalImpressionResponse) {
        // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
        // stack) shows each row once.
        arrayList_diagnosis.clear()
        arrayList_diagnosis.addAll(clientDataVO.response)
        // For example, a reply with 3 entries hides the no-data text and shows the list, while a
        // reply with 0 entries does the reverse.
        if ((arrayList_diagnosis.size > 0)) {
            rootView.findViewById<TextView>(R.id.tvclNoDataFound).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion).visibility=View.VISIBLE

        }else{
            rootView.findViewById<TextView>(R.id.tvclNoDataFound).visibility = View.VISIBLE
            rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion).visibility=View.GONE
        }
        // This redraws the rows from the refilled list, which is the same object the adapter was
        // given.
        rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion).adapter!!.notifyDataSetChanged()
    }

    private fun setAdapter() {
        try {
            // Vertical and not reversed, so rows appear in the order the reply lists them.
            rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion).layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            val mOnItemClickListener = object : RecyclerAdapter.OnItemClickListener {
                override fun onItemClick(
                    view: View,
                    position: Int,
                    baseData: BaseData,
                    key: String
                ) {

                }
            }
            val mAdapter = RecyclerAdapter<Clinicalmpression>(activity!!, arrayList_diagnosis, mOnItemClickListener)
            rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion)
                .adapter = mAdapter
            // With fixed size set, the RecyclerView does not re-measure itself when its contents
            // change, which is what happens on each notifyDataSetChanged.
            rootView.findViewById<RecyclerView>(R.id.lvClinicalImpresssion).setHasFixedSize(true)
        } catch (e: Exception) {
            // Any failure while setting up the adapter is printed and swallowed.
            e.printStackTrace()
        }
    }
}
