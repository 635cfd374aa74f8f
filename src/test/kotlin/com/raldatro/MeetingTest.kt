/*
 * Runs the consultation screen MainActivity against peers joined to the same room and against the
 * test server. It checks video tiles, muting, the doctor's signals, prescriptions, guest
 * invitations and token errors. Each test logs in through saved preferences, joins any peers with
 * join, and then opens the screen with meeting, which answers the permission request as granted.
 * Peers see the patient's stream under the name held in patient, and signals such as endCall or
 * SendPrescription sent by the doctor drive the screen. Every controller and participant is
 * recorded so the teardown can destroy the screens and then disconnect the peers.
 */
package com.raldatro

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.utils.savePreferences
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.liveMeeting.activity.MainActivity
import com.raldatro.ui.liveMeeting.fragments.HomeFragment
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.str
import stubs.writePrescription
import java.io.File
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class MeetingTest : AppTest() {
    /**
     * The name the patient's stream carries as peers see it: the Patient: prefix, two spaces, then
     * the name saved in logIn.
     */
    private val patient = "Patient:  Asha Patel"
    /**
     * Peers joined during a test; the teardown disconnects each one.
     */
    private val room = mutableListOf<Participant>()
    /**
     * Controllers for every opened screen, kept so the teardown can take each one through pause,
     * stop and destroy.
     */
    private val meetings = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun logIn() {
        // Saved before each test so the screen runs as a logged-in patient.
        app.savePreferences("uniquekey", "uk-asha-1")
        app.savePreferences("name", "Asha Patel")
    }

    @After
    fun leaveRoom() {
        // Screens the test has already destroyed, as after the doctor ends the call, are skipped,
        // so no controller is destroyed twice.
        meetings.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        room.forEach { it.session.disconnect() }
        idle()
    }

    /**
     * Waits for the connection so the peer is in the room before the screen opens or changes.
     */
    private fun join(name: String) = Participant(name).also { room += it; waitFor { it.connected } }

    /** Opens the consultation as the incoming call's Join and My appointments do; the user allows what it asks. */
    private fun meeting(appointmentId: String = "5002"): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("appointmentId", appointmentId)).setup().also { meetings += it }.get()
        .also { if (shadowOf(it).peekNextStartedActivityForResult() != null) allow(it) }

    /** The system's permission screen answers the pending request of [screen]: the user allows all; returns what was asked. */
    private fun allow(screen: MainActivity): List<String> {
        // nextStartedActivityForResult removes the pending permission request, whose intent holds
        // the requested names under the platform's request-permissions extra.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting in the shadow application makes later permission checks pass, as well as the
        // result delivered below.
        shadowOf(app).grantPermissions(*names)
        // The result lists every requested name as granted, one entry per name, as the system
        // screen does when the user allows all.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        return names.toList()
    }

    /**
     * Polls the dialogs shown so far until one is still showing and matches, and takes the latest
     * of those, so a dismissed dialog of the same kind is never returned.
     */
    private fun shown(match: (Dialog) -> Boolean): Dialog {
        var dialog: Dialog? = null
        waitFor { dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }; dialog != null }
        return dialog!!
    }

    /**
     * Matches a custom dialog by a view id it contains.
     */
    private fun dialogWith(id: Int) = shown { it.findViewById<View>(id) != null }

    /**
     * Matches an AlertDialog by the exact text of its message view.
     */
    private fun alert(message: String) =
        shown { (it as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message } as AlertDialog

    /**
     * Leaving the meeting must finish the screen and start the patient dashboard from the
     * application with exactly the new-task and clear-task flags; the intent is returned for
     * further checks.
     */
    private fun leftDashboard(screen: MainActivity): Intent {
        assertTrue(screen.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PatientDashboardActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        return next
    }

    @Test
    fun joinsTheDoctorShowsTheStreamsAndMutes() {
        // Opening asks for camera and then microphone. The doctor's tile fills once the doctor
        // gets the initScreenView signal and the patient's stream, and it shows the doctor's full
        // stream name, while a guest's tile drops the patient: prefix.
        val doctor = join("Doctor: Dr Meera Nair")
        val screen = meeting()
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        waitFor { "initScreenView" in doctor.signals && patient in doctor.streams && screen.subscriber_doctor.childCount == 1 }
        assertEquals("5002", server.calls.single { it.first == "GetToken" }.second.str("appointmentId"))
        assertEquals("Doctor: Dr Meera Nair", screen.tvDoctor.text.toString())

        val guest = join("patient: Ravi Kumar (guest)")
        waitFor { screen.subscriber_patient_one.childCount == 1 }
        assertEquals("Ravi Kumar (guest)", screen.tvPatientOneName.text.toString())

        // Each click on ivPatient toggles the patient's own audio as the doctor receives it.
        screen.ivPatient.performClick()
        assertFalse(doctor.streams[patient]!!.hasAudio())
        screen.ivPatient.performClick()
        assertTrue(doctor.streams[patient]!!.hasAudio())

        // Only the leaving guest's tile empties; the doctor's stays filled.
        guest.session.disconnect()
        waitFor { screen.subscriber_patient_one.childCount == 0 }
        assertEquals(1, screen.subscriber_doctor.childCount)
    }

    @Test
    fun eachTileMutesAndClearsItsOwnParticipant() {
        // Tiles fill in join order: the doctor, then the first and second patient slots.
        val doctor = join("Doctor: Dr Meera Nair")
        val screen = meeting()
        waitFor { screen.subscriber_doctor.childCount == 1 }
        val ravi = join("patient: Ravi Kumar (guest)")
        waitFor { screen.subscriber_patient_one.childCount == 1 }
        val lina = join("patient: Lina Roy (guest)")
        waitFor { screen.subscriber_patient_two.childCount == 1 }
        val home = screen.supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment
        // Finds the subscriber whose view sits in the tile and reports whether its audio is
        // subscribed.
        fun heard(tile: ViewGroup) = home.subscriberArrayList.single { it.view == tile.getChildAt(0) }.subscribeToAudio

        // Muting the doctor tile and the first patient tile leaves only the second patient heard,
        // so the list reads false, false, true.
        screen.ivDoctor.performClick()
        screen.ivPatientOne.performClick()
        assertEquals(listOf(false, false, true), listOf(screen.subscriber_doctor, screen.subscriber_patient_one, screen.subscriber_patient_two).map(::heard))

        ravi.session.disconnect()
        waitFor { screen.subscriber_patient_one.childCount == 0 }
        lina.session.disconnect()
        waitFor { screen.subscriber_patient_two.childCount == 0 }

        // With every tile empty, a new guest takes the first patient slot again, and once it
        // leaves, both the subscriber list and the name list are empty.
        doctor.session.disconnect()
        waitFor { screen.subscriber_doctor.childCount == 0 }
        val sam = join("patient: Sam Lee (guest)")
        waitFor { screen.subscriber_patient_one.childCount == 1 }
        sam.session.disconnect()
        waitFor { screen.subscriber_patient_one.childCount == 0 }
        assertTrue(home.subscriberArrayList.isEmpty() && home.arrayNames.isEmpty())
    }

    @Test
    fun theDoctorEndingTheCallOpensTheRating() {
        val doctor = join("Doctor: Dr Meera Nair")
        val screen = meeting()
        waitFor { patient in doctor.streams }
        // The doctor's endCall signal must finish the screen, open the dashboard's rating with
        // 5002 in applicationId, and toast the ending message.
        doctor.session.sendSignal("endCall", "endCall")
        waitFor { screen.isFinishing }
        val rating = leftDashboard(screen)
        assertEquals("rating", rating.getStringExtra("rateFragment"))
        assertEquals("5002", rating.getStringExtra("applicationId"))
        assertEquals("Consultation has been ended by medical specialist.", ShadowToast.getTextOfLatestToast())
        // Destroying the screen must stop its stream, which the doctor then no longer sees; the
        // teardown skips this controller as already destroyed.
        meetings.single().pause().stop().destroy()
        waitFor { patient !in doctor.streams }
    }

    @Test
    fun thePrescriptionIsDownloadedShownAndEmailed() {
        val doctor = join("Doctor: Dr Meera Nair")
        val screen = meeting()
        waitFor { patient in doctor.streams }
        // Stores a prescription for appointment 5002 on the test server.
        server.writePrescription(5002, "Paracetamol 500 mg, twice a day")
        // Each use sends the SendPrescription signal again and takes the latest showing dialog
        // that has the download view.
        fun prescription() = doctor.session.sendSignal("SendPrescription", "SendPrescription").let { dialogWith(R.id.tvDownloadpre) }

        prescription().findViewById<View>(R.id.tvDownloadpre).performClick()
        // Download first asks for storage read and write permissions; once they are allowed, the
        // viewer fragment opens with the file URL while the meeting view stays visible.
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), allow(screen))
        waitFor { screen.supportFragmentManager.fragments.any { it is ViewDownLoadPrescriptionFragment } }
        val viewer = screen.supportFragmentManager.fragments.single { it is ViewDownLoadPrescriptionFragment }
        assertEquals(server.fileUrl("prescription-5002.pdf"), viewer.requireArguments().getString("pdfUrl"))
        assertEquals(View.VISIBLE, screen.content_meeting.visibility)
        // The saved file must be a PDF that holds the prescription text, and the toast names its
        // full path.
        val file = File(Environment.getExternalStorageDirectory(), "abler/prescription-5002.pdf")
        assertTrue(file.readText().startsWith("%PDF") && "Paracetamol 500 mg" in file.readText())
        assertEquals("DownLoad Complete $file", ShadowToast.getTextOfLatestToast())

        // Emailing with an empty field is stopped by a toast; with an address, one
        // SendPrescription request carries it as emailid, and the server records one email to it.
        prescription().findViewById<View>(R.id.tvEmailPre).performClick()
        assertEquals("Email address require", ShadowToast.getTextOfLatestToast())
        val dialog = prescription()
        dialog.findViewById<EditText>(R.id.edtEmailpre).setText("asha@example.com")
        dialog.findViewById<View>(R.id.tvEmailPre).performClick()
        alert("Prescription sent to asha@example.com.")
        assertEquals(listOf("asha@example.com"), server.calls.filter { it.first == "SendPrescription" }.map { it.second.str("emailid") })
        assertEquals("asha@example.com", server.db.getAsJsonArray("emails").single().asJsonObject.str("To"))
    }

    @Test
    fun aGuestIsInvitedBySmsAndByEmail() {
        val screen = meeting()
        // The GetToken request marks the screen as ready for the invite button.
        waitFor { server.calls.any { it.first == "GetToken" } }
        // The SMS and email fields share one invite dialog, which is found by its SMS button.
        fun guestDialog() = screen.invite.performClick().let { dialogWith(R.id.btnSendSms) }
        fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
        // Returns the latest toast, so the value only means something when the click shows a new
        // one.
        fun Dialog.press(id: Int): String? = findViewById<View>(id).performClick().let { ShadowToast.getTextOfLatestToast() }
        // Accepts the date picker's preset date and then sets 15:30 in the time picker; idle runs
        // the queued work between the two pickers, and the field text is returned.
        fun Dialog.pickDate(): String {
            findViewById<View>(R.id.edtDate).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(15, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            return findViewById<EditText>(R.id.edtDate).text.toString()
        }

        val sms = guestDialog()
        // The SMS form checks the country code, then the mobile number, then the date, with one
        // message for each missing field.
        assertEquals("Please enter country code.", sms.press(R.id.btnSendSms))
        sms.type(R.id.edtCountryCode, "230")
        assertEquals("Please enter mobile number.", sms.press(R.id.btnSendSms))
        sms.type(R.id.edtMobile, "57000002")
        assertEquals("Please enter date.", sms.press(R.id.btnSendSms))
        val home = screen.supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment
        // The expected text is the fragment's cal formatted as dd/MM/yyyy, followed by the picked
        // time 15:30.
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(home.cal.time) + " 15:30", sms.pickDate())
        sms.press(R.id.btnSendSms)
        waitForToast("Invitation link sent to +230 57000002.")

        val email = guestDialog()
        // The email form checks for an empty address, then a malformed one such as ravi@, then the
        // date.
        assertEquals("Please enter email.", email.press(R.id.btnSendEmail))
        email.type(R.id.edtEmail, "ravi@")
        assertEquals("Please enter valid email.", email.press(R.id.btnSendEmail))
        email.type(R.id.edtEmail, "ravi@example.com")
        assertEquals("Please enter date.", email.press(R.id.btnSendEmail))
        val date = email.pickDate()
        email.press(R.id.btnSendEmail)
        waitForToast("Invitation link sent to ravi@example.com.")
        val invitations = server.db.getAsJsonArray("invitations").map { it.asJsonObject }
        // Invitations are recorded in send order: type 2 for the SMS to +230 57000002, where code
        // and number are joined with a plus and a space, then type 1 for the email, whose date
        // matches the picked text.
        assertEquals(listOf("2" to "+230 57000002", "1" to "ravi@example.com"), invitations.map { it.str("InvitationType") to it.str("To") })
        assertEquals(date, invitations.last().str("Date"))
    }

    @Test
    fun backAsksThenLeavesTheRoomForTheDashboard() {
        // Back asks for confirmation; confirming finishes the screen for the dashboard, and the
        // doctor stops receiving the patient's stream.
        val doctor = join("Doctor: Dr Meera Nair")
        val screen = meeting()
        waitFor { patient in doctor.streams }
        screen.onBackPressed()
        alert("Are you sure you want to exit?").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { screen.isFinishing }
        leftDashboard(screen)
        waitFor { patient !in doctor.streams }
    }

    @Test
    fun tokenFailuresShowTheirDialogs() {
        val doctor = join("Doctor: Dr Meera Nair")
        // The first GetToken fails. OK on the failure alert asks again, and the second request
        // lets the patient reach the doctor, so exactly two requests are recorded.
        server.failNext("GetToken")
        meeting()
        alert(app.getString(R.string.str_fail)).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { patient in doctor.streams }
        assertEquals(2, server.calls.count { it.first == "GetToken" })

        // Appointment 5001 is answered as not live; after the alert, the camera, video and audio
        // controls are clicked, and the test passes only if none of them throws.
        val notLive = meeting("5001")
        alert("The consultation is not live.").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        listOf(notLive.cameraSwitch, notLive.videoMute, notLive.ivPatient).forEach { it.performClick() }
    }
}
