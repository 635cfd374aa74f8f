/*
 * Loads the current user's cardio-risk entries from the network and shows them in a vertical
 * RecyclerView, or a no-data text when there are none. onCreateView inflates the layout, then
 * wires the adapter to the fragment's own list, then starts the request. The success callback
 * turns the JSON into a CardioRiskResponse and passes it to setData, which refills that same list
 * and switches between the list and the no-data text. The adapter keeps a reference to that list,
 * so rows change only by editing the list and notifying the adapter. A failed request shows a
 * dialog whose OK button sends the whole request again.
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
import com.galrizo.ui.liveMeeting.model.history.response.cardioRisk.CardioRisk
import com.galrizo.ui.liveMeeting.model.history.response.cardioRisk.CardioRiskResponse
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

class CardioRiskFragment : Fragment() {

    lateinit var rootView: View
   /**
    * Passed to the adapter in setAdapter, which reads from this same object, so setData changes
    * its contents in place rather than building a new list.
    */
   private val arrayList_cardio = ArrayList<CardioRisk>()
    companion object {
        // Takes no arguments and sets no arguments bundle; the only input the request uses is read
        // from preferences.
        fun newInstance():CardioRiskFragment {
            return CardioRiskFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_cardio_risk, container, false)
        // Must run before getCardioRisk, because setData calls notifyDataSetChanged on the adapter
        // set here, and the `!!` there throws if no adapter is set.
        setAdapter()
        getCardioRisk()
        return rootView
    }

    fun getCardioRisk() {
        try {
            val commonRequest = CommonRequest()
            // The unique key stored under "uniquekey" is the only field set on the request.
            commonRequest.uniqueKey = loadPreferences(activity!!,"uniquekey")
            // After the call come four lambdas: success handling, error handling, then one that
            // shows the progress indicator and one that hides it.
            Network.request(
                activity!!,
                ApiProvider.provideApi()
                    .getCardioRiskAsync(
                        request = commonRequest
                    ),
                {
                    activity?.hideProgress()
                    val resultobj = returnJsonObject(it)
                    // Only the exact "Message" values "Success" and "Failed" are handled, and any
                    // other value leaves the view as it was. org.json's getString throws
                    // JSONException when the key is absent.
                    if (resultobj.getString("Message") == "Success") {
                        // The whole object is written back to a string and parsed by Gson, so
                        // CardioRiskResponse's fields must match the JSON keys.
                        val userdata = resultobj.toString()
                        val patients = Gson().fromJson<CardioRiskResponse>(
                            userdata,
                            CardioRiskResponse::class.java
                        )
                        setData(patients)
                    } else if (resultobj.getString("Message") == "Failed") {
                        // "Failed" gives the same view as an empty list in setData, but
                        // arrayList_cardio is left untouched, so rows from an earlier load stay in
                        // it, hidden.
                        rootView.findViewById<TextView>(R.id.txtCardioNoDataFound).visibility =
                            View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).visibility = View.GONE
                    }
                },
                { activity?.hideProgress()
                    // Every error dialog retries the request when OK is pressed
                    try {
                        // A timeout gets the timeout text. UnknownHostException and
                        // ConnectException both get the connection text. Any other error gets the
                        // generic failure text.
                        when (it) {
                            is SocketTimeoutException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        // A retry builds a new request and reads the key from
                                        // preferences again.
                                        getCardioRisk()
                                    }
                                }
                            }

                            is UnknownHostException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getCardioRisk()
                                    }
                                }
                            }

                            is ConnectException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getCardioRisk()
                                    }
                                }
                            }

                            else -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getCardioRisk()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Fragment.resources throws IllegalStateException once the fragment is
                        // detached, so a failure that late is printed here instead of reaching
                        // Network.request.
                        e.printStackTrace()
                    }
                },
                { activity?.showProgress() },
                { activity?.hideProgress() }
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the no-data text when the list is empty and the list otherwise, then
     * refreshes the adapter so new rows appear.
     */
    private fun setData(cardioRiskResponse: CardioRiskResponse) {
        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_cardio.clear()
            arrayList_cardio.addAll(cardioRiskResponse.response)
            // For example, 3 rows hide the text and show the list, and 0 rows do the reverse.
            if (!arrayList_cardio.isEmpty()) {
                rootView.findViewById<TextView>(R.id.txtCardioNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.txtCardioNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).visibility = View.GONE
            }
            rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
        }

    }

    private fun setAdapter() {
        try {
            // Vertical and not reversed, so rows appear top to bottom in list order.
            rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).layoutManager =
                LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            // The click listener is empty, so tapping a row does nothing.
            rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).adapter = RecyclerAdapter(
                activity!!, arrayList_cardio,
                object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(
                        view: View,
                        position: Int,
                        data: BaseData,
                        string: String
                    ) {

                    }
                })
            // Tells RecyclerView that its own size does not change with the adapter's contents, so
            // changes to the data do not trigger a new layout pass for its size.
            rootView.findViewById<RecyclerView>(R.id.rvCardioRisk).setHasFixedSize(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
