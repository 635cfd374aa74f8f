/*
 * Signs a user in with a username and password, then sends them to a screen chosen by how this
 * activity was launched. A login tap runs checkValidation, which rejects blank fields and, when
 * the stored device token is empty, first fetches one from Firebase in generateToken before
 * calling callLogin. callLogin sends the credentials with that stored token, saves identity fields
 * from a successful reply into preferences, and then opens the slot list, the payment screen, the
 * instant appointment request or the dashboard, depending on the launching intent's "from" and
 * "type" extras. Network failures show a dialog whose OK button repeats the same request, and
 * touches outside a focused field hide the keyboard.
 */
package com.raldatro.ui.loginSignup.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.bookappointment.activity.PaymentBookAppointmentActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.loginSignup.model.LoginRequest
import com.galrizo.ui.loginSignup.model.response.login.LoginResponse
import com.galrizo.utils.CustomTabHelper
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.savePreferences
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_login.*

import unnamed.ApiProvider

/**
 * Keeps only the custom tab helper as its own state; everything passed between steps lives in the
 * two text fields, shared preferences and the launching intent's extras.
 */
class LoginBActivity : AppCompatActivity() {
    /**
     * Chooses which browser package the terms page tab opens in.
     */
    private var customTabHelper: CustomTabHelper = CustomTabHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Must follow setContentView, because the synthetic view references used by the listeners
        // resolve against the inflated layout.
        setListener()
    }

    // Set Listeners here.
    private fun setListener() {
        // Only starts validation; the network request is sent later, from checkValidation or from
        // the token callback.
        cvLogin.setOnClickListener {
            checkValidation()
        }

        ivLoginBack.setOnClickListener {
            finish()
        }

        // Opens the same screen as tvSignUp but adds "isFromEmail" set to true, so the sign-up
        // screen can tell the two entry points apart by that extra.
        cvRegister.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java)
            intent.putExtra("isFromEmail", true)
            startActivity(intent)
        }

        tvForgotPass.setOnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(intent)
        }

        tvSignUp.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java)
            startActivity(intent)
        }

        // Opens the terms page in a Custom Tab styled with the accent toolbar colour, a share menu
        // item, the page title and slide animations.
        tvTerms.setOnClickListener {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
            builder.addDefaultShareMenuItem()

            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.intent.data = Uri.parse("https://terms.example/ContentPage/Index?model=1")
            builder.setShowTitle(true)
            builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

            val intent = builder.build()
            // The helper picks the browser package from the fixed address, and setPackage then
            // forces the tab into that package.
            val packageName = customTabHelper.getPackageNameToUse(this, "https://terms.example/ContentPage/Index?model=1")

            intent.intent.setPackage(packageName)
            // The address actually opened is the "pages.base.url" system property, or the built-in
            // default when it is unset, with the page path appended, so changing the property
            // moves the host but keeps the path.
            intent.launchUrl(this, Uri.parse(System.getProperty("pages.base.url", "https://terms.example/") + "ContentPage/Index?model=1"))
        }
    }

    // Check validation here.
    private fun checkValidation() {
        try {
            // The checks compare against the exact empty string, so input made only of spaces
            // passes. Username is checked first, so one tap shows at most one toast.
            if (edtUsername.text.toString() == "") {
                toast("Please enter username.")
            } else if (edtPassword.text.toString() == "") {
                toast("Please enter password.")
            } else {
                // When the stored token is an empty string, login waits for generateToken, which
                // saves a token and then calls callLogin itself.
                if (loadPreferences(this, "deviceToken") == "") {
                    generateToken()
                } else {
                    callLogin()
                }
            }
        } catch (e: Exception) {
            // Any exception here is only printed, and the tap ends without a message.
            e.printStackTrace()
        }
    }

    /**
     * Requests the Firebase instance ID asynchronously. On failure it only logs a warning, so no
     * message appears and no login request is sent.
     */
    private fun generateToken() {
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TaxiApp", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    val token = task.result?.token!!
                    // Saved before callLogin runs because callLogin reads the token back from
                    // preferences instead of taking it as an argument. Later taps then skip this
                    // step.
                    savePreferences(this, "deviceToken", token)
                    callLogin()
                })
    }

    // Call Api here.
    private fun callLogin() {
        // Builds the request from the current field values and the stored token. The third
        // callback shows progress, and the success and error callbacks hide it again.
        try {
            unnamed.Network.request(this,
                    ApiProvider.provideApi().loginAsync(request = LoginRequest(edtPassword.text.toString(), edtUsername.text.toString(), true, loadPreferences(this, "deviceToken"), "")),
                    { result ->
                        hideProgress(this)
                        // The reply's "Message" chooses the branch. "Success" is parsed into
                        // LoginResponse, "Failed" shows the "Response" text in a dialog, and any
                        // other value only leaves the progress hidden.
                        val objData = returnJsonObject(result)
                        when {
                            objData.getString("Message") == "Success" -> {
                                val objects: LoginResponse = Gson().fromJson(objData.toString(), LoginResponse::class.java)
                                // If a "Success" reply has a null response, nothing is saved, no
                                // toast appears and the screen stays open.
                                if (objects.response != null) {
                                    toast("Logged in successfully")
                                    savePreferences(this, "uniquekey", objects.response!!.uniquekey)
                                    savePreferences(this, "patientID", objects.response!!.patientID.toString())
                                    // Joins the first and last names with one space, so "A" and
                                    // "B" are stored as "A B".
                                    savePreferences(this, "name", objects.response!!.firstName+" "+objects.response!!.lastName)
                                    // The email and pass values come from the text fields, not
                                    // from the reply.
                                    savePreferences(this, "email", edtUsername.text.toString())
                                    savePreferences(this, "pass", edtPassword.text.toString())
                                    // Coming from booking forwards the specialist ID, profile and
                                    // service ID unchanged to the slot list, then closes this
                                    // screen.
                                    if (intent.hasExtra("from") && intent.getStringExtra("from") == "bookAppointment") {
                                        val intent = Intent(this, FreeSlotListActivity::class.java)
                                        intent.putExtra("specialistID", getIntent().getStringExtra("specialistID"))
                                        intent.putExtra("specialistProfile", getIntent().getSerializableExtra("specialistProfile"))
                                        intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"))
                                        startActivity(intent)
                                        finish()
                                    } else if (intent.hasExtra("from") && intent.getStringExtra("from") == "instantAppointment") {
                                        // When "type" is true, the payment screen gets the current
                                        // time as HH:mm (for example "09:30") and today's date as
                                        // dd/MM/yyyy in the device locale. The specialist ID goes
                                        // under the key "freeSlot", and this branch does not call
                                        // finish.
                                        if(getIntent().getBooleanExtra("type",false)){
                                            val intent = Intent(this, PaymentBookAppointmentActivity::class.java)
                                            intent.putExtra("time", SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
                                            intent.putExtra("date", SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date()))
                                            intent.putExtra("AppointmentType", "Instant Appointment")
                                            intent.putExtra("freeSlot", getIntent().getStringExtra("specialistID"))
                                            intent.putExtra("specialistProfile", getIntent().getSerializableExtra("specialistProfile"))
                                            intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"))
                                            startActivity(intent)
                                        }else {
                                            // When "type" is false, the instant appointment
                                            // request is sent from here, and its reply decides
                                            // where the user goes next.
                                            callInstantAppointment()
                                        }

                                    } else {
                                        // Any other launch, including one with no "from" extra,
                                        // goes to the dashboard and closes this screen.
                                        val intent = Intent(this, PatientDashboardActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                            }
                            objData.getString("Message") == "Failed" -> {
                                showDialog {
                                    setMessage(objData.getString("Response"))
                                    positiveButton(getString(R.string.str_ok)) {}
                                }
                            }
                        }
                    }, {
                hideProgress(this)
                try {
                    // A timeout shows the timeout text, an unknown host or refused connection
                    // shows the connection text, and anything else shows the fail text. Every OK
                    // button calls callLogin again, which re-reads the fields and token at that
                    // moment.
                    when (it) {
                        is SocketTimeoutException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) { callLogin() }
                            }
                        }
                        is UnknownHostException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { callLogin() }
                            }
                        }
                        is ConnectException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { callLogin() }
                            }
                        }
                        else -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) { callLogin() }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, {
                // Runs when the request starts, before either result callback.
                showProgress()
            }, { hideProgress(this) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Call Api here.
    private fun callInstantAppointment() {
        try {
            // Depends on the "uniquekey" that callLogin saved just before, so it only works after
            // a successful login reply.
            val postRequest = InstantAppointment()
            postRequest.uniquekey = loadPreferences(this, "uniquekey")
            // Reads the specialist from the launching intent, the same extra that was forwarded in
            // the login branches.
            postRequest.specialistId = intent.getStringExtra("specialistID")
            unnamed.Network.request(this,
                    ApiProvider.provideApi().instantAppointmentAsync(request = postRequest),
                    { result ->
                        hideProgress(this)
                        val objData = returnJsonObject(result)
                        // Compares the exact "Message" value. Success opens the dashboard with
                        // "from" set to "instant" and closes this screen.
                        if (objData.getString("Message") == "Success") {
                            val intent = Intent(this, PatientDashboardActivity::class.java)
                            intent.putExtra("from", "instant")
                            startActivity(intent)
                            finish()
                        } else if (objData.getString("Response") == "You are already in waiting room.") {
                            toast(objData.getString("Response"))
                            val intent = Intent(this, PatientDashboardActivity::class.java)
                            intent.putExtra("from", "instant")
                            startActivity(intent)
                            finish()
                        } else {
                            // Any other reply keeps the user here, showing the server's "Response"
                            // text.
                            showDialog {
                                setMessage(objData.getString("Response"))
                                positiveButton(getString(R.string.str_ok)) {}
                            }
                        }
                    }, {
                hideProgress(this)
                try {
                    // Uses the same error-to-message mapping as callLogin, but OK retries only
                    // this appointment request, not the login.
                    when (it) {
                        is SocketTimeoutException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) { callInstantAppointment() }
                            }
                        }
                        is UnknownHostException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { callInstantAppointment() }
                            }
                        }
                        is ConnectException -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) { callInstantAppointment() }
                            }
                        }
                        else -> {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) { callInstantAppointment() }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, { showProgress() }, { hideProgress(this) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Hiding soft keyboard on outside touch
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN, so a single touch gesture triggers at most one hide attempt.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // isShouldHideKeyboard decides from the focused view and the touch whether the touch
            // lands outside the field.
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev)
    }
}
