package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

import com.raldatro.base.BaseData

/**
 * One surgical procedure entry; SpecifyFurther carries free-text detail beyond the named
 * procedure.
 */
data class SurgicalProcedure(
    val SpecifyFurther: String,
    val SurgicalProcedure: Procedure,
    val SurgicalProcedureId: Int
): BaseData
