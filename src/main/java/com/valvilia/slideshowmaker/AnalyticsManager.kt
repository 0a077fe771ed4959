/*
 * Sends Firebase Analytics events with no parameters through one lazily created shared instance,
 * prefixing taps with "tap_" and other events with "e_", so "share" becomes "tap_share" or
 * "e_share".
 */
package com.valvilia.slideshowmaker

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class AnalyticsManager {
    companion object {
        private var _instance: AnalyticsManager? = null
        fun getInstance(): AnalyticsManager {
            if (_instance == null) {
                _instance = AnalyticsManager()
            }
            return _instance!!
        }
    }

    fun logTap(name: String) {
        Firebase.analytics.logEvent("tap_${name}", null)
    }

    fun logEvent(name: String) {
        Firebase.analytics.logEvent("e_${name}", null)
    }
}
