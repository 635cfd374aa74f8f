/*
 * Wrapper holding the profile found under the reply's "SpecialistProfile" JSON key.
 */
package com.galrizo.ui.dashboard.model.profile.response

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("SpecialistProfile")
    var specialistProfile: SpecialistProfile
)
