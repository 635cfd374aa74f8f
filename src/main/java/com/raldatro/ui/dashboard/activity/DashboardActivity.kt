/*
 * Landing screen with buttons that open the specialist, family doctor, special clinics, partner
 * clinics, dentist, login and sign-up screens. When it is created, it also asks Google Play
 * whether a newer release exists. Each time it resumes, it reads the stored uniquekey and name
 * preferences and shows either a login card or a "Continue as" card that opens
 * PatientDashboardActivity. A touch that starts a gesture may hide the soft keyboard before the
 * event is dispatched as usual.
 */
package com.raldatro.ui.dashboard.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.loginSignup.activity.LoginActivity
import com.raldatro.ui.loginSignup.activity.SignUpActivity
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.github.javiersantos.appupdater.AppUpdaterUtils
import com.github.javiersantos.appupdater.enums.AppUpdaterError
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.github.javiersantos.appupdater.objects.Update
import kotlinx.android.synthetic.main.activity_dashboard.*

class DashboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Runs once per creation; its result arrives later through the listener set up in
        // checkAppUpdate.
        checkAppUpdate()
        btnAppointment.setOnClickListener {
            val intent = Intent(this, SpecialistActivity::class.java)
            startActivity(intent)

        }
        btnFamily.setOnClickListener {
            val intent = Intent(this, FamilyDoctorActivity::class.java)
            startActivity(intent)
        }
        btnOurSpecialClinics.setOnClickListener {
            val intent = Intent(this, SpecialClinicsActivity::class.java)
            startActivity(intent)
        }
        btnPartnerClinics.setOnClickListener {
            val intent = Intent(this, PartnerClinicsActivity::class.java)
            startActivity(intent)
        }
        btnDentist.setOnClickListener {
            val intent = Intent(this, DentistsActivity::class.java)
            startActivity(intent)
        }
        cvLogin.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
        cvSignup.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        // Done in onResume rather than onCreate so the cards reflect a login or sign-up finished
        // in another screen before returning here.
        setViews()
    }

    private fun setViews() {
        // An empty uniquekey gives the logged-out layout: only the login card is visible, and the
        // sign-up card, continue card and link row are hidden.
        if (this.loadPreferences("uniquekey") == "") {
            cvSignup.visibility = View.GONE
            cvLogin.visibility = View.VISIBLE
            cvContinue.visibility = View.GONE
            llLoginSignup.visibility = View.GONE
        } else {
            cvSignup.visibility = View.GONE
            cvLogin.visibility = View.GONE
            // Logged-in layout: the continue card is labelled with the stored name, and the
            // tvLogin and tvSignUp links still open the login and sign-up screens.
            tvContinue.text = "Continue as ${this.loadPreferences("name")}"
            cvContinue.visibility = View.VISIBLE
            llLoginSignup.visibility = View.VISIBLE
            tvLogin.setOnClickListener {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
            tvSignUp.setOnClickListener {
                val intent = Intent(this, SignUpActivity::class.java)
                startActivity(intent)
            }
            cvContinue.setOnClickListener {
                val intent = Intent(this, PatientDashboardActivity::class.java)
                startActivity(intent)
                // finish removes this screen from the back stack, so pressing back on the patient
                // dashboard does not return here.
                finish()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is examined, so the keyboard check runs once per gesture rather than on
        // every move.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            // When the extension on the focused view returns true, the keyboard attached to that
            // view's window is hidden; any exception is only printed.
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val inputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        v!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event always goes to the superclass, so hiding the keyboard never consumes the
        // touch.
        return super.dispatchTouchEvent(ev)
    }

    private fun checkAppUpdate() {
        // Initialize AppUpdater
        try {
            // Compares against the Google Play listing; results come through the listener below
            // once start is called.
            val appUpdaterUtils = AppUpdaterUtils(this)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .withListener(object : AppUpdaterUtils.UpdateListener {
                    override fun onSuccess(update: Update, isUpdateAvailable: Boolean?) {
                        if (isUpdateAvailable!!) {
                            showDialog {
                                // Back and outside touches do not dismiss the dialog, and Update
                                // Now is the only button it adds.
                                setCancelable(false)
                                setTitle("Update available")
                                setMessage(update.releaseNotes)

                                positiveButton("Update Now") { dialog ->
                                    try {
                                        val intent = intentToUpdate()
                                        startActivity(intent)
                                    } catch (anfe: ActivityNotFoundException) {
                                        val intent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(update.urlToDownload.toString())
                                        )
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    }

                    // Errors are logged with a fixed message, and no dialog is shown.
                    override fun onFailed(error: AppUpdaterError) {
                        Log.d("AppUpdater Error", "Something went wrong")
                    }
                })
            appUpdaterUtils.start()
        } catch (e: Exception) {
            // Exceptions thrown while setting up the checker are printed and do not stop onCreate.
            e.printStackTrace()
        }
    }

    // Intent open google play
    internal fun intentToUpdate(): Intent {
        val appID = "com.raldatro"
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appID"))
    }
}
