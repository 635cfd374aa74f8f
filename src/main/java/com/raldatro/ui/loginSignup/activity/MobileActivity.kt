/*
 * Activity that only inflates the mobile OTP layout and sets no listeners or behaviour of its own.
 */
package com.raldatro.ui.loginSignup.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.raldatro.R

class MobileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_otp)
    }
}
