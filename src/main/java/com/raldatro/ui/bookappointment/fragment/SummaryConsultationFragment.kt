/*
 * Shows the signed-in patient's consultation summaries as a list fetched from the server, and
 * turns a tap on a row into a request for that appointment's downloadable summary, which then
 * opens in a viewer fragment. onAttach keeps the host activity, and onViewCreated stores the view,
 * wires the title icon, builds the list adapter and only then starts the fetch. The adapter and
 * the fetch callback share modelArrayList, so the adapter must exist before a response arrives.
 * Both requests go through Network.request with success, failure, start and end callbacks, and
 * every failure dialog's OK button repeats the same request.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.SummaryConsultationRequest
import com.galrizo.ui.bookappointment.model.response.myprescription.Appointments
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.fragment_summary_consultation.view.*
import unnamed.ApiProvider
import unnamed.Network

class SummaryConsultationFragment: Fragment(R.layout.fragment_summary_consultation) {
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Backing list handed to the adapter by reference; filling it and notifying the adapter is how
     * rows appear.
     */
    private var modelArrayList: ArrayList<Appointments> = arrayListOf()
    // Getter renamed on the JVM so it does not clash with Fragment.getActivity()
    @get:JvmName("getPatientActivity")
    var activity: PatientDashboardActivity? = null
    var commanAdapter: CommanPrescriptionAdapter? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a PatientDashboardActivity; any other host makes this cast throw
        // ClassCastException.
        activity = context as PatientDashboardActivity
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        setListener()
        setAdapter()
        // Runs after setAdapter because the success callback calls adapter!! on the RecyclerView.
        callSummaryConsultation()
    }

    private fun setAdapter() {
        try {

            rootView.rvconsulationSummary.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            // Each row tap delivers the row's item; the string argument is ignored.
            rootView.rvconsulationSummary.adapter = RecyclerAdapter(activity!!, modelArrayList, object : RecyclerAdapter.OnItemClickListener { override fun onItemClick(view: View, position: Int, baseData: BaseData, string: String) {
                baseData as Appointments
                // The appointment id is sent as text, so a numeric id such as 42 becomes "42".
                callDownloadSummary(baseData.appointmentId.toString())
            } })
            rootView.rvconsulationSummary.setHasFixedSize(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also re-entered from each failure dialog's OK button to retry.
     */
    fun callSummaryConsultation() {
        try {
            val requestmodel = SummaryConsultationRequest()
            // The stored "uniquekey" preference identifies the patient to the server.
            requestmodel.uniquekey = loadPreferences(activity!!, "uniquekey")
            val timezone : TimeZone = TimeZone.getDefault();
            // The English display name of the device's default zone is sent, a long readable name
            // rather than a zone ID.
            requestmodel.timeZone = timezone.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
            val call = ApiProvider.provideApi().consultationSummaeries(requestmodel)
            // The third callback shows the progress indicator when the request starts and the
            // fourth hides it; the success and failure callbacks hide it as well.
            when {
                else ->
                    Network.request(activity!!, call, {
                        activity!!.hideProgress()
                        // The match is case-sensitive here, so a message of "success" shows the
                        // empty state instead of the list.
                        if (it.message.equals("Success")) {
                            rootView.incluedSumamry.visibility = View.VISIBLE
                            rootView.tvMyMsgNoData.visibility = View.GONE
                            // New rows are appended to the list the adapter already holds, so
                            // notifyDataSetChanged is enough to display them without building a
                            // new adapter.
                            modelArrayList.addAll(it.response.appointments)
                            rootView.rvconsulationSummary.adapter!!.notifyDataSetChanged()
                        }else{
                            // Any message other than "Success" hides the list section and shows
                            // the no-data text.
                            rootView.incluedSumamry.visibility = View.GONE
                            rootView.tvMyMsgNoData.visibility = View.VISIBLE
                        }
                    }, {
                        activity!!.hideProgress()
                        try {
                            // A timeout gets the timeout text, unknown host and refused connection
                            // share the connection text, and any other error gets the generic
                            // failure text; in every case OK calls the same request again.
                            when (it) {
                                is SocketTimeoutException -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) { callSummaryConsultation() }
                                }
                                is UnknownHostException -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { callSummaryConsultation() }
                                }
                                is ConnectException -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { callSummaryConsultation() }
                                }
                                else -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) { callSummaryConsultation() }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, { activity!!.showProgress() }, { activity!!.hideProgress() })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from onViewCreated after rootView is set, since it reads the view.
     */
    private fun setListener() {
        // The title icon opens the host's drawer instead of navigating back.
        rootView.ivMsgTitle.setOnClickListener {
            activity!!.openDrawer()
        }
    }


    /**
     * Fetches the summary for one appointment; success replaces the screen with a viewer built
     * from the response, while a non-success reply shows the server's own message.
     */
    fun callDownloadSummary(appointmentId:String) {
        try {
            val reqDRequest = InstantAppointment()
            reqDRequest.uniquekey = loadPreferences(activity!!, "uniquekey")
            reqDRequest.appointmentId = appointmentId
            val call = ApiProvider.provideApi().DownloadSummaryAsync(reqDRequest)
            when {
                else ->
                    Network.request(activity!!, call, {
                        activity!!.hideProgress()
                        // Unlike the list fetch, this comparison ignores case, so "SUCCESS" or
                        // "success" also opens the viewer.
                        if (it.message.equals("Success", true)) {
                            // The host activity performs the fragment swap; the whole response
                            // object goes to the viewer.
                            activity!!.loadFragment(ViewDownLoadPrescriptionFragment.newInstance(it.response))

                        } else {
                            activity!!.showDialog {
                                // The server-message dialog can be dismissed by back or outside
                                // tap, and its OK button does nothing beyond closing it, so there
                                // is no retry here.
                                setCancelable(true)
                                setMessage(it.message)
                                positiveButton(getString(R.string.str_ok)) {
                                }
                            }
                        }
                    }, {
                        activity!!.hideProgress()
                        try {
                            // Same mapping as the list fetch, except that each retry repeats the
                            // download for the captured appointmentId.
                            when (it) {
                                is SocketTimeoutException -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) { callDownloadSummary(appointmentId) }
                                }
                                is UnknownHostException -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { callDownloadSummary(appointmentId) }
                                }
                                is ConnectException -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { callDownloadSummary(appointmentId) }
                                }
                                else -> activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) { callDownloadSummary(appointmentId) }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }, {
                        activity!!.showProgress()
                    }, ({
                        activity!!.hideProgress()
                    }))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
