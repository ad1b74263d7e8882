// Plain stand-in for the maker's ad/billing helper library (com.telriro.premiumhelper), which is not
// served and is not rebuilt: it only lets the app's calls run.
package com.telriro.premiumhelper

class PremiumHelper private constructor() {

    /** The library's preferences object; the app only hands it to openAppSettings. */
    class Preferences

    val preferences = Preferences()

    companion object {
        private val instance = PremiumHelper()

        @JvmStatic
        fun getInstance(): PremiumHelper = instance
    }
}
