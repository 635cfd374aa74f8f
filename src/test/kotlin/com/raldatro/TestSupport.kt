package com.raldatro

import android.app.Application
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.galrizo.openTok.OpenTokState
import com.galrizo.utils.savePreferences
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.Session
import com.opentok.android.Stream
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer
import stubs.Host
import stubs.str

fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

/**
 * This throws for dialogs that have no standard message view.
 */
fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

fun dialogText() = dialog().message()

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

    open fun idle() = shadowOf(Looper.getMainLooper()).idle()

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

    /** Runs the looper until the server has had more than [calls] calls and the app has handled the answer. */
    fun waitForAnswer(calls: Int) =
        waitFor { server.calls.size > calls && ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Waits for the app to start the next screen and takes its intent. */
    fun started(): Intent {
        // peek leaves the intent queued until it appears, and the next line consumes it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Taps [anchor] and picks [item] from the popup menu it opens. */
    fun pickFromPopup(anchor: View, item: String) {
        anchor.performClick()
        idle()
        // WindowManagerGlobal is hidden API, reached by reflection. mViews lists every window's
        // root view, and the popup is the last one added.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        // The popup's rows are the first ListView found depth-first. A popup without one makes !!
        // throw.
        val list = find(windows.last())!!
        // The position is that of the single item titled [item]; none or duplicates throw.
        list.performItemClick(null, (0 until list.adapter.count).single { (list.adapter.getItem(it) as MenuItem).title == item }, 0)
        idle()
    }

    private fun find(view: View): ListView? = view as? ListView ?: (view as? ViewGroup)?.let { group ->
        (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) }
    }
}

/** Patient 1 of the seed (Asha Patel) logged in; the dashboard's signalling session and the doctor's are left after each test. */
abstract class LoggedInTest : AppTest() {
    val heard = mutableListOf<String>()
    var doctor: Session? = null
    lateinit var controller: ActivityController<PatientDashboardActivity>
    lateinit var screen: PatientDashboardActivity

    @Before
    fun loggedIn() {
        // opentok is read through the class, so it is shared state; a fresh one keeps one test's
        // session from carrying into the next.
        PatientDashboardActivity.opentok = OpenTokState()
        app.savePreferences("uniquekey", "uk-asha-1")
        app.savePreferences("name", "Asha Patel")
        app.savePreferences("patientID", "1")
    }

    @After
    fun leaveTheRoom() {
        doctor?.disconnect()
        // session is touched only once initialized is true.
        PatientDashboardActivity.opentok.let { if (it.initialized) it.session.disconnect() }
    }

    /** The doctor's app: joins the signalling room that GetAppointment names and records what it hears. */
    fun doctorJoins() {
        // The room ID is read from the server's seed, so the doctor joins the same room the app is
        // given.
        doctor = Session.Builder(app, "", server.db.getAsJsonObject("session").str("SessionID")).build().apply {
            // Each signal is recorded as "type:data".
            setSignalListener { _, type, data, _ -> heard += "$type:$data" }
            connect("doctor-token")
        }
    }

    /** Opens the dashboard with [extras] and lets it settle; it becomes [screen]. */
    fun dashboard(vararg extras: Pair<String, String>): PatientDashboardActivity {
        val intent = Intent(app, PatientDashboardActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        controller = Robolectric.buildActivity(PatientDashboardActivity::class.java, intent).setup()
        screen = Host.settle(controller.get()) as PatientDashboardActivity
        return screen
    }

    /** The screen the dashboard shows. */
    fun top() = screen.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
}

/** Another participant of the consultation's room (the doctor, a guest): its own Session, publishing under [name]. */
internal class Participant(name: String) : Session.SessionListener, Session.SignalListener {
    /**
     * The room is the one for appointment 5002.
     */
    val session: Session = Session.Builder(ApplicationProvider.getApplicationContext(), "local-api-key", "appointment-5002").build()
    private val publisher = Publisher.Builder(ApplicationProvider.getApplicationContext()).build().also { it.name = name }
    val signals = mutableListOf<String>()
    val streams = mutableMapOf<String, Stream>()
    var connected = false

    init {
        session.setSessionListener(this)
        session.setSignalListener(this)
        session.connect("token-$name")
    }

    /**
     * Publishing starts as soon as the connection is made.
     */
    override fun onConnected(s: Session) = s.publish(publisher).also { connected = true }
    /**
     * Streams are keyed by their publisher's name, so two participants with one name overwrite
     * each other.
     */
    override fun onStreamReceived(s: Session, stream: Stream) { streams[stream.name] = stream }
    override fun onStreamDropped(s: Session, stream: Stream) { streams.remove(stream.name) }
    override fun onSignalReceived(s: Session, type: String, data: String, c: Connection) { signals += type }
    override fun onDisconnected(s: Session) {}
    override fun onError(s: Session, error: OpentokError) {}
}
