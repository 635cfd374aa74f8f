/*
 * Picks a browser package for a Custom Tab. Of the apps that can view the URL, only those exposing
 * the Custom Tabs connection service count.
 */
package com.galrizo.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsService

class CustomTabHelper {
    fun getPackageNameToUse(context: Context, url: String): String? {
        val pm = context.packageManager
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val default = pm.resolveActivity(viewIntent, 0)?.activityInfo?.packageName
        val supporting = pm.queryIntentActivities(viewIntent, 0).map { it.activityInfo.packageName }.filter {
            pm.resolveService(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(it), 0) != null
        }
        // The default viewer wins when it qualifies; otherwise the first match is used, and null
        // when none qualifies.
        return if (default in supporting) default else supporting.firstOrNull()
    }
}
