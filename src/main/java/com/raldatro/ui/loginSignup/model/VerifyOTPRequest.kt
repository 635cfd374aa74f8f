/*
 * Carries the values sent to verify an OTP; every field may be null.
 */
package com.raldatro.ui.loginSignup.model

data class VerifyOTPRequest(
    val AndroidDeviceID: String?,
    val IOSDeviceID: String?,
    val IsAndroid: Boolean?,
    val OTP: String?,
    val Uniquekey: String?
)
