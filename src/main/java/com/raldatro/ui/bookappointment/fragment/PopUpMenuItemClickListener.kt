/*
 * Handles the choices in one waiting-room row's popup menu, using that row's WaitingRoom data and
 * the owning WaitingFragment. Scheduling loads the specialist profile and then opens the free-slot
 * list. Messaging shows a send-message dialog that passes its text to the fragment. Cancelling an
 * appointment shows a reason dialog for instant appointments and a confirmation dialog for other
 * types. Every branch reads fragment.activity with !!, so a click must arrive only while the
 * fragment is attached.
 */
package com.raldatro.ui.bookappointment.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.FreeSlotListActivity
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingRoom
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.dialog_send_message.*
import unnamed.ApiProvider
import unnamed.Network

class PopUpMenuItemClickListener(
    val fragment: WaitingFragment,
    val data: WaitingRoom,
    val position: Int
) :
    PopupMenu.OnMenuItemClickListener {
    /**
     * The four known item ids return true, so the menu treats them as handled. Any other id
     * returns false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.menu_schedule -> {
                // The specialist id is sent as a string and "from" marks the waiting list as the
                // caller, so the receiving activity must read both extras as strings. It also needs
                // the doctor's profile, which is loaded first.
                val request = BaseRequestModel()
                request.id = data.specialistId.toString()
                // The first lambda builds the intent from the profile in the response. The second
                // shows the error text as a toast. The last two call showProgress and hideProgress
                // around the request.
                Network.request(fragment.activity!!, ApiProvider.provideApi().getSpecialistProfileAsync(request = request), {
                    val intent = Intent(fragment.activity!!, FreeSlotListActivity::class.java)
                    intent.putExtra("specialistID", data.specialistId.toString())
                    intent.putExtra("from", "waiting")
                    intent.putExtra("specialistProfile", it.Response.specialistProfile)
                    fragment.activity!!.startActivity(intent)
                }, { fragment.activity!!.toast(it.toString()) }, { showProgress(fragment.activity!!) }, { hideProgress(fragment.activity!!) })
                true
            }

            R.id.menu_message -> {
                // A plain Dialog with a custom layout is used here, so the send and cancel views
                // are looked up by id.
                val builder = Dialog(fragment.activity!!, R.style.Widget_Easy_AlertDialog)
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
                builder.setCancelable(true) // back button closes the dialog
                builder.setContentView(R.layout.dialog_send_message)
                // These lookups must come after setContentView, because before that call the
                // dialog has no views to find.
                val btnOk = builder.findViewById<MaterialButton>(R.id.btnSend)
                val tvCancel = builder.findViewById<AppCompatTextView>(R.id.tvSendCancel)
                btnOk.setOnClickListener {
                    // The text is trimmed before the check, so a message of only spaces counts as
                    // empty. In that case the button shows an error and the dialog stays open.
                    if (builder.edtMessage.text.toString().trim().isEmpty()) {
                        btnOk.error = "Enter your message"
                    } else {
                        // The trimmed text and the specialist id, as a string, are handed to the
                        // fragment. The dialog then closes right away, without waiting for any
                        // result.
                        fragment.sendMessage(
                            builder.edtMessage.text.toString().trim(),
                            data.specialistId.toString()
                        )
                        builder.cancel()
                    }
                }
                tvCancel.setOnClickListener {
                    builder.cancel()
                }
                builder.show()
                true
            }

            R.id.menu_cancel -> {
                MaterialAlertDialogBuilder(fragment.activity!!)
                    .setTitle("Cancel Waiting")
                    .setMessage("Are you sure you want to cancel?")
                    .setPositiveButton(
                        "Yes"
                    ) { dialog, i ->
                    }
                    .setNegativeButton("No"
                    ) { dialog, i -> }
                    .show()
                true
            }

            R.id.menu_cancel_appointment -> {
                // The type match ignores case, so "instant appointment" also takes the
                // reason-dialog path.
                if (data.appointmentType.equals("Instant Appointment",true)){
                    // The reason dialog is only requested on API 23 (M) and above. The click is
                    // consumed either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fragment.showInstantReasonDialog(data)
                    }
                }else{
                    // Others are asked to confirm; yes cancels with no reason.
                    showDialog(fragment.activity!!, PopUpOptionsConfirmDialog(this))
                }
                true
            }
            else -> false
        }
    }
}
