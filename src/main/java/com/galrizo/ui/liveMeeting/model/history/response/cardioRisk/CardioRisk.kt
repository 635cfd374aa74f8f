/*
 * Holds one cardiovascular risk record: blood pressure readings, integer condition fields such as
 * smoking and diabetes, measurement time and the computed risk, plus token and ownership fields.
 */
package com.galrizo.ui.liveMeeting.model.history.response.cardioRisk

import com.raldatro.base.BaseData
import java.io.Serializable

/**
 * Fields typed Any keep whatever JSON value arrives, so callers must check their runtime type
 * before use.
 */
data class CardioRisk(
    val APIName: Any,
    val AccessToken: Any,
    val CID: Any,
    val Expires: Int,
    val ID: Int,
    val PatientId: Any,
    val RefreshToken: Any,
    val RefreshTokenExpires: Int,
    val UserID: Any,
    val assistant: Any,
    val assistantId: Any,
    val asthma: Int,
    val bpMeds: Int,
    val client_para: Any,
    val diabetes: Int,
    val diastolicBP: Int,
    val isDelete: Boolean,
    val measurement_time: String,
    val optimalRisk: Any,
    val patient: Any,
    val risk: Double,
    val smoking: Int,
    val systolicBP: Int
) : BaseData, Serializable
