package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

import com.raldatro.base.BaseData

/**
 * Investigations shares its name with its own type, so references must go by field or package.
 */
data class MedicalInvestigations(
    val FurtherInvestigation: String,
    val InvestigationId: Int,
    val Investigations: Investigations
):BaseData
