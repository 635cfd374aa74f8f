/*
 * Loads and shows the VAS entries of one appointment in a list, with a text shown in its place
 * when there are none. newInstance puts the appointment id into the arguments, and onCreateView
 * reads it back, connects the RecyclerView to arrayList_vas and starts getVas. getVas sends a
 * CommonRequest through Network.request. A "Success" reply is parsed with Gson and handed to
 * setData, which refills the shared list in place and switches between the list and the empty
 * text. Network errors open a dialog whose OK button calls getVas again.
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
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.vas.Vas
import com.galrizo.ui.liveMeeting.model.history.response.vas.VasResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_vas.view.*

import org.json.JSONException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import unnamed.ApiProvider
import unnamed.Network

/**
 * Vas fragment
 *
 */
class VASFragment : Fragment() {

    /**
     * The id travels in the arguments Bundle, so the framework restores it when the fragment is
     * re-created, and onCreateView reads it back under the same "appointmentId" key.
     */
    companion object {
        /**
         * new instance
         *
         * @param appointmentId id of the appointment whose VAS entries are shown
         * @return vas fragment
         */
        fun newInstance(appointmentId: String): VASFragment {
            val fragment = VASFragment()
            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var rootView: View
    /**
     * The adapter built in setAdapter holds this same list. setData changes it in place and then
     * notifies the adapter, so assigning a new list here would leave the adapter showing the old
     * rows.
     */
    private val arrayList_vas = ArrayList<Vas>()
    /**
     * This stays null when there are no arguments or the key is missing. getVas then sends the
     * text "null", because that is what Kotlin's toString gives for null.
     */
    private var appointmentId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vas, container, false)

        arguments?.let {
            appointmentId = it.getString("appointmentId")
        }

        // This must run before getVas, because setData calls notifyDataSetChanged on lvVAS's
        // adapter through !!. Without an adapter that call would throw, and the exception would be
        // swallowed.
        setAdapter()

        getVas()

        return rootView
    }

    private fun setAdapter() {
        try {
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.lvVAS)
            // activity!! throws when the fragment is not attached. The catch below only prints the
            // exception, leaving the list without an adapter.
            recyclerView.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = RecyclerAdapter(
                activity!!,
                arrayList_vas,
                object : RecyclerAdapter.OnItemClickListener {
                    // Tapping a row does nothing.
                    override fun onItemClick(view: View, position: Int, item: BaseData, type: String) {

                    }
                }
            )
            recyclerView.setHasFixedSize(true)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gets vas
     *
     * Loads the VAS entries from the server; on a network error a dialog offers a retry.
     */
    fun getVas() {
        try {
            var commonRequest = CommonRequest()
            // The request carries the key stored in preferences under "uniquekey" and the
            // appointment whose entries are shown.
            commonRequest.uniqueKey = activity!!.loadPreferences("uniquekey")
            commonRequest.appointmentId = appointmentId.toString()

            val call = ApiProvider.provideApi().getVasAsync(
                request = commonRequest
            )
            // Network.request takes four lambdas: the reply handler, the error handler, and two
            // that show and hide the progress indicator.
            Network.request(activity!!, call, {
                activity?.hideProgress()
                val res = returnJsonObject(it)

                // Only the "Message" field decides the outcome. "Success" parses the reply and
                // "Failed" shows the empty text. Any other value leaves the views as they were.
                if (res.getString("Message") == "Success") {
                    // The parsed object is turned back into a string so that Gson can map it onto
                    // VasResponse, whose response list goes to setData.
                    val jsonString = res.toString()

                    val gson = Gson()
                    val vasResponse = gson.fromJson(jsonString, VasResponse::class.java)

                    setData(vasResponse)
                } else if (res.getString("Message") == "Failed") {
                    rootView.tvVasNoDataFound.visibility = View.VISIBLE
                    rootView.lvVAS.visibility = View.GONE
                }
            }, {
                activity?.hideProgress()
                try {
                    // The exception type picks the message. A timeout gets the timeout text,
                    // UnknownHost and Connect share the connection text, and anything else gets
                    // the generic failure text. In every case OK reruns getVas with the same
                    // appointment id.
                    when (it) {
                        is SocketTimeoutException -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    getVas()
                                }
                            }
                        }
                        is UnknownHostException -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    getVas()
                                }
                            }
                        }
                        is ConnectException -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    getVas()
                                }
                            }
                        }
                        else -> {
                            activity?.showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    getVas()
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, {
                activity?.showProgress()
            }, {
                activity?.hideProgress()
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * If the reply holds 3 entries, the list gets size 3, the empty text is hidden and lvVAS is
     * shown. If it holds 0, the opposite happens. Any exception is caught here and nothing is
     * logged.
     */
    private fun setData(it: VasResponse) {
        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            arrayList_vas.clear()
            arrayList_vas.addAll(it.response)
            if (!arrayList_vas.isEmpty()) {
                rootView.tvVasNoDataFound.visibility = View.GONE
                rootView.lvVAS.visibility = View.VISIBLE
            } else {
                rootView.tvVasNoDataFound.visibility = View.VISIBLE
                rootView.lvVAS.visibility = View.GONE
            }
            // This tells the adapter to redraw its rows from the refilled list it shares with this
            // fragment.
            rootView.lvVAS.adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }
}
