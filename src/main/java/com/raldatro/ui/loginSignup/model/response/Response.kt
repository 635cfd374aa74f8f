package com.raldatro.ui.loginSignup.model.response

/**
 * Holds the Uniquekey returned after sending an OTP, which VerifyOTPRequest sends back.
 */
data class Response(
    val Uniquekey: String?
)
