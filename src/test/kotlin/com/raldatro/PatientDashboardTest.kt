package com.raldatro

import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.belretia.citrustelemedicines.ui.bookappointment.fragment.MyWalletsFragment
import com.galrizo.ui.bookappointment.fragment.ChangePasswordFragment
import com.galrizo.ui.bookappointment.fragment.MessagesFragment
import com.galrizo.ui.bookappointment.fragment.MyAppointmentFragment
import com.galrizo.ui.bookappointment.fragment.TransactionFragment
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.bookappointment.fragment.BookAppointmentFragment
import com.raldatro.ui.bookappointment.fragment.MyePrescriptionFragment
import com.raldatro.ui.bookappointment.fragment.RateFragment
import com.raldatro.ui.bookappointment.fragment.SummaryConsultationFragment
import com.raldatro.ui.bookappointment.fragment.WaitingFragment
import com.raldatro.ui.dashboard.activity.DashboardActivity
import com.raldatro.ui.liveMeeting.activity.MainActivity
import com.raldatro.utils.MusicService
import kotlinx.android.synthetic.main.activity_dashboard.*
import kotlinx.android.synthetic.main.activity_patient_dashboard.*
import kotlinx.android.synthetic.main.fragment_change_password.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Host
import stubs.str
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PatientDashboardTest : LoggedInTest() {
    /**
     * Fields are split on "~". The third is asserted as the appointment id at 416, and the fourth
     * as the doctor's name in the popup.
     */
    private val live = "201~Specialist~5002~Dr Meera Nair~true"

    /**
     * The idle lets the fragment change commit before top() is read.
     */
    private fun PatientDashboardActivity.drawer(item: Int) = nav_view.menu.performIdentifierAction(item, 0).also { idle() }

    @Test
    fun firstScreenByRouteDrawerOpensEachScreenAndHeaderShowsThePatient() {
        dashboard()
        assertTrue(top() is MyAppointmentFragment)
        assertEquals(R.id.nav_my_appoint, screen.nav_view.checkedItem!!.itemId)
        assertEquals("Asha Patel", screen.nav_view.getHeaderView(0).findViewById<TextView>(R.id.tvUserName).text.toString())
        mapOf(R.id.nav_book to BookAppointmentFragment::class, R.id.nav_change to ChangePasswordFragment::class,
            R.id.nav_messages to MessagesFragment::class, R.id.nav_myWallet to MyWalletsFragment::class,
            R.id.nav_prescrption to MyePrescriptionFragment::class, R.id.nav_summary_consultation to SummaryConsultationFragment::class,
            R.id.nav_transaction to TransactionFragment::class, R.id.nav_upload_records to UploadFragment::class,
            R.id.nav_waiting to WaitingFragment::class, R.id.nav_my_appoint to MyAppointmentFragment::class
        ).forEach { (item, type) -> screen.drawer(item); assertEquals(type.java, top().javaClass) }

        // "from" = "instant" opens the waiting room, and a rating route opens RateFragment.
        // applicationId is passed on as appointmentId.
        dashboard("from" to "instant")
        assertTrue(top() is WaitingFragment)
        dashboard("rateFragment" to "rating", "applicationId" to "5003")
        val rate = top() as RateFragment
        assertEquals("5003", rate.requireArguments().getString("appointmentId"))
    }

    @Test
    fun doctorGoingLiveRingsAndJoinOpensTheLiveConsultation() {
        doctorJoins()
        dashboard()
        assertEquals(listOf("CheckInAll:Specialist~1"), heard)
        // The token saved here is built from the unique key set by logIn.
        assertEquals("token-uk-asha-1", screen.loadPreferences("token"))
        doctor!!.sendSignal("DoctorOnLive", live)
        idle()
        val popup = dialog()
        assertEquals("Dr Meera Nair is on LIVE Consultation, would you like to join?", popup.message())
        // The popup rings through MusicService.
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Coming back to the foreground sends CheckInAll again.
        controller.pause().stop().restart().resume()
        idle()
        assertEquals("CheckInAll:Specialist~1", heard.last())
        assertTrue(heard.size > 1)
        doctor!!.sendSignal("DoctorOnLive", live)
        idle()
        // A later DoctorOnLive opens a new popup instead of reusing the declined one.
        assertTrue(dialog() !== popup && dialog().isShowing)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val call = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, call.component!!.className)
        assertEquals("5002", call.getStringExtra("appointmentId"))
        // Joining starts the call and finishes the dashboard.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theRingtoneServiceRestartedByTheSystemWithoutAnIntentRingsOn() {
        // Registers the raw notification sound with ShadowMediaPlayer: 1000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.notification_sound}"), ShadowMediaPlayer.MediaInfo(1000, 0))
        val ringtone: Service = Robolectric.buildService(MusicService::class.java).create().get()
        // A null intent stands for the system restarting the service. START_STICKY asks to be
        // restarted again.
        assertEquals(Service.START_STICKY, ringtone.onStartCommand(null, 0, 2))
    }

    @Test
    fun anUnansweredCallIsMissedAfterAMinuteAndTheDoctorIsTold() {
        doctorJoins()
        dashboard()
        doctor!!.sendSignal("DoctorOnLive", live)
        idle()
        val popup = dialog()
        // At 59 s the popup is still up; one more second takes it to 60 s and dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS)
        assertTrue(popup.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertFalse(popup.isShowing)
        assertEquals("Missed call from your Doctor, as per your scheduled appointment.", dialog().message())
        idle()
        // The doctor is told who missed the call. A later DoctorOnLive still rings.
        assertEquals("NoResponseApp:201~Asha Patel", heard.last())
        doctor!!.sendSignal("DoctorOnLive", live)
        idle()
        assertEquals("Dr Meera Nair is on LIVE Consultation, would you like to join?", dialog().message())
    }

    @Test
    fun theLocalBroadcastShowsTheSamePopupEvenWithoutASession() {
        // No doctor session exists here; the popup comes only from the local broadcast.
        dashboard("from" to "instant")
        LocalBroadcastManager.getInstance(screen).sendBroadcast(Intent("receiveIncomingCall")
            .putExtra("data", """{"SpecialistName":"Dr Omar Khan","AppointmentID":"5003"}"""))
        idle()
        val popup = dialog()
        assertEquals("Dr Omar Khan is on LIVE Consultation, would you like to join?", popup.message())
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("5003", shadowOf(screen).nextStartedActivity.getStringExtra("appointmentId"))
    }

    @Test
    fun doctorsStatusAndCancelSignalsUpdateTheList() {
        doctorJoins()
        dashboard()
        // The same object is checked after each signal, so the list updates this row in place.
        val appointment = (top() as MyAppointmentFragment).appointmentData.single { it.id == 5002 }
        doctor!!.sendSignal("DoctorOnLive", live)
        idle()
        assertTrue(appointment.isBlink)
        // A CheckInAll from the patient side stops the blink.
        doctor!!.sendSignal("CheckInAll", "Patient~201")
        idle()
        assertFalse(appointment.isBlink)
        doctor!!.sendSignal("DoctorClickEndConsultation", "x~Patient~201~5002")
        idle()
        assertEquals("Completed", appointment.appointmentStatus)
        assertEquals("Missed call from your Doctor, as per your scheduled appointment.", dialog().message())
        doctor!!.sendSignal("CancelDoctorAppointmentSignal", "101~Patient")
        // The cancel signal makes the list load again, which is the second GetAppointment.
        waitFor { server.calls.count { it.first == "GetAppointment" } == 2 }
        assertEquals("Doctor has cancelled your Appointment", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ratingAFinishedConsultationIsStored() {
        dashboard("rateFragment" to "rating", "applicationId" to "5003")
        val form = top().requireView()
        // Choosing this face stores RatingId "1".
        form.findViewById<View>(R.id.imgGreen).performClick()
        form.findViewById<EditText>(R.id.edtRate).setText("Clear and kind")
        form.findViewById<View>(R.id.btnSubmitFeedback).performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true && dialog().message() == "Your feedback is saved successfully." }
        val stored = server.list("appointments").single { it.str("Id") == "5003" }
        assertEquals("1", stored.str("RatingId"))
        assertEquals("Clear and kind", stored.str("Comment"))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(top() is MyAppointmentFragment)
    }

    private fun PatientDashboardActivity.changePassword(current: String, new: String, confirm: String) {
        val form = (top() as ChangePasswordFragment).requireView()
        form.edtChangePass.setText(current)
        form.edtNewPass.setText(new)
        form.edtConfirmPass.setText(confirm)
        form.cvChange.performClick()
    }

    /**
     * Read from the server's records, not the device.
     */
    private fun password() = server.list("patients").single { it.str("Uniquekey") == "uk-asha-1" }.str("Password")

    @Test
    fun changePasswordFromTheDrawer() {
        dashboard()
        screen.drawer(R.id.nav_change)
        screen.changePassword("secret1", "newpass1", "newpass1")
        waitFor { top() is MyAppointmentFragment }
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast())
        assertEquals("newpass1", password())
    }

    @Test
    fun aShortNewPasswordStaysOnTheDeviceAndAWrongOldOneIsRefused() {
        dashboard()
        screen.drawer(R.id.nav_change)
        // A password shorter than 6 characters is refused on the device, so the only
        // ChangePassword call (523) is the wrong-password attempt.
        screen.changePassword("secret1", "abc", "abc")
        assertEquals("Minimum 6 characters with any combination.", ShadowToast.getTextOfLatestToast())
        screen.changePassword("wrong1", "newpass1", "newpass1")
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true && dialog().message() == "Current password is incorrect." }
        assertEquals(1, server.calls.count { it.first == "ChangePassword" })
        assertEquals("secret1", password())
        assertTrue(top() is ChangePasswordFragment)
    }

    @Test
    fun logoutAsksThenClearsTheSavedKeysAndShowsTheLoggedOutDashboard() {
        doctorJoins()
        // Saved so the logout can be seen clearing them.
        app.savePreferences("email", "asha@example.com")
        app.savePreferences("pass", "secret1")
        dashboard()
        screen.drawer(R.id.nav_logout)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = Host.settle(screen) as DashboardActivity
        assertEquals("uk-asha-1", server.calls.single { it.first == "Logout" }.second.str("Uniquekey"))
        assertTrue(listOf("uniquekey", "name", "patientID", "pass", "email").all { app.loadPreferences(it) == "" })
        // The last signal out of the session announces the disconnect.
        assertEquals("disconnected:1~Patient", heard.last())
        assertEquals(View.VISIBLE, next.cvLogin.visibility)
        assertTrue(screen.isFinishing)
    }
}
