// Plain stand-in for the maker's ad/billing helper library (com.telriro.premiumhelper.util): the
// library's own settings hook, which does nothing here.
package com.telriro.premiumhelper.util

import com.telriro.premiumhelper.PremiumHelper

@Suppress("UNUSED_PARAMETER")
fun PremiumHelper.Preferences.openAppSettings(permission: String) {
}
