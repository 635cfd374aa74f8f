package com.galrizo.openTok

import com.opentok.android.Session

class OpenTokState {
    /**
     * Reading session before it is assigned throws; initialized is the flag to check first.
     */
    lateinit var session: Session
    var initialized = false
}
