package com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression

import com.raldatro.base.BaseData

/**
 * DiagnosesId sits beside the nested Diagnoses, which itself holds only Name.
 */
data class Clinicalmpression (
        val Diagnoses: Diagnoses,
        val DiagnosesId: Int,
        val SpecifyFurther: String
): BaseData
