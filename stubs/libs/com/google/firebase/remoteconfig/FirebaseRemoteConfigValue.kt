// Stand-in for Firebase Remote Config's value: one default as it was given (or none), read as a
// number or a flag.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue internal constructor(private val value: Any?) {
    /**
     * A key with no value reads as 0.
     */
    fun asLong(): Long {
        return when (value) {
            null -> 0L
            is Number -> value.toLong()
            else -> value.toString().toLong()
        }
    }

    /**
     * A key with no value reads as false.
     */
    fun asBoolean(): Boolean {
        // Unlike Firebase, only "true" (any case) reads true here.
        return when (value) {
            null -> false
            is Boolean -> value
            else -> value.toString().toBoolean()
        }
    }
}
