package com.galrizo.ui.liveMeeting.model.history.response.anatomical

/**
 * Carries the nested condition together with its id, alongside the specialist id it is linked to.
 */
data class AnatomicalResponse (
val AnatomicalConditions: AnatomicalConditions,
val AnatomicalConditionsId: Int,
val SpecialistId: Int
)
