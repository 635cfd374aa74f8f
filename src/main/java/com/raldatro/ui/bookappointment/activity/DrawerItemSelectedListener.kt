/*
 * Routes taps on the dashboard's navigation drawer to screens. Each screen item hides the
 * keyboard, closes the drawer and swaps in a new fragment through the activity's loadFragment. It
 * skips the swap when the fragment already in the nav_host_fragment container has that same type.
 * The logout item instead shows a yes/no dialog whose yes button is a LogoutConfirmListener
 * holding this listener, which reaches the activity through the public activity field.
 */
package com.raldatro.ui.bookappointment.activity

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.raldatro.R
import com.raldatro.ui.bookappointment.fragment.BookAppointmentFragment
import com.raldatro.ui.bookappointment.fragment.MyePrescriptionFragment
import com.raldatro.ui.bookappointment.fragment.SummaryConsultationFragment
import com.raldatro.ui.bookappointment.fragment.WaitingFragment
import com.belretia.citrustelemedicines.ui.bookappointment.fragment.MyWalletsFragment
import com.galrizo.ui.bookappointment.fragment.ChangePasswordFragment
import com.galrizo.ui.bookappointment.fragment.MessagesFragment
import com.galrizo.ui.bookappointment.fragment.MyAppointmentFragment
import com.galrizo.ui.bookappointment.fragment.TransactionFragment
import com.galrizo.ui.bookappointment.fragment.UploadFragment
import com.galrizo.utils.hideKeyboard
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView

/**
 * The activity field is public so that LogoutConfirmListener can call back into it after its
 * dialog is dismissed.
 */
internal class DrawerItemSelectedListener(val activity: PatientDashboardActivity) :
    NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(it: MenuItem): Boolean {
        // Looks up the fragment currently shown in the host container. It is null when nothing has
        // been loaded yet, and null falls through to each branch's else, so the requested screen
        // is loaded.
        val fragment: Fragment? =
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // The keyboard is hidden for every item, logout included, before any screen change.
        activity.hideKeyboard()
        when (it.itemId) {
            R.id.nav_book -> {
                // closeDrawer is called for every screen item before loading.
                activity.closeDrawer()
                // This is a type check, not a reload. Tapping the item for the screen already
                // shown leaves that fragment and its state in place, and only the drawer closes.
                when (fragment) {
                    is BookAppointmentFragment -> {
                    }
                    else -> {
                        activity.loadFragment(BookAppointmentFragment())
                    }
                }
            }

            R.id.nav_change -> {
                activity.closeDrawer()
                when (fragment) {
                    is ChangePasswordFragment -> {
                    }
                    else -> {
                        activity.loadFragment(ChangePasswordFragment())
                    }
                }
            }

            // Logout does not close the drawer or change the fragment; it only asks for
            // confirmation.
            R.id.nav_logout -> {
                // The negative button has a null listener, so it runs no code of its own. The yes
                // button dismisses the dialog and logs out through LogoutConfirmListener.
                MaterialAlertDialogBuilder(activity)
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton(activity.getString(R.string.yes), LogoutConfirmListener(this))
                    .setNegativeButton(activity.getString(R.string.no), null)
                    .show()
            }

            R.id.nav_messages -> {
                activity.closeDrawer()
                when (fragment) {
                    is MessagesFragment -> {
                    }
                    else -> {
                        activity.loadFragment(MessagesFragment())
                    }
                }
            }

            R.id.nav_myWallet -> {
                activity.closeDrawer()
                when (fragment) {
                    is MyWalletsFragment -> {
                    }
                    else -> {
                        activity.loadFragment(MyWalletsFragment())
                    }
                }
            }
            R.id.nav_my_appoint -> {
                activity.closeDrawer()
                when (fragment) {
                    is MyAppointmentFragment -> {
                    }
                    else -> {
                        activity.loadFragment(MyAppointmentFragment())
                    }
                }
            }
            R.id.nav_prescrption -> {
                activity.closeDrawer()
                when (fragment) {
                    is MyePrescriptionFragment -> {
                    }
                    else -> {
                        activity.loadFragment(MyePrescriptionFragment())
                    }
                }
            }

            R.id.nav_summary_consultation -> {
                activity.closeDrawer()
                when (fragment) {
                    is SummaryConsultationFragment -> {
                    }
                    else -> {
                        activity.loadFragment(SummaryConsultationFragment())
                    }
                }
            }

            R.id.nav_transaction -> {
                activity.closeDrawer()
                when (fragment) {
                    is TransactionFragment -> {
                    }
                    else -> {
                        activity.loadFragment(TransactionFragment())
                    }
                }
            }

            R.id.nav_upload_records -> {
                activity.closeDrawer()
                when (fragment) {
                    is UploadFragment -> {
                    }
                    else -> {
                        // Unlike the other screens, the upload screen is built through its
                        // newInstance factory with the string "0".
                        activity.loadFragment(UploadFragment.newInstance("0"))
                    }
                }
            }

            R.id.nav_waiting -> {
                activity.closeDrawer()
                when (fragment) {
                    is WaitingFragment -> {
                    }
                    else -> {
                        activity.loadFragment(WaitingFragment())
                    }
                }
            }
        }

        // Returning false tells NavigationView not to mark the tapped item as selected, so no
        // drawer entry stays highlighted. Menu ids not matched above also end here with no effect.
        return false
    }
}
