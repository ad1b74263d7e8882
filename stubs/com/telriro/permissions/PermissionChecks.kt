// Stand-in for the maker's permission library (com.telriro.permissions), which is not served:
// a small working replacement with only the members the app calls.
package com.telriro.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionChecks {

    fun interface ResultCallback<T> {
        fun call(t: T)
    }

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
