// Stand-in for Firebase Auth: signs in anonymously with a generated uid; no server.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth internal constructor() {
    companion object {
        internal val instance = FirebaseAuth()
    }

    var currentUser: FirebaseUser? = null
        private set

    /**
     * Keeps the user already signed in, or makes a new one with a random uid; the task is
     * complete when it is returned.
     */
    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString())
        currentUser = user
        // This task is complete at once; Firebase's completes only after its server answers.
        return Tasks.forResult(AuthResult(user))
    }
}
