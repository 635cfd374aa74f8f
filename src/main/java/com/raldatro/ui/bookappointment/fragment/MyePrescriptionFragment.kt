/*
 * Fetches the patient's e-prescription appointments for the stored unique key once the view
 * exists, and shows them in a vertical list, or a no-data text when the server message is not
 * "Success". Tapping a row sends a download request for that appointment's id and, on success, has
 * the host activity load a viewer fragment with the response. Both requests go through
 * Network.request with four callbacks: success, failure, a start callback that shows progress and
 * an end callback that hides it. Failures open a dialog whose OK button resends the same request.
 * Every step reads dashboardActivity, which onAttach sets.
 */
package com.raldatro.ui.bookappointment.fragment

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
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.MyEPrescriptionRequest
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
import unnamed.ApiProvider
import unnamed.Network

class MyePrescriptionFragment : Fragment(R.layout.fragment_myeprescription) {

    /**
     * Set in onAttach and read with !! on every path, so the methods here assume the fragment is
     * attached.
     */
    var dashboardActivity: PatientDashboardActivity? = null
    var commanAdapter: CommanPrescriptionAdapter? = null
    lateinit var rootView: View
    /**
     * The adapter keeps this same list; callMyPrescription refills it in place and notifies, so
     * the adapter is never replaced.
     */
    private var modelArrayList = ArrayList<Appointments>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to be PatientDashboardActivity; any other host throws
        // ClassCastException here.
        dashboardActivity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before the three calls below, since each looks up views through rootView.
        rootView = view
        setListener()
        setAdapter()
        // Runs after setAdapter because its success handler calls notifyDataSetChanged on the
        // list's adapter with !!.
        callMyPrescription()
    }

    private fun setAdapter() {
        // Any exception while wiring the list is printed and not rethrown.
        try {
            rootView.findViewById<RecyclerView>(R.id.rvEPrescripation).apply {
                layoutManager =
                    LinearLayoutManager(dashboardActivity!!, LinearLayoutManager.VERTICAL, false)
                adapter = RecyclerAdapter(
                    dashboardActivity!!,
                    modelArrayList,
                    object : RecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int, baseData: BaseData, tag: String) {
                            // The cast holds because the adapter is built over modelArrayList,
                            // which only holds Appointments; the id is sent as a string.
                            callDownloadPrescription((baseData as Appointments).appointmentId.toString())
                        }
                    })
                // Tells RecyclerView that changes to the items do not change its own size.
                setHasFixedSize(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callDownloadPrescription(id: String) {
        try {
            val model = InstantAppointment()
            // Reads the value saved under the preference key "uniquekey" and sends it with the
            // appointment id.
            model.uniquekey = loadPreferences(dashboardActivity!!, "uniquekey")
            model.appointmentId = id
            var call = ApiProvider.provideApi().DownloadPrescriptionAsync(request = model)
            // Progress is hidden both by the end callback and at the top of the success and
            // failure handlers.
            Network.request(
                dashboardActivity!!, call,
                {
                    hideProgress(dashboardActivity!!)
                    // Compared ignoring case, so "success" also counts here, while
                    // callMyPrescription needs an exact "Success".
                    if (it.message.equals("Success", true)) {
                        dashboardActivity!!.loadFragment(
                            ViewDownLoadPrescriptionFragment.newInstance(
                                it.response
                            )
                        )
                    } else {
                        // Any other message is shown as is, in a dialog that can be cancelled and
                        // whose OK only closes it.
                        dashboardActivity!!.showDialog {
                            this.setCancelable(true)
                            setMessage(it.message)
                            positiveButton(getString(R.string.str_ok)) {
                            }
                        }
                    }
                },
                {
                    hideProgress(dashboardActivity!!)
                    try {
                        // Timeouts show str_timeout; UnknownHostException and ConnectException
                        // both show str_connection; anything else shows str_fail. In each case OK
                        // calls callDownloadPrescription with the same id, which builds a fresh
                        // request.
                        if (it is SocketTimeoutException) {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDownloadPrescription(id)
                                }
                            }
                        } else if (it is UnknownHostException) {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDownloadPrescription(id)
                                }
                            }
                        } else if (it is ConnectException) {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDownloadPrescription(id)
                                }
                            }
                        } else {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDownloadPrescription(id)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { dashboardActivity!!.showProgress() },
                { hideProgress(dashboardActivity!!) });
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun callMyPrescription() {
        try {
            val model = MyEPrescriptionRequest()
            // The same stored "uniquekey" value that the download request sends.
            model.uniquekey = loadPreferences(dashboardActivity!!, "uniquekey")
            // Sends the default zone's long English display name, not its ID, so the value follows
            // the device zone.
            model.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.ENGLISH)
            var call = ApiProvider.provideApi().myEPrescription(request = model)
            // Same four-callback pattern as the download request: success, failure, show progress,
            // hide progress.
            Network.request(dashboardActivity!!,
                call,
                {
                    hideProgress(dashboardActivity!!)
                    // An exact, case-sensitive match; any other message hides the list and shows
                    // the no-data text, and the previous items stay in modelArrayList, only
                    // hidden.
                    if (it.message == "Success") {
                        rootView.findViewById<View>(R.id.includeview).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility =
                            View.GONE
                        // Cleared first, so a reload doesn't add the same appointments again.
                        modelArrayList.clear()
                        modelArrayList.addAll(it.response.appointments)
                        // A full refresh is used because the whole contents were replaced rather
                        // than changed one by one.
                        rootView.findViewById<RecyclerView>(R.id.rvEPrescripation).adapter!!.notifyDataSetChanged()
                    } else {
                        rootView.findViewById<View>(R.id.includeview).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility =
                            View.VISIBLE
                    }
                }, {
                    // Same exception-to-message mapping as for downloads; here OK calls
                    // callMyPrescription, which resends the list request and on success replaces
                    // the list.
                    hideProgress(dashboardActivity!!)
                    try {
                        if (it is SocketTimeoutException) {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMyPrescription()
                                }
                            }
                        } else if (it is UnknownHostException) {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMyPrescription()
                                }
                            }
                        } else if (it is ConnectException) {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMyPrescription()
                                }
                            }
                        } else {
                            dashboardActivity!!.showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callMyPrescription()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { dashboardActivity!!.showProgress() },
                { hideProgress(dashboardActivity!!) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The title icon opens the dashboard drawer instead of navigating back.
     */
    private fun setListener() {
        rootView.findViewById<ImageView>(R.id.ivMsgTitle).setOnClickListener {
            dashboardActivity!!.openDrawer()
        }
    }
}
