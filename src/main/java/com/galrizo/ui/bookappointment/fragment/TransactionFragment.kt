/*
 * Shows a paged list of the patient's transactions inside the dashboard activity, and when a row
 * is tapped it fetches that appointment's summary and opens it in a prescription-viewing fragment.
 * onViewCreated wires the list to modelArrayList and then requests page 1. Later pages come from
 * the scroll listener and are appended to the same list, which the adapter reads. Both requests
 * send the stored "uniquekey" preference and show a progress indicator while running. On a network
 * failure they show a dialog whose OK button repeats the request.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.utils.EndlessRecyclerViewScrollListener
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction.TransactionID
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.SummaryConsultationRequest
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import kotlinx.android.synthetic.main.fragment_transaction_id.view.*
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import java.util.TimeZone

/**
 * Passing the layout to the Fragment constructor makes the framework inflate it, so onViewCreated
 * receives the finished view.
 */
class TransactionFragment : Fragment(R.layout.fragment_transaction_id) {

    /**
     * Set in onAttach and never cleared in this class. Every use dereferences it with !!, so it
     * must be set before any method below runs.
     */
    var dashboardActivity: PatientDashboardActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException for any other host, so this fragment can only be
        // attached to PatientDashboardActivity.
        dashboardActivity = context as PatientDashboardActivity
    }

    /**
     * Assigned first in onViewCreated. The setup methods and network callbacks all read it, so
     * none of them may run before that assignment.
     */
    lateinit var rootView: View
    /**
     * Handed to the RecyclerAdapter in setAdapter. callTransaction clears and appends to this same
     * object and then calls notifyDataSetChanged, and the property is never reassigned here.
     */
    private var modelArrayList: ArrayList<TransactionID> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the calls below, since each of them reads rootView.
        this.rootView = view
        setData()
        setListener()
        // setAdapter runs before callTransaction because the success callback dereferences the
        // adapter with !! to notify it.
        setAdapter()
        callTransaction()
    }

    private fun setAdapter() {
        try {
            rootView.rvconsulationSummary.layoutManager =
                LinearLayoutManager(dashboardActivity!!, RecyclerView.VERTICAL, false)
            rootView.rvconsulationSummary.adapter = RecyclerAdapter(dashboardActivity!!,
                modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                    // Each tap casts the row's item to TransactionID and requests that
                    // appointment's summary. The position and type arguments are not used.
                    override fun onItemClick(v: View, position: Int, any: BaseData, type: String) {
                        val transaction = any as TransactionID
                        callDownloadSummary(transaction.AppointmentId.toString())
                    }
                })
            rootView.rvconsulationSummary.setHasFixedSize(true)

            // Each onLoadMore callback sends the given page number as a string. Only page "1"
            // clears the list, so these pages are appended rather than replacing what is shown.
            rootView.rvconsulationSummary.addOnScrollListener(object : EndlessRecyclerViewScrollListener(rootView.rvconsulationSummary.layoutManager!!) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    callTransaction(page.toString())
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests one page of transactions, with pageNumber defaulting to "1", as used by
     * onViewCreated and every retry button. For example, if page 1 returns 20 rows and page 2
     * returns 20, the list holds 40. A retry then sends page "1", and the list is cut back to that
     * page's rows.
     */
    fun callTransaction(pageNumber: String = "1") {
        try {
            val request = SummaryConsultationRequest()
            request.uniquekey = loadPreferences(dashboardActivity!!, "uniquekey")
            val tz = TimeZone.getDefault()
            // The device's default time zone is sent by its English display name.
            request.timeZone = tz.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
            // Each request asks for 20 rows, sent as a string like the page number.
            request.pageSize = "20"
            request.pageNumber = pageNumber
            Network.request(dashboardActivity!!,
                    call = ApiProvider.provideApi().getTransactionId(request = request),
                    doOnSubscribe = { showProgress(dashboardActivity!!) },
                    doOnTerminate = { hideProgress(dashboardActivity!!) },
                    success = { it ->
                        hideProgress(dashboardActivity!!)
                        if (it.message == "Success") {
                            // Only the first page clears old rows, so a fresh load does not
                            // duplicate them while later pages keep what is already shown.
                            if (pageNumber == "1") {
                                if (modelArrayList.isNotEmpty()) modelArrayList.clear()
                            }
                            // Any successful response shows the list and hides the no-data text,
                            // even when the returned page is empty.
                            rootView.incluedSumamry.visibility = View.VISIBLE
                            rootView.tvMyMsgNoData.visibility = View.GONE
                            // A null list is skipped and null entries are dropped, so the adapter
                            // only receives non-null TransactionID items.
                            it.response?.transactionIDList?.let { it1 -> modelArrayList.addAll(it1.filterNotNull()) }
                            rootView.rvconsulationSummary.adapter!!.notifyDataSetChanged()
                        } else {
                            // The "Success" check above is exact and case-sensitive. For any other
                            // message, the no-data text only replaces the list when nothing has
                            // been loaded yet, so earlier pages stay visible.
                            if (modelArrayList.isEmpty()) {
                                rootView.incluedSumamry.visibility = View.GONE
                                rootView.tvMyMsgNoData.visibility = View.VISIBLE
                            }
                        }
                    },
                    error = {

                        hideProgress(dashboardActivity!!)
                        try {
                            // Timeouts show the timeout text, and unknown hosts and refused
                            // connections share the connection text. Any other error shows the
                            // generic failure text. Each OK button calls callTransaction() with no
                            // argument, so it reloads page "1" whatever page failed.
                            when (it) {
                                is SocketTimeoutException -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_timeout))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callTransaction()
                                        }
                                    }
                                }
                                is UnknownHostException -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_connection))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callTransaction()
                                        }
                                    }
                                }
                                is ConnectException -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_connection))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callTransaction()
                                        }
                                    }
                                }
                                else -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_fail))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callTransaction()
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setListener() {
        // The title icon opens the dashboard drawer.
        rootView.ivMsgTitle.setOnClickListener {
            dashboardActivity!!.openDrawer()
        }
    }

    private fun setData() {}

    /**
     * Fetches the summary for one appointment and, on success, hands the response to the dashboard
     * activity to show in a ViewDownLoadPrescriptionFragment.
     */
    fun callDownloadSummary(appointmentId: String) {
        try {
            val request = InstantAppointment()
            request.uniquekey = loadPreferences(dashboardActivity!!, "uniquekey")
            // The ID arrives from the row tap as the string form of TransactionID.AppointmentId.
            request.appointmentId = appointmentId

            Network.request(dashboardActivity!!,
                    call = ApiProvider.provideApi().DownloadSummaryAsync(request = request),
                    doOnSubscribe = { showProgress(dashboardActivity!!) },
                    doOnTerminate = { hideProgress(dashboardActivity!!) },
                    success = {
                        hideProgress(dashboardActivity!!)
                        if (it.message.equals("Success", true)) {
                            // Unlike callTransaction, the "Success" check here ignores case. The
                            // response body goes to newInstance as it is, and showing the fragment
                            // is left to the activity's loadFragment.
                            dashboardActivity!!.loadFragment(ViewDownLoadPrescriptionFragment.newInstance(it.response))
                        } else {
                            // Any other message is shown verbatim in a cancelable dialog whose OK
                            // button does nothing further.
                            showDialog(dashboardActivity!!) {
                                setCancelable(true)
                                setMessage(it.message)
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                        }
                    },
                    error = {
                        hideProgress(dashboardActivity!!)
                        try {
                            // Uses the same error-to-message mapping as callTransaction. Here the
                            // retry repeats the request for the same appointmentId, which the
                            // lambda captures.
                            when (it) {
                                is SocketTimeoutException -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_timeout))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callDownloadSummary(appointmentId)
                                        }
                                    }
                                }
                                is UnknownHostException -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_connection))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callDownloadSummary(appointmentId)
                                        }
                                    }
                                }
                                is ConnectException -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_connection))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callDownloadSummary(appointmentId)
                                        }
                                    }
                                }
                                else -> {
                                    showDialog(dashboardActivity!!) {
                                        setMessage(resources.getString(R.string.str_fail))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callDownloadSummary(appointmentId)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
