package com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction

import com.raldatro.base.BaseData

/**
 * Field names match the server's JSON keys exactly, including their casing, so renaming one breaks
 * parsing unless a serialized name is added. Fields typed Any? take whatever JSON value arrives.
 */
data class TransactionID(
    val APPEncryptedId: String?,
    val AppointmentId: Int?,
    val AppointmentStatus: Int?,
    val AppointmentType: String?,
    val Appointments: String?,
    val FromDate: Any?,
    val GlobalSearch: Any?,
    val PageNumber: Int?,
    val PageSize: Int?,
    val Patient: String?,
    val PatientId: Int?,
    val PaymentMode: String?,
    val PrivateObservations: Any?,
    val RecordCount: Int?,
    val SearchFromDate: Any?,
    val SearchToDate: Any?,
    val SortColumnName: Any?,
    val SpeciaList: String?,
    val SpeciaListId: Int?,
    val Status: String?,
    val TransactionID: String?,
    val isAscendingOrder: Boolean?
) : BaseData
