/*
 * Fetches the surgical procedures recorded for one appointment and shows them in a vertical list,
 * or a no-data label when there are none. The appointment id comes from the arguments that
 * newInstance stores. onCreateView inflates the layout, attaches an adapter over the shared
 * surgicalProcedures list and starts the request. On success the parsed response goes to setData,
 * which refills that same list in place and switches which view is visible. On any network error a
 * dialog appears whose OK button sends the request again.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure.SurgicalProcedure
import com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure.SurgicalProcedureResponse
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

class SurgicalProcedureFragment : Fragment() {

    internal var llSPMain: LinearLayout? = null

    /**
     * Assigned in onCreateView; the request callbacks, setData and setAdapter all look up their
     * views through it.
     */
    lateinit var rootView: View
    private var appointmentId: String? = null
    /**
     * Backing list handed to the adapter, so rows change by mutating this list, not by replacing
     * the adapter.
     */
    private val surgicalProcedures = ArrayList<SurgicalProcedure>()
    private var surgicalId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_surgical_procedure, container, false)
        // Null unless the fragment was built through newInstance; the request then sends the text
        // "null", because toString on a null String? returns that.
        appointmentId = arguments?.getString("appointmentId")
        // The adapter must be attached before the response arrives, since setData calls
        // notifyDataSetChanged on it.
        setAdapter()
        getSurgicalProcedure()
        setAdapter()
        return rootView
    }

    companion object {
        // newInstance constructor for creating fragment with arguments
        fun newInstance(appointmentId: String): SurgicalProcedureFragment {
            val fragment = SurgicalProcedureFragment()
            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            fragment.arguments = args
            return fragment
        }
    }

    internal fun getSurgicalProcedure() {
        try {

            val commonRequest = CommonRequest()

            commonRequest.uniqueKey = loadPreferences(activity!!, "uniquekey")
            commonRequest.appointmentId = appointmentId.toString()

            // The two trailing lambdas show and hide the progress indicator around the call; the
            // first two handle the response and the error.
            Network.request(activity!!, ApiProvider.provideApi().getSurgicalProcedureAsync(request = commonRequest),

                              {

                                  activity?.hideProgress()
                                  val json = it.returnJsonObject()

                                  // Only the "Message" field picks the branch: "Success" parses
                                  // the whole JSON body into SurgicalProcedureResponse, and
                                  // "Failed" shows the no-data label. Any other value leaves the
                                  // views as they were.
                                  if (json.getString("Message") == "Success") {
                                      setData(Gson().fromJson(json.toString(), SurgicalProcedureResponse::class.java))
                                  } else if (json.getString("Message") == "Failed") {
                                      rootView.findViewById<TextView>(R.id.tvspNoDataFound).visibility = View.VISIBLE
                                      rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).visibility = View.GONE

                                  }

                              }, { throwable ->
                activity?.hideProgress()
                try {
                    // Each error type only picks the message text: a timeout gets str_timeout, an
                    // unknown host or refused connection gets str_connection, and anything else
                    // gets str_fail. Every branch's OK button calls getSurgicalProcedure again, so
                    // the user can keep retrying until a request succeeds.
                    if (throwable is SocketTimeoutException) {
                                      activity?.showDialog {
                                          setMessage(resources.getString(R.string.str_timeout))
                                          positiveButton(getString(R.string.str_ok)) {
                                              getSurgicalProcedure()
                                          }
                                      }
                    } else if (throwable is UnknownHostException) {
                                      activity?.showDialog {
                                          setMessage(resources.getString(R.string.str_connection))
                                          positiveButton(getString(R.string.str_ok)) {
                                              getSurgicalProcedure()
                                          }
                                      }
                    } else if (throwable is ConnectException) {
                                      activity?.showDialog {
                                          setMessage(resources.getString(R.string.str_connection))
                                          positiveButton(getString(R.string.str_ok)) {
                                              getSurgicalProcedure()
                                          }
                                      }
                    } else {
                                      activity?.showDialog {
                                          setMessage(resources.getString(R.string.str_fail))
                                          positiveButton(getString(R.string.str_ok)) {
                                              getSurgicalProcedure()
                                          }
                                      }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },

                              { activity?.showProgress() },         // Show progress bar
                              { activity?.hideProgress() })     // Hide progress bar
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only for a "Success" reply. The list is filled first and then the views are toggled, so
     * an empty response array shows the label rather than a blank list.
     */
    private fun setData(it: SurgicalProcedureResponse) {

        try {
            // Refilled, not appended to, so a reload (a retry, or the view coming back from the back
            // stack) shows each row once.
            surgicalProcedures.clear()
            surgicalProcedures.addAll(it.response)
            if (surgicalProcedures.isNotEmpty()) {
                rootView.findViewById<TextView>(R.id.tvspNoDataFound).visibility = View.GONE
                rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).visibility = View.VISIBLE

            } else {
                rootView.findViewById<TextView>(R.id.tvspNoDataFound).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).visibility = View.GONE

            }
            // Relies on setAdapter having set an adapter; otherwise the !! throws and the catch
            // below drops the update without a message.
            rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).adapter!!.notifyDataSetChanged()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Installs a vertical LinearLayoutManager and a RecyclerAdapter over surgicalProcedures with a
     * click listener that does nothing, so rows are display-only.
     */
    private fun setAdapter() {
        try {

            rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).adapter =
                RecyclerAdapter(activity!!, surgicalProcedures, object: RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, data: BaseData, action: String) {

                    }
                })
            // Tells RecyclerView that changes to its items don't change its own size, so it can
            // skip a relayout of the parent when the data changes.
            rootView.findViewById<RecyclerView>(R.id.lvSurgicalProcedure).setHasFixedSize(true)

        } catch (ignored: Exception) {
        }
    }

}
