/*
 * Shows one specialist's profile screen and lets the user view service fees, request an instant
 * consultation or book an appointment. onCreate wires the buttons, reads the speciality extras and
 * requests the profile; the response and error handler classes receive the results. The buttons
 * open a partner-clinic dialog for partner specialists and a service-list dialog otherwise. The
 * service dialog writes the chosen service into serviceId and fees through adapterCallback, and
 * its button then starts a status check or opens the next screen. Whether the instant-consultation
 * card is visible depends on the polled status list and on OpenTok signals.
 */
package com.raldatro.ui.dashboard.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.dashboard.model.SpecialistCurrentStatusRequest
import com.raldatro.ui.dashboard.model.SpecialistStatusResponse
import com.raldatro.ui.dashboard.model.StatusResponse
import com.raldatro.ui.dashboard.model.profile.response.PartnerClinic
import com.raldatro.ui.loginSignup.activity.LoginActivity
import com.galrizo.openTok.OpenTokState
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.CurrentStatusRequestModel
import com.galrizo.ui.dashboard.model.profile.response.Services
import com.galrizo.ui.dashboard.model.profile.response.SpecialistProfile
import com.galrizo.utils.AppConstants
import com.galrizo.utils.blink
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream

import kotlinx.android.synthetic.main.activity_doctor_profile.*
import kotlinx.android.synthetic.main.dilaog_common.*
import kotlinx.android.synthetic.main.diloag_parter_clinic.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.ApiProvider
import unnamed.Network

/**
 * The listener interfaces exist so this screen can receive signals from the OpenTok session built
 * in connectSession.
 */
class DoctorProfileActivity : AppCompatActivity(), Session.SessionListener,
    Session.ReconnectionListener, Session.SignalListener, Session.ConnectionListener {
    var specialistProfile: SpecialistProfile? = null
    var commanAdapter: CommanAdapter? = null
    lateinit var statusTimer: CountDownTimer
    var doctorId = ""
    var serviceId = ""
    /**
     * Services read by both dialogs. An empty list blocks every dialog path with a toast instead.
     */
    var serviceList = ArrayList<Services>()
    public var specialityId = ""
    public var specialistType = ""
    /**
     * Reused buffer that each successful status poll clears and refills.
     */
    private var statusArrayList: ArrayList<StatusResponse> = arrayListOf()
    var partnerList = arrayListOf<PartnerClinic>()
    var fees = ""

    /**
     * setListener runs before the profile arrives, so the click handlers read specialistProfile
     * only when the user taps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_profile)
        setListener()
        // Both extras must be present or neither is read, and the status poll then sends empty
        // speciality values.
        if (intent.hasExtra("SpecialistId") && intent.hasExtra("SpecialistType")) {
            specialityId = intent.getStringExtra("SpecialistId")!!
            specialistType = intent.getStringExtra("SpecialistType")!!

        }
        // Reads the "id" extra itself. If that extra is missing, the !! throws inside
        // callDoctorProfile's try, so no request is sent.
        callDoctorProfile()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is created only by setTimer, so the isInitialized guard avoids touching an
        // unassigned lateinit field.
        if (::statusTimer.isInitialized) {
            statusTimer.cancel()
        }
    }

    /**
     * Builds the service dialog for one of three modes: tag 1 only lists fees, tag 2 is the
     * instant consultation, and tag 3 is booking. The confirm button acts only after
     * adapterCallback has stored a service.
     */
    fun callApiDialog(tag: Int) {
        val context: Context = this
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dilaog_common)
        dialog.setCanceledOnTouchOutside(true)
        dialog.imgClose.setOnClickListener { dialog.dismiss() }

        val window = dialog.window
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        var serviceCharges = "Fee"
        // Each pass overwrites serviceCharges, so the label takes the second word of the last
        // service's fees. For example, "500 INR" gives "Fee in INR". Every fees value needs at
        // least two space-separated words, or split(" ")[1] throws.
        for (i in serviceList.indices) {
            serviceCharges = "Fee in " + serviceList[i].fees.split(" ")[1]
        }
        dialog?.txtServiceCharge?.text = serviceCharges

        when (tag) {
            // Fee-only mode hides the divider, the radio control and the confirm button, so
            // nothing can be selected or confirmed.
            1 -> {
                dialog?.viewdialog?.visibility = View.GONE
                dialog?.rdCheck?.visibility = View.GONE
                dialog?.btnDialog?.visibility = View.GONE
                dialog?.tvNames?.text = this.resources?.getString(R.string.str_services_fees)
                dialog?.txtTitle?.text = this.resources?.getString(R.string.str_services_fee)
            }
            2 -> {
                dialog?.txtTitle?.text = this.resources?.getString(R.string.please_select_any_service)
                dialog?.tvNames?.text = applicationContext?.resources?.getString(R.string.str_consult_now)
                dialog.tvNames.blink()
            }
            3 -> {
                dialog?.txtTitle?.text = this.resources?.getString(R.string.please_select_any_service)
                dialog?.tvNames?.text = applicationContext?.resources?.getString(R.string.str_book_an_appointment)
            }
        }

        dialog?.rvList!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter calls adapterCallback when the selection changes, and that keeps serviceId
        // and fees in step with the list.
        commanAdapter = CommanAdapter(context, serviceList, tag, ::adapterCallback)
        dialog?.rvList!!.adapter = commanAdapter
        dialog.btnDialog.setOnClickListener {
            // serviceId is a field that is not reset when the dialog opens, so a selection from an
            // earlier dialog still counts here.
            if (serviceId == "") {
                Toast.makeText(this, "Please select  one Service", Toast.LENGTH_LONG).show()
            } else {
                // The chosen service's fee replaces the profile's fee before the profile is passed
                // to the next screen.
                specialistProfile?.fees = fees

                if (tag == 2) {
                    specialistCurrentStatus(doctorId)
                    dialog.dismiss()
                } else if (tag == 3) {
                    // If no "uniquekey" preference is stored, the user goes to login, which
                    // receives the same booking extras plus "from" set to "bookAppointment".
                    // Otherwise the user goes straight to the free-slot list.
                    if (loadPreferences("uniquekey") == "") {

                        val intent = Intent(this, LoginActivity::class.java)
                        intent.putExtra("from", "bookAppointment")
                        intent.putExtra("specialistProfile", specialistProfile)
                        intent.putExtra("serviceId", serviceId)
                        intent.putExtra("specialistID", doctorId)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, FreeSlotListActivity::class.java)
                        intent.putExtra("specialistProfile", specialistProfile)
                        intent.putExtra("serviceId", serviceId)
                        intent.putExtra("specialistID", doctorId)
                        startActivity(intent)
                    }

                    dialog.dismiss()
                }

            }


        }

        dialog.show()
    }

    /**
     * Shown instead of the service dialog for partner specialists. The tag is passed through so
     * that "book myself" opens the service dialog in the same mode.
     */
    private fun showPartnerClinicDialog(tag: Int) {
        val context: Context = this
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.diloag_parter_clinic)
        dialog.setCanceledOnTouchOutside(true)
        dialog.cvCancel.setOnClickListener { dialog.dismiss() }

        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val str: Spannable = Spannable.Factory.getInstance().newSpannable(getString(R.string.str_txt_msg))
        // Bolds only the first three characters of the message text.
        str.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                0,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dialog.txtTitlePartner.text = str

        /*Blink the proceed text while instant consultation is available*/
        if (cvAppointment.visibility == View.VISIBLE) {
            dialog.txtProceed.blink()
        }
        dialog.cvBookMySelf.setOnClickListener {


            // Uses the same empty-services rule as the main buttons. The partner dialog closes in
            // either case.
            if (serviceList.size!=0) {
                callApiDialog(tag)
            }else{
                Toast.makeText(this, "no any services", Toast.LENGTH_LONG).show()

            }
            dialog.dismiss()
        }
        dialog?.rvPartnerClinics!!.layoutManager  = GridLayoutManager(context, 2,GridLayoutManager.VERTICAL, false)
        dialog?.rvPartnerClinics!!.adapter = RecyclerAdapter(context, partnerList, object: RecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int, data: BaseData, string: String) {
                with(data as PartnerClinic){
                    // ACTION_DIAL only fills the dialer with the clinic's telephoneNo, and the
                    // user must still place the call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telephoneNo, null))
                    startActivity(intent)
                }
            }


        })
        dialog?.rvPartnerClinics!!.setHasFixedSize(true)

        dialog.show()
    }

    /**
     * Stores the selected service, or clears it when nothing is selected (-1)
     */
    private fun adapterCallback(position: Int) {
        if (position != -1) {
            serviceId = serviceList[position].id.toString()
            fees = serviceList[position].fees.toString()
        } else {
            serviceId = ""
        }
    }

    /**
     * Set Listener
     */
    private fun setListener() {
        // The four handlers below all share one rule: any path that needs services shows a toast
        // when serviceList is empty.
        ivProfileBack.setOnClickListener {
            finish()
        }

        cvBook.setOnClickListener {
            // specialistProfile is set only after the profile request returns, so this tap expects
            // the profile to have loaded.
            if (specialistProfile!!.isPartner) {
                showPartnerClinicDialog(3)
            } else {
                if (serviceList.size != 0) {
                    callApiDialog(3)
                } else {
                    Toast.makeText(this, "no any services", Toast.LENGTH_LONG).show()
                }
            }
        }

        // Fee display always uses the service dialog in mode 1, even for partner specialists.
        cvdisplayServices.setOnClickListener {
            if (serviceList.size != 0) {
                callApiDialog(1)
            } else {
                Toast.makeText(this, "no any services", Toast.LENGTH_LONG).show()
            }
        }



        cvAppointment.setOnClickListener {
            if (specialistProfile!!.isPartner) {
                showPartnerClinicDialog(2)
            } else {
                if (serviceList.size != 0) {
                    callApiDialog(2)
                } else {
                    Toast.makeText(this, "no any services", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /*Specialist Current Status for Get Status*/
    internal fun specialistCurrentStatus(id: String) {
        try {
            val specialistCurrentStatusObject = SpecialistCurrentStatusRequest(id.toInt())
            val request = ApiProvider.provideApi().specialistCurrentStatusAsync(request = specialistCurrentStatusObject)
            Network.request(
                    this,
                    request,
                    SpecialistStatusResponseHandler(this),
                    SpecialistStatusErrorHandler(this),
                    {},
                    {}
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * SetTiMer
     */
    internal fun setTimer() {
        statusTimer = object : CountDownTimer(60000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                getSpecialistCurrentStatusList()
            }

            override fun onFinish() {

                // Restarting here, not creating a new timer, keeps one timer in statusTimer. Cancelling statusTimer
                // stops the whole cycle.
                statusTimer.start()
            }
        }
        statusTimer.start()
    }


    /*Getting status List*/
    internal fun getSpecialistCurrentStatusList() {
        try {
            val currentStatusRequestModel = CurrentStatusRequestModel()
            currentStatusRequestModel.specialityId = specialityId
            currentStatusRequestModel.specialistType = specialistType
            val request =

                    ApiProvider.provideApi().getSpecialistCurrentStatusAsync(request = currentStatusRequestModel)
            Network.request(
                    this,
                    request,
                    { t: SpecialistStatusResponse ->
                        if (t.message == "Success") {
                            statusArrayList.clear()
                            statusArrayList.addAll(t.response)
                            for (i in statusArrayList.indices) {
                                // specialistId is turned into text to compare it with doctorId. A
                                // matching entry with currentStatus 1 shows the card, and nothing
                                // here ever hides it again.
                                if (statusArrayList[i].specialistId.toString() == doctorId && statusArrayList[i].currentStatus == 1
                                ) {
                                    txtBlink.blink()
                                    cvAppointment.visibility = View.VISIBLE

                                }
                            }
                        }
                    },
                    SpecialistListErrorHandler(this),
                    {},
                    {}
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Books an instant appointment for the stored uniquekey, the specialist and the selected
     * service. The progress indicator covers the request.
     */
    internal fun callInstantAppointment() {
        try {
            val instantAppointment = InstantAppointment()
            instantAppointment.uniquekey = loadPreferences("uniquekey")
            instantAppointment.specialistId = doctorId
            instantAppointment.serviceId = serviceId
            val request =
                    ApiProvider.provideApi().instantAppointmentAsync(request = instantAppointment)
            Network.request(
                    this,
                    request,
                    InstantAppointmentResponseHandler(this),
                    InstantAppointmentErrorHandler(this),
                    { showProgress() },
                    { hideProgress() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the profile for the "id" extra. The response handler is the only place where
     * specialistProfile can come from.
     */
    internal fun callDoctorProfile() {
        try {
            val responseModel = BaseRequestModel()
            responseModel.id = intent.getStringExtra("id")!!
            val request =
                    ApiProvider.provideApi().getSpecialistProfileAsync(request = responseModel)
            Network.request(
                    this,
                    request,
                    DoctorProfileResponseHandler(this),
                    DoctorProfileErrorHandler(this),
                    { showProgress() },
                    { hideProgress() }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A single OpenTok state held in the companion object is shared by every instance of this
     * screen.
     */
    companion object{
        var opentok = OpenTokState()
    }
    /**
     * All three listeners are registered before connect, so callbacks from the connection reach
     * this activity.
     */
    private fun connectSession(token: String) {
        opentok.initialized=true
        val PUBLISHER_ID = ""
        Log.e("PUBLISHER_ID", PUBLISHER_ID)
        val session = Session.Builder(this, AppConstants.API_KEY, loadPreferences(PUBLISHER_ID)).build()

        opentok.session = session
        opentok.session.setSessionListener(this)
        opentok.session.setSignalListener(this)
        opentok.session.setReconnectionListener(this)

        opentok.session.connect(token)
    }

    /**
     * Once connected, the session sends a "FindDoctorAvailability" signal that carries doctorId.
     */
    override fun onConnected(session: Session?) {
        Log.e("onConnected", " :: ")
        opentok.session.sendSignal("test", "test")
        opentok.session.sendSignal("FindDoctorAvailability", "$doctorId")
    }
    override fun onDisconnected(session: Session?) {
    }
    override fun onStreamReceived(session: Session?, stream: Stream?) {
    }
    override fun onStreamDropped(session: Session?, stream: Stream?) {
    }
    override fun onReconnecting(session: Session?) {
    }
    override fun onReconnected(session: Session?) {
    }
    override fun onError(session: Session?, opentokError: OpentokError?) {
    }
    override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
        Log.e("Profile Signal", " :: $type")
        Log.e("Profile Signal data", " :: $data")
        if (type == "InstantAppointment") {
            // Data is split on "~". Part 0 must equal doctorId and part 2 is "true" or "false";
            // for example, "12~x~true" shows the card when doctorId is "12". Fewer than three
            // parts makes data[2] throw.
            val data = data!!.split("~")
            if (data[0] == doctorId && data[2] == "true") {
                // The visible case is posted to the main thread before the view is changed.
                GlobalScope.launch(Dispatchers.Main) {
                    cvAppointment.visibility = View.VISIBLE
                }
            } else if (data[0] == doctorId && data[2] == "false") {
                cvAppointment.visibility = View.GONE
            }

        }
    }
    override fun onConnectionCreated(session: Session?, connection: Connection?) {

    }

    override fun onConnectionDestroyed(session: Session?, connection: Connection?) {
    }


    /**
     * On ACTION_DOWN, hides the soft keyboard when isShouldHideKeyboard accepts the focused view
     * and the touch. Both branches still pass the event on to super, so normal touch handling
     * always continues.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, event)) {
                try {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Any failure to get the input service or the window token is caught and
                    // printed, and the touch still goes through.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return super.dispatchTouchEvent(event)
        } else {
            return super.dispatchTouchEvent(event)
        }
    }
}
