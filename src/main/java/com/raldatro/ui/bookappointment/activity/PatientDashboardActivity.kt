/*
 * Runs the patient's drawer dashboard and reacts to live-consultation events from two sources:
 * local broadcasts and signals on a shared OpenTok session. onCreate chooses the first fragment
 * from the launching intent. Signal payloads are split on '~' and matched against the list held by
 * the current fragment. Depending on the match, the activity shows an incoming-call dialog, starts
 * or stops MusicService, marks list rows as busy or live, or calls the backend. The session lives
 * in the companion's OpenTokState, so connectSession, the lifecycle callbacks and the signal
 * helpers all use one connection, guarded by its initialized flag.
 */
package com.raldatro.ui.bookappointment.activity

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.raldatro.R
import com.raldatro.ui.bookappointment.fragment.RateFragment
import com.raldatro.ui.bookappointment.fragment.WaitingFragment
import com.raldatro.ui.dashboard.activity.DashboardActivity
import com.raldatro.ui.liveMeeting.activity.MainActivity
import com.raldatro.utils.MusicService
import com.raldatro.utils.ServiceTools
import com.galrizo.openTok.OpenTokState
import com.galrizo.ui.bookappointment.fragment.MyAppointmentFragment
import com.galrizo.ui.bookappointment.model.request.GetNotificationUpdateRequest
import com.galrizo.ui.bookappointment.model.request.LogoutRequest
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.utils.AppConstants
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Session
import com.opentok.android.Stream

import kotlinx.android.synthetic.main.activity_patient_dashboard.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

/**
 * connectSession registers this activity as the session, signal and reconnection listener, so the
 * callbacks below fire for the shared session.
 */
class PatientDashboardActivity : AppCompatActivity(),
    Session.SessionListener, Session.ReconnectionListener, Session.SignalListener,
    Session.ConnectionListener {
    /**
     * Assigned in registerBroadcast during onCreate, then registered in onResume and unregistered
     * in onPause, so it always exists before it is registered.
     */
    private lateinit var myReceiver: BroadcastReceiver
    /**
     * Built in registerBroadcast. For a payment action while the appointment list is on screen, it
     * restarts this activity as a fresh task.
     */
    private lateinit var payment: BroadcastReceiver
    var mediaPlayer: MediaPlayer? = null
    /**
     * Set to true when a call popup is rejected and when end-consultation or check-in signals
     * close the popup.
     */
    var isCancel = false
    /**
     * Holds the latest incoming-call dialog, so later signals can dismiss it and the DoctorOnLive
     * branch can tell whether one is still showing.
     */
    var materialDialog: AlertDialog? = null
    private var appointmentId: String? = null
    /**
     * Parent of every coroutine started through coroutineScope. Cancelling it stops those
     * coroutines, but not the ones launched in GlobalScope.
     */
    private val parentJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + parentJob)

    companion object {
        // Kept in the companion, so every instance of this activity in the process sees the same
        // session and initialized flag, including an instance relaunched by the payment receiver.
        var opentok = OpenTokState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patient_dashboard)
        // Keeps the screen on while the patient waits on the dashboard for a call.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        nav_view.setItemStyle(Typeface.ITALIC)
        // Only builds the receivers; onResume does the registering, after onCreate.
        registerBroadcast()

        // Chooses the first screen: the "from" extra set to "instant" opens the waiting list, the
        // "rateFragment" extra set to "rating" opens rating, and anything else opens My
        // Appointments.
        if (this.intent.hasExtra("from") && this.intent.getStringExtra("from") == "instant") {
            nav_view.setCheckedItem(R.id.nav_waiting)
            loadFragment(WaitingFragment())
        } else if (this.intent.hasExtra("rateFragment") && this.intent.getStringExtra("rateFragment") == "rating") {
            appointmentId = this.intent.getStringExtra("applicationId")
            // The !! throws if a rating intent arrives without the "applicationId" extra.
            loadFragment(RateFragment.newInstance(appointmentId!!))
        } else {
            nav_view.setCheckedItem(R.id.nav_my_appoint)
            loadFragment(MyAppointmentFragment())
        }

        nav_view.setNavigationItemSelectedListener(DrawerItemSelectedListener(this))

        val headerView = nav_view.getHeaderView(0)
        // Shows the stored "name" preference in header view 0; callLogout clears that value.
        headerView.findViewById<TextView>(R.id.tvUserName).text = loadPreferences(this, "name")
    }

    private fun registerBroadcast() {
        try {
            myReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        // Actions are compared case-insensitively. An intent without an action
                        // makes the !! throw, and the catch below swallows it.
                        if (intent.action!!.equals("receiveIncomingCall", ignoreCase = true)) {
                            if (intent.getStringExtra("data") != "") {
                                val f = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                                // The popup appears only on the waiting or appointment screens; on
                                // any other fragment the call broadcast is dropped.
                                if (f is WaitingFragment || f is MyAppointmentFragment) {
                                    // The payload must hold SpecialistName and AppointmentID. A
                                    // missing key makes getString throw inside showIncomingPopup,
                                    // and the catch here swallows it.
                                    val jsonObject = JSONObject(intent.getStringExtra("data"))
                                    showIncomingPopup(jsonObject)
                                }

                            }
                        } else if (intent.action!!.equals("payment", ignoreCase = true)) {
                            val f = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                            if (f is MyAppointmentFragment) {
                                // The parsed object is not kept. A malformed payload throws into
                                // the catch, so the list is not reloaded.
                                JSONObject(intent.getStringExtra("data"))
                                nav_view.setCheckedItem(R.id.nav_my_appoint)
                                // loadFragment adds a new MyAppointmentFragment on top of the
                                // current one rather than replacing it.
                                loadFragment(MyAppointmentFragment())
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }


            payment = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    try {
                        if (intent.action!!.equals("payment", ignoreCase = true)) {
                            loge(this@PatientDashboardActivity, "payment", "payment")
                            val f = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                            if (f is MyAppointmentFragment) {
                                val intent = Intent(this@PatientDashboardActivity, PatientDashboardActivity::class.java)
                                // CLEAR_TASK together with NEW_TASK removes the current task's
                                // activities, so the relaunched dashboard starts alone and runs
                                // onCreate again.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Starts the ringing service and shows a dialog that cannot be dismissed by tapping outside
     * it. Join disconnects the dashboard session, cancels notification 1, stops the ringing and
     * opens MainActivity for the payload's AppointmentID. Reject only clears the notification and
     * the sound.
     */
    private fun showIncomingPopup(jsonObject: JSONObject) {
            val serviceIntent = Intent(this, MusicService::class.java)
            // From API 26 on, a service started from the background must be launched with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent)
            } else {
                startService(serviceIntent)
            }

            materialDialog = MaterialAlertDialogBuilder(this)
            .setTitle("Incoming Call").setCancelable(false)
            .setMessage(jsonObject.getString("SpecialistName") + " is on LIVE Consultation, would you like to join?")
            .setPositiveButton("Join") { dialog, _ ->
                dialog.dismiss()
                if (opentok.initialized) {
                    // The session is disconnected before MainActivity opens; the flag stays set
                    // until onDestroy of this finishing activity resets it.
                    opentok.session.disconnect()
                }
                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Notification id 1 is the one cancelled on every accept, reject and check-in path
                // in this activity.
                mNotificationManager.cancel(1)
                stopMusicService()
                val i = Intent(this@PatientDashboardActivity, MainActivity::class.java)
                i.putExtra("appointmentId", jsonObject.getString("AppointmentID"))
                startActivity(i)
                finish()
            }.setNegativeButton("Reject",
                DialogInterface.OnClickListener { dialog, _ ->
                    Log.e("Reject", ":in")
                    isCancel=true

                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    mNotificationManager.cancel(1)
                    stopMusicService()

                    dialog.dismiss()
                })
            .show()

            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Launched in GlobalScope rather than coroutineScope, so cancelling parentJob does not
            // stop this timeout.
            GlobalScope.launch(Dispatchers.Main) {
                incomingPopupTimeout(mNotificationManager)
            }

    }

    fun openDrawer() {
        drawer_layout.openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        drawer_layout.closeDrawer(nav_view)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer. Only the prescription viewer is popped off the back
        // stack; any other screen asks before finishing the activity.
        if (drawer_layout.isDrawerOpen(nav_view)) {
            closeDrawer()
        } else {
            val f = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            if (f is MyAppointmentFragment || f is WaitingFragment) {
                MaterialAlertDialogBuilder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .setNegativeButton("No") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else if (f is ViewDownLoadPrescriptionFragment) {
                supportFragmentManager.popBackStack()
            } else {
                MaterialAlertDialogBuilder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .setNegativeButton("No") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    //loading fragment
    fun loadFragment(fragment: Fragment) {
        try {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                R.anim.fragment_tab_change_in,
                R.anim.fragment_tab_change_out
            )
            fragmentTransaction.add(R.id.nav_host_fragment, fragment, MyAppointmentFragment.TAG)
            fragmentTransaction.addToBackStack(MyAppointmentFragment.TAG)
            fragmentTransaction.commit()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Stream and connection events are only logged; signals are what drive this screen.
     */
    override fun onStreamDropped(p0: Session?, p1: Stream?) {
        Log.e("onStreamDropped", "")
    }

    override fun onStreamReceived(p0: Session?, p1: Stream?) {
        Log.e("onStreamReceived", "")
    }

    /**
     * Checks in after each connect, including the reconnects made in onResume. For example,
     * patientID 42 gives the payload "Specialist~42".
     */
    override fun onConnected(p0: Session?) {
        Log.e("onConnected", "::")
        opentok.session.sendSignal("CheckInAll", "Specialist~" + loadPreferences(this, "patientID"))
        loge(this, "onConnectedsjs", "fjd")
    }

    override fun onDisconnected(p0: Session?) {
        Log.e("onDisconnected", "")
    }

    /**
     * Errors are only logged. initialized stays true, so the next onResume calls connect again
     * with the stored token.
     */
    override fun onError(p0: Session?, p1: OpentokError?) {
        Log.e("onError", "")
    }


    override fun onReconnected(p0: Session?) {
        Log.e("onReconnected", "")
    }


    override fun onReconnecting(p0: Session?) {
        Log.e("onReconnecting", "")
    }

    /**
     * Dispatches first on the fragment now in the container, then on the signal type. Everything
     * runs inside one try, so a short payload whose split lacks an index is swallowed and ends
     * handling of that signal.
     */
    override fun onSignalReceived(p0: Session?, type: String?, data: String?, p3: Connection?) {
        try {
            Log.e("Dashboard", " :: $type::$data")
            val f = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            // Signal data is a '~'-separated list of fields
            if (f is MyAppointmentFragment) {
                // This is the fragment's own list, so indexes from indexOf match the row positions
                // passed to busyDoctor and blinkLiveAppointment.
                val appointmentList: MutableList<Appointment> = f.appointmentData

                if (type == "DoctorOnLive") {
                    // The fields are specialistId, "Specialist", appointment id, doctor name and a
                    // flag. For example, "7~Specialist~31~Name~false" matches the appointment with
                    // specialistId 7 and id 31. singleOrNull yields null when no appointment
                    // matches, or when more than one does.
                    val data = data.toString().split("~")
                    val appointment = appointmentList.singleOrNull {
                        data[0] == it.specialistId.toString() && data[1] == "Specialist" && data[2] == it.id.toString()
                    }
                    // A popup is built only while no earlier popup is still showing.
                    if (appointment != null && materialDialog?.isShowing != true) {
                        // Skips starting MusicService again when it is already ringing for another
                        // popup.
                        if (!ServiceTools.isServiceRunning(
                                this,
                                MusicService::class.java
                            )
                        ) {
                            val serviceIntent = Intent(this, MusicService::class.java)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ) {
                                startForegroundService(serviceIntent)
                            } else {
                                startService(serviceIntent)
                            }
                        }

                        materialDialog = MaterialAlertDialogBuilder(this)
                            .setTitle("Incoming Call").setCancelable(false)
                            .setMessage(data[3] + " is on LIVE Consultation, would you like to join?")
                            .setPositiveButton("Join") { dialog, _ ->
                                dialog.dismiss()
                                if (parentJob != null) {
                                    // Cancelling parentJob stops the MissedCallTimeout coroutine
                                    // launched below for this popup.
                                    parentJob.cancel()
                                }
                                if (opentok.initialized) {
                                    opentok.session.disconnect()
                                }

                                val mNotificationManager =
                                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                if (mNotificationManager != null) {
                                    mNotificationManager.cancel(1)
                                }
                                stopMusicService()
                                val i = Intent(this@PatientDashboardActivity, MainActivity::class.java)
                                // The id comes from the matched list entry, not the raw payload
                                // field.
                                i.putExtra("appointmentId", appointment.id.toString())
                                startActivity(i)
                                finish()
                            }.setNegativeButton("Reject",
                                DialogInterface.OnClickListener { dialog, _ ->
                                    Log.e("Reject", ":MY YY")
                                    if (parentJob != null) {
                                        parentJob.cancel()
                                    }
                                    val mNotificationManager =
                                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    if (mNotificationManager != null) {
                                        mNotificationManager.cancel(1)
                                    }
                                    stopMusicService()
                                    dialog.dismiss()
                                })
                            .show()

                        val mNotificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Launched in coroutineScope, so the Join, Reject and CheckInAll paths can
                        // stop this timeout by cancelling parentJob.
                        coroutineScope.launch(Dispatchers.Main) {
                            MissedCallTimeout(this@PatientDashboardActivity, mNotificationManager,appointment)()
                        }
                    }

                    // Change Color of other Doctor
                    appointmentList.forEachIndexed { index, element ->
                        if (data[0] == element.specialistId.toString() && data[1] == "Specialist" && data[2] != element.id.toString() && element.appointmentStatus == "Waiting" || element.appointmentStatus == "In Progress" ) {
                            Log.e("appointmentList", ":: ")
                            f.busyDoctor(index, true)
                        }
                    }
                    //Change Live Background
                    appointmentList.singleOrNull { data[2] == it.id.toString() }?.let {
                        val index = appointmentList.indexOf(it)
                        f.blinkLiveAppointment(index,true)
                    }

                    // A last field of "false" triggers a backend availability check. If that check
                    // answers false, callGetNotificationUpdate then toasts the queue position.
                    val doctor = appointmentList.singleOrNull { data[0] == it.specialistId.toString() && data[1] == "Specialist"
                            && data[2] == it.id.toString() && data[4] == "false" }
                    if (doctor != null) {
                        callCheckAppointmentAvailable(doctor.id.toString(),doctor.specialistId.toString())

                    }
                }


                if (type == "DoctorClickEndConsultation") {
                    isCancel = true
                    // Here the payload is "<any>~Patient~specialistId~appointmentId"; field 0 is
                    // not read. The matched row's status is reset before the popup is dismissed.
                    val data = data.toString().split("~")
                    val appointment = appointmentList
                        .singleOrNull { data[1] == "Patient" && data[2] == it.specialistId.toString() && data[3] == it.id.toString() }
                    if (appointment != null) {
                        val index = appointmentList.indexOf(appointment)
                        f.statusChangedAppointment(index, false)
                    }

                    materialDialog!!.dismiss()
                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The ended notice runs in GlobalScope, so cancelling parentJob does not
                    // affect it.
                    GlobalScope.launch(Dispatchers.Main) {
                        AppointmentCallEndedNotice(this@PatientDashboardActivity, mNotificationManager)()
                    }
                }

                if (type == "CheckInAll") {
                    val data = data.toString().split("~")
                    // Check-in payloads look like "Patient~7", where 7 is the specialistId.
                    if (data[0] == "Patient") {
                        appointmentList.singleOrNull { data[0] == "Specialist" && data[1] == it.specialistId.toString() && it.isBlink }?.let {
                            val index = appointmentList.indexOf(it)
                            f.blinkLiveAppointment(index, false)
                            f.busyDoctor(index, false)
                            materialDialog!!.dismiss()
                            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                            GlobalScope.launch(Dispatchers.Main) {
                                mNotificationManager?.cancel(1)
                                stopMusicService()
                            }

                            if (parentJob != null) {
                                parentJob.cancel()
                            }
                        }


                        // Clears the busy mark on the first busy row of that specialist only;
                        // break stops after one. For "Patient~7", the first row with specialistId
                        // 7 and isBusyDoctor is cleared.
                        for ((index, element) in appointmentList.withIndex()) {
                            if (data[0] == "Patient" && data[1] == element.specialistId.toString() && element.isBusyDoctor) {
                                Log.e("Busy Doctor", ":: False ")
                                f.busyDoctor(index, false)
                                break
                            }
                        }

                        //Unblink Appointment
                        appointmentList.singleOrNull { data[0] == "Patient" && data[1] == it.specialistId.toString() && it.isBlink }?.let {
                            val index = appointmentList.indexOf(it)
                            f.blinkLiveAppointment(index, false)
                            f.busyDoctor(index, false)
                            materialDialog!!.dismiss()
                            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            GlobalScope.launch(Dispatchers.Main) {
                                mNotificationManager?.cancel(1)
                                stopMusicService()
                            }

                            if (parentJob != null) {
                                parentJob.cancel()
                            }
                        }
                    }
                }

                if (type == "CancelDoctorAppointmentSignal") {
                    val appointmentList = f.appointmentData
                    // The payload is "specialistId~Patient". A toast and reload from the backend
                    // happen only when exactly one appointment has that specialist.
                    val data = data.toString().split("~")
                    appointmentList.singleOrNull {
                        data[0] == it.specialistId.toString() && data[1] == "Patient"
                    }?.let {
                        toast(this, "Doctor has cancelled your Appointment")
                        f.callMyAppointments()
                    }
                }
            } else if (f is WaitingFragment){
                val waitingList = f.waitingList
                if (type == "DoctorOnLive") {
                    val data = data.toString().split("~")
                    waitingList.singleOrNull { data[0] == it.specialistId.toString() && data[1] == "Specialist" && data[4] == "true" }?.let {

                    }
                }
                if (type == "CancelDoctorSignal") {
                    val data = data.toString().split("~")
                    // Acts only when field 0 equals this device's stored patientID. The same
                    // payload also reaches the general check after this block, which shows its own
                    // toast.
                    if (data[0] == loadPreferences(this, "patientID") && data[1] == "Patient") {
                        toast(this@PatientDashboardActivity, "Doctor has cancelled your Appointment")
                        f.callWaitingList()
                    }
                }

                if (type == "CancelDoctorAppointmentSignal") {
                    val waitingList = f.waitingList
                    val data = data.toString().split("~")
                    waitingList.singleOrNull {
                        data[0] == it.specialistId.toString() && data[1] == "Patient"
                    }?.let {
                        toast(this@PatientDashboardActivity, "Doctor has cancelled your Appointment")
                        f.callWaitingList()
                    }
                }

                if  (type == "CheckInAll") {
                    val waitingList = f.waitingList
                    val data = data.toString().split("~")
                    if (data[0] == "Patient") {
                        // Any single waiting entry of that specialist closes the popup. This path
                        // clears every notification of the app, not only id 1.
                        waitingList.singleOrNull { data[0] == "Patient" && data[1] == it.specialistId.toString() }?.let {
                            isCancel=true
                            materialDialog!!.dismiss()

                            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            GlobalScope.launch(Dispatchers.Main) {


                                mNotificationManager?.cancelAll()
                                stopMusicService()
                            }
                        }
                    }
                }

                // No payload is checked here, so any end-consultation signal on the waiting screen
                // dismisses the popup and shows the notice.
                if (type == "DoctorClickEndConsultation") {
                    isCancel=true
                    materialDialog!!.dismiss()

                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    GlobalScope.launch(Dispatchers.Main)
                    {
                        WaitingCallEndedNotice(this@PatientDashboardActivity, mNotificationManager)()
                    }
                }


            }

            // Runs whatever fragment is showing. A blank first field is skipped before it is
            // compared with the stored patientID.
            if (type == "CancelDoctorSignal") {
                val cancel = data.toString().split("~")
                if (!cancel[0].isBlank() && cancel[0] == loadPreferences(this, "patientID") && cancel[1] == "Patient") {
                    toast(this@PatientDashboardActivity, "Doctor has cancelled your Appointment")
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun stopMusicService() {
        // Stops the ringing by sending a "stop" action through startService, and only when the
        // service is running; MusicService handles the action itself.
        if (ServiceTools.isServiceRunning(this, MusicService::class.java)) {
            val serviceIntent = Intent(this, MusicService::class.java)
            serviceIntent.action = "stop"
            startService(serviceIntent)
        }
    }

    /**
     * Asks the backend whether the appointment is available. Only a "Success" message whose
     * response is false leads on to the position lookup; other messages are ignored here. Errors
     * go to the handler object, and the last two arguments fill the start and end hook slots that
     * callLogout uses for its progress indicator.
     */
    fun callCheckAppointmentAvailable(appointId: String,specialistId: String) {
        try {
            val request = CommonRequest()
            request.uniqueKey = loadPreferences(this, "uniquekey")
            request.appointmentId = appointId

            val call = ApiProvider.provideApi().checkAppointmentAvailableAsync(request = request)
            Network.request(this, call,{
                if (it.message == "Success"){
                    if (!it.response){
                        callGetNotificationUpdate(specialistId)
                    }
                }
            }, CallCheckAppointmentAvailableHandler(this,appointId,specialistId),CallCheckAppointmentAvailableNoOpFirst,CallCheckAppointmentAvailableNoOpSecond)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * On success, the response value is shown as the patient's position, for example "Position no
     * is 3".
     */
    fun callGetNotificationUpdate(specialistId: String) {
        try {
            val request = GetNotificationUpdateRequest()
            request.uniquekey = loadPreferences(this, "uniquekey")
            request.specialistId = specialistId

            val call = ApiProvider.provideApi().getNotificationUpdateAsync(request = request)
            Network.request(this, call,{
                if (it.message == "Success"){
                    toast(this,"Position no is ${it.response}")
                }
            }, NotificationUpdateErrorHandler(this,specialistId),CallGetNotificationUpdateNoOpFirst,CallGetNotificationUpdateNoOpSecond)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onConnectionDestroyed(p0: Session?, p1: Connection?) {
        Log.e("onConnectionDestroyed", "")
    }

    override fun onConnectionCreated(p0: Session?, p1: Connection?) {
        Log.e("onConnectionCreated", "")
    }

    /**
     * Sends an empty JSON body. TokenResponseHandler and TokenErrorHandler receive the outcome.
     */
    fun getToken() {
        try {
            val json = JSONObject()

            val call = ApiProvider.provideApi().getSessionTokenAsync(request = json)
            Network.request(this, call, TokenResponseHandler(this),TokenErrorHandler(this),GetTokenNoOpStart,GetTokenNoOpEnd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Signals waiting status as "id~Specialist~count", for example "12~Specialist~3". It does
     * nothing when no session exists.
     */
    fun doctorAvailable(id:String, count: String) {
        if (opentok.initialized) {
            opentok.session.sendSignal(
                "DoctorSignalWaiting",
                id + "~Specialist~" + count
            )
        }
    }
    /**
     * Clears the flag without disconnecting. The lifecycle callbacks then leave the session alone,
     * and a later connectSession builds a new one.
     */
    fun disableSession() {
        if (opentok.initialized) {
            opentok.initialized = false
        }
    }

    fun cancelWaiting(id:String, count: String) {
        if (opentok.initialized) {
        // The payload extends the waiting format with a trailing field, for example
        // "12~Specialist~3~Patient".
        opentok.session.sendSignal("CancelAssitantOrPatientSignal", id + "~Specialist~" + count + "~Patient")
        }
    }

    fun connectSession(token: String,sessionID : String) {
        // Ignored when a session already exists or either argument is empty. The flag is set
        // before connecting, so a second call made during the connect is also ignored.
        if (!opentok.initialized && token.isNotEmpty() && sessionID.isNotEmpty()) {

            opentok.initialized = true

            opentok.session = Session.Builder(this, AppConstants.API_KEY, sessionID).build()
            // The listeners are attached before connect so that onConnected and the first signals
            // reach this activity.
            opentok.session.setSessionListener(this)
            opentok.session.setSignalListener(this)
            opentok.session.setReconnectionListener(this)
            opentok.session.connect(token)
            loge(this,"PUBLISHER_ID",sessionID)
            loge(this,"ConnectionSession","fhg")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects and clears the flag, so the next dashboard instance can build a session
        // through connectSession.
        if (opentok.initialized) {
            opentok.session.disconnect()
            opentok.initialized = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Disconnecting in onStop keeps initialized, so onResume reconnects the same session with
        // the saved token and checks in again.
        if (opentok.initialized) {
            opentok.session.disconnect()
        }
    }

    override fun onResume() {
        super.onResume()
        // myReceiver handles both the incoming call and the payment actions
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, IntentFilter("receiveIncomingCall"))
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, IntentFilter("payment"))
        if (opentok.initialized) {
            // Reconnects with the stored "token" preference. The check-in signal is sent right
            // away, and onConnected sends the same one again once the connection is up.
            opentok.session.connect(loadPreferences(this, "token"))
            opentok.session.sendSignal("CheckInAll", "Specialist~" + loadPreferences(this, "patientID"))
        }
    }

    override fun onPause() {
        super.onPause()
        // A single unregisterReceiver call removes both action filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver)
        if (opentok.initialized) {
            // Lets the OpenTok session pause its own work while the activity is hidden.
            opentok.session.onPause()
        }
    }

    /**
     * Logs the patient out on the backend. On success, it signals "<patientID>~Patient" as
     * "disconnected", clears the stored credentials and restarts at DashboardActivity in a cleared
     * task. Otherwise it toasts the server's response. The start hook shows the progress
     * indicator, and the success and end hooks hide it.
     */
    fun callLogout() {
        try {
            val request = LogoutRequest()
            request.uniquekey = loadPreferences(this, "uniquekey")

            val call = ApiProvider.provideApi().logoutAsync(request = request)
            Network.request(this, call,{
                hideProgress(this)
                if (it.message == "Success") {
                    if (opentok.initialized&& opentok.session != null) {
                        opentok.session.sendSignal("disconnected",loadPreferences(this, "patientID")+ "~Patient")
                    }
                    savePreferences(this,"uniquekey","")
                    savePreferences(this,"name","")
                    savePreferences(this,"patientID","")
                    savePreferences(this,"pass","")
                    savePreferences(this,"email","")
                    val i = Intent(this, DashboardActivity::class.java)
                    // CLEAR_TASK with NEW_TASK drops this screen and everything below it, so back
                    // cannot return to the logged-out dashboard.
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()

                } else {
                    toast(this,it.response)
                }
            },
                LogoutErrorHandler(this),{
                    showProgress(this)
                }, {
                    hideProgress(this)
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // On each touch-down, the keyboard is hidden when isShouldHideKeyboard reports that
            // the touch is outside the focused view.
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val inputMethodManager =
                        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev)
    }


}
