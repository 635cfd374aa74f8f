package com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications

import com.raldatro.base.BaseData

/**
 * All fields are non-null, unlike BloodGlucose; Drugs nests one name.
 */
data class PrescribeMedications(
    val DiagnosesId: Int,
    val Dose: String,
    val Drugs: Drugs,
    val EndDate: String,
    val Frequency: String,
    val Notes: String,
    val Reason: String,
    val Route: String,
    val StartDate: String,
    val strength: String
): BaseData
