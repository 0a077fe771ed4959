// Stand-in for Firebase Remote Config: serves the defaults given to setDefaultsAsync; no server,
// so a fetch changes nothing.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Kept but unread: unlike Firebase, nothing here throttles fetches by this interval.
 */
class FirebaseRemoteConfig internal constructor() {
    companion object {
        internal val instance = FirebaseRemoteConfig()
    }

    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private val defaults = HashMap<String, Any>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.clear()
        this.defaults.putAll(defaults)
        return Tasks.forResult(null)
    }

    /**
     * There is no server to fetch from, so nothing new is activated and the task gives false.
     */
    fun fetchAndActivate(): Task<Boolean> {
        return Tasks.forResult(false)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue {
        return FirebaseRemoteConfigValue(defaults[key])
    }
}
