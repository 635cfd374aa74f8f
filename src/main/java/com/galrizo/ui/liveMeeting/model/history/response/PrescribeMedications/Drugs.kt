package com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications

/**
 * Only the drug name is held; it is non-null.
 */
data class Drugs(
    val Name: String
)
