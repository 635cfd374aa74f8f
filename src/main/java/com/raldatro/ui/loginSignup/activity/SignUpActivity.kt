/*
 * Runs patient sign-up in one of two modes: a mobile-number form, or an email form with password
 * fields shown when the launching intent carries isFromEmail. onCreate fills the form from intent
 * extras, wires the click handlers and requests the selection lists behind the salutation, gender
 * and country pickers. onUpdate takes a picked item by the same number (1, 2 or 3) that its picker
 * is opened with. Register runs validations, which toasts the first failed rule or sends
 * callSignUp or callSignUpWithEmail through Network.request, with progress shown and hidden by the
 * last two lambdas. Success moves on to LoginActivity.
 */
package com.raldatro.ui.loginSignup.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.raldatro.R
import com.raldatro.base.BaseDataModel
import com.raldatro.base.CommonBottomSheetDialog
import com.raldatro.base.CommonResponse
import com.raldatro.base.UpdateDataListener
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.loginSignup.model.SignUpNewRequest
import com.galrizo.utils.CustomTabHelper
import com.galrizo.utils.RESPONSE_CODE_CHANGE
import com.galrizo.utils.RESPONSE_CODE_SUCCESS
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.galrizo.utils.validEmail
import com.galrizo.utils.warning

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class SignUpActivity : AppCompatActivity(), UpdateDataListener {

    /**
     * Set only from the isFromEmail intent extra; it picks which fields validations checks and
     * which request is sent.
     */
    private var isFromEmail: Boolean = false
    /**
     * Internal, so code outside this class in the module can fill these lists; each picker opens
     * only once its list has items.
     */
    internal var salutationList = ArrayList<BaseDataModel>()
    internal var genderList = ArrayList<BaseDataModel>()
    internal var countryList = ArrayList<BaseDataModel>()
    /**
     * Hold the value of the item picked in onUpdate, while the matching field shows the item's
     * text.
     */
    private var salutationId = ""
    private var genderId = ""
    private var countryId = ""
    /**
     * Supplies the package name used to launch the Custom Tab for the terms link.
     */
    private var customTabHelper = CustomTabHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference below is touched, or those
        // views are null.
        setContentView(R.layout.activity_sign_up)
        txtSignup.text = "Sign up at Brightwave Care"

        setArgument()
        setListener()
        // Runs last so the picker lists start loading after the listeners exist; until the
        // response fills them, tapping a picker field does nothing.
        callAllState()
    }

    private fun setArgument() {
        // A value passed in under Data fills the mobile field, so the user does not type the
        // number again.
        if (intent.hasExtra("Data")) {
            edtMobile.setText(intent.getStringExtra("Data"))
        }
        if (intent.hasExtra("isFromEmail")) {
            isFromEmail = intent.getBooleanExtra("isFromEmail", false)
            setVisibility()
        }
    }

    /**
     * Switches the form to email mode by hiding the mobile field and showing the email and both
     * password fields.
     */
    private fun setVisibility() {
        tilMobile.visibility = View.GONE
        tilPassword.visibility = View.VISIBLE
        txtpasswordDesc.visibility = View.VISIBLE
        tilConfirmPassword.visibility = View.VISIBLE
        tilEmail.visibility = View.VISIBLE
        txtEmail.visibility = View.VISIBLE
    }

    private fun setListener() {
        ivSignUpBack.setOnClickListener {
            finish()
        }

        cvRegister.setOnClickListener {
            validations()
        }

        // Each picker is opened with its own number (1 salutation, 2 gender, 3 country), and
        // onUpdate uses that number to choose which field gets the picked item.
        edtSalutation.setOnClickListener {
            if (salutationList.isNotEmpty()) {
                val commonBottomSheetDialog = CommonBottomSheetDialog(
                    salutationList,
                    1,
                    "activity"
                )
                commonBottomSheetDialog.show(
                    supportFragmentManager,
                    commonBottomSheetDialog.javaClass.name
                )
            }
        }

        edtGender.setOnClickListener {
            if (genderList.isNotEmpty()) {
                val commonBottomSheetDialog = CommonBottomSheetDialog(
                    genderList,
                    2,
                    "activity"
                )
                commonBottomSheetDialog.show(
                    supportFragmentManager,
                    commonBottomSheetDialog.javaClass.name
                )
            }
        }

        edtCountry.setOnClickListener {
            if (countryList.isNotEmpty()) {
                val commonBottomSheetDialog = CommonBottomSheetDialog(
                    countryList,
                    3,
                    "activity"
                )
                commonBottomSheetDialog.show(
                    supportFragmentManager,
                    commonBottomSheetDialog.javaClass.name
                )
            }
        }

        edtBirthDate.setOnClickListener {
            setDatePicker()
        }
        val spannable: Spannable = Spannable.Factory.getInstance()
            .newSpannable("I accept the Terms & Conditions.")
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                val intent = Intent(this@SignUpActivity, WebViewActivity::class.java)
                // The page address is the system property pages.base.url when set, else the
                // built-in default, with model=1 selecting the terms page.
                intent.putExtra("weburl", System.getProperty("pages.base.url", "https://portal.example/") + "ContentPage/Index?model=1")
                this@SignUpActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Removes the underline that ClickableSpan draws by default, leaving bold as the
                // only marking.
                ds.isUnderlineText = false

            }
        }, 13, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            13, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        cbTerms.text = spannable
        // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the checkbox
        // text.
        cbTerms.movementMethod = LinkMovementMethod.getInstance()

        val spannable1: Spannable = Spannable.Factory.getInstance()
            .newSpannable("I accept the Cookies & Privacy Policy.")
        // Same 13-character offset as above: "Cookies & Privacy Policy." is the linked part, and
        // model=2 selects that page.
        spannable1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                val intent = Intent(this@SignUpActivity, WebViewActivity::class.java)
                intent.putExtra("weburl", System.getProperty("pages.base.url", "https://portal.example/") + "ContentPage/Index?model=2")
                this@SignUpActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false

            }
        }, 13, spannable1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable1.setSpan(
            StyleSpan(Typeface.BOLD),
            13, spannable1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        cbPrivacyPolicy.text = spannable1
        cbPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()

        // Builds a Custom Tab with the accent toolbar colour, a share item, the page title and
        // slide animations, then opens the terms page (model=1) in it.
        tvTerms.setOnClickListener {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
            builder.addDefaultShareMenuItem()

            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.intent.data =
                Uri.parse("https://portal.example/ContentPage/Index?model=1")

            builder.setShowTitle(true)
            builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

            var customTab = builder.build()

            val packageName = customTabHelper.getPackageNameToUse(this,"https://portal.example/ContentPage/Index?model=1")

            // The package comes from CustomTabHelper for the terms address; a null result leaves
            // the intent with no package set.
            customTab.intent.setPackage(packageName)
            customTab.launchUrl(this, Uri.parse(System.getProperty("pages.base.url", "https://portal.example/") + "ContentPage/Index?model=1"))
        }
    }

    /**
     * The picker opens on the date held in cal, so reopening it shows the last date chosen; months
     * are zero-based in both the listener and Calendar, so they copy across unchanged.
     */
    private fun setDatePicker() {
        val date = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = month
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateDateInView()
        }
        val datePickerDialog = DatePickerDialog(
            this, date, cal[Calendar.YEAR], cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH]
        )
        // The upper limit is one second before now, so no future date can be picked. cal only sets
        // the date the picker opens on.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    /**
     * Starts at the current date and time and is changed only by the date picker's listener.
     */
    var cal = Calendar.getInstance()

    private fun updateDateInView() {
        // The pattern writes day and month with two digits: 5 March 1990 becomes 05/03/1990.
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        edtBirthDate.setText(sdf.format(cal.time))
    }

    /**
     * Sends the email-mode sign-up; the success and error results go to
     * SignUpWithEmailSuccessHandler and SignUpWithEmailErrorHandler, both given this activity.
     */
    internal fun callSignUpWithEmail() {
        try {
            var request = SignUpNewRequest()
            request.FirstName = edtFirstName.text.toString()
            request.LastName = (edtLastName.text.toString())
            // The email is set only when the field has text; a null editable makes the !! throw,
            // which the outer catch prints.
            if (edtEmail.text?.length!! > 0)
                request.emailid = (edtEmail.text.toString())
            request.Password = edtPass.text.toString()
            request.ConfirmPassword = edtConfirmPass.text.toString()
            request.IsAndroid = true
            // The device token is read from preferences under deviceToken and sent with the
            // request.
            request.AndroidDeviceID = loadPreferences("deviceToken")
            // The city field's text is sent as State in this request, whereas callSignUp sends it
            // as City.
            request.State = edtCity.text.toString()
            val deferred = ApiProvider.provideApi()
                .PatientRegistrationwithEmailAsync(request = request)
            Network.request(this, deferred, {
                SignUpWithEmailSuccessHandler(this).invoke(it)

            }, {
                SignUpWithEmailErrorHandler(this).invoke(it)
            }, {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A value that is not a BaseDataModel, null included, makes the cast throw; the catch prints
     * it and no field changes, as it also does for any number other than 1 to 3.
     */
    override fun onUpdate(position: Int, data: Any?) {
        try {
            (data as BaseDataModel).also {
                when (position) {
                    1 -> {
                        salutationId = it.value
                        edtSalutation.setText(it.text)
                    }
                    2 -> {
                        genderId = it.value
                        edtGender.setText(it.text)
                    }

                    3 -> {
                        countryId = it.value
                        edtCountry.setText(it.text)

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast shows: in email
     * mode, a valid email with password "abc12" stops at the 6-character minimum, since 5 is less
     * than 6.
     */
    private fun validations() {
        if (edtFirstName.text.toString() == "") {
            toast("Please enter first name.")
        } else if (edtLastName.text.toString() == "") {
            toast("Please enter last name.")
        } else {
            // Mobile mode checks only that the mobile field is not blank; every rule after this
            // applies to email mode alone.
            if (!isFromEmail) {
                if (edtMobile.text.toString() == "") {
                    toast("Please enter Mobile.")
                    return
                }
            }
            if (isFromEmail) {
                if (!edtEmail.validEmail(edtEmail.text.toString())) {
                    toast("Please enter valid email.")
                    return
                }
            }
            if (isFromEmail) {
                if (edtPass.text.toString() == "") {
                    toast("Please enter password.")
                    return
                }
            }
            if (isFromEmail) {
                if (edtPass.text.toString().length < 6) {
                    toast("Minimum 6 characters with any combination.")
                    return
                }
            }

            if (isFromEmail) {
                if (edtConfirmPass.text.toString() == "") {
                    toast("Please enter confirm password.")
                    return
                }
            }
            if (isFromEmail) {
                if (edtPass.text.toString() != edtConfirmPass.text.toString()) {
                    toast("Password and Confirm password don't match.")
                    return
                }
            }
            // Reached only when every check for the current mode has passed.
            if (isFromEmail) {
                callSignUpWithEmail()
            } else {
                callSignUp()
            }
        }

    }

    /**
     * With ^ and $ around the pattern, find must match the whole string: "Ab1@" passes, while
     * "ab1@" fails for lack of an upper-case letter.
     */
    private fun checkPasswrod(password: String): Boolean {
        // password must contain at least 4 characters ,one upper case,one lower case,one number,one special characters and not use any whitespace
        var pattern: Pattern
        var matcher: Matcher
        val PASSWORD_PATTERN =
            "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$"
        pattern = Pattern.compile(PASSWORD_PATTERN)
        matcher = pattern.matcher(password)
        return matcher.find()
    }

    /**
     * Sends the mobile-mode sign-up with the checkbox states, national ID and device token; a
     * blank email is sent as null, not as an empty string.
     */
    internal fun callSignUp() {
        try {
            var request = SignUpNewRequest()
            request.Salutation = edtSalutation.text.toString()
            request.FirstName = edtFirstName.text.toString()
            request.LastName = (edtLastName.text.toString())
            if (edtEmail.text?.length!! > 0)
                request.emailid = (edtEmail.text.toString())
            else
                request.emailid = null
            request.Password = edtPass.text.toString()
            request.ConfirmPassword = edtConfirmPass.text.toString()
            request.City = edtCity.text.toString()

            request.MobileNo = edtMobile.text.toString()
            request.TermsandCondition = cbTerms.isChecked
            request.Cookies = cbPrivacyPolicy.isChecked
            request.Age = true
            request.NationalID = edtNationalId.text.toString()
            request.IsAndroid = true
            request.AndroidDeviceID = loadPreferences("deviceToken")

            val deferred = ApiProvider.provideApi()
                .patientRegistrationAsync(request = request)
            Network.request(this, deferred, {
                try {
                    var response: CommonResponse = CommonResponse.create(it)
                    // Both RESPONSE_CODE_SUCCESS and RESPONSE_CODE_CHANGE count as success; any
                    // other code shows the server's message as a warning.
                    when (response.getResponseCode()) {
                        RESPONSE_CODE_SUCCESS,
                        RESPONSE_CODE_CHANGE ->
                            runOnUiThread {
                                var specialities = intent.getStringExtra("specialities")
                                // With an email entered, the user only sees the server message and
                                // goes to LoginActivity with no extras; with no email and a
                                // non-blank mobile, the extras below are passed on; with both
                                // blank, nothing happens.
                                if (edtEmail.text!!.isNotEmpty()) {
                                    toast(response.getSingleMessage().toString())
                                    var intent = Intent(this, LoginActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                } else if (edtMobile.text.toString().isNotEmpty()) {
                                    // putExtras copies every extra of the intent that opened this
                                    // screen, so booking data it carried reaches LoginActivity
                                    // with the new keys added.
                                    var intent = Intent(this, LoginActivity::class.java).putExtras(getIntent())
                                    intent.putExtra("Data", edtMobile.text.toString())
                                    // The "SignUp" marker and the mobile number under "Data" are
                                    // passed to the OTP login screen (LoginActivity), which does
                                    // not read them yet; the booking extras go on with them.
                                    intent.putExtra("SignUp", "SignUp")
                                    intent.putExtra(
                                        "specialistID",
                                        getIntent().getStringExtra("specialistID")
                                    )
                                    if (specialities != null)
                                        intent.putExtra("specialities", specialities)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        else -> warning(response.getSingleMessage().toString())
                    }
                } catch (e: Exception) {
                    // A response CommonResponse cannot parse, or any failure while handling it,
                    // ends in the common error warning.
                    warning(getString(R.string.msg_common_error))
                    e.printStackTrace()
                }
            }, SignUpErrorHandler(this), {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Books an instant appointment with the stored uniquekey and the specialistID extra that
     * started this screen; transport errors go to InstantAppointmentErrorHandler.
     */
    internal fun callInstantAppointment() {
        try {
            var request = InstantAppointment()
            request.uniquekey = loadPreferences("uniquekey")
            request.specialistId = intent.getStringExtra("specialistID")
            val deferred = ApiProvider.provideApi()
                .instantAppointmentAsync(request = request)
            Network.request(this, deferred, {
                try {
                    var response: CommonResponse = CommonResponse.create(it)
                    when (response.getResponseCode()) {
                        // Only RESPONSE_CODE_SUCCESS leads to the waiting room, and this activity is
                        // finished so that Back does not return to it.
                        RESPONSE_CODE_SUCCESS -> {
                            startActivity(
                                Intent(
                                    this, PatientDashboardActivity::class.java
                                ).putExtra("from", "instant")
                            )
                            finish()
                        }
                        else -> {
                            runOnUiThread {
                                warning(response.getSingleMessage().toString())
                            }
                        }
                    }
                } catch (e: Exception) {
                    runOnUiThread {
                        warning(getString(R.string.msg_common_error))
                    }
                    e.printStackTrace()
                }
            }, InstantAppointmentErrorHandler(this), {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    internal fun callAllState() {
        try {
            // The select-list request body is an empty JSON object; SelectListResponseHandler
            // receives the result.
            val jsonRequest = JSONObject()
            val deferred = ApiProvider.provideApi()
                .getSelectAsync(request = jsonRequest)
            Network.request(this, deferred, SelectListResponseHandler(this), AllStateErrorHandler(this), {
                showProgress()
            }, {
                hideProgress()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On each ACTION_DOWN, the keyboard is hidden when isShouldHideKeyboard returns true for the
     * focused view; a null focus makes the !! throw, which is caught.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the tap meant for a
        // view.
        return super.dispatchTouchEvent(ev)
    }
}
