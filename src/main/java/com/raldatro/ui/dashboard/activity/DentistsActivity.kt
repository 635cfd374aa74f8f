/*
 * Loads all dentists, shows one row per dentist in a vertical container, then polls specialist
 * availability and restyles each row's label and button as "consult now" or "book an appointment".
 * callDentistsList drives the flow: a successful reply replaces the lists, rebuilds the rows
 * through addFamilyView and calls setTimer, whose ticks call getSpecialistCurrentStatusList, which
 * hands non-empty results to checkSpecialistId. rowViews, modelArrayList and statusArrayList are
 * shared by the poll results and the row click handlers, and all three are read by list position.
 * Tapping a row either opens DoctorProfileActivity at once or first checks that specialist through
 * specialistCurrentStatus. Network failures show a dialog whose OK reloads the whole list.
 */
package com.raldatro.ui.dashboard.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.raldatro.R
import com.raldatro.ui.dashboard.model.SpecialistCurrentStatusRequest
import com.raldatro.ui.dashboard.model.StatusResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.ui.dashboard.model.CurrentStatusRequestModel
import com.galrizo.ui.dashboard.model.dentists.Dentist
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress

import kotlinx.android.synthetic.main.activity_dentists.*
import kotlinx.android.synthetic.main.row_specialist.*
import kotlinx.android.synthetic.main.row_specialist.view.*

import org.json.JSONObject

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

class DentistsActivity : AppCompatActivity() {
    /**
     * Assigned only by setTimer after the first successful list load, so every cancel outside
     * setTimer's own reload path is guarded by isInitialized or runs only after polling has begun.
     */
    lateinit var statusTimer : CountDownTimer
    /**
     * Holds the latest poll result; each successful poll clears and refills it, and
     * specialistCurrentStatus scans it.
     */
    var statusArrayList = ArrayList<StatusResponse>()
    /**
     * Maps a list position to its inflated row; a reload overwrites entries by position rather
     * than clearing the map.
     */
    private val rowViews: HashMap<Int, View> = HashMap()
    /**
     * Dentists in display order; index i here must match key i in rowViews.
     */
    private var modelArrayList=ArrayList<Dentist>()
    /**
     * Filled with the same dentists as modelArrayList on each successful load.
     */
    private var dummyArrayList=ArrayList<Dentist>()
    /**
     * addFamilyView overwrites this for every row, so after a load it holds the last dentist's id.
     */
    var doctorId=""
    /**
     * Reassigned for each row, so the click handlers reach their row through rowViews[i] instead
     * of through this field.
     */
    lateinit var inflatedLayout: View

    /**
     * Sets up the layout, toolbar and back button, then starts the first load; status polling only
     * begins once that load succeeds.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dentists)
        setSupportActionBar(cvDentistsToolbar)

        ivDentistsBack.setOnClickListener { finish() }

        callDentistsList()
    }

    /**
     * Inflates one row per dentist and inserts it at position i with view id 100 + i; for three
     * dentists the ids are 100, 101 and 102 at positions 0 to 2. The caller empties the container
     * first, so the positions start at 0.
     */
    @SuppressLint("SetTextI18n")
    private fun addFamilyView(dentist:ArrayList<Dentist>) {
        for (i in dentist.indices) {
            LayoutInflater.from(this)
            val mInflater = layoutInflater
            // With a null root, the row XML's own layout parameters are dropped, and addView then
            // gives the row the container's default parameters.
            inflatedLayout = mInflater.inflate(R.layout.row_specialist , null)
            inflatedLayout.id = 100 + i

            linearDentist.addView(inflatedLayout, i)

            // Views are keyed by list position, so rowViews[i] and modelArrayList[i] must
            // stay in the same order for the status updates to reach the right row.
            rowViews[i] = inflatedLayout

            doctorId = dentist[i].id.toString()

            // Glide shows no_profile until the image loads, and keeps showing it if the load
            // fails.
            Glide.with(inflatedLayout.context).load(
                dentist[i].imageName).apply(
                RequestOptions().placeholder(
                    R.drawable.no_profile)).into(inflatedLayout.ivSpecialistDocImage)

            inflatedLayout.tvSpeTitle.text = dentist[i].firstName + " " + dentist[i].lastName + " " + dentist[i].qualification

            inflatedLayout.tvPractice.text = "Practice Base: "+ dentist[i].city
            inflatedLayout.tvExp.text = "Special Experience: "+ dentist[i].speciality


            // The handler captures i, so at tap time it reads this row's label as the last poll
            // left it; the book-an-appointment text opens the profile directly, and any other text
            // asks the server first.
            rowViews[i]?.btnConsult!!.setOnClickListener {

                if (rowViews[i]?.txtBlinkSp!!.text.toString()==getString(R.string.str_book_an_appointment)){
                    val intent = Intent(this, DoctorProfileActivity::class.java)
                    intent.putExtra("id", dentist[i].id.toString())
                    startActivity(intent)
                }else{
                    specialistCurrentStatus(dentist[i].id.toString())
                }
            }
        }
    }

    /**
     * The id is sent as an Int, so a non-numeric id throws NumberFormatException in the outer try,
     * which only prints the stack trace and shows nothing.
     */
    private fun specialistCurrentStatus(id: String) {
        try {
            val request = SpecialistCurrentStatusRequest(id.toInt())
            val call = ApiProvider.provideApi().specialistCurrentStatusAsync(request)
            Network.request(this,
                call,
                success = {
                    if (it.message=="Success"){
                        Log.d("checstatst",it.response.statusMessage)
                        // When the server reports the specialist available, a status entry
                        // matching doctorId (the last row's id, not the id passed in) blinks the
                        // first txtBlinkSp found in the activity. The profile then opens with
                        // SpecialistId "0" and SpecialistType "3", the same values the poll
                        // request sends.
                        if (it.response.status){

                            for (i in statusArrayList.indices){
                                if (statusArrayList[i].specialistId.toString()==doctorId){
                                    txtBlinkSp.blink()
                                }
                            }
                            val intent = Intent(this, DoctorProfileActivity::class.java)
                            intent.putExtra("id", id)
                            intent.putExtra("SpecialistId", "0")
                            intent.putExtra("SpecialistType", "3")
                            startActivity(intent)
                        }else{
                            // An unavailable specialist gets a dialog with the server's message
                            // that can be dismissed by touching outside; OK only closes it.
                            showDialog(cancelableTouchOutside = true) {
                                setMessage(it.response.statusMessage)
                                positiveButton(getString(R.string.str_ok)) {
                                }
                            }
                        }

                    }else{
                        // A non-success reply offers a retry that reloads the dentist list.
                        showDialog {
                            setMessage(it.message)
                            positiveButton(getString(R.string.str_ok)) {
                                callDentistsList()
                            }
                        }
                    }
                },
                error = {
                    try {
                        // UnknownHostException and ConnectException share the connection message,
                        // a timeout has its own message, and any other error gets the generic
                        // failure text; in every case OK reloads the list.
                        when (it) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = {},
                doOnTerminate = {})
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Loads all dentists, replaces the rows with one row per dentist and (re)starts status polling.
     */
    fun callDentistsList() {
        try {
            val json = JSONObject()
            // The dentist list is requested with an empty JSON object as the body.
            val call = ApiProvider.provideApi().getAllDentistAsync(json)
            Network.request(this,
                call,
                success = {
                    hideProgress()
                    if (it.message == "Success") {
                        // Results replace the earlier ones, so a retry shows each dentist once.
                        modelArrayList.clear()
                        modelArrayList.addAll(it.response.dentists)
                        dummyArrayList.clear()
                        dummyArrayList.addAll(it.response.dentists)
                        // Emptying the container before adding rows keeps view positions in step
                        // with modelArrayList indices.
                        linearDentist.removeAllViews()
                        addFamilyView(modelArrayList)
                        // Polling starts only after the rows exist, so the first tick never looks
                        // up positions that are not yet in rowViews. A reply whose message is not
                        // "Success" leaves the rows and the timer as they were.
                        setTimer()
                    }

                },
                error = {
                    hideProgress()
                    try {
                        // Same error-to-dialog mapping as specialistCurrentStatus, so OK here
                        // retries this same load.
                        when (it) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = { showProgress() },
                doOnTerminate = { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setTimer() {
        // Ticks every 2000 ms, so each 60000 ms cycle fires about 30 status polls; onFinish
        // restarts it, so polling never stops until it is cancelled here, on a failed poll or in
        // onDestroy.
        if (::statusTimer.isInitialized) statusTimer.cancel()
        // Cancelling the earlier timer first keeps a reload from leaving two timers polling side
        // by side.
        statusTimer = object : CountDownTimer(60000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            override fun onFinish() {
                start()
            }
        }
        statusTimer.start()
    }

    /**
     * Stops the ticks so polling does not continue after the activity is gone; the guard covers an
     * activity closed before the first list loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(::statusTimer.isInitialized){
            statusTimer.cancel()
        }
    }
    /**
     * Each poll asks for specialityId "0" and specialistType "3", and the reply replaces
     * statusArrayList wholesale.
     */
    private fun getSpecialistCurrentStatusList() {
        try {
            val model = CurrentStatusRequestModel()
            model.specialityId = "0"
            model.specialistType = "3"
            val call =
                ApiProvider.provideApi().getSpecialistCurrentStatusAsync(model)
            Network.request(this,
                call,
                success = {
                    if (it.message == "Success") {
                        statusArrayList.clear()
                        statusArrayList.addAll(it.response)
                        // An empty status list resets every row to grey "book an appointment". A
                        // non-empty list goes to checkSpecialistId, which touches only rows whose
                        // id appears in it, so other rows keep the look from an earlier poll.
                        if (statusArrayList.size==0) {
                            for (i in modelArrayList.indices) {
                                rowViews[i]?.txtBlinkSp!!.text =
                                    getString(R.string.str_book_an_appointment)
                                rowViews[i]?.txtBlinkSp!!.setTextColor(resources.getColor(R.color.grey))
                                rowViews[i]?.btnConsult!!.background =
                                    getDrawable(R.drawable.bg_button)
                            }


                        }else{
                            checkSpecialistId()
                        }

                    }

                },
                error = {
                    // Polling stops while the failure is shown; OK reloads the list, which starts
                    // it again.
                    statusTimer.cancel()
                    try {
                        when (it) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callDentistsList()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = {},
                doOnTerminate = {})
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Compares every dentist with every status entry; status 1 gives white "consult now" text, the
     * online background and a blink, status 0 gives the grey book state, and any other value
     * leaves the row unchanged. Example: dentist ids [7, 9] with statuses [{9,1},{7,0}] set row 0
     * to book and row 1 to consult now.
     */
    private fun checkSpecialistId() {
        for (i in modelArrayList.indices) {
            for (j in statusArrayList.indices) {
                // singleOrNull yields null when no dentist or more than one dentist has this id,
                // and indexOf(null) then gives -1; this is computed on every inner pass, even when
                // dentist i does not match.
                val matchedDentist=modelArrayList.singleOrNull {
                    statusArrayList[j].specialistId==it.id
                }

                val matchedRow=modelArrayList.indexOf(matchedDentist)

                // Both branches need the ids to match, so a status entry updates only the row of
                // its own specialist.
                if (modelArrayList[i].id==statusArrayList[j].specialistId && statusArrayList[j].currentStatus==1){
                    rowViews[i]?.txtBlinkSp!!.text =
                        getString(R.string.str_consult_now)
                    rowViews[i]?.txtBlinkSp!!.setTextColor(resources.getColor(R.color.white))
                    rowViews[i]?.btnConsult!!.background =
                        resources.getDrawable(R.drawable.bg_button_online)

                    rowViews[i]?.txtBlinkSp!!.blink()

                }else if(modelArrayList[i].id==statusArrayList[j].specialistId && statusArrayList[j].currentStatus==0){
                    // Status 0 uses matchedRow, the position found by id, instead of i; this is the same
                    // row when ids are unique, and rowViews[-1] is null, so the !! throws on
                    // a -1 lookup.
                    rowViews[matchedRow]?.txtBlinkSp!!.text =
                        getString(R.string.str_book_an_appointment)
                    rowViews[matchedRow]?.txtBlinkSp!!.setTextColor(resources.getColor(R.color.grey))
                    rowViews[matchedRow]?.btnConsult!!.background =
                        getDrawable(R.drawable.bg_button)
                    // blink(false) is applied to row i, which matches the row changed above only
                    // when i equals matchedRow.
                    rowViews[i]?.txtBlinkSp!!.blink(false)
                }
            }
        }
    }
}
