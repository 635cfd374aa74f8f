/*
 * Shows the doctors of one speciality, chosen by the intent's "id" extra, as rows, and keeps each
 * row's consult button in step with each doctor's live status. callSpecialistDetail loads the list
 * and rebuilds the rows through addFamilyView, then setTimer starts a repeating CountDownTimer
 * whose ticks call getSpecialistCurrentStatusList, and checkSpecialistId restyles rows from those
 * results. The text of each row's txtBlinkSp label doubles as state: a click reads it to choose
 * between opening DoctorProfileActivity directly and asking specialistCurrentStatus first.
 * modelArrayList, rowViews and statusArrayList are shared across these steps and tied together by
 * list index and by specialist id. Network failures show a dialog whose OK calls
 * callSpecialistDetail, which rebuilds the rows and restarts polling.
 */
package com.raldatro.ui.dashboard.activity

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
import com.raldatro.R
import com.raldatro.ui.dashboard.model.SpecialistCurrentStatusRequest
import com.raldatro.ui.dashboard.model.StatusResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.CurrentStatusRequestModel
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_specialist_detail.*
import unnamed.ApiProvider
import unnamed.Network

class SpecialistDetailActivity : AppCompatActivity() {
    /**
     * Holds only the row most recently inflated by addFamilyView; later code reaches rows through
     * rowViews, not this field.
     */
    lateinit var inflatedLayout: View
    lateinit var statusTimer: CountDownTimer
    /**
     * Doctors in display order: index i here matches child i of linearFamily and key i of
     * rowViews. It is replaced only by a successful load that returns at least one doctor.
     */
    private var modelArrayList = ArrayList<SpecialistDoctor>()
    private var dummyArrayList = ArrayList<SpecialistDoctor>()
    /**
     * Latest poll result, cleared and refilled on each "Success" reply; entries are matched to
     * doctors by specialistId, not by position.
     */
    private var statusArrayList: ArrayList<StatusResponse> = ArrayList()
    /**
     * Keyed by list index. Keys 0 to size-1 are overwritten on every rebuild, so lookups for the
     * current list always find the new rows.
     */
    private val rowViews = HashMap<Int, View>()
    /**
     * Empty until the first rebuild. addFamilyView overwrites it on every pass, so it ends up
     * holding the id of the last doctor in the list: ids 3 and 7 leave "7".
     * specialistCurrentStatus compares status entries against this value.
     */
    var doctorId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_specialist_detail)

        setSupportActionBar(cvToolbar)
        tvSpeName.text = intent.getStringExtra("name")

        // Polling cannot start yet; setTimer runs only after this load returns a non-empty list.
        callSpecialistDetail()

        ivSpeBack.setOnClickListener {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // statusTimer is only assigned once the specialist list loads with at least one entry, so it can
        // still be uninitialised here after an empty or failed load.
        if (::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
    }

    /**
     * Builds one row per doctor, in list order, inside linearFamily, and records each row in
     * rowViews under the same index as the doctor. checkSpecialistId and the status
     * callbacks look rows up by that index, so the two must stay aligned.
     */
    private fun addFamilyView(modelArrayList: ArrayList<SpecialistDoctor>) {
        for (i in modelArrayList.indices) {
            LayoutInflater.from(this)
            inflatedLayout = layoutInflater.inflate(R.layout.row_specialist, null)
            // Row i gets view id i + 100, so the third doctor's row is 102. Other code finds rows
            // through rowViews, not by this id.
            inflatedLayout.id = i + 100
            val insertPoint = findViewById<LinearLayout>(R.id.linearFamily)
            // Inserting at position i keeps screen order equal to list order. This relies on
            // callSpecialistDetail emptying linearFamily first.
            insertPoint.addView(inflatedLayout, i)
            rowViews[i] = inflatedLayout
            doctorId = modelArrayList[i].id.toString()

            // Until the image arrives, and if loading it fails to produce one, the row shows the
            // no_profile placeholder.
            Glide.with(inflatedLayout.context)
                .load(modelArrayList[i].imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivSpecialistDocImage))

            // The leading "" makes this string concatenation, so a null field prints as "null".
            // First name "A", last name "B" and qualification "C" give "A B C".
            inflatedLayout.findViewById<TextView>(R.id.tvSpeTitle).text =
                "" + modelArrayList[i].firstName + " " + modelArrayList[i].lastName + " " + modelArrayList[i].qualification

            inflatedLayout.findViewById<TextView>(R.id.tvPractice).text =
                "Practice Base: " + modelArrayList[i].city

            inflatedLayout.findViewById<TextView>(R.id.tvExp).text =
                "Special Experience: " + modelArrayList[i].speciality

            // The listener captures i, so each button acts on its own row and doctor even though
            // inflatedLayout and doctorId move on with the loop.
            rowViews[i]!!.findViewById<RelativeLayout>(R.id.btnConsult)
                .setOnClickListener {
                    // The branch depends on whatever text the poll or checkSpecialistId last
                    // wrote. "Book an appointment" opens the profile with only the doctor id. Any
                    // other text, such as the consult-now label, first asks the server through
                    // specialistCurrentStatus.
                    if (rowViews[i]?.findViewById<TextView>(R.id.txtBlinkSp)!!.text.toString()
                        == getString(R.string.str_book_an_appointment)
                    ) {
                        val intent = Intent(this@SpecialistDetailActivity, DoctorProfileActivity::class.java).apply {
                            putExtra("id", modelArrayList[i].id.toString())
                        }
                        startActivity(intent)
                    } else {
                        specialistCurrentStatus(modelArrayList[i].id.toString())
                    }

                }
        }
    }

    private fun setTimer() {
        // Polls the status endpoint every 2000 ms over a 60000 ms window, about 30 calls per
        // window. The instance is kept in statusTimer so onDestroy can cancel it; the old timer is cancelled
        // before statusTimer is replaced, or it would keep polling.
        if (::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
        statusTimer = object : CountDownTimer(60000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick issues one status request. Its failure handler cancels this timer, so
                // a network error stops polling until a reload calls setTimer again.
                getSpecialistCurrentStatusList()
            }

            // Restarts itself so the status polling never stops
            override fun onFinish() {
                start()
            }
        }.start()
    }

    /**
     * For every pair of doctor j and status i with equal ids, currentStatus 1 turns the row into a
     * blinking white-on-primary consult-now button. currentStatus 0 turns it back into the grey
     * appointment button and stops the blink. Other status values, and doctors with no status
     * entry, keep their current look. Example: doctors [3, 7] and statuses [{7, 1}] change only
     * row 1. Because of the singleOrNull search inside both loops, the work grows as doctors ×
     * statuses × doctors.
     */
    private fun checkSpecialistId() {
        for (j in modelArrayList.indices) {
            for (i in statusArrayList.indices) {
                // Position of the only doctor matching this status, or -1
                val index = modelArrayList.indexOf(
                    modelArrayList.singleOrNull {
                        statusArrayList[i].specialistId == it.id
                    }
                )
                if (modelArrayList[j].id == statusArrayList[i].specialistId &&
                    statusArrayList[i].currentStatus == 1
                ) {

                    rowViews[j]?.findViewById<TextView>(R.id.txtBlinkSp)!!.text =
                        getString(R.string.str_consult_now)
                    rowViews[j]?.findViewById<TextView>(R.id.txtBlinkSp)!!.setTextColor(
                        resources.getColor(
                            R.color.white
                        )
                    )
                    rowViews[j]?.findViewById<RelativeLayout>(R.id.btnConsult)!!
                        .setBackgroundColor(resources.getColor(R.color.colorPrimary))

                    rowViews[j]?.findViewById<TextView>(R.id.txtBlinkSp)!!.blink()

                } else if (modelArrayList[j].id == statusArrayList[i].specialistId &&
                    statusArrayList[i].currentStatus == 0
                ) {

                    // When exactly one doctor carries this id, index equals j. The row restyled
                    // here is then the same row whose blink is stopped below.
                    rowViews[index]?.findViewById<TextView>(R.id.txtBlinkSp)!!.text =
                        getString(R.string.str_book_an_appointment)
                    rowViews[index]?.findViewById<TextView>(R.id.txtBlinkSp)!!.setTextColor(
                        resources.getColor(R.color.grey)
                    )
                    rowViews[index]?.findViewById<RelativeLayout>(R.id.btnConsult)!!
                        .background = getDrawable(R.drawable.bg_button)
                    rowViews[j]?.findViewById<TextView>(R.id.txtBlinkSp)!!.blink(false)
                }
            }
        }
    }


    /**
     * Requests the statuses for the intent's speciality with specialistType "1". Replies whose
     * message is not "Success" leave every row as it is. The last two callbacks are empty, whereas
     * callSpecialistDetail uses them for showProgress and hideProgress, so ticks show no progress
     * indicator.
     */
    private fun getSpecialistCurrentStatusList() {
        try {
            val currentStatus = CurrentStatusRequestModel().apply {
                // If the "id" extra is missing, !! throws and the outer catch only prints the
                // error, so that tick sends nothing.
                specialityId = intent.getStringExtra("id")!!
                specialistType = "1"
            }
            val deferred = ApiProvider.provideApi()
                .getSpecialistCurrentStatusAsync(request = currentStatus)
            Network.request(this,
                deferred,
                {
                    when (it.message) {
                        "Success" -> {
                            statusArrayList.clear()
                            statusArrayList.addAll(it.response)
                            // An empty list would make checkSpecialistId change nothing, so every
                            // row is reset to the grey appointment look here directly.
                            if (statusArrayList.size == 0) {
                                for (j in modelArrayList.indices) {
                                    rowViews[j]?.findViewById<TextView>(R.id.txtBlinkSp)!!.text =
                                        getString(R.string.str_book_an_appointment)
                                    rowViews[j]?.findViewById<TextView>(R.id.txtBlinkSp)!!
                                        .setTextColor(
                                            resources.getColor(R.color.grey)
                                        )
                                    rowViews[j]?.findViewById<RelativeLayout>(R.id.btnConsult)!!.background =
                                        getDrawable(R.drawable.bg_button)
                                }
                            } else {
                                checkSpecialistId()
                            }
                        }
                    }
                },
                {
                    // Each failure type only changes the message shown; polling stops meanwhile and
                    // pressing OK always reloads the specialist list through callSpecialistDetail,
                    // which starts it again.
                    statusTimer.cancel()
                    try {
                        // UnknownHostException and ConnectException share the connection message,
                        // SocketTimeoutException gets the timeout text and anything else gets the
                        // generic failure text. The other two network methods branch the same way.
                        when (it) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {},
                {})
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server whether doctor id can be consulted now. A non-numeric id makes toInt throw;
     * the outer catch prints the error, so the click has no visible effect. Unlike the poll's
     * failure handler, this method never cancels the timer, so polling goes on behind its dialogs.
     */
    private fun specialistCurrentStatus(id: String) {
        try {
            val specialistCurrentStatusModel = SpecialistCurrentStatusRequest(id.toInt())
            val deferred = ApiProvider.provideApi()
                .specialistCurrentStatusAsync(request = specialistCurrentStatusModel)
            Network.request(this,
                deferred,
                {
                    when (it.message) {
                        "Success" -> {
                            // A true status opens the doctor's profile with the consult extras. A
                            // false status only shows the server's statusMessage.
                            if (it.response.status) {
                                for (i in 0 until statusArrayList.size) {
                                    // Matches against doctorId, the last listed doctor's id,
                                    // rather than the id parameter of this call.
                                    if (statusArrayList[i].specialistId.toString() == doctorId) {
                                        // Activity.findViewById returns the first view with this
                                        // id found in the activity's layout, which is the label of
                                        // one row.
                                        findViewById<TextView>(R.id.txtBlinkSp).blink()
                                    }
                                }
                                Intent(
                                    this@SpecialistDetailActivity,
                                    DoctorProfileActivity::class.java
                                ).apply {
                                    putExtra("id", id)
                                    putExtra("SpecialistId", getStringExtra("id"))
                                    // The profile screen receives "1" as the type, the same value
                                    // the status poll sends as specialistType.
                                    putExtra("SpecialistType", "1")
                                    startActivity(this)
                                }
                            } else {
                                // A tap outside closes this dialog, and OK does nothing more, so
                                // the list and the timer stay as they are.
                                showDialog(cancelableTouchOutside = true) {
                                    setMessage(it.response.statusMessage)
                                    positiveButton(getString(R.string.str_ok)) {
                                    }
                                }
                            }
                        }
                        else -> {
                            showDialog {
                                setMessage(it.message)
                                positiveButton(getString(R.string.str_ok)) {
                                    // Any message other than "Success" is shown as returned, and
                                    // OK reloads the whole list.
                                    callSpecialistDetail()
                                }
                            }
                        }
                    }
                },
                {
                    try {
                        when (it) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {},
                {})
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the doctors for the intent's speciality. onCreate calls it, and so does the OK button
     * of every error dialog. Network.request receives success and failure handlers plus two
     * callbacks that show and hide the progress indicator. A "Success" reply with doctors rebuilds
     * the rows and restarts the timer. An empty list, or any other message, shows tvNoData, hides
     * the list and leaves any running timer as it is.
     */
    fun callSpecialistDetail() {
        try {
            val baseRequestModel = BaseRequestModel().apply {
                // If the "id" extra is missing, !! throws and the outer catch only prints the
                // error, so nothing loads and no dialog appears.
                id = intent.getStringExtra("id")!!
            }
            val deferred = ApiProvider.provideApi()
                .getSpecialistBySpecialityAsync(request = baseRequestModel)
            Network.request(this,
                deferred,
                {
                    hideProgress(this)
                    when (it.message) {
                        "Success" -> {
                            if (it.response.specialist.isNotEmpty()) {
                                // The new doctors replace the earlier ones, so a reload shows
                                // each doctor once.
                                modelArrayList.clear()
                                modelArrayList.addAll(it.response.specialist)
                                dummyArrayList.clear()
                                dummyArrayList.addAll(it.response.specialist)
                                // addFamilyView inserts at positions 0 to n-1, so without this
                                // call rows from the previous load would remain after the new
                                // ones.
                                linearFamily.removeAllViews()


                                tvNoData.visibility = View.GONE
                                linearFamily.visibility = View.VISIBLE

                                // Rows must exist before the timer starts, because the polling
                                // callbacks write into rowViews entries that addFamilyView
                                // creates.
                                addFamilyView(modelArrayList)

                                // setTimer cancels any earlier timer before starting a new one, so
                                // repeated reloads leave a single poller.
                                setTimer()

                            } else {
                                tvNoData.visibility = View.VISIBLE
                                linearFamily.visibility = View.GONE
                            }
                        }
                        else -> {
                            tvNoData.visibility = View.VISIBLE
                            linearFamily.visibility = View.GONE
                        }
                    }
                },
                { throwable ->
                    hideProgress(this)
                    try {
                        // Every branch's OK reloads the list, which also calls setTimer again on
                        // success.
                        when (throwable) {
                            is SocketTimeoutException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            is ConnectException -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                            else -> {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSpecialistDetail()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {
                    // Runs when the request starts; the final callback and both result handlers
                    // hide the indicator again.
                    showProgress()
                },
                {
                    hideProgress(this)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * On each ACTION_DOWN, hides the soft keyboard when isShouldHideKeyboard(currentFocus, ev)
     * says so. currentFocus may be null; the NullPointerException that v!! then throws is caught
     * and printed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event always goes on to the normal dispatch, so hiding the keyboard never swallows
        // the tap.
        return super.dispatchTouchEvent(ev)
    }
}
