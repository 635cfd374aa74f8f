/*
 * Fetches a list of clinics from the server with a request type of "2", shows them in a vertical
 * list and opens a details screen for a tapped clinic. onCreate sets up the layout, toolbar and
 * back button, then calls callSpecialClinicList. That call goes through Network.request, with the
 * progress indicator shown and hidden around it. A "Success" reply appends the clinics to both
 * lists, and setAdapter binds the first list to the RecyclerView. A failure shows a dialog whose
 * message depends on the exception type, and its OK button repeats the whole call.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.dashboard.model.specialPartnerClinic.BaseRequestClinicModel
import com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

class SpecialClinicsActivity : AppCompatActivity() {
    /**
     * Backs the adapter directly; it is only appended to here, once per successful response.
     */
    private var modelArrayList: ArrayList<Clinic> = ArrayList()
    /**
     * Filled with the same clinics as modelArrayList on each successful response.
     */
    private var dummyArrayList: ArrayList<Clinic> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_clinics)
        setSupportActionBar(findViewById(R.id.cvOurSpecialClinicsToolbar))
        findViewById<ImageView>(R.id.ivSpecialClinicBack).setOnClickListener {
            finish()
        }
        // Runs after setContentView, so setAdapter can find rvSpecialClinics once the response
        // arrives.
        callSpecialClinicList()
    }

    fun callSpecialClinicList() {
        try {
            var clinicRequest = BaseRequestClinicModel()

            // Only the type is set; the other fields of BaseRequestClinicModel keep whatever its
            // constructor gives them.
            clinicRequest.type = "2"
            val listApi = ApiProvider.provideApi().getClinicListAsync(request = clinicRequest)
            // The arguments are the activity, the pending call, a success callback and an error
            // callback, then two lambdas that show and hide the progress indicator.
            Network.request(this, listApi, { response ->
                hideProgress()
                // equals is case-sensitive, so any other message leaves the lists and the screen
                // unchanged and shows no dialog.
                if (response.message.equals("Success")) {
                    modelArrayList.addAll(response.response.clinics)
                    dummyArrayList.addAll(response.response.clinics)
                    setAdapter()
                }
            }, { error ->
                hideProgress()
                try {
                    // A timeout gets the timeout text, and an unknown host or refused connection
                    // shares the connection text. Anything else gets the fail text. Every OK
                    // button calls callSpecialClinicList again, so the user can retry as often as
                    // needed.
                    when (error) {
                        is SocketTimeoutException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callSpecialClinicList()
                                }
                            }
                        }
                        is UnknownHostException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callSpecialClinicList()
                                }
                            }
                        }
                        is ConnectException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callSpecialClinicList()
                                }
                            }
                        }
                        else -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callSpecialClinicList()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setAdapter() {
        try {
            val rvSpecialClinic = findViewById<RecyclerView>(R.id.rvSpecialClinics)
            rvSpecialClinic.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
            // A new adapter is built on each call, wrapping modelArrayList itself rather than a
            // copy.
            rvSpecialClinic.adapter =
                RecyclerAdapter(this, modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(
                        itemView: View, position: Int, dataModel: BaseData, flag: String,
                    ) {
                        // Casts the item back to Clinic, since the adapter was given a list of
                        // Clinic.
                        val dataModel = dataModel as Clinic
                        // Only the "click" flag opens the details screen; any other flag does
                        // nothing.
                        if (flag == "click") {
                            val intent =
                                Intent(this@SpecialClinicsActivity,
                                    SpecialPartnerDetailsActivity::class.java)
                            // The id is sent as a String, under the keys "id" and "name" together
                            // with the clinic's name.
                            intent.putExtra("id", dataModel.id.toString())
                            intent.putExtra("name", dataModel.name)
                            startActivity(intent)
                        }
                    }
                })
            rvSpecialClinic.setHasFixedSize(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
