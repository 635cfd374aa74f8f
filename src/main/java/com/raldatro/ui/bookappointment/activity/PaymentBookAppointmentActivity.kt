/*
 * Takes payment for a booking and then creates it. onCreate reads the booking from intent extras,
 * shows it and requests the patient's wallets for the service. Paying by wallet asks the server to
 * confirm payment, while each of the two payment screens reports back through onActivityResult,
 * which books the scheduled or instant appointment. Every request goes through Network.request,
 * with handler objects given this activity and lambdas that show and hide a spinner.
 */
package com.raldatro.ui.bookappointment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.raldatro.R
import com.raldatro.base.UpdateDataListener
import com.galrizo.ui.bookappointment.model.request.CreateAppointment
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.WalletByServiceIdRequest
import com.galrizo.ui.dashboard.model.profile.response.SpecialistProfile
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.cyteza.easytouch.uiKt.bottomSheet.CommonBottomSheet
import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

import kotlinx.android.synthetic.main.activity_payment_book_appointment.*

import unnamed.ApiProvider
import unnamed.Network

/**
 * Pays for a scheduled or an instant appointment: from one of the patient's wallets for the
 * service, online (PaymentWebActivity) or with my.t money (MytPayment).
 */
class PaymentBookAppointmentActivity : AppCompatActivity(), UpdateDataListener {
    /**
     * These fields are filled from intent extras in onCreate; each is an empty string when its
     * extra is absent.
     */
    var time: String = ""
    var date: String = ""
    var appointmentType: String = ""
    var freeSlot: String = ""
    var serviceId: String = ""
    var specialistProfile: SpecialistProfile? = null
    /**
     * Empty until a wallet is picked, and the wallet button refuses to pay while it is empty.
     */
    var walletId: String = ""
    /**
     * Cleared before each wallet request; while it is empty, tapping the wallet field opens
     * nothing.
     */
    val paymentWallet: ArrayList<CommonModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_book_appointment)
        time = intent.getStringExtra("time") ?: ""
        date = intent.getStringExtra("date") ?: ""
        appointmentType = intent.getStringExtra("AppointmentType") ?: ""
        // For an instant appointment this holds the specialist id.
        freeSlot = intent.getStringExtra("freeSlot") ?: ""
        serviceId = intent.getStringExtra("serviceId") ?: ""
        // Null when the extra is missing; a value of another type throws ClassCastException here.
        specialistProfile = intent.getSerializableExtra("specialistProfile") as SpecialistProfile?
        setData()
        setListener()
        callPatientWalletListByService()
    }

    private fun setData() {
        // listOfNotNull drops missing parts, so a profile without a salutation shows just first
        // and last name, and no profile shows an empty name.
        tvDoctorName.text = listOfNotNull(
            specialistProfile?.salutation, specialistProfile?.firstName, specialistProfile?.lastName
        ).joinToString(" ")
        tvAppointmentType.text = appointmentType
        tvAppointmentDate.text = "$date $time"
        tvAppointmentFees.text = specialistProfile?.fees ?: ""
    }

    private fun setListener() {
        ivPaymentBack.setOnClickListener {
            finish()
        }
        edtWallet.setOnClickListener {
            if (paymentWallet.isNotEmpty()) {
                CommonBottomSheet(paymentWallet, 0, "activity").show(
                    supportFragmentManager,
                    CommonBottomSheet::class.java.name
                )
            }
        }
        cvPayWallet.setOnClickListener {
            // Without a picked wallet, only a toast is shown and nothing is sent.
            if (walletId == "") {
                toast("Please select a wallet.")
            } else {
                callApi()
            }
        }
        cvPayOnline.setOnClickListener {
            val intent = Intent(this, PaymentWebActivity::class.java)
            // The payment page receives the service id and the freeSlot value as query parameters.
            intent.putExtra("Data", "$PAYMENT_URL?ServiceId=$serviceId&FreeSlots=$freeSlot")
            intent.putExtra("AppointmentType", appointmentType)
            startActivityForResult(intent, WEB_PAYMENT)
        }
        cvPayMyt.setOnClickListener {
            startActivityForResult(Intent(this, MytPayment::class.java).putExtra("AppointmentType", appointmentType), MYT_PAYMENT)
        }
    }

    /**
     * The wallet picked in the bottom sheet pays the appointment.
     */
    override fun onUpdate(position: Int, data: Any?) {
        try {
            // Data that is not a CommonModel throws here and is only logged, so the earlier wallet
            // stays chosen.
            val model = data as CommonModel
            // value is the id sent on confirmation; text is only shown.
            walletId = model.value
            edtWallet.setText(model.text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by the wallet list and both confirmations. The list sends an empty ClinicId, and each
     * confirmation sends walletId in that field.
     */
    private fun walletRequest(clinicId: String) = WalletByServiceIdRequest().apply {
        // Read from preferences on each call; empty if never saved.
        Uniquekey = loadPreferences(this@PaymentBookAppointmentActivity, "uniquekey")
        ServiceId = serviceId
        FreeSlots = freeSlot
        ClinicId = clinicId
    }

    fun callPatientWalletListByService() {
        // Exceptions thrown while building or sending the request are only printed, with no
        // message to the user.
        try {
            paymentWallet.clear()
            Network.request(
                this,
                ApiProvider.provideApi().getPatientWalletListByServiceIDAsync(request = walletRequest("")),
                PatientWalletListResponseHandler(this),
                PatientWalletListErrorHandler(this),
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Confirms the appointment paid from the chosen wallet.
     */
    fun callApi() {
        // Only an exact match with INSTANT takes the instant path; any other text, even an empty
        // one, confirms as scheduled.
        if (appointmentType == INSTANT) {
            callInstantConfirmAppointment()
        } else {
            callScheduleConfirmAppointment()
        }
    }

    fun callScheduleConfirmAppointment() {
        try {
            Network.request(
                this,
                ApiProvider.provideApi().getScheduleAppointmentConfirmedPaymentAsync(request = walletRequest(walletId)),
                ScheduleConfirmResponseHandler(this),
                ScheduleConfirmPaymentErrorHandler(this),
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callInstantConfirmAppointment() {
        try {
            Network.request(
                this,
                ApiProvider.provideApi().getInstantAppointmentConfirmedPaymentAsync(request = walletRequest(walletId)),
                CallInstantConfirmResponseHandler(this),
                CallInstantConfirmErrorHandler(this),
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the slot, service and transaction id, and the error handler is given the transaction
     * id too.
     */
    fun callBookAppointment(transactionId: String) {
        try {
            val request = CreateAppointment()
            request.uniquekey = loadPreferences(this, "uniquekey")
            request.freeSlots = freeSlot
            request.serviceId = serviceId
            request.TransactionId = transactionId
            Network.request(
                this,
                ApiProvider.provideApi().createAppointmentAsync(request = request),
                BookAppointmentResponseHandler(this),
                BookAppointmentErrorHandler(this, transactionId),
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callInstantAppointment(transactionId: String) {
        try {
            // Mirrors callBookAppointment with the instant request type, endpoint and handlers,
            // and sends freeSlot as the specialist id.
            val request = InstantAppointment()
            request.uniquekey = loadPreferences(this, "uniquekey")
            request.specialistId = freeSlot
            request.serviceId = serviceId
            request.TransactionId = transactionId
            Network.request(
                this,
                ApiProvider.provideApi().instantAppointmentAsync(request = request),
                InstantAppointmentResponseHandler(this),
                CallInstantAppointmentErrorHandler(this, transactionId),
                { showProgress() },
                { hideProgress() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A paid web or my.t money payment hands back the appointment type (and no transaction id),
     * and the appointment is then booked; an unpaid one books nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so both payment screens take this path alike.
        if (resultCode != Activity.RESULT_OK) {
            toast("The payment did not go through. Nothing was booked.")
        } else {
            // The type comes from the returned intent, not from this activity's field; a missing
            // extra books a scheduled appointment.
            if (data?.getStringExtra("AppointmentType") == INSTANT) {
                callInstantAppointment("")
            } else {
                callBookAppointment("")
            }
        }
    }

    companion object {
        /**
         * Compared with the AppointmentType text in callApi and onActivityResult, so it must match
         * that text exactly.
         */
        const val INSTANT = "Instant Appointment"
        const val WEB_PAYMENT = 101
        const val MYT_PAYMENT = 102
        /**
         * A getter, so the pages.base.url system property is read on each use. The path is
         * appended directly, so the base needs a trailing slash.
         */
        val PAYMENT_URL get() = System.getProperty("pages.base.url", "https://portal.example/") + "Payment/Index"
    }
}
