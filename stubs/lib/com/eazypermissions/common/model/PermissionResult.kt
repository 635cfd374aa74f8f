// Stand-in for eazypermissions' PermissionResult (com.eazypermissions.common.model), which isn't
// served: the outcome of PermissionManager.requestPermissions, carrying the request code.
package com.eazypermissions.common.model

sealed class PermissionResult(val requestCode: Int) {
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)
    class PermissionDenied(requestCode: Int) : PermissionResult(requestCode)
    class ShowRational(requestCode: Int) : PermissionResult(requestCode)
    class PermissionDeniedPermanently(requestCode: Int) : PermissionResult(requestCode)
}
