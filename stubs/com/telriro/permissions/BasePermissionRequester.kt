// Stand-in for the maker's permission library (com.telriro.permissions), which is not served:
// a small working replacement with only the members PermissionRequester calls.
package com.telriro.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

abstract class BasePermissionRequester(val activity: AppCompatActivity) {

    private var rationaleShown = false

    abstract fun getLauncher(): ActivityResultLauncher<*>

    /** True while the rationale has been shown and no result has come in since. */
    fun hasRequested(): Boolean = rationaleShown

    fun setRationaleShown(shown: Boolean) {
        rationaleShown = shown
    }
}
