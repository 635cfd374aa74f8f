/*
 * Shows a patient's blood oxygen history for one appointment in a vertical list, fetched from the
 * server when the view is created. newInstance stores the appointment id in the arguments, and
 * onCreateView reads it back. setAdapter then binds the RecyclerView to arrayList_bloodOxygen and
 * starts getBloodOxygenData. On success the reply goes to setData, which refills the shared list
 * and switches between the list and the no-data text; on error a dialog's OK button repeats the
 * request.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.liveMeeting.model.history.response.BloodOxygen.BloodOxygen
import com.raldatro.ui.liveMeeting.model.history.response.BloodOxygen.PatientBloodOxygenResponse
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_blood_oxygen.view.*
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class BloodOxygenFragment : Fragment() {

    /**
     * Read from the arguments in onCreateView; it stays null if the fragment was built without
     * newInstance or the key is missing.
     */
    private var appointmentId: String? =null
    /**
     * Assigned in onCreateView; setData and the success callback both read it, so neither may run
     * before the view is inflated.
     */
    lateinit var rootView:View
    /**
     * One instance for the fragment's life, handed to RecyclerAdapter in setAdapter; setData
     * changes its contents in place instead of assigning a new list.
     */
    private val arrayList_bloodOxygen = arrayListOf<BloodOxygen>()

    companion object {
        fun newInstance(appointmentId: String): BloodOxygenFragment {
            val fragment = BloodOxygenFragment()
            val bundle = Bundle().apply {
                // This key must match the one onCreateView reads back.
                putString("appointmentId", appointmentId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        rootView = inflater.inflate(R.layout.fragment_blood_oxygen, container, false)
        val args = arguments
        appointmentId = args?.getString("appointmentId")

        // Binding the adapter here, before any data arrives, is what lets setData use
        // lvBloodOxygen.adapter!! when it notifies.
        setAdapter()
        return rootView
    }

    private fun setAdapter() {

        try {
            rootView.lvBloodOxygen.apply {
                layoutManager =
                    LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                adapter =
                    RecyclerAdapter(
                        activity!!,
                        arrayList_bloodOxygen,
                        object : RecyclerAdapter.OnItemClickListener {
                            override fun onItemClick(
                                view: View,
                                position: Int,
                                data: BaseData,
                                string: String
                            ) {
                            }
                        })
                // Tells the RecyclerView that changes to its content do not change its own size,
                // so it need not re-measure itself on each notify.
                setHasFixedSize(true)
            }
            // The fetch starts only after the adapter is set; if anything above throws, the empty
            // catch skips the fetch and the list stays empty.
            getBloodOxygenData()
        } catch (e: Exception) {
        }


    }


    fun getBloodOxygenData(){

        try{
            val reqModel = CommonRequest().apply {

                uniqueKey = loadPreferences(
                    activity!!,
                    "uniquekey"
                )
                // this@ picks the fragment's field over the request's own appointmentId; a null id
                // is sent as the text "null", since toString on a null String? returns that.
                appointmentId = this@BloodOxygenFragment.appointmentId.toString()
            }

            val deferredCall =
                ApiProvider.provideApi().getPatientOxygenAsync(request = reqModel)

            // Progress is shown on subscribe and hidden on terminate, and also at the start of
            // both success and error, so each outcome clears it.
            Network.request(
                activity!!,
                call = deferredCall,
                success = {
                    activity?.hideProgress()
                    val baseModel = it.returnJsonObject()
                    if (baseModel.getString("Message") == "Success") {
                        // Only a Message of exactly "Success" reaches here, and the whole JSON
                        // reply, Message included, is parsed into PatientBloodOxygenResponse.
                        val bloodOxygenResponse =
                            Gson().fromJson(
                                baseModel.toString(),
                                PatientBloodOxygenResponse::class.java
                            )


                        setData(bloodOxygenResponse)
                    }else if(baseModel.getString("Message") == "Failed"){
                        // Reached only on Message "Failed"; any other Message value matches
                        // neither branch and leaves both views as they were.
                        rootView.tvboNoDataFound.visibility = View.VISIBLE
                        rootView.lvBloodOxygen.visibility = View.GONE
                    }
                },
                error = {
                    activity?.hideProgress()
                    try {

                        // Timeouts, unknown hosts and refused connections each get a branch, and
                        // the last two show the same str_connection text. Every branch's OK button
                        // calls getBloodOxygenData again, so a retry sends a fresh request with a
                        // newly read uniqueKey.
                        when (it) {
                            is SocketTimeoutException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)){
                                        getBloodOxygenData()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)){
                                        getBloodOxygenData()
                                    }
                                }
                            }
                            is ConnectException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)){
                                        getBloodOxygenData()
                                    }
                                }
                            }
                            else -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)){
                                        getBloodOxygenData()
                                    }
                                }
                            }

                        }

                    } catch (e: Exception) {
                        // Builds the dialog inside a try block so that a failure while showing it is
                        // only logged; with the fragment already detached no dialog is shown.
                        e.printStackTrace()
                    }

                },
                doOnSubscribe = {

                    activity?.showProgress()
                },
                doOnTerminate = {

                    activity?.hideProgress()
                }
            )

        }catch (e: JSONException){
            // Only JSONException is caught here; others, such as from activity!! on a detached
            // fragment, propagate to the caller.
            e.printStackTrace()
        }
    }

    private fun setData(it: PatientBloodOxygenResponse) {
        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_bloodOxygen.clear()
            arrayList_bloodOxygen.addAll(it.response)
            // An empty response shows the no-data text.
            if(!arrayList_bloodOxygen.isNullOrEmpty()){
                rootView.tvboNoDataFound.visibility = View.GONE
                rootView.lvBloodOxygen.visibility = View.VISIBLE
            }else{
                rootView.tvboNoDataFound.visibility = View.VISIBLE
                rootView.lvBloodOxygen.visibility = View.GONE
            }
            // The !! relies on setAdapter having bound the adapter first; a full-set notify
            // redraws every row because the list was replaced wholesale.
            rootView.lvBloodOxygen.adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }



}
