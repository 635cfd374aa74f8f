/*
 * Models one surgical-procedure entry parsed by Gson, with a specify-further string and a nested
 * named Procedure.
 */
package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SurgicalProcedureId has no annotation, so Gson reads it from the JSON key with that exact name.
 */
data class SurgicalProcedure(
    @SerializedName("SpecifyFurther")
    val specifyFurther: String,
    @SerializedName("SurgicalProcedure")
    val surgicalProcedure: Procedure,
    val SurgicalProcedureId: Int
): BaseData, Serializable
