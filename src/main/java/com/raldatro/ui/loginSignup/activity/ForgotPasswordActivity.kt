/*
 * Takes an email address, checks it locally, and sends it as a forgot-password request through
 * Network.request. The click handler validates first and only then calls callForgotPassword. That
 * method builds the request from the same field and routes the result, error and progress
 * callbacks to toast, dialog and progress helpers. Every network-error dialog retries the whole
 * call from its OK button. A touch-down for which isShouldHideKeyboard returns true hides the soft
 * keyboard before normal dispatch.
 */
package com.raldatro.ui.loginSignup.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.raldatro.R
import com.galrizo.ui.loginSignup.model.ForgotPasswordRequest
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.galrizo.utils.validEmail
import com.google.android.material.card.MaterialCardView
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import unnamed.ApiProvider
import unnamed.Network

class ForgotPasswordActivity : AppCompatActivity() {


    // region overridden functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // Each tap looks up the email field afresh. Blank input is rejected before the format
        // check, so the user gets the more specific blank-email message.
        findViewById<MaterialCardView>(R.id.cvSubMit).setOnClickListener {
            val edtEmail = findViewById<AppCompatEditText>(R.id.edtEmail)
            if (edtEmail.text.toString().isEmpty()) {
                toast(resources.getString(R.string.str_val_blank_email))
                edtEmail.requestFocus()
                return@setOnClickListener
            }

            // Since blank input already returned above, only validEmail decides this branch in
            // practice.
            if (!validEmail(edtEmail, edtEmail.text.toString()) && edtEmail.text.toString().isNotEmpty()) {
                toast(getString(R.string.str_val_email))
                edtEmail.requestFocus()
                return@setOnClickListener
            }
            callForgotPassword()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
    // endregion

    // region APICall
    private fun callForgotPassword() {
        try {
            val request = ForgotPasswordRequest()
            // The address is read from the view at call time, so a retry from an error dialog
            // sends whatever the field holds then.
            request.emailid = findViewById<AppCompatEditText>(R.id.edtEmail).text.toString()
            val call =
                ApiProvider.provideApi().forgotPasswordAsync(request = request)
            // After the call come four lambdas: a result handler, an error handler, one that shows
            // progress and one that hides it. The result and error handlers also hide progress
            // themselves.
            Network.request(this, call,
                {
                    hideProgress()
                    // Only a message of exactly "Success" counts: its response text is toasted and
                    // the screen closes. Any other message is shown as an unregistered email.
                    if (it.message == "Success") {
                        toast(it.response)
                        finish()
                    } else {
                        showDialog {
                            setMessage("The email address is not registered in the system.")
                            // This OK button only dismisses the dialog and does not retry, since
                            // the server did answer.
                            positiveButton(
                                this@ForgotPasswordActivity.getString(R.string.str_ok)
                            ) {
                            }
                        }
                    }
                },
                {
                    hideProgress()
                    try {
                        // The error type picks the text. A timeout gets its own message, unknown
                        // host and refused connection share the connection message, and anything
                        // else gets the generic failure message. Each OK restarts
                        // callForgotPassword without re-running the click handler's validation.
                        if (it is SocketTimeoutException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callForgotPassword()
                                }
                            }

                        } else if (it is UnknownHostException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callForgotPassword()
                                }
                            }
                        } else if (it is ConnectException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callForgotPassword()
                                }
                            }
                        } else {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callForgotPassword()
                                }
                            }
                        }
                    }catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }, { showProgress() }, {
                    hideProgress()
                })
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
    // endregion

    // region dispatchTouchEvent: hide the keyboard on touch down
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial touch-down is examined, and the event is always passed on to normal
        // dispatch afterwards, so taps still reach their views.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyboard(v, ev)) {
                try {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The !! relies on
                    // isShouldHideKeyboard returning true only for a non-null focused view.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    // endregion
}
