/*
 * Shows a paged list of specialist doctors and keeps each row's consult button in step with the
 * doctors' live status. On opening, and each time the scroll view reaches its bottom,
 * callGetDoctors asks for the next page, appends it to modelArrayList, rebuilds every row through
 * addFamilyView and restarts a CountDownTimer. That timer calls getSpecialistCurrentStatusList
 * every 2 s. The reply either resets all rows to the booking label or goes to checkSpecialistId,
 * which sets each row's label, colours and blinking. A row's click handler reads the label the
 * last poll left on it, and rowViews ties list positions to row views for the builder, the poll
 * and the clicks.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.dashboard.activity.DoctorProfileActivity
import com.raldatro.ui.dashboard.model.SpecialistCurrentStatusRequest
import com.raldatro.ui.dashboard.model.StatusResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.CurrentStatusRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.showProgress

import unnamed.ApiProvider
import unnamed.Network

/**
 * Must be hosted by PatientDashboardActivity: onAttach casts the context to it, and the drawer
 * button and the session handling call into it.
 */
class BookAppointmentFragment : Fragment(R.layout.activity_bookappointment) {

    companion object {
        val TAG: String = "MyAppointmentFragment"
    }

    /**
     * Set in onViewCreated; setListener and addFamilyView read it, so neither may run before that.
     */
    lateinit var rootView: View
    /**
     * Created only after the first successful page load, hence the isInitialized checks before it
     * is cancelled.
     */
    lateinit var timer: CountDownTimer
    /**
     * Set in onAttach; the many !! uses assume the fragment is still attached when network
     * callbacks and timer ticks run.
     */
    var activity: PatientDashboardActivity? = null
    lateinit var inflatedLayout: View
    /**
     * Last page requested: 0 until onViewCreated raises it to 1, then one more for each
     * bottom-of-scroll event.
     */
    var pageNumber = 0
    /**
     * Every doctor loaded so far, in arrival order; position i here is row i on screen and key i
     * in rowViews.
     */
    internal var modelArrayList = ArrayList<SpecialistDoctor>()
    private var dummyArrayList = ArrayList<SpecialistDoctor>()
    /**
     * Result of the latest successful status poll, cleared and refilled on each one.
     */
    private var statusArrayList = ArrayList<StatusResponse>()
    /**
     * Maps list position to its inflated row, so the poll and the click handlers can reach a row's
     * label and button.
     */
    private val rowViews = HashMap<Int, View>()
    /**
     * After addFamilyView this holds the id of the last row built.
     */
    var doctorId = ""
    var loading = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other activity.
        activity = context as PatientDashboardActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        rootView.findViewById<TextView>(R.id.tvTitle).text = "Book an Appointment"
        setListener()
        setnestedScrollView()
        // The first page loads on opening; the scroll listener loads the next ones.
        pageNumber++
        callGetDoctors()
    }

    override fun onDestroyView() {
        // Stops the polling so its ticks no longer touch rows of a view that is gone.
        if (::timer.isInitialized) timer.cancel()
        super.onDestroyView()
    }

    private fun setnestedScrollView() {
        // The listener sits on the scroll view's ViewTreeObserver and looks the scroll view up
        // again through requireView on every scroll change.
        requireView().findViewById<NestedScrollView>(R.id.nestedBookAppoinment)?.viewTreeObserver?.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                val view = requireView().findViewById<NestedScrollView>(R.id.nestedBookAppoinment).getChildAt(requireView().findViewById<NestedScrollView>(R.id.nestedBookAppoinment).childCount - 1)
                // diff is how far the last child's bottom lies below the visible bottom edge; e.g.
                // child bottom 2400, height 800, scrollY 1600 gives 0 and loads a page, while
                // scrollY 1590 gives 10 and loads nothing.
                val diff = view.bottom - (requireView().findViewById<NestedScrollView>(R.id.nestedBookAppoinment).height + requireView().findViewById<NestedScrollView>(R.id.nestedBookAppoinment).scrollY)
                // Reached the bottom of the list: load the next page
                if (diff == 0) {
                    pageNumber++
                    callGetDoctors()
                }
            }
        })
        // Nested scrolling is turned off on the row container so that scrolling is left to the
        // outer NestedScrollView.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<LinearLayout>(R.id.rvMyAppointment), false)
    }

    private fun setListener() {
        // The title icon opens the host activity's drawer.
        rootView.findViewById<ImageView>(R.id.ivTitle).setOnClickListener { activity!!.openDrawer() }
    }

    /**
     * Fetches one page of specialists and, on success, redraws the whole list and restarts status
     * polling.
     */
    internal fun callGetDoctors() {
        try {
            val baseRequestModel = BaseRequestModel()
            // Only pageNumber changes between requests; id stays "0" and pageSize stays "10".
            baseRequestModel.id = "0"
            baseRequestModel.pageSize = "10"
            // The page number is sent as a string. The first request, on opening, sends "1",
            // because pageNumber starts at 0 and is incremented before the call.
            baseRequestModel.pageNumber = "" + pageNumber
            val call = ApiProvider.provideApi().getSpecialistBySpecialityAsync(
                request = baseRequestModel
            )
            // Passes four callbacks: success, failure, and here two more that show and hide the
            // progress indicator around the request.
            Network.request(
                activity!!, call,
                {
                    // A reply whose message is not exactly "Success" is dropped: no toast, no new
                    // rows, and the timer is not restarted.
                    if (it.message == "Success") {
                        // Each page is appended, so the rows show every page loaded so far.
                        modelArrayList.addAll(it.response.specialist)
                        addFamilyView(modelArrayList)
                        setTimer()
                    }
                },
                {
                    Toast.makeText(activity, it.toString(), Toast.LENGTH_SHORT).show()
                }, {
                    showProgress(
                        activity!!
                    )
                },
                { hideProgress(activity!!) }
            )
        }
        catch (e: Exception) {
            // Catches exceptions thrown while building or sending the request, such as the
            // NullPointerException from activity!! once the fragment is detached.
            e.printStackTrace()
        }
    }

    internal fun setTimer() {
        // Fires every 2 s for 60 s, then onFinish restarts it, so status polling runs until the view
        // is destroyed. The earlier timer is cancelled first, so page loads keep one polling loop.
        if (::timer.isInitialized) timer.cancel()
        // 60 s at a 2 s interval gives about 30 status polls per cycle.
        timer = object : CountDownTimer(60000L, 2000L) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            } override
            fun onFinish() {
                // Restarting from onFinish begins a new 60 s cycle on the same timer object.
                this.start()
            }
        }.start()
    }

    internal fun addFamilyView(modelArrayList: ArrayList<SpecialistDoctor>) {
        // All rows are rebuilt on each load. rowViews keys 0..n-1 are overwritten, but keys
        // from a longer earlier page stay in the map.
        rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).removeAllViews()
        for (i in modelArrayList.indices) {
            // Each row gets the view id i + 100, so the first row is 100.
            inflatedLayout = layoutInflater.inflate(R.layout.row_specialist, null)
            inflatedLayout.id = i + 100
            rootView.findViewById<LinearLayout>(R.id.rvMyAppointment).addView(inflatedLayout, i)
            rowViews[i] = inflatedLayout
            doctorId = modelArrayList[i].id.toString()
            Glide.with(inflatedLayout.context).load(modelArrayList[i].imageName).apply(
                RequestOptions().placeholder(
                    R.drawable.no_profile
                )
            ).into(
                inflatedLayout.findViewById<ImageView>(R.id.ivSpecialistDocImage)
            )
            inflatedLayout.findViewById<TextView>(R.id.tvSpeTitle).text =
                modelArrayList[i].salutation + " " + modelArrayList[i].firstName + " " +
                        modelArrayList[i].lastName + " " + modelArrayList[i].qualification
            inflatedLayout.findViewById<TextView>(R.id.tvPractice).text =
                "Practice Base: " + modelArrayList[i].city
            // The practice text is filled in but the view is hidden, so the city never shows.
            inflatedLayout.findViewById<TextView>(R.id.tvPractice).visibility = View.GONE
            inflatedLayout.findViewById<TextView>(R.id.tvExp).text =
                "Speciality: " + modelArrayList[i].speciality
            // The listener captures i, so it always reads position i of modelArrayList and
            // rowViews.
            rowViews[i]!!.findViewById<RelativeLayout>(R.id.btnConsult)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The label comes from the latest status poll, so a click acts on what the
                        // last poll reported, not on a fresh check.
                        if (rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp).text.toString()
                            == getString(R.string.str_book_an_appointment)
                        ) {
                            // An initialized video session on the host is closed before the
                            // profile screen opens.
                            if (PatientDashboardActivity.opentok.initialized) {
                                activity!!.disableSession()
                            }
                            val intent =
                                Intent(activity!!, DoctorProfileActivity::class.java)
                            intent.putExtra("SpecialistId", "0")
                            intent.putExtra("SpecialistType", "0")
                            intent.putExtra("id", modelArrayList[i].id.toString())
                            startActivity(intent)
                        }
                        else {
                            // For any other label, such as consult now, the doctor's status is
                            // checked on the server first; the profile opens only if that call
                            // succeeds.
                            specialistCurrentStatus(modelArrayList[i].id.toString())
                        }
                    }
                })
        }
    }

    /**
     * Asks the server for one specialist's current status and opens that doctor's profile when the
     * reply says "Success".
     */
    internal fun specialistCurrentStatus(id: String) {
        try {
            // A non-numeric id makes toInt throw NumberFormatException, which the catch below
            // logs, so nothing opens.
            val model = SpecialistCurrentStatusRequest(id.toInt())
            val call = ApiProvider.provideApi().specialistCurrentStatusAsync(request = model)
            // The progress callbacks are empty, so this check runs without a progress indicator.
            Network.request(activity!!, call,
                {
                    if (it.message == "Success") {
                        val intent = Intent(activity!!, DoctorProfileActivity::class.java)
                        intent.putExtra("SpecialistId", "0")
                        intent.putExtra("SpecialistType", "0")
                        intent.putExtra("id", id)
                        startActivity(intent)
                    }
                },
                {
                    Toast.makeText(activity, it.toString(), Toast.LENGTH_SHORT).show()
                },
                { },
                { })
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called on every timer tick; it asks for the status of all specialists and updates the rows
     * that are already built.
     */
    internal fun getSpecialistCurrentStatusList() {
        try {
            val model = CurrentStatusRequestModel()
            // Both filters are sent as "0"; the reply is matched to rows by specialist id in
            // checkSpecialistId.
            model.specialityId = "0"
            model.specialistType = "0"
            val call = ApiProvider.provideApi().getSpecialistCurrentStatusAsync(
                request = model
            )
            Network.request(activity!!, call,
                {
                    if (it!!.message == "Success") {
                        statusArrayList.clear()
                        // The response list is copied into statusArrayList, so later polls replace
                        // it instead of adding to it.
                        statusArrayList.addAll(it.response!!)
                        // An empty status list sets every loaded row back to the grey booking
                        // label on the bg_button background.
                        if (statusArrayList.size == 0) {
                            for (i in modelArrayList.indices) {
                                rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp)
                                    .text = getString(R.string.str_book_an_appointment)
                                rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp)
                                    .setTextColor(resources.getColor(R.color.grey))
                                rowViews[i]!!.findViewById<RelativeLayout>(R.id.btnConsult)
                                    .background =
                                    activity!!.resources.getDrawable(R.drawable.bg_button)
                            }
                        } else {
                            // With entries present, only rows whose doctor appears in the list are
                            // changed; the other rows keep whatever label they had.
                            checkSpecialistId()
                        }
                    }
                },
                {
                    // On failure the old status list is discarded, but the rows keep the labels
                    // from the last good poll.
                    statusArrayList = ArrayList()
                },
                { },
                { })
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkSpecialistId() {
        // Compares every row with every status entry; e.g. ids [5, 7] with statuses [{7, 1}] turn
        // only row 1 into a blinking consult now, and row 0 is left as it was.
        for (i in 0 until modelArrayList.size) {
            for (j in 0 until statusArrayList.size) {
                // singleOrNull returns the one loaded doctor whose id matches this status entry,
                // and null if none or more than one does; index is that doctor's position.
                val specialistFindModel = modelArrayList.singleOrNull { statusArrayList[j].specialistId == it.id }
                val index = modelArrayList.indexOf(specialistFindModel)
                // Status 1 gives a blinking consult now label in white on the primary colour;
                // statuses other than 0 and 1 change nothing.
                if (modelArrayList[i].id == statusArrayList[j].specialistId && statusArrayList[j].currentStatus == 1) {
                    rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp).text =
                        getString(R.string.str_consult_now)
                    rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp)
                        .setTextColor(resources.getColor(R.color.white))
                    rowViews[i]!!.findViewById<RelativeLayout>(R.id.btnConsult)
                        .setBackgroundColor(resources.getColor(R.color.colorPrimary))
                    rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp).blink()
                }
                else if (modelArrayList[i].id == statusArrayList[j].specialistId && statusArrayList[j].currentStatus == 0) {
                    // For status 0 the label, colour and background are set on row index, the
                    // position singleOrNull found.
                    rowViews[index]!!.findViewById<TextView>(R.id.txtBlinkSp).text =
                        getString(R.string.str_book_an_appointment)
                    rowViews[index]!!.findViewById<TextView>(R.id.txtBlinkSp)
                        .setTextColor(resources.getColor(R.color.grey))
                    rowViews[index]!!.findViewById<RelativeLayout>(R.id.btnConsult)
                        .background =
                        activity!!.resources.getDrawable(R.drawable.bg_button)
                    // Blinking is switched off on row i, the row whose id matched this entry.
                    rowViews[i]!!.findViewById<TextView>(R.id.txtBlinkSp).blink(
                        false
                    )
                }
            }
        }
    }
}
