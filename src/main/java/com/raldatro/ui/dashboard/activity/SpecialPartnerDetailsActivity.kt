/*
 * Shows the specialists returned for the "id" extra of the launching intent as one inflated row
 * per doctor, then polls their online status and relabels each row's consult button. The flow runs
 * onCreate, then callSpecialDetail loading the list, then addFamilyView building rows into
 * rowViews keyed by list index, then setTimer starting the polls. Each poll from
 * getSpecialistCurrentStatusList feeds checkSpecialistId, which restyles matching rows. A tap on a
 * row's button either opens DoctorProfileActivity directly or first checks with the server via
 * specialistCurrentStatus. modelArrayList, rowViews and the rows in rvSpecialList share one index
 * per doctor, and every network error dialog recovers by calling callSpecialDetail again.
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

import unnamed.ApiProvider
import unnamed.Network

class SpecialPartnerDetailsActivity : AppCompatActivity() {
    /**
     * Reassigned for each row in addFamilyView, so after a build it refers to the last row
     * inflated; other code reaches rows through rowViews instead.
     */
    lateinit var inflatedLayout: View
    /**
     * Set by setTimer; the cancels in setTimer and onDestroy check isInitialized first, while the
     * poll error callback cancels directly because it only runs after setTimer has started
     * polling.
     */
    lateinit var statusTimer: CountDownTimer
    /**
     * Latest poll result, replaced whole on each successful poll; checkSpecialistId acts only on
     * currentStatus values 1 and 0.
     */
    private var statusArrayList: ArrayList<StatusResponse?> = ArrayList<StatusResponse?>()
    /**
     * Doctors in display order; index i here is also the key of that doctor's row in rowViews and
     * the index each click listener closes over.
     */
    private var modelArrayList: ArrayList<SpecialistDoctor?> = ArrayList<SpecialistDoctor?>()
    private var dummyArrayList: ArrayList<SpecialistDoctor?> = ArrayList<SpecialistDoctor?>()
    /**
     * Maps row index to inflated row view. It is never cleared: a reload overwrites keys 0 until
     * the new size, and every loop over it is bounded by modelArrayList.size.
     */
    private val rowViews: HashMap<Int, View> = HashMap()
    /**
     * Overwritten for each row in addFamilyView, so after a build it holds the last doctor's id as
     * a string; specialistCurrentStatus compares status entries against it.
     */
    var doctorId: String = ""

    /**
     * The title comes from the "name" extra. The list load is asynchronous, so rows and polling
     * appear only once its response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_partner_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.cvSpecialToolbar))
        val tvName = findViewById<TextView>(R.id.tvSpecialName)
        tvName.text = intent.getStringExtra("name")
        callSpecialDetail()
        val ivBack = findViewById<ImageView>(R.id.ivSpecialBack)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Builds one row per doctor in list order and wires its button; a null list throws at the !!.
     * Its only caller passes modelArrayList. Row i goes to position i in rvSpecialList, key i in
     * rowViews and view id i + 100, so the third doctor's row gets id 102.
     */
    private fun addFamilyView(doctorList: ArrayList<SpecialistDoctor?>?) {
        for (i in doctorList!!.indices) {
            LayoutInflater.from(this)
            inflatedLayout = this.getLayoutInflater().inflate(R.layout.row_specialist, null)
            inflatedLayout.setId(i + 100)
            val docList = findViewById<LinearLayout>(R.id.rvSpecialList)
            docList.addView(inflatedLayout, i)
            rowViews.put(i, inflatedLayout)

            doctorId = doctorList.get(i)!!.id.toString()
            // Glide loads imageName asynchronously into the row's image view and shows no_profile
            // until then.
            Glide.with(inflatedLayout.context)
                .load(doctorList[i]!!.imageName)
                .apply(RequestOptions().placeholder(R.drawable.no_profile))
                .into(inflatedLayout.findViewById<ImageView>(R.id.ivSpecialistDocImage))
            val docName = inflatedLayout.findViewById<TextView>(R.id.tvSpeTitle)
            // Kotlin string concatenation turns a null field into the text "null", so a missing
            // qualification shows as that word.
            docName.text =
                doctorList[i]!!.firstName + " " + doctorList[i]!!.lastName + " " + doctorList[i]!!.qualification
            val practiceBase = inflatedLayout.findViewById<TextView>(R.id.tvPractice)
            practiceBase.text = "Practice Base: " + doctorList[i]!!.city
            val view = inflatedLayout.findViewById<TextView>(R.id.tvPractice)
            view.visibility = View.GONE

            val docExp = inflatedLayout.findViewById<TextView>(R.id.tvExp)
            docExp.text = "Special Experience: " + doctorList[i]!!.speciality
            // The listener reads the label at click time, not when the row is built, because
            // polling keeps changing it. The book-an-appointment label opens the profile straight
            // away, and any other label, such as consult-now set for status 1, asks the server
            // first.
            val cvNotify = rowViews.get(i)!!.findViewById<RelativeLayout>(R.id.btnConsult)
            cvNotify.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val tvBlink = rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp)
                    if (tvBlink.text.toString() == getString(R.string.str_book_an_appointment)) {
                        val mIntent = Intent(
                            this@SpecialPartnerDetailsActivity,
                            DoctorProfileActivity::class.java
                        )
                        mIntent.putExtra("id", doctorList[i]!!.id.toString())
                        startActivity(mIntent)
                    } else {
                        specialistCurrentStatus(doctorList[i]!!.id.toString())
                    }
                }
            })
        }
    }

    /**
     * Cancelling any running timer before creating a new one keeps repeated list loads from
     * leaving two timers polling. With 60000 ms total and a 2000 ms interval, onTick fires about
     * every two seconds, roughly 30 polls per cycle. Because onFinish restarts the same timer,
     * polling continues until a cancel.
     */
    private fun  setTimer() {
        // Polls the specialists' online status and restarts itself when finished
        if (this::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
        statusTimer = object : CountDownTimer(60000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            override fun onFinish() {
                start()
            }
        }.start()
    }


    /**
     * Compares every row with every status entry, and the singleOrNull and indexOfFirst scans add
     * another pass over the rows each time. Example: with row ids [7, 9] and statuses [{9, 1}],
     * only i = 1, j = 0 matches, so row 1 gets consult-now and row 0 keeps its label. The only
     * caller runs it with a non-empty status list.
     */
    private fun checkSpecialistId() {
        // Each row's view is stored in rowViews under the same index as its doctor in
        // modelArrayList. The matching below depends on both using that index.
        for (i in 0 until modelArrayList.size) {
            for (j in 0 until statusArrayList.size) {
                // singleOrNull yields null when no doctor, or more than one doctor, has this
                // specialistId.
                val matchedDoctor: SpecialistDoctor? =
                    modelArrayList.singleOrNull { s -> s!!.id == statusArrayList[j]!!.specialistId }
                // This is the row index of the doctor matched to status entry j, found by identity
                // with matchedDoctor.
                val matchedRow = modelArrayList.indexOfFirst { s -> s == matchedDoctor }
                // Status 1 turns the label into consult-now in white on the online background and
                // starts it blinking. Status values other than 0 and 1 leave the row as it was.
                if ((modelArrayList[i]!!.id == statusArrayList[j]!!.specialistId) && statusArrayList[j]!!.currentStatus == 1) {
                    rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp).text =
                        getString(R.string.str_consult_now)
                    rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp)
                        .setTextColor(resources.getColor(R.color.white))
                    rowViews.get(i)!!.findViewById<RelativeLayout>(R.id.btnConsult)
                        .background = resources.getDrawable(R.drawable.bg_button_online)
                    rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp)
                        .blink()
                } else if ((modelArrayList[i]!!.id == statusArrayList[j]!!.specialistId) && statusArrayList[j]!!.currentStatus == 0) {
                    rowViews[matchedRow]!!.findViewById<TextView>(R.id.txtBlinkSp).text =
                        getString(R.string.str_book_an_appointment)
                    rowViews[matchedRow]!!.findViewById<TextView>(R.id.txtBlinkSp)
                        .setTextColor(resources.getColor(R.color.grey))
                    rowViews.get(i)!!.findViewById<RelativeLayout>(R.id.btnConsult)
                        .background = resources.getDrawable(R.drawable.bg_button)
                    rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp)
                        .blink(false)
                }
            }
        }
    }

    /**
     * Cancelling here stops the two-second polling, whose callbacks would otherwise keep sending
     * requests and updating this activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
    }

    /**
     * Asks the server about one specialist before a consult. The id must parse as an Int; a
     * NumberFormatException falls to the outer catch and is only printed. The last two callbacks
     * are empty, unlike in callSpecialDetail, so no progress indicator shows for this call.
     */
    private fun specialistCurrentStatus(id: String) {
        try {
            val intId = id.toInt()
            val model = SpecialistCurrentStatusRequest(intId)
            val request = ApiProvider.provideApi()!!.specialistCurrentStatusAsync(request = model)
            Network.request(this, request, { response ->
                if (response!!.message == "Success") {
                    // Status true opens the profile as a specialist consult. Status false shows
                    // the server's statusMessage in a dialog that closes on OK or on an outside
                    // touch, with no reload.
                    if (response.response!!.status == true) {
                        for (i in 0 until statusArrayList.size) {
                            if (statusArrayList[i]!!.specialistId.toString() == doctorId) {
                                val tvBlink = findViewById<TextView>(R.id.txtBlinkSp)
                                tvBlink.blink()
                            }
                        }
                        val mIntent = Intent(this, DoctorProfileActivity::class.java)
                        mIntent.putExtra("id", id)
                        // getStringExtra reads back the "id" just put on this same intent, so
                        // SpecialistId carries the same string as id.
                        mIntent.putExtra("SpecialistId", mIntent.getStringExtra("id"))
                        mIntent.putExtra("SpecialistType", "1")
                        startActivity(mIntent)
                    } else {
                        showDialog(cancelableTouchOutside = true) {
                            setMessage(response.response.statusMessage)
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                    }
                } else {
                    // A non-Success message shows the server's text, and OK reloads the list,
                    // which rebuilds the rows and restarts polling.
                    showDialog {
                        setMessage(response.message)
                        positiveButton(getString(R.string.str_ok)) {
                            callSpecialDetail()
                        }
                    }
                }
            }, { error ->
                try {
                    // Error types only choose the message: timeout gets str_timeout, unknown host
                    // and refused connection share str_connection, and anything else gets
                    // str_fail. Every OK reloads through callSpecialDetail.
                    if (error is SocketTimeoutException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else if (error is UnknownHostException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else if (error is ConnectException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else {
                        showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, {

            }, {

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on each timer tick and sends the same "id" extra as speciality id, with specialist type
     * "1". A missing extra throws at the !! and is only printed, so that tick does nothing. A
     * response whose message is not Success changes nothing.
     */
    private fun getSpecialistCurrentStatusList() {
        try {
            val model = CurrentStatusRequestModel()
            model.specialityId = intent.getStringExtra("id")!!
            model.specialistType = "1"
            val request =
                ApiProvider.provideApi()!!.getSpecialistCurrentStatusAsync(request = model)
            Network.request(this, request, { response ->
                if (response!!.message == "Success") {
                    // Replacing rather than appending means a specialist missing from this poll is
                    // no longer matched by checkSpecialistId.
                    statusArrayList.clear()
                    statusArrayList.addAll(response.response!!)
                    // An empty poll resets every row to book-an-appointment in grey on the plain
                    // background. Unlike the status 0 path in checkSpecialistId, it does not call
                    // blink(false).
                    if (statusArrayList.size == 0) {
                        for (i in 0 until modelArrayList.size) {
                            rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp).text =
                                getString(R.string.str_book_an_appointment)
                            rowViews.get(i)!!.findViewById<TextView>(R.id.txtBlinkSp)
                                .setTextColor(resources.getColor(R.color.grey))
                            rowViews.get(i)!!.findViewById<RelativeLayout>(R.id.btnConsult)
                                .background = getDrawable(R.drawable.bg_button)
                        }
                    } else {
                        checkSpecialistId()
                    }
                }
            }, { error ->
                // Any poll failure stops the polling and opens a dialog whose OK reloads the list,
                // which starts it again.
                statusTimer.cancel()
                try {
                    if (error is SocketTimeoutException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else if (error is UnknownHostException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else if (error is ConnectException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else {
                        showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, {

            }, {

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Loads the doctor list for the "id" extra and is the recovery path for every error dialog in
     * this activity. The third callback shows progress and the fourth hides it, and both result
     * callbacks also hide it. An empty list or a non-Success message shows tvNoData and hides the
     * list without cancelling a timer already running.
     */
    fun callSpecialDetail() {
        try {
            val model = BaseRequestModel()
            model.id = intent.getStringExtra("id")!!
            val request = ApiProvider.provideApi()!!.getSpecialistByClinicAsync(request = model)
            Network.request(this, request, { response ->
                hideProgress()
                if (response!!.message == "Success") {
                    if (response.response!!.specialist.isNotEmpty()) {
                        // The response replaces the earlier one, so a reload shows each doctor once.
                        modelArrayList.clear()
                        modelArrayList.addAll(response.response.specialist)
                        dummyArrayList.clear()
                        dummyArrayList.addAll(response.response.specialist)
                        val tvNoData = findViewById<TextView>(R.id.tvNoData)
                        tvNoData.visibility = View.GONE
                        val rvSpeList = findViewById<LinearLayout>(R.id.rvSpecialList)
                        rvSpeList.visibility = View.VISIBLE
                        // Old rows are removed before rebuilding, because addFamilyView inserts at
                        // position i and would otherwise interleave new rows with the previous
                        // load's.
                        rvSpeList.removeAllViews()
                        // Rows must exist before the timer starts, because the status callbacks
                        // index into rowViews.
                        addFamilyView(modelArrayList)
                        setTimer()
                    } else {
                        val tvNoData = findViewById<TextView>(R.id.tvNoData)
                        tvNoData.visibility = View.VISIBLE
                        val rvSpeList = findViewById<LinearLayout>(R.id.rvSpecialList)
                        rvSpeList.visibility = View.GONE
                    }

                } else {
                    val tvNoData = findViewById<TextView>(R.id.tvNoData)
                    tvNoData.visibility = View.VISIBLE
                    val rvSpeList = findViewById<LinearLayout>(R.id.rvSpecialList)
                    rvSpeList.visibility = View.GONE
                }
            }, { error ->
                hideProgress()
                try {
                    if (error is SocketTimeoutException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_timeout))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else if (error is UnknownHostException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else if (error is ConnectException) {
                        showDialog {
                            setMessage(resources.getString(R.string.str_connection))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }
                    } else {
                        showDialog {
                            setMessage(resources.getString(R.string.str_fail))
                            positiveButton(getString(R.string.str_ok)) {
                                callSpecialDetail()
                            }
                        }

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On each finger-down, isShouldHideKeyboard decides from the focused view, which is null when
     * nothing has focus, whether to hide the soft keyboard. The event always goes on to super, so
     * taps still reach their views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = getCurrentFocus()
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly; a
                    // failure here is only printed, and the touch still dispatches.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
