package com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet

import com.raldatro.base.BaseData

/**
 * Every field is nullable, so any key missing from the response leaves it null. Untyped date and
 * search fields are declared Any?, so callers must check their runtime type before use. Property
 * names must match the response keys exactly.
 */
data class GetPatientWallet(
	val AssistantName: String?,
	val ClinicName: String?,
	val Credit: Double?,
	val DDClinicId: Int?,
	val Debit: Double?,
	val FromDate: Any?,
	val GlobalSearch: Any?,
	val PageNumber: Int?,
	val PageSize: Int?,
	val PaymentMode: String?,
	val RecordCount: Int?,
	val SearchFromDate: Any?,
	val SearchToDate: Any?,
	val SortColumnName: Any?,
	val TransactionType: String?,
	val TrasactionDate: String?,
	val WalletName: String?,
	val isAscendingOrder: Boolean?
): BaseData
