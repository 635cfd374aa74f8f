/*
 * Lets a patient change their password from the dashboard drawer. Tapping the change button checks
 * the three password fields in order, then builds a ChangePasswordRequest and hands it to
 * Network.request together with four lambdas. The lambdas handle the response, handle an error,
 * show progress and hide progress. All toasts, dialogs, progress, keyboard, drawer and navigation
 * calls go through the host activity captured in onAttach. rootView is assigned in onViewCreated,
 * and callChangePassword reads the fields through it, so callChangePassword can only run after the
 * view exists.
 */
package com.galrizo.ui.bookappointment.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.galrizo.ui.bookappointment.model.request.ChangePasswordRequest
import com.galrizo.utils.hideKeyboard
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.fragment_change_password.view.*
import unnamed.ApiProvider
import unnamed.Network

class ChangePasswordFragment : Fragment(R.layout.fragment_change_password) {

    /**
     * Holds the host activity as PatientDashboardActivity. Every activity!! call throws
     * NullPointerException if this is still null, that is, before onAttach has run.
     */
    var activity: PatientDashboardActivity? = null
    lateinit var rootView: View


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the fragment is hosted by any other activity
        // type.
        activity = context as PatientDashboardActivity
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            rootView = view
            view.ivChangeTitle.setOnClickListener {
                activity!!.openDrawer()
            }

            // The checks run top to bottom, and the first failing one shows its toast and stops.
            // For example, with current "abc" and new "12345", the third check shows the
            // minimum-length toast. Only the empty string counts as empty, so a field of spaces
            // passes the empty check.
            rootView.cvChange.setOnClickListener {
                if (rootView.edtChangePass.text.toString() == "") {
                    activity!!.toast("Please enter current password.")
                } else if (rootView.edtNewPass.text.toString() == "") {
                    activity!!.toast("Please enter new password.")
                } else if (rootView.edtNewPass.text.toString().length < 6) {
                    activity!!.toast("Minimum 6 characters with any combination.")
                } else if (rootView.edtConfirmPass.text.toString() == "") {
                    activity!!.toast("Please confirm new password")
                } else if (rootView.edtConfirmPass.text.toString().length < 6) {
                    activity!!.toast("Minimum 6 characters with any combination.")
                } else {
                    callChangePassword()
                }
            }
        } catch (err1: Exception) {
            err1.printStackTrace()
        }

    }


    /**
     * Returns true only when the whole string has a digit, a lowercase letter, an uppercase letter
     * and one of @#$%^&+=, contains no whitespace, and is at least 4 characters long. For example,
     * "Ab1@" gives true and "ab1@" gives false because it has no uppercase letter. A null password
     * gives false.
     */
    private fun checkPasswrod(password: String?): Boolean {
        val pattern = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$"
        return password?.contains(Regex(pattern)) == true
    }


    private fun callChangePassword() {
        try {
            val changePasswordRequest = ChangePasswordRequest()
            // The stored "uniquekey" preference is what ties the request to the signed-in user.
            changePasswordRequest.uniquekey = activity!!.loadPreferences("uniquekey")
            changePasswordRequest.password = rootView.edtNewPass.text.toString()
            changePasswordRequest.currentPassword = rootView.edtChangePass.text.toString()
            changePasswordRequest.confirmPassword = rootView.edtConfirmPass.text.toString()
            Network.request(activity!!,
                ApiProvider.provideApi().changePasswordAsync(request = changePasswordRequest),
                {
                    activity!!.hideProgress()
                    // Only the exact message "Success" counts as success. Any other message shows
                    // the response text in a cancelable dialog.
                    if (it.message == "Success") {
                        activity!!.toast(it.response)
                        rootView.edtNewPass.setText("")
                        rootView.edtChangePass.setText("")
                        rootView.edtConfirmPass.setText("")
                        activity!!.hideKeyboard()
                        // The fields are cleared and the keyboard is hidden before leaving for
                        // MyAppointmentFragment.
                        activity!!.loadFragment(MyAppointmentFragment())

                    } else {
                        activity!!.showDialog {
                            setCancelable(true)
                            setMessage(it.response)
                            positiveButton(getString(R.string.str_ok)) {}
                        }
                    }
                }, {
                    activity!!.hideProgress()
                    try {
                        // In every branch, the OK button calls callChangePassword again. That call
                        // rereads the current field text, so any edits made before tapping OK are
                        // what gets sent. UnknownHostException and ConnectException show the same
                        // connection message.
                        when (it) {
                            is SocketTimeoutException -> activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callChangePassword()
                                }
                            }
                            is UnknownHostException -> activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callChangePassword()
                                }
                            }
                            is ConnectException -> activity!!.showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                positiveButton(
                                    getString(R.string.str_ok)
                                ) {
                                    callChangePassword()
                                }
                            }
                            else -> {
                                // Any other error gets the generic failure message, and OK retries
                                // here as well.
                                activity!!.showDialog {
                                    setMessage(resources.getString(R.string.str_fail))
                                    positiveButton(
                                        getString(R.string.str_ok)
                                    ) {
                                        callChangePassword()
                                    }
                                }
                            }
                        }

                    } catch (err1: Exception) {
                        err1.printStackTrace()
                    }
                }, {
                    activity!!.showProgress()
                }, {
                    activity!!.hideProgress()
                })
        } catch (err: Exception) {
            // Exceptions thrown while building or sending the request are only printed. The user
            // sees no message.
            err.printStackTrace()
        }
    }

}
