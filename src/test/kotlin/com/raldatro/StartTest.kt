/*
 * Checks start-up from SplashActivity: which screen the splash hands over to and which calls it
 * makes to the stub server. start builds the splash and lets Host.settle run it for up to 5
 * seconds; the tests take its result as the screen left in front, casting it to DashboardActivity
 * or checking it is still the splash.
 */
package com.raldatro

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.savePreferences
import com.raldatro.ui.dashboard.activity.DashboardActivity
import com.raldatro.ui.dashboard.activity.SplashActivity
import kotlinx.android.synthetic.main.activity_dashboard.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.Host

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    private fun start() = Host.settle(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), millis = 5_000)

    @Test
    fun withoutSavedLoginTheSplashOpensTheLoggedOutDashboard() {
        // Without saved login the session request is the only call, and the dashboard offers login
        // instead of continuing.
        val screen = start() as DashboardActivity
        assertEquals(listOf("getGlobalSessionID"), server.calls.map { it.first })
        assertEquals("room-1", screen.loadPreferences(""))
        assertEquals(View.VISIBLE, screen.cvLogin.visibility)
        assertEquals(View.GONE, screen.cvContinue.visibility)
    }

    @Test
    fun savedCredentialsLogInSilentlyAndTheDashboardContinuesAsThePatient() {
        // With saved e-mail and password the splash logs in silently, and the key the server
        // returns replaces the saved one.
        app.savePreferences("uniquekey", "old-key")
        app.savePreferences("email", "asha@example.com")
        app.savePreferences("pass", "secret1")
        val screen = start() as DashboardActivity
        val login = server.calls.single { it.first == "Login" }.second
        assertEquals("asha@example.com", login.get("UserName").asString)
        assertEquals("secret1", login.get("Password").asString)
        assertEquals("uk-asha-1", screen.loadPreferences("uniquekey"))
        assertEquals("Continue as Asha Patel", screen.tvContinue.text.toString())
        assertEquals(View.VISIBLE, screen.cvContinue.visibility)
    }

    @Test
    fun aFailedSessionCallShowsADialogWhoseOkRetries() {
        // After the failed session call the app stays on the splash with a dialog; OK repeats the
        // call, and the second attempt reaches the dashboard.
        server.failNext("getGlobalSessionID")
        val splash = start()
        assertTrue(splash is SplashActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.settle(splash) is DashboardActivity)
        assertEquals(2, server.calls.count { it.first == "getGlobalSessionID" })
    }
}
