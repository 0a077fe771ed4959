// Stand-in for Firebase Analytics: keeps the logged events and the user id in memory; nothing is
// sent anywhere.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics internal constructor() {
    companion object {
        internal val instance = FirebaseAnalytics()
    }

    private val _events = ArrayList<Pair<String, Bundle?>>()
    /**
     * Every event logged so far, oldest first, with the parameters it was logged with.
     */
    val events: List<Pair<String, Bundle?>>
        get() = _events

    var userId: String? = null
        private set

    fun logEvent(name: String, params: Bundle?) {
        _events.add(Pair(name, params))
    }

    fun setUserId(id: String?) {
        userId = id
    }
}
