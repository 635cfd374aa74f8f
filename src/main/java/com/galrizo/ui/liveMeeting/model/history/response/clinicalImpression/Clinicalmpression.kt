/*
 * One clinical impression entry: a nested diagnosis object, its numeric id matched by the exact
 * key "DiagnosesId", and free-text detail.
 */
package com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Clinicalmpression (
        @SerializedName("Diagnoses")
        val diagnoses: Diagnoses,
        val DiagnosesId: Int,
        @SerializedName("SpecifyFurther")
        val specifyFurther: String
): BaseData, Serializable
