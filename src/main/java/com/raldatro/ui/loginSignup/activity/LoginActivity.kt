/*
 * Signs a user in by phone number and one-time code, then sends them on to the screen that the
 * incoming intent asks for. At start-up the activity requests a push token and stores it under
 * "deviceToken". The send-code button strips one leading zero and calls callSendOTP with the
 * country code prepended; on success that call keeps the returned key in uniqueKey and swaps the
 * number inputs for the code inputs. callVerifyOTP sends that key with the typed code and the
 * stored token, saves account details for registered numbers, and routes by the "from" extra to
 * booking, payment, an instant appointment request or the dashboard. Each network call turns a
 * failure into a dialog whose OK button repeats the same call.
 */
package com.raldatro.ui.loginSignup.activity

import android.content.Intent
import android.graphics.Typeface.BOLD
import android.os.Bundle
import android.text.Spannable
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.bookappointment.activity.PaymentBookAppointmentActivity
import com.raldatro.ui.loginSignup.model.VerifyOTPRequest
import com.raldatro.ui.loginSignup.model.response.SendOTPResponse
import com.raldatro.ui.loginSignup.model.sendOTPRequest
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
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
import kotlinx.android.synthetic.main.activity_mobile_otp.*
import unnamed.ApiProvider
import unnamed.Network

class LoginActivity : AppCompatActivity() {

    /**
     * The full number (country code plus digits), captured when a send-code request succeeds. It
     * stays empty until then and is passed to sign-up as the "Data" extra.
     */
    var mobile: String = ""
    /**
     * The key from the send-code response, sent back with the typed code in callVerifyOTP. It is
     * empty until a send succeeds, and each successful resend overwrites it. If the response
     * carries no key, the nullable toString stores the text "null".
     */
    var uniqueKey: String = ""

    private var customTabHelper = CustomTabHelper()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_otp)
        // Requested first so the token can be saved before the user reaches the verify step. The
        // request finishes asynchronously.
        generateToken()
        setListener()

        val spanText = "Country code - Your mobile number without leading zero, e.g.: 9200000000"
        val spanString = Spannable.Factory.getInstance().newSpannable(spanText)
        // Indices 62 to 64, end exclusive, cover "92", the first two digits of the sample number.
        // Editing spanText shifts the bold range, and setSpan throws if the range runs past the
        // text length.
        spanString.setSpan(StyleSpan(BOLD), 62, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txtCountryCode.text = spanString
    }

    private fun generateToken() {
        // The listener runs later, when the task completes. A failure is only logged, so
        // "deviceToken" keeps whatever was stored before, or nothing.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("TaxiApp", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }
                // Get new Instance ID token
                val token = task.result?.token
                // Read back under the same key by callVerifyOTP when the user verifies a code.
                savePreferences(this, "deviceToken", token!!)
            });
    }

    private fun setListener() {
        ivLoginBack.setOnClickListener {
            finish()
        }
        cvRegister.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java)
            // This path sets "isFromEmail" and no "Data" extra, unlike the sign-up launch in
            // callVerifyOTP, which forwards the incoming extras and adds "Data".
            intent.putExtra("isFromEmail", true)
            startActivity(intent)

        }
        cvSendOtp.setOnClickListener {
            // An empty field shows a toast and sends nothing.
            if (edtMobileNumber.text.toString().isNotEmpty()) {
                // Only the first character is checked and removed, so "0300" becomes "300" while
                // "00300" keeps one zero. The edited field is what callSendOTP then reads.
                if (edtMobileNumber.text[0].toString().contains("0", true)) {
                    edtMobileNumber.setText(
                        edtMobileNumber.text.toString().substring(1, edtMobileNumber.text.toString().length)
                    )
                }

                callSendOTP()

            } else {
                toast(getString(R.string.str_enter_mobile_number))
            }
        }

        // Resend rereads the country picker and the number field, so an edited number is sent, and
        // its new key replaces uniqueKey on success.
        txt_resend_code.setOnClickListener {
            edtCodeOTP.setText("")

            callSendOTP()
        }

        // Sends whatever is in the code field, including an empty value, with the current
        // uniqueKey.
        cvVerifyOtp.setOnClickListener {

            callVerifyOTP()
        }

        cvloginWithPassword.setOnClickListener {

            // putExtras(intent) copies every extra this activity was started with, so the booking
            // context ("from", "specialistID" and the rest) also reaches the password login.
            startActivity(Intent(this, LoginBActivity::class.java).putExtras(intent))

        }
    }

    /**
     * Api Call Send OTP
     */
    private fun callSendOTP() {
        try {
            // The two parts are joined with no separator, e.g. country code "1" and field
            // "5550100" give "15550100".
            val mobileNumbler: String =
                ccp.selectedCountryCode + edtMobileNumber.text.toString()
            val request = sendOTPRequest(mobileNumbler)
            val call =
                ApiProvider.provideApi().sendOTPAsync(
                    request = request
                )
            // Progress is shown on subscribe and hidden by the success and error callbacks as well
            // as on terminate.
            Network.request(
                this,
                call,
                success = { response ->
                    hideProgress(this)
                    val jsonObject = returnJsonObject(response)
                    if (jsonObject.getString("Message") == "Success") {
                        toast(getString(R.string.str_otp_send_successfully))
                        val strResponse = jsonObject.toString()
                        // The same JSON is parsed again into SendOTPResponse to reach the nested
                        // key.
                        val otpResponse =
                            Gson().fromJson(strResponse, SendOTPResponse::class.java)
                        // Swaps the number-entry views for the code-entry views. Nothing here
                        // switches them back, so a resend keeps the code view on screen.
                        linearMain.visibility = View.GONE
                        cvSendOtp.visibility = View.GONE
                        txtCountryCode.visibility = View.GONE
                        txtOtpmsg.visibility = View.VISIBLE
                        edtCodeOTP.visibility = View.VISIBLE
                        cvVerifyOtp.visibility = View.VISIBLE
                        txt_resend_code.visibility = View.VISIBLE
                        // Built from the views when the response arrives, not from the request's
                        // mobileNumbler. It matches the number that was sent only if the fields
                        // were not edited while the call ran.
                        mobile = ccp.selectedCountryCode + edtMobileNumber.text.toString()
                        uniqueKey = otpResponse.response?.uniquekey.toString()
                    } else if (jsonObject.getString("Message") == "Failed") {
                        // "Failed" shows the server's "Response" text. Any other "Message" value
                        // falls through both branches, and nothing is shown.
                        showDialog {
                            setMessage(jsonObject.getString("Response"))
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                    }
                },
                error = {
                    hideProgress(this)
                    try {
                        // Timeouts and connection failures get their own messages, and everything
                        // else gets the generic failure text. Each OK button calls callSendOTP
                        // again, so pressing OK always retries.
                        when (it) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callSendOTP()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callSendOTP()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callSendOTP()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callSendOTP()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = { showProgress() },
                doOnTerminate = { hideProgress(this) })
        } catch (e: Exception) {
            // Catches exceptions raised while building the request or starting the call; they are
            // only printed.
            e.printStackTrace()
        }
    }

    /**
     * Api Call Verify OTP
     */
    private fun callVerifyOTP() {
        try {
            // This is the token saved by generateToken. Because that request is asynchronous, the
            // read reflects only what has been stored so far.
            val token: String = loadPreferences(this, "deviceToken")
            // uniqueKey must come from an earlier successful send; before that it is still empty.
            val request = VerifyOTPRequest(
                token, "", true, edtCodeOTP.text.toString(),
                uniqueKey
            )
            val call =
                ApiProvider.provideApi().verifyOTPAsync(
                    request = request
                )
            Network.request(
                this,
                call,
                success = { response ->
                    hideProgress(this)
                    val jsonObject = returnJsonObject(response)
                    if (jsonObject.getString("Message") == "Success") {
                        // Reparsed into LoginResponse, whose response part holds isRegistered and
                        // the account fields read below.
                        val strResponse = jsonObject.toString()
                        val loginResponse =
                            Gson().fromJson(strResponse, LoginResponse::class.java)
                        // A null response object leads to no navigation and no message.
                        if (loginResponse.response != null) {
                            if (loginResponse.response!!.isRegistered) {
                                toast("Logged in successfully")
                                // All three values are stored before any routing, because
                                // callInstantAppointment reads "uniquekey" back from preferences.
                                savePreferences(
                                    this,
                                    "uniquekey",
                                    loginResponse.response!!.uniquekey
                                )
                                savePreferences(
                                    this,
                                    "patientID",
                                    loginResponse.response!!.patientID.toString()
                                )
                                // Joined with one space, e.g. first name "A" and last name "B" are
                                // stored as "A B".
                                savePreferences(
                                    this,
                                    "name",
                                    loginResponse.response!!.firstName + " " + loginResponse.response!!.lastName
                                )
                                // Here intent is still the activity's incoming intent. The branch
                                // bodies declare a local intent that shadows it, which is why they
                                // read the incoming extras through getIntent().
                                if (intent.hasExtra("from") && intent.getStringExtra("from") == "bookAppointment") {
                                    val intent =
                                        Intent(this, FreeSlotListActivity::class.java)
                                    intent.putExtra(
                                        "specialistID",
                                        getIntent().getStringExtra("specialistID")
                                    )
                                    intent.putExtra(
                                        "specialistProfile",
                                        getIntent().getSerializableExtra("specialistProfile")
                                    )
                                    intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"))
                                    startActivity(intent)
                                    // This branch and the dashboard branch close the login screen.
                                    // The payment branch and the sign-up path leave it open.
                                    finish()
                                } else if (intent.hasExtra("from") && intent.getStringExtra(
                                        "from"
                                    ) == "instantAppointment") {
                                    // The "type" extra chooses between opening the payment screen
                                    // and sending the instant request directly. It defaults to
                                    // false, which takes the direct request.
                                    if (getIntent().getBooleanExtra(
                                            "type",
                                            false
                                        )
                                    ) {
                                        val intent =
                                            Intent(
                                                this,
                                                PaymentBookAppointmentActivity::class.java
                                            )
                                        // The current time and date are formatted with the device
                                        // locale as "HH:mm" and "dd/MM/yyyy" text, e.g. "09:30"
                                        // for the time.
                                        intent.putExtra(
                                            "time",
                                            SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                                                Date()
                                            )
                                        )
                                        intent.putExtra(
                                            "date",
                                            SimpleDateFormat(
                                                "dd/MM/yyyy",
                                                Locale.getDefault()
                                            ).format(
                                                Date()
                                            )
                                        )
                                        intent.putExtra("AppointmentType", "Instant Appointment")
                                        // Here the specialist ID travels under the key "freeSlot",
                                        // not "specialistID" as in the booking branch.
                                        intent.putExtra(
                                            "freeSlot",
                                            getIntent().getStringExtra("specialistID")
                                        )
                                        intent.putExtra(
                                            "specialistProfile",
                                            getIntent().getSerializableExtra("specialistProfile")
                                        )
                                        intent.putExtra("serviceId", getIntent().getStringExtra("serviceId"))
                                        startActivity(intent)
                                    } else {
                                        // This runs only after the preferences above are saved,
                                        // because the call reads them.
                                        callInstantAppointment()
                                    }
                                } else {
                                    val intent =
                                        Intent(this, PatientDashboardActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                // An OTP that is verified but not registered goes to sign-up,
                                // carrying the full number with its country code and the booking
                                // extras. This screen stays open.
                                val intent =
                                    Intent(this, SignUpActivity::class.java).putExtras(getIntent())
                                intent.putExtra("Data", mobile)
                                startActivity(intent)
                            }
                        }
                    } else if (jsonObject.getString("Message") == "Failed") {
                        showDialog {
                            setMessage(jsonObject.getString("Response"))
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                    }
                },
                error = {
                    hideProgress(this)
                    try {
                        // Uses the same retry dialogs as callSendOTP. Each OK calls callVerifyOTP
                        // again with the code currently in the field and the current uniqueKey.
                        when (it) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callVerifyOTP()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callVerifyOTP()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callVerifyOTP()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callVerifyOTP()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = { showProgress() },
                doOnTerminate = { hideProgress(this) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Api Call instant Book Appointment
     */
    private fun callInstantAppointment() {
        try {
            val instantAppointment = InstantAppointment()
            // Uses the key saved by callVerifyOTP, not the uniqueKey field from the send-code
            // response.
            instantAppointment.uniquekey = (
                loadPreferences(
                    this,
                    "uniquekey"
                )
            )
            // Null when the activity was started without a "specialistID" extra.
            instantAppointment.specialistId = getIntent().getStringExtra("specialistID")
            val call =
                ApiProvider.provideApi().instantAppointmentAsync(
                    request = instantAppointment
                )
            Network.request(
                this,
                call,
                success = { response ->
                    hideProgress(this)
                    val jsonObject = returnJsonObject(response)
                    if (jsonObject.getString("Message") == "Success") {
                        val intent =
                            Intent(this, PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        startActivity(intent)
                        finish()
                    } else if (jsonObject.getString("Response") == "You are already in waiting room.") {
                        toast(jsonObject.getString("Response"))
                        val intent =
                            Intent(this, PatientDashboardActivity::class.java)
                        intent.putExtra("from", "instant")
                        startActivity(intent)
                        finish()
                    } else {
                        showDialog {
                            setMessage(jsonObject.getString("Response"))
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                    }
                },
                error = {
                    hideProgress(this)
                    try {
                        // Each retry calls callInstantAppointment again, which rereads the stored
                        // key and the intent extra.
                        when (it) {
                            is SocketTimeoutException -> showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment()
                                }
                            }
                            is UnknownHostException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment()
                                }
                            }
                            is ConnectException -> showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment()
                                }
                            }
                            else -> showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(getString(R.string.str_ok)) {
                                    callInstantAppointment()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                doOnSubscribe = { showProgress() },
                doOnTerminate = { hideProgress(this) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hide Keyboard on Outside Touch
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN, so the check runs once at the start of a touch. The event is
        // always passed on to super, so the touched view still receives it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            // Receives the focused view, which is null when nothing has focus.
            if (isShouldHideKeyboard(
                    view,
                    ev
                )
            ) {
                try {
                    val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    // With InputMethodManager.HIDE_NOT_ALWAYS, a keyboard that
                    // was opened explicitly is not dismissed.
                    manager.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
