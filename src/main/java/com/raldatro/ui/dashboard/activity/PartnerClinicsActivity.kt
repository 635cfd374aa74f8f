/*
 * Shows a vertical list of partner clinics fetched from the server and opens a detail screen when
 * a clinic is tapped. onCreate sets up the toolbar and back button, then calls
 * callPartnerClinicList, which sends a request with type "1". A response whose message is
 * "Success" fills the clinic lists, and setAdapter binds modelArrayList to a RecyclerView. Any
 * failure shows a dialog whose OK button repeats the request, so each failure offers the user
 * another attempt.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.dashboard.model.StatusResponse
import com.galrizo.ui.dashboard.model.specialPartnerClinic.BaseRequestClinicModel
import com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic
import com.galrizo.ui.dashboard.model.specialPartnerClinic.SpecialPartnerResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

class PartnerClinicsActivity : AppCompatActivity() {

    lateinit var inflatedLayout: View
    lateinit var statusTimer: CountDownTimer
    private var statusArrayList = ArrayList<StatusResponse>()
    /**
     * Backing list handed to the adapter in setAdapter; the adapter shows whatever this list
     * holds.
     */
    private var modelArrayList = ArrayList<Clinic>()
    /**
     * Receives the same clinics as modelArrayList on each successful response.
     */
    private var dummyArrayList = ArrayList<Clinic>()
    private val rowViews = HashMap<Int, View>()
    var doctorId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_partner_clinics)

        val toolbar = findViewById<Toolbar>(R.id.cvOurPartnerClinicsToolbar)
        setSupportActionBar(toolbar)

        /** Back Click */
        findViewById<ImageView>(R.id.ivPartnerClinicBack).setOnClickListener {
            finish()
        }
        // The request starts only after the layout is set, because its callbacks later look up
        // views in that layout.
        callPartnerClinicList()
    }

    fun callPartnerClinicList() {
        try {
            val baseRequestClinicModel = BaseRequestClinicModel()
            // Every request from this screen sends type "1".
            baseRequestClinicModel.type = "1"
            // Network.request gets four callbacks: success, error, one that shows the progress
            // indicator, and one that hides it.
            Network.request(this,
                    ApiProvider.provideApi().getClinicListAsync(request = baseRequestClinicModel),
                    { t: SpecialPartnerResponse ->
                        hideProgress()
                        // The message must equal "Success" exactly. Any other message changes
                        // nothing on screen and shows no dialog.
                        if (t.message == "Success") {
                            // addAll appends rather than replaces, so each successful call adds
                            // its clinics to what the lists already hold.
                            modelArrayList.addAll(t.response.clinics)
                            dummyArrayList.addAll(t.response.clinics)

                            setAdapter()
                        }
                    },
                    { throwable ->
                        hideProgress()
                        try {
                            // The order of checks decides which message the user sees: a timeout
                            // gets its own text, a failed host lookup or connection gets the
                            // connection text, and any other throwable gets the generic failure
                            // text.
                            when (throwable) {
                                is SocketTimeoutException -> {
                                    showDialog {
                                        setMessage(resources.getString(R.string.str_timeout))
                                        positiveButton(getString(R.string.str_ok)) {
                                            // Tapping OK calls this method again, which starts a
                                            // new request with the same type.
                                            callPartnerClinicList()
                                        }
                                    }
                                }
                                is UnknownHostException -> {
                                    showDialog {
                                        setMessage(resources.getString(R.string.str_connection))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callPartnerClinicList()
                                        }
                                    }
                                }
                                is ConnectException -> {
                                    showDialog {
                                        setMessage(resources.getString(R.string.str_connection))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callPartnerClinicList()
                                        }
                                    }
                                }
                                else -> {
                                    showDialog {
                                        setMessage(resources.getString(R.string.str_fail))
                                        positiveButton(getString(R.string.str_ok)) {
                                            callPartnerClinicList()
                                        }
                                    }
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }, {

                showProgress()
            }, {
                hideProgress()
            })

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    private fun setAdapter() {

        try {

            // Each call sets a new layout manager and a new adapter on the same RecyclerView,
            // replacing any earlier ones.
            findViewById<RecyclerView>(R.id.rvPartnerClinics).apply {
                layoutManager = LinearLayoutManager(this@PartnerClinicsActivity, LinearLayoutManager.VERTICAL, false)
                adapter = RecyclerAdapter(this@PartnerClinicsActivity, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                    // The adapter passes a name string with each click; only the value "click"
                    // opens the detail screen.
                    override fun onItemClick(view: View, position: Int, dataModel: BaseData, name: String) {
                        val modelData = dataModel as Clinic

                        if (name == "click") {
                            val intent = Intent(this@PartnerClinicsActivity, SpecialPartnerDetailsActivity::class.java)
                            // The clinic id is sent as a String, so the receiving screen must read
                            // the "id" extra as a String.
                            intent.putExtra("id",modelData.id.toString())
                            intent.putExtra("name",modelData.name)
                            startActivity(intent)
                        }
                    }
                })
                // setHasFixedSize tells the RecyclerView that its own size does not change when
                // the adapter's contents change.
                setHasFixedSize(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
