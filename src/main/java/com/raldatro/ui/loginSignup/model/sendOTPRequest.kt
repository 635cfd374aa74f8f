/*
 * Wraps one MobileNo string in a data class; the value may be null.
 */
package com.raldatro.ui.loginSignup.model

data class sendOTPRequest(
    val MobileNo: String?
)
