/*
 * Gson maps the "PatientWalletList" key to a nullable list of CommonModel; the session ID and
 * token are also nullable.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId

import com.google.gson.annotations.SerializedName

import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

data class Response (
    @SerializedName("PatientWalletList")
    val patientWalletList: List<CommonModel>?,
    val SessionID: String?,
    val SessionToken: String?
)
