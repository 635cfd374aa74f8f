package com.raldatro

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.galrizo.openTok.OpenTokState
import com.galrizo.utils.savePreferences
import com.opentok.android.Session
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import stubs.str

/** Starts a fresh API replacement for each test and points the app at it. */
abstract class AppTest {
    lateinit var server: ApiServer
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        server = ApiServer().start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }
}

/** Patient 1 of the seed (Asha Patel) logged in; the dashboard's signalling session and the doctor's are left after each test. */
abstract class LoggedInTest : AppTest() {
    val heard = mutableListOf<String>()
    var doctor: Session? = null

    @Before
    fun loggedIn() {
        PatientDashboardActivity.opentok = OpenTokState()
        app.savePreferences("uniquekey", "uk-asha-1")
        app.savePreferences("name", "Asha Patel")
        app.savePreferences("patientID", "1")
    }

    @After
    fun leaveTheRoom() {
        doctor?.disconnect()
        PatientDashboardActivity.opentok.let { if (it.initialized) it.s.disconnect() }
    }

    /** The doctor's app: joins the signalling room that GetAppointment names and records what it hears. */
    fun doctorJoins() {
        doctor = Session.Builder(app, "", server.db.getAsJsonObject("session").str("SessionID")).build().apply {
            setSignalListener { _, type, data, _ -> heard += "$type:$data" }
            connect("doctor-token")
        }
    }
}
