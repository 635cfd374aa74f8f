/*
 * Holds the payload of a wallet response: a list of wallet entries, a list of clinics, and session
 * ID and token strings.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet

import com.google.gson.annotations.SerializedName

import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

/**
 * All four properties are nullable, so callers must handle absent values.
 */
data class Response(
	@SerializedName("GetPatientWalletList")
	val getPatientWalletList: List<GetPatientWallet>?,
	@SerializedName("Patientcliniclist")
	val patientcliniclist: List<CommonModel>?,
	val SessionID: String?,
	val SessionToken: String?
)
