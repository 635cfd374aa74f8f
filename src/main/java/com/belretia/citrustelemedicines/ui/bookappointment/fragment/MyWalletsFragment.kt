/*
 * Shows the patient's wallet transactions in a paged list, reusing a table layout whose column
 * headers it relabels, and lets the user filter the list by clinic. When the view is created it
 * labels the headers, wires the click handlers, attaches the adapter and then requests page 1 from
 * the wallet API. Each successful response replaces or extends the shared transaction list and
 * refreshes the clinic choices. Scrolling requests further pages, and choosing a clinic in the
 * bottom sheet arrives through onUpdate, which stores the clinic and reloads from page 1.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.fragment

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
import com.raldatro.base.UpdateDataListener
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.utils.EndlessRecyclerViewScrollListener
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet.GetPatientWallet
import com.galrizo.ui.bookappointment.model.request.SummaryConsultationRequest
import com.galrizo.ui.bookappointment.model.response.myprescription.Appointments
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cyteza.easytouch.uiKt.bottomSheet.CommonBottomSheet
import com.cyteza.easytouchind.ui.bottomSheet.CommonModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import unnamed.ApiProvider
import unnamed.Network

class MyWalletsFragment : Fragment(R.layout.fragment_transaction_id), UpdateDataListener {

    /**
     * Set in onAttach; every later call reaches it through a non-null assertion, so it must be
     * attached before use.
     */
    var dashboardActivity: PatientDashboardActivity? = null
    lateinit var rootView: View
    /**
     * The adapter holds this same list object, so responses must change it in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old rows.
     */
    private var modelArrayList = arrayListOf<GetPatientWallet>()

    //variable declaration
    private var clinicList: ArrayList<CommonModel> = arrayListOf()
    /**
     * Holds the clinic picked last in onUpdate; callWallets uses it as its default filter, so page
     * loads and retries keep that clinic.
     */
    private var clinicId = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity.
        dashboardActivity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        // Order matters: setAdapter must run before callWallets, because the success callback
        // refreshes the list through a non-null assertion on the RecyclerView's adapter.
        setData()
        setListener()
        setAdapter()
        callWallets()
    }

    /**
     * The layout is shared, so this hides one header and shows another, then renames the headers
     * for the wallet columns.
     */
    private fun setData() {
        rootView.findViewById<TextView>(R.id.tvrpmStrength).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tvClinicName).visibility = View.VISIBLE

        rootView.findViewById<TextView>(R.id.tvrpmMedicin).text = getString(R.string.str_transaction_date)
        rootView.findViewById<TextView>(R.id.tvrpmStrength).text = getString(R.string.str_wallet_name)
        rootView.findViewById<TextView>(R.id.tvrpmFrequency).text = getString(R.string.str_clinic_name)
        rootView.findViewById<TextView>(R.id.tvClinicName).text = getString(R.string.str_credit)
        rootView.findViewById<TextView>(R.id.tvrpmReason).text = getString(R.string.str_debit)
        rootView.findViewById<TextView>(R.id.tvMsgTitle).text = getString(R.string.str_my_wallet)
    }

    /**
     * Any exception while building the list is printed and swallowed, leaving the view without an
     * adapter or a scroll listener.
     */
    private fun setAdapter() {
        try {
            val rvconsulationSummary = rootView.findViewById<RecyclerView>(R.id.rvconsulationSummary)
            rvconsulationSummary.layoutManager = LinearLayoutManager(
                dashboardActivity!!,
                LinearLayoutManager.VERTICAL, false
            )
            rvconsulationSummary.adapter =
                RecyclerAdapter(dashboardActivity!!, modelArrayList, listener = object :
                    RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(
                        view: View,
                        position: Int,
                        data: BaseData,
                        any: String
                    ) {
                        val myAppointment = data as Appointments

                    }
                })

            // Marks the RecyclerView's size as fixed, so loading new items does not make it
            // measure itself again.
            rvconsulationSummary.setHasFixedSize(true)

            val scrollListener = object :
                EndlessRecyclerViewScrollListener(rvconsulationSummary.layoutManager!!) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {
                    // The scroll listener supplies page numbers counting up as the user nears the
                    // end; later pages keep the clinic picked last.
                    callWallets(page.toString())
                }
            }
            // Adds the scroll listener to RecyclerView
            rvconsulationSummary.addOnScrollListener(scrollListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a request for 20 items per page and sends it; page 1 replaces the list, and any later
     * page is appended. For example, callWallets("3") adds up to 20 more rows under those already
     * shown, for the saved clinic.
     */
    private fun callWallets(pageNum: String = "1", clinicId: String = this.clinicId) {
        try {
            val consultationRequest = SummaryConsultationRequest().apply {
                // The unique key is read from preferences on every call, so each request uses the
                // value stored at that moment.
                uniquekey = loadPreferences(dashboardActivity!!, "uniquekey")
                pageNumber = pageNum
                pageSize = "20"
                this.clinicId = clinicId
            }
            Network.request(
                dashboardActivity!!,
                ApiProvider.provideApi().getWalletList(request = consultationRequest),
                {
                    hideProgress(dashboardActivity!!)
                    // Only the exact message "Success" counts as success; any other message goes
                    // to the else branch.
                    if (it.message == "Success") {

                        // A fresh load, such as the first load, a retry or a clinic change, starts
                        // from an empty list, so its rows do not pile up under the old ones.
                        if (pageNum == "1") {
                            if (modelArrayList.isNotEmpty()) modelArrayList.clear()
                        }

                        rootView.findViewById<TextInputLayout>(R.id.tilClinic).visibility = View.VISIBLE
                        rootView.findViewById<View>(R.id.incluedSumamry).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility = View.GONE

                        // The clinic choices are cleared before they are filled again, so they
                        // always match the latest response and no entries repeat.
                        clinicList.clear()

                        it.response!!.patientcliniclist?.let { it1 -> clinicList.addAll(it1) }
                        it.response?.getPatientWalletList?.let { it2 -> modelArrayList.addAll(it2) }

                        rootView.findViewById<RecyclerView>(R.id.rvconsulationSummary).adapter!!
                            .notifyDataSetChanged()
                    } else {
                        // A failed later page keeps the rows already shown; the empty-data message
                        // appears only when nothing has loaded.
                        if (modelArrayList.isEmpty()) {
                            rootView.findViewById<View>(R.id.incluedSumamry).visibility = View.GONE
                            rootView.findViewById<TextView>(R.id.tvMyMsgNoData).visibility = View.VISIBLE
                        }
                    }
                },
                {
                    // Each failure type shows a dialog whose OK button retries from page 1, with
                    // the same clinic filter. A timeout uses the timeout text. Unknown-host and
                    // connect errors share the connection text. Anything else gets the generic
                    // failure text.
                    hideProgress(dashboardActivity!!)
                    try {
                        when (it) {
                            is SocketTimeoutException -> {
                                showDialog(dashboardActivity!!) {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        // The retry reloads from page 1 for the clinic picked
                                        // last.
                                        callWallets()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog(dashboardActivity!!) {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callWallets()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog(dashboardActivity!!) {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callWallets()
                                    }
                                }
                            }
                            else -> {
                                showDialog(dashboardActivity!!) {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callWallets()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { showProgress(dashboardActivity!!) },
                { hideProgress(dashboardActivity!!) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The menu icon opens the activity's drawer. The clinic field opens a bottom sheet built from
     * the current clinicList.
     */
    private fun setListener() {
        rootView.findViewById<ImageView>(R.id.ivMsgTitle).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dashboardActivity!!.openDrawer()
            }
        })

        rootView.findViewById<TextInputEditText>(R.id.edtClinic).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The 0 passed here is the same position value that onUpdate checks for.
                CommonBottomSheet(clinicList, 0,"fragment").show(
                    childFragmentManager,
                    CommonBottomSheet::class.java.name
                )
            }
        })
    }

    /**
     * Receives the chosen clinic. The data must be a CommonModel; any other type makes the cast
     * throw, and the exception is printed and ignored. Only position 0 is handled.
     */
    override fun onUpdate(position: Int, data: Any?) {
        try {
            val model = data as CommonModel
            when (position) {
                0 -> {
                    rootView.findViewById<TextInputEditText>(R.id.edtClinic).setText(
                        model.text)
                    // The clinic is saved before the reload, so later scroll pages and retry
                    // dialogs, which rely on the default argument, also filter by this clinic.
                    clinicId = model.value
                    // pageNum falls back to "1", so picking a clinic with value "7" requests page
                    // 1 for clinic "7" and clears the old rows once the response succeeds.
                    callWallets(clinicId = model.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
