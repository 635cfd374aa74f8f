package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.raldatro.base.BaseData

/**
 * One therapy suggestion; SuggestedTherapy holds the display name, SuggestedTherapyId the matching
 * numeric key.
 */
data class ReferTherapist(
    val Region: String,
    val SuggestedLength: Int,
    val SuggestedTherapy: SuggestedTherapy,
    val SuggestedTherapyId: Int
): BaseData
