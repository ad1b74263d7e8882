/*
 * Requests one runtime permission through an activity-result launcher and routes the outcome to
 * optional callbacks. request() calls the granted callback at once if the permission is held,
 * shows the rationale callback first when the system asks for one, and otherwise launches the
 * system dialog, whose result flows into dispatchResult. The base class's rationale flag is set
 * before a rationale is shown and cleared after every result.
 */
package com.telriro.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.openAppSettings
import timber.log.Timber

/**
 * Class responsible for requesting single permission
 */
class PermissionRequester(activity: AppCompatActivity, private val permission: String) :
    BasePermissionRequester(activity) {

    private var grantedCallback: ((PermissionRequester) -> Unit)? = null
    private var deniedCallback: ((PermissionRequester) -> Unit)? = null
    private var rationaleCallback: ((PermissionRequester) -> Unit)? = null
    private var permanentDenialCallback: ((PermissionRequester, Boolean) -> Unit)? = null

    /**
     * Registered in the constructor because activity-result registration must happen before the
     * activity is started, so this requester has to be created early in the activity's lifecycle;
     * each result boolean goes to dispatchResult.
     */
    private val launcher : ActivityResultLauncher<String> = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        dispatchResult(it)
    }

    override fun getLauncher(): ActivityResultLauncher<*> = launcher

    /**
     * Set action to process permission granted result
     * @see PermissionRequester.setGrantedCallback
     */
    fun setGrantedAction(action: PermissionChecks.ResultCallback<PermissionRequester>): PermissionRequester {
        // Wraps the Java-style callback so it can be stored as a Kotlin function.
        return setGrantedCallback(ActionFunction(action))
    }

    /**
     * Set action to process permission granted result
     * This action will be invoked when the permission is already granted
     * or was approved by the user
     * */
    fun setGrantedCallback(action: (PermissionRequester) -> Unit): PermissionRequester {
        grantedCallback = action
        return this
    }

    private fun dispatchResult(granted: Boolean) {
        if (granted) {
            grantedCallback?.invoke(this)

            val preference = PremiumHelper.getInstance().preferences
            preference.openAppSettings(permission)
        } else {
            // After a refusal, a true rationale check means the user can still be asked, so the
            // denied callback runs; false is treated as permanent denial, passing !hasRequested().
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedCallback?.invoke(this)
            } else {
                permanentDenialCallback?.invoke(this, !hasRequested())
            }
        }
        setRationaleShown(false)
    }

    /**
     * Actually request the permission
     * */
    fun request() {
        if (PermissionChecks.isGranted(activity, permission)) {
            grantedCallback?.invoke(this)
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            && !hasRequested() && rationaleCallback != null) {
            setRationaleShown(true)
            rationaleCallback?.invoke(this)
        } else {
            try {
                launcher.launch(permission)
            } catch (e: Throwable) {
                Timber.d(e)
                deniedCallback?.invoke(this)
            }
        }
    }
}
