/*
 * Links one anatomical condition to a specialist by integer ids, as decoded from JSON.
 */
package com.galrizo.ui.liveMeeting.model.history.response.anatomical

import com.google.gson.annotations.SerializedName

data class AnatomicalResponse (
@SerializedName("AnatomicalConditions")
val anatomicalConditions: AnatomicalConditions,
val AnatomicalConditionsId: Int,
val SpecialistId: Int
)
