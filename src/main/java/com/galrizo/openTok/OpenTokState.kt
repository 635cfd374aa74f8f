package com.galrizo.openTok

import com.opentok.android.Session

class OpenTokState {
    /**
     * Reading s before it is assigned throws; initialized is the flag to check first.
     */
    lateinit var s: Session
    var initialized = false
}
