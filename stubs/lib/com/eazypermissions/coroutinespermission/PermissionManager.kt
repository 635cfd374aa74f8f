// Stand-in for eazypermissions' coroutine PermissionManager (com.eazypermissions.coroutinespermission),
// which isn't served. It really asks: a headless fragment calls requestPermissions and the suspend
// call returns when the answer comes. Already granted -> PermissionGranted without asking; a
// permission that wants a rationale -> ShowRational without asking; after asking, all granted ->
// PermissionGranted, a denial that may not be asked again -> PermissionDeniedPermanently, else
// PermissionDenied.
package com.eazypermissions.coroutinespermission

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.eazypermissions.common.model.PermissionResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PermissionManager {

    suspend fun requestPermissions(activity: AppCompatActivity, requestCode: Int, vararg permissions: String): PermissionResult =
        withContext(Dispatchers.Main) { ask(activity.supportFragmentManager, requestCode, permissions) }

    private suspend fun ask(manager: FragmentManager, requestCode: Int, permissions: Array<out String>): PermissionResult {
        val asker = PermissionFragment()
        manager.beginTransaction().add(asker, "PermissionManager").commitNow()
        try {
            val context = asker.requireContext()
            if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })
                return PermissionResult.PermissionGranted(requestCode)
            if (permissions.any { asker.shouldShowRequestPermissionRationale(it) })
                return PermissionResult.ShowRational(requestCode)
            asker.requestPermissions(permissions, requestCode)
            return asker.answer.await()
        } finally {
            manager.beginTransaction().remove(asker).commitAllowingStateLoss()
        }
    }

    class PermissionFragment : Fragment() {
        internal val answer = CompletableDeferred<PermissionResult>()

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            answer.complete(
                when {
                    permissions.isEmpty() -> PermissionResult.PermissionDenied(requestCode) // request interrupted
                    denied.isEmpty() -> PermissionResult.PermissionGranted(requestCode)
                    denied.any { !shouldShowRequestPermissionRationale(it) } -> PermissionResult.PermissionDeniedPermanently(requestCode)
                    else -> PermissionResult.PermissionDenied(requestCode)
                }
            )
        }
    }
}
