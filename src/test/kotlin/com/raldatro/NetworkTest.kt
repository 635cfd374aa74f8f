/*
 * Exercises Network.request and the splash screen against the test server: a successful session
 * fetch, an offline start that waits until it is retried, and a request to a closed port.
 * Callbacks are handed to Network.request, and each test waits on the values they set.
 */
package com.raldatro

import android.content.DialogInterface
import android.net.ConnectivityManager
import com.galrizo.ui.dashboard.model.BaseSession
import com.raldatro.ui.dashboard.activity.DashboardActivity
import com.raldatro.ui.dashboard.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Host
import unnamed.ApiProvider
import unnamed.Network
import java.net.ConnectException
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {
    @Test
    fun globalSessionComesFromTheServer() {
        var session: BaseSession? = null
        var ended = false
        // The error callback rethrows, so any failure fails the test; the last callback sets
        // ended, which the wait relies on, and the test expects the session to be stored by then.
        Network.request(app, ApiProvider.provideApi().getGlobalSessionID(), { session = it }, { throw it }, null, { ended = true })
        waitFor { ended }
        assertEquals("Success", session!!.message)
        assertEquals("room-1", session!!.response.sessionID)
        assertEquals("local-api-key", session!!.response.apikey)
    }

    @Test
    fun offlineTheSplashWaitsAndRetryMakesTheRequestOnceBackOnline() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        // The active network is saved and then removed, so the splash starts offline and must make
        // no request.
        shadowOf(manager).setActiveNetworkInfo(null)
        val splash = Host.settle(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), millis = 5_000, quietMs = 1_000)
        assertEquals(listOf<String>(), server.calls.map { it.first })
        // Restoring the network before pressing the dialog's button lets the retry go through,
        // which leads to the dashboard after exactly one getGlobalSessionID call.
        shadowOf(manager).setActiveNetworkInfo(network)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.settle(splash) is DashboardActivity)
        assertEquals(listOf("getGlobalSessionID"), server.calls.map { it.first })
    }

    @Test
    fun unreachableServerGivesConnectException() {
        // Binding port 0 takes a free port, and use closes it at once, so nothing listens there;
        // the base URL property is set before provideApi is called.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("api.base.url", "http://127.0.0.1:$closedPort/api/Mobileapi/")
        var failure: Throwable? = null
        Network.request(app, ApiProvider.provideApi().getGlobalSessionID(), { }, { failure = it })
        waitFor { failure != null }
        assertTrue(failure.toString(), failure is ConnectException)
    }
}
