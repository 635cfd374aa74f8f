/*
 * Holds one email value that Gson writes under the key emailid.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ForgotPasswordRequest : Serializable {

    @SerializedName("emailid")
  var emailid : String = ""

}
