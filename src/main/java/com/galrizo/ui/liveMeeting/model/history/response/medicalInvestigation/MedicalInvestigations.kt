/*
 * One investigation record: FurtherInvestigation and InvestigationId are flat values, and the
 * Investigations key holds a nested object mapped to Investigations.
 */
package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MedicalInvestigations(
    @SerializedName("FurtherInvestigation")
    val furtherInvestigation: String,
    val InvestigationId: Int,
    @SerializedName("Investigations")
    val investigations: Investigations
):BaseData, Serializable
