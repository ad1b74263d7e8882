package com.telriro.permissions

/**
 * Callback class forwarding invoke calls to the application's result callback
 * */
internal class ActionFunction(
    private val action: PermissionChecks.ResultCallback<PermissionRequester>
) : (PermissionRequester) -> Unit {

    /**
     * Invoke the result callback assigned to this object
     * */
    fun invokeAction(it: PermissionRequester) {
        action.call(it)
    }

    override fun invoke(it: PermissionRequester) {
        invokeAction(it)
    }
}
