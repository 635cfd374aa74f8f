/*
 * Shows a pre-consultation form for one appointment by fetching a list of physical-record fields,
 * building one editable row per field, and sending the edited list back. onCreate reads the
 * appointment id and calls getPreConsultation, whose success callback hands the response to
 * setData, which fills arrayList_preConsultation and calls addConstraintView. Each row's EditText
 * writes its text back into the same list entry, so savePreConsultation sends the current values
 * without reading the views. The "from" extra controls whether Skip is shown and whether a
 * successful save just closes the screen or restarts at PatientDashboardActivity. Every failure
 * dialog's OK button repeats the same request.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import com.raldatro.R
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.request.SavePreconsultationRequest
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PatientPhysicalRecord
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PreConsultationResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class PreConsultationFormActivity : AppCompatActivity() {
    /**
     * Set from the "appointmentId" extra in onCreate and left null when that extra is absent.
     */
    private var appointmentId: String? = null
    /**
     * One request object reused across saves; each savePreConsultation call overwrites its fields
     * before sending.
     */
    private var savePreconsultationRequest: SavePreconsultationRequest = SavePreconsultationRequest()
    /**
     * Records from the fetch, shared by the rows, the text watchers and the save request; setData
     * appends with addAll rather than replacing.
     */
    private val arrayList_preConsultation: ArrayList<PatientPhysicalRecord> = ArrayList()
    /**
     * Maps each inflated row view to its index in arrayList_preConsultation, filled in
     * addConstraintView.
     */
    private val rowViews: HashMap<View, Int> = HashMap()
    /**
     * Id of the last row added, so the next row can be placed below it.
     */
    private var previousid: Int = 0
    /**
     * Reused for every row and re-cloned from clItem after each addView, so it always covers the
     * current children.
     */
    val set = ConstraintSet()
    lateinit var inflatedLayout: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_consultation_form)
        // The fetch at the next step reads appointmentId, so it must be read from the intent
        // first.
        if (intent.hasExtra("appointmentId")) {
            appointmentId = intent.getStringExtra("appointmentId")
        }
        getPreConsultation()
        setListener()
    }

    private fun setListener() {

        // Coming from "myappointment" hides Skip; any other or missing value shows it.
        if (intent.hasExtra("from") && intent.getStringExtra("from") == "myappointment") {
            findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvSkip).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.ivConsultingBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            savePreConsultation()
        }

        findViewById<TextView>(R.id.tvSkip).apply {
            setOnClickListener {
                val intent = Intent(this@PreConsultationFormActivity, PatientDashboardActivity::class.java)
                // NEW_TASK with CLEAR_TASK empties the back stack so the dashboard becomes the
                // only screen; finish then closes this one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK;
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * mposition is the row's index into arrayList_preConsultation, which ties each EditText to
     * exactly one record.
     */
    private fun setEditTextChangeListener(mposition: Int, editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Each edit updates the record object in place, which is what savePreConsultation
                // later sends.
                arrayList_preConsultation[mposition].value = s.toString()
            }
        })
    }

    /**
     * List api
     */
    fun getPreConsultation() {
        // Only JSONException is caught around building and sending the request.
        try {
            val serviceRequest = CommonRequest()
            serviceRequest.uniqueKey = loadPreferences(this, "uniquekey")
            serviceRequest.appointmentId = appointmentId!!

            // API Service Call
            val call = ApiProvider.provideApi().getPreconsultationAsync(request = serviceRequest)

            // API Response Code
            Network.request(
                    this@PreConsultationFormActivity, call,
                    {
                        // Network.request takes four lambdas in order: response, failure, start
                        // and finish; progress is hidden here and again in the finish lambda.
                        hideProgress(this)
                        val response = it
                        // Only the exact message "Success" counts; any other message is shown as
                        // is and OK fetches again.
                        if (response.message == "Success") {
                            setData(response)
                        } else {
                            showDialog {
                                setMessage(response.message)
                                positiveButton(getString(R.string.str_ok)) { getPreConsultation() }
                            }
                        }
                    },
                    {
                        hideProgress(this)
                        try {
                            // The exception type picks the message: timeout gives str_timeout,
                            // unknown host and refused connection both give str_connection,
                            // anything else str_fail; every branch retries on OK.
                            if (it is SocketTimeoutException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) { getPreConsultation() }
                                }
                            } else if (it is UnknownHostException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { getPreConsultation() }
                                }
                            } else if (it is ConnectException) {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { getPreConsultation() }
                                }
                            } else {
                                showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) { getPreConsultation() }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    },
                    {
                        // Runs before the request so the progress indicator covers the call.
                        showProgress()
                    },
                    {

                        hideProgress(this)
                    })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun setData(response: PreConsultationResponse) {
        try {
            // Any exception in this block is caught and ignored, leaving both views as they were.
            arrayList_preConsultation.addAll(response.response.patientPhysicalRecords)
            // An empty record list shows the no-data text and hides the scroll view instead of
            // building rows.
            if (arrayList_preConsultation.isNotEmpty()) {
                findViewById<TextView>(R.id.tvvpcNoDataFound).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.nsw).visibility = View.VISIBLE
                addConstraintView(arrayList_preConsultation)
            } else {
                findViewById<TextView>(R.id.tvvpcNoDataFound).visibility = View.VISIBLE
                findViewById<NestedScrollView>(R.id.nsw).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    private fun addConstraintView(physicalrecord: ArrayList<PatientPhysicalRecord>) {
        // For three records the rows get ids 100, 101 and 102, with 101 below 100 and 102 below
        // 101.
        for (i in physicalrecord.indices) {
            val inflater = LayoutInflater.from(this)
            inflatedLayout =
                inflater.inflate(R.layout.row_pre_consultation_form, findViewById<ConstraintLayout>(R.id.clItem), false)
            inflatedLayout.id = 100 + i
            // The row is added at index i, so children appear in record order.
            findViewById<ConstraintLayout>(R.id.clItem).addView(inflatedLayout, i)
            // Cloning after addView lets the set include the new row; cloning before it would
            // leave the row unconstrained by applyTo.
            set.clone(findViewById<ConstraintLayout>(R.id.clItem))
            if (i == 0) {
                set.connect(0, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 60)
                set.connect(0, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT)
                // The first row's top is tied to the parent's top, since 0 is
                // ConstraintSet.PARENT_ID.
                set.connect(inflatedLayout.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            } else {
                set.connect(0, ConstraintSet.LEFT, 0, ConstraintSet.LEFT)
                set.connect(0, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT)
                // Later rows hang from the bottom of the row added just before, tracked in
                // previousid.
                set.connect(inflatedLayout.id, ConstraintSet.TOP, previousid, ConstraintSet.BOTTOM)
            }

            val txtTitle: TextView = inflatedLayout.findViewById(R.id.txtTitle)
            txtTitle.text = physicalrecord[i].name

            val edt_value: EditText = inflatedLayout.findViewById(R.id.edtValue)
            // The value is set before the watcher is attached further down, so filling the field
            // does not trigger a write-back.
            edt_value.setText(physicalrecord[i].value)

            // Applied only after all connects for this row, so the row takes its position in one
            // step.
            set.applyTo(findViewById<ConstraintLayout>(R.id.clItem))
            // Saved for the next iteration's TOP-to-BOTTOM connection.
            previousid = inflatedLayout.id
            // Remember the row's position
            rowViews[inflatedLayout] = i

            //Add txt change listener to edittext
            val edittext: EditText = inflatedLayout.findViewById(R.id.edtValue)
            // Attaching the watcher last keeps the initial setText from reaching afterTextChanged.
            setEditTextChangeListener(i, edittext)
        }
    }

    fun savePreConsultation() {
        try {
            // Fields are refilled on every call, so a retry sends the latest edits from
            // arrayList_preConsultation.
            savePreconsultationRequest.appointmentId = appointmentId.toString()
            savePreconsultationRequest.uniqueKey = loadPreferences(this, "uniquekey")
            savePreconsultationRequest.physicalRecords = arrayList_preConsultation
            // API Service Call
            val call = ApiProvider.provideApi().savePreconsultationAsync(request = savePreconsultationRequest)

            Network.request(
                this, call,
                {
                    hideProgress(this)
                    val response = it
                    // On success the response text is toasted; "myappointment" callers just
                    // return, others go to a fresh dashboard task.
                    if (response.message == "Success") {
                        toast(response.response)
                        if (intent.hasExtra("from") && intent.getStringExtra("from") == "myappointment") {
                            finish()
                        } else {
                            val intent = Intent(this@PreConsultationFormActivity, PatientDashboardActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK;
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        showDialog {
                            setMessage(response.message)
                            // OK resends the same list with whatever values it holds then.
                            positiveButton(getString(R.string.str_ok)) { savePreConsultation() }
                        }
                    }
                },
                {
                    hideProgress(this)
                    try {
                        // Same exception-to-message mapping as the fetch, but OK repeats the save.
                        if (it is SocketTimeoutException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) { savePreConsultation() }
                            }
                        } else if (it is UnknownHostException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { savePreConsultation() }
                            }
                        } else if (it is ConnectException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { savePreConsultation() }
                            }
                        } else {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) { savePreConsultation() }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                },
                {
                    showProgress()
                },
                {
                    hideProgress(this)
                }
            )

        } catch (e: Exception) {
            // Unlike the fetch, any exception while building the save request is caught and
            // printed here.
            e.printStackTrace()
        }
    }

    // Hide the keyboard when touching outside the focused field
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN, so one tap can hide the keyboard at most once.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            // isShouldHideKeyboard decides from the focused view and the touch whether the
            // keyboard should close.
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so the touched view still gets its click after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev)
    }
}
