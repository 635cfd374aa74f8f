package com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key missing from the response leaves it null. Untyped date and
 * search fields are declared Any?, so callers must check their runtime type before use. Property
 * names, or their @SerializedName, must match the response keys exactly.
 */
data class GetPatientWallet(
	val AssistantName: String?,
	@SerializedName("ClinicName")
	val clinicName: String?,
	@SerializedName("Credit")
	val credit: Double?,
	val DDClinicId: Int?,
	@SerializedName("Debit")
	val debit: Double?,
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
	@SerializedName("TrasactionDate")
	val trasactionDate: String?,
	@SerializedName("WalletName")
	val walletName: String?,
	val isAscendingOrder: Boolean?
): BaseData
