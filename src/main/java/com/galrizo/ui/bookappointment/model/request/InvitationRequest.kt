/*
 * Gson body for an invitation tied to an appointmentId, with the invitation type, phone, email and
 * date.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InvitationRequest : Serializable {

    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("appointmentId")
    var appointmentId: String = ""

    @SerializedName("InvitationType")
    var invitationType: String = ""

    /**
     * The misspelt key ExtentionNo must stay as it is, because it is the JSON name.
     */
    @SerializedName("ExtentionNo")
    var extentionNo: String = ""

    @SerializedName("MobileNo")
    var mobileNo: String = ""

    /**
     * The date is sent as a plain string, and no format is checked here.
     */
    @SerializedName("date")
    var date: String = ""

    @SerializedName("emailid")
    var emailid: String = ""
}
