package com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet

import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

/**
 * Both lists are nullable; a missing list yields null, not an empty list.
 */
data class Response(
	val GetPatientWalletList: List<GetPatientWallet>?,
	val Patientcliniclist: List<CommonModel>?,
	val SessionID: String?,
	val SessionToken: String?
)
