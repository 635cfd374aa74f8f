/*
 * Holds one transaction entry from the list in Response, filled by Gson. Every field is nullable,
 * so any key missing from the JSON comes back as null. Unannotated properties bind to JSON keys
 * spelled exactly like them, and annotated ones bind to the key they name.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

data class TransactionID(
    val APPEncryptedId: String?,
    val AppointmentId: Int?,
    val AppointmentStatus: Int?,
    val AppointmentType: String?,
    @SerializedName("Appointments")
    val appointments: String?,
    val FromDate: Any?,
    val GlobalSearch: Any?,
    val PageNumber: Int?,
    val PageSize: Int?,
    val Patient: String?,
    val PatientId: Int?,
    @SerializedName("PaymentMode")
    val paymentMode: String?,
    val PrivateObservations: Any?,
    val RecordCount: Int?,
    val SearchFromDate: Any?,
    val SearchToDate: Any?,
    val SortColumnName: Any?,
    @SerializedName("SpeciaList")
    val speciaList: String?,
    val SpeciaListId: Int?,
    val Status: String?,
    @SerializedName("TransactionID")
    val transactionID: String?,
    val isAscendingOrder: Boolean?
) : BaseData
