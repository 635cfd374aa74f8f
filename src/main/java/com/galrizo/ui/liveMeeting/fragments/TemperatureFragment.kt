/*
 * Shows a list of temperature records. When its view is created it binds a RecyclerView to a list
 * that the fragment owns, and then requests the data from the API, using a key read from
 * preferences. The network callbacks parse the reply as JSON. On a "Success" message, the reply's
 * rows replace the list's contents and the adapter is told to redraw. A "Failed" message or an
 * empty result shows the no-data text in place of the list, and a network error opens a dialog.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.temperatureData.TemperatureData
import com.galrizo.ui.liveMeeting.model.history.response.temperatureData.TemperatureDataResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_temperature.view.*
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TemperatureFragment : Fragment() {

    companion object {
        fun newInstance(): TemperatureFragment {
            return TemperatureFragment()
        }
    }

    /**
     * setAdapter hands this list object to the adapter, and setData refills the same object before
     * it calls notifyDataSetChanged.
     */
    private val arrayList_temperature = ArrayList<TemperatureData>()


    private lateinit var rootView: View

    private var appointmentId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_temperature, container, false)
        // This is null when the fragment comes from newInstance, because newInstance sets no
        // arguments.
        appointmentId = arguments?.getString("appointmentId")
        // This must run before getTemperature, because setData dereferences the adapter with !!
        // when a reply arrives.
        setAdapter()
        getTemperature()
        return rootView
    }

    private fun setAdapter() {
        try {
            rootView.lvTemperature.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            // The click listener is empty, so tapping a row does nothing.
            rootView.lvTemperature.adapter = RecyclerAdapter(activity!!, arrayList_temperature, object : RecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, data: BaseData, string: String) {
                }
            })
            // The list view's size does not depend on the number of rows, so refilling the list
            // does not trigger a relayout of the RecyclerView itself.
            rootView.lvTemperature.setHasFixedSize(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callbacks reach the activity only while it is there, so a response that arrives after
     * the fragment is detached shows no progress or dialog.
     */
    fun getTemperature() {
        try {

            val tempReq = CommonRequest()
            // The request carries only this key, read from preferences under "uniquekey".
            tempReq.uniqueKey = loadPreferences(activity!!,"uniquekey")
            val apiObservable = ApiProvider.provideApi().getTempratureDataAsync(request = tempReq)

            // The last two lambdas show and hide the progress indicator, and the success and error
            // handlers also hide it themselves.
            Network.request(
                activity!!, apiObservable,
                { response ->
                    activity?.hideProgress()
                    val jsonObject = returnJsonObject(response)
                    // A reply whose Message is neither "Success" nor "Failed" leaves both views as
                    // they are.
                    if (jsonObject.getString("Message") == "Success") {
                        // Gson maps the whole JSON object, so the fields of
                        // TemperatureDataResponse must match the reply's keys.
                        setData(Gson().fromJson(jsonObject.toString(), TemperatureDataResponse::class.java))
                    } else if (jsonObject.getString("Message") == "Failed") {
                        rootView.tvtpNoDataFound.visibility = View.VISIBLE
                        rootView.lvTemperature.visibility = View.GONE
                    }
                },
                { error ->
                    activity?.hideProgress()
                    // Each dialog offers a retry of the same request
                    try {
                        // Timeouts get the timeout text, unknown hosts and failed connections
                        // share the connection text, and every other error gets the generic
                        // failure text.
                        when (error) {
                            is SocketTimeoutException -> activity?.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                // Tapping OK calls getTemperature again. That builds a new request
                                // and runs the same progress and callback path again.
                                positiveButton(getString(R.string.str_ok)) { getTemperature() }
                            }
                            is UnknownHostException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { getTemperature() }
                                }
                            }
                            is ConnectException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) { getTemperature() }
                                }
                            }
                            else -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) { getTemperature() }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { activity?.showProgress() },
                { activity?.hideProgress() })
        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }


    private fun setData(response: TemperatureDataResponse) {
        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_temperature.clear()
            arrayList_temperature.addAll(response.response)
            // The list itself is never null, so this only checks for emptiness: a reply with zero
            // rows hides the list and shows the no-data text.
            if(!arrayList_temperature.isNullOrEmpty()){
                rootView.tvtpNoDataFound.visibility = View.GONE
                rootView.lvTemperature.visibility = View.VISIBLE
            }else{
                rootView.tvtpNoDataFound.visibility = View.VISIBLE
                rootView.lvTemperature.visibility = View.GONE
            }
            // One full refresh covers both cases, a list that shrank and one that grew, since the
            // rows were replaced wholesale rather than inserted.
            rootView.lvTemperature.adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
        }

    }


}
