/*
 * Fetches the observation text for one appointment from the remote API and shows it in the
 * fragment's edit field. newInstance puts the appointment id into the arguments bundle,
 * onCreateView reads it back and starts the request, and GetObservation sends it through
 * Network.request. On a "Success" message the reply is parsed into ObservationResponse and its
 * text fills the field. On a network error a dialog explains the failure, and its OK button calls
 * GetObservation again.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.raldatro.R
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.response.ObservationResponse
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

import kotlinx.android.synthetic.main.fragment_observations.view.*

import unnamed.ApiProvider
import unnamed.Network

@Suppress("NAME_SHADOWING")
class ObservationFragment : Fragment()
{

    companion object
    {
        // The id travels in the arguments bundle under "appointmentId", the same key onCreateView
        // reads.
        fun newInstance(appointmentId: String): ObservationFragment
        {
            val fragment = ObservationFragment()
            val args = Bundle()
            args.putString("appointmentId", appointmentId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Filled from the arguments in onCreateView before the first request is built.
     */
    private var appointmentId: String? = null
    private var mSessionId: String? = null
    /**
     * Assigned in onCreateView, so the success callback can reach the edit field only after the
     * view has been inflated.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        rootView = inflater.inflate(R.layout.fragment_observations, container, false)
        val mArgs = arguments
        appointmentId = mArgs?.getString("appointmentId")
        // Runs after appointmentId is read, so the request carries the id from the arguments.
        GetObservation()

        return rootView
    }

    /**
     * The request pairs the stored "uniquekey" preference with the appointment id. Progress is
     * shown when the call is subscribed and hidden on success, on error and on termination. Every
     * error branch ends in a dialog whose OK button re-enters this method.
     */
    fun GetObservation()
    {
        try
        {
            val mRequest = CommonRequest()
            // `activity!!` throws if the fragment is no longer attached when this runs.
            mRequest.uniqueKey = loadPreferences(activity!!, "uniquekey")
            mRequest.appointmentId = appointmentId.toString()

            Network.request(
                    context = activity!!,
                    call = ApiProvider.provideApi().getObservationAsync(request = mRequest),
                    success = { response ->

                        hideProgress(activity!!)
                        val mResponseObj = returnJsonObject(response)
                        if (mResponseObj.getString("Message") == "Success")
                        {
                            // The JSON object is turned back into a string so Gson can map the
                            // whole reply onto ObservationResponse.
                            val body = mResponseObj.toString()
                            val mResponse = Gson().fromJson(body, ObservationResponse::class.java)
                            // The `response` field of the parsed reply becomes the editable text.
                            rootView.edtobTxt.setText(mResponse.response)
                        }
                        else if (mResponseObj.getString("Message") == "Failed")
                        {

                        }


                    },
                    error = { errorResponse ->
                        hideProgress(activity!!)
                        // Every error dialog offers to retry the request
                        try
                        {
                            if (errorResponse is SocketTimeoutException)
                            {
                                // A timeout gets its own message, and OK retries the same request.
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok), {
                                        GetObservation()
                                    })
                                }
                            }
                            else if (errorResponse is UnknownHostException)
                            {
                                // An unresolved host and a refused connection, handled in the next
                                // branch, both show the same connection message.
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok), {
                                        GetObservation()
                                    })
                                }
                            }
                            else if (errorResponse is ConnectException)
                            {
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok), {
                                        GetObservation()
                                    })
                                }
                            }
                            else
                            {
                                // Any other error type falls through to the generic failure
                                // message, with the same retry on OK.
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok), {
                                        GetObservation()
                                    })
                                }
                            }

                        }
                        catch (e: Exception)
                        {
                            // Any exception thrown while building the dialog is printed instead of
                            // passed on, so the error callback returns normally.
                            e.printStackTrace()
                        }
                    },
                    doOnSubscribe = {
                        activity!!.showProgress()
                    },
                    doOnTerminate = {
                        hideProgress(activity!!)
                    }
            )
        }
        catch (e: Exception)
        {

        }
    }
}
