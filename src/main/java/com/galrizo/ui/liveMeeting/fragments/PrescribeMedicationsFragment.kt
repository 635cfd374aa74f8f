/*
 * Shows the prescribed medications for one appointment as a vertical list. newInstance stores the
 * appointment id in the arguments, and onCreateView reads it back. onCreateView then binds a
 * RecyclerAdapter to the fragment's own list and requests the medications. On a "Success" message
 * the JSON is parsed with Gson and setData refills that shared list, switching between the list
 * and the no-data text; on "Failed" only the no-data text shows. setAdapter must run before any
 * setData call, since setData refreshes the adapter that setAdapter installs.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications.PrescribeMedications
import com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications.PrescriptionMedicionsResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException

import unnamed.ApiProvider
import unnamed.Network

class PrescribeMedicationsFragment : Fragment() {

    lateinit var rootView:View
    /**
     * Stays null if the arguments lack the key; the request then sends the string "null", since
     * Kotlin's toString on a null String? gives that text.
     */
    private var appointmentId:String? = null
    companion object {
        /**
         * The key "appointmentId" must match the one read in onCreateView.
         */
        fun newInstance(appointmentId: String): PrescribeMedicationsFragment{
            val pmFrag = PrescribeMedicationsFragment()
            val bundle = Bundle()
            bundle.putString("appointmentId", appointmentId)
            pmFrag.arguments = bundle
            return pmFrag
        }
    }


    /**
     * The adapter gets this same list instance, so setData changes it in place rather than
     * replacing it, and the adapter sees the new rows.
     */
    private val arrayList_prescriptions : ArrayList<PrescribeMedications> = ArrayList()



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // rootView must be set before setAdapter and GetMedications, because both find their views
        // through it.
        rootView = inflater.inflate(R.layout.fragment_prescribe_medications, container, false)
        arguments?.let {
            appointmentId = it.getString("appointmentId")
        }
        setAdapter()
        GetMedications()

        return rootView
    }



    internal fun GetMedications(){
        try {

            val request = CommonRequest().apply {
                // activity!! throws if the fragment is not attached, and the JSONException catch
                // below does not cover that.
                this.uniqueKey = activity!!.loadPreferences("uniquekey")
                this.appointmentId = this@PrescribeMedicationsFragment.appointmentId.toString()
            }

            // Progress is shown on subscribe and hidden on terminate; success and error also hide
            // it, so it is hidden on every path.
            Network.request(
                activity!!,
                call = ApiProvider.provideApi().getMedicationsAsync(request = request),
                doOnSubscribe = { activity?.showProgress() },
                doOnTerminate = { activity?.hideProgress() },
                success = { responseBody ->
                    activity?.hideProgress()
                    val response = responseBody.returnJsonObject()
                    if (response.getString("Message") == "Success") {
                        // The parsed object is turned back into a string so Gson can map it onto
                        // PrescriptionMedicionsResponse, whose response field goes to setData. A
                        // Message other than "Success" or "Failed" leaves the screen as it was.
                        val responseString = response.toString()
                        val prescriptionList =
                            Gson().fromJson(responseString, PrescriptionMedicionsResponse::class.java)

                        setData(prescriptionList)
                    }
                    else if (response.getString("Message") == "Failed") {

                        // The list's old rows are kept but hidden; only the views' visibility
                        // changes.
                        rootView.findViewById<TextView>(R.id.tvpmNoDataFound).visibility = View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).visibility = View.GONE

                    }
                },
                error = {
                    activity?.hideProgress()
                    try {
                        // Timeouts get str_timeout, unknown host and refused connection share
                        // str_connection, and anything else gets str_fail. In every case OK calls
                        // GetMedications again, so confirming the dialog also retries.
                        when(it) {
                            is SocketTimeoutException ->{
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)){
                                        GetMedications()
                                    }
                                }
                            }
                            is UnknownHostException ->{
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)){
                                        GetMedications()
                                    }
                                }
                            }
                            is ConnectException ->{
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)){
                                        GetMedications()
                                    }
                                }
                            }
                            else ->{
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)){
                                        GetMedications()
                                    }
                                }
                            }
                        }
                    }
                    catch (e:Exception){
                        // Catches failures while building the dialog, such as resources throwing
                        // IllegalStateException once the fragment is detached.
                        e.printStackTrace()
                    }
                }
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Example: three medications show the list and hide the no-data text; zero do the reverse. Any
     * exception is swallowed with no log, so a failure partway through can leave visibility
     * changed without a refresh.
     */
    private fun setData(responseList: PrescriptionMedicionsResponse) {
        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            this.arrayList_prescriptions.clear()
            this.arrayList_prescriptions.addAll(responseList.response)

            if(this.arrayList_prescriptions.isNotEmpty()) {
                rootView.findViewById<TextView>(R.id.tvpmNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).visibility = View.VISIBLE
            }
            else{
                rootView.findViewById<TextView>(R.id.tvpmNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).visibility = View.GONE
            }
            // Needed because the backing list changed in place; adapter!! depends on setAdapter
            // having run first.
            rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).adapter!!.notifyDataSetChanged()
        }
        catch (e: Exception){
        }
    }

    private fun setAdapter() {
        try {
            // Uses a vertical, non-reversed layout.
            rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)

            // The click callback is empty, so tapping a row does nothing.
            val adapter = RecyclerAdapter(activity!!,arrayList_prescriptions, object : RecyclerAdapter.OnItemClickListener{
                override fun onItemClick(v: View, pos: Int, data: BaseData, tag: String) {
                }
            })
            rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).adapter = adapter
            // Tells the RecyclerView that content changes never alter its own size, so it can skip
            // relayout of itself on updates.
            rootView.findViewById<RecyclerView>(R.id.lvPrescribeMedications).setHasFixedSize(true)
        }
        catch (e: Exception){
        }
    }
}
