// Stand-in for the Firebase Auth -ktx extension: gives the one FirebaseAuth of the process.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.instance
