package com.raldatro.ui.dashboard.model

/**
 * Response holds the CheckStatus object itself, so the check result sits one level below Message.
 */
data class CheckStatusResponse(val Message: String, val Response: CheckStatus)
