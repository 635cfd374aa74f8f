/*
 * Shows a list of family physicians and keeps each row's consult button in step with the server's
 * live availability. onCreate loads the list once. A successful load rebuilds the rows, keeps each
 * row's view by list position in rowViews and starts a repeating timer. Each tick fetches the
 * current status list, and checkSpecialistId restyles the matching rows as "consult now" or "book
 * an appointment". A row's button reads that label: the booking label opens the doctor profile at
 * once, and any other label first asks the server for that physician's status. Any network failure
 * shows a dialog whose OK reloads the whole list; a failed poll also cancels the timer until that
 * reload starts it again.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.raldatro.R
import com.raldatro.ui.dashboard.model.CheckStatusResponse
import com.raldatro.ui.dashboard.model.SpecialistCurrentStatusRequest
import com.raldatro.ui.dashboard.model.SpecialistStatusResponse
import com.raldatro.ui.dashboard.model.StatusResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.ui.dashboard.model.CurrentStatusRequestModel
import com.galrizo.ui.dashboard.model.familydoc.response.FamilyDoctorResponse
import com.galrizo.ui.dashboard.model.familydoc.response.Familyphysician
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class FamilyDoctorActivity : AppCompatActivity() {
    /**
     * Physicians from the last successful load, in server order. The row positions in rowViews and
     * the j index in checkSpecialistId both refer to this list.
     */
    private var modelArrayList = arrayListOf<Familyphysician>()
    lateinit var inflatedLayout: View
    /**
     * The key is the list position given in addFamilyView and the value is that row's inflated
     * view. A reload overwrites entries with the same keys and never removes any.
     */
    private val rowViews = HashMap<Int, View>()
    /**
     * Overwritten for every row in addFamilyView, so after a load it holds the id of the last
     * physician. It keeps its earlier value when the list is empty.
     */
    var doctorId = ""
    /**
     * The latest poll result, replaced as a whole on each successful poll and matched to
     * physicians by specialistId.
     */
    private var statusArrayList = arrayListOf<StatusResponse>()
    /**
     * Created only in setTimer, which runs only after a successful list load. Until then it is
     * uninitialized.
     */
    lateinit var statusTimer: CountDownTimer
    private var dummyArrayList = ArrayList<Familyphysician>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_doctor)

        setSupportActionBar(findViewById<Toolbar>(R.id.cvFDToolbar))
        findViewById<ImageView>(R.id.ivFamilyDocBack).setOnClickListener {
            finish()
        }

        // The first load. The status timer starts only after this succeeds, so nothing polls
        // before rows exist.
        callFamilySpecialist()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This guard is needed because statusTimer is lateinit and stays unset when the first request fails
        // or does not report "Success". Cancelling stops the endless restart from onFinish so no
        // polling runs against a destroyed activity.
        if (this::statusTimer.isInitialized)
            statusTimer.cancel()
    }

    private fun callFamilySpecialist() {
        try {
            // An empty body, so the list request sends no filter parameters.
            val parameterObject = JSONObject()

            val api = ApiProvider.provideApi().getAllFamilyphysicianAsync(parameterObject)
            // The two trailing lambdas show and hide the progress indicator. The success and
            // failure handlers also hide it themselves.
            Network.request(
                this@FamilyDoctorActivity,
                api,

                { response: FamilyDoctorResponse ->
                    hideProgress()
                    // Any other message only hides the progress: no rows are built and polling
                    // does not start.
                    if (response.message == "Success") {
                        // Results replace the earlier ones, so a retry from a dialog shows each
                        // physician once.
                        modelArrayList.clear()
                        modelArrayList.addAll(response.response.familyphysician)
                        dummyArrayList.clear()
                        dummyArrayList.addAll(response.response.familyphysician)
                        // Old rows are removed first so that addView at index i lines up with the
                        // new list positions.
                        findViewById<LinearLayout>(R.id.rvFamilyDoc).removeAllViews()
                        addFamilyView(modelArrayList)
                        // setTimer cancels any running timer before creating a new one, so
                        // repeated reloads leave a single poller.
                        setTimer()
                    }
                },

                { t: Throwable ->
                    hideProgress()

                    try {
                        // Every failure type offers OK as a retry of this same request, and only
                        // the message differs. A timeout gets the timeout text, an unknown host or
                        // refused connection gets the connection text, and anything else gets the
                        // generic failure text.
                        when (t) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))

                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))

                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))

                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception while building the dialog is only printed, which leaves no
                        // dialog and no retry.
                        e.printStackTrace()
                    }
                }, { showProgress() },
                { hideProgress() }
            )
        } catch (e: Exception) {
            // An error thrown while building the request is only printed, and the screen stays
            // empty with no retry offered.
            e.printStackTrace()
        }


    }

    /**
     * Builds one row per physician in list order and wires each row's button. Which action a tap
     * takes depends only on the label text that polling writes into the row later.
     */
    private fun addFamilyView(modelList: ArrayList<Familyphysician>) {

        for (i in modelList.indices) {
            LayoutInflater.from(this)
            // Inflated with a null parent; the row is attached by the addView call below.
            inflatedLayout = layoutInflater.inflate(R.layout.row_family_doctor, null)
            // View ids are 100 plus the position, so for a list of three the rows get 100, 101 and
            // 102.
            inflatedLayout.id = i + 100
            findViewById<LinearLayout>(R.id.rvFamilyDoc).addView(inflatedLayout, i)
            // rowViews maps the list position to the inflated row, and the status code
            // relies on that position matching the index in modelArrayList. Both are filled from
            // the same list in the same order on the first load.
            rowViews.put(i, inflatedLayout)
            doctorId = modelList[i].id.toString()
            // The no_profile drawable shows while the image loads.
            Glide.with(inflatedLayout.context).load(modelList[i].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivFamilyDocImage))
            inflatedLayout.findViewById<TextView>(R.id.tvFDTitle).text =
                (modelList!![i].firstName + " " + modelList!![i].lastName + " " + modelList!![i].qualification)
            inflatedLayout.findViewById<TextView>(R.id.tvFamilyPractice).text =
                ("Practice Base: " + modelList!![i].city)
            // The practice text is filled in, but the view is hidden, so the city never appears.
            inflatedLayout.findViewById<TextView>(R.id.tvFamilyPractice).visibility = View.GONE
            inflatedLayout.findViewById<TextView>(R.id.tvFamilyExp).text =
                ("Special Experience: " + modelList!![i].speciality)


            // The listener captures this row's i and modelList, so each button acts on its own
            // physician.
            rowViews.get(i)?.findViewById<RelativeLayout>(R.id.btnConsultNow)!!.setOnClickListener {

                // The label's text is the row's state. Before the first poll it holds whatever the
                // row layout starts with, so a tap takes the status-check branch unless that
                // initial text equals the booking string.
                if (rowViews.get(i)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.text.toString() == getString(
                        R.string.str_book_an_appointment
                    )
                ) {
                    // Only the "id" extra is sent, unlike the live-consultation path in
                    // specialistCurrentStatus, which also sends SpecialistId and SpecialistType.
                    startActivity(
                        Intent(this, DoctorProfileActivity::class.java)
                            .putExtra("id", modelList[i].id.toString())
                    )
                } else {
                    // For any other label, such as consult now, the server is asked for this
                    // physician's status before anything opens.
                    specialistCurrentStatus(modelList[i].id.toString())
                }

            }


        }
    }

    // Refreshes the specialists' availability every 2 seconds and restarts when finished
    private fun setTimer() {
        // The timer ticks every 2000 ms over a 60000 ms window, so a status request goes out about
        // 30 times per pass; onFinish starts the same timer again, so polling repeats until it is
        // cancelled here, on a failed poll or in onDestroy.
        if (this::statusTimer.isInitialized)
            // An error dialog from specialistCurrentStatus can reload the list while the old timer
            // is still polling. Without this cancel, both timers would keep running.
            statusTimer.cancel()
        statusTimer = object : CountDownTimer(60000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick sends a new request without waiting for the previous one to answer.
                getSpecialistCurrentStatusList()
            }

            override fun onFinish() {
                // Here "this" is the timer object itself, so the same instance restarts and
                // statusTimer can still cancel it.
                this.start()
            }
        }
        statusTimer.start()
    }

    /**
     * A one-off check for a single physician, made when the user taps a button that does not show
     * the booking label.
     */
    private fun specialistCurrentStatus(id: String) {
        try {
            // A non-numeric id throws here and is caught by the outer catch, so the tap does
            // nothing visible.
            val request = SpecialistCurrentStatusRequest(id.toInt())
            val api = ApiProvider.provideApi().specialistCurrentStatusAsync(request)
            // No progress indicator appears for this call, because the two trailing lambdas are
            // empty.
            Network.request(
                this@FamilyDoctorActivity,
                api,
                { response: CheckStatusResponse ->


                    if (response.message == "Success") {

                        // A true status opens the profile with SpecialistId "0" and SpecialistType
                        // "2". These are the same values the poll sends as specialityId and
                        // specialistType.
                        if (response.response.status) {
                            startActivity(
                                Intent(
                                    this@FamilyDoctorActivity,
                                    DoctorProfileActivity::class.java
                                ).putExtra(
                                    "id",
                                    id
                                ).putExtra("SpecialistId", "0").putExtra(
                                    "SpecialistType",
                                    "2"
                                )
                            )
                        } else {
                            // Shows the server's statusMessage. OK only closes the dialog, so the
                            // rows and the polling are left as they are.
                            showDialog(false, true) {
                                setMessage(response.response.statusMessage)
                                positiveButton(getString(R.string.str_ok)) {
                                }
                            }
                        }

                    } else {
                        // For a message other than Success, OK reloads the full list, and that
                        // reload restarts the timer.
                        showDialog {
                            setMessage(response.message)
                            positiveButton(getString(R.string.str_ok)) {
                                callFamilySpecialist()
                            }
                        }
                    }
                },
                { t: Throwable ->
                    try {
                        // Unlike the list request, OK here reloads the physician list instead of
                        // retrying the status check. The timer is not cancelled and keeps polling
                        // meanwhile.
                        when (t) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { },
                { })

        } catch (e: Exception) {
            // An error thrown while building the request is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Applies statusArrayList to the rows. Example: with physician ids 5, 7 and 9 and statuses
     * {7,1} and {9,0}, row 1 becomes blinking consult now, row 2 becomes grey booking, and row 0
     * is untouched. Each pair also scans the whole list twice, so n physicians and m statuses cost
     * about n·m·n comparisons.
     */
    private fun checkSpecialistId() {
        for (j in modelArrayList.indices) {
            for (k in statusArrayList.indices) {
                // Recomputed on every k step, whatever the value of j.
                val matchedPhysician = modelArrayList.singleOrNull { it.id == statusArrayList[k].specialistId }
                // matchedRow is -1 when no physician or several share this status's specialistId,
                // since singleOrNull then gives null; get(-1) returns null and the !! throws.
                val matchedRow = modelArrayList.indexOfFirst { it == matchedPhysician }

                // A currentStatus of 1 turns row j into a consult-now button with white text on
                // colorPrimary that blinks. Rows with no status entry, or with any other
                // currentStatus, keep their earlier look.
                if (modelArrayList[j].id == statusArrayList[k].specialistId && statusArrayList[k].currentStatus == 1) {
                    rowViews.get(j)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.text =
                        getString(R.string.str_consult_now)
                    rowViews.get(j)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.setTextColor(
                        resources.getColor(
                            R.color.white
                        )
                    )
                    rowViews.get(j)
                        ?.findViewById<RelativeLayout>(R.id.btnConsultNow)!!.setBackgroundColor(
                        resources.getColor(
                            R.color.colorPrimary
                        )
                    )
                    rowViews.get(j)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.blink()
                }
                else if (modelArrayList[j].id == statusArrayList[k].specialistId && statusArrayList[k].currentStatus == 0) {
                    // A currentStatus of 0 styles the row at matchedRow. When ids are unique,
                    // matchedRow equals j, so this is the same row that gets blink(false) below.
                    rowViews.get(matchedRow)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.text =
                        getString(R.string.str_book_an_appointment)
                    rowViews.get(matchedRow)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.setTextColor(
                        resources.getColor(
                            R.color.grey
                        )
                    )
                    rowViews.get(matchedRow)
                        ?.findViewById<RelativeLayout>(R.id.btnConsultNow)!!.background =
                        getDrawable(
                            R.drawable.bg_button
                        )
                    rowViews.get(j)
                        ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.blink(false)
                }

            }
        }
    }


    /**
     * One poll, asking for specialists with specialistType "2" and specialityId "0".
     */
    private fun getSpecialistCurrentStatusList() {
        try {

            val request = CurrentStatusRequestModel()
            request.specialityId = "0"
            request.specialistType = "2"
            val api = ApiProvider.provideApi().getSpecialistCurrentStatusAsync(request)
            // A reply with any other message changes nothing, and the timer keeps polling.
            Network.request(
                this@FamilyDoctorActivity,
                api,
                { response: SpecialistStatusResponse ->
                    if (response.message == "Success") {
                        // The list is replaced, not merged. A specialist missing from a non-empty
                        // answer keeps its old styling.
                        statusArrayList.clear()
                        statusArrayList.addAll(response.response)
                        // An empty answer resets every row to the grey booking look; blinking is
                        // not touched here.
                        if (statusArrayList.size == 0) {
                            for (z in modelArrayList.indices) {
                                rowViews.get(z)
                                    ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.text =
                                    getString(R.string.str_book_an_appointment)
                                rowViews.get(z)
                                    ?.findViewById<TextView>(R.id.txtBlinkFmaily)!!.setTextColor(
                                    resources.getColor(
                                        R.color.grey
                                    )
                                )
                                rowViews.get(z)
                                    ?.findViewById<RelativeLayout>(R.id.btnConsultNow)!!.background =
                                    getDrawable(
                                        R.drawable.bg_button
                                    )
                            }

                        } else {

                            checkSpecialistId()
                        }
                    }
                },
                { t: Throwable ->
                    // Polling stops while the failure is shown; OK reloads the physician list,
                    // which starts it again.
                    statusTimer.cancel()
                    try {
                        // statusTimer is always set by the time this runs, since polls come only
                        // from its ticks.
                        when (t) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callFamilySpecialist()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { },
                { })

        } catch (e: Exception) {
            // An error thrown while building the poll request is only printed, and the timer goes
            // on ticking.
            e.printStackTrace()
        }
    }

    /**
     * On each finger-down, isShouldHideKeyboard decides from the focused view and the event
     * whether to hide the keyboard. When it says yes, the keyboard is hidden from that view's
     * window.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isShouldHideKeyboard(view, ev)) {
                try {
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was explicitly forced open.
                    imm.hideSoftInputFromWindow(
                        view!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // super is always called, so the touch still reaches the views and hiding the keyboard
        // never consumes it.
        return super.dispatchTouchEvent(ev)
    }

}
