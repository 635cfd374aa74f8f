/*
 * Shows the therapists suggested for one appointment in a vertical list, with a text view that
 * stands in when there is nothing to show. newInstance puts the appointment id into the fragment's
 * arguments, and onCreateView reads it back. onCreateView then attaches the adapter and starts the
 * request, in that order, because setData later notifies that adapter. A "Success" reply is parsed
 * and refills the list that the adapter holds. A "Failed" reply shows the empty state instead, and
 * a network error opens a dialog whose OK button runs the request again.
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
import com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy.ReferTherapist
import com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy.SuggestTherapyResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson
import org.json.JSONException
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ReferTherapistFragment : Fragment() {

    /**
     * Stays null until onCreateView reads the arguments; if the key is absent, the request sends
     * the text "null" because of toString().
     */
    private var appointmentId: String?=null
    private var referId = ""

    lateinit var rootView: View
    /**
     * This same instance is handed to the adapter, so setData changes it in place rather than
     * replacing it.
     */
    private val arrayList_therapist = ArrayList<ReferTherapist>()
    private var number: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_refer_therapist, container, false)
        // Read before the request below is built, since the request carries this id.
        appointmentId = arguments?.getString("appointmentId")
        setAdapter()
        getReferTherapist()
        return rootView
    }

    companion object {
        /**
         * Arguments set here come back when the system recreates the fragment, so the id is kept
         * without a non-default constructor.
         */
        fun newInstance(appointmentId: String): ReferTherapistFragment {
            val fragment = ReferTherapistFragment()
            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            fragment.arguments = args
            return fragment

        }
    }

    /**
     * Public and re-entrant: every retry button in the error dialogs calls it again and sends a
     * fresh request with the same key and id.
     */
    fun getReferTherapist() {

        try {

            val commonRequest = CommonRequest()
            commonRequest.uniqueKey = activity!!.loadPreferences("uniquekey")
            commonRequest.appointmentId = appointmentId.toString()

            // The last two callbacks show and hide the progress indicator; the success and error
            // callbacks also hide it themselves.
            Network.request(
                activity!!,
                ApiProvider.provideApi().getTherapyAsync(request = commonRequest),
                {
                    activity?.hideProgress()
                    val jsonObject = it.returnJsonObject()
                    // Only the two exact values "Success" and "Failed" change the screen; any
                    // other message leaves the current view as it is.
                    if (jsonObject.getString("Message") == "Success") {
                        // The whole reply is turned back into a string so that Gson can map every
                        // field onto SuggestTherapyResponse.
                        val jsonString = jsonObject.toString()

                        val response =
                            Gson().fromJson(jsonString, SuggestTherapyResponse::class.java)
                        setData(response)
                    } else if(jsonObject.getString("Message") == "Failed"){
                        // A failed lookup shows the no-data text and hides the list, the same as
                        // an empty success.
                        rootView.findViewById<TextView>(R.id.tvrtNoDataFound).visibility= View.VISIBLE
                        rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).visibility= View.GONE

                    }

                },
                {
                    activity?.hideProgress()
                    try {
                        // The message is picked by error type: timeouts get their own text, while
                        // unknown-host and connect errors share one. In every case OK retries the
                        // request.
                        when (it) {
                            is SocketTimeoutException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getReferTherapist()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getReferTherapist()
                                    }
                                }
                            }

                            is ConnectException -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getReferTherapist()
                                    }
                                }
                            }

                            else -> {
                                activity?.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        getReferTherapist()
                                    }
                                }
                            }

                        }
                    } catch (e: Exception) {
                        // Covers a failure while building the dialog, such as reading resources
                        // after the fragment has detached.
                        e.printStackTrace()
                    }
                },
                {
                    //show progress
                    activity?.showProgress()
                }, {
                    // hide progress
                    activity?.hideProgress()
                }
            )


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setData(it: SuggestTherapyResponse) {

        try {

            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_therapist.clear()
            arrayList_therapist.addAll(it.response)

            // Example: three rows show the list and hide the no-data text; zero rows do the
            // reverse.
            if (arrayList_therapist.isNotEmpty()) {
                rootView.findViewById<TextView>(R.id.tvrtNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).visibility =
                    View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.tvrtNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).visibility = View.GONE
            }
            // Assumes setAdapter already ran, since the adapter is read with !!.
            rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).adapter!!.notifyDataSetChanged()


        } catch (e: Exception) {

        }




    }
    private fun setAdapter() {
        try {
            // A vertical layout that is not reversed, so rows appear in the order the server
            // returns them.
            rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).adapter = RecyclerAdapter(activity!!, arrayList_therapist,
                object : RecyclerAdapter.OnItemClickListener {
                    // Clicking a row has no effect.
                    override fun onItemClick(view: View, position: Int, js: BaseData, filterName: String) {


                    }

                })
            // Tells RecyclerView that changes to the items do not change its own size, so it skips
            // relayout of the view itself.
            rootView.findViewById<RecyclerView>(R.id.lvReferTherapist).setHasFixedSize(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
