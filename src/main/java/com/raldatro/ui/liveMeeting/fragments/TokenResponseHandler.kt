/*
 * Handles a token response for the live meeting: on success it copies the session credentials into
 * the fragment and starts the session and publisher, and otherwise it shows the server's message.
 */
package com.raldatro.ui.liveMeeting.fragments

import com.raldatro.R
import com.galrizo.ui.liveMeeting.model.livemeeting.response.GetTokenResponse
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

class TokenResponseHandler(
    private val fragment: HomeFragment
) : (GetTokenResponse) -> Unit {
    override fun invoke(it: GetTokenResponse) {
        // This is an exact, case-sensitive match, so "success" falls to the error dialog.
        if (it.message == "Success")
        {
            // A successful response with a null payload does nothing at all, with no dialog and no
            // session.
            if (it.response != null) {
                fragment.mApiKey = it.response.apiKey
                fragment.mSessionId = it.response.sessionId
                fragment.mToken = it.response.token
                fragment.initializeSession()
                fragment.initializePublisher()
            }
        }
        else
        {
            fragment.mainActivity!!.showDialog {
                setMessage(it.message)
                positiveButton(fragment.getString(R.string.str_ok)) {}
            }
        }
    }
}
