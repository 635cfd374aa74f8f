package com.raldatro.ui.liveMeeting.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.raldatro.R
import com.raldatro.ui.liveMeeting.fragments.ExitClickListener
import com.raldatro.ui.liveMeeting.fragments.HomeFragment

/**
 * Hosts the live consultation: HomeFragment gets the "appointmentId" extra as its argument and
 * puts the history screens in its own container through this activity's fragment manager.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Looked up by tag rather than held in a field, so after recreation this returns the fragment
     * the manager restored.
     */
    private val homeFragment: HomeFragment?
        get() = supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting)
        // The screen stays on for the whole consultation.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Camera and microphone are needed for the publisher.
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Permissions are requested only when at least one is missing; the request code is 1.
        if (permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

        // After recreation the fragment manager restores HomeFragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment's arguments are all of the intent's extras, not only "appointmentId".
            supportFragmentManager.beginTransaction()
                .add(R.id.meeting_container, HomeFragment().apply { arguments = intent.extras }, HomeFragment.TAG)
                .commit()
        }
    }

    override fun onBackPressed() {
        // Back closes the history screens first; then it asks before leaving the consultation.
        val fragment = homeFragment
        // With no HomeFragment there is nothing to ask, so back behaves as default.
        if (supportFragmentManager.backStackEntryCount > 0 || fragment == null) super.onBackPressed()
        else ExitClickListener(fragment).onClick(findViewById(R.id.meeting_container))
    }

    override fun onDestroy() {
        // The session is disconnected on every destroy, while the fragment can still be found.
        homeFragment?.disconnectSession()
        super.onDestroy()
    }
}
