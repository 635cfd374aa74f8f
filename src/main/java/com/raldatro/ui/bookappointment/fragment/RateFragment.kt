/*
 * Lets the user rate an appointment. Tapping one of three face images stores a rating number and
 * swaps the smiley row for a feedback form. The submit button then sends the typed comment with
 * that rating to the server. newInstance stores the appointment id in the arguments, and
 * onCreateView reads it back before any click can fire. callSubmitFeedBack builds the request from
 * that id, the rating and a stored "uniquekey" preference, and passes Network.request separate
 * callbacks for success, failure and showing or hiding progress.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.fragment.MyAppointmentFragment
import com.galrizo.ui.loginSignup.model.SubmitFeedBackRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class RateFragment : Fragment() {
    lateinit var rootView : View
    var activity : PatientDashboardActivity? = null
    private var appointmentId :String? = null
    /**
     * Stays 0 until one of the three images is tapped; the submit handler sends whatever value it
     * holds at that moment.
     */
    private var ratingId :Int = 0

    companion object {
        /**
         * The "appointmentId" key must match the one read in onCreateView, or the id arrives as
         * null.
         */
        fun newInstance(appointmentId: String) = RateFragment().also { fragment ->
            val args = Bundle()
            args.putString("appointmentId",appointmentId)
            fragment.arguments = args
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        activity = context as PatientDashboardActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.rate_fragment, container, false)
        // Without arguments this stays null, and the toString() in the request then sends the text
        // "null".
        appointmentId = arguments?.getString("appointmentId")
        rootView.findViewById <TextView>(R.id.tvTitle).text = "Rate Your Appointment"
        setclickListner()
        return rootView
    }

    private fun setclickListner(){
        // Green maps to 1, yellow to 2 and red to 3; each tap also hides the smiley row so the
        // choice cannot be changed from it afterwards.
        rootView.findViewById<AppCompatImageView>(R.id.imgGreen).setOnClickListener {
            ratingId = 1
            rootView.findViewById<LinearLayout>(R.id.linerfeedback).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.linearSmiley).visibility = View.GONE
        }

        rootView.findViewById<AppCompatImageView>(R.id.imgYellow).setOnClickListener {
            ratingId = 2
            rootView.findViewById<LinearLayout>(R.id.linerfeedback).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.linearSmiley).visibility = View.GONE

        }

        rootView.findViewById<AppCompatImageView>(R.id.imgRed).setOnClickListener {
            ratingId = 3
            rootView.findViewById<LinearLayout>(R.id.linerfeedback).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.linearSmiley).visibility = View.GONE

        }

        rootView.findViewById<AppCompatButton>(R.id.btnSubmitFeedback).setOnClickListener {

            // isEmpty only checks length, so a comment made of spaces passes and is submitted.
            if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.edtRate).text.toString())){

                Toast.makeText(
                    activity, "Please enter Feedback",
                    Toast.LENGTH_LONG
                ).show()
            }
            else{
                callSubmitFeedBack(requireView().findViewById<AppCompatEditText>(R.id.edtRate).text.toString(), ratingId)
            }

        }
    }

    private fun callSubmitFeedBack(commet:String,ratingId: Int){
        try {
            val request = SubmitFeedBackRequest().apply {
                // activity!! throws if the fragment has been detached; the outer catch below
                // swallows that and nothing is sent.
                this.uniquekey = loadPreferences(activity!!, "uniquekey")
                this.appointmentId = this@RateFragment.appointmentId.toString()
                this.ratingId = ratingId
                this.comment = commet
            }
            val deferred = ApiProvider.provideApi().submitFeedBack(request = request)
            // The last two lambdas show and hide the progress indicator; the success and failure
            // handlers also hide it, so it is cleared on either path.
            Network.request(
                activity!!,
                deferred,
                {
                    hideProgress(activity!!)
                    // The dialog is shown only when the server reports success
                    if (returnJsonObject(it).getString("Message") == "Success") {
                        activity!!.showDialog {
                            setMessage("Your feedback is saved successfully.")
                            positiveButton(getString(R.string.str_ok)) {
                                // The safe call means that if the fragment is detached when OK is
                                // tapped, no navigation happens.
                                activity?.loadFragment(MyAppointmentFragment())
                            }

                        }
                    }
                },
                {
                    hideProgress(activity!!)
                    try {
                        // UnknownHostException and ConnectException share one message; only
                        // timeouts get the separate timeout text, and every other error gets the
                        // generic failure text.
                        when (it) {
                            is SocketTimeoutException -> activity!!.showDialog {
                                // resources and getString throw IllegalStateException once the
                                // fragment is detached, which is what the surrounding catch
                                // absorbs.
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                            is UnknownHostException -> activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                            is ConnectException -> activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                            else -> activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { activity!!.showProgress() },
                { hideProgress(activity!!) }
            )
        } catch (e: Exception) {
            // Catches failures while building or starting the request, such as a null activity,
            // and only logs them, so the user sees no message.
            e.printStackTrace()
        }
    }

}
