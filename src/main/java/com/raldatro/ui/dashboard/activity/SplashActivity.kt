/*
 * Shows a splash screen for five seconds, then asks the server for a global session and stores the
 * session ID and API key it returns. If a unique key is already saved, it logs in again with the
 * stored email, password and device token, saves the returned user details and opens the
 * dashboard. Otherwise it goes straight to the dashboard. A failed session request shows a dialog
 * whose OK button calls the session request again, while any failed login still opens the
 * dashboard. Each network call gets callbacks that show and hide the progress view.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.raldatro.R
import com.galrizo.ui.loginSignup.model.LoginRequest
import com.galrizo.ui.loginSignup.model.response.login.LoginResponse
import com.galrizo.utils.AppConstants
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showDialog
import com.google.gson.Gson

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_splash.*

import unnamed.ApiProvider
import unnamed.Network

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)


        // Waits 5000 ms before asking for the session; the no-argument Handler binds to the looper
        // of the calling thread, which here is the main thread running onCreate.
        Handler().postDelayed({
            callSession()
        }, 5000)
    }

    /**
     * Finishing after starting the dashboard removes the splash from the back stack, so Back does
     * not return to it.
     */
    private fun goToDashboard() {
        val nextScreenIntent = Intent(this, DashboardActivity::class.java)
        startActivity(nextScreenIntent)
        finish()
    }

    private fun callLogin() {
        try {

            // Rebuilds the login from values held in preferences; the positional order is
            // password, email, a fixed true, device token and an empty string.
            val request = LoginRequest(
                loadPreferences(this, "pass"),
                loadPreferences(this, "email"),
                true,
                loadPreferences(this, "deviceToken"),
                ""
            )
            // Any outcome of the login attempt continues to the dashboard
            Network.request(
                this,
                ApiProvider.provideApi().loginAsync(request = request),
                {
                    progress.visibility = View.GONE
                    // Branches on the "Message" string; any value other than "Success" or "Failed"
                    // matches neither branch and leaves the user on the splash screen.
                    val json = it.returnJsonObject()
                    if (json.getString("Message") == "Success") {
                        val jsonStr = json.toString()
                        // Parses the same JSON again into LoginResponse through Gson, so typed
                        // fields such as uniquekey and patientID can be read.
                        val response = Gson().fromJson(jsonStr, LoginResponse::class.java)
                        // Navigation happens only inside this check, so a success message with a
                        // null response body also leaves the user on the splash screen.
                        if (response.response != null) {
                            savePreferences(
                                this,
                                "uniquekey",
                                response.response!!.uniquekey
                            )
                            savePreferences(
                                this,
                                "patientID",
                                response.response!!.patientID.toString()
                            )
                            // Joins first and last name with one space, so firstName "Jo" and
                            // lastName "Lee" are saved as "Jo Lee".
                            savePreferences(
                                this,
                                "name",
                                response.response!!.firstName + " " + response.response!!.lastName
                            )
                            val nextScreenIntent =
                                Intent(this@SplashActivity, DashboardActivity::class.java)
                            startActivity(nextScreenIntent)
                            finish()
                        }
                    } else if (json.getString("Message") == "Failed") {
                        val nextScreenIntent =
                            Intent(this@SplashActivity, DashboardActivity::class.java)
                        startActivity(nextScreenIntent)
                        finish()
                    }

                },
                fun(it) {
                    progress.visibility = View.GONE
                    try {
                        // All four branches do the same thing and open the dashboard, so the app
                        // goes on even after a timeout or with no network.
                        when (it) {
                            is java.net.SocketTimeoutException -> {
                                val nextScreenIntent =
                                    Intent(this@SplashActivity, DashboardActivity::class.java)
                                startActivity(nextScreenIntent)
                                finish()
                            }
                            is UnknownHostException -> {
                                val nextScreenIntent =
                                    Intent(this@SplashActivity, DashboardActivity::class.java)
                                startActivity(nextScreenIntent)
                                finish()
                            }
                            is ConnectException -> {
                                val nextScreenIntent =
                                    Intent(this@SplashActivity, DashboardActivity::class.java)
                                startActivity(nextScreenIntent)
                                finish()
                            }
                            else -> {
                                val nextScreenIntent =
                                    Intent(this@SplashActivity, DashboardActivity::class.java)
                                startActivity(nextScreenIntent)
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {

                    // The third callback shows the progress view and the fourth hides it; the
                    // success and error callbacks also hide it themselves.
                    progress.visibility = View.VISIBLE
                }, {

                    progress.visibility = View.GONE
                }
            )


        } catch (e: Exception) {

            // If building the request or starting the call throws, the exception is logged and the
            // user still goes to the dashboard.
            e.printStackTrace()
            val nextScreenIntent = Intent(this, DashboardActivity::class.java)
            startActivity(nextScreenIntent)
            finish()
        }

    }

    /**
     * Called from the delayed post in onCreate and again from every retry dialog, so it can run
     * more than once in one activity.
     */
    fun callSession() {
        try {

            Network.request(
                this,
                ApiProvider.provideApi().getGlobalSessionID(),
                {
                    progress.visibility = View.GONE
                    // Only "Success" moves on; any other message hides the progress view and shows
                    // no dialog, so the user stays on the splash screen.
                    if (it.message == "Success") {
                        savePreferences(this, "", it.response.sessionID)
                        // Both values are set before the next screen is chosen, so they are
                        // already in place when callLogin or goToDashboard runs.
                        AppConstants.API_KEY = it.response.apikey
                        // The unique key is written by a successful login in callLogin; a
                        // non-empty value leads to a new login with the stored credentials.
                        if (loadPreferences(this, "uniquekey") != "") {
                            callLogin()
                        } else {
                            goToDashboard()
                        }
                    }

                },
                fun(it) {
                    progress.visibility = View.GONE
                    try {
                        // A timeout shows the timeout message, an unknown host or refused
                        // connection shows the connection message, and anything else shows the
                        // general failure message. Every OK button calls callSession again, so
                        // after a failure the splash is left only through a successful retry.
                        when (it) {
                            is java.net.SocketTimeoutException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_timeout))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSession()
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSession()
                                    }
                                }

                            }
                            is ConnectException -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_connection))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSession()
                                    }
                                }
                            }
                            else -> {
                                this.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(getString(R.string.str_ok)) {
                                        callSession()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {

                    progress.visibility = View.VISIBLE
                }, {

                    progress.visibility = View.GONE
                }
            )


        } catch (e: Exception) {

            // An exception while starting the session request is only logged, with no dialog or
            // navigation after it.
            e.printStackTrace()
        }

    }
}
